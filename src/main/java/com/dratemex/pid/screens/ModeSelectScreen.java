/*
 * Lets the player choose a play order before starting a game. Each of the two text buttons writes
 * a Rating value into the shared GameDatabase instance and then switches to a new GameScreen with
 * the shared transition. layout() clears the stage, stacks the background and a three-row table
 * sized to the screen, then adds the base class's return button on top. createParent() names a new
 * main menu as this screen's parent.
 */
package com.dratemex.pid.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.dratemex.pid.core.Constants;
import com.dratemex.pid.core.Rating;
import com.dratemex.pid.pidgame.AdHost;
import com.dratemex.pid.pidgame.AssetLoader;
import com.dratemex.pid.pidgame.GameDatabase;
import com.dratemex.pid.widgets.StyledButton;
import com.dratemex.pid.widgets.StyledLabel;

public class ModeSelectScreen extends BaseScreen {
    public static final String TAG = ModeSelectScreen.class.getName();

    /**
     * The singleton instance, so the rating written here can still be read after this screen is
     * disposed.
     */
    GameDatabase session = GameDatabase.INSTANCE;

    private Skin smallSkin;

    AdHost logger;

    // Buttons
    private Button seriesButton;
    private Button randomButton;

    public ModeSelectScreen(TransitionGame game, AdHost logger) {
        super(game, logger);
        
        this.logger = logger;
    }

    @Override
    protected final void layout() {
        smallSkin = AssetLoader.uiSkin;

        Table backgroundTable = buildBackground();

        // Create a table that fills the screen. Everything else will go inside this table.
        Table table = new Table();
        table.top();

        // The title spans three columns and ends its row, so the image buttons start on a new row.
        table.add(new StyledLabel(translator.translate("Choose mode"),  skin, "medium", Color.WHITE)).pad(10.0F).colspan(3).row();

        seriesButton = new Button(skin, "but1");
        // padRight(20) leaves a gap between the two 256 x 256 images.
        table.add(seriesButton).width(256.0F).height(256.0F).pad(5.0F).padRight(20.0F);

        randomButton = new Button(skin, "but2");
        table.add(randomButton).width(256.0F).height(256.0F).pad(5.0F);

        table.row();

        StyledButton seriesButtonText = new StyledButton(translator.translate("In series"), skin, "button", true, skin.getFont("medium"));
        seriesButtonText.addListener(new ChangeListener() {
            @Override
            public final void changed(ChangeEvent event, Actor actor) {
                // The rating is set before GameScreen is constructed. Rating.S is used for the
                // series order and Rating.R for the random order.
                session.rating = Rating.S;
                game.setScreen(new GameScreen(game, logger), transition);
            }
        });
        table.add(seriesButtonText);

        StyledButton randomButtonText = new StyledButton(translator.translate("Randomly"), skin, "button", true, skin.getFont("medium"));
        randomButtonText.addListener(new ChangeListener() {
            @Override
            public final void changed(ChangeEvent event, Actor actor) {
                session.rating = Rating.R;
                game.setScreen(new GameScreen(game, logger), transition);
            }
        });
        table.add(randomButtonText);

        if (timerRunning) {
            table.debug();
        }

        stage.clear();

        Stack stack = new Stack();
        stage.addActor(stack);
        stack.setSize(Constants.SCREEN_WIDTH, Constants.SCREEN_HEIGHT);
        stack.add(backgroundTable);
        stack.add(table);

        // Added straight to the stage after the stack, so it draws above the stack and keeps its
        // own size and position.
        stage.addActor(returnButton);
    }

    @Override
    public final Screen createParent() {
        // A new main menu is built each time a parent is requested.
        return new MainMenuScreen(game, logger);
    }

    @Override
    public void dispose() {
        super.dispose();
        // Detaches input so events no longer reach this screen after it is disposed.
        Gdx.input.setInputProcessor(null);
    }
}
