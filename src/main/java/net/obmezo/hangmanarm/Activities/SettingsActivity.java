/*
 * Preference screen built from R.xml.pref that reacts to each saved change. A "lang" change
 * applies the new locale to the resources and restarts this screen, handing back "LOCALE_CHANGED"
 * so the caller can rebuild too. A "sound" change switches the sound helper on or off. The change
 * listener is registered while the screen is started.
 */
package net.obmezo.hangmanarm.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Window;
import android.view.WindowManager;

import java.util.Locale;

import net.obmezo.hangmanarm.Enums.SoundEnum;
import net.obmezo.hangmanarm.Helpers.SoundHelper;
import net.obmezo.hangmanarm.R;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features are requested before super.onCreate and before the preference content is
        // added, as they must precede any content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref);
        // Registered here and again in onStart, and unregistered in onStop.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onBackPressed()
    {
        SoundHelper.getInstance(this).Play(SoundEnum.BUTTON);
        finish();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        // Unlike UpdateLocale in the other screens, this applies the locale without first
        // comparing it to the current one. "hy" is the default, and unknown codes fall back to
        // hy/am.
        if (key.equals("lang"))
        {
            String lang = sharedPreferences.getString("lang", "hy");

            Configuration config = new Configuration(getResources().getConfiguration());
            switch (lang)
            {
                case "hy":
                    config.locale = new Locale("hy", "am");
                    break;
                case "en":
                    config.locale = Locale.US;
                    break;
                case "ru":
                    config.locale = new Locale("ru", "RU");
                    break;
                default:
                    config.locale = new Locale("hy", "am");
                    break;

            }
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            restartActivity();
        }
        else if (key.equals("sound"))
        {
            Boolean canPlaySound = sharedPreferences.getBoolean("sound", false);
            SoundHelper.getInstance(this).ChangeSoundState(canPlaySound);
        }
    }

    /**
     * The result carrying "LOCALE_CHANGED" is set before finish, so it reaches the activity that
     * asked for it. A new instance is then started with the same intent to redraw the preferences
     * in the new language.
     */
    private void restartActivity()
    {
        Intent intent = getIntent();
        Intent actIntent = new Intent();
        actIntent.putExtra("LOCALE_CHANGED", true);
        setResult(RESULT_OK, actIntent);
        finish();
        startActivity(intent);
    }
}
