/*
 * Checks the database as DBHelper.onCreate fills it from res/raw/words, and the helper's reading
 * and writing methods.
 */
package net.obmezo.hangmanarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;

import java.util.ArrayList;

import org.junit.Test;

import net.obmezo.hangmanarm.Helpers.DBHelper;
import net.obmezo.hangmanarm.Models.CategoriesModel;
import net.obmezo.hangmanarm.Models.GameDataModel;

public class DBHelperTest extends AppTest {

    @Test
    public void categoriesRunFromOneWithFourUnlockedAndAllChecked() {
        ArrayList<CategoriesModel> categories = DBHelper.getInstance(app).ReadCategories(null);
        assertEquals(34, categories.size());
        for (int i = 0; i < categories.size(); i++) {
            CategoriesModel category = categories.get(i);
            assertEquals(i + 1, category.Id);
            assertEquals(category.Id > 4, category.IsLocked);
            assertTrue(category.State);
            // Every category must bring at least three rows in the Words table.
            assertTrue(DatabaseUtils.queryNumEntries(db(), "Words", "categoryId=?", new String[] {"" + category.Id}) >= 3);
        }
    }

    @Test
    public void allCategoriesIsUncheckedCountsOnlyUnlockedOnes() {
        assertFalse(DBHelper.getInstance(app).AllCategoriesIsUnchecked());
        // Only unlocked rows are unchecked; locked ones keep state 1, so the true result shows
        // they are not counted.
        setCategories("state", 0, "isLocked = 0");
        assertTrue(DBHelper.getInstance(app).AllCategoriesIsUnchecked());
    }

    @Test
    public void getWordByLocaleGivesEachLanguageAndArmenianOtherwise() {
        DBHelper helper = DBHelper.getInstance(app);
        assertEquals("կատու", helper.getWordByLocale("կատու;cat;кошка", "hy"));
        assertEquals("cat", helper.getWordByLocale("կատու;cat;кошка", "en"));
        assertEquals("кошка", helper.getWordByLocale("կատու;cat;кошка", "ru"));
        // Any language but "en" and "ru", here "de", falls back to the first, Armenian part.
        assertEquals("կատու", helper.getWordByLocale("կատու;cat;кошка", "de"));
    }

    @Test
    public void gameDataStartsAtLevelOneAndIsKept() throws Exception {
        GameDataModel data = DBHelper.getInstance(app).GetGameData(null);
        assertEquals(1, data.Level);
        // Both start at 0 as onCreate inserts them, so their sum is 0.
        assertEquals(0, data.Points + data.WinsCount);
        DBHelper.getInstance(app).UpdateGameData(new GameDataModel(data.Id, 3, 120, 24));
        // Closing and dropping the singleton makes the next getInstance open the database file
        // anew, so the values read back come from disk, not from the old helper.
        DBHelper.getInstance(app).close();
        newProcess();
        data = DBHelper.getInstance(app).GetGameData(null);
        assertEquals(3, data.Level);
        assertEquals(120, data.Points);
        assertEquals(24, data.WinsCount);
    }
}
