/*
 * Shows the language picker: a grid of flag images, five per row, each with its language name
 * beneath it. Tapping a flag switches the language, refreshes language-dependent state and opens
 * the main menu. The background and the grid are stacked to fill the screen, and the return button
 * is placed above them.
 */
package com.dratemex.pid.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dratemex.pid.core.Constants;
import com.dratemex.pid.core.GameUtils;
import com.dratemex.pid.pidgame.AdHost;
import com.dratemex.pid.pidgame.AssetLoader;
import com.dratemex.pid.pidgame.GameDatabase;
import com.dratemex.pid.pidgame.Localization;
import com.dratemex.pid.widgets.StyledLabel;

public class LanguageScreen extends BaseScreen {

	public static final String TAG = LanguageScreen.class.getName();

	private Skin fontSkin;
	private Skin iconSkin;
	AdHost host;

	/**
	 * Records a "languages" event with the host as soon as the screen is created, before any
	 * layout.
	 */
	public LanguageScreen(Game g, AdHost host) {
		super(g, host);
		this.host = host;
		this.host.logEvent(TAG, "languages");
	}

	@Override
	protected final void layout() {
		iconSkin = AssetLoader.pidSkin;
		fontSkin = AssetLoader.uiSkin;
		Table background = buildBackground();

		Table flagsTable = new Table();
		// Each flag is a fifth of the width minus 40, and 20 of horizontal padding is added back,
		// so five cells take the width minus 100. For a width of 800, that is 120-pixel flags in
		// 700 pixels.
		float flagSize = Constants.SCREEN_WIDTH / 5.0f - 40.0f;
		for (int i = 0; i < Constants.LANGUAGE_CODES.length; i++) {
			Table flagCell = new Table();
			final String code = Constants.LANGUAGE_CODES[i];
			// The language code is also the skin region name of its flag, and LANGUAGE_NAMES is
			// read at the same index, so both arrays must stay in the same order.
			Image flag = new Image(iconSkin, code);
			flag.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// The language is set before the reload and before the menu is built, so both
					// see the new language.
					Localization.setLanguage(code, host);
					GameUtils.onLanguageChanged();
					GameDatabase.instance.reload();
					game.setScreen(new MainMenuScreen(game, host), transition);
				}
			});
			flagCell.add(flag).width(flagSize).height(flagSize).padRight(10.0f).padLeft(10.0f).padBottom(-5.0f).row();
			flagCell.add(new StyledLabel(Constants.LANGUAGE_NAMES[i], iconSkin, "small", Color.WHITE)).padTop(-30.0f);
			// five flags per row
			if (i % 5 == 0) {
				flagsTable.row();
			}
			flagsTable.add(flagCell);
		}

		stage.clear();
		Stack stack = new Stack();
		stage.addActor(stack);
		stack.setSize(Constants.SCREEN_WIDTH, Constants.SCREEN_HEIGHT);
		stack.add(background);
		stack.add(flagsTable);
		stage.addActor(returnButton);
	}
}
