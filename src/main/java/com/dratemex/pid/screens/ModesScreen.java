/*
 * Shows the game-mode choice screen and starts the selected mode. rebuildStage stacks a background
 * layer and the controls layer built by buildControlsLayerBottle, then adds returnBut above them.
 * Pressing a mode's text button calls startGame, which stores the Utils.GameType in the shared
 * preferences and opens a new NamesScreen with the screen transition. The back action builds a
 * fresh MenuScreen, and dispose detaches input from this screen.
 */
package com.dratemex.pid.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.dratemex.pid.controls.MyButton;
import com.dratemex.pid.controls.MyLabel;
import com.dratemex.pid.controls.MySelectBox;
import com.dratemex.pid.controls.MyTextButton;
import com.dratemex.pid.pidgame.ActionResolver;
import com.dratemex.pid.pidgame.Assets;
import com.dratemex.pid.pidgame.GameState;
import com.dratemex.pid.util.Const;
import com.dratemex.pid.util.GamePreferences;
import com.dratemex.pid.util.Utils;

public class ModesScreen extends AbstractGameScreen {

	public static final String TAG = ModesScreen.class.getName();

	/**
	 * Both fields point at shared static singletons, so values written here, such as the game
	 * type, are visible to any screen that reads the same instances.
	 */
	GameState state = GameState.instance;
	GamePreferences prefs = GamePreferences.instance;

	private Skin skinPiD;
	private Skin skinLibgdx;
	private Button btnModeConseq;
	private Button btnModeKG;
	private Button btnModeRandom;
	private SelectBox selectBoxNumber;
	ActionResolver actionResolver;

	public ModesScreen(DirectedGame game, ActionResolver actionResolver) {
		super(game, actionResolver);
		this.actionResolver = actionResolver;
	}
	
	@Override
	protected void rebuildStage() {
		// Skins are read from Assets on every rebuild, and the build methods below read these
		// fields, so this must happen before the layers are built.
		skinPiD = Assets.skinPiD;
		skinLibgdx = Assets.skinLibgdx;
		// Create the containers for the two UI layers
		Table layerBackground = buildBackgroundLayer();
		Table layerControls = buildControlsLayerBottle();

		// Prepare stage for drawing
		stage.clear();
		// After the stage is cleared, the Stack draws its children in the order they are added, so
		// controls appear over the background. returnBut is added to the stage after the stack so
		// it draws on top.
		Stack stack = new Stack();
		stage.addActor(stack);
		stack.setSize(Const.WIDTH, Const.HEIGHT);
		stack.add(layerBackground);
		stack.add(layerControls);
		stage.addActor(returnBut);
	}
	
	/**
	 * Builds a two-row grid: a title over two image buttons, then a row of text buttons that each
	 * sit in the column under their image.
	 */
	private Table buildControlsLayerBottle() {

		final int pad = 5;
		final int defaultButtonSize = 256;

		Table layer = new Table();
		layer.top();

		Label labelText = new MyLabel(lang.getStr("Choose mode"), skinPiD, "medium", Color.WHITE);
		// colspan(3) lets the title span every column below it, so it does not widen the first
		// column.
		layer.add(labelText).pad(10)
				.colspan(3).row();

		btnModeConseq = new MyButton(skinPiD, "but1");
		// padRight(20) adds extra space only between the two image buttons.
		layer.add(btnModeConseq).width(defaultButtonSize).height(defaultButtonSize).pad(pad).padRight(20);
		
		btnModeRandom = new MyButton(skinPiD, "but2");
		layer.add(btnModeRandom).width(defaultButtonSize).height(defaultButtonSize).pad(pad);
		
		layer.row();

		// The text buttons, not the images above them, carry the listeners that start a game.
		MyTextButton textButtonSeries = new MyTextButton(lang.getStr("In series"), skinPiD, "button",
				true, skinPiD.getFont("medium"));
		textButtonSeries.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				startGame(Utils.GameType.S);
			}
		});
		layer.add(textButtonSeries);
		
		MyTextButton textButtonRandomly = new MyTextButton(lang.getStr("Randomly"), skinPiD, "button",
				true, skinPiD.getFont("medium"));
		textButtonRandomly.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				startGame(Utils.GameType.R);
			}
		});
		layer.add(textButtonRandomly);

		if (debugEnabled)
			layer.debug();

		return layer;
	}

	/**
	 * Builds a three-column layout where each image button starts its mode directly and a caption
	 * row sits beneath. A select box restores its index from preferences and writes it back on
	 * each change.
	 */
	private Table buildControlsLayerPiD() {

		final int pad = 5;
		final int defaultButtonSize = 256;

		Table layer = new Table();
		layer.top();

		Label labelText = new MyLabel(lang.getStr("Choose mode"), skinPiD, "medium", Color.WHITE);
		layer.add(labelText).pad(10)
				.colspan(3).row();

		btnModeConseq = new MyButton(skinPiD, "but2");
		layer.add(btnModeConseq).width(defaultButtonSize).height(defaultButtonSize).pad(pad);
		btnModeConseq.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				startGame(Utils.GameType.S);
			}
		});
		btnModeRandom = new MyButton(skinPiD, "but3");
		layer.add(btnModeRandom).width(defaultButtonSize).height(defaultButtonSize).pad(pad);
		btnModeRandom.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				startGame(Utils.GameType.R);
			}
		});
		btnModeKG = new MyButton(skinPiD, "but1");
		layer.add(btnModeKG).width(defaultButtonSize).height(defaultButtonSize).pad(pad);
		btnModeKG.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				startGame(Utils.GameType.KG);
			}
		});
		layer.row();

		Label labelSeries = new MyLabel(lang.getStr("In series"), skinPiD, "mediumSmall", Color.WHITE);
		layer.add(labelSeries);
		Label labelRandomly = new MyLabel(lang.getStr("Randomly"), skinPiD, "mediumSmall", Color.WHITE);
		layer.add(labelRandomly);
		Label labelKingSays = new MyLabel(lang.getStr("King say"), skinPiD, "mediumSmall", Color.WHITE);
		layer.add(labelKingSays).row();

		MyLabel labelChoiceBetween = new MyLabel("Выбор из:", skinLibgdx);
		// Index 0 is "-", and indexes 1 and 2 are the numeric choices, so the stored value is the
		// index, not the number.
		selectBoxNumber = new MySelectBox(new String[] { "-", "2", "3" },
				skinLibgdx, "white-black");
		// The stored index must be 0, 1 or 2 to match the three entries.
		selectBoxNumber.setSelectedIndex(prefs.getChoiceBetween());
		selectBoxNumber.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				prefs.saveChoiceBetween(selectBoxNumber.getSelectedIndex());
			}

		});
		if (debugEnabled)
			layer.debug();

		return layer;
	}

	/**
	 * The type is stored before the next screen is created, so NamesScreen and later screens read
	 * the new mode. Each call creates a new NamesScreen.
	 */
	private void startGame(Utils.GameType gameType) {
		prefs.setGameType(gameType);
		game.setScreen(new NamesScreen(game, actionResolver), transition );
	}
	
	@Override
	public Screen getPrevScreen() {
		return new MenuScreen(game, actionResolver);
	}

	@Override
	public void dispose() {
		super.dispose();
		// Clearing the input processor stops the stage from receiving events after disposal.
		Gdx.input.setInputProcessor(null);
	}
}
