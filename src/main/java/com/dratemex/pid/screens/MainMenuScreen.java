/*
 * Builds the main menu, and layout() rebuilds the whole UI from the current settings and
 * translations. It clears the stage and stacks three layers sized to the screen: the shared
 * background, a table of actors placed at fixed coordinates, and a column of text buttons in the
 * top-right corner. Most listeners switch screens through game.setScreen with the shared
 * transition. The social and store logos instead store a one-time flag in the preferences, call
 * the Game instance on the first tap and open an external page. The Game instance lives as long as
 * the screen, and its database is closed in dispose().
 */
package com.dratemex.pid.screens;

import com.badlogic.gdx.Application;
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
import com.dratemex.pid.core.Constants;
import com.dratemex.pid.core.GameUtils;
import com.dratemex.pid.pidgame.AdHost;
import com.dratemex.pid.pidgame.AssetLoader;
import com.dratemex.pid.pidgame.Game;
import com.dratemex.pid.widgets.StyledButton;
import com.dratemex.pid.widgets.StyledLabel;

import java.util.Arrays;

public class MainMenuScreen extends BaseScreen {
    public static final String TAG = MainMenuScreen.class.getName();

    // Buttons
    private Button playButton;
    private Button settingsButton;
    private Button howToPlayButton;
    private Button fullButton;
    private Button addonsButton;

    /**
     * Created in the constructor. chooseCategory(rewardPoints) is called on it on the first tap of
     * the social or store logo, and its database is closed in dispose().
     */
    Game rewards;
    /**
     * Fixed at 30 in the constructor, but the promo text writes "+30" as literal text, so the two
     * must be changed together.
     */
    final int rewardPoints;

    private Skin smallSkin;

    /**
     * Kept as a field so the anonymous listeners can log events and pass the same logger to the
     * screens they open.
     */
    AdHost logger;

    public MainMenuScreen(TransitionGame game, AdHost logger) {
        super(game, logger);

        rewardPoints = 30;
        rewards = new Game();

        this.logger = logger;
    }

    @Override
    public final Screen createParent() {
        // The main menu reports no parent screen.
        return null;
    }

    @Override
    public void show() {
        settings.getLaunchCount();

        // Because show() rebuilds the layout, values read during layout (locale, full-version and
        // opened flags) are current each time the menu is shown.
        layout();
    }

    @Override
    protected final void layout() {
        smallSkin = AssetLoader.uiSkin;

        Table backgroundTable = buildBackground();

        // Create a table that fills the screen.
        Table table = new Table();

        Label logo = new StyledLabel(translator.translate("Logo bottle"), skin, "large", Color.WHITE);
        float width = logo.getWidth();
        logo.setAlignment(Align.center, Align.center);
        table.addActor(logo);
        // The width is read before positioning so the label is centred on x = 400. For example, a
        // logo 200 wide lands at x = 300.
        logo.setPosition(400.0F - (width / 2.0F), 380.0F);

        // The flag drawable is looked up in the skin by the locale string, so each locale the
        // settings can hold needs a drawable with that name.
        Image flag = new Image(skin, settings.getLocale());
        flag.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float x, float y) {
                // Tapping the flag opens the language screen.
                game.setScreen(new LanguageScreen(game, logger), transition);
            }
        });
        table.addActor(flag);
        flag.setWidth(100.0F);
        flag.setHeight(100.0F);
        flag.setPosition(350.0F, 300.0F);

        // The two promo lines are joined with a newline and each is translated piece by piece. The
        // +30 matches rewardPoints.
        String promo = translator.translate("Rate us") + " (+30 " + translator.translate("Task") + "!)" + "\n" +
                translator.translate("Follow us") + " (+30 " + translator.translate("Task") + "!)";
        Label promoText = new StyledLabel(promo, skin, "small", Color.WHITE);
        promoText.setWrap(true);
        promoText.setWidth(240.0F);
        promoText.setPosition(100.0F, 45.0F);
        promoText.setFontScale(1.0F);

        // The promo is hidden in the full version, and also once both the store and the social
        // page have been opened. For example, if the store has been opened but the social page has
        // not, the promo still shows.
        if (!settings.isFullVersion()) {
            if (!settings.isStoreOpened() || !settings.isSocialNetworkOpened()) {
                table.addActor(promoText);
            }
        }

        // Locales listed in Constants.CYRILLIC_LOCALES get the "logovk" drawable; every other
        // locale gets "logofacebook".
        String logoName = Arrays.asList(Constants.CYRILLIC_LOCALES).contains(settings.getLocale()) ? "logovk" : "logofacebook";
        Button socialLogo = new Button(skin, logoName);
        table.addActor(socialLogo);
        socialLogo.addListener(new ChangeListener() {
            @Override
            public final void changed(ChangeEvent event, Actor actor) {
                // Only the first tap grants the reward; later taps just log an event. The page is
                // opened in both cases.
                if (!settings.isSocialNetworkOpened()) {
                    rewards.chooseCategory(rewardPoints);
                    settings.prefs.putBoolean("isSocialNetworkOpened", true);
                    // Flushing writes the flag now, so the reward cannot be granted again after a
                    // restart.
                    settings.prefs.flush();
                    logger.logEvent(TAG, "go to public");
                } else {
                    logger.logEvent(TAG, "go to public (again)");
                }
                Gdx.net.openURI(GameUtils.getCommunityUrl());
            }
        });
        socialLogo.setSize(90.0F, 90.0F);
        socialLogo.setPosition(710.0F, 220.0F);

        // Android builds show the "logoplay" drawable; every other platform shows "logoappstore".
        String storeLogoName = Gdx.app.getType() == Application.ApplicationType.Android ? "logoplay" : "logoappstore";
        Button storeLogo = new Button(skin, storeLogoName);
        table.addActor(storeLogo);
        storeLogo.addListener(new ChangeListener() {
            @Override
            public final void changed(ChangeEvent event, Actor actor) {
                if (!settings.isStoreOpened()) {
                    rewards.chooseCategory(rewardPoints);
                    settings.prefs.putBoolean("isStoreOpened", true);
                    settings.prefs.flush();
                    logger.logEvent(TAG, "go to store");
                } else {
                    logger.logEvent(TAG, "go to store (again)");
                }
                GameUtils.openStorePage(true);
            }
        });
        storeLogo.setSize(90.0F, 90.0F);
        storeLogo.setPosition(710.0F, 110.0F);

        Button playButtonLogo = new Button(skin, "play");
        playButtonLogo.addListener(new ChangeListener() {
            @Override
            public final void changed(ChangeEvent event, Actor actor) {
                // Does the same as the Play text button below: it opens the mode selection.
                game.setScreen(new ModeSelectScreen(game, logger), transition);
            }
        });
        table.addActor(playButtonLogo);
        playButtonLogo.setWidth(100.0F);
        playButtonLogo.setHeight(100.0F);
        playButtonLogo.setPosition(350.0F, 190.0F);

        Button optionsButtonLogo = new Button(skin, "options");
        optionsButtonLogo.addListener(new ChangeListener() {
            @Override
            public final void changed(ChangeEvent event, Actor actor) {
                game.setScreen(new SettingsScreen(game, logger, MainMenuScreen.this), transition);
            }
        });
        table.addActor(optionsButtonLogo);
        optionsButtonLogo.setWidth(80.0F);
        optionsButtonLogo.setHeight(80.0F);
        optionsButtonLogo.setPosition(360.0F, 90.0F);

        Button sm1 = new Button(skin, "sm1");
        Button sm2 = new Button(skin, "sm2");
        sm1.setWidth(250.0F);
        sm1.setHeight(250.0F);
        sm2.setWidth(250.0F);
        sm2.setHeight(250.0F);
        sm1.setPosition(50.0F, 115.0F);
        sm2.setPosition(450.0F, 115.0F);
        table.addActor(sm1);
        table.addActor(sm2);

        //Create a table for the menu buttons
        Table tableMenuButtons = new Table();
        // Anchors the button column to the top-right corner with no padding.
        tableMenuButtons.right().top().pad(0.0F);


        // The negative bottom padding pulls each row up by 10 units, so the buttons overlap
        // slightly.
        tableMenuButtons.row().padBottom(-10.0F);
        playButton = new StyledButton(translator.translate("Play"), skin, "button", true, skin.getFont("medium"));
        tableMenuButtons.add(playButton);
        playButton.addListener(new ChangeListener() {
            @Override
            public final void changed(ChangeEvent event, Actor actor) {
                game.setScreen(new ModeSelectScreen(game, logger), transition);
            }
        });

        tableMenuButtons.row().padBottom(-10.0F);
        settingsButton = new StyledButton(translator.translate("Settings"), skin, "button", true, skin.getFont("medium"));
        tableMenuButtons.add(settingsButton);
        settingsButton.addListener(new ChangeListener() {
            @Override
            public final void changed(ChangeEvent event, Actor actor) {
                logger.logEvent(TAG, "options");
                game.setScreen(new SettingsScreen(game, logger, MainMenuScreen.this), transition);
            }
        });

        tableMenuButtons.row().padBottom(-10.0F);
        addonsButton = new StyledButton("Addons", skin, "button", true, skin.getFont("medium"));
        tableMenuButtons.add(addonsButton);
        addonsButton.addListener(new ChangeListener() {
            @Override
            public final void changed(ChangeEvent event, Actor actor) {
                logger.logEvent(TAG, "try to go to Addons");
                openAddons(MainMenuScreen.this);
            }
        });

        tableMenuButtons.row().padBottom(-10.0F);
        // The row is opened before this check, so in the full version it stays empty and no
        // fullButton is created.
        if (!settings.isFullVersion()) {
            fullButton = new StyledButton(translator.translate("Full"), skin, "button");
            tableMenuButtons.add(fullButton);
            fullButton.addListener(new ChangeListener() {
                @Override
                public final void changed(ChangeEvent event, Actor actor) {
                    logger.logEvent(TAG, "go to full");
                    GameUtils.purchaseFull();
                }
            });
        }

        tableMenuButtons.row().padBottom(-10.0F);
        howToPlayButton = new StyledButton(translator.translate("How to play"), skin, "button", true, skin.getFont("medium"));
        tableMenuButtons.add(howToPlayButton);
        howToPlayButton.addListener(new ChangeListener() {
            @Override
            public final void changed(ChangeEvent event, Actor actor) {
                logger.logEvent(TAG, "go to about");
                // Opens IntroScreen with arguments 0 and false.
                game.setScreen(new IntroScreen(game, logger, 0, false), transition);
            }
        });

        tableMenuButtons.row().padBottom(-10.0F);
        // While timerRunning is set, the table draws its debug outlines.
        if (timerRunning) {
            tableMenuButtons.debug();
        }

        // Clearing first stops repeated calls to layout() from piling duplicate actors onto the
        // stage.
        stage.clear();

        // The stack sizes every layer to the full screen and draws them in the order they are
        // added: background, then the positioned actors, then the button column on top.
        Stack stack = new Stack();
        stage.addActor(stack);
        stack.setSize(Constants.SCREEN_WIDTH, Constants.SCREEN_HEIGHT);
        stack.add(backgroundTable);
        stack.add(table);
        stack.add(tableMenuButtons);
    }

    @Override
    public void dispose() {
        super.dispose();
        // Closes the database held by the rewards instance created in the constructor.
        rewards.database.close();
        // Detaches input so events no longer reach this screen after it is disposed.
        Gdx.input.setInputProcessor(null);
    }
}
