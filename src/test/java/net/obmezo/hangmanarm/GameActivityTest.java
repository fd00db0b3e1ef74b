/*
 * Plays GameActivity with the word list cut to one word by onlyWord, checking the mask of blanks,
 * gallows image, keys, scores and levels, the questions on new game, back and changed categories,
 * the design chooser, rotation, sounds and alphabets.
 */
package net.obmezo.hangmanarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import net.obmezo.hangmanarm.Activities.CategoriesActivity;
import net.obmezo.hangmanarm.Activities.GameActivity;
import net.obmezo.hangmanarm.Fragments.KeyboardFragment;
import net.obmezo.hangmanarm.Helpers.DBHelper;
import net.obmezo.hangmanarm.Helpers.SoundHelper;
import net.obmezo.hangmanarm.Models.GameDataModel;

public class GameActivityTest extends AppTest {

    private static String mask(Activity game) {
        // trim drops surrounding whitespace so the asserts compare only the letters and blanks.
        return text(game, R.id.SecretWordTxt).trim();
    }

    private static void answer(int button) {
        dialog().getButton(button).performClick();
        // Idling lets the work the button starts run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rightKeyRevealsEveryPlaceAndWrongKeyAdvancesGallows() {
        onlyWord("ուսուցիչ;teacher;учитель");
        GameActivity game = startGame("hy");
        assertEquals("Մասնագիտություններ", text(game, R.id.CategoryLabel));
        // The word has eight characters but six blanks: "ու" counts as one letter, like the ՈՒ
        // key.
        assertEquals("_ _ _ _ _ _", mask(game));
        assertEquals(R.drawable.hang_style0, imageRes(game, R.id.HangImageView));

        press("ՈՒ");
        // One press fills both places of "ու"; the expectations show the first letter in capitals
        // and the rest in lower case.
        assertEquals("ՈՒ _ ու _ _ _", mask(game));
        press("Բ");
        assertEquals("ՈՒ _ ու _ _ _", mask(game));
        // A wrong key leaves the mask as it was and moves the image from hang_style0 to
        // hang_style1.
        assertEquals(R.drawable.hang_style1, imageRes(game, R.id.HangImageView));

        // The mask gives "եվ" one blank, as it does "ու", and the ԵՎ key fills it.
        ContentValues word = new ContentValues();
        // The new word goes into category 1; onlyWord then deletes every other word, the first one
        // included.
        word.put("name", "եվրոպա;Europe;Европа");
        word.put("categoryId", 1);
        db().insert("Words", null, word);
        onlyWord("եվրոպա;Europe;Европа");
        game = startGame("hy");
        // Six characters, five blanks, since "եվ" is one letter.
        assertEquals("_ _ _ _ _", mask(game));
        for (String label : new String[] {"ԵՎ", "Ր", "Ո", "Պ", "Ա"}) {
            press(label);
        }
        assertEquals("ԵՒ ր ո պ ա", mask(game));
        assertFalse(key("Բ").isEnabled());
    }

    @Test
    public void sixthWrongKeyLosesWithTheWordAndNewGameStartsAtOnce() {
        onlyWord("կատու;cat;кошка");
        GameActivity game = startGame("en");
        // None of these six letters is in "cat", so each one is a miss.
        for (String label : new String[] {"B", "D", "E", "F", "G", "H"}) {
            press(label);
        }
        assertEquals("You have lost. The word was cat", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.hang_style6, imageRes(game, R.id.HangImageView));
        // After the loss the keyboard is disabled, even the key of a letter still hidden.
        assertFalse(key("C").isEnabled());

        game.findViewById(R.id.StartNewGameBtn).performClick();
        // After a finished game New game draws a word at once without asking, and the keys and
        // image start over.
        assertNull(dialog());
        assertEquals("_ _ _", mask(game));
        assertTrue(key("B").isEnabled());
        assertEquals(R.drawable.hang_style0, imageRes(game, R.id.HangImageView));
    }

    @Test
    public void winsAddPointsAndTheLevelUpUnlocksTwoCategories() {
        onlyWord("սև;black;чёрный");
        // Sets 40 points and 8 wins at level 1, so the first win brings 45 points and 9 wins and
        // the second reaches 10 wins.
        DBHelper.getInstance(app).UpdateGameData(new GameDataModel(1, 1, 40, 8));
        GameActivity game = startGame("hy");
        press("Ս");
        press("ԵՎ");
        assertEquals("Ս և", mask(game));
        GameDataModel data = DBHelper.getInstance(app).GetGameData(null);
        assertEquals(45, data.Points);
        assertEquals(9, data.WinsCount);
        assertEquals(1, data.Level);
        assertEquals("Հաղթանակ", title(dialog()));
        assertEquals("2-րդ փուլ անցնելու համար հաղթեք 1 խաղ", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());

        answer(DialogInterface.BUTTON_NEGATIVE);
        press("Ս");
        press("ԵՎ");
        // The tenth win gives level 2 and UserLevelTxt shows 10, the new win count.
        assertEquals(2, DBHelper.getInstance(app).GetGameData(null).Level);
        assertEquals("10", text(game, R.id.UserLevelTxt));
        // Category 6 is now unlocked and category 7 still locked, as two categories open a level.
        assertFalse(DBHelper.getInstance(app).ReadCategories(null).get(5).IsLocked);
        assertTrue(DBHelper.getInstance(app).ReadCategories(null).get(6).IsLocked);
        assertEquals("Փուլ 2 !!!", title(dialog()));

        // The positive button of the level dialog opens CategoriesActivity for a result, marked
        // with PARENT "GAME".
        answer(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult categories = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(CategoriesActivity.class.getName(), categories.intent.getComponent().getClassName());
        assertEquals("GAME", categories.intent.getStringExtra("PARENT"));
    }

    @Test
    public void pastLevelFifteenTheLevelDialogComesAlone() {
        onlyWord("սև;black;чёрный");
        // 159 wins plus this win make 160, which gives level 17, in line with ten wins a level.
        DBHelper.getInstance(app).UpdateGameData(new GameDataModel(1, 16, 795, 159));
        startGame("en");
        press("B");
        press("L");
        press("A");
        press("C");
        press("K");
        assertEquals(17, DBHelper.getInstance(app).GetGameData(null).Level);
        assertEquals("Level 17 !!!", title(dialog()));
        // From here the level dialog has no visible positive button to open the categories.
        assertEquals(View.GONE, dialog().getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
    }

    @Test
    public void newGameAsksDuringAGameAndYesDrawsANewWord() {
        onlyWord("կատու;cat;кошка");
        GameActivity game = startGame("en");
        press("C");
        game.findViewById(R.id.StartNewGameBtn).performClick();
        assertEquals("Start a new game?", title(dialog()));

        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("_ _ _", mask(game));
        assertTrue(key("C").isEnabled());
    }

    @Test
    public void backAsksDuringAGameAndLeavesAtOnceAfterIt() {
        // No onlyWord here: any word may be drawn, and only the back question matters.
        GameActivity game = startGame("en");
        game.onBackPressed();
        assertFalse(game.isFinishing());
        assertEquals("Stop the game?", title(dialog()));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());

        onlyWord("կատու;cat;кошка");
        game = startGame("en");
        for (String label : new String[] {"C", "A", "T"}) {
            press(label);
        }
        // After the word is found back leaves without asking.
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }

    @Test
    public void changedCategoriesAreReadAgainAfterTheRestartQuestion() {
        GameActivity game = startGame("en");
        game.findViewById(R.id.CategoryLabel).performClick();
        ShadowActivity.IntentForResult categories = shadowOf(game).getNextStartedActivityForResult();
        // Opened from the category label the categories screen gets PARENT "GAMETOP", unlike
        // "GAME" from the level dialog.
        assertEquals("GAMETOP", categories.intent.getStringExtra("PARENT"));

        // The table is changed directly, leaving only category 3 checked before the result comes
        // back.
        setCategories("state", 0, "id <> 3");
        shadowOf(game).receiveResult(categories.intent, Activity.RESULT_OK, null);
        assertEquals("Start a new game?", title(dialog()));
        answer(DialogInterface.BUTTON_POSITIVE);
        // Only category 3 is left to draw from, and its English name is Colors.
        assertEquals("Colors", text(game, R.id.CategoryLabel));
    }

    @Test
    public void gallowsImageChoosesTheStoredDesign() {
        GameActivity game = startGame("en");
        game.findViewById(R.id.HangImageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment chooser = (DialogFragment) game.getSupportFragmentManager().findFragmentByTag("stick_dialog");
        ListView designs = ((AlertDialog) chooser.getDialog()).getListView();
        // With nothing stored the chooser checks the default "style" at position 1; "Wood" is
        // position 0.
        assertEquals(1, designs.getCheckedItemPosition());
        assertEquals("Wood", designs.getItemAtPosition(0));

        designs.performItemClick(designs.getAdapter().getView(0, null, designs), 0, 0);
        assertEquals("wood", prefs.getString("stick_design", ""));
        // The tap stores "wood" and the image turns to hang_wood0 at once.
        assertEquals(R.drawable.hang_wood0, imageRes(game, R.id.HangImageView));
    }

    @Test
    public void turningTheDeviceKeepsTheGame() {
        onlyWord("կատու;cat;кошка");
        prefs.edit().putString("lang", "hy").commit();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        press("ՈՒ");
        press("Բ");
        // A hit on "ու", a miss on Բ and the open restart question must all survive recreate().
        controller.get().findViewById(R.id.StartNewGameBtn).performClick();

        GameActivity game = controller.recreate().get();
        // կատու has four letters and "ու" is the last, shown in lower case.
        assertEquals("_ _ _ ու", mask(game));
        assertEquals(R.drawable.hang_style1, imageRes(game, R.id.HangImageView));
        assertFalse(key("ՈՒ").isEnabled() || key("Բ").isEnabled());
        assertEquals("Սկսե՞լ նոր խաղ", title(dialog()));
        answer(DialogInterface.BUTTON_NEGATIVE);
        press("Կ");
        // After No the same game goes on: Կ fills the first blank.
        assertEquals("Կ _ _ ու", mask(game));
    }

    @Test
    public void gameEventsPlayTheirSounds() {
        onlyWord("կատու;cat;кошка");
        startGame("en");
        // _sp is the helper's SoundPool, read through its shadow to see which raw resources were
        // played.
        ShadowSoundPool sounds = shadowOf(SoundHelper.getInstance(app)._sp);
        assertTrue(sounds.wasResourcePlayed(R.raw.begin));
        press("C");
        assertTrue(sounds.wasResourcePlayed(R.raw.correct));
        press("B");
        // Start plays begin, a hit correct and a miss wrong.
        assertTrue(sounds.wasResourcePlayed(R.raw.wrong));
    }

    @Test
    public void eachLanguageAndLayoutHasItsAlphabet() {
        String[][] alphabets = {
                {"hy", "Ա Բ Գ Դ Ե Զ Է Ը Թ Ժ Ի Լ Խ Ծ Կ Հ Ձ Ղ Ճ Մ Յ Ն Շ Ո Չ Պ Ջ Ռ Ս Վ Տ Ր Ց ՈՒ Փ Ք ԵՎ Օ Ֆ"},
                {"en", "A B C D E F G H I J K L M N O P Q R S T U V W X Y Z"},
                {"ru", "А Б В Г Д Е Ё Ж З И Й К Л М Н О П Р С Т У Ф Х Ц Ч Ш Щ Ъ Ы Ь Э Ю Я"}};
        for (String[] alphabet : alphabets) {
            for (String layout : new String[] {"ayb", "qwerty"}) {
                // The "list" preference picks the layout; one expected string serves both layouts,
                // so each must list its keys in the same alphabet order.
                prefs.edit().putString("list", layout).commit();
                startGame(alphabet[0]);
                StringBuilder labels = new StringBuilder();
                for (Button key : KeyboardFragment.VirtualKeyboardButtons) {
                    labels.append(' ').append(key.getText());
                }
                assertEquals(alphabet[0] + " " + layout, " " + alphabet[1], labels.toString());
            }
        }
    }
}
