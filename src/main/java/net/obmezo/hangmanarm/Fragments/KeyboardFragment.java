/*
 * Builds an on-screen letter keyboard, reports each tapped letter to the host, and remembers which
 * keys are already used. onCreateView inflates one of two layouts chosen by the "list" preference
 * and fills the shared static button list with the key set for the "lang" preference. It then
 * restores used key positions from saved state, disables those keys and attaches click handlers,
 * in that order because the last two steps walk the list the first one fills. A click disables its
 * key, records the key's list position and passes its text to the host through the listener
 * captured in onAttach. SwitchKeyboardState lets a caller enable or disable every key at once.
 */
package net.obmezo.hangmanarm.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;

import net.obmezo.hangmanarm.R;

public class KeyboardFragment extends Fragment {

    /**
     * Static, so one list is shared by every instance. AddButtons clears and refills it on each
     * view creation, so it holds the keys of the most recently created view, and positions in it
     * are what _pressedButtons stores.
     */
    public static ArrayList<Button> VirtualKeyboardButtons = new ArrayList<>();
    /**
     * Positions in VirtualKeyboardButtons of keys already used, carried across recreation by the
     * "PRESSEDBUTTONS" saved-state entry. A position means the same key only while AddButtons
     * builds the list in the same order for the same language.
     */
    private ArrayList<Integer> _pressedButtons;
    /**
     * Set in onAttach from the host context and called on every key click.
     */
    onVirtualKeyClickedEventListener virtualKeyClickedEventListener;
    /**
     * Kept from onAttach so onCreateView can read the default shared preferences.
     */
    private Context _context;
    public KeyboardFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        _context=context;
        super.onAttach(context);
        // The cast requires the host to implement onVirtualKeyClickedEventListener, otherwise
        // attaching throws ClassCastException.
        virtualKeyClickedEventListener=(onVirtualKeyClickedEventListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // If no view was ever created, _pressedButtons is still null and null is saved.
        // onCreateView handles that by falling back to an empty list.
        outState.putIntegerArrayList("PRESSEDBUTTONS",_pressedButtons);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(_context);
        // Missing preferences fall back to "ayb" and "hy", so with nothing stored the first layout
        // and the final else branch of AddButtons are used.
        String keyboard_type=sp.getString("list", "ayb");
        String _currentLanguage=sp.getString("lang", "hy");
        v=inflater.inflate(keyboard_type.equals("ayb")?
                        R.layout.fragment_keyboard:
                        R.layout.fragment_keyboard_qwerty
                , container, false);
        // Saved positions take priority. Without saved state, a list already held in the field is
        // kept, and a new fragment starts with an empty one.
        if(savedInstanceState!=null) {
            _pressedButtons = savedInstanceState.getIntegerArrayList("PRESSEDBUTTONS");
        }
        if(_pressedButtons==null)
        {
            _pressedButtons = new ArrayList<>();
        }
        // AddButtons must run first, because the next two calls iterate VirtualKeyboardButtons and
        // would otherwise act on the previous view's buttons or on none.
        AddButtons(v,_currentLanguage);
        SetEnabledDisabledKeys();
        AddHandlers();
        return  v;
    }

    public void AddHandlers() {
        for(int i=0;i<VirtualKeyboardButtons.size();i++) {
            // One listener per key. Each reads the shared static list and _pressedButtons at click
            // time, not when it is attached.
            VirtualKeyboardButtons.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Button btn = (Button)v;
                    // Disabling at once means a key is reported only once until something enables
                    // it again.
                    btn.setEnabled(false);
                    // indexOf relies on View's identity-based equals, so this records the button's
                    // own position, the same number SetEnabledDisabledKeys later tests.
                    _pressedButtons.add(VirtualKeyboardButtons.indexOf(btn));
                    String key=btn.getText().toString();
                    // The host receives the button's displayed text, so the key value is whatever
                    // the layout shows on that button.
                    virtualKeyClickedEventListener.virtualKeyClickedEvent(key);
                }
            });
        }
    }

    /**
     * Only disables. Keys whose positions are absent keep the state they were inflated with; for
     * example, saved positions [0, 4] turn off just the first and fifth keys.
     */
    public void SetEnabledDisabledKeys()
    {
        for(int i=0;i<VirtualKeyboardButtons.size();i++) {
            if (_pressedButtons.contains(i)) {
                VirtualKeyboardButtons.get(i).setEnabled(false);
            }
        }
    }

    /**
     * Sets every key to state and rewrites _pressedButtons to match, so a later restore reproduces
     * it. With the 26-key English set, false records positions 0 to 25 and turns all keys off,
     * while true leaves the list empty and all keys on.
     */
    public void SwitchKeyboardState(boolean state)
    {
        _pressedButtons.clear();
        for(int i=0;i<VirtualKeyboardButtons.size();i++) {
            VirtualKeyboardButtons.get(i).setEnabled(state);
            if(!state)
            {
                _pressedButtons.add(i);
            }
        }
    }

    /**
     * Fills the list in a fixed order per language: "en" gives 26 keys, "ru" 33, and any other
     * value 39. Every id used must exist in the inflated layout, since the later loops call
     * methods on each entry.
     */
    private void AddButtons(View view, String _currentLanguage) {
        // Clearing drops the previous view's buttons so positions start again at 0.
        VirtualKeyboardButtons.clear();

        if (_currentLanguage.equals("en"))
        {
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyA));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyB));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyC));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyD));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyE));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyF));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyG));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyH));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyI));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyJ));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyK));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyL));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyM));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyN));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyO));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyP));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyQ));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyR));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyS));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyT));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyU));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyV));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyW));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyX));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyY));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyZ));
        }
        else if (_currentLanguage.equals("ru"))
        {
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyA));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyB));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyV));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyG));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyD));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyE));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyYO));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyJH));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyZ));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyI));

            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyY));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyK));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyL));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyM));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyN));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyO));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyP));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyR));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyS));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyT));

            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyU));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyF));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyKH));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyC));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyCH));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keySH));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keySSH));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyTZ));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyIY));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyMZ));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyEH));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyYU));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyYA));

        }
        else
        {
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyA));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyB));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyG));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyD));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyE));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyZ));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyEH));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyYH));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyTH));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyJH));

            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyI));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyL));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyKH));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyTC));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyK));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyH));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyDJ));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyX));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyTCH));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyM));

            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyY));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyN));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keySH));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyVO));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyCH));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyP));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyJ));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyR));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyS));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyV));

            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyT));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyRH));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyC));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyU));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyPH));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyQ));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyEV));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyO));
            VirtualKeyboardButtons.add((Button)view.findViewById(R.id.keyF));
        }

    }



    /**
     * Implemented by the host, which onAttach casts to this type. virtualKeyClickedEvent receives
     * the text of the tapped key.
     */
    public interface onVirtualKeyClickedEventListener {
        void virtualKeyClickedEvent(String key);
    }


}
