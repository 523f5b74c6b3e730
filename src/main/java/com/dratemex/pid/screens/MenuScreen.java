/*
 * Builds and runs the main menu from three full-screen Table layers stacked on the stage:
 * background, decorations and links, and a column of text buttons. Buttons move to other screens
 * through game.setScreen with the shared transition, passing this screen to the language and
 * options screens. The store and social-network buttons grant a one-time task reward through
 * DBUnlocker and record it in GamePreferences. Those same flags, plus the full-version flag,
 * decide whether the reward hint is shown. Most clicks also report an analytics event through
 * actionResolver.
 */
package com.dratemex.pid.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dratemex.pid.controls.MyButton;
import com.dratemex.pid.controls.MyImage;
import com.dratemex.pid.controls.MyLabel;
import com.dratemex.pid.controls.MyTextButton;
import com.dratemex.pid.pidgame.ActionResolver;
import com.dratemex.pid.pidgame.Assets;
import com.dratemex.pid.pidgame.DBUnlocker;
import com.dratemex.pid.util.Const;
import com.dratemex.pid.util.GamePreferences;
import com.dratemex.pid.util.Tools;

import java.util.Arrays;

public class MenuScreen extends AbstractGameScreen {

    public static final String TAG = MenuScreen.class.getName();

    /**
     * Shared preferences singleton holding locale, launch count, purchase state and the one-time
     * reward flags.
     */
    GamePreferences prefs = GamePreferences.instance;

    /**
     * Number of tasks unlocked on the first store or social-network visit; the hint labels write
     * "+30" as literal text, so they do not follow this value.
     */
    final int rewardForEntrance = 30;

    /**
     * One unlocker per screen instance; it is released in dispose().
     */
    DBUnlocker unlocker = new DBUnlocker();

    ActionResolver actionResolver;

    private Skin skinPiD, skinLibgdx;
    private Button btnPlay, btnOptions, btnAbout,
            btnFullVersion, btnRestore, btnAddons;

    public MenuScreen(DirectedGame game, ActionResolver actionResolver) {
        super(game, actionResolver);
        this.actionResolver = actionResolver;
    }

    @Override
    public void show() {
        // The returned launch count is not used here.
        prefs.getLaunches();

        rebuildStage();
    }

    @Override
    protected void rebuildStage() {

        skinPiD = Assets.skinPiD;
        skinLibgdx = Assets.skinLibgdx;

        Table layerBackground = buildBackgroundLayer();
        Table layerMisc = buildMiscLayer();
        Table layerMenuButtons = buildMenuButtonsLayer();
        // Clearing first stops repeated rebuilds from stacking duplicate actors.
        stage.clear();
        Stack stack = new Stack();
        stage.addActor(stack);
        // The Stack sizes every layer to the full virtual screen and draws them in add order, so
        // the button column is on top.
        stack.setSize(Const.WIDTH, Const.HEIGHT);
        stack.add(layerBackground);
        stack.add(layerMisc);
        stack.add(layerMenuButtons);
    }

    private Table buildMiscLayer() {
        Table layer = new Table();

        Label labelLogo = new MyLabel(lang.getStr("Logo bottle"), skinPiD, "large", Color.WHITE);
        float width = labelLogo.getWidth();
        labelLogo.setAlignment(Align.center, Align.center);
        layer.addActor(labelLogo);
        // Centres the label on x = 400 using the width measured before alignment.
        labelLogo.setPosition(400 - width / 2, 380);

        final Image imageLang = new MyImage(skinPiD, prefs.getLocale());
        // Captured so listeners can hand this screen to child screens; inside the anonymous
        // classes, "this" would be the listener.
        final MenuScreen screen = this;
        imageLang.addListener(new ClickListener() {


            @Override
            public void clicked(InputEvent event, float x, float y) {
                MenuScreen.this.game.setScreen(new LanguagesScreen(MenuScreen.this.game,
                        actionResolver, screen), MenuScreen.this.transition);
            }

        });
        layer.addActor(imageLang);
        imageLang.setWidth(100);
        imageLang.setHeight(100);
        int x = 350;
        int y = 300;
        imageLang.setPosition(x, y);

        setSharingControls(layer);

        setPlayButtonBottle(layer);

        Button optionsButton = new MyButton(skinPiD, "gear");
        optionsButton.addListener(new ChangeListener() {
            @Override public void changed(ChangeEvent event, Actor actor) {
                MenuScreen.this.game.setScreen(new OptionsScreen(MenuScreen.this.game,
                        actionResolver, screen), MenuScreen.this.transition);
            }
        });
        layer.addActor(optionsButton);
        optionsButton.setWidth(80);
        optionsButton.setHeight(80);
        optionsButton.setPosition(360, 90);


        // Adds two decorative smile buttons with no listeners.
        buildSmilesBottle(layer);

        return layer;
    }

    /**
     * Centres a medium logo label on x = 210 at y = 225.
     */
    private void addPidLogo(Table layer) {
        Label labelLogo = new MyLabel(lang.getStr("Logo"), skinPiD, "medium", Color.WHITE);
        labelLogo.setFontScale(1f);
        float width = labelLogo.getWidth();
        labelLogo.setAlignment(Align.center, Align.center);
        layer.addActor(labelLogo);
        labelLogo.setPosition(210 - width / 2, 225);
    }

    /**
     * Both 250x250 smiles sit at y = 115, one on each side of the centred controls.
     */
    private void buildSmilesBottle(Table layer) {
        final Button people1 = new MyButton(skinPiD, "sm1");

        final Button people2 = new MyButton(skinPiD, "sm2");

        people1.setWidth(250);
        people1.setHeight(250);

        people2.setWidth(250);
        people2.setHeight(250);

        people1.setPosition(50, 115);
        people2.setPosition(450, 115);


        layer.addActor(people1);
        layer.addActor(people2);
    }

    /**
     * Adds a second route to ModesScreen, the same target as the Play text button.
     */
    private void setPlayButtonBottle(Table layer) {
        Button startButton = new MyButton(skinPiD, "play");
        startButton.addListener(new ChangeListener() {
            @Override public void changed(ChangeEvent event, Actor actor) {
                MenuScreen.this.game.setScreen(new ModesScreen(MenuScreen.this.game,
                        actionResolver), MenuScreen.this.transition);
            }
        });
        layer.addActor(startButton);
        startButton.setWidth(100);
        startButton.setHeight(100);
        startButton.setPosition(350, 190);
    }

    /**
     * Adds the reward hint label and two 90x90 link buttons at x = 710, one above the other.
     */
    private void setSharingControls(Table layer) {
        String rateUsString = lang.getStr("Rate us")
                + " (+30 " + lang.getStr("Task") + "!)";
        String welcomeString = lang.getStr("Follow us")
                + " (+30 " + lang.getStr("Task") + "!)";
        Label welcomeLabel = new MyLabel(rateUsString
                + "\n"
                + welcomeString,
                skinPiD, "small", Color.WHITE);
        welcomeLabel.setWrap(true);
        welcomeLabel.setWidth(240);
        int x = 100;
        int y = 45;
        welcomeLabel.setPosition(x, y);
        welcomeLabel.setFontScale(1f);
        // The hint stays until the game is full or both rewards are claimed; with only the store
        // visited it still shows.
        if (!(prefs.isFullVersion() || (prefs.isStoreOpened() &&
                prefs.isSocialNetworkOpened()))) {
            layer.addActor(welcomeLabel);
        }

        String styleName;

        // Locales listed in Const.someSNG get the "logovk" style, others "logofacebook"; only the
        // look differs, and both open the same URL.
        if (Arrays.asList(Const.someSNG).contains(prefs.getLocale())) {
            styleName = "logovk";
        } else {
            styleName = "logofacebook";
        }


        Button vklogo = new MyButton(skinPiD, styleName);

        layer.addActor(vklogo);

        vklogo.addListener(new ChangeListener() {
            @Override public void changed(ChangeEvent changeEvent, Actor actor) {
                openSocialNetwork();
            }
        });
        vklogo.setSize(90, 90);
        x = 710;
        y = 220;
        vklogo.setPosition(x, y);

        String storeStyleName = "logoplay";

        Button logoStore = new MyButton(skinPiD, storeStyleName);

        layer.addActor(logoStore);

        logoStore.addListener(new ChangeListener() {
            @Override public void changed(ChangeEvent changeEvent, Actor actor) {
                openStore();
            }
        });
        logoStore.setSize(90, 90);

        logoStore.setPosition(710, 110);
    }

    /**
     * The first visit unlocks rewardForEntrance tasks and sets the flag, so the reward is granted
     * once; later visits only log, and the store link always opens.
     */
    private void openStore() {
        if (!prefs.isStoreOpened()) {
            // Reward for visiting the store
            unlocker.unlockTasksInRandomCategory(rewardForEntrance);

            // Set after the unlock, so the flag is only stored once the reward call has returned.
            prefs.setStoreOpened();
            actionResolver.sendAnalytics(TAG, "go to store");
        } else {
            actionResolver.sendAnalytics(TAG, "go to store (again)");
        }
        Tools.openFree();
    }

    /**
     * Mirrors openStore for the social-network link: one reward, then log-only visits, and the URL
     * always opens.
     */
    private void openSocialNetwork() {
        if (!prefs.isSocialNetworkOpened()) {
            // Reward for public
            unlocker.unlockTasksInRandomCategory(rewardForEntrance);

            prefs.setSocialNetworkOpened();
            actionResolver.sendAnalytics(TAG, "go to public");
        } else {
            actionResolver.sendAnalytics(TAG, "go to public (again)");
        }
        Gdx.net.openURI(Tools.getSocialNetworkURL());
    }

    /**
     * Places four smile buttons at fixed corners, each in its own scaled table; any click logs and
     * opens the free-version link.
     */
    private void buildSmiles(Table layer) {
        int[][] pos = new int[][]{{40, 110}, {380, 110}, {40, 340}, {380, 330}};
        Button[] smiles = new MyButton[4];


        for (int i = 0; i < 4; i++) {
            // Style names run "sm1" to "sm4" from the loop index.
            smiles[i] = new MyButton(skinPiD, "sm" + (i + 1));
            Table buttonContainer = new Table();
            // A Group's scale only affects drawing when transform is on; without this the 0.4
            // scale below would be ignored.
            buttonContainer.setTransform(true);
            buttonContainer.addActor(smiles[i]);
            if (i % 2 == 0) {
            }
            buttonContainer.setScale(0.4f);
            smiles[i].addListener(new ChangeListener() {

                @Override
                public void changed(ChangeEvent changeEvent, Actor actor) {
                    actionResolver.sendAnalytics(TAG, "click smiles");
                    Tools.openFree();
                }
            });
            // Centres the button's origin for any scale or rotation applied to it.
            smiles[i].setOrigin(smiles[i].getWidth() / 2, smiles[i].getHeight() / 2);
            buttonContainer.setPosition(pos[i][0], pos[i][1]);
            layer.addActor(buttonContainer);
        }
    }

    /**
     * Builds a column aligned to the top right; padBottom -10 on each row pulls the buttons 10
     * units into each other.
     */
    private Table buildMenuButtonsLayer() {
        Table layer = new Table();
        layer.right().top();
        layer.pad(0);

        int padBottom = -10;
        layer.row().padBottom(padBottom);

        btnPlay = new MyTextButton(lang.getStr("Play"), skinPiD, "button", true, skinPiD.getFont("medium"));
        layer.add(btnPlay);
        btnPlay.addListener(new ChangeListener() {
            @Override public void changed(ChangeEvent event, Actor actor) {
                MenuScreen.this.game.setScreen(new ModesScreen(MenuScreen.this.game,
                        actionResolver), MenuScreen.this.transition);
            }
        });
        layer.row().padBottom(padBottom);

        btnOptions = new MyTextButton(lang.getStr("Settings"), skinPiD, "button", true, skinPiD.getFont("medium"));
        layer.add(btnOptions);
        final MenuScreen screen = this;
        btnOptions.addListener(new ChangeListener() {
            @Override public void changed(ChangeEvent event, Actor actor) {
                actionResolver.sendAnalytics(TAG, "options");

                MenuScreen.this.game.setScreen(new OptionsScreen(MenuScreen.this.game, actionResolver, screen), MenuScreen.this.transition);
            }
        });
        layer.row().padBottom(padBottom);

        btnAddons = new MyTextButton("Addons", skinPiD, "button", true, skinPiD.getFont("medium"));
        btnAddons.addListener(new ChangeListener() {
            @Override public void changed(ChangeEvent event, Actor actor) {
                actionResolver.sendAnalytics(TAG, "try to go to Addons");
                openStoreScreen(screen);
            }
        });
        layer.row().padBottom(padBottom);

        // The purchase button appears only before the full version is bought.
        if (!prefs.isFullVersion()) {
            btnFullVersion = new MyTextButton(lang.getStr("Full"), skinPiD, "button");
            layer.add(btnFullVersion);
            btnFullVersion.addListener(new ChangeListener() {
                @Override public void changed(ChangeEvent event, Actor actor) {
                    actionResolver.sendAnalytics(TAG, "go to full");
                    Tools.buy();
                }
            });
        }
        layer.row().padBottom(padBottom);
        btnAbout = new MyTextButton(lang.getStr("How to play"), skinPiD, "button", true,
                skinPiD.getFont("medium"));
        layer.add(btnAbout);
        btnAbout.addListener(new ChangeListener() {
            @Override public void changed(ChangeEvent event, Actor actor) {
                actionResolver.sendAnalytics(TAG, "go to about");
                MenuScreen.this.game.setScreen(new IntroScreen(MenuScreen.this.game,
                        actionResolver, 0, false), MenuScreen.this.transition);
            }
        });
        layer.row().padBottom(padBottom);
        // Uses the small font, unlike the other buttons' medium font.
        btnRestore = new MyTextButton("$ " + lang.getStr("Restore"), skinPiD, "button", true, skinPiD.getFont("small"));
        layer.add(btnRestore);
        btnRestore.addListener(new ChangeListener() {
            @Override public void changed(ChangeEvent event, Actor actor) {
                actionResolver.sendAnalytics(TAG, "try to go to Restore");
                Tools.restore();
            }
        });
        layer.row().padBottom(padBottom);

        // Draws table layout lines when the inherited debug flag is set.
        if (debugEnabled) layer.debug();

        return layer;
    }

    @Override public void dispose() {
        super.dispose();
        unlocker.dispose();
        // Detaches input so the disposed stage stops receiving events.
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public Screen getPrevScreen() {
        // Returns null, so the menu names no screen to go back to.
        return null;
    }
}
