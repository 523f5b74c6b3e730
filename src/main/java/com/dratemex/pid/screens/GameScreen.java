/*
 * Runs the main truth-or-dare play screen: it draws the player prompt, the task text, the
 * Truth/Dare/OK controls and, in the free version, the ad and upgrade offers. The constructor
 * loads preferences, players and the task database through ToDGame, and show() builds the stage
 * from stacked layer tables. A turn goes Truth or Dare, then ToDGame sets a task, then animateNext
 * slides the choice buttons away, then OK slides them back and moves to the next player. The
 * screen also observes rewarded-video callbacks through update(), unlocking tasks and swapping the
 * top offer button. currGameCycleType switches the same two buttons between normal play and
 * in-game offers.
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
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;
import com.dratemex.pid.controls.Alert;
import com.dratemex.pid.controls.MyButton;
import com.dratemex.pid.controls.MyLabel;
import com.dratemex.pid.controls.MyTextButton;
import com.dratemex.pid.controls.SimpleDialog2;
import com.dratemex.pid.pidgame.ActionResolver;
import com.dratemex.pid.pidgame.Assets;
import com.dratemex.pid.pidgame.DBHelper;
import com.dratemex.pid.pidgame.DBUnlocker;
import com.dratemex.pid.pidgame.GameState;
import com.dratemex.pid.pidgame.ToDGame;
import com.dratemex.pid.util.Ads;
import com.dratemex.pid.util.Const;
import com.dratemex.pid.util.GamePreferences;
import com.dratemex.pid.util.Tools;
import com.dratemex.pid.util.Utils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

/**
 * Registered as an Observer with the ad resolver in the constructor and unregistered in dispose,
 * so video-ad callbacks reach update() only while the screen is alive.
 */
public class GameScreen extends AbstractGameScreen implements Observer {

    //tag
    private static final String TAG = GameScreen.class.getName();
    private Skin skinPiD;
    private Skin skinLibgdx;

    ButtonGroup buttonGroup;
    ScrollPane scroller;

    //game logic
    ToDGame todgame;

    //labels
    private Label labelPlayer, labelText;
    MyLabel labelProgress;

    //buttons
    private MyTextButton btnDare, btnTrue, btnOK;
    Button optionsButton, namesButton;

    private Button thumbdown, refresh, cam, share;
    MyTextButton offerButton;

    //buttons for ads
    MyTextButton buttonShowVideo, buttonGetPro;
    /**
     * Progress of unlocked tasks for free users: opened and all are recomputed from the database
     * by initProgressBarData, and percentCur is stepped toward percentDest every frame by
     * animateProgressBar.
     */
    ProgressBar bar;
    float all;
    float opened;
    float percentCur = 1;
    float percentDest = 90;
    /**
     * Nanosecond timestamp of the last bar step; 0 makes the first check pass at once, because the
     * elapsed time since 0 is huge.
     */
    long startTime;

    private Button[] smileVideoAd;
    private Button[] smileGetPro;
    /**
     * Extra height added to both top offer buttons: 30 in portrait, 0 in album layout.
     */
    int offsetTopForOfferButtons = Tools.isAlbum() ? 0 : 30;

    //misc variables
    ToDGame.ActionType currActionType;
    Random random = new Random();
    private MyTextButton[] levelButtons = new MyTextButton[5];
    Image emojiImage;
    Table emojiImageContainer = new Table();
    Table tableOK = new Table();
    private boolean isButtonsShow = true;

    //dialogs
    SimpleDialog2 dialogAboutFull = new SimpleDialog2();
    SimpleDialog2 refreshDialog = new SimpleDialog2();
    SimpleDialog2 thumbdownDialog = new SimpleDialog2();
    SimpleDialog2 shareDialog = new SimpleDialog2();
    SimpleDialog2 buyDialog = new SimpleDialog2();
    SimpleDialog2 rateDialog = new SimpleDialog2();

    ActionResolver actionResolver;
    boolean isInit = true;

    GameCycleType currGameCycleType = GameCycleType.Game;
    GamePreferences prefs = GamePreferences.instance;
    GameState state = GameState.instance;
    DBUnlocker unlocker = new DBUnlocker();
    boolean thisIsIngameOffer = false;
    /**
     * Last emoji indices drawn; -1 lets the first draw take any value, and later draws never
     * repeat the previous one.
     */
    int prevUpRandomNum = -1;
    int prevDownRandomNum = -1;
    /**
     * Seconds left on the discount offer countdown, 300 at start, decremented once per second by
     * the task in buildControlsLayer.
     */
    int timeInSec = 60 * 5;
    /**
     * Size and top padding of the scrollable task text area; the 70-pixel offset in the free
     * version leaves room for the offer buttons and progress bar at the top.
     */
    float taskLabelWidth, taskLabelHeight, taskLabelTopOffset;

    /**
     * Setup order matters: preferences and levels load before ToDGame is created, the ad SDK is
     * configured, the database is initialised, and only then are saved names copied into
     * state.players and the current player restored.
     */
    public GameScreen(DirectedGame game, ActionResolver actionResolver) {
        super(game, actionResolver);
        prefs.getLaunches();
        prefs.loadLevels();
        todgame = new ToDGame(prefs, state, this);
        this.actionResolver = actionResolver;
        actionResolver.initAppodeal(prefs.getTargetAdConsent());
        Ads.setupAdSettings(actionResolver, prefs);
        actionResolver.addVideoAdObserver(this);

        taskLabelWidth = Const.WIDTH - (Tools.isAlbum() ? 150 : 100);
        taskLabelHeight = Tools.isAlbum() ? 310 : 580;
        taskLabelTopOffset = prefs.isFullVersion() ? 0 : 70;

        todgame.initDB();

        //load saved names
        if (prefs.getLastScreen() == 1) {
            prefs.loadNames();
            prefs.loadGT();
            state.players = prefs.players;
        }

        todgame.addDefaultPlayersIfRequire();
        prefs.loadCurrPlayer();
        // The saved index is used only if it fits the current player list, e.g. index 4 with 3
        // players is ignored and nextPlayer keeps its value.
        if ((prefs.currPlayer <= (state.players.size() - 1))) { //maybe we load another set of players
            todgame.nextPlayer = prefs.currPlayer;
        }
        GameState.instance.loadState();

        //on some launches show a discount offer
        if (prefs.getLaunches() % 30 == 3 && Tools.isAlbum() && !prefs.isFullVersion()) {
            // After 5 seconds the launch count is bumped and the offer shown; this uses
            // offerButton, which rebuildStage creates during show(), so show must have run before
            // the task fires.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    prefs.incLaunches();
                    showUniqueOffer();
                }
            }, 5);
        }
    }

    private void showUniqueOffer() {
        Alert.show(lang.getStr("Offer discount") + ": 50%", 3);
        offerButton.setVisible(true);
    }

    @Override
    public void show() {
        //keep the current player index within the players list
        while (todgame.nextPlayer >= state.players.size()) {
            todgame.nextPlayer--;
        }
        // The stage is rebuilt before prefs.load and state.init run.
        rebuildStage();
        prefs.load();
        state.init();
    }

    /**
     * Builds the stage from scratch each time. The Stack draws its children in the order added:
     * background, text, controls, then the settings and level or names buttons. The dialogs are
     * separate stage actors added after the Stack, so they are drawn above all of its layers.
     */
    @Override
    protected void rebuildStage() {
        skinPiD = Assets.skinPiD;
        skinLibgdx = Assets.skinLibgdx;

        // Must run before buildControlsLayer, whose progress label prints opened and all.
        initProgressBarData();

        //build all layers
        Table layerBackground = buildBackgroundLayer();
        Table layerText = buildTextLayer();
        Table layerControls = buildControlsLayer();

        // assemble stage
        stage.clear();
        Stack stack = new Stack();
        stage.addActor(stack);
        stack.setSize(Const.WIDTH, Const.HEIGHT);
        stack.add(layerBackground);
        stack.add(layerText);
        stack.add(layerControls);
        addDialogs();
        Table layerSettingsButtons = buildSettingsButtonsLayer();
        stack.add(layerSettingsButtons);

        // Album layout shows the age-level toggles and the inherited return button; portrait shows
        // the players button instead.
        if (Tools.isAlbum()) {
            Table layerLevelButtons = buildLevelButtonsLayer();
            stack.add(layerLevelButtons);
            stage.addActor(returnBut);
        } else {
            Table layerNamesButtons = buildNamesButtonsLayer();
            stack.add(layerNamesButtons);
        }

        // From now on level-button changes persist through reload; during the first build, the
        // initial setChecked calls only save state.
        isInit = false;
    }

    /**
     * Sums each category's unlocked count from prefs.getBobber and its task total from the
     * database, then turns them into a percentage, e.g. opened 30 of all 120 gives percentDest 25.
     */
    private void initProgressBarData() {
        //progress bar
        DBHelper helper = new DBHelper();
        opened = 0;
        all = 0;
        ArrayList<Integer> list = helper.getCategoriesIDs();
        for (int id : list) {
            opened += (prefs.getBobber(id));
        }
        for (int id : list) {
            all += helper.getTaskAmount(id);
        }

        percentDest = opened * 100 / all;
        helper.dispose();
    }

    /**
     * The deleted ID is captured first because setRandomTask replaces currTaskID with the new
     * task; the analytics event therefore reports the removed task.
     */
    private void removeTask() {
        DBHelper dbHelper = new DBHelper();
        int deletedID = todgame.currTaskID;
        dbHelper.deleteTaskByID(deletedID);
        todgame.setRandomTask(currActionType, true);
        actionResolver.sendAnalytics(TAG, "task delete ID: " + deletedID +
                " ageLimit: " + prefs.getAgeLimit());
        dbHelper.dispose();
        thumbdownDialog.hide();
    }

    /**
     * Creates each dialog window and wires its two buttons; every handler hides its own dialog
     * after acting, and thumbdown, refresh and share act on the current task and action type.
     */
    private void addDialogs() {
        stage.addActor(Alert.getWnd("", skinLibgdx));
        stage.addActor(dialogAboutFull.getWnd(lang.getStr("About full features"),
                skinLibgdx, lang.getStr("Not now"), lang.getStr("Get full version"), false));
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

        stage.addActor(thumbdownDialog.getWnd(lang.getStr("Remove task"),
                skinLibgdx, lang.getStr("Cancel"), lang.getStr("Yes"), false));
        thumbdownDialog.btn1.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                thumbdownDialog.hide();
            }
        });
        thumbdownDialog.btn2.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                removeTask();
            }
        });

        stage.addActor(shareDialog.getWnd("", skinLibgdx,
                lang.getStr("Share app"), lang.getStr("Share task"), true));
        shareDialog.btn1.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                actionResolver.simpleTextShare(lang.getStr("Hashtag") + "\n" + "Android: " + Tools.getUrlFree(false) + "\n" + "iOS: " + Tools.getUrlFree(true));
                shareDialog.hide();
            }
        });
        shareDialog.btn2.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Tasks with options are shared with their full text; others are shared from the
                // text variant without the player name.
                actionResolver.simpleTextShare(todgame.curTaskContainsOptions ? todgame.taskText : todgame.taskTextWithoutName);
                shareDialog.hide();
            }
        });
        stage.addActor(buyDialog.getWnd(
                lang.getStr("Get full version") + "\n" + lang.getStr("About full features"),
                skinLibgdx, lang.getStr("Yes") + "!", lang.getStr("Later"), true));
        buyDialog.btn1.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Tools.buy();
                buyDialog.hide();
            }
        });
        buyDialog.btn2.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                buyDialog.hide();
            }
        });
        stage.addActor(rateDialog.getWnd(
                lang.getStr("Rate this app please!"),
                skinLibgdx, lang.getStr("Yes") + "!", lang.getStr("Later"), true));
        rateDialog.btn1.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Opens the store page for the paid or free edition, whichever the user has, and
                // records that a review was offered and accepted so the rate offer can stop.
                if (prefs.isFullVersion()) {
                    Tools.openPaid();
                } else {
                    Tools.openFree();
                }
                rateDialog.hide();
                prefs.saveReviewIsWrittenAlready();
            }
        });
        rateDialog.btn2.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                rateDialog.hide();
            }
        });

        stage.addActor(refreshDialog.getWnd(lang.getStr("Change task"),
                skinLibgdx, lang.getStr("Cancel"), lang.getStr("Yes"), false));
        refreshDialog.btn1.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                refreshDialog.hide();
            }
        });
        refreshDialog.btn2.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                // Draws another task of the same truth or dare kind; the ID logged afterwards is
                // the new task's ID.
                todgame.setRandomTask(currActionType, true);
                actionResolver.sendAnalytics(TAG, "task refresh ID: " + todgame.currTaskID +
                        " ageLimit: " + prefs.getAgeLimit());
                refreshDialog.hide();
            }
        });
    }

    /**
     * Called before opening any dialog or starting a new step, so at most one of these dialogs is
     * visible.
     */
    void hideAllDialogs() {
        dialogAboutFull.hide();
        refreshDialog.hide();
        thumbdownDialog.hide();
        shareDialog.hide();
        buyDialog.hide();
        rateDialog.hide();
    }

    /**
     * Builds five age-level toggles stacked in one column at the top left, each index matching a
     * level stored in preferences.
     */
    private Table buildLevelButtonsLayer() {
        Table layer = new Table();
        layer.left().top().pad(10);
        levelButtons[0] = new MyTextButton("0+", skinPiD, "lev1", true, skinPiD.getFont("medium"));
        levelButtons[1] = new MyTextButton("12+", skinPiD, "lev2", true, skinPiD.getFont("medium"));
        levelButtons[2] = new MyTextButton("16+", skinPiD, "lev3", true, skinPiD.getFont("medium"));
        levelButtons[3] = new MyTextButton("18+", skinPiD, "lev4", true, skinPiD.getFont("medium"));
        String styleName = prefs.isFullVersion() ? "lev5" : "lev5cut";
        levelButtons[4] = new MyTextButton("21+", skinPiD, styleName, true, skinPiD.getFont("medium"));

        buttonGroup = new ButtonGroup<>();
        // The group allows between 1 and max checked buttons, so the last checked level cannot be
        // turned off.
        int max = prefs.isFullVersion() ? 5 : 4;
        buttonGroup.setMaxCheckCount(max);
        buttonGroup.setMinCheckCount(1);
        buttonGroup.uncheckAll();

        for (int i = 0; i < levelButtons.length; i++) {
            // In the free version the 21+ button stays out of the group. It toggles freely, does
            // not count toward the check limits, and its listener calls Tools.buy instead of
            // reloading the level.
            if (i != 4 || prefs.isFullVersion()) {
                buttonGroup.add(levelButtons[i]);
            }
            levelButtons[i].setChecked(prefs.isLevel(i));
            int ind = i;
            // The listener is attached after the initial setChecked, so restoring saved levels
            // does not reload them.
            levelButtons[i].addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent changeEvent, Actor actor) {
                    if (ind == 4 && !prefs.isFullVersion()) {
                        Tools.buy();
                    } else {
                        reload(ind, levelButtons[ind].isChecked());
                    }
                }
            });
            layer.add(levelButtons[i]).width(60).height(60);
            layer.row();
        }
        // Applied again after all listeners are attached; if the group changed button 0 during the
        // loop, this fires its listener, and because isInit is still true reload only saves state.
        levelButtons[0].setChecked(prefs.isLevel(0));
        return layer;
    }

    /**
     * Persists level toggles and updates the task pool. In the free version the 21+ level (index
     * 4) is ignored entirely; otherwise all toggle states are copied to preferences, and the level
     * is added to state for the three indices 0 to 2 or removed.
     */
    void reload(int level, boolean isChecked) {
        int lim = 4;
        if (level != 4 || prefs.isFullVersion()) {
            if (prefs.isFullVersion()) {
                lim = 5;
            }
            if (!isInit) {
                // lim covers only the buttons that belong to the group: 4 in the free version, 5
                // in the full one.
                for (int i = 0; i < lim; i++) {
                    prefs.setLevel(i, levelButtons[i].isChecked());
                }
                prefs.saveLevels();
                if (isChecked) {
                    state.addByLevel(0, level);
                    state.addByLevel(1, level);
                    state.addByLevel(2, level);
                } else {
                    state.removeByLevel(level);
                }
            }
            state.saveState();
        }
    }

    private Table buildNamesButtonsLayer() {
        Table layer = new Table();
        layer.right().top().padRight(10).padTop(90);

        buildNamesButton(layer);

        return layer;
    }

    private Table buildSettingsButtonsLayer() {
        Table layer = new Table();
        layer.right().top().padRight(10).padTop(90);

        buildSettingsButton(layer);

        return layer;
    }

    /**
     * Stacks one button per supported social network, then a camera button, at the top right.
     */
    private Table buildShareButtonsLayer() {
        Table layer = new Table();
        layer.right().top().padRight(10).padTop(120);

        buildShareButtons(layer);

        return layer;
    }

    private void buildShareButtons(Table layer) {
        Button cam = new MyButton(skinPiD, "cam");
        cam.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                actionResolver.openCamera();
            }
        });
        // If a support check throws, the trace is printed and the remaining network buttons are
        // skipped, but the camera button below is still added.
        try {
            if (actionResolver.isVKsupport()) {
                Button vk = new MyButton(skinPiD, "vk");
                vk.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent changeEvent, Actor actor) {
                        actionResolver.sendAnalytics(TAG, "share vk");
                        // Each share sends whatever the task label currently shows.
                        actionResolver.shareVK(labelText.getText().toString());
                    }
                });
                layer.add(vk).row();
            }
            if (actionResolver.isFBsupport()) {
                Button facebook = new MyButton(skinPiD, "facebook");
                facebook.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent changeEvent, Actor actor) {
                        actionResolver.sendAnalytics(TAG, "share facebook");
                        actionResolver.shareFacebook(1, labelText.getText().toString());
                    }
                });
                layer.add(facebook).row();
            }

            if (actionResolver.isTWsupport()) {
                Button twitter = new MyButton(skinPiD, "twitter");
                twitter.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent changeEvent, Actor actor) {
                        actionResolver.sendAnalytics(TAG, "share twitter");
                        actionResolver.shareTwitter(labelText.getText().toString());
                    }
                });
                layer.add(twitter).row();
            }
            if (actionResolver.isINSTsupport()) {
                Button instagram = new MyButton(skinPiD, "instagram");
                instagram.addListener(new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent changeEvent, Actor actor) {
                        actionResolver.sendAnalytics(TAG, "share insta");
                        actionResolver.shareInstagram(labelText.getText().toString());
                    }
                });
                layer.add(instagram).row();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        layer.add(cam).height(60).width(60).row();
    }

    /**
     * Places the gear button at an absolute position inside the layer, not in a table cell: 5
     * pixels from the top-right corner in album layout, or 26 from the top-left in portrait.
     */
    private void buildSettingsButton(Table layer) {
        GameScreen.this.optionsButton = new MyButton(skinPiD, "gear");

        final GameScreen screen = this;
        GameScreen.this.optionsButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // OptionsScreen receives this screen instance rather than a new one.
                game.setScreen(new OptionsScreen(game, actionResolver,
                        screen), transition);
            }
        });
        int size = 80;
        GameScreen.this.optionsButton.setWidth(size);
        GameScreen.this.optionsButton.setHeight(size);
        // Transform plus a centred origin let okButtonHandler spin the gear a full turn around its
        // middle.
        GameScreen.this.optionsButton.setTransform(true);
        float x;
        float y;
        if (Tools.isAlbum()) {
            x = Const.WIDTH - size - 5;
            y = Const.HEIGHT - size - 5;
        } else {
            x = 26;
            y = Const.HEIGHT - size - 26;
        }

        GameScreen.this.optionsButton.setX(x);
        GameScreen.this.optionsButton.setY(y);
        GameScreen.this.optionsButton.setOrigin(
                optionsButton.getWidth() / 2, optionsButton.getHeight() / 2);
        layer.addActor(optionsButton);
    }

    private void buildNamesButton(Table layer) {
        GameScreen.this.namesButton = new MyButton(skinPiD, "users");

        GameScreen.this.namesButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                game.setScreen(new NamesScreen(game, actionResolver), transition);
            }
        });
        int size = 80;
        GameScreen.this.namesButton.setWidth(size);
        GameScreen.this.namesButton.setHeight(size);
        GameScreen.this.namesButton.setTransform(true);
        // Top-right corner with a 26-pixel margin; portrait only.
        float x = Const.WIDTH - size - 26;
        float y = Const.HEIGHT - size - 26;

        GameScreen.this.namesButton.setX(x);
        GameScreen.this.namesButton.setY(y);
        GameScreen.this.namesButton.setOrigin(
                namesButton.getWidth() / 2, namesButton.getHeight() / 2);
        layer.addActor(namesButton);
    }

    private Table buildTextLayer() {
        Table layer = new Table();
        layer.top();

        // Shows the current player's name followed by the start prompt; todgame.nextPlayer must
        // index an existing player, which show() ensures.
        labelPlayer = new MyLabel(
                state.players.get(todgame.nextPlayer).getName() + ", " + lang.getStr("lets start"),
                skinPiD, "medium", Color.WHITE);
        layer.addActor(labelPlayer);
        labelPlayer.setWrap(true);
        labelPlayer.setAlignment(Align.center);
        labelPlayer.setWidth(Const.WIDTH / 1.5f);
        // The instant moveTo centres the label: its width is WIDTH/1.5, so x = (WIDTH -
        // WIDTH/1.5)/2 = WIDTH/6.
        labelPlayer.addAction(Actions.moveTo(
                (Const.WIDTH - labelPlayer.getWidth()) / 2, Tools.isAlbum() ? 350 : 450));
        layer.row();

        labelText = new MyLabel("", skinPiD, "mediumSmall", Color.WHITE);
        labelText.setWrap(true);
        labelText.setAlignment(Align.center);

        // Long task texts scroll inside a fixed taskLabelWidth by taskLabelHeight box instead of
        // overflowing the screen.
        scroller = new ScrollPane(labelText, skinLibgdx);
        scroller.setFadeScrollBars(false);
        layer.add(scroller).width(taskLabelWidth).height(taskLabelHeight).top().padTop(taskLabelTopOffset).row();

        return layer;
    }

    /**
     * Picks a random emoji drawable name for the category. Later checks override earlier ones, so
     * a name with both "truth" and "dare" gets the dare set, and "ero" or "sex" beats both. A name
     * matching none leaves maxInd at -1, and nextInt(0) then throws.
     */
    private String getEmojiUpDrawable(String categoryName) {
        String upDrawableName;
        String prefix = "";
        int maxInd = -1;
        if (categoryName.contains("truth")) {
            prefix = "emoji_truth_";
            maxInd = 14;
        }
        if (categoryName.contains("dare")) {
            prefix = "emoji_dare_";
            maxInd = 13;
        }
        if (categoryName.contains("ero") || categoryName.contains("sex")) {
            prefix = "emoji_ero_";
            maxInd = 14;
        }
        int upRandomNum;
        do {
            // Draws from 0 to maxInd inclusive, e.g. 0 to 14 for truth, and redraws while it
            // equals the previous pick.
            upRandomNum = random.nextInt(maxInd + 1);
        } while (upRandomNum == prevUpRandomNum);
        prevUpRandomNum = upRandomNum;
        upDrawableName = prefix + upRandomNum;
        return upDrawableName;
    }

    private String getEmojiDownDrawable(String upDrawable) {
        int downRandomNum;
        do {
            // Index 0 to 20, redrawn while equal to the previous index, so consecutive picks
            // always differ.
            downRandomNum = random.nextInt(21);//anger has 21 variants
        } while (downRandomNum == prevDownRandomNum);
        prevDownRandomNum = downRandomNum;
        return "emoji_anger_" + downRandomNum;
    }

    /**
     * Shows a task and picks an emoji. Texts of 250 characters or more switch to the small font;
     * for example, 249 characters stay mediumSmall.
     */
    public void updateTextAndEmoji(String taskText, String categoryName) {
        String font = taskText.length() >= 250 ? "small" : "mediumSmall";
        labelText.setStyle(new Label.LabelStyle(skinPiD.getFont(font), Color.WHITE));
        labelText.setText(taskText);
        // The label is sized to the scroll box and then packed, so wrapped text gets its natural
        // height and the pane can scroll it.
        labelText.setBounds(0, 0, taskLabelWidth, taskLabelHeight);
        labelText.pack();

        String emojiDrawable = Tools.getEmojiDrawable(taskText.toLowerCase());
        // Only when no emoji matches the text are category-based names drawn, which also advances
        // prevUpRandomNum and prevDownRandomNum.
        if (emojiDrawable == null) {
            String upDrawableName = getEmojiUpDrawable(categoryName);
            getEmojiDownDrawable(upDrawableName);
        }
    }

    /**
     * Formats as MM:SS; minutes are taken within the hour, so 300 gives "05:00" and 3725 gives
     * "02:05".
     */
    String convertSeconds(int seconds) {
        int h = seconds / 3600;
        int m = (seconds % 3600) / 60;
        int s = seconds % 60;
        return String.format("%02d:%02d", m, s);
    }

    private Table buildControlsLayer() {
        Table layer = new Table();

        // The video-ad and get-pro buttons share the same top spot; their visibility is kept
        // mutually exclusive by the ad-loaded state.
        setVideoAdButtons(layer);
        setGetProButtons(layer);

        offerButton = new MyTextButton("", skinPiD, "offer", true, skinPiD.getFont("medium"));
        offerButton.setVisible(false);
        offerButton.setPosition(80, 330 + 10);
        offerButton.setSize(90, 90);
        offerButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Tools.buyWithDiscount();
            }
        });
        layer.addActor(offerButton);

        // Starts after 1 second and repeats every second: each tick blinks the button, shows the
        // remaining time and decrements. The value 0 is shown as "00:00", then at -1 the task
        // cancels itself and hides the offer.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (timeInSec < 0) {
                    cancel();
                    offerButton.setVisible(false);
                } else {
                    SequenceAction sequence = new SequenceAction();
                    sequence.addAction(Actions.fadeOut(0.05f));
                    sequence.addAction(Actions.fadeIn(0.05f));
                    offerButton.addAction(sequence);
                    offerButton.setText(convertSeconds(timeInSec));
                    timeInSec--;
                }
            }
        }, 1, 1);

        layer.bottom().pad(120);

        // The controls are placed as absolute actors inside the layer; Truth, OK and Dare are
        // added in that order.
        setButtonTrue(layer);
        setButtonOK(layer);
        setButtonDare(layer);

        layer.row();
        if (debugEnabled) {
            layer.debug();
        }
        return layer;
    }

    /**
     * Centres the video-offer button horizontally with a 5-pixel top margin; it goes on the layer
     * only in the free version, and starts visible only if a rewarded video is already loaded.
     */
    private void setVideoAdButtons(Table layer) {
        //labelOffer
        buttonShowVideo = new MyTextButton(lang.getStr("Want more in game offer"), skinLibgdx, "default", true, skinPiD.getFont("micro"));
        buttonShowVideo.setWidth(Const.WIDTH / 1.8f);
        buttonShowVideo.setHeight(buttonShowVideo.getHeight() + offsetTopForOfferButtons);
        buttonShowVideo.addListener(watchVideoAdListener);
        float x = Const.WIDTH / 2f - buttonShowVideo.getWidth() / 2;
        float y = Const.HEIGHT - buttonShowVideo.getHeight() - 5;
        buttonShowVideo.setX(x);
        buttonShowVideo.setY(y);
        if (!prefs.isFullVersion()) {
            layer.addActor(buttonShowVideo);
        }

        smileVideoAd = new MyButton[2];
        setVisibleVideoAdOffer(actionResolver.isVideoAdLoaded());

        // The progress bar sits 25 pixels under the offer button and has the same width.
        buildProgressBar(layer, x, y, Const.WIDTH / 1.8f);
    }

    /**
     * The bar runs from 1 to 100 in steps of 1 and starts at 7; its value is later driven by
     * animateProgressBar.
     */
    private void buildProgressBar(Table layer, float x, float y, float width) {
        TextureRegionDrawable textureBar = new TextureRegionDrawable(skinPiD.getRegion("loading"));

        ProgressBar.ProgressBarStyle barStyle = new ProgressBar.ProgressBarStyle(
                skinPiD.newDrawable("loading1", Color.GRAY), textureBar);
        // Using the knob drawable as knobBefore draws the filled part of the bar with the loading
        // texture.
        barStyle.knobBefore = barStyle.knob;
        bar = new ProgressBar(1, 100, 1, false, barStyle);
        bar.setX(x);
        bar.setY(y - 25);
        bar.setWidth(width);
        bar.setHeight(30);
        bar.setValue(7);

        labelProgress = new MyLabel(lang.getStr("Unlocked") + ": " + (int) opened + "/" +
                (int) all, skinPiD, "micro", Color.WHITE);
        // Centred over the bar: x + width/2 - labelWidth/2.
        labelProgress.setX(width / 2 + x - labelProgress.getWidth() / 2);
        labelProgress.setY(y - 20);
        if (!prefs.isFullVersion()) {
            layer.addActor(bar);
            layer.addActor(labelProgress);
        }
    }

    private void updateLabelProgress() {
        labelProgress.setText(lang.getStr("Unlocked") + ": " + (int) opened + "/" +
                (int) all);
    }

    /**
     * Steps at most once per millisecond while below the target. The step is 1 - cur/dest, so it
     * shrinks near the target; e.g. with dest 50, the step is 0.98 at cur 1 and 0.5 at cur 25. If
     * percentDest is 1 or less, nothing moves.
     */
    private void animateProgressBar(float delta) {
        if (percentCur < percentDest) {
            if (TimeUtils.timeSinceNanos(startTime) > 1000000) {
                percentCur += (1 - percentCur / percentDest);
                bar.setValue(percentCur);
                startTime = TimeUtils.nanoTime();
            }
        }
    }

    /**
     * Resets the bar to its start and recomputes the target from the database, so a reward
     * animates from 1 to the new percentage.
     */
    private void restartProgressBarAnimation() {
        percentCur = 1;
        startTime = 0;
        initProgressBarData();
    }

    ChangeListener watchVideoAdListener = new ChangeListener() {
        @Override
        public void changed(ChangeEvent changeEvent, Actor actor) {
            actionResolver.sendAnalytics(TAG, "VideoAds UnlockTasks (top)");
            actionResolver.showRewardedAd();
        }
    };
    ChangeListener getProListener = new ChangeListener() {
        @Override
        public void changed(ChangeEvent changeEvent, Actor actor) {
            actionResolver.sendAnalytics(TAG, "get pro (top)");
            Tools.buy();
        }
    };

    /**
     * Same size and spot as the video-offer button; it starts visible only when no rewarded video
     * is loaded.
     */
    private void setGetProButtons(Table layer) {
        //labelOffer
        buttonGetPro = new MyTextButton(lang.getStr("About full features"), skinLibgdx, "default", true, skinPiD.getFont("micro"));
        buttonGetPro.setWidth(Const.WIDTH / 1.8f);
        buttonGetPro.setHeight(buttonGetPro.getHeight() + offsetTopForOfferButtons);
        buttonGetPro.addListener(getProListener);
        float x = Const.WIDTH / 2f - buttonGetPro.getWidth() / 2;
        float y = Const.HEIGHT - buttonGetPro.getHeight() - 5;
        buttonGetPro.setX(x);
        buttonGetPro.setY(y);

        if (!prefs.isFullVersion()) {
            layer.addActor(buttonGetPro);
        }

        Random random = new Random();
        smileGetPro = new MyButton[2];
        setVisibleGetProOffer(!actionResolver.isVideoAdLoaded());
    }

    private void setVisibleVideoAdOffer(boolean isVisible) {
        buttonShowVideo.setVisible(isVisible);
    }

    private void setVisibleGetProOffer(boolean isVisible) {
        buttonGetPro.setVisible(isVisible);
    }

    /**
     * Puts a smile button with style "sm" plus num+1 into a container scaled to 0.2, placed at x
     * and y; it is added to the layer only in the free version.
     */
    private void addSmile(Button[] smile, ChangeListener listener, Table layer, int i, int num, float x, float y) {
        Table buttonContainer = new Table();
        smile[i] = new MyButton(skinPiD, "sm" + (num + 1));
        buttonContainer.setTransform(true);
        buttonContainer.addActor(smile[i]);
        buttonContainer.setScale(0.2f);
        smile[i].addListener(listener);
        buttonContainer.setPosition(x, y);
        if (!prefs.isFullVersion()) {
            layer.addActor(buttonContainer);
        }
    }

    /**
     * In normal play, draws a dare task and remembers its type for refresh and remove. In either
     * offer mode, the button accepts the offer: it requests a rewarded video and slides the choice
     * buttons away so labelText shows the offer result. Hide-ads mode also calls hideAds directly.
     */
    private void dareButtonHandler() {
        switch (currGameCycleType) {
            case Game:
                todgame.setRandomTask(ToDGame.ActionType.D, false);
                scroller.setFadeScrollBars(false);
                currActionType = ToDGame.ActionType.D;
                hideAllDialogs();
                break;
            case OfferHideAds:
                actionResolver.sendAnalytics(TAG, "VideoAds HideAds");
                actionResolver.showRewardedAd();
                showButtons(false);
                labelText.setVisible(true);
                labelPlayer.setVisible(false);
                actionResolver.hideAds();
                break;
            case OfferUnlockTasks://in game offer
                // Marks the next video reward to be reported in the task label instead of an
                // alert; update() clears the flag.
                thisIsIngameOffer = true;
                actionResolver.sendAnalytics(TAG, "VideoAds UnlockTasks (in game)");
                actionResolver.showRewardedAd();
                showButtons(false);
                labelText.setVisible(true);
                labelPlayer.setVisible(false);
                break;
        }
    }

    private void setButtonDare(Table layer) {
        // Portrait lowers the Dare button 80 pixels below the album position; free users get 50
        // pixels more, above the bottom offer space.
        int offset = Tools.isAlbum() ? 0 : 80;
        btnDare = new MyTextButton(lang.getStr("Dare"), skinPiD, "button", true, skinPiD.getFont("medium"), skinPiD.getColor("text_color"));
        btnDare.setX(Tools.isAlbum() ? Const.WIDTH / 1.7f : (Const.WIDTH - btnDare.getWidth()) / 2);
        btnDare.setY(110 - offset + (prefs.isFullVersion() ? 0 : 50));
        layer.addActor(btnDare);
        btnDare.addListener(dareButtonListener);
    }

    private ChangeListener dareButtonListener = new ChangeListener() {
        @Override
        public void changed(ChangeEvent event, Actor actor) {
            dareButtonHandler();
        }
    };
    private ChangeListener okButtonListener = new ChangeListener() {
        @Override
        public void changed(ChangeEvent event, Actor actor) {
            okButtonHandler();
        }
    };
    private ChangeListener truthButtonListener = new ChangeListener() {
        @Override
        public void changed(ChangeEvent event, Actor actor) {
            truthButtonHandler();
        }
    };

    /**
     * Ends a turn: slides the Truth and Dare buttons back, hides the task text, may show an
     * interstitial, advances to the next player and resets to normal play. It then opens either
     * the purchase offer or the rate offer, not both.
     */
    private void okButtonHandler() {
        isButtonsShow = true;
        showButtons(isButtonsShow);
        labelText.setVisible(false);
        labelPlayer.setVisible(true);
        scroller.setFadeScrollBars(true);
        Tools.showInterstitialAdIfRequire(actionResolver, false);

        if (Tools.isAlbum()) {
            optionsButton.addAction(Actions.rotateBy(360, 1, Interpolation.bounce));
        }

        boolean followingTF = TimeUtils.millis()
                - GamePreferences.instance.getAppLaunchTime().getTime() > (1000 * 60 * 30);//30min
        next();
        hideAllDialogs();

        boolean firstOffer = !prefs.isContainsAboutLastBuyOffer();
        if (Tools.needToShowGetProOffer()) {
            // The first purchase offer waits 3 seconds and later ones wait 0.5 seconds.
            buyDialog.show(firstOffer ? 3 : 0.5f);
        } else if (Tools.needToShowRateOffer()) {
            rateDialog.show(3f);
        }
    }

    /**
     * Builds the row shown after a task (remove, refresh, share, OK, plus camera in album layout).
     * It starts hidden and untouchable until showButtons(false) brings it in.
     */
    private void setButtonOK(Table layer) {
        int size = Tools.isAlbum() ? 60 : 80;
        thumbdown = new MyButton(skinPiD, "thumbdown");
        thumbdown.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                hideAllDialogs();
                thumbdownDialog.show();
            }
        });
        btnOK = new MyTextButton(lang.getStr("OK"), skinPiD, "button", true, skinPiD.getFont("medium"), skinPiD.getColor("text_color"));
        btnOK.addListener(okButtonListener);
        refresh = new MyButton(skinPiD, "refresh");
        refresh.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                hideAllDialogs();
                refreshDialog.show();
            }
        });
        cam = new MyButton(skinPiD, "cam");
        cam.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                actionResolver.openCamera();
            }
        });

        share = new MyButton(skinPiD, "share");
        share.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                hideAllDialogs();
                shareDialog.show();
            }
        });
        tableOK.clear();
        if (Tools.isAlbum()) {
            tableOK.add(thumbdown).height(size).width(size).pad(3);
            tableOK.add(refresh).height(size).width(size).pad(3);
            tableOK.add(btnOK).pad(3);
            tableOK.add(share).height(size).width(size).padLeft(3);
            tableOK.add(cam).height(size).width(size).padLeft(3);
        } else {
            tableOK.add(thumbdown);
            tableOK.add(share);
            // Portrait puts the three icons on one row and OK alone underneath, spanning all three
            // columns.
            tableOK.add(refresh).row();
            tableOK.add(btnOK).colspan(3).row();
        }
        layer.addActor(tableOK);
        if (Tools.isAlbum()) {
            // Album starts the row just above the top edge, and showButtons slides it down;
            // portrait starts it transparent in place at y 100 (150 for free users) and fades it
            // in.
            tableOK.addAction(Actions.moveTo((Const.WIDTH - tableOK.getWidth()) / 2, Const.HEIGHT + 50));
        } else {
            tableOK.addAction(Actions.sequence(Actions.alpha(0), Actions.moveTo((Const.WIDTH - tableOK.getWidth()) / 2,
                    (prefs.isFullVersion() ? 0 : 50) + 100)));
        }
        tableOK.setTouchable(Touchable.disabled);
    }

    /**
     * In normal play, draws a truth task (type P). In either offer mode, the button declines: play
     * passes to the next player and the buttons revert to normal texts.
     */
    private void truthButtonHandler() {
        switch (currGameCycleType) {
            case Game:
                todgame.setRandomTask(ToDGame.ActionType.P, false);
                scroller.setFadeScrollBars(false);
                currActionType = ToDGame.ActionType.P;
                hideAllDialogs();
                break;
            case OfferHideAds:
            case OfferUnlockTasks://in game offer
                setNextPlayer();
                setGameCycleType(GameCycleType.Game);
                break;
        }
    }

    private void setButtonTrue(Table layer) {
        btnTrue = new MyTextButton(lang.getStr("True"), skinPiD, "button", true, skinPiD.getFont("medium"), skinPiD.getColor("text_color"));
        // Game type KG hides the Truth button, leaving only Dare.
        if (prefs.getGameType() == Utils.GameType.KG) {
            btnTrue.setVisible(false);
        }
        btnTrue.setX(Tools.isAlbum() ? Const.WIDTH / 10f : (Const.WIDTH - btnTrue.getWidth()) / 2);
        btnTrue.setY((Tools.isAlbum() ? 110 : 130) + (prefs.isFullVersion() ? 0 : 50));
        layer.addActor(btnTrue);
        btnTrue.addListener(truthButtonListener);
    }

    /**
     * Handles video-ad callbacks read from the shared Const.callbackType. A finished video unlocks
     * Const.rewardForVideo tasks in a random category, and a newly loaded video shows the video
     * offer in place of the get-pro button.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (Const.callbackType == Ads.VideoAdCallback.finished) {
            unlocker.unlockTasksInRandomCategory(Const.rewardForVideo);

            // The reward is post-decremented: the message shows the amount just unlocked, and each
            // finished video lowers the next reward by one, for example 5 and then 4.
            String congratulation = lang.getStr("Congratulation add") + Const.rewardForVideo--;
            if (thisIsIngameOffer) {
                labelText.setText(congratulation);
                thisIsIngameOffer = false;
            } else {
                // Recomputes opened and all before the label is updated, so the label shows the
                // new count.
                restartProgressBarAnimation();
                updateLabelProgress();
                Alert.show(congratulation);
            }

            // When no further video is ready, the top slot falls back to the get-pro button.
            if (!actionResolver.isVideoAdLoaded()) {
                setVisibleVideoAdOffer(false);
                setVisibleGetProOffer(true);
            }
        }
        if (Const.callbackType == Ads.VideoAdCallback.loaded) {
            setVisibleVideoAdOffer(true);
            setVisibleGetProOffer(false);
        }
    }

    /**
     * Sets texts and visibility for the mode, then stores it, so the dare and truth handlers
     * dispatch on it. Both offer modes hide remove and refresh and turn Dare into accept and Truth
     * into decline; Game restores the normal labels and the current player greeting.
     */
    private void setGameCycleType(GameCycleType gameCycleType) {
        switch (gameCycleType) {
            case Game:
                thumbdown.setVisible(true);
                refresh.setVisible(true);
                btnDare.setText(lang.getStr("Dare"));
                btnTrue.setText(lang.getStr("True"));
                labelPlayer.setText(getCurrentPlayerGreeting());
                break;
            case OfferHideAds:
                labelPlayer.setText("\u041e\u0442\u043a\u043b\u044e\u0447\u0438\u0442\u044c " +
                        "\u0432\u0441\u044e \u0440\u0435\u043a\u043b\u0430\u043c\u0443 \u043d\u0430 2 \u0447\u0430" +
                        "\u0441\u0430? \u041f\u0440\u043e\u0441\u0442\u043e \u043f\u043e\u0441\u043c\u043e\u0442" +
                        "\u0440\u0438\u0442\u0435 1 \u0440\u0435\u043a\u043b\u0430\u043c\u043d\u044b\u0439" +
                        " \u0440\u043e\u043b\u0438\u043a");
                labelText.setText("\u041f\u043e\u0437\u0434\u0440\u0430\u0432\u043b\u044f\u0435\u043c!" +
                        " \u0420\u0435\u043a\u043b\u0430\u043c\u0430 \u043e\u0442\u043a\u043b\u044e\u0447" +
                        "\u0435\u043d\u0430 \u043d\u0430 2 \u0447\u0430\u0441\u0430!");
                thumbdown.setVisible(false);
                refresh.setVisible(false);
                btnDare.setText("\u041e\u0442\u043a\u043b\u044e\u0447\u0438\u0442\u044c");
                btnTrue.setText("\u041d\u0435 \u0441\u0435\u0439\u0447\u0430\u0441");
                break;
            case OfferUnlockTasks://in game offer
                labelPlayer.setText(lang.getStr("Want more in game offer"));
                labelText.setText(lang.getStr("Error look end"));
                thumbdown.setVisible(false);
                refresh.setVisible(false);
                btnDare.setText(lang.getStr("Yes"));
                btnTrue.setText(lang.getStr("Not now"));
                break;
        }
        currGameCycleType = gameCycleType;
    }

    private void setNextPlayer() {
        todgame.nextPlayer();
        labelPlayer.setText(getCurrentPlayerGreeting());
    }

    /**
     * Always advances to the next player and resets to normal play, then shows the player prompt
     * instead of the task text.
     */
    public void next() {
        boolean realOffer = false;
        if (!realOffer) {
            setNextPlayer();
            setGameCycleType(GameCycleType.Game);
        }
        labelPlayer.setVisible(true);
        labelText.setVisible(false);
    }

    private String getCurrentPlayerGreeting() {
        return state.players.get(todgame.nextPlayer).getName() + ", " + lang.getStr("choose");
    }

    /**
     * Hides the choice buttons and shows the task text, only once per turn: isButtonsShow blocks a
     * second slide until okButtonHandler resets it.
     */
    public void animateNext() {
        if (isButtonsShow) {
            isButtonsShow = false;
            showButtons(isButtonsShow);
            labelText.setVisible(true);
        }
    }

    @Override
    public void pause() {
        todgame.pause();
    }

    /**
     * Removing the video observers keeps update() from touching this screen's actors after
     * disposal; clearing the input processor stops input from reaching the disposed stage.
     */
    @Override
    public void dispose() {
        super.dispose();
        todgame.dispose();
        unlocker.dispose();
        actionResolver.removeVideoAdObservers();
        Gdx.app.log("DatabaseTest", "dispose");
        Gdx.input.setInputProcessor(null);
    }

    enum GameCycleType {
        Game, OfferHideAds, OfferUnlockTasks
    }

    /**
     * Moves are relative: with show false, Truth slides left and Dare right by 450 (album) or 600
     * (portrait), the player label rises 350, and the OK row comes in; show true reverses each
     * move. Calls must therefore alternate, or the controls drift off their places. Touch always
     * goes to exactly one side, the choice buttons or the OK row.
     */
    private void showButtons(boolean show) {
        float moveDuration = 1;
        Interpolation moveEasing = Interpolation.pow5;
        float moveX = (show ? -1 : 1) * (Tools.isAlbum() ? 450 : 600);
        float moveY = (Const.DEFAULT_HEIGHT - 50) * (show ? 1 : -1);
        float moveY2 = (show ? -1 : 1) * 350;
        Touchable touchEnabled = show ? Touchable.enabled : Touchable.disabled;
        Touchable touchDisabled = show ? Touchable.disabled : Touchable.enabled;
        btnTrue.addAction(Actions.moveBy(-moveX, 0, moveDuration, moveEasing));
        btnDare.addAction(Actions.moveBy(moveX, 0, moveDuration, moveEasing));
        if (Tools.isAlbum()) {
            tableOK.addAction(Actions.moveBy(0, moveY, moveDuration, moveEasing));
        } else {
            // Portrait does not move the OK row; it only fades it from transparent to opaque when
            // showing it and back out when hiding it.
            if (!show) {
                tableOK.addAction(Actions.sequence(
                        Actions.alpha(0),
                        Actions.fadeIn(1)));
            } else {
                tableOK.addAction(Actions.sequence(
                        Actions.alpha(1),
                        Actions.fadeOut(1)));
            }

        }

        labelPlayer.addAction(Actions.moveBy(0, moveY2, moveDuration, moveEasing));
        btnTrue.setTouchable(touchEnabled);
        btnDare.setTouchable(touchEnabled);
        tableOK.setTouchable(touchDisabled);
    }

    /**
     * Going back from the game opens a fresh players screen.
     */
    @Override
    public Screen getPrevScreen() {
        return new NamesScreen(game, actionResolver);
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // Advances the progress bar animation once per frame after the stage is drawn.
        animateProgressBar(delta);
    }
}
