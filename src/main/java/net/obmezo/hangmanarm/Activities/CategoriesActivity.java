/*
 * Shows the categories as a full-screen multiple-choice list with a "select all" row added at
 * position 0, and keeps the check marks and the stored category states in step. onCreate applies
 * the saved language, reads the categories through DBHelper, and prepends the select-all row. It
 * then binds CategoriesAdapter and checks each row from its stored state. onListItemClick writes
 * every toggle to the Categories table and uses AllChecked to keep the select-all row and the
 * other rows consistent. onBackPressed keeps the screen open while the database reports no checked
 * category. The intent extra "PARENT" names the screen that opened this one.
 */
package net.obmezo.hangmanarm.Activities;

import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import net.obmezo.hangmanarm.Adapters.CategoriesAdapter;
import net.obmezo.hangmanarm.Enums.SoundEnum;
import net.obmezo.hangmanarm.Helpers.DBHelper;
import net.obmezo.hangmanarm.Helpers.SoundHelper;
import net.obmezo.hangmanarm.Models.CategoriesModel;
import net.obmezo.hangmanarm.R;

public class CategoriesActivity extends ListActivity
{
    /**
     * Language code that UpdateLocale reads from preferences ("hy" when unset). It is passed on to
     * the adapter.
     */
    String _currentLanguage;
    ListView _listView;
    /**
     * The category rows from DBHelper with the select-all row inserted at index 0, so list
     * position i shows element i of this list.
     */
    private ArrayList<CategoriesModel> _categories;
    private int _checkedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        UpdateLocale();
        _listView = getListView();
        _categories = DBHelper.getInstance(this).ReadCategories(null);

        //add select all row
        boolean allChecked = true;
        // The select-all row starts checked only if every unlocked category is on. Locked ones are
        // skipped because they cannot be chosen. For example, states [on, locked and off, on] give
        // true, while one unlocked category that is off gives false and ends the loop.
        Iterator<CategoriesModel> itr = _categories.iterator();

        while(itr.hasNext())
        {
            CategoriesModel item =  itr.next();
            if(!item.IsLocked && !item.State )
            {
                allChecked = false;
                break;
            }
        }

        // Inserted after the scan so it does not take part in it. The row has id 0 and is never
        // locked, and it shifts every category down one position.
        _categories.add(0,new CategoriesModel(0, getResources().getString(R.string.SelectAll), allChecked,false));

        if(_categories.size() == 0){
            this.finish();
        }
        else
        {
            CategoriesModel[] categoryListSource = new CategoriesModel[_categories.size()];
            for (int i = 0; i < _categories.size(); i++)
                categoryListSource[i] = _categories.get(i);

            // The adapter receives the array copy built above and the language code.
            CategoriesAdapter myAdapter = new CategoriesAdapter(this,android.R.layout.simple_list_item_multiple_choice, categoryListSource,_currentLanguage);

            // Multiple-choice mode is what makes setItemChecked and getCheckedItemPositions keep
            // per-row check state.
            _listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

            this.setListAdapter(myAdapter);
            myAdapter.notifyDataSetChanged();


            Boolean allIsUnlocked = true;
            for (int i=0; i < _categories.size(); i++)
            {
                // A locked row is always shown unchecked, whatever its stored state. A single
                // locked row is enough to set allIsUnlocked to false.
                boolean  isChecked = _categories.get(i).IsLocked ?  false :(_categories.get(i).State);
                _listView.setItemChecked(i,  isChecked);
                if(_categories.get(i).IsLocked)
                {
                    allIsUnlocked = false;
                }
            }

            Intent intent = getIntent();
            String parent = intent.getStringExtra("PARENT");

            // The hint about winning levels is shown only when the main screen opened this list
            // and at least one category is still locked.
            if(!allIsUnlocked && parent.equals("MAIN") )
            {
                Toast toast = Toast.makeText(this, R.string.WinCurrentLevelForNewCategories, Toast.LENGTH_SHORT);
                // The toast's message view is looked up only to center its text and widen its line
                // spacing. Apps that target API 30 or later get no toast view, and a view may lack
                // this id: both leave the text as it is.
                TextView v = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
                if( v != null) {
                    v.setGravity(Gravity.CENTER);
                    v.setLineSpacing(2f,1.5f);
                }
                toast.show();
            }
        }
    }

    /**
     * Reads "lang" (default "hy") and, only when the resources' current language differs, maps
     * "hy", "en" or "ru" to a locale, with any other value falling back to hy/am. It then pushes
     * the locale into the resources, so it must run before any getString call, such as the one for
     * the select-all label.
     */
    private void UpdateLocale()
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        _currentLanguage = sharedPref.getString("lang", "hy");

        Configuration config = new Configuration(getResources().getConfiguration());
        if (!config.locale.getLanguage().equals(_currentLanguage))
        {
            switch (_currentLanguage)
            {
                case "hy":
                    config.locale = new Locale("hy","am");
                    break;
                case "en":
                    config.locale = Locale.US;
                    break;
                case "ru":
                    config.locale = new Locale("ru","RU");
                    break;
                default:
                    config.locale = new Locale("hy","am");
                    break;
            }
            getResources().updateConfiguration(config,getResources().getDisplayMetrics());
        }
    }

    /**
     * In multiple-choice mode the list has already flipped the clicked row's check before this
     * runs, so the checked-positions array holds the new state.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        SoundHelper.getInstance(this).Play(SoundEnum.BUTTON);
        SparseBooleanArray sbArray = l.getCheckedItemPositions();
        if (sbArray.size() > 0)
        {
            SQLiteDatabase _db = DBHelper.getInstance(this).getWritableDatabase();

            if (position == 0)
            {
                // Position 0 is select-all. Its new state is written to every unlocked category
                // with an id above 0 and then copied onto each unlocked list row. Locked rows stay
                // as they are, both in the table and on screen.
                boolean state = sbArray.get(0);
                ContentValues cv = new ContentValues();
                cv.put("state", state);

                _db.update("Categories", cv, "id > ? AND isLocked=?", new String[] {String.valueOf(position),String.valueOf(0)});

                for (int i = 1; i < getListAdapter().getCount(); i++)
                {
                    CategoriesModel item = (CategoriesModel)l.getAdapter().getItem(i);
                    if(item != null && !item.IsLocked)
                    {
                        l.setItemChecked(i,  state);
                    }
                }
            }
            else
            {
                // A single row: its new state is written for the category whose id equals the list
                // position, but only when that category is not locked.
                boolean state = sbArray.get(position);
                ContentValues cv = new ContentValues();
                cv.put("state", state);

                _db.update("Categories", cv, "id = ? AND isLocked=? ", new String[] {String.valueOf(position),String.valueOf(0)});

                // Recomputes the select-all mark after a single toggle. For example, with three
                // unlocked rows all checked, unchecking one clears the mark, and checking it again
                // sets the mark back.
                if (AllChecked(sbArray)){
                    _listView.setItemChecked(0, true);
                }
                else {
                    _listView.setItemChecked(0, false);
                }
            }
            _db.close();
        }
        super.onListItemClick(l, v, position, id);
    }


    /**
     * Scans positions 1 and up, skips locked rows, and returns false at the first unlocked row
     * that is not checked. SparseBooleanArray.get gives false for a missing position, and the
     * result is true when there are no unlocked rows.
     */
    private boolean AllChecked(SparseBooleanArray array)
    {
        boolean allChecked = true;
        for (int i = 1; i < getListAdapter().getCount(); i++)
        {
            CategoriesModel item = (CategoriesModel)_listView.getAdapter().getItem(i);
            if (!item.IsLocked && !array.get(i)){
                allChecked = false;
                break;
            }
        }
        return allChecked;
    }

    @Override
    public void onBackPressed()
    {
        Intent intent = getIntent();
        String parent = intent.getStringExtra("PARENT");

        // The check reads the stored states rather than the list, so it depends on the updates
        // made in onListItemClick.
        Boolean allUnChecked = DBHelper.getInstance(this).AllCategoriesIsUnchecked();

        // The click sound plays when this screen was opened from "MAIN" or "GAMETOP", or when the
        // back press is about to be refused.
        if(parent.equals("MAIN") || parent.equals("GAMETOP") || allUnChecked) {
            SoundHelper.getInstance(this).Play(SoundEnum.BUTTON);
        }

        if(allUnChecked)
        {
            Toast.makeText(this, R.string.ChooseAtLeastOneCategory,Toast.LENGTH_SHORT).show();
        }
        else {
            this.finish();
        }
    }
}
