package net.obmezo.hangmanarm.Helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Scanner;

import net.obmezo.hangmanarm.Models.CategoriesModel;
import net.obmezo.hangmanarm.Models.GameDataModel;
import net.obmezo.hangmanarm.R;

/**
 * Single shared helper of the "HangmanArmDb" database. The name of a category or a word holds its
 * Armenian, English and Russian text, parted by ";", as in res/raw/words.
 */
public class DBHelper extends SQLiteOpenHelper {

    public static synchronized DBHelper getInstance(Context context) {

        if (sInstance == null) {
            sInstance = new DBHelper(context.getApplicationContext());
        }

        return sInstance;
    }

    private DBHelper(Context context) {
        super(context, "HangmanArmDb", null, 1);
        this._context = context;
    }

    /**
     * Fills the tables from res/raw/words: blocks parted by an empty line, each a category name
     * followed by its words. Categories get the ids 1, 2, ... in file order and start checked; from
     * 5 on they start locked, as GameActivity.OpenCategories unlocks them two a level.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table Categories (id integer primary key, name text, state integer, isLocked integer)");
        db.execSQL("create table Words (id integer primary key autoincrement, name text, categoryId integer)");
        db.execSQL("create table GameData (id integer primary key, level integer, points integer, winsCount integer)");
        db.insert("GameData", null, GameDataValues(new GameDataModel(1, 1, 0, 0)));

        Scanner scanner = new Scanner(this._context.getResources().openRawResource(R.raw.words), "UTF-8");
        int categoryId = 0;
        boolean isCategory = true;
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            if (line.isEmpty()) {
                isCategory = true;
                continue;
            }
            ContentValues cv = new ContentValues();
            cv.put("name", line);
            if (isCategory) {
                categoryId++;
                cv.put("id", categoryId);
                cv.put("state", true);
                cv.put("isLocked", categoryId > 4);
                db.insert("Categories", null, cv);
                isCategory = false;
            } else {
                cv.put("categoryId", categoryId);
                db.insert("Words", null, cv);
            }
        }
        scanner.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The categories that the where clause selection gives (all of them for null), ordered by id.
     */
    public ArrayList<CategoriesModel> ReadCategories(String selection) {
        ArrayList<CategoriesModel> categories = new ArrayList<>();
        Cursor c = getReadableDatabase().query("Categories", new String[]{"id", "name", "state", "isLocked"}, selection, null, null, null, "id");
        while (c.moveToNext()) {
            categories.add(new CategoriesModel(c.getInt(0), c.getString(1), c.getInt(2) > 0, c.getInt(3) > 0));
        }
        c.close();
        return categories;
    }

    /**
     * True when no unlocked category is checked, so there is nothing to play.
     */
    public boolean AllCategoriesIsUnchecked() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "Categories", "state=? AND isLocked=?", new String[]{"1", "0"}) == 0;
    }

    /**
     * The text of a category or word name in "en" or "ru"; any other language gets the Armenian.
     */
    public String getWordByLocale(String name, String language) {
        String[] names = name.split(";");
        return language.equals("en") ? names[1] : language.equals("ru") ? names[2] : names[0];
    }

    /**
     * The player's level, points and wins from the first row that the where clause selection gives.
     */
    public GameDataModel GetGameData(String selection) {
        Cursor c = getReadableDatabase().query("GameData", new String[]{"id", "level", "points", "winsCount"}, selection, null, null, null, "id");
        c.moveToFirst();
        GameDataModel gameData = new GameDataModel(c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3));
        c.close();
        return gameData;
    }

    public void UpdateGameData(GameDataModel gameData) {
        getWritableDatabase().update("GameData", GameDataValues(gameData), "id=?", new String[]{String.valueOf(gameData.Id)});
    }

    private ContentValues GameDataValues(GameDataModel gameData) {
        ContentValues cv = new ContentValues();
        cv.put("id", gameData.Id);
        cv.put("level", gameData.Level);
        cv.put("points", gameData.Points);
        cv.put("winsCount", gameData.WinsCount);
        return cv;
    }

    private static DBHelper sInstance;

    private final Context _context;
}
