/*
 * Drives the options screen, opened with the game screen's gear button, and checks it through
 * App's taps and shown texts. The helper box finds a category's check box by its id, looking first
 * in checkBoxesTID and then in checkBoxesDID. The tests check four things: unchecking keeps at
 * least one box per column, the paid category refuses to check, leaving saves the choices to
 * GamePreferences and the game then draws only from them, and back returns to whichever screen
 * opened options.
 */
package com.dratemex.pid.screens;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.dratemex.pid.App;
import com.dratemex.pid.pidgame.ToDGame;
import com.dratemex.pid.util.GamePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.dratemex.pid.screens.GameToolsTest.game;
import static com.dratemex.pid.screens.TruthOrDareTest.categoryAndLevel0;
import static com.dratemex.pid.screens.TruthOrDareTest.todgame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The options screen. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    /**
     * Callers must be on a screen that shows the gear-style button, such as the game screen from
     * game(); the assertion fails if the tap leads anywhere but OptionsScreen.
     */
    static OptionsScreen options(App app) {
        app.tap(app.button("gear", Button.ButtonStyle.class));
        assertEquals(OptionsScreen.class, app.screen().getClass());
        return (OptionsScreen) app.screen();
    }

    static CheckBox box(OptionsScreen options, int categoryId) {
        // An id missing from checkBoxesTID gives -1, so the lookup falls to the other column; an
        // id in neither list gives -1 there too, and get throws.
        int i = options.checkBoxesTID.indexOf(categoryId);
        return i >= 0 ? options.checkBoxesT.get(i) : options.checkBoxesD.get(options.checkBoxesDID.indexOf(categoryId));
    }

    @Test
    public void eachCategoryHasABoxAndEachColumnKeepsOneChecked() {
        App app = game();
        OptionsScreen options = options(app);
        assertEquals(Arrays.asList(1, 2, 6), options.checkBoxesTID);
        assertEquals(Arrays.asList(3, 4, 5, 7), options.checkBoxesDID);

        app.tap(box(options, 1));
        app.tap(box(options, 2));
        // All three boxes of the column start checked, so these two taps leave only 6 checked.
        assertFalse(box(options, 1).isChecked() || box(options, 2).isChecked());
        // Tapping the last checked box of a column keeps it checked and shows a warning instead.
        app.tap(box(options, 6));
        assertTrue(box(options, 6).isChecked());
        assertTrue(app.texts().contains("1 categories at least!"));
    }

    @Test
    public void thePaidCategoryStaysClosedInTheFreeVersion() {
        App app = game();
        OptionsScreen options = options(app);
        // Category 5 starts unchecked, and a tap opens the full-version dialog rather than
        // checking it.
        assertFalse(box(options, 5).isChecked());
        app.tap(box(options, 5));
        assertFalse(box(options, 5).isChecked());
        assertTrue(app.texts().contains("Only in the full version"));
        // 'Later' dismisses the dialog, and tapping the text 'Dares 21+' meets the same refusal,
        // staying on options.
        app.tap("Later");
        app.tap("Dares 21+");
        assertEquals(OptionsScreen.class, app.screen().getClass());
        assertTrue(app.texts().contains("Only in the full version"));
    }

    @Test
    public void leavingSavesCategoriesAndLimitsAndTheGameDrawsFromThem() {
        App app = game();
        OptionsScreen options = options(app);
        app.tap(box(options, 1));
        app.tap(box(options, 3));
        // the dares' limit comes first, in the left column
        ((SelectBox<?>) app.all(a -> a instanceof SelectBox).get(0)).setSelectedIndex(2);
        // Leaving with back is what stores the choices read below.
        app.back();

        GamePreferences prefs = GamePreferences.instance;
        assertEquals(GameScreen.class, app.screen().getClass());
        // With 1 and 3 unchecked, 2, 6, 4, 7 remain: the first column's ids, then the second's,
        // each in box order.
        assertEquals(Arrays.asList(2, 6, 4, 7), prefs.categories);
        assertEquals(2, prefs.getLimitD());
        // load() rereads the stored preferences, so an unchanged list shows the choices were
        // written, not only held in memory.
        prefs.load();
        assertEquals(Arrays.asList(2, 6, 4, 7), prefs.categories);

        ToDGame todgame = todgame(app);
        // Draws alternate P and D so that both columns' categories are used, and each drawn task's
        // category_id must be one of those saved.
        for (int i = 0; i < 8; i++) {
            todgame.setRandomTask(i % 2 == 0 ? ToDGame.ActionType.P : ToDGame.ActionType.D, false);
            assertTrue(prefs.categories.contains(categoryAndLevel0(todgame.currTaskID)[0]));
            todgame.nextPlayer();
        }

        // A fresh options screen builds its boxes from the saved categories.
        options = options(app);
        assertFalse(box(options, 1).isChecked());
        assertTrue(box(options, 2).isChecked());
    }

    @Test
    public void aCategoryOpensItsListAndBackReturnsToWhereOptionsCameFrom() {
        App app = game();
        options(app);
        // Tapping a category's name, unlike its box, opens that category's ListScreen.
        app.tap("Funny truths");
        assertEquals(ListScreen.class, app.screen().getClass());
        app.back();
        assertEquals(OptionsScreen.class, app.screen().getClass());
        app.back();
        assertEquals(GameScreen.class, app.screen().getClass());

        // Two more backs lead from the game screen to MenuScreen; options opened there with
        // 'Settings' then return to the menu, not to the game.
        app.back();
        app.back();
        assertEquals(MenuScreen.class, app.screen().getClass());
        app.tap("Settings");
        app.back();
        assertEquals(MenuScreen.class, app.screen().getClass());
    }
}
