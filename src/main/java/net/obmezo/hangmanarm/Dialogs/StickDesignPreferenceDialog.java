/*
 * Shows the gallows designs as a single-choice list with the stored one pre-checked; one tap plays
 * the button sound, stores that design's value under "stick_design", makes the host GameActivity
 * redraw its image and closes the list.
 */
package net.obmezo.hangmanarm.Dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import java.util.Arrays;

import net.obmezo.hangmanarm.Activities.GameActivity;
import net.obmezo.hangmanarm.Enums.SoundEnum;
import net.obmezo.hangmanarm.Helpers.SoundHelper;
import net.obmezo.hangmanarm.R;

/**
 * Lets the player choose the gallows design ("stick_design") that GameActivity.SetImage shows.
 */
public class StickDesignPreferenceDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final String[] designs = getResources().getStringArray(R.array.stick_design_values);
        // A position in stick_design_names indexes stick_design_values, so both arrays must keep
        // one order; with nothing stored the default "style" is checked, and a value missing from
        // the array gives -1, so no item starts checked.
        int checked = Arrays.asList(designs).indexOf(sp.getString("stick_design", "style"));

        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(R.array.stick_design_names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SoundHelper.getInstance(getActivity()).Play(SoundEnum.BUTTON);
                        // commit() writes before SetImage reads the design; the host must be a
                        // GameActivity or the cast fails.
                        sp.edit().putString("stick_design", designs[which]).commit();
                        ((GameActivity) getActivity()).SetImage();
                        dialog.dismiss();
                    }
                })
                .create();
    }
}
