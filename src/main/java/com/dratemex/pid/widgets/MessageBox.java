/*
 * Keeps one shared message window in static fields. create builds it with a wrapped label and an
 * OK button. After that, showMessage and showTimed reuse it: they replace the text, repack and
 * centre it. create must run before any show or hide call, and calling create again replaces the
 * shared window and button for every caller.
 */
package com.dratemex.pid.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.dratemex.pid.core.Constants;
import com.dratemex.pid.pidgame.AssetLoader;

public class MessageBox {
	public final static String className = MessageBox.class.getName();
	
	public static Window window;
	static StyledButton okButton;
	public static Label messageLabel;
	static int columns = 1;
	static Timer.Task showOkTask;
	public static Window create(String messageBoxText, Skin skin) {
		window = new Window(messageBoxText, skin);
		window.setColor(1,1,1,1);
		window.setVisible(false);
		messageLabel = new StyledLabel(messageBoxText, AssetLoader.pidSkin, "medium", Color.WHITE);
		messageLabel.setWrap(true);
		// Text wraps at 700 units, which matches the label's cell width.
		messageLabel.setWidth(700);
		messageLabel.setAlignment(Align.center);
		window.add(messageLabel).width(700).row();
		okButton = new StyledButton("OK", AssetLoader.uiSkin, "default", true,AssetLoader.pidSkin.getFont("medium"));
		window.add(okButton).size(100,50);
		if(window.getWidth() > Constants.SCREEN_WIDTH) {
			// For a window 1.5 screens wide, columns is 1+1 = 2, and the first space in the text
			// becomes a line break.
			columns = ((int)(window.getWidth()/Constants.SCREEN_WIDTH)+1);
			messageLabel.setText(messageBoxText.replaceFirst(" ", "\n"));
		}
		
		okButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {	
				// OK only hides the window; the button's own visibility is not changed.
				window.setVisible(false);
			}
		});
		return window;
	}

	
	public static void showTimed(String message) {
		// The OK button stays hidden for 3 seconds. A task left from an earlier call is cancelled,
		// so it cannot bring the button back sooner.
		okButton.setVisible(false);
		display(message);
		if (showOkTask != null) showOkTask.cancel();
		showOkTask = Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				okButton.setVisible(true);
			}
		}, 3f);
	}
	
	public static void showMessage(String message) {
		// The OK button's visibility is left as it is, so after showTimed it stays hidden until
		// that call's task runs.
		display(message);
	}
	
	private static void display(String message) {
		window.setVisible(true);
		messageLabel.setText(message);
		
		// Padding is applied before pack so the centred position accounts for the 20-unit border.
		window.pad(20);
		window.pack();
		window.setPosition((Constants.SCREEN_WIDTH-window.getWidth())/2,(Constants.SCREEN_HEIGHT-window.getHeight())/2);
	}

	public static void hide() {
		window.setVisible(false);
	}
}
