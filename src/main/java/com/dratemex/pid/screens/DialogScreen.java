/*
 * Shows one step of a short feedback and rating dialog, chosen by the DialogType passed in, as a
 * message with up to two buttons over the shared background. rebuildStage stacks the background
 * and the controls layer at full screen size. Each button either opens a fresh DialogScreen of
 * another type, so DoYouLike leads to WriteWhy or RateUs and RateUs's No leads to
 * ComeBackTomorrow, or leaves the dialog for the menu, the game, an external page or app exit.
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
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.dratemex.pid.controls.MyButton;
import com.dratemex.pid.controls.MyLabel;
import com.dratemex.pid.controls.MyTextButton;
import com.dratemex.pid.pidgame.ActionResolver;
import com.dratemex.pid.pidgame.Assets;
import com.dratemex.pid.pidgame.DBUnlocker;
import com.dratemex.pid.pidgame.GameState;
import com.dratemex.pid.util.Const;
import com.dratemex.pid.util.GamePreferences;
import com.dratemex.pid.util.Tools;

public class DialogScreen extends AbstractGameScreen {
	
	public static final String TAG = DialogScreen.class.getName();

	Skin skinLibgdx;
	GameState state = GameState.instance;
	GamePreferences prefs = GamePreferences.instance;
	/**
	 * Each value selects the text and button actions set in the switch of buildControlsLayer; a
	 * screen shows only the one type given to its constructor.
	 */
	public enum DialogType {GreetingCongratulations, DoYouLike, WriteWhy, RateUs, ComeBackTomorrow};
	private DialogType dialogType;
	
	public DialogScreen(DirectedGame game, ActionResolver actionResolver, DialogType dialogType) {
		super(game, actionResolver);
		this.dialogType = dialogType;
	}

	@Override
	protected void rebuildStage() {
		skinPiD = Assets.skinPiD;
		skinLibgdx = Assets.skinLibgdx;
		
		Table layerBackground = buildBackgroundLayer();
		// top() keeps the message and buttons at the upper edge instead of centring them in the
		// full-height stack.
		Table layerControls = buildControlsLayer().top();
		
		// assemble stage
		stage.clear();
		Stack stack = new Stack();
		stage.addActor(stack);
		stack.setSize(Const.WIDTH, Const.HEIGHT);
		
		stack.add(layerBackground);
		stack.add(layerControls);
	
	}

	@Override
	public Screen getPrevScreen() {
		// Back always returns to the menu, whatever dialog type is showing.
		return new MenuScreen(game, actionResolver);
	}

	private Table buildControlsLayer() {
		Table layer = new Table();
		Label label = new MyLabel("", skinLibgdx, "default-font", Color.WHITE);
		label.setWrap(true);
		label.setAlignment(Align.center);
		// The message spans both button columns, and its padding of 15% of Const.HEIGHT above and
		// below sets its gap from the top and from the buttons.
		layer.add(label).pad(20).padTop(Const.HEIGHT * 0.15f).padBottom(Const.HEIGHT * 0.15f).width(Const.WIDTH * 0.8f).colspan(2).row();
		// Both buttons start with empty text and are filled or hidden by the switch; a hidden left
		// button still keeps its 30% wide cell in the table.
		MyTextButton optionLeft = new MyTextButton("",skinLibgdx, "default");
		MyTextButton optionRight = new MyTextButton("",skinPiD, "button");
		layer.add(optionLeft).width(Const.WIDTH * 0.3f);
		layer.add(optionRight).width(Const.WIDTH * 0.4f).row();

		Table smileTable = new Table();
		// Transform must be on for setScale below to change how the group's children are drawn.
		smileTable.setTransform(true);
		// The extra smile button, which calls the same Tools.openFree as RateUs's Yes, is built
		// only in album layout; otherwise the table stays empty.
		if (Tools.isAlbum()) {
			Button smile = new MyButton(skinPiD, "sm5");
			smile.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					Tools.openFree();
				}
			});
			
			smileTable.addActor(smile);
		}

		smileTable.setScale(0.5f);
		smileTable.setPosition(Const.WIDTH * 0.65f, 10);
		// addActor places the group outside the table's cells at the fixed position set above, so
		// it does not shift the rows.
		layer.addActor(smileTable);

		
		switch(dialogType){
		case GreetingCongratulations:{
			label.setText(lang.getStr("Welcome back") + " (+50 " + lang.getStr("Task") + "!)");
			optionLeft.setVisible(false);
			optionRight.setText("OK");
			optionRight.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					// The 50-task reward is granted only when OK is tapped, and the unlocker is
					// disposed straight after use.
					DBUnlocker unlocker = new DBUnlocker();
					unlocker.unlockTasksInRandomCategory(50);
					unlocker.dispose();
					
					// A stored last screen of -1 sends the player to the menu; any other value
					// resumes the game screen.
					if (GamePreferences.instance.getLastScreen() == -1)
						game.setScreen(new MenuScreen(game, actionResolver), transition);
					else
						game.setScreen(new GameScreen(game, actionResolver), transition);
					
				}
			});
			break;
		}
		case DoYouLike:{
			label.setText(lang.getStr("Do you like game"));
			optionLeft.setText(lang.getStr("No"));
			optionLeft.addListener(new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						// Each answer opens a new DialogScreen of the next type instead of
						// changing this one.
						game.setScreen(new DialogScreen(game, actionResolver, DialogType.WriteWhy), transition);
					}
				});
			optionRight.setText(lang.getStr("Yes"));
			optionRight.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					game.setScreen(new DialogScreen(game, actionResolver, DialogType.RateUs), transition);
				}
			});
			break;
		}
		case WriteWhy:{
			label.setText(lang.getStr("Write why"));
			optionLeft.setText(lang.getStr("No"));
			optionLeft.addListener(new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						Gdx.app.exit();
					}
				});
			optionRight.setText(lang.getStr("Yes"));
			optionRight.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
				}
			});
			break;
		}
		case RateUs:{
			label.setText(lang.getStr("Rate us please"));
			optionLeft.setText(lang.getStr("No"));
			optionLeft.addListener(new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						game.setScreen(new DialogScreen(game, actionResolver, DialogType.ComeBackTomorrow), transition);
					}
				});
			optionRight.setText(lang.getStr("Yes"));
			optionRight.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					// The review is marked as written before the page opens; no screen change
					// follows, so this dialog stays current.
					prefs.saveReviewIsWrittenAlready();
					Tools.openFree();
				}
			});
			break;
		}
		case ComeBackTomorrow:{
			label.setText(lang.getStr("Come back tomorrow"));
			optionLeft.setVisible(false);
			optionRight.setText("OK");
			optionRight.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					// Leaves through the ActionResolver, while WriteWhy's No calls Gdx.app.exit
					// directly.
					actionResolver.exitApp();
				}
			});
			break;
		}
		}
		
		return layer;
	}
}
