/*
 * Entry screen. On first run no "lang" preference exists, so it shows an intro layout with three
 * language images; a tap saves the language and switches to the main layout. Later launches go
 * straight to the main layout. Its buttons start a game (only if some category is checked), open
 * the category list, open settings for a result, or open a web page. When settings report a locale
 * change, onResume restarts the activity so the layout is rebuilt in the new language. Sound and
 * app-event logging are set up in onCreate, and the sound switch is reapplied on each resume.
 */
package net.obmezo.hangmanarm.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.facebook.AppLinkData;

import java.util.Locale;

import net.obmezo.hangmanarm.Enums.SoundEnum;
import net.obmezo.hangmanarm.Helpers.DBHelper;
import net.obmezo.hangmanarm.Helpers.SoundHelper;
import net.obmezo.hangmanarm.R;

public class MainActivity extends Activity implements View.OnClickListener
{
    /**
     * Request code that lets onActivityResult recognize the result from the settings screen.
     */
    private static final int SETTINGS_REQUEST_CODE = 1;
    private ImageView _logoImg;
    private Button _startBtn;
    private Button _settingsBtn;
    private Button _categoriesBtn;
    /**
     * An empty value marks that no language has been chosen yet. UpdateLocale later replaces it
     * with a stored code or "hy".
     */
    private String _currentLanguage = "";
    /**
     * Set in onActivityResult and read in onResume. When returning from settings, the result
     * arrives before onResume, so the restart happens on that same return. The fresh instance
     * starts with false.
     */
    boolean _localeChangedFromSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FacebookLogin();
        SoundHelper.getInstance(this).Init();
        // requestWindowFeature must come before any setContentView, and both layouts are set later
        // in this method or in onClick.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // With readAgain false, this writes the defaults from R.xml.pref only for preferences that
        // have never been set.
        PreferenceManager.setDefaultValues(this, R.xml.pref, false);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        _currentLanguage = sharedPref.getString("lang", "");

        // No stored language means first run: the intro layout waits for a language tap in
        // onClick.
        if(_currentLanguage.equals("")) {
            setContentView(R.layout.activity_intro);
            ImageView lang_am = (ImageView)findViewById(R.id.am_language);
            lang_am.setOnClickListener(this);

            ImageView lang_en = (ImageView)findViewById(R.id.us_language);
            lang_en.setOnClickListener(this);

            ImageView lang_ru = (ImageView)findViewById(R.id.ru_language);
            lang_ru.setOnClickListener(this);
        }
        else {
            InitAndShowMainActivity();
        }
    }


    /**
     * Same mapping as in the category screen: "hy" is the default, "en" and "ru" are recognized,
     * and anything else falls back to hy/am. The resources are updated only when the language
     * actually differs.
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
     * The locale is applied before inflating activity_main, so its strings come out in the chosen
     * language. Each view is looked up and given this listener only while its field is still null.
     */
    private void InitAndShowMainActivity()
    {
        UpdateLocale();
        setContentView(R.layout.activity_main);

        if(_startBtn ==null)
        {
            _startBtn = (Button) findViewById(R.id.startGameBtn);
            _startBtn.setOnClickListener(this);
        }

        if(_categoriesBtn ==null)
        {
            _categoriesBtn = (Button) findViewById(R.id.categoriesBtn);
            _categoriesBtn.setOnClickListener(this);
        }

        if(_settingsBtn ==null)
        {
            _settingsBtn = (Button) findViewById(R.id.settingsBtn);
            _settingsBtn.setOnClickListener(this);
        }

        if(_logoImg ==null)
        {
            _logoImg = (ImageView) findViewById(R.id.logoImg);
            _logoImg.setOnClickListener(this);
        }
    }

    /**
     * Reports an app activation to the Facebook app-events logger and requests deferred app-link
     * data for the configured app id. The completion handler ignores whatever comes back.
     */
    private void FacebookLogin()
    {
            AppEventsLogger.activateApp(this);
            String app = getString(R.string.facebook_app_id);
            AppLinkData.fetchDeferredAppLinkData(this, app,
                    new AppLinkData.CompletionHandler()
                    {
                        @Override
                        public void onDeferredAppLinkDataFetched(AppLinkData appLinkData){}
                    });
    }

    /**
     * Deletes the whole "HangmanArmDb" database file.
     */
    private void RestoreDBAndPoints(){
       deleteDatabase("HangmanArmDb");
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The sound switch defaults to off. Reading it on every resume picks up changes made in
        // the settings screen.
        Boolean canPlaySound = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("sound", false);
        SoundHelper.getInstance(this).ChangeSoundState(canPlaySound);

        if(_localeChangedFromSettings) {
            restartActivity();
        }
    }
    private void restartActivity()
    {
        // Relaunches with the same intent after finishing, so onCreate runs again with the updated
        // locale.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    @Override
    public void onClick(View v)
    {
        // The click sound plays for every click handled here, the language images included.
        SoundHelper.getInstance(this).Play(SoundEnum.BUTTON);
        Intent intent;
        switch (v.getId())
        {
            case R.id.am_language:
                       SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                       // commit writes synchronously, so the UpdateLocale call inside
                       // InitAndShowMainActivity already reads the new language.
                       prefs.edit().putString("lang","hy").commit();
                       InitAndShowMainActivity();
                 break;

            case R.id.ru_language:
                       prefs = PreferenceManager.getDefaultSharedPreferences(this);
                       prefs.edit().putString("lang","ru").commit();
                       InitAndShowMainActivity();
                 break;

            case R.id.us_language:
                       prefs = PreferenceManager.getDefaultSharedPreferences(this);
                       prefs.edit().putString("lang","en").commit();
                       InitAndShowMainActivity();
                break;

            case R.id.startGameBtn:

                // A game can start only if at least one category is checked in the database.
                // Otherwise a toast asks for one.
                Boolean result = DBHelper.getInstance(this).AllCategoriesIsUnchecked();

                if (result)
                {
                    Toast.makeText(this, R.string.ChooseAtLeastOneCategory, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    intent = new Intent(this, GameActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.categoriesBtn:
                intent = new Intent(this, CategoriesActivity.class);
                // "MAIN" lets the category screen show its locked-category hint and the back-press
                // sound.
                intent.putExtra("PARENT", "MAIN");
                startActivity(intent);
                break;

            case R.id.settingsBtn:
                intent = new Intent(this,SettingsActivity.class);
                // Opened for a result so that the "LOCALE_CHANGED" flag can come back through
                // onActivityResult.
                startActivityForResult(intent, SETTINGS_REQUEST_CODE);
                break;
            case R.id.logoImg:
                String obmezoUrl = "http://www.hangman-site.example";
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(obmezoUrl));
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SETTINGS_REQUEST_CODE)
        {
            // data is null when settings closes without setting a result, and a missing extra
            // counts as false, so either case leaves the flag unchanged.
            boolean result = (data != null) && data.getBooleanExtra("LOCALE_CHANGED", false);
            if (result) {
                _localeChangedFromSettings = true;
            }
        }
    }
}
