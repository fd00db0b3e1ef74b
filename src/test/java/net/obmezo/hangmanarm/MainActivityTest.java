/*
 * Checks the main menu: the language choice on a first start, refusing to start a game while no
 * category is checked, the settings screen switching sound and language, and the logo opening a
 * web page.
 */
package net.obmezo.hangmanarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import net.obmezo.hangmanarm.Activities.GameActivity;
import net.obmezo.hangmanarm.Activities.MainActivity;
import net.obmezo.hangmanarm.Activities.SettingsActivity;
import net.obmezo.hangmanarm.Enums.SoundEnum;
import net.obmezo.hangmanarm.Helpers.SoundHelper;

public class MainActivityTest extends AppTest {

    private MainActivity startMenu(String lang) {
        prefs.edit().putString("lang", lang).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void firstStartReportsToFacebookPicksLanguageAndShowsMenuInIt() {
        // No "lang" is stored in this test, so this is a first start with the language buttons
        // shown.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starting the menu sets the Facebook SDK's application id from the facebook_app_id
        // string.
        assertEquals(app.getString(R.string.facebook_app_id), com.facebook.Settings.getApplicationId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.am_language).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ru_language).getVisibility());

        main.findViewById(R.id.us_language).performClick();

        // Tapping the us_language button stores "en" and the menu shows its English labels at
        // once.
        assertEquals("en", prefs.getString("lang", ""));
        assertEquals("Play", text(main, R.id.startGameBtn));
        assertEquals("Categories", text(main, R.id.categoriesBtn));
        assertEquals("Settings", text(main, R.id.settingsBtn));
    }

    @Test
    public void startIsRefusedWhileNoCategoryIsChecked() {
        MainActivity main = startMenu("en");
        // A null where clause unchecks every category, locked ones included.
        setCategories("state", 0, null);
        main.findViewById(R.id.startGameBtn).performClick();
        assertEquals("Choose at least one category", ShadowToast.getTextOfLatestToast());
        // The refused start shows a toast and starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Checking one unlocked category is enough to start the game.
        setCategories("state", 1, "id = 2");
        main.findViewById(R.id.startGameBtn).performClick();
        assertEquals(GameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsChangeLanguageAndSound() {
        // The controller is kept so the menu can later be paused and resumed.
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class);
        prefs.edit().putString("lang", "en").commit();
        MainActivity main = menu.setup().get();
        main.findViewById(R.id.settingsBtn).performClick();
        // Settings is started for a result, which the menu receives below.
        ShadowActivity.IntentForResult toSettings = shadowOf(main).getNextStartedActivityForResult();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, toSettings.intent).setup().get();

        ShadowSoundPool sounds = shadowOf(SoundHelper.getInstance(app)._sp);
        // Each pass sets the sound preference and checks that SoundHelper plays a sound only while
        // it is on; the played list is cleared first so an earlier play does not count.
        for (boolean soundOn : new boolean[] {true, false}) {
            ((CheckBoxPreference) settings.findPreference("sound")).setChecked(soundOn);
            // Idling runs any main-thread work the change posted before the sound is played.
            shadowOf(Looper.getMainLooper()).idle();
            sounds.clearPlayed();
            SoundHelper.getInstance(app).Play(SoundEnum.BUTTON);
            assertEquals(soundOn, sounds.wasResourcePlayed(R.raw.button));
        }

        ((ListPreference) settings.findPreference("lang")).setValue("ru");
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing Russian finishes settings with LOCALE_CHANGED true in its result.
        assertTrue(settings.isFinishing());
        Intent result = shadowOf(settings).getResultIntent();
        assertTrue(result.getBooleanExtra("LOCALE_CHANGED", false));

        // Robolectric finds a result's request code by its intent, which settings' restart reused.
        main.findViewById(R.id.settingsBtn).performClick();
        shadowOf(main).receiveResult(toSettings.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        // The menu is paused and resumed after the result; only then is it finishing and has
        // started a new MainActivity.
        menu.pause().resume();
        assertTrue(main.isFinishing());
        Intent again = shadowOf(main).getNextStartedActivity();
        MainActivity newMenu = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        // The new menu, built from that intent, shows its labels in Russian.
        assertEquals("Играть", text(newMenu, R.id.startGameBtn));
    }

    @Test
    public void logoOpensSite() {
        MainActivity main = startMenu("hy");
        main.findViewById(R.id.logoImg).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The logo sends an ACTION_VIEW intent with the site's address.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://www.hangman-site.example"), intent.getData());
    }
}
