/*
 * Opens the categories screen from the English main menu and checks its rows, that each tap is
 * stored in the Categories table at once, and that back is refused while no category is checked.
 */
package net.obmezo.hangmanarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import net.obmezo.hangmanarm.Activities.CategoriesActivity;
import net.obmezo.hangmanarm.Activities.MainActivity;
import net.obmezo.hangmanarm.Helpers.DBHelper;

public class CategoriesActivityTest extends AppTest {

    private static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private boolean stored(int id) {
        // id - 1 works because ReadCategories orders by id and DBHelper gives ids 1, 2, ...
        // without gaps.
        return DBHelper.getInstance(app).ReadCategories(null).get(id - 1).State;
    }

    @Test
    public void menuOpensCategoriesThatStoreEachTap() {
        prefs.edit().putString("lang", "en").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.categoriesBtn).performClick();
        CategoriesActivity categories = Robolectric.buildActivity(CategoriesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Win this level to unlock new categories", ShadowToast.getTextOfLatestToast());

        ListView list = categories.getListView();
        ListAdapter adapter = list.getAdapter();
        // 35 rows are the "Select all" row plus the 34 categories, so list position p shows
        // category id p.
        assertEquals(35, adapter.getCount());
        assertEquals("Select all", ((TextView) adapter.getView(0, null, list)).getText().toString());
        assertEquals("Animals", ((TextView) adapter.getView(1, null, list)).getText().toString());
        assertEquals("Materials", ((TextView) adapter.getView(34, null, list)).getText().toString());
        // Position 5 is category 5, the first locked one: disabled and shown unchecked although
        // its stored state starts as 1.
        assertTrue(list.isItemChecked(0) && list.isItemChecked(4) && adapter.isEnabled(4));
        assertFalse(list.isItemChecked(5) || adapter.isEnabled(5));

        tap(list, 2);
        assertFalse(stored(2) || list.isItemChecked(0));
        // Select all checks every unlocked row again but leaves locked position 5 unchecked.
        tap(list, 0);
        assertTrue(stored(2) && list.isItemChecked(2));
        assertFalse(list.isItemChecked(5));
        // A second tap unchecks and stores every unlocked category, while locked category 5 keeps
        // its stored state.
        tap(list, 0);
        assertFalse(stored(1) || stored(4) || list.isItemChecked(3));
        assertTrue(stored(5));

        categories.onBackPressed();
        assertEquals("Choose at least one category", ShadowToast.getTextOfLatestToast());
        assertFalse(categories.isFinishing());
        tap(list, 3);
        categories.onBackPressed();
        assertTrue(categories.isFinishing());
    }
}
