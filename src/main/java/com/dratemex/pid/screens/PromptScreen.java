/*
 * Builds a one-question dialog whose text and button actions depend on the prompt type given at
 * construction. Answers move to another PromptScreen with a new type: LIKE leads to RATE on yes
 * and to WRITE on no, and RATE leads to RETURN on no. WELCOME sets up a game and resumes play.
 * RETURN and the "No" of WRITE end the app. A small scaled store button is always drawn in the
 * lower right, whatever the type.
 */
package com.dratemex.pid.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.dratemex.pid.core.Constants;
import com.dratemex.pid.core.GameUtils;
import com.dratemex.pid.core.Settings;
import com.dratemex.pid.pidgame.AdHost;
import com.dratemex.pid.pidgame.AssetLoader;
import com.dratemex.pid.pidgame.GameDatabase;
import com.dratemex.pid.pidgame.PidGame;
import com.dratemex.pid.widgets.StyledLabel;

public class PromptScreen extends BaseScreen {

	public static final String TAG = PromptScreen.class.getName();

	Skin fontSkin;
	GameDatabase gameMode = GameDatabase.instance;
	Settings prefs = Settings.INSTANCE;
	/**
	 * Holds one of the PromptType constants. A value outside them leaves the label and both
	 * buttons blank.
	 */
	private int promptType;

	public PromptScreen(Game game, AdHost platform, int promptType) {
		super(game, platform);
		this.promptType = promptType;
	}

	@Override
	protected void layout() {
		skin = AssetLoader.pidSkin;
		fontSkin = AssetLoader.uiSkin;
		Table background = buildBackground();

		Table bgTable = new Table();
		Label promptLabel = new StyledLabel("", fontSkin, "default-font", Color.WHITE);
		promptLabel.setWrap(true);
		promptLabel.setAlignment(Align.center);
		// The label spans both button columns and is padded by 15% of the screen height above and
		// below, so the buttons sit well below the question.
		bgTable.add(promptLabel).pad(20).padTop(Constants.SCREEN_HEIGHT * 0.15f).padBottom(Constants.SCREEN_HEIGHT * 0.15f).width(Constants.SCREEN_WIDTH * 0.8f).colspan(2).row();
		TextButton noButton = new TextButton("", fontSkin, "default");
		TextButton yesButton = new TextButton("", skin, "button");
		bgTable.add(noButton).width(Constants.SCREEN_WIDTH * 0.3f);
		bgTable.add(yesButton).width(Constants.SCREEN_WIDTH * 0.4f).row();

		Table adWrapper = new Table();

		// Transform is turned on so that the 0.5 scale set below also shrinks the drawn button,
		// not only its bounds.
		adWrapper.setTransform(true);
		Button adButton = new Button(skin, "sm5");
		adButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				GameUtils.openStorePage(false);
			}
		});
		adWrapper.addActor(adButton);
		adWrapper.setScale(0.5f);
		adWrapper.setPosition(Constants.SCREEN_WIDTH * 0.65f, 10);
		// The store button is added as a free actor rather than as a cell, so the table layout
		// does not move it. It keeps its fixed position at 65% of the width and 10 from the
		// bottom.
		bgTable.addActor(adWrapper);

		switch (promptType) {
		case PromptType.WELCOME:
			// The "+50" shown here matches the 50 passed to chooseCategory when OK is pressed.
			promptLabel.setText(translator.translate("Welcome back") + " (+50 " + translator.translate("Task") + "!)");
			noButton.setVisible(false);
			yesButton.setText("OK");
			yesButton.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					PidGame pidGame = new PidGame();
					pidGame.chooseCategory(50);
					pidGame.textDatabase.load();
					// A stored last screen of -1 sends the player to the main menu. Any other
					// value resumes at the task screen.
					int lastScreen = Settings.INSTANCE.getLastScreen();
					if (lastScreen == -1) {
						game.setScreen(new MainMenuScreen(game, platform), transition);
					} else {
						game.setScreen(new TaskScreen(game, platform), transition);
					}
				}
			});
			break;
		case PromptType.LIKE:
			promptLabel.setText(translator.translate("Do you like game"));
			noButton.setText(translator.translate("No"));
			noButton.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					game.setScreen(new PromptScreen(game, platform, PromptType.WRITE), transition);
				}
			});
			yesButton.setText(translator.translate("Yes"));
			yesButton.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					game.setScreen(new PromptScreen(game, platform, PromptType.RATE), transition);
				}
			});
			break;
		case PromptType.WRITE:
			promptLabel.setText(translator.translate("Write why"));
			noButton.setText(translator.translate("No"));
			noButton.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					Gdx.app.exit();
				}
			});
			yesButton.setText(translator.translate("Yes"));
			yesButton.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
				}
			});
			break;
		case PromptType.RATE:
			promptLabel.setText(translator.translate("Rate us please"));
			noButton.setText(translator.translate("No"));
			noButton.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					game.setScreen(new PromptScreen(game, platform, PromptType.RETURN), transition);
				}
			});
			yesButton.setText(translator.translate("Yes"));
			yesButton.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					// The flag is flushed before the store page opens, so it is already written to
					// storage if the app then loses focus.
					prefs.preferences.putBoolean("reviewIsWritten", true);
					prefs.preferences.flush();
					GameUtils.openStorePage(true);
				}
			});
			break;
		case PromptType.RETURN:
			promptLabel.setText(translator.translate("Come back tomorrow"));
			noButton.setVisible(false);
			yesButton.setText("OK");
			yesButton.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					platform.exit();
				}
			});
			break;
		default:
			break;
		}
		bgTable.top();

		stage.clear();
		Stack stack = new Stack();
		stage.addActor(stack);
		stack.setSize(Constants.SCREEN_WIDTH, Constants.SCREEN_HEIGHT);
		stack.add(background);
		stack.add(bgTable);
	}

	@Override
	public final Screen createParent() {
		return new MainMenuScreen(game, platform);
	}

	/**
	 * Plain int codes for the prompt variants, numbered 1 to 5. They are used as switch labels in
	 * layout and passed to the constructor.
	 */
	public static final class PromptType {
		protected PromptType() {
		}

		public static final int WELCOME = 1;
		public static final int LIKE = 2;
		public static final int WRITE = 3;
		public static final int RATE = 4;
		public static final int RETURN = 5;

		private static final int[] VALUES = { WELCOME, LIKE, WRITE, RATE, RETURN };

		/**
		 * Returns a copy each time, so callers cannot change the shared array of codes.
		 */
		public static int[] values() {
			return VALUES.clone();
		}
	}
}
