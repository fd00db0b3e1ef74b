/*
 * Runs one hangman round at a time over words read from the app's SQLite database, scores the wins
 * and unlocks more categories as the player's level rises. onCreate either restores a round from
 * the saved Bundle or plays the start sound, then calls StartNewGame(false), which picks or keeps
 * a word and builds the blank mask. Each letter from the keyboard fragment reaches
 * virtualKeyClickedEvent, which fills the mask or raises the fail count and redraws the gallows. A
 * full guess goes to OpenCategories for points, level and a dialog, and the dialogs and returns
 * from the categories screen lead back to RestartGame. Setting _wordsArray to null is the shared
 * signal that the next StartNewGame must reload words from the database.
 */
package net.obmezo.hangmanarm.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import net.obmezo.hangmanarm.Dialogs.StickDesignPreferenceDialog;
import net.obmezo.hangmanarm.Enums.AlertDialogTypeEnum;
import net.obmezo.hangmanarm.Enums.SoundEnum;
import net.obmezo.hangmanarm.Fragments.KeyboardFragment;
import net.obmezo.hangmanarm.Helpers.DBHelper;
import net.obmezo.hangmanarm.Helpers.SoundHelper;
import net.obmezo.hangmanarm.Models.CategoriesModel;
import net.obmezo.hangmanarm.Models.GameDataModel;
import net.obmezo.hangmanarm.Models.WordModel;
import net.obmezo.hangmanarm.R;

/**
 * Letter presses come in through the keyboard fragment's callback, and taps on this activity's own
 * views come through onClick, which tells them apart by view id.
 */
public class GameActivity extends AppCompatActivity implements KeyboardFragment.onVirtualKeyClickedEventListener, View.OnClickListener
{
    private TextView _categoryLabel, _secretWordTxt, _levelTxt;

    private ImageView _categoryImage,_startNewGameBtn, _hangImageView;

    /**
     * Indices into _wordsArray already handed out by GetRandomWordIndex, so words don't repeat
     * until every index has been used once.
     */
    private ArrayList<Integer> _prevRandoms;

    private KeyboardFragment _keyboardFragment;

    /**
     * Wrong guesses in the current round, from 0 up to maxFailCount; SetImage also uses it to pick
     * the gallows picture.
     */
    private int _failCount = 0;

    /**
     * The round is lost on the guess that brings _failCount up to this value; SetImage has
     * pictures for counts 0 through 6.
     */
    private int maxFailCount = 6;
    /**
     * True once the round is won or lost; while false, the new-game button and the back key ask
     * for confirmation first.
     */
    private boolean _gameEnded = false;

    /**
     * Words of all active, unlocked categories; null means StartNewGame must query them again,
     * which is how newly unlocked or re-selected categories take effect.
     */
    private ArrayList<WordModel> _wordsArray;
    private GameDataModel _gameData;

    private WordModel _currentWord;

    private ArrayList<CategoriesModel> _categories;

    private boolean _isAlertDialogOpened; // AlertDialog-i bacvac linely xtri orientationic
    private boolean isRestored;
    /**
     * Type of the dialog last shown; when _isAlertDialogOpened is still set, onCreate reopens this
     * dialog after the activity is recreated.
     */
    private AlertDialogTypeEnum _alertDialogTypeEnum;
    /**
     * The level threshold in OpenCategories is winPoints * multiplier * Level, that is 50 points
     * per level: level 1 needs 50 points, which is 10 wins at 5 points each from zero.
     */
    int multiplier = 10;
    int winPoints = 5;
    /**
     * Language code read from the "lang" preference; it selects the localized word and category
     * names and the language of the win messages.
     */
    String _currentLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, so the title bar and fullscreen
        // flags are set first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The locale is switched before the layout is inflated so that the layout's string
        // resources come out in the chosen language.
        UpdateLocale();
        setContentView(R.layout.activity_game);

        _categoryLabel = (TextView) findViewById(R.id.CategoryLabel);
        _categoryImage = (ImageView) findViewById(R.id.CategoryImage);
        _secretWordTxt = (TextView) findViewById(R.id.SecretWordTxt);
        _startNewGameBtn = (ImageView) findViewById(R.id.StartNewGameBtn);
        _hangImageView = (ImageView) findViewById(R.id.HangImageView);
        _levelTxt = (TextView) findViewById(R.id.UserLevelTxt);
        _keyboardFragment = (KeyboardFragment) getSupportFragmentManager().findFragmentById(R.id.keyFragment);


        _startNewGameBtn.setOnClickListener(this);
        _categoryImage.setOnClickListener(this);
        _categoryLabel.setOnClickListener(this);

        if (savedInstanceState != null) // orientation poxelu depqum
        {
            isRestored = true;

            // The default of 0 keeps the gallows empty if the key is missing.
            _failCount = savedInstanceState.getInt("FAILCOUNT", 0);

            _gameEnded = savedInstanceState.getBoolean("GAMEENDED");

            // Restoring the list avoids another database query; if it comes back null,
            // StartNewGame reloads it.
            _wordsArray = savedInstanceState.getParcelableArrayList("WORDSARRAY");

            _gameData = savedInstanceState.getParcelable("GAMEDATA");

            _currentWord = savedInstanceState.getParcelable("CURRENTWORD");

            // Because the restored mask is not empty, StartNewGame(false) keeps it instead of
            // rebuilding all blanks, so revealed letters survive the rotation.
            _secretWordTxt.setText(savedInstanceState.getString("CURRENTSECRETWORD"));

            _isAlertDialogOpened = savedInstanceState.getBoolean("ISALERTDIALOGOPENED");

            _alertDialogTypeEnum = (AlertDialogTypeEnum) savedInstanceState.getSerializable("ALERTDIALOGTYPE");
            _prevRandoms = savedInstanceState.getIntegerArrayList("PREVRANDOMS");

        } else {
            // The start sound plays only on a fresh launch, not when the activity is recreated
            // after rotation.
            SoundHelper.getInstance(this).Play(SoundEnum.BEGIN);
        }

        // Still null on a fresh launch, or if the Bundle held no list.
        if (_prevRandoms == null)
            _prevRandoms = new ArrayList<>();
        // false keeps a restored word and mask; on a fresh launch _currentWord is null, so a word
        // is picked anyway.
        StartNewGame(false);

        // Reopens the dialog that was on screen when the previous instance was destroyed, using
        // the type saved in onSaveInstanceState.
        if (_isAlertDialogOpened && _alertDialogTypeEnum != AlertDialogTypeEnum.NONE)
            ShowAlertDialog(_alertDialogTypeEnum);

        // Tapping the gallows opens the stick design dialog through onClick.
        if (_hangImageView != null)
            _hangImageView.setOnClickListener(this);
    }

    /**
     * Փոխելու ենք արդեն լեզվի կարգավորումները մեր ուզածին համապատասխան
     */
    private void UpdateLocale()
    {
        // The stored language defaults to "hy" when the preference has never been set.
        _currentLanguage = PreferenceManager.getDefaultSharedPreferences(this).getString("lang", "hy");
        Configuration config = new Configuration( getResources().getConfiguration());

        // The configuration is only replaced when the language really differs, so a matching
        // locale costs nothing.
        if (config.locale.getLanguage().equals(_currentLanguage) == false)
        {
            switch (_currentLanguage) {
                case "hy":
                    config.locale = new Locale("hy", "am");
                    break;
                case "en":
                    config.locale = Locale.US;
                    break;
                case "ru":
                    config.locale = new Locale("ru", "RU");
                    break;
                // Any unknown language code falls back to the same Armenian locale as "hy".
                default:
                    config.locale = new Locale("hy", "am");
                    break;
            }
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }

    /**
     * Loads every word of the categories returned by ReadCategories, each with its category name,
     * into _wordsArray, and finishes the activity when there is nothing to play.
     */
    private ArrayList<WordModel> GetWordsArray() {
        _categories = ReadCategories();

        _wordsArray = new ArrayList<>();

        // With no playable category the activity finishes, but an empty list is still returned,
        // and StartNewGame does nothing on an empty list.
        if (_categories.size() == 0)
            finish();
        else
        {
            // Builds a parenthesised id list for the SQL IN clause: ids 1 and 2, both with State
            // set, give "(" + "1" + "," on i=0 and "2" + ")" on i=1, so "(1,2)".
            String inClause = "";
            for (int i = 0; i < _categories.size(); i++)
            {
                if(i==0)
                    inClause = "(";
                if (_categories.get(i).State)
                {
                    inClause += String.valueOf(_categories.get(i).Id);
                    if(i != _categories.size()-1)
                        inClause += ",";
                    else
                        inClause += ")";
                }
            }

            // The id list is concatenated straight into the SQL text, so it must come out as a
            // complete "(a,b,...)" list.
            String sqlQuery = "select Words.id as Id, Words.name as word, Words.categoryId as catId, Categories.name as catName from Words inner join Categories on Words.categoryId = Categories.id where categoryId in " + inClause;
            Cursor c  = DBHelper.getInstance(this).getReadableDatabase().rawQuery(sqlQuery, null);
            if (c != null)
            {
                if (c.moveToFirst()) {
                    do {
                        // The column names match the aliases given in the query above.
                        WordModel word = new WordModel(c.getInt(c.getColumnIndex("Id")), c.getString(c.getColumnIndex("word")), c.getInt(c.getColumnIndex("catId")), c.getString(c.getColumnIndex("catName")));
                        _wordsArray.add(word);
                    } while (c.moveToNext());
                }
                c.close();
            }
            // Categories that exist but hold no words also end the activity.
            if (_wordsArray.size() == 0)
                finish();
        }

        return _wordsArray;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Saves everything needed to resume the same round after a configuration change, including
        // the mask exactly as displayed and the dialog that was open.
        super.onSaveInstanceState(outState);
        outState.putInt("FAILCOUNT", _failCount);
        outState.putBoolean("GAMEENDED", _gameEnded);
        outState.putBoolean("ISALERTDIALOGOPENED", _isAlertDialogOpened);
        outState.putSerializable("ALERTDIALOGTYPE", _alertDialogTypeEnum);
        outState.putParcelableArrayList("WORDSARRAY",_wordsArray);
        outState.putParcelable("GAMEDATA", _gameData);
        outState.putParcelable("CURRENTWORD", _currentWord);
        outState.putString("CURRENTSECRETWORD", _secretWordTxt.getText().toString());
        outState.putIntegerArrayList("PREVRANDOMS", _prevRandoms);
    }

    /**
     * cleanStart true comes from RestartGame: the keyboard is enabled again, a new word is drawn
     * and the mask rebuilt. false comes from onCreate: the existing word and mask are kept when
     * present.
     */
    private void StartNewGame(boolean cleanStart)
    {
        // Game data is loaded lazily and kept in memory; OpenCategories writes it back after each
        // win.
        if (_gameData == null)
            _gameData = DBHelper.getInstance(this).GetGameData(null);

        // The label shows the win count, not the level.
        _levelTxt.setText(String.valueOf(_gameData.WinsCount));

        if(_wordsArray==null)
        _wordsArray = GetWordsArray();

        if (_wordsArray != null && _wordsArray.size() != 0)
        {
            if (cleanStart)
            {
                _keyboardFragment.SwitchKeyboardState(true);
                _gameEnded = false;
            }
            // A word is drawn when none is set yet (fresh launch) or when a clean start was asked
            // for.
            if (_currentWord == null || cleanStart == true) {

                int diceRoll = GetRandomWordIndex();
                _currentWord = _wordsArray.get(diceRoll);
            }

            // The stored word name is turned into its localized spelling for the current language
            // before the mask is built.
            String currentWordLocaleName = DBHelper.getInstance(this).getWordByLocale(_currentWord.Name, _currentLanguage);

            if (_secretWordTxt.getText().toString().equals(null) || _secretWordTxt.getText().toString().equals("") || cleanStart == true)
            {
                String txt = "";
                // One "_" per letter, separated by spaces with none after the last. A four-letter
                // word whose letters 1 and 2 are "ՈՒ" gives "_ " at i=0, "_" at i=1 then i jumps
                // to 2 and a space follows, and "_" at i=3, so "_ _ _".
                for (int i = 0; i < currentWordLocaleName.length(); i++)
                {
                    txt += "_";

                    // "ՈՒ" and "ԵՎ" each count as one letter, so a pair starting exactly at i gets
                    // a single blank and its second character is skipped; upper-casing first lets
                    // lower-case pairs match too.
                    if(currentWordLocaleName.toUpperCase().indexOf("ՈՒ", i) == i || currentWordLocaleName.toUpperCase().indexOf("ԵՎ", i)==i)
                        i++;

                    if (i != (currentWordLocaleName.length() - 1))
                        txt+= " ";
                }

                _secretWordTxt.setText(txt);
            }

            // The category label is localized the same way as the word.
            _categoryLabel.setText(DBHelper.getInstance(this).getWordByLocale(_currentWord.CategoryName, _currentLanguage));

            // Redraws the gallows for the current fail count, which is the restored count after a
            // rotation.
            SetImage();
        }
    }

    /**
     * Picks a random index into _wordsArray, avoiding indices already used in this cycle.
     */
    private int GetRandomWordIndex()
    {
        Random rand = new Random();
        int diceRoll = rand.nextInt(_wordsArray.size());

        // Retries while the roll was used before, but only while unused indices remain; once every
        // index is used the loop stops after the first roll.
        while (_prevRandoms.contains(diceRoll) && _prevRandoms.size() < _wordsArray.size())
        {
            diceRoll = rand.nextInt(_wordsArray.size());
        }

        // With 3 words, after 3 picks the list is full, so the next call clears it and records
        // only the new index, starting a new cycle.
        if (_prevRandoms.size() >= _wordsArray.size())
            _prevRandoms.clear();

        _prevRandoms.add(diceRoll);

        return diceRoll;
    }

    /**
     * Returns only categories that are both active (state 1) and unlocked (isLocked 0).
     */
    public ArrayList<CategoriesModel> ReadCategories()
    {
        SQLiteDatabase _db = DBHelper.getInstance(this).getReadableDatabase();

        ArrayList<CategoriesModel> categories = new ArrayList<>();

        Cursor c = _db.query("Categories", new String[]{"id", "name", "state", "isLocked"}, " state=? AND isLocked=?", new String[]{"1", "0"}, null, null, null);

        if (c.moveToFirst())
        {
            int idColIndex = c.getColumnIndex("id");
            int nameColIndex = c.getColumnIndex("name");
            int stateIndex = c.getColumnIndex("state");
            int isLockedIndex = c.getColumnIndex("isLocked");

            do
            {
                // The state and lock columns are stored as integers and turned into booleans here;
                // any value above 0 counts as true.
                CategoriesModel cat = new CategoriesModel(c.getInt(idColIndex), c.getString(nameColIndex), c.getInt(stateIndex) > 0, c.getInt(isLockedIndex) > 0);

                categories.add(cat);
            }
            while (c.moveToNext());
        }

        c.close();
        _db.close();

        return categories;
    }

    @Override
    public void onClick(View v)
    {
        // While a round is still running the new-game button asks for confirmation; after a win or
        // loss it restarts at once.
        if (v.getId() == R.id.StartNewGameBtn)
        {
            SoundHelper.getInstance(this).Play(SoundEnum.BUTTON);

            if (!_gameEnded)
                ShowAlertDialog(AlertDialogTypeEnum.RESTART);
            else
                RestartGame();

        }
        else if (v.getId() == R.id.CategoryImage || v.getId() == R.id.CategoryLabel)
        {
            SoundHelper.getInstance(this).Play(SoundEnum.BUTTON);
            Intent intent = new Intent(GameActivity.this, CategoriesActivity.class);

            intent.putExtra("PARENT", "GAMETOP");

            // Request code 2 makes onActivityResult reload the word list and ask whether to start
            // a new game.
            startActivityForResult(intent, 2);
        }
        else if (v.getId() == R.id.HangImageView)
        {
            // SetImage reads the "stick_design" preference on every call, so the style in effect
            // shows from the next redraw.
            StickDesignPreferenceDialog dialog = new StickDesignPreferenceDialog();
            dialog.show(getSupportFragmentManager(), "stick_dialog");
        }
    }

    /**
     * Resets the round state and starts a new round; _wordsArray is reloaded only if the caller
     * has already set it to null.
     */
    public void RestartGame()
    {
        _isAlertDialogOpened = false;

        _failCount = 0;

        // Clearing the word makes StartNewGame draw a new one.
        _currentWord = null;

        SoundHelper.getInstance(this).Play(SoundEnum.BEGIN);

        StartNewGame(true);
    }

    @Override
    public void onBackPressed()
    {
        SoundHelper.getInstance(this).Play(SoundEnum.BUTTON);

        // The back key, like the new-game button, asks first only while a round is in progress.
        if (!_gameEnded)
            ShowAlertDialog(AlertDialogTypeEnum.EXIT);
        else
            exitGame();
    }

    public void exitGame()
    {
        // Calls the superclass directly, skipping this class's onBackPressed, which would show the
        // exit question again.
        super.onBackPressed();
    }

    /**
     * Turns a keyboard label into the character looked for in the lower-cased, collapsed secret:
     * "ԵՎ" becomes "և", "ՈՒ" becomes "ւ" (what the "ու" pair is collapsed to in
     * virtualKeyClickedEvent), and any other label gives its first character in lower case.
     */
    private char GetCorrectKey(String key)
    {
        if (key.indexOf("ԵՎ") == 0)
            return "և".charAt(0);
        else if (key.indexOf("ՈՒ") == 0)
            return "ւ".charAt(0);
        else
            return key.toLowerCase().charAt(0);
    }

    /**
     * Chooses one of seven gallows pictures by fail count in the style from the "stick_design"
     * preference, which defaults to "style".
     */
    public void SetImage()
    {
        // Stays -1 when the fail count is outside 0..6, and then the current picture is left as it
        // is.
        int res = -1;
        String stick_type = PreferenceManager.getDefaultSharedPreferences(this).getString("stick_design", "style");
        switch (_failCount)
        {
            case 0:
                if (stick_type.equals("wood"))
                {
                    res = R.drawable.hang_wood0;
                }
                else if (stick_type.equals("style"))
                {
                    res = R.drawable.hang_style0;
                }
                else
                {
                    // Any preference value other than "wood" or "style" uses the plain picture
                    // set.
                    res = R.drawable.hang0;
                }
                break;
            case 1:
                if (stick_type.equals("wood"))
                {
                    res = R.drawable.hang_wood1;
                }
                else if (stick_type.equals("style"))
                {
                    res = R.drawable.hang_style1;
                }
                else
                {
                    res = R.drawable.hang1;
                }
                break;
            case 2:
                if (stick_type.equals("wood"))
                {
                    res = R.drawable.hang_wood2;
                }
                else if (stick_type.equals("style"))
                {
                    res = R.drawable.hang_style2;
                }
                else
                {
                    res = R.drawable.hang2;
                }
                break;
            case 3:
                if (stick_type.equals("wood"))
                {
                    res = R.drawable.hang_wood3;
                }
                else if (stick_type.equals("style"))
                {
                    res = R.drawable.hang_style3;
                }
                else
                {
                    res = R.drawable.hang3;
                }
                break;
            case 4:
                if (stick_type.equals("wood"))
                {
                    res = R.drawable.hang_wood4;
                }
                else if (stick_type.equals("style"))
                {
                    res = R.drawable.hang_style4;
                }
                else
                {
                    res = R.drawable.hang4;
                }
                break;
            case 5:
                if (stick_type.equals("wood"))
                {
                    res = R.drawable.hang_wood5;
                }
                else if (stick_type.equals("style"))
                {
                    res = R.drawable.hang_style5;
                }
                else
                {
                    res = R.drawable.hang5;
                }
                break;
            case 6:
                if (stick_type.equals("wood"))
                {
                    res = R.drawable.hang_wood6;
                }
                else if (stick_type.equals("style"))
                {
                    res = R.drawable.hang_style6;
                }
                else
                {
                    res = R.drawable.hang6;
                }
                break;
        }
        if (res != -1)
            _hangImageView.setImageResource(res);
    }

    @Override
    public void virtualKeyClickedEvent(String key)
    {
        // Keyboard labels are upper-case pairs or letters; the secret below is compared in lower
        // case.
        char keyChar = GetCorrectKey(key);

        // The localized spelling is looked up again on each key press rather than cached.
        String currentWordLocaleName = DBHelper.getInstance(this).getWordByLocale(_currentWord.Name, _currentLanguage);

        String secret = currentWordLocaleName.toLowerCase();
        // Spaces are stripped, "ու" is collapsed to "ւ" and a leading "ԵՒ" (the upper case of "և")
        // back to "և", so each position here lines up with the same position in the collapsed
        // secret below.
        char[] hiddenChars = _secretWordTxt.getText().toString().toLowerCase().replace(" ", "").replace("եւ", "և").replace("ու", "ւ").toCharArray();

        boolean isWrongAnswer = true;

        // The pairs the mask gives one blank each are collapsed: "ու" to "ւ" and "եվ" to "և".
        secret = secret.replace("ու", "ւ").replace("եվ", "և");

        // Finds every occurrence of the letter: with matches at 1 and 3, start goes 0, 2, 4 and
        // the loop stops when indexOf returns -1. Any match clears isWrongAnswer.
        for (int start = 0; secret.indexOf(keyChar, start) >= 0;)
        {
            isWrongAnswer = false;
            int index = secret.indexOf(keyChar, start);

            // Positions past the end of the mask are ignored rather than written out of bounds.
            if (index < hiddenChars.length)
                hiddenChars[index] = keyChar;

            start = index + 1;
        }

        if (isWrongAnswer == false)
        {
            String displayText = "";

            // Rebuilds the spaced display from the filled array: "ւ" is shown as the pair "ու",
            // upper case at the start, and the first character is capitalised unless it is still a
            // blank.
            for (int i=0; i<hiddenChars.length; i++)
            {
                if (hiddenChars[i] == 'ւ')
                {
                    displayText+=i==0?"ՈՒ":"ու";
                }
                else
                {
                    displayText += i == 0 && hiddenChars[i] != '_' ? String.valueOf(hiddenChars[i]).toUpperCase() : hiddenChars[i];
                }
                if (i != currentWordLocaleName.length() -1 )
                    displayText+=" ";
            }
            _secretWordTxt.setText(displayText);

            if (!_secretWordTxt.getText().toString().contains("_"))
            {  // every letter has been guessed
                if (SoundHelper.getInstance(this) != null)
                    SoundHelper.getInstance(this).Play(SoundEnum.WIN);

                _gameEnded = true;
                // The keyboard stays disabled until StartNewGame(true) turns it back on.
                _keyboardFragment.SwitchKeyboardState(false);

                // Awards the win's points, may raise the level and unlock categories, then shows
                // the matching dialog.
                OpenCategories();
            }
            else
            {
                if (SoundHelper.getInstance(this) != null)
                    SoundHelper.getInstance(this).Play(SoundEnum.CORRECT);
            }

        }
        else
        { // uremn char ches galis butoni mej
            // A letter that is not in the word costs one step on the gallows.
            _failCount++;

            // The check is for equality, and input stops once it is reached because the keyboard
            // is disabled below.
            if (_failCount == maxFailCount)
            {   //hiran 6 chapi isi hang-y talis
                if (SoundHelper.getInstance(this) != null)
                    SoundHelper.getInstance(this).Play(SoundEnum.LOSE);

                // The toast reveals the word in the current language.
                Toast toast = Toast.makeText(this, getResources().getString(R.string.YouHaveLost) + " " + currentWordLocaleName, Toast.LENGTH_LONG);

                // Apps that target API 30 or later get no toast view; then the text stays as it is.
                TextView v = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
                if (v != null)
                {
                    v.setGravity(Gravity.CENTER);
                    v.setLineSpacing(2, 1.5f); // 1.5 lineSpacingMultiplier
                }

                toast.show();
                _keyboardFragment.SwitchKeyboardState(false);
                _gameEnded = true;
            }
            else
            {
                if (SoundHelper.getInstance(this) != null)
                    SoundHelper.getInstance(this).Play(SoundEnum.WRONG);
            }

            // Redraws after the increment so the picture matches the new count, including the full
            // picture at 6.
            SetImage();
        }

    }

    /**
     * Credits a win, raises the level at most one step, persists the game data and picks the
     * dialog to show.
     */
    private void OpenCategories()
    {
        if (_gameData == null)
            _gameData = DBHelper.getInstance(this).GetGameData(null);

        // Points and win count are updated before the threshold test, so the win that crosses the
        // line counts toward it.
        _gameData.Points += winPoints;
        _gameData.WinsCount++;
        // Kept to detect, after the chain below, whether this win raised the level.
        int tempLevel = _gameData.Level;
        boolean isAllLevelOpenedAndShowLevelUp = false;
        // At level L (1..15) the player needs 50*L points; reaching it moves to L+1 and unlocks
        // category ids 2L+3 and 2L+4, for example level 1 unlocks (5,6) and level 15 unlocks
        // (33,34). Each branch tests an exact level, so only one can match.
        if (_gameData.Points >= (winPoints * multiplier) * _gameData.Level && _gameData.Level == 1){
            _gameData.Level++;
            UnlockCategories("(5,6)");
        }


        else if(_gameData.Points>=(winPoints*multiplier)*_gameData.Level && _gameData.Level==2){
            _gameData.Level++;
            UnlockCategories("(7,8)");
        }

        else if(_gameData.Points>=(winPoints*multiplier)*_gameData.Level && _gameData.Level==3){
            _gameData.Level++;
            UnlockCategories("(9,10)");
        }

        else if(_gameData.Points>=(winPoints*multiplier)*_gameData.Level && _gameData.Level==4){
            _gameData.Level++;
            UnlockCategories("(11,12)");
        }

        else if(_gameData.Points>=(winPoints*multiplier)*_gameData.Level && _gameData.Level==5){
            _gameData.Level++;
            UnlockCategories("(13,14)");
        }


        else if(_gameData.Points>=(winPoints*multiplier)*_gameData.Level && _gameData.Level==6){
            _gameData.Level++;
            UnlockCategories("(15,16)");
        }


        else if(_gameData.Points>=(winPoints*multiplier)*_gameData.Level && _gameData.Level==7){
            _gameData.Level++;
            UnlockCategories("(17,18)");
        }


        else if(_gameData.Points>=(winPoints*multiplier)*_gameData.Level && _gameData.Level==8){
            _gameData.Level++;
            UnlockCategories("(19,20)");
        }


        else if(_gameData.Points>=(winPoints*multiplier)*_gameData.Level && _gameData.Level==9){
            _gameData.Level++;
            UnlockCategories("(21,22)");
        }


        else if(_gameData.Points>=(winPoints*multiplier)*_gameData.Level && _gameData.Level==10){
            _gameData.Level++;
            UnlockCategories("(23,24)");
        }

        else if(_gameData.Points>=(winPoints*multiplier)*_gameData.Level && _gameData.Level==11){
            _gameData.Level++;
            UnlockCategories("(25,26)");
        }

        else if(_gameData.Points>=(winPoints*multiplier)*_gameData.Level && _gameData.Level==12){
            _gameData.Level++;
            UnlockCategories("(27,28)");
        }

        else if(_gameData.Points>=(winPoints*multiplier)*_gameData.Level && _gameData.Level==13){
            _gameData.Level++;
            UnlockCategories("(29,30)");
        }

        else if(_gameData.Points>=(winPoints*multiplier)*_gameData.Level && _gameData.Level==14){
            _gameData.Level++;
            UnlockCategories("(31,32)");
        }

        else if(_gameData.Points>=(winPoints*multiplier)*_gameData.Level && _gameData.Level==15){
            _gameData.Level++;
            UnlockCategories("(33,34)");
        }

        else if(_gameData.Points>=(winPoints*multiplier)*_gameData.Level && _gameData.Level>=15 && (_gameData.Points % 50)==0){
            _gameData.Level++;
            isAllLevelOpenedAndShowLevelUp = true;
        }

        // Saved before the dialog appears, so the new score is stored whichever button is pressed.
        DBHelper.getInstance(this).UpdateGameData(_gameData);
        _levelTxt.setText(String.valueOf(_gameData.WinsCount));
        // A changed level shows the level-up or the categories-opened dialog; otherwise the plain
        // victory dialog.
        if(_gameData.Level != tempLevel)
            ShowAlertDialog(isAllLevelOpenedAndShowLevelUp == true?AlertDialogTypeEnum.LEVELUP :AlertDialogTypeEnum.CATEGORYOPENED);
        else
            ShowAlertDialog(AlertDialogTypeEnum.WINNER);
    }

    /**
     * Builds one of five dialogs for the given type; each button and cancel handler clears
     * _isAlertDialogOpened, and the win dialogs all lead back to RestartGame.
     */
    private void ShowAlertDialog(AlertDialogTypeEnum alertDialogTypeEnum)
    {
        if (alertDialogTypeEnum != AlertDialogTypeEnum.NONE)
        {
            AlertDialog.Builder _alertDialogBuilder = new AlertDialog.Builder(this);

            // Exit question: "yes" leaves through exitGame, "no" or cancelling keeps the round
            // going.
            if (alertDialogTypeEnum == AlertDialogTypeEnum.EXIT) {
                _alertDialogBuilder
                        .setTitle(R.string.StopCurrentGame)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SoundHelper.getInstance(GameActivity.this).Play(SoundEnum.BUTTON);
                                exitGame();
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                _isAlertDialogOpened = false;
                                SoundHelper.getInstance(GameActivity.this).Play(SoundEnum.BUTTON);
                            }
                        })
                        .setIcon(R.drawable.exit)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                _isAlertDialogOpened = false;
                                dialog.dismiss();
                            }
                        });
            } else if (alertDialogTypeEnum == AlertDialogTypeEnum.RESTART) {
                _alertDialogBuilder
                        .setTitle(R.string.StartNewGameQuestion)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                _isAlertDialogOpened = false;
                                RestartGame();
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                _isAlertDialogOpened = false;
                                SoundHelper.getInstance(GameActivity.this).Play(SoundEnum.BUTTON);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                _isAlertDialogOpened = false;
                                dialog.dismiss();
                            }
                        }
                        ).setIcon(R.drawable.restart);
            } else if (alertDialogTypeEnum == AlertDialogTypeEnum.CATEGORYOPENED) {
                // The level just completed is shown in the message; the title shows the new level.
                int oldLevel = _gameData.Level - 1;
                _alertDialogBuilder
                        .setTitle(getResources().getString(R.string.Level) + " " + String.valueOf(_gameData.Level) + " !!!")
                        .setIcon(R.drawable.winner_alert)
                        .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                _isAlertDialogOpened = false;
                                SoundHelper.getInstance(GameActivity.this).Play(SoundEnum.BUTTON);
                                RestartGame();
                            }
                        })
                        .setMessage(GetWinnerMessage(alertDialogTypeEnum,oldLevel, 0))
                        .setPositiveButton(R.string.categories, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                _isAlertDialogOpened = false;
                                SoundHelper.getInstance(GameActivity.this).Play(SoundEnum.BUTTON);
                                Intent intent = new Intent(GameActivity.this, CategoriesActivity.class);
                                intent.putExtra("PARENT", "GAME");
                                startActivityForResult(intent, 1);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                _isAlertDialogOpened = false;
                                // UnlockCategories already cleared the list; clearing it again
                                // here makes sure the new categories are loaded.
                                _wordsArray = null;
                                RestartGame();
                                dialog.dismiss();
                            }
                        });
            }
            else if(alertDialogTypeEnum == AlertDialogTypeEnum.LEVELUP)
            {
                // The level-up dialog comes only from the branch past level 15, so no categories
                // are unlocked with it.
                int oldLevel = _gameData.Level - 1;
                _alertDialogBuilder
                        .setTitle(getResources().getString(R.string.Level) + " " + String.valueOf(_gameData.Level) + " !!!")
                        .setIcon(R.drawable.winner_alert)
                        .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                _isAlertDialogOpened = false;
                                SoundHelper.getInstance(GameActivity.this).Play(SoundEnum.BUTTON);
                                RestartGame();
                            }
                        })
                        .setMessage(GetWinnerMessage(alertDialogTypeEnum,oldLevel, 0))
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                _isAlertDialogOpened = false;
                                RestartGame();
                                dialog.dismiss();
                            }
                        });
            }
            else if (alertDialogTypeEnum == AlertDialogTypeEnum.WINNER)
            {
                // The message names the next level and the value mnacord = Level * multiplier -
                // WinsCount; at level 2 with 13 wins that is 20 - 13 = 7.
                int newLevel = _gameData.Level + 1;
                int mnacord = (_gameData.Level * multiplier) - _gameData.WinsCount;
                _alertDialogBuilder
                        .setTitle(R.string.Victory)
                        .setIcon(R.drawable.cup)
                        .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                _isAlertDialogOpened = false;
                                SoundHelper.getInstance(GameActivity.this).Play(SoundEnum.BUTTON);
                                RestartGame();
                            }
                        })
                        .setMessage(GetWinnerMessage(alertDialogTypeEnum,newLevel, mnacord))
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                _isAlertDialogOpened = false;
                                RestartGame();
                                dialog.dismiss();
                            }
                        });
            }
            // Type and open flag are recorded before showing, so onSaveInstanceState can bring
            // this dialog back after a rotation.
            _alertDialogTypeEnum = alertDialogTypeEnum;
            _isAlertDialogOpened = true;

            // The message view exists only after show(), which is why the lookup comes after it.
            AlertDialog dialog = _alertDialogBuilder.show();
            TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
            // The exit and restart questions have no message, so there may be no message view.
            if (messageText != null)
                messageText.setLineSpacing(2, 1.3f);
        }
    }

    /**
     * Picks the message by dialog type and language: "en" and "ru" get their own text, any other
     * language gets Armenian; types other than the three win dialogs get an empty string.
     */
    private String GetWinnerMessage(AlertDialogTypeEnum type, int level, int mnacord)
    {
        return type == AlertDialogTypeEnum.CATEGORYOPENED? (_currentLanguage.equals("en")?("You won level " + level +" and activated 2 new levels"): (_currentLanguage.equals("ru")? ("Вы выиграли уровень " +level+ " и активировали 2 новых уровней"):"Դուք հաղթեցիք " + level + GetLevelPrefix(level) + " փուլը և ակտիվացրեցիք 2 նոր բաժին")):
                type == AlertDialogTypeEnum.LEVELUP? (_currentLanguage.equals("en")?("You won level " + level ): (_currentLanguage.equals("ru")? ("Вы выиграли уровень " +level) :"Դուք հաղթեցիք " + level + GetLevelPrefix(level) + " փուլը")):
                        type == AlertDialogTypeEnum.WINNER? (_currentLanguage.equals("en")? ("For reaching level " + level + " win " + mnacord + " games"): (_currentLanguage.equals("ru")? ("Для достижения " + level + GetLevelPrefix(level) + " уровня выиграйте " + mnacord + " игр") :(level + GetLevelPrefix(level) + " փուլ անցնելու համար հաղթեք " + mnacord + " խաղ"))):
                                "";
    }

    /**
     * Suffix put after the level number: "-го" for Russian, otherwise "-ին" for 1 and "-րդ" for
     * other numbers.
     */
    private String GetLevelPrefix(int tempLevel)
    {
        return _currentLanguage.equals("ru")? "-го":tempLevel == 1? "-ին":"-րդ";

    }

    /**
     * Both request codes reload the word list, since the category choice may have changed;
     * resultCode is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 comes from the categories-opened dialog and restarts at once.
        if (requestCode == 1)
        {
            _wordsArray = null;
            RestartGame();
        }
        else if (requestCode == 2)
        {
            _wordsArray = null;
            ShowAlertDialog(AlertDialogTypeEnum.RESTART);
        }
    }

    /**
     * Clears the lock flag on the category ids in inClause, which must be a parenthesised list
     * such as "(5,6)".
     */
    private void UnlockCategories(String inClause)
    {
        SQLiteDatabase _db = DBHelper.getInstance(this).getWritableDatabase();

        String sqlQuery = "update Categories set isLocked=0 where id in " + inClause;

        // rawQuery only runs the statement once the cursor is moved
        Cursor c = _db.rawQuery(sqlQuery, null);

        c.moveToFirst();

        c.close();

        // Forces StartNewGame to reload, so words of the newly unlocked categories become
        // playable.
        _wordsArray = null;
    }
}
