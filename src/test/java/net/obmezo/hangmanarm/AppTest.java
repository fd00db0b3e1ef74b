/*
 * Base for the Robolectric tests: before each test it clears the sInstance field of DBHelper and
 * SoundHelper by reflection, so both helpers are built again on the current Application; the other
 * members are shared shortcuts to edit tables, start the game in a language, press virtual keys
 * and read views, images and the shown dialog.
 */
package net.obmezo.hangmanarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import net.obmezo.hangmanarm.Activities.GameActivity;
import net.obmezo.hangmanarm.Fragments.KeyboardFragment;
import net.obmezo.hangmanarm.Helpers.DBHelper;
import net.obmezo.hangmanarm.Helpers.SoundHelper;

/** Each test starts like a new process of the app: the app's singletons are dropped. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected SharedPreferences prefs;

    @Before
    public void newProcess() throws Exception {
        // Both classes must keep a static field named exactly sInstance, or getDeclaredField
        // throws and every test fails in setup.
        for (Class<?> c : new Class<?>[] {DBHelper.class, SoundHelper.class}) {
            Field instance = c.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    protected SQLiteDatabase db() {
        return DBHelper.getInstance(app).getWritableDatabase();
    }

    protected void setCategories(String column, Object value, String where) {
        ContentValues cv = new ContentValues();
        // The value is stored as text; the integer columns' affinity lets SQLite keep "0" and "1"
        // as numbers, so "state=?" queries still match.
        cv.put(column, value.toString());
        db().update("Categories", cv, where, null);
    }

    /** Leaves name ("hy;en;ru") the only word to draw, in its category made playable. */
    protected void onlyWord(String name) {
        db().delete("Words", "name <> ?", new String[] {name});
        // Runs after the delete, so the subquery sees only the kept word's category; if name
        // matches no word, no Words remain and no category is changed.
        setCategories("isLocked", 0, "id in (select categoryId from Words)");
        setCategories("state", 1, "id in (select categoryId from Words)");
    }

    protected GameActivity startGame(String lang) {
        prefs.edit().putString("lang", lang).commit();
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    protected static Button key(String label) {
        // The keys come from the static list on KeyboardFragment, not from a given activity; a
        // label that matches no key fails the test with an AssertionError.
        for (Button key : KeyboardFragment.VirtualKeyboardButtons) {
            if (key.getText().toString().equals(label)) {
                return key;
            }
        }
        throw new AssertionError("no key " + label);
    }

    protected static void press(String label) {
        key(label).performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static int imageRes(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    protected static AlertDialog dialog() {
        // Runs queued main-thread work first so a dialog shown through a post or fragment
        // transaction exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest one, so a dialog that is not showing counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    protected static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }
}
