/*
 * Base class for the game's scene2d screens. Constructing one creates a stage on a stretch
 * viewport of fixed virtual size, routes input and the back key to it, loads the language table
 * for the saved locale, builds the return button and, for most screen types, may show an
 * interstitial ad. The constructor does not build the layout; show() calls the subclass's
 * rebuildStage, so subclass fields are initialized by then. Navigation goes through back(), which
 * opens the exit dialog from the menu or switches to getPrevScreen() with a fade. Hiding a screen
 * disposes its stage, so each instance is shown once and navigation creates new screens.
 */
package com.dratemex.pid.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.dratemex.pid.controls.MyButton;
import com.dratemex.pid.pidgame.ActionResolver;
import com.dratemex.pid.pidgame.Assets;
import com.dratemex.pid.screens.transitions.ScreenTransition;
import com.dratemex.pid.screens.transitions.ScreenTransitionFade;
import com.dratemex.pid.util.Const;
import com.dratemex.pid.util.GamePreferences;
import com.dratemex.pid.util.LanguagesManager;
import com.dratemex.pid.util.Tools;

import java.util.Random;

public abstract class AbstractGameScreen implements Screen {

    public static final String TAG = AbstractGameScreen.class.getName();

    public Button returnBut;
    public Button auxBut;
    final protected float DEBUG_REBUILD_INTERVAL = 5.0f;
    /**
     * Counts down in seconds while debugEnabled is set; it starts at 0, so the first debug frame
     * rebuilds at once and then the layout is rebuilt every DEBUG_REBUILD_INTERVAL seconds.
     */
    protected float debugRebuildStage;
    protected boolean debugEnabled = false;
    Skin skinPiD;
    protected Image imgBackground;
    GamePreferences prefs = GamePreferences.instance;

    protected DirectedGame game;
    protected Stage stage;
    protected ActionResolver actionResolver;

    LanguagesManager lang;

    /**
     * One transition object is shared by every screen switch this screen makes.
     */
    ScreenTransition transition = ScreenTransitionFade.init(.15f);



    public AbstractGameScreen(DirectedGame game, ActionResolver actionResolver) {
        this.game = game;
        this.actionResolver = actionResolver;
        // This runs inside the base constructor, before any subclass field initializer or
        // constructor body, so init must not depend on subclass state.
        init();

    }

    private void init() {
        lang = LanguagesManager.getInstance();
        lang.loadLanguage(prefs.getLocale());
        stage = new Stage() {
            @Override
            public boolean keyDown(int keycode) {
                // ESCAPE covers desktop and BACK covers Android. The key is still passed to super
                // so focused actors receive it too.
                if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) back();
                return super.keyDown(keycode);
            }
        };


        stage.setViewport(new StretchViewport(Const.WIDTH, Const.HEIGHT));
        Gdx.input.setInputProcessor(stage);
        // Without catching the back key, Android would handle it itself instead of delivering it
        // to the stage's keyDown.
        Gdx.input.setCatchBackKey(true);
        prefs.getLaunches();

        addPermanentButtons();
        // instanceof checks the concrete class being constructed, so these three screen types
        // never trigger the interstitial when they are created.
        if (!(this instanceof ModesScreen) && !(this instanceof DialogScreen) && !(this instanceof GameScreen)) {
            Tools.showInterstitialAdIfRequire(actionResolver, true);
            System.out.println("ads on " + this.getClass() + " init");
        }

    }

    private void addPermanentButtons() {
        skinPiD = Assets.skinPiD;

        returnBut = new MyButton(skinPiD, "return");
        returnBut.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                back();
            }
        });


        // Landscape gets a 50×50 button near the lower left at (15, 85). Portrait gets a 60×60
        // button at (10, HEIGHT - 70), near the top left.
        if (Tools.isAlbum()) {
            returnBut.setSize(50, 50);
            returnBut.setPosition(15, 85);
        } else {
            returnBut.setSize(60, 60);
            returnBut.setPosition(10, Const.HEIGHT - 20 - 50);
        }
        new Random().nextInt(4);

    }

    /**
     * Opens the store only when a network connection is reported; otherwise it shows a long toast
     * and stays on this screen.
     */
    protected void openStoreScreen(AbstractGameScreen gameScreen) {
       if (actionResolver.isNetworkConnected()) {
            actionResolver.sendAnalytics(TAG, "go to Addons");
           game.setScreen(new StoreScreen(game, actionResolver, gameScreen, true), transition);
       }
       else actionResolver.showLongToast(lang.getStr("Network is unavailable"));
    }

    private void loadAdIfRequire() {
        prefs.loadAdSettings();
        if (prefs.getLaunches() >= prefs.numOfLaunchesBeforeAd) {
            prefs.incLaunches();
            prefs.loadChain();
            prefs.decChain();
            if (prefs.chain == 0 && !prefs.isFullVersion()) {
                actionResolver.showOrLoadAd();
            }
            if (prefs.chain < 0) {
                prefs.chain = Tools.getChain();
                if (!prefs.isFullVersion()) {
                    actionResolver.showOrLoadAd();
                }
                prefs.saveChain();
            }
        }
    }


    @Override
    public void show() {
        rebuildStage();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true centers the camera on the virtual area, and the stretch viewport scales
        // that area to fill the window.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void hide() {
        // Because hide disposes the stage, a hidden screen cannot be shown again; callers build a
        // fresh instance.
        prefs.saveLastDate();
        dispose();

    }



    @Override
    public void pause() {
        // Pausing always resets the stored last screen to -1.
        GamePreferences.instance.setLastScreen(-1);
    }

    protected Table buildBackgroundLayer() {
        Table layer = new Table();
        // The background is added as a loose actor rather than a cell, so table layout does not
        // resize it, and it is sized to the virtual screen by hand.
        imgBackground = new Image(skinPiD, "back");
        imgBackground.setWidth(Const.WIDTH);
        imgBackground.setHeight(Const.HEIGHT);
        layer.addActor(imgBackground);
        return layer;
    }

    /**
     * Default target for back(); subclasses override it to return somewhere else.
     */
    public Screen getPrevScreen() {
        return new MenuScreen(game, actionResolver);
    }

    /**
     * Returns the stage, the same object init registered with Gdx.input.
     */
    public InputProcessor getInputProcessor() {
        return stage;
    }


    @Override
    public void resume() {
    }

    @Override
    public void render(float deltaTime) {
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (debugEnabled) {
            debugRebuildStage -= deltaTime;
            // At 60 frames per second with the 5-second interval, this rebuilds roughly every 300
            // frames.
            if (debugRebuildStage <= 0)
            {
                debugRebuildStage = DEBUG_REBUILD_INTERVAL;
                rebuildStage();
            }
        }
        stage.act(deltaTime);
        stage.draw();
        stage.setDebugAll(false);
    }

    /**
     * Subclasses build their whole layout here; it must tolerate repeated calls because show and
     * the debug timer both invoke it.
     */
    protected abstract void rebuildStage();

    @Override
    public void dispose() {
        stage.dispose();
    }

    private void back() {
        // The result of getPrevScreen is cast, so overrides must return an AbstractGameScreen
        // subtype or this throws ClassCastException.
        if (this instanceof MenuScreen) handleExit();
        else game.setScreen((AbstractGameScreen) getPrevScreen(), transition);
    }

    private void handleExit() {


                // From here on the back key is no longer caught, so the system handles it while
                // the exit dialog is open.
                Gdx.input.setCatchBackKey(false);

                DialogScreen.DialogType dialogType;
                // Players for whom isWriteReview is true get the come-back dialog; everyone else
                // gets the rating prompt.
                if (prefs.isWriteReview()) {
                    dialogType = DialogScreen.DialogType.ComeBackTomorrow;
                }
                else
                {
                    dialogType = DialogScreen.DialogType.RateUs;
                }
                game.setScreen(new DialogScreen(game, actionResolver, dialogType), transition);



    }

    public void getFromPrompt() {
    }
}
