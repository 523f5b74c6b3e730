/*
 * Runs the main truth-or-dare play screen. It shows a task for the current partner player, lets
 * players toggle age levels, share or replace a task, and presents purchase and ad-unlock offers.
 * The constructor wires a TaskDealer and opens its database, then restores the saved players, game
 * type and partner index. show() clamps that index and rebuilds the stage in layout(). The Dare
 * and Truth listeners branch on the shared uiState field: they either ask taskManager to fill
 * taskText, or act as the buttons of an ad offer. OK slides the controls back and advances to the
 * next player through pickNextTask. pause() writes the partner index and game type under the keys
 * the constructor reads back.
 */
package com.dratemex.pid.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.sql.DatabaseFactory;
import com.badlogic.gdx.sql.SQLiteGdxException;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.dratemex.pid.core.Constants;
import com.dratemex.pid.core.GameUtils;
import com.dratemex.pid.core.Settings;
import com.dratemex.pid.core.StartupHelper;
import com.dratemex.pid.core.Types;
import com.dratemex.pid.pidgame.AdHost;
import com.dratemex.pid.pidgame.Assets;
import com.dratemex.pid.pidgame.GameDatabase;
import com.dratemex.pid.pidgame.ScoreTracker;
import com.dratemex.pid.pidgame.TaskDealer;
import com.dratemex.pid.pidgame.TextDatabase;
import com.dratemex.pid.widgets.DialogWindow;
import com.dratemex.pid.widgets.MessageBox;
import com.dratemex.pid.widgets.StyledButton;
import com.dratemex.pid.widgets.StyledLabel;

import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

import static com.dratemex.pid.core.Constants.BASE_HEIGHT;
import static com.dratemex.pid.core.Constants.SCREEN_HEIGHT;
import static com.dratemex.pid.core.Constants.SCREEN_WIDTH;

public class TaskScreen extends BaseScreen implements Observer {

    /**
     * Used as the category for every platform.logEvent call on this screen.
     */
    static final String TAG = TaskScreen.class.getName();
    /**
     * Holds the current task inside taskScroll; it is filled by taskManager.showChoice and, in the
     * offer states, by applyUiState.
     */
    public Label taskText;
    /**
     * Addresses the current partner player between tasks; listeners hide it while a task is shown
     * and show it again after OK.
     */
    public Label promptLabel;
    public boolean offerShown = true;
    ButtonGroup levelGroup;
    private StyledButton dareButton;
    ScrollPane taskScroll;
    private StyledButton trueButton;
    StyledButton offerButton;
    StyledButton inGameOfferButton;
    Button optionsButton;
    private Button refreshButton;
    private Button thumbDownButton;
    /**
     * progress is the value the bar is animated to in render, moving toward progressTarget, the
     * unlocked percentage computed by recalcProgress.
     */
    float progress = 1;
    float progressTarget = 90;
    Table actionBar = new Table();
    DialogWindow fullOfferDialog = new DialogWindow();
    DialogWindow changeTaskDialog = new DialogWindow();
    DialogWindow removeTaskDialog = new DialogWindow();
    boolean needsLayout = true;
    TaskDealer taskManager;
    GameDatabase levelDatabase = GameDatabase.instance;
    ScoreTracker scoreTracker = new ScoreTracker();
    /**
     * Set by the Dare button in the IN_GAME_UNLOCK state just before a video ad starts; update()
     * reads and clears it to decide where its message goes.
     */
    boolean unlockPending = false;
    /**
     * Lowered once per second by the timer scheduled in layout, so the button counts 05:00 down to
     * 00:00 and is hidden on the tick after that.
     */
    int offerCountdown = 300; // 5 минут на покупку скидочного предложения

    private StyledButton okButton;
    /**
     * Attached to inGameOfferButton; starts a rewarded video ad from the top of the screen.
     */
    ChangeListener unlockListener = new ChangeListener() {
        @Override
        public void changed(ChangeEvent event, Actor actor) {
            platform.logEvent(TAG, "VideoAds UnlockTasks (top)");
            platform.showVideoAd();
        }
    };
    /**
     * Attached to fullOfferButton; starts the full-version purchase.
     */
    ChangeListener proListener = new ChangeListener() {
        @Override
        public void changed(ChangeEvent event, Actor actor) {
            platform.logEvent(TAG, "get pro (top)");
            GameUtils.purchaseFull();
        }
    };
    private Button[] inGameOfferButtons;
    StyledButton fullOfferButton;
    private Button[] fullOfferButtons;
    private Skin buttonSkin;
    private Skin labelSkin;
    /**
     * Remembers whether the last shown task was a dare or a truth, so the refresh and remove
     * dialogs draw a replacement of the same kind.
     */
    int currentMode;
    StyledLabel unlockedLabel;
    ProgressBar progressBar;
    /**
     * Zero at start, so the first render after a reset takes a progress step at once.
     */
    long lastProgressNanos;
    /**
     * Kept as float so the percentage division in recalcProgress is floating-point rather than
     * integer.
     */
    float unlockedCount;
    float totalCount;
    /**
     * Holds one of the UiState constants; the Dare and Truth listeners read it to decide what a
     * click means.
     */
    int uiState = UiState.STANDARD;
    /**
     * In STANDARD it shows a dare. In the two offer states it starts a video ad instead and slides
     * the choice buttons out so taskText becomes visible.
     */
    private ChangeListener dareListener = new ChangeListener() {
        @Override
        public void changed(ChangeEvent event, Actor actor) {
            switch (uiState) {
                case UiState.STANDARD:
                    taskManager.showChoice(taskText, TaskDealer.Choice.DARE, false);
                    // Scroll bars stay visible while a task is on screen; okListener turns fading
                    // back on.
                    taskScroll.setFadeScrollBars(false);
                    currentMode = TaskDealer.Choice.DARE;
                    // Closes any open confirm dialog so it cannot act on the previous task.
                    hideDialogs();
                    break;
                case UiState.AD_FREE:
                    platform.logEvent(TAG, "VideoAds HideAds");
                    platform.showVideoAd();
                    slideControls(false);
                    taskText.setVisible(true);
                    promptLabel.setVisible(false);
                    // Ads are disabled right after the video is requested.
                    platform.disableAds();
                    break;
                case UiState.IN_GAME_UNLOCK:
                    // Flagged before the ad starts so the later update() call writes its message
                    // into taskText rather than a message box.
                    unlockPending = true;
                    platform.logEvent(TAG, "VideoAds UnlockTasks (in game)");
                    platform.showVideoAd();
                    slideControls(false);
                    taskText.setVisible(true);
                    promptLabel.setVisible(false);
                    break;
            }
        }
    };
    /**
     * One toggle per age level; index 4 is treated specially in the free version.
     */
    private StyledButton levelButtons[] = new StyledButton[5];
    /**
     * Finishes the current task: it slides the choice buttons back in, opens the store page, spins
     * the options button and moves on to the next player, then returns uiState to STANDARD.
     */
    private ChangeListener okListener = new ChangeListener() {
        @Override
        public void changed(ChangeEvent event, Actor actor) {
            offerShown = true;
            slideControls(offerShown);
            taskText.setVisible(false);
            promptLabel.setVisible(true);
            taskScroll.setFadeScrollBars(true);
            GameUtils.openStorePage(platform, false);
            optionsButton.addAction(Actions.rotateBy(360, 1, Interpolation.bounce));
            long currTime = TimeUtils.millis();
            long launchDate = Settings.INSTANCE.prefs.getLong("launchDate", TimeUtils.millis());
            Date coolDown = new Date(launchDate);
            long coolDownMillis = coolDown.getTime();
            // pickNextTask must run first, because applyUiState(STANDARD) builds the prompt from
            // the partnerPlayer it updates.
            pickNextTask();
            applyUiState(UiState.STANDARD);
            // Visibility is set again after the state change, leaving the prompt shown and the
            // task hidden.
            promptLabel.setVisible(true);
            taskText.setVisible(false);
            hideDialogs();

        }
    };
    /**
     * In the two offer states Truth acts as "not now": it moves to the next player and restores
     * the STANDARD labels without any ad. In STANDARD it shows a truth task.
     */
    private ChangeListener trueListener = new ChangeListener() {
        @Override
        public void changed(ChangeEvent event, Actor actor) {
            switch (uiState) {
                case UiState.AD_FREE:
                case UiState.IN_GAME_UNLOCK:
                    pickNextTask();
                    applyUiState(UiState.STANDARD);
                    break;
                case UiState.STANDARD:
                    taskManager.showChoice(taskText, TaskDealer.Choice.TRUTH, false);
                    taskScroll.setFadeScrollBars(false);
                    currentMode = TaskDealer.Choice.TRUTH;
                    hideDialogs();
                    break;
            }
        }
    };

    /**
     * The steps run in order. Settings and levels load first, then the TaskDealer is created with
     * this screen and ads are initialised. The screen registers as observer of the ad host. The
     * task database is opened, saved state is restored, and the discount offer may be scheduled.
     */
    public TaskScreen(Game pidGame, AdHost activityResolver) {
        super(pidGame, activityResolver);

        settings.getLaunchCount();
        settings.loadLevels();
        this.taskManager = new TaskDealer(settings, levelDatabase, this);
        StartupHelper.initAds(activityResolver, settings);
        activityResolver.registerObserver(this);

        // Opened here and closed in dispose(); a failure to open is only printed, so the field
        // stays set either way.
        taskManager.database = DatabaseFactory.getNewDatabase(Constants.DATABASE_NAME, 1, null, null);
        taskManager.database.setupDatabase();
        try {
            taskManager.database.openOrCreateDatabase();
        } catch (SQLiteGdxException e) {
            e.printStackTrace();
        }

        // pause() stores 1 here, so a value of 1 means the app last left from this screen and its
        // players can be restored.
        int isLaunchFirst = settings.getLastScreen();
        if (isLaunchFirst == 1) {
            settings.loadPlayers();
            // "GT" holds the game type encoded 0, 1 or 2 by pause(); choiceTypeOf turns it back
            // into a rating.
            settings.lastSeenLaunch = settings.prefs.getInteger("GT", 0);

            levelDatabase.items = settings.players;
            levelDatabase.listener = TaskDealer.choiceTypeOf(settings.lastSeenLaunch);
        }
        settings.gameCount = settings.prefs.getInteger("currPlayer", 0);
        // The saved index is used only if it is still in range. With 3 players, 2 is accepted; 3
        // is ignored and partnerPlayer keeps its previous value.
        if (settings.gameCount <= levelDatabase.items.size() - 1) {
            taskManager.partnerPlayer = settings.gameCount;
        }


        // Restores the lists of already used dares, truths and gender dares from their stored
        // keys.
        GameDatabase.loadList(levelDatabase.dares, "usedItemsD");
        GameDatabase.loadList(levelDatabase.truths, "usedItemsT");
        GameDatabase.loadList(levelDatabase.genderDares, "usedItemsKG");

        // In the free version only, on launches where the count modulo 30 is 3 (3, 33, 63, ...).
        // Five seconds later it bumps the launch count, shows the 50% message and reveals
        // offerButton, which layout creates.
        if (settings.getLaunchCount() % 30 == 3 && !settings.isFullVersion()) {
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    settings.incrementLaunchCount();
                    String text = translator.get("Offer discount");
                    MessageBox.showTimed(text + ": 50%");
                    offerButton.setVisible(true);
                }
            }, 5);
        }
    }

    /**
     * Formats seconds as mm:ss and drops whole hours: 300 gives 05:00, 3725 gives 02:05 (3725 %
     * 3600 = 125, 125 / 60 = 2, 3725 % 60 = 5).
     */
    static String formatTime(int seconds) {
        int minutes = (seconds % 3600) / 60;
        int secs = (seconds % 60);
        return String.format("%02d:%02d", minutes, secs);
    }

    @Override
    public void show() {
        // This must happen before layout(), which reads items.get(partnerPlayer) for the prompt.
        while (taskManager.partnerPlayer >= levelDatabase.items.size())
            taskManager.partnerPlayer--; // если игроков стало меньше, то переключаем на другого

        layout();
        settings.loadCategories();
        levelDatabase.openDatabase();
    }

    /**
     * Rebuilds the whole stage on each call. The Stack holds background, main, side, full and
     * level tables in that order, so later tables draw on top and get touches first.
     */
    @Override
    protected final void layout() {
        labelSkin = Assets.mainSkin;
        buttonSkin = Assets.uiSkin;

        // Runs before addUnlockProgress because the unlocked label is built from the counts it
        // computes.
        recalcProgress();

        Table background = buildBackground();
        Table mainTable = new Table();
        mainTable.top();

        promptLabel = new StyledLabel(levelDatabase.items.get(taskManager.partnerPlayer).name + ", " + translator.get("lets start"), labelSkin, "medium", Color.WHITE);
        mainTable.addActor(promptLabel);
        promptLabel.setWrap(true);
        promptLabel.setAlignment(Align.center);
        promptLabel.setWidth(SCREEN_WIDTH / 1.5f);
        // Centres the prompt horizontally at height 350 once the stage acts.
        promptLabel.addAction(Actions.moveTo((SCREEN_WIDTH - promptLabel.getWidth()) / 2, 350));
        mainTable.row();

        taskText = new StyledLabel("", labelSkin, "mediumSmall", Color.WHITE);
        taskText.setWrap(true);
        taskText.setAlignment(Align.center);

        taskScroll = new ScrollPane(taskText, buttonSkin);
        taskScroll.setFadeScrollBars(false);

        // The 70-pixel top padding in the free version leaves room for the offer button and
        // progress bar above the task.
        mainTable.add(taskScroll).fill().expand().width(SCREEN_WIDTH - 150).height(310).top().padTop(settings.isFullVersion() ? 0 : 70);

        Table fullTable = new Table();

        inGameOfferButton = new StyledButton(translator.get("Want more in game offer"), buttonSkin, "default", true, labelSkin.getFont("small"));
        inGameOfferButton.setWidth(SCREEN_WIDTH / 1.8f);
        inGameOfferButton.addListener(unlockListener);

        // Centres the button horizontally and places it 5 pixels below the top edge.
        float fullOfferX = SCREEN_WIDTH / 2f - inGameOfferButton.getWidth() / 2;
        float fullOfferY = SCREEN_HEIGHT - inGameOfferButton.getHeight() - 5;
        inGameOfferButton.setX(fullOfferX);
        inGameOfferButton.setY(fullOfferY);
        if (!settings.isFullVersion()) fullTable.addActor(inGameOfferButton);

        new Random();
        inGameOfferButtons = new Button[2];

        setInGameOfferVisible(platform.hasVideoAd());
        // The bar and label sit just under the in-game offer button and share its width.
        addUnlockProgress(fullTable, fullOfferX, fullOfferY, SCREEN_WIDTH / 1.8f);

        fullOfferButton = new StyledButton(translator.get("About full features"), buttonSkin, "default", true, labelSkin.getFont("small"));
        fullOfferButton.setWidth(SCREEN_WIDTH / 1.8f);
        fullOfferButton.addListener(proListener);

        fullOfferX = SCREEN_WIDTH / 2f - fullOfferButton.getWidth() / 2;
        fullOfferY = SCREEN_HEIGHT - fullOfferButton.getHeight() - 5;
        fullOfferButton.setX(fullOfferX);
        fullOfferButton.setY(fullOfferY);
        if (!settings.isFullVersion()) fullTable.addActor(fullOfferButton);

        new Random();
        fullOfferButtons = new Button[2];

        setFullOfferVisible(!platform.hasVideoAd());

        offerButton = new StyledButton("", labelSkin, "offer", true, labelSkin.getFont("medium"));
        offerButton.setVisible(false);
        offerButton.setPosition(80, 340);
        offerButton.setSize(90, 90);

        offerButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                GameUtils.purchaseFullDiscount();
            }
        });
        fullTable.addActor(offerButton);
        // Starts 1 second after layout and ticks every second. Each tick flashes offerButton (0.05
        // s fade out, 0.05 s fade in), shows the remaining time and counts down.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (offerCountdown < 0) {
                    // Stops further ticks once the countdown is below zero.
                    this.cancel();
                    offerButton.setVisible(false);
                } else {
                    SequenceAction bouncing = new SequenceAction();
                    bouncing.addAction(Actions.fadeOut(0.05f));
                    bouncing.addAction(Actions.fadeIn(0.05f));

                    offerButton.addAction(bouncing);
                    offerButton.setText(formatTime(offerCountdown));
                    offerCountdown--;
                }
            }
        }, 1, 1);

        fullTable.bottom().pad(120);

        trueButton = new StyledButton(translator.get("True"), labelSkin, "button", true, labelSkin.getFont("medium"));
        // The KG game type hides Truth, so only dares can be chosen.
        if (levelDatabase.listener == Types.Rating.KG) trueButton.setVisible(false);

        trueButton.setX(SCREEN_WIDTH / 10f);
        trueButton.setY(110);
        fullTable.addActor(trueButton);
        trueButton.addListener(trueListener);

        thumbDownButton = new Button(labelSkin, "thumbdown");
        thumbDownButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hideDialogs();
                removeTaskDialog.show();
            }
        });
        // actionBar is a field reused across layout calls; clearing it avoids adding its buttons
        // twice.
        actionBar.clear();
        actionBar.add(thumbDownButton).height(60).width(60);

        okButton = new StyledButton(translator.get("OK"), labelSkin, "button", true, labelSkin.getFont("medium"));
        okButton.addListener(okListener);
        actionBar.add(okButton);

        refreshButton = new Button(labelSkin, "refresh");
        refreshButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hideDialogs();
                changeTaskDialog.show();
            }
        });
        actionBar.add(refreshButton).height(60).width(60);
        fullTable.addActor(actionBar);
        // Starts above the top edge; slideControls(false) moves it down into view.
        actionBar.addAction(Actions.moveTo((SCREEN_WIDTH - actionBar.getWidth()) / 2, SCREEN_HEIGHT + 50));

        dareButton = new StyledButton(translator.get("Dare"), labelSkin, "button", true, labelSkin.getFont("medium"));
        dareButton.setX(SCREEN_WIDTH / 1.7f);
        dareButton.setY(110);
        fullTable.addActor(dareButton);
        dareButton.addListener(dareListener);

       fullTable.row();

        if (devMode) fullTable.debug();

        Table levelTable = buildLevelButtons();
        Table sideTable = buildSideButtons();

        // Removes every earlier actor, including returnButton, which is added back at the end.
        stage.clear();

        Stack stack = new Stack();
        stage.addActor(stack);
        stack.setSize(SCREEN_WIDTH, SCREEN_HEIGHT);

        stack.add(background);
        stack.add(mainTable);
        stack.add(sideTable);
        stack.add(fullTable);
        stack.add(levelTable);

        MessageBox messageBox = MessageBox.create("", buttonSkin);
        stage.addActor(messageBox);

        // The dialogs are built and added on each layout. In each one firstButton is the dismiss
        // side and secondButton confirms.
        stage.addActor(fullOfferDialog.build(translator.get("About full features"), buttonSkin, translator.get("Not now"), translator.get("Get full version")));
        fullOfferDialog.secondButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                GameUtils.purchaseFull();
                fullOfferDialog.hide();
            }
        });
        fullOfferDialog.firstButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                fullOfferDialog.hide();
            }
        });

        stage.addActor(removeTaskDialog.build(translator.get("Remove task"), buttonSkin, translator.get("Cancel"), translator.get("Yes")));
        removeTaskDialog.firstButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                removeTaskDialog.hide();
            }
        });
        // Removing a task deletes the text row with lastTaskId through its own TextDatabase. It
        // then draws a replacement of the same mode with the replace flag set, logs the removal
        // and closes that database.
        removeTaskDialog.secondButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // deleting broken question from database
                TextDatabase removeTaskDatabase = new TextDatabase();

                int taskId = taskManager.lastTaskId;
                try {
                    String query = "DELETE FROM text WHERE id = " + taskId;
                    removeTaskDatabase.database.execSQL(query);
                } catch (SQLiteGdxException e) {
                    e.printStackTrace();
                }

                taskManager.showChoice(taskText, currentMode, true);

                platform.logEvent(TAG, "task delete ID: " + taskManager.lastTaskId + " ageLimit: " + settings.getAgeLimit());
                removeTaskDatabase.closeDatabase();
                removeTaskDialog.hide();
            }
        });

        stage.addActor(changeTaskDialog.build(translator.get("Change task"), buttonSkin, translator.get("Cancel"), translator.get("Yes")));
        changeTaskDialog.firstButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                changeTaskDialog.hide();
            }
        });
        changeTaskDialog.secondButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Refresh draws another task of the same mode without deleting the current one.
                taskManager.showChoice(taskText, currentMode, true);
                platform.logEvent(TAG, "task refresh ID: " + taskManager.lastTaskId + " ageLimit: " + settings.getAgeLimit());
                changeTaskDialog.hide();
            }
        });

        // Added last so it stays above the dialogs and tables.
        stage.addActor(returnButton);
        needsLayout = false;
    }

    /**
     * Sums each category's stored score as unlocked and its text count as total, then sets
     * progressTarget as a percentage. For example, 45 unlocked of 300 gives 15. It opens its own
     * TextDatabase and closes it when done.
     */
    private void recalcProgress() {
        TextDatabase textDatabase = new TextDatabase();
        unlockedCount = 0;
        totalCount = 0;
        ArrayList<Integer> categories = textDatabase.getCategoryIds();
        for(int index : categories){
            unlockedCount += settings.getScore(index);
        }
        for(int index : categories){
            totalCount += textDatabase.countTexts(index);
        }
        progressTarget = unlockedCount * 100 / totalCount;
        textDatabase.closeDatabase();
    }

    final void hideDialogs() {
        fullOfferDialog.hide();
        changeTaskDialog.hide();
        removeTaskDialog.hide();
    }

    /**
     * Builds a vertical column of five 60x60 level toggles. The ButtonGroup keeps at least one
     * checked and at most 4 in the free version or 5 in the full version. In the free version
     * button 4 stays out of the group, and its listener starts the purchase instead of saving the
     * level.
     */
    private Table buildLevelButtons() {
        Table levelTable = new Table();
        levelTable.left().top().pad(10);

        levelButtons[0] = new StyledButton("0+", labelSkin, "lev1", true, labelSkin.getFont("medium"));
        levelButtons[1] = new StyledButton("12+", labelSkin, "lev2", true, labelSkin.getFont("medium"));
        levelButtons[2] = new StyledButton("16+", labelSkin, "lev3", true, labelSkin.getFont("medium"));
        levelButtons[3] = new StyledButton("18+", labelSkin, "lev4", true, labelSkin.getFont("medium"));

        String style = "lev5cut";
        if (settings.isFullVersion()) style = "lev5";
        levelButtons[4] = new StyledButton("21+", labelSkin, style, true, labelSkin.getFont("medium"));
        levelGroup = new ButtonGroup();
        int maxCount = 5;
        if (!settings.isFullVersion()) maxCount = 4;
        levelGroup.setMaxCheckCount(maxCount); // last button locked in free version
        levelGroup.setMinCheckCount(1); // at least 1 button checked
        // Starts the group empty before each button's stored state is applied.
        levelGroup.uncheckAll();
        for (int i = 0; i < levelButtons.length; i++) {
            if (i != 4 || settings.isFullVersion()) levelGroup.add(levelButtons[i]);
            levelButtons[i].setChecked(settings.isLevelEnabled(i));
            // Final copy of the loop index so the listener can capture it.
            final int a = i;
            levelButtons[i].addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    if (a != 4 || settings.isFullVersion()) settings.setLevelEnabled(a, levelButtons[a].isChecked());
                    else {
                        GameUtils.purchaseFull();
                    }
                }
            });
            levelTable.add(levelButtons[i]).width(60).height(60);
            levelTable.row();
        }
        // Listeners are attached after setChecked inside the loop, so restoring state there writes
        // nothing back. This repeat runs with the listener in place and saves through it if the
        // state changes.
        levelButtons[0].setChecked(settings.isLevelEnabled(0));
        return levelTable;
    }

    /**
     * Places the options button in the top-right corner and adds a share button for each sharing
     * target the platform reports. Each share button sends the current task text. An exception
     * during these checks is printed, and any share buttons not yet added are skipped. The camera
     * button is always added last.
     */
    private Table buildSideButtons() {
        Table sideMenu = new Table();
        sideMenu.right().top().padRight(10).padTop(90);
        optionsButton = new Button(labelSkin, "options");
        optionsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Passes this screen so the settings screen can refer back to it.
                game.setScreen(new SettingsScreen(game, platform, TaskScreen.this), transition);
            }
        });
        optionsButton.setWidth(80);
        optionsButton.setHeight(80);
        // Transform must be on and the origin centred for the rotateBy in okListener to spin the
        // button in place.
        optionsButton.setTransform(true);
        optionsButton.setX(SCREEN_WIDTH - 80 - 5);
        optionsButton.setY(SCREEN_HEIGHT - 80 - 5);
        optionsButton.setOrigin(optionsButton.getWidth() / 2, optionsButton.getHeight() / 2);
        sideMenu.addActor(optionsButton);

        Button regenerateButton = new Button(labelSkin, "cam");
        regenerateButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                platform.openCamera();
            }
        });

        try {
            if (platform.hasVk()) {
                Button shareVk = new Button(labelSkin, "vk");
                shareVk.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        platform.logEvent(TAG, "share vk");
                        platform.shareVk(taskText.getText().toString());
                    }
                });
                sideMenu.add(shareVk).row();
            }

            if (platform.hasFacebook()) {
                Button shareFb = new Button(labelSkin, "facebook");
                shareFb.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        platform.logEvent(TAG, "share facebook");
                        platform.shareFacebook(taskText.getText().toString());
                    }
                });
                sideMenu.add(shareFb).row();
            }

            if (platform.hasTwitter()) {
                Button shareTwi = new Button(labelSkin, "twitter");
                shareTwi.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        platform.logEvent(TAG, "share twitter");
                        platform.shareTwitter(taskText.getText().toString());
                    }
                });
                sideMenu.add(shareTwi).row();
            }

            if (platform.hasInstagram()) {
                Button shareInsta = new Button(labelSkin, "instagram");
                shareInsta.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        platform.logEvent(TAG, "share insta");
                        platform.shareInstagram(taskText.getText().toString());
                    }
                });
                sideMenu.add(shareInsta).row();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sideMenu.add(regenerateButton).height(60).width(60).row();
        return sideMenu;
    }

    /**
     * The bar runs from 1 to 100 in steps of 1; knobBefore reuses the knob drawable, so the filled
     * part draws with it. Its value is 7 until render animates it. The bar and the label centred
     * over it are added only in the free version.
     */
    private void addUnlockProgress(Table table, float X, float Y, float width) {
        TextureRegionDrawable progressKnob = new TextureRegionDrawable(labelSkin.getRegion("loading"));
        ProgressBar.ProgressBarStyle progressStyle = new ProgressBar.ProgressBarStyle(labelSkin.newDrawable("loading1", Color.GRAY), progressKnob);
        progressStyle.knobBefore = progressStyle.knob;
        progressBar = new ProgressBar(1, 100, 1, false, progressStyle);
        progressBar.setX(X);
        progressBar.setY(Y - 25);
        progressBar.setWidth(width);
        progressBar.setHeight(30);

        progressBar.setValue(7);
        unlockedLabel = new StyledLabel(translator.get("Unlocked") + ": " + (int) unlockedCount + "/" + (int) totalCount, labelSkin, "small", Color.WHITE);
        unlockedLabel.setX(X + width / 2 - unlockedLabel.getWidth() / 2);
        unlockedLabel.setY(Y - 20);
        if (!settings.isFullVersion()) {
            table.addActor(progressBar);
            table.addActor(unlockedLabel);
        }
    }

    /**
     * Restarts the bar animation from 1 with an immediate first step and recomputes the target.
     */
    private void resetProgress() {
        progress = 1;
        lastProgressNanos = 0;
        recalcProgress();
    }

    private void setInGameOfferVisible(boolean visible) {
        inGameOfferButton.setVisible(visible);
    }

    private void setFullOfferVisible(boolean visible) {
        fullOfferButton.setVisible(visible);
    }

    /**
     * Handles notifications from the ad host this screen registered with, and its behaviour
     * depends on Constants.DEFAULT_MODE. In LOW mode the message goes into taskText if an in-game
     * unlock was pending. Otherwise it refreshes the progress and shows a message box. When no
     * video ad remains, it swaps to the full-version offer. HIGH mode shows the in-game offer
     * instead.
     */
    @Override
    public void update(Observable observable, Object o) {
        if (Constants.DEFAULT_MODE == StartupHelper.Mode.LOW) {
            // The post-decrement passes the current value and then lowers the shared static, so
            // the message shows a number one smaller than the one passed.
            scoreTracker.chooseCategory(Constants.TIMER_SECONDS--);

            String textMessage = translator.get("Congratulation add");
            String timerMessage = textMessage + Constants.TIMER_SECONDS;
            if (unlockPending) {
                taskText.setText(timerMessage);
                unlockPending = false;
            } else {
                resetProgress();
                unlockedLabel.setText(translator.get("Unlocked") + ": " + (int) unlockedCount + "/" + (int) totalCount);
                MessageBox.showMessage(timerMessage);
            }

            if (!platform.hasVideoAd()) {
                setInGameOfferVisible(false);
                setFullOfferVisible(true);
            }
        }
        if (Constants.DEFAULT_MODE == StartupHelper.Mode.HIGH) {
            setInGameOfferVisible(true);
            setFullOfferVisible(false);
        }
    }

    /**
     * Sets labels and button visibility for the requested state, then stores it for the next Dare
     * or Truth click. The offer states hide the rate and refresh buttons because no task is on
     * screen to act on.
     */
    private void applyUiState(int newState) {
        // establish state
        switch(newState) {
            case UiState.STANDARD:

                thumbDownButton.setVisible(true);
                refreshButton.setVisible(true);
                dareButton.setText(translator.get("Dare"));
                trueButton.setText(translator.get("True"));
                promptLabel.setText(promptText());
                break;
            case UiState.AD_FREE:
                promptLabel.setText("Отключить всю рекламу на 2 часа? Просто посмотрите 1 рекламный ролик");
                taskText.setText("Поздравляем! Реклама отключена на 2 часа!");
                thumbDownButton.setVisible(false);
                refreshButton.setVisible(false);
                dareButton.setText("Отключить");
                trueButton.setText("Не сейчас");
                break;
            case UiState.IN_GAME_UNLOCK:
                promptLabel.setText(translator.get("Want more in game offer"));
                taskText.setText(translator.get("Error look end"));
                thumbDownButton.setVisible(false);
                refreshButton.setVisible(false);
                dareButton.setText(translator.get("Yes"));
                trueButton.setText(translator.get("Not now"));
                break;
        }

        // apply state
        uiState = newState;
    }

    /**
     * The old partner becomes the current player. Rating S advances in turn, so with 4 players
     * partner 3 wraps to 0. R and KG draw random indices until one differs from the current
     * player. Other ratings leave the partner unchanged.
     */
    private void pickNextTask() {

        taskManager.resetUsedPlayers();
        taskManager.currentPlayer = taskManager.partnerPlayer;

        if (taskManager.game.listener == Types.Rating.S) {
            // The pre-increment changes the field, and the same value is then assigned back to it.
            taskManager.partnerPlayer = taskManager.partnerPlayer + 1 < taskManager.game.items.size() ? ++taskManager.partnerPlayer : 0;
        }

        if (taskManager.game.listener == Types.Rating.R || taskManager.game.listener == Types.Rating.KG) {
            do {
                taskManager.partnerPlayer = taskManager.random.nextInt(taskManager.game.items.size());
            } while (taskManager.currentPlayer == taskManager.partnerPlayer);
        }

        promptLabel.setText(promptText());
    }

    private String promptText() {
        return levelDatabase.items.get(taskManager.partnerPlayer).name + ", " + translator.get("choose");
    }

    @Override
    public void pause() {
        // The partner index is kept both on the game object and in prefs under "currPlayer", which
        // the constructor reads back.
        taskManager.game.savedPlayer = taskManager.partnerPlayer;

        taskManager.settings.gameCount = taskManager.partnerPlayer;
        taskManager.settings.prefs.putInteger("currPlayer", taskManager.settings.gameCount);
        taskManager.settings.prefs.flush();

        // Marks this screen as last shown so the constructor restores players on the next start.
        taskManager.settings.setLastScreen(1);

        // game type is stored as 0 = S, 1 = R, 2 = KG
        Types.Rating rating = taskManager.game.listener;
        // Defaults to 1 for R; any rating other than S, R or KG is stored as -1.
        int gameType = 1;
        if (rating.equals(Types.Rating.S)) {
            gameType = 0;
        } else if (!rating.equals(Types.Rating.R)) {
            gameType = rating.equals(Types.Rating.KG) ? 2 : -1;
        }
        taskManager.settings.lastSeenLaunch = gameType;

        taskManager.settings.prefs.putInteger("GT", taskManager.settings.lastSeenLaunch);
        taskManager.settings.prefs.flush();

        levelDatabase.saveAll();
    }

    /**
     * Closes the task database opened in the constructor and the score tracker's database,
     * releases the platform and detaches input.
     */
    @Override
    public void dispose() {
        super.dispose();
        try {
            taskManager.database.closeDatabase();
        } catch (SQLiteGdxException e) {
            e.printStackTrace();
        }
        taskManager.database = null;
        scoreTracker.textDatabase.closeDatabase();
        platform.release();
        Gdx.app.log("DatabaseTest", "dispose");
        Gdx.input.setInputProcessor(null);
    }

    /**
     * Moves controls relative to where they are now, so calls must alternate. With false, Truth
     * moves 450 left and Dare 450 right and both stop taking touches. The action bar moves down by
     * BASE_HEIGHT - 50 and becomes touchable, and the prompt moves up 350. With true, each move is
     * reversed.
     */
    public final void slideControls(boolean direction) {
        int directionMult = (direction) ? -1 : 1;
        Interpolation interpolatorIn = Interpolation.pow5;
        float actionBarHeight = (direction) ? BASE_HEIGHT - 50: -(BASE_HEIGHT - 50);
        float shiftDist = 350 * ((!direction) ? 1 : -1);
        Touchable buttonState = (direction) ? Touchable.enabled : Touchable.disabled;
        Touchable promptState = (direction) ? Touchable.disabled : Touchable.enabled;

        trueButton.addAction(Actions.moveBy(directionMult * -450, 0, 1, interpolatorIn));
        dareButton.addAction(Actions.moveBy(directionMult * 450, 0, 1, interpolatorIn));
        actionBar.addAction(Actions.moveBy(0, actionBarHeight, 1, interpolatorIn));
        promptLabel.addAction(Actions.moveBy(0, shiftDist, 1, interpolatorIn));

        trueButton.setTouchable(buttonState);
        dareButton.setTouchable(buttonState);
        actionBar.setTouchable(promptState);
    }

    @Override
    public final Screen createParent() {
        return new GameScreen(game, platform);
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // Steps at most once per millisecond, adding 1 - progress / target each time. With target
        // 50, a progress of 1 adds 0.98 and a progress of 40 adds 0.2, so the bar slows as it
        // nears the target.
        if (progress < progressTarget && TimeUtils.timeSinceNanos(lastProgressNanos) > 1000000L) {
            progress += 1 - progress / progressTarget;
            progressBar.setValue(progress);
            lastProgressNanos = TimeUtils.nanoTime();
        }
    }

    /**
     * The int states held in uiState, which switch what the Dare and Truth buttons do.
     */
    final static class UiState {
        public static final int STANDARD = 1;
        public static final int AD_FREE = 2;
        public static final int IN_GAME_UNLOCK = 3;
    }

}
