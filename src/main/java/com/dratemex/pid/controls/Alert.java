/*
 * Shows one shared message window built from static state: getWnd creates the window, its wrapped
 * centred label and an OK button that hides it, and must run before show or hide, which reuse
 * those static fields. Each show replaces the label text, repacks the window to fit and centres it
 * on a Const.WIDTH by Const.HEIGHT area. The timed variant hides OK until a libGDX Timer task
 * shows it again after the given seconds.
 */
package com.dratemex.pid.controls;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.dratemex.pid.pidgame.Assets;
import com.dratemex.pid.util.Const;

public class Alert {
	public static final String TAG = Alert.class.getName();

	public static Window wnd;

	public static Label label;
	static MyTextButton btnWinOK;

	static int lines = 1;

	public static Window getWnd(String msg, Skin skin){		
		wnd = new Window(msg, skin);
		wnd.setColor(1f, 1f, 1f, 1f);
		wnd.setVisible(false);

		label = new MyLabel(msg, Assets.skinPiD, "medium", Color.WHITE);
		label.setWrap(true);
		label.setWidth(400);
		label.setAlignment(Align.center);

		wnd.add(label).width(400).row();

		btnWinOK = new MyTextButton("OK",
				Assets.skinLibgdx, "default", true, Assets.skinPiD.getFont("medium"));
		wnd.add(btnWinOK).size(100, 100);
		// Example: a 1000-wide window with Const.WIDTH 480 gives lines = 2 + 1 = 3, and only the
		// first space of msg becomes a line break.
		if (wnd.getWidth() > Const.WIDTH) {
			lines = (int)(wnd.getWidth() / Const.WIDTH) + 1;
			label.setText(addNewLineSymbol(msg));
		}

		btnWinOK.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				wnd.setVisible(false);
			}
		});

		return wnd;
	}

	private static String addNewLineSymbol(String s) {
		return s.replaceFirst(" ", "\n");
	}

	public static void show(String msg, int sec) {
		btnWinOK.setVisible(false);
		showWnd(msg);
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				btnWinOK.setVisible(true);
			}
		}, sec);
	}

	public static void show(String msg) {
		showWnd(msg);
	}

	private static void showWnd(String msg) {
		wnd.setVisible(true);
		label.setText(msg);
		wnd.pad(20);
		wnd.pack();
		wnd.setPosition((Const.WIDTH - wnd.getWidth()) / 2, (Const.HEIGHT - wnd.getHeight()) / 2);
	}

	public static void hide() {
		wnd.setVisible(false);
	}
}
