/*
 * Lets the player pick a game language from a grid of flags, one per entry in
 * Const.supportedLocales, each labelled with the name at the same index in
 * Const.supportedLocalesNames. Tapping a flag copies that locale's database, then reinitialises
 * and resets GameState. It then opens a new menu or game screen, depending on which kind of screen
 * this one was opened from, and getPrevScreen uses the same rule for back.
 */
package com.dratemex.pid.screens;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dratemex.pid.controls.MyImage;
import com.dratemex.pid.controls.MyLabel;
import com.dratemex.pid.pidgame.ActionResolver;
import com.dratemex.pid.pidgame.Assets;
import com.dratemex.pid.pidgame.DatabaseCopier;
import com.dratemex.pid.pidgame.GameState;
import com.dratemex.pid.util.Const;
import com.dratemex.pid.util.Tools;

public class LanguagesScreen extends AbstractGameScreen {

	public static final String TAG = LanguagesScreen.class.getName();

	private Skin skinPiD;
	private Skin skinLibgdx;
	private ActionResolver actionResolver;
	AbstractGameScreen prevScreen;

	public LanguagesScreen(DirectedGame game, ActionResolver actionResolver, AbstractGameScreen prevScreen) {
		super(game, actionResolver);
		this.actionResolver = actionResolver;
		this.prevScreen = prevScreen;
		// Reported once each time the screen is created, before any stage is built.
		actionResolver.sendAnalytics(TAG, "languages");
	}

	@Override
	protected void rebuildStage() {
		skinPiD = Assets.skinPiD;
		skinLibgdx = Assets.skinLibgdx;

		Table layerBackground = buildBackgroundLayer();
		Table layerControls = buildControlsLayer();
		stage.clear();

		Stack stack = new Stack();
		stage.addActor(stack);
		stack.setSize(Const.WIDTH, Const.HEIGHT);
		stack.add(layerBackground);
		stack.add(layerControls);

		// Added after the stack, so the return button draws on top of the full-screen layers.
		stage.addActor(returnBut);
	}

	private Table buildControlsLayer() {

		Table layer = new Table();

		int flagsInLines = Tools.isAlbum() ? 5 : 3;
		int pad = Tools.isAlbum() ? 6 : 15;
		// Cell size per flag: for example, with a width of 1080 in portrait layout it is 1080 / 3
		// - 3 * 2 * 15 = 270.
		float width = Const.WIDTH / flagsInLines - flagsInLines * 2 * pad;
		
		for (int i = 0; i < Const.supportedLocales.length; i++) {

			Table cell = new Table();

			final String locale = Const.supportedLocales[i];
			Image flag = new MyImage(skinPiD, locale);
			flag.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent inputEvent, float x, float y) {
					DatabaseCopier.copyDatabase(locale, actionResolver, true);
					Tools.initBobbersIfRequire();
					// the lists are read from the new locale's file
					GameState.instance.init();
					GameState.instance.resetAll();
					if (prevScreen instanceof MenuScreen) {
						game.setScreen(new MenuScreen(game, actionResolver), transition);
					} else {
						game.setScreen(new GameScreen(game, actionResolver), transition);
					}
				};
			});

			cell.add(flag).width(width).height(width).padRight(pad).padLeft(pad).padBottom(-5).row();
			Label label = new MyLabel(Const.supportedLocalesNames[i], skinPiD, "small", Color.WHITE);
			// Negative top padding in album layout pulls the name up against its flag.
			cell.add(label).padTop(Tools.isAlbum() ? -30 : 0);

			// A new row starts before every flagsInLines-th flag, giving rows of 5 in album layout
			// and 3 otherwise.
			if (i % flagsInLines == 0) {
				layer.row();
			}
			layer.add(cell);
		}

		return layer;
	}

	@Override
	public Screen getPrevScreen() {
		// Builds a new screen of the same kind rather than returning the stored one.
		return prevScreen instanceof MenuScreen ? new MenuScreen(game, actionResolver) : new GameScreen(game,
				actionResolver);
	}
}
