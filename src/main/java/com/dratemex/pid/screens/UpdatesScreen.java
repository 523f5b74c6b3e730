/*
 * Screen that lists addon categories from the SQLite "category" table. When the host is online and
 * autoOpen is set, the constructor first syncs addons through ParseSync and then grants categories
 * without a dotted SKU. layout builds a scrollable two-column grid whose buttons open DareScreen.
 * createParent rebuilds the return screen by reflection, and dispose closes the database.
 */
package com.dratemex.pid.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.sql.Database;
import com.badlogic.gdx.sql.DatabaseCursor;
import com.badlogic.gdx.sql.DatabaseFactory;
import com.badlogic.gdx.sql.SQLiteGdxException;
import com.badlogic.gdx.utils.Align;
import com.dratemex.pid.core.Constants;
import com.dratemex.pid.core.GameUtils;
import com.dratemex.pid.pidgame.AdHost;
import com.dratemex.pid.pidgame.AssetLoader;
import com.dratemex.pid.pidgame.ParseSync;
import com.dratemex.pid.widgets.StyledButton;
import com.dratemex.pid.widgets.StyledLabel;

import java.util.ArrayList;

public class UpdatesScreen extends BaseScreen {
    public static final String TAG = UpdatesScreen.class.getName();
    /**
     * Passed on to each DareScreen, and its class is instantiated again by reloadScreen when
     * leaving this screen.
     */
    BaseScreen returnScreen;
    Database database;
    /**
     * Cleared and refilled from the SKU column each time the category table is built.
     */
    ArrayList<String> addonIds = new ArrayList<String>();
    Skin uiSkin;
    boolean autoOpen;


    public UpdatesScreen(final Game game,
                         final AdHost platform, BaseScreen returnScreen, boolean autoOpen) {
        super(game, platform);
        this.returnScreen = returnScreen;
        this.autoOpen = autoOpen;
        // Opens database version 1 with no create or upgrade statements. An open failure is only
        // printed.
        database = DatabaseFactory.getNewDatabase(Constants.DATABASE_NAME, 1, null, null);
        database.setupDatabase();
        try {
            database.openOrCreateDatabase();
        } catch (SQLiteGdxException e) {
            e.printStackTrace();
        }
        // Sync runs before the gift check so categories fetched now are granted in the same pass.
        if (platform.isOnline() && autoOpen) {
            syncAddons(database);
            showGiftMessage();
        }
    }

    @Override
    public final Screen createParent() {
        return reloadScreen();
    }

    /**
     * Column layout is 0 id, 1 name, 2 localized name, 3 info, 4 SKU. A category whose SKU has no
     * dot is granted only once: its name flag is set, its id is added and saved, and its localized
     * name joins the message. Two grants read "A; B; ".
     */
    private void showGiftMessage() {
        DatabaseCursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM category");
        } catch (SQLiteGdxException e) {
            e.printStackTrace();
        }
        String grantedNames = "";
        int count = 0;
        while (cursor.next()) {
            int id = cursor.getInt(0);
            final String name = cursor.getString(1);
            String localizedName = cursor.getString(2);

            final String sku = cursor.getString(4);
            // Categories without a dotted link are granted once and remembered by name
            if (sku != null && !GameUtils.isPaidSku(sku)) {
                if (!settings.getBooleanFlag(name)) {
                    settings.setFlag(name);
                    settings.categoryIds.add(id);
                    settings.saveCategories();
                    grantedNames+= localizedName + "; ";
                    count++;
                }
            }
        }
        cursor.close();
        if (count!=0) {
            platform.showMessage(translator.translate("Gift for addons") + grantedNames);
        }
    }

    /**
     * Fetches sync.tableName first, then the table for each name in sync.categoryNames. The
     * message reports only the added count, so if 3 rows were updated and none added it still
     * appears and ends in 0. Both counters are reset afterwards.
     */
    private void syncAddons(Database database) {
        platform.showMessage(translator.translate("Wait addons"));
        ParseSync sync = new ParseSync(platform, database);
        sync.fetchTable(sync.tableName);
        for (String categoryName : sync.categoryNames) {
            sync.fetchTable(categoryName);
        }
        if (sync.updatedCount > 0 || sync.addedCount > 0) {
            sync.platform.showMessage(translator.translate("Congratulation add") + sync.addedCount);
            sync.addedCount = 0;
            sync.updatedCount = 0;
        }
        ParseSync.noop();
    }


    @Override
    public void resume() {
    }

    /**
     * The scroll area height is getFreeRatio times the screen height. A ratio of 0.9 gives 432 of
     * 480. The stage is cleared first so repeated layouts do not stack actors, and the return
     * button is added last so it sits above the stack and gets touches first.
     */
    @Override
    protected final void layout() {
        skin = AssetLoader.pidSkin;
        uiSkin = AssetLoader.uiSkin;
        Table background = buildBackground();
        Table table = buildCategoryTable();
        Table scrollPane = new Table();
        final ScrollPane scroll = new ScrollPane(table, uiSkin);
        scroll.setFadeScrollBars(true);
        scrollPane.add(scroll).top().fill().expand()
                .width(Constants.SCREEN_WIDTH).height(GameUtils.getFreeRatio(platform) * Constants.SCREEN_HEIGHT);
        stage.clear();
        Stack stack = new Stack();
        stage.addActor(stack);
        stack.setSize(Constants.SCREEN_WIDTH, Constants.SCREEN_HEIGHT);
        stack.add(background);
        stack.add(scrollPane);
        stage.addActor(returnButton);
    }

    /**
     * Rows with a null SKU are skipped. The hint label spans both columns. Every second entry ends
     * a row, so odd entries go in the left column and even entries in the right.
     */
    private Table buildCategoryTable() {
        Table table = new Table();
        addonIds.clear();
        DatabaseCursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM category");
        } catch (SQLiteGdxException e) {
            e.printStackTrace();
        }
        Label label = new StyledLabel(translator.translate("Updates hint"), uiSkin);
        label.setWrap(true);
        label.setAlignment(Align.center);
        table.add(label).width(Constants.SCREEN_WIDTH - 40).colspan(2).pad(5).row();

        int count = 0;
        while (cursor.next()) {
            final String sku = cursor.getString(4);
            if (sku != null) {
                addonIds.add(sku);
                Table innerTable = new Table();
                final int id = cursor.getInt(0);
                final String name = cursor.getString(1);
                String localizedName = cursor.getString(2);
                final String info = cursor.getString(3);
                String translatedCategory = "default";

                // Uses the skin region named after the category when one exists, and "default"
                // otherwise.
                if (skin.has(name, TextureRegion.class)) {
                    translatedCategory = name;
                }

                innerTable.add(new Image(skin, translatedCategory)).width(120).height(120).row();
                // Categories without a dot in the SKU are always unlocked. Dotted ones depend on
                // the flag stored under the category name.
                boolean unlocked = true;
                if (GameUtils.isPaidSku(sku)) {
                    addonIds.add(sku);
                    unlocked = settings.getBooleanFlag(name);
                }
                final boolean finalUnlocked = unlocked;
                StyledButton button = new StyledButton(localizedName, uiSkin);
                final BaseScreen screen = this;
                button.addListener(new ChangeListener() {
                    @Override
                    public final void changed(ChangeEvent event, Actor actor) {
                        if (GameUtils.isPaidSku(sku)) {
                            game.setScreen(new DareScreen(game, platform, name, info, finalUnlocked, screen, returnScreen, sku, id), transition);
                        } else {
                            game.setScreen(new DareScreen(game, platform, name, info, true, screen, returnScreen, sku, id), transition);
                        }
                    }
                });
                innerTable.add(button).width(380).height(60).pad(5).row();
                count++;
                if (count % 2 == 0) {
                    table.add(innerTable).row();
                } else {
                    table.add(innerTable);
                }
            }
        }
        cursor.close();
        // An empty list shows a single "Updates not found" label instead.
        if (count == 0) {
            table.add(new StyledLabel(translator.translate("Updates not found"), uiSkin)).pad(20);
        }
        return table;
    }

    /**
     * Builds a fresh screen of the same class as returnScreen through its (Game, AdHost)
     * constructor. If that fails, it prints the stack trace and returns null.
     */
    private BaseScreen reloadScreen() {
        Object instance = null;
        try {
            instance = Class.forName(returnScreen.getClass().getName()).getDeclaredConstructor(Game.class, AdHost.class).newInstance(game, platform);
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaseScreen screen = (BaseScreen) instance;
        System.out.println(returnScreen.getClass().getName());
        return screen;
    }

    /**
     * Detaches the input processor and closes the database. The database field is then set to
     * null.
     */
    @Override
    public void dispose() {
        super.dispose();
        Gdx.input.setInputProcessor(null);
        try {
            database.closeDatabase();
        } catch (SQLiteGdxException e) {
            e.printStackTrace();
        }
        database = null;
        Gdx.app.log("DatabaseTest", "dispose");
    }
}
