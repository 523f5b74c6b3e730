/*
 * Builds a dialog whose label spans both columns of the first row, with two equal buttons below
 * it. build must run first, because show and hide work on the window field it sets. Callers attach
 * listeners through the public button fields and place the returned window on their stage.
 */
package com.dratemex.pid.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.dratemex.pid.core.Constants;
import com.dratemex.pid.pidgame.AssetLoader;

/** Styled and sized {@link Window} with a message and two buttons **/
public class DialogWindow {
	public final static String className = DialogWindow.class.getName();
	
	public Window window;
	public Label label;
	public StyledButton firstButton, secondButton;
	
	public final Window build(String data, Skin skin, String firstButtonText, String secondButtonText) {
		window = new Window("", skin);
		window.setColor(1,1,1,1);
		window.setVisible(false);
		label = new StyledLabel(data, AssetLoader.pidSkin, "medium", Color.WHITE);
		label.setWrap(true);
		label.setAlignment(Align.center);
		// The label wraps at two thirds of the screen width, the same width as the window and its
		// cell.
		label.setWidth(Constants.SCREEN_WIDTH/1.5f);
		firstButton = new StyledButton(firstButtonText, AssetLoader.uiSkin, "default", true, AssetLoader.pidSkin.getFont("medium"));
		secondButton = new StyledButton(secondButtonText, AssetLoader.uiSkin, "default", true, AssetLoader.pidSkin.getFont("medium"));
		window.setWidth(Constants.SCREEN_WIDTH/1.5f);
		window.add(label).width(Constants.SCREEN_WIDTH/1.5f).colspan(2).row();
		// Each button takes half of the dialog width minus 20; with a 900-unit screen that is
		// (600-20)/2 = 290 wide, with 20 padding on every side.
		window.add(firstButton).size((Constants.SCREEN_WIDTH/1.5f-20)/2, 40).pad(20);
		window.add(secondButton).size((Constants.SCREEN_WIDTH/1.5f-20)/2, 40).pad(20).left();
		return window;
	}
	
	public final void show() {
		window.setVisible(true);
		window.pad(20);
		// Padding is set before pack so the packed size includes it, and the centring below uses
		// that packed size.
		window.pack();
		window.setPosition((Constants.SCREEN_WIDTH-window.getWidth())/2,(Constants.SCREEN_HEIGHT-window.getHeight())/2);
	}
	
	public final void hide() {
		window.setVisible(false);
	}
}
