/*
 * Builds the options screen where the player picks the active truth and dare categories, sets two
 * limit choices, chooses levels and language, and reaches purchase actions. The constructor opens
 * the category database. show() builds the stage from database rows and then applies saved
 * preferences onto the widgets it created. hide() writes widget states back to GamePreferences
 * before closing the database. Category checkboxes live in parallel lists of widgets and category
 * ids, one pair for truth and one for dare, which loading and saving walk by index. Locked paid
 * categories and the fifth level open a shared purchase dialog instead of changing state.
 */
package com.dratemex.pid.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.sql.Database;
import com.badlogic.gdx.sql.DatabaseCursor;
import com.badlogic.gdx.sql.DatabaseFactory;
import com.badlogic.gdx.sql.SQLiteGdxException;
import com.dratemex.pid.controls.Alert;
import com.dratemex.pid.controls.MyButton;
import com.dratemex.pid.controls.MyCheckBox;
import com.dratemex.pid.controls.MyImage;
import com.dratemex.pid.controls.MyLabel;
import com.dratemex.pid.controls.MySelectBox;
import com.dratemex.pid.controls.MyTextButton;
import com.dratemex.pid.controls.SimpleDialog2;
import com.dratemex.pid.pidgame.ActionResolver;
import com.dratemex.pid.pidgame.Assets;
import com.dratemex.pid.util.Const;
import com.dratemex.pid.util.GamePreferences;
import com.dratemex.pid.util.Tools;

import java.util.ArrayList;

public class OptionsScreen extends AbstractGameScreen {
    public static final String TAG = OptionsScreen.class.getName();

    /**
     * Created in buildLimits in both orientations, because saveSettings and loadSettings read them
     * even when the layout does not show them.
     */
    private SelectBox selLimitD;
    private SelectBox selLimitP;
    private Skin skinPiD;
    private Skin skinLibgdx;
    /**
     * Ids of paid categories shown while the full version is not owned; loadSettings forces these
     * boxes unchecked even if their ids were saved.
     */
    ArrayList<Integer> checkBoxesClosed = new ArrayList<>();
    GamePreferences prefs = GamePreferences.instance;
    /**
     * One purchase dialog shared by locked checkboxes, locked category buttons and the locked
     * fifth level button; its window is added to the stage in rebuildStage.
     */
    SimpleDialog2 dialogAboutFull = new SimpleDialog2();
    boolean isSettingChanged = false;

    /**
     * Decides which screen getPrevScreen rebuilds, and is handed on to ListScreen so that screen
     * can return along the same path.
     */
    AbstractGameScreen prevScreen;
    final String errMsg;
    Database dbHandler;
    /**
     * Index i of checkBoxesT matches index i of checkBoxesTID, and likewise for the dare pair;
     * both are appended together in buildCheckBox, and saveSettings and loadSettings rely on that
     * pairing.
     */
    ArrayList<CheckBox> checkBoxesT, checkBoxesD;
    ArrayList<Integer> checkBoxesTID, checkBoxesDID;
    /**
     * Side length of checkboxes and purchase icons: 40 in album orientation, 80 otherwise; it also
     * drives the category button sizes.
     */
    int boxSize;
    Slider sliderTruth;
    Slider sliderDare;

    public OptionsScreen(DirectedGame game, ActionResolver actionResolver, AbstractGameScreen prevScreen) {
        super(game, actionResolver);
        this.actionResolver = actionResolver;
        this.prevScreen = prevScreen;
        errMsg = "1 " + lang.getStr("categories at least!");
        // A failure to open is only printed, so later queries in setCategoriesFromDB run on the
        // unopened handle and their exceptions are caught there.
        dbHandler = DatabaseFactory.getNewDatabase(Const.DATABASE_NAME, 1, null, null);
        dbHandler.setupDatabase();
        try {
            dbHandler.openOrCreateDatabase();
        } catch (SQLiteGdxException e) {
            e.printStackTrace();
        }
        checkBoxesT = new ArrayList<CheckBox>();
        checkBoxesTID = new ArrayList<Integer>();
        checkBoxesD = new ArrayList<CheckBox>();
        checkBoxesDID = new ArrayList<Integer>();
        boxSize = (Tools.isAlbum()) ? 40 : 80;
    }

    /**
     * Order matters: rebuildStage creates the checkboxes and select boxes that loadSettings then
     * sets from the saved preferences.
     */
    @Override
    public void show() {
        rebuildStage();
        loadSettings();
    }

    /**
     * Settings are read from the widgets before dispose closes the database and drops the stage.
     */
    @Override
    public void hide() {
        saveSettings();
        dispose();
    }

    /**
     * Builds a fresh screen rather than returning the stored one: a new GameScreen if the options
     * were opened from a game, otherwise a new MenuScreen.
     */
    @Override
    public Screen getPrevScreen() {
        return (prevScreen instanceof GameScreen) ? new GameScreen(game, actionResolver) : new MenuScreen(game, actionResolver);
    }

    @Override
    protected void rebuildStage() {
        skinPiD = Assets.skinPiD;
        skinLibgdx = Assets.skinLibgdx;

        // build all layers
        Table layerBackground = buildBackgroundLayer();
        // Used in both orientations; the method branches internally on Tools.isAlbum().
        Table layerCategories = buildCategoriesLayerAlbum();

        // assemble stage
        stage.clear();

        Stack stack = new Stack();

        stage.addActor(stack);
        stack.setSize(Const.WIDTH, Const.HEIGHT);
        stack.add(layerBackground);
        stack.add(layerCategories);

        // Alert and purchase dialog windows are added after the stacked layers so they draw above
        // the category content.
        stage.addActor( Alert.getWnd("", skinLibgdx) );

        stage.addActor( dialogAboutFull.getWnd(lang.getStr("Only pro"), skinLibgdx,
                                               lang.getStr("Later"), "        ОК       ", false) );
        // btn1 only closes the dialog; btn2 starts a purchase through Tools.buy and then closes
        // it.
        dialogAboutFull.btn1.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                dialogAboutFull.hide();
            }
        });
        dialogAboutFull.btn2.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                Tools.buy();
                dialogAboutFull.hide();
            }
        });

        // Added last so the return button sits above every other actor.
        stage.addActor( returnBut );
    }

    @Override
    public void dispose() {
        super.dispose();
        // Clears input so the disposed stage no longer receives events before the next screen sets
        // its own processor.
        Gdx.input.setInputProcessor(null);
        try {
            dbHandler.closeDatabase();
        } catch (SQLiteGdxException e) {
            e.printStackTrace();
        }
        // Nulled after closing, so a second dispose would throw on the null handle rather than
        // close twice.
        dbHandler = null;
        Gdx.app.log("DatabaseTest", "dispose");
    }

    /**
     * Returns true when at least one box in the given column is checked; buildCheckBox uses it to
     * stop the last box in a column from being cleared.
     */
    private boolean isValidCheckBoxes(ArrayList<CheckBox> boxes) {
        int count = 0;
        for (CheckBox ch : boxes) {
            if (ch.isChecked()) count++;
        }
        return (count < 1) ? false : true;
    }

    /**
     * Left holds dare categories and right holds truth categories. In album mode they become two
     * half-width scroll panes side by side; otherwise they are stacked under the purchase,
     * language and level sections in one vertically scrolling table.
     */
    private Table buildCategoriesLayerAlbum() {
        Table layer = new Table();

        Table right = new Table().right().top().padBottom(-5);
        Table left = new Table().left().top().padBottom(-5);
        left.add(new MyLabel(lang.getStr("Dare"), skinPiD, "medium", Color.WHITE)).colspan(2).padBottom(10);
        right.add(new MyLabel(lang.getStr("True"), skinPiD, "medium", Color.WHITE)).colspan(2).padBottom(10);

        // Fills both columns with one checkbox and one category button per database row before
        // buildLimits appends the limit controls below them.
        setCategoriesFromDB(right, left);

        buildLimits(right, left);

        if (Tools.isAlbum()) {
            ScrollPane scrollerLeft = new ScrollPane(left, skinLibgdx);
            ScrollPane scrollerRight = new ScrollPane(right, skinLibgdx);
            scrollerLeft.setFadeScrollBars(true);
            scrollerRight.setFadeScrollBars(true);
            //TODO вынести проверку isFullVersion() внутрь метода buildPurchaseButtonsAlbum
            if (!prefs.isFullVersion()) buildPurchaseButtonsAlbum(layer);
            // Each pane is half the screen wide and as tall as the screen fraction left free by
            // the ad area.
            layer.add(scrollerLeft).padBottom(20).top().fill().expand()
                    .width(Const.WIDTH/2.0F).height(Tools.getScreenPercentWithoutAd(actionResolver)*Const.HEIGHT);
            layer.add(scrollerRight).padBottom(20).top().fill().expand()
                    .width(Const.WIDTH/2.0F).height(Tools.getScreenPercentWithoutAd(actionResolver)*Const.HEIGHT);
        } else {
            Image separator1 = new Image(skinPiD, "separator");
            Image separator2 = new Image(skinPiD, "separator");
            Image separator3 = new Image(skinPiD, "separator");

            Table content = new Table();
            //TODO вынести проверку isFullVersion() внутрь метода buildPurchaseButtonsPortrait
            if (!prefs.isFullVersion()) {
                // Purchase buttons and their separator are shown only while the full version is
                // not owned.
                buildPurchaseButtonsPortrait(content);
                content.add(separator1).colspan(2).pad(20).row();
            }

            addLanguagesMenuItem(separator2, content);
            addLevelsMenuItem(separator3, content);

            // Dare column first, then truth column, each spanning the two content columns.
            content.add(left).colspan(2).row();
            content.add(right).colspan(2);

            ScrollPane scroller = new ScrollPane(content, skinLibgdx);
            // Only vertical scrolling, so the full-width content cannot be dragged sideways.
            scroller.setScrollingDisabled(true, false);
            layer.add(scroller).top().fill().expand()
                    .width(Const.WIDTH).height(Tools.getScreenPercentWithoutAd(actionResolver) * Const.HEIGHT);
        }

        if (debugEnabled) layer.debug();

        return layer;
    }

    private void addLimitsMenuItem(Image separator, Table content) {
        Label labelDesc = new MyLabel("Сколько раз подряд можно выбирать?", skinLibgdx);
        labelDesc.setWrap(true);
        MyLabel lTruth = new MyLabel(lang.getStr("True"), skinLibgdx);
        MyLabel lDare = new MyLabel(lang.getStr("Dare"), skinLibgdx);

        content.add(labelDesc).colspan(2).width(400);
        content.row();
        content.add(lTruth);

        sliderTruth = new Slider(0, 5, 1, false, skinPiD);
        sliderDare = new Slider(0, 5, 1, false, skinPiD);

        sliderTruth.setAnimateDuration(.3f);
        sliderTruth.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("UITest", "slider: " + sliderTruth.getValue());
            }
        });
        content.add(sliderTruth);
        content.row();
        content.add(lDare);

        sliderDare.setAnimateDuration(.3f);
        sliderDare.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Gdx.app.log("UITest", "slider: " + sliderDare.getValue());
            }
        });
        content.add(sliderDare);
        content.row();

        content.add(separator).colspan(2);
        content.row();
    }

    /**
     * Five level toggles under five labels from Const.levels, which therefore needs at least five
     * entries. Changes are written straight to prefs through setLevel rather than in saveSettings.
     */
    private void addLevelsMenuItem(Image separator, Table content) {
        // Labels and buttons on one table
        ButtonGroup buttonGroup = new ButtonGroup();
        final Button[] buttonsLevels = new MyButton[]{new MyButton(skinPiD, "left"), new MyButton(skinPiD, "center"),
                new MyButton(skinPiD, "center"), new MyButton(skinPiD, "center"),
                new MyButton(skinPiD, "right")};

        Table levelLabelsSubtable = new Table();
        for (int i = 0; i < buttonsLevels.length; i++) {
            MyLabel labelAge = new MyLabel(Const.levels[i], skinPiD, "medium", Color.WHITE);
            levelLabelsSubtable.add(labelAge).center().width(80).padTop(20);
        }
        Table levelButtonsSubtable = new Table();
        // With the full version up to all five levels may be on at once; without it the group
        // holds four buttons with a cap of four.
        int max = prefs.isFullVersion() ? 5 : 4;
        // Min count 1 stops the group from letting the player clear the last checked level.
        buttonGroup.setMaxCheckCount(max);
        buttonGroup.setMinCheckCount(1);
        buttonGroup.uncheckAll();

        for (int i = 0; i < buttonsLevels.length; i++) {
            // The fifth level joins the group only with the full version; otherwise it stays
            // outside so its listener can reject it on its own.
            if (i != 4 || prefs.isFullVersion()) buttonGroup.add(buttonsLevels[i]);
            buttonsLevels[i].setChecked(prefs.isLevel(i));
            final int ind = i;
            buttonsLevels[i].addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent changeEvent, Actor actor) {
                    // A change on the locked fifth button is undone and the purchase dialog opens;
                    // every other change is stored as the level's new state.
                    if (ind != 4 || prefs.isFullVersion()) {
                        prefs.setLevel(ind, buttonsLevels[ind].isChecked());
                    } else {
                        buttonsLevels[ind].setChecked(false);
                        dialogAboutFull.show();
                    }
                }
            });
            levelButtonsSubtable.add(buttonsLevels[i]).width(80).height(80);
        }
        // When button 0 joined the group with min count 1 it became checked as the only member and
        // could not be cleared. Applying its saved state again, after the others are set, lets it
        // take its stored value.
        buttonsLevels[0].setChecked(prefs.isLevel(0));

        content.add(levelLabelsSubtable).colspan(2).row();
        content.add(levelButtonsSubtable).colspan(2).row();

        content.add(separator).colspan(2).pad(20).row();
    }

    /**
     * Shows the current locale's flag drawable; tapping it opens LanguagesScreen with this screen
     * as the one to return to.
     */
    private void addLanguagesMenuItem(Image separator, Table content) {
        // Localization
        Label labelLang = new MyLabel("Language", skinPiD, "medium", Color.WHITE);
        Image imageLang = new MyImage(skinPiD, prefs.getLocale());
        final AbstractGameScreen screen = this;
        imageLang.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.setScreen(new LanguagesScreen(game, actionResolver, screen), transition);
            }
        });
        content.add(labelLang);
        content.add(imageLang).height(80).width(80).pad(20).row();
        content.add(separator).colspan(2).pad(20).row();
    }

    /**
     * Album layout: buy and restore text buttons side by side in a row spanning both columns above
     * the category panes.
     */
    private void buildPurchaseButtonsAlbum(Table layer) {
        MyTextButton textButtonBuyPro = new MyTextButton(lang.getStr("Get full version"), skinLibgdx, "default", false, skinPiD.getFont("medium"));
        textButtonBuyPro.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                //request to purchase Pro;
                Tools.buy();
            }
        });
        MyTextButton textButtonRestorePro = new MyTextButton(lang.getStr("Restore"), skinLibgdx, "default", false, skinPiD.getFont("medium"));
        textButtonRestorePro.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Tools.restore();
            }
        });
        Table subtable = new Table();
        subtable.add(textButtonBuyPro).pad(1);
        subtable.add(textButtonRestorePro).pad(1);

        layer.add(subtable).colspan(2);
        layer.row();
    }

    /**
     * Portrait layout: buy and restore each on its own row with an icon of boxSize and a 320-wide
     * button.
     */
    private void buildPurchaseButtonsPortrait(Table layer) {
        Image imageBuy = new Image(skinPiD, "purchase");
        MyTextButton textButtonBuyPro = new MyTextButton(lang.getStr("Get full version"), skinPiD, "category", true,
                                                               skinPiD.getFont("medium"), skinPiD.getColor("text_color"));
        textButtonBuyPro.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                //request to purchase Pro;
                Tools.buy();
            }
        });
        Image imageRestore = new Image(skinPiD, "restore");
        MyTextButton textButtonRestorePro = new MyTextButton(lang.getStr("Restore"), skinPiD, "category", true,
                                                                skinPiD.getFont("medium"), skinPiD.getColor("text_color"));
        textButtonRestorePro.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Tools.restore();
            }
        });
        Table subtable = new Table();
        subtable.add(imageBuy).size(boxSize, boxSize);
        subtable.add(textButtonBuyPro).height(boxSize).width(320).padTop(5).row();
        subtable.add(imageRestore).size(boxSize, boxSize);
        subtable.add(textButtonRestorePro).height(boxSize).width(320).padTop(5).row();

        layer.add(subtable).colspan(2);
        layer.row();
    }

    /**
     * A category counts as a dare when its name contains the substring "dares"; everything else
     * goes to the truth column.
     */
    boolean isDares(String catName) {
        return (catName.indexOf("dares") != -1) ? true : false;
    }

    /**
     * Walks each category row, places it in the dare or truth column by name, and adds its
     * checkbox and button. SQL errors are printed and leave the columns partly filled.
     */
    private void setCategoriesFromDB(Table right, Table left) {
        DatabaseCursor cursor = null;

        try {
            // Keeps categories that own at least one text row, plus any whose name contains "user"
            // even when empty. Column 0 is id, 1 name, 2 localized name and 4 sku.
            cursor = dbHandler.rawQuery("SELECT category.*, (SELECT COUNT(*) FROM text WHERE text.category_id = category.id) AS amount FROM category where amount > 0 or name like '%user%'");
            ArrayList<CheckBox> checkBoxes;
            ArrayList<Integer> checkBoxesID;
            while (cursor.next()) {
                int padding = 5;
                String catName = cursor.getString(1);  //name
                int catID = cursor.getInt(0);
                String name_loc = null;
                String sku = null;

                // Localized names and skus are read only when the database was remade for the
                // current locale; otherwise both stay null and no row is skipped.
                if (prefs.isDatabaseRemake(prefs.getLocale())) {
                    name_loc = cursor.getString(2);  //name_loc
                    sku = cursor.getString(4);  //sku
                    // skip categories that are not inserted yet
                    if (sku != null) {
                        // A row with a sku is skipped until it is marked inserted: paid skus are
                        // looked up by sku, others by category name. Rows without a sku are never
                        // skipped here.
                        if (Tools.isPaidSKU(sku) ? !prefs.isInserted(sku) : !prefs.isInserted(catName)) continue;
                    }
                }

                Table table;
                if (isDares(catName)) {
                    checkBoxes = checkBoxesD;
                    checkBoxesID = checkBoxesDID;
                    table = left;
                } else {
                    checkBoxes = checkBoxesT;
                    checkBoxesID = checkBoxesTID;
                    table = right;
                }
                // The row padding is applied before the checkbox and button are added, so each
                // category gets its own padded row.
                table.row().padBottom(padding);
                table.padBottom(80);

                CheckBox checkBox = buildCheckBox(cursor, catName, checkBoxes, checkBoxesID);
                table.add(checkBox).size(boxSize, boxSize);
                buildTextButtons(table, catName, name_loc, sku, catID);
            }
        } catch (SQLiteGdxException e) {
            e.printStackTrace();
        }
        // Closed after the loop and after a caught SQL error alike, so the cursor is released
        // either way.
        if (cursor != null) cursor.close();
    }

    /**
     * Registers the box and its category id in the column's parallel lists. Paid categories stay
     * locked without the full version: clicking opens the purchase dialog and leaves the box
     * unchecked.
     */
    private CheckBox buildCheckBox(DatabaseCursor cursor, final String catName, final ArrayList<CheckBox> checkBoxes,
                                                                     final ArrayList<Integer> checkBoxesID) {
        final CheckBox checkBox = new MyCheckBox("", (Tools.isAlbum())? skinLibgdx : skinPiD);

        checkBoxes.add(checkBox);
        checkBoxesID.add(cursor.getInt(0));
        // Fixed when the box is built, so buying the full version takes effect only after the
        // screen is rebuilt.
        final boolean blockedSexualCategory = (Tools.isPaid(catName) && !prefs.isFullVersion());

        if (blockedSexualCategory) checkBoxesClosed.add(cursor.getInt(0));

        // The button's own click handling has already toggled the box when this runs, so isChecked
        // is the new state. Example: if truth category A is the only one checked and is clicked,
        // the column count drops to 0, A is checked again and the alert shows errMsg.
        checkBox.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (blockedSexualCategory) {
                    dialogAboutFull.show();
                    checkBox.setChecked(false);
                } else {
                    isSettingChanged = true;
                    if (!isValidCheckBoxes(checkBoxes)) {
                        checkBox.setChecked(checkBox.isChecked() ? false : true);
                        Alert.show(errMsg);
                    }
                }
            }
        });

        return checkBox;
    }

    /**
     * User categories, whose names contain "user", get the red style and a "+ " prefix. The label
     * is the localized name from the database, or the lang lookup of the raw name when that is
     * null or empty.
     */
    private void buildTextButtons(Table table, final String catName, String name_loc, final String sku, final int catID) {
        float tmpWidth;
        final MyTextButton tb;
        String styleName = catName.contains("user") ? "red" : "default";

        String labelText = (name_loc == null || name_loc.equals("")) ? lang.getStr(catName) : name_loc;
        if (catName.contains("user")) labelText = "+ " + labelText;

        if (Tools.isAlbum()) {
            tb = new MyTextButton(labelText, skinLibgdx, styleName, true,
                                                                   skinPiD.getFont("medium"), styleName.equals("red") ? Color.RED : Color.WHITE);
        } else {
            tb = new MyTextButton(labelText, skinPiD, "category", true, skinPiD.getFont("medium"), skinPiD.getColor("text_color"));
        }

        final AbstractGameScreen screen = this;
        tb.addListener(new ChangeListener() {
                           @Override
                           public void changed(ChangeEvent event, Actor actor) {
                               // Paid categories without the full version open the purchase
                               // dialog; otherwise ListScreen opens for the category with its sku
                               // and id, this screen and prevScreen.
                               if (Tools.isPaid(catName) && !prefs.isFullVersion())
                                   dialogAboutFull.show();
                               else
                                   game.setScreen(new ListScreen(game, actionResolver, catName, null, true, screen, prevScreen, sku, catID), transition);
                           }
                       });
        // Album example: with boxSize 40 the button is Const.WIDTH/2 - 80 wide and 56 high,
        // leaving room for the checkbox; portrait uses a fixed 320 by boxSize.
        tmpWidth = (Tools.isAlbum()) ? Const.WIDTH/2.0F : Const.WIDTH;
        if (Tools.isAlbum())
            table.add(tb).height(1.4F * boxSize).width(tmpWidth - boxSize * 2).left();
        else
            table.add(tb).height(boxSize).width(320).left();

        table.row();
    }

    /**
     * Both select boxes take their options from Const.limits and only report changes to analytics;
     * the chosen index is stored in saveSettings.
     */
    private void buildLimits(Table right, Table left) {
        selLimitD = new MySelectBox(Const.limits, skinLibgdx, "white-black");
        selLimitD.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                actionResolver.sendAnalytics(TAG, "change limit1");
            }
        });
        selLimitP = new MySelectBox(Const.limits, skinLibgdx, "white-black");
        selLimitP.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                actionResolver.sendAnalytics(TAG, "change limit2");
            }
        });
        // Placed in the layout only in album mode, but created in both so load and save can use
        // them.
        if (Tools.isAlbum()) {
            left.add(selLimitD).width(boxSize);
            right.add(selLimitP).width(boxSize);
            left.add(new MyLabel(lang.getStr("Limits"), skinPiD, "medium", Color.RED)).left();
            right.add(new MyLabel(lang.getStr("Limits"), skinPiD, "medium", Color.RED)).left();
        }
    }

    /**
     * Rebuilds the saved category list from scratch: checked truth ids first, then checked dare
     * ids. Then the two limit indexes are stored and prefs is saved.
     */
    private void saveSettings(){
        prefs.categories.clear();
        for(int i=0; i<checkBoxesTID.size(); i++) {
            if(checkBoxesT.get(i).isChecked()) prefs.categories.add(checkBoxesTID.get(i));
        }
        for(int i=0; i<checkBoxesDID.size(); i++) {
            if (checkBoxesD.get(i).isChecked()) prefs.categories.add(checkBoxesDID.get(i));
        }
        prefs.setLimitD( selLimitD.getSelectedIndex() );
        prefs.setLimitP( selLimitP.getSelectedIndex() );

        prefs.save();
    }

    /**
     * Reloads prefs, then checks each box whose id is in the saved list. Example: saved ids 3 and
     * 7, with 7 in checkBoxesClosed, leaves box 3 checked and box 7 unchecked. Boxes whose ids are
     * not saved are left as they were built.
     */
    private void loadSettings() {
        prefs.load();
        boolean checkFreeOnly;
        for(int id: prefs.categories) {
            checkFreeOnly = (!checkBoxesClosed.contains(id)) ? true : false;
            for (int i = 0; i < checkBoxesTID.size(); i++) {
                if (id == checkBoxesTID.get(i)) checkBoxesT.get(i).setChecked(checkFreeOnly);
            }
            for (int i = 0; i < checkBoxesDID.size(); i++) {
                if (id == checkBoxesDID.get(i)) checkBoxesD.get(i).setChecked(checkFreeOnly);
            }
        }
        // Restores the select boxes by index, so the saved values refer to positions in
        // Const.limits.
        selLimitD.setSelectedIndex( prefs.getLimitD() );
        selLimitP.setSelectedIndex( prefs.getLimitP() );
    }
}
