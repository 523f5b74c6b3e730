/*
 * Builds and shows a two-button dialog window per instance: getWnd lays out a wrapped message
 * spanning both columns above the two buttons, then show repacks the window and centres it on
 * screen. No listeners are attached here; btn1, btn2, wnd and label are public fields.
 */
package com.dratemex.pid.controls;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.dratemex.pid.pidgame.Assets;
import com.dratemex.pid.util.Const;

public class SimpleDialog2 {

	public static final String TAG = SimpleDialog2.class.getName();

	public MyTextButton btn1, btn2;
	public Window wnd;
	public Label label;

	public Window getWnd(String msg, Skin skin, String text1, String text2, boolean lineFeed){
		wnd = new Window("", skin);
		wnd.setColor(1f, 1f, 1f, 1f);
		wnd.setVisible(false);

		label = new MyLabel(msg, Assets.skinPiD, "medium", Color.WHITE);
		label.setWrap(true);
		label.setAlignment(Align.center);
		label.setWidth(Const.WIDTH / 1.5f);

		btn1 = new MyTextButton(text1, Assets.skinLibgdx, "default", true, Assets.skinPiD.getFont("medium"));
		btn2 = new MyTextButton(text2, Assets.skinLibgdx, "default", true, Assets.skinPiD.getFont("medium"));

		wnd.setWidth(Const.WIDTH / 1.5f);

		wnd.add(label).width(Const.WIDTH / 1.5f).colspan(2).row();

		int padding = 20;
		// Example: Const.WIDTH 480 gives 320 - 20 = 300 per button when stacked, or 150 each when
		// side by side.
		float width = Const.WIDTH / 1.5f - padding;

		if (lineFeed) {
			wnd.add(btn1).size(width, 80).pad(padding).row();
		} else {
			width /= 2f;
			wnd.add(btn1).size(width, 80).pad(padding);
		}
		wnd.add(btn2).size(width, 80).pad(padding).left();

		return wnd;
	}

	public void show() {
		showWnd();
	}

	/**
	 * btn2 stays hidden for sec seconds, so that choice is offered only after the delay.
	 */
	public void show(float sec) {
		btn2.setVisible(false);
		showWnd();
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				btn2.setVisible(true);
			}
		}, sec);
	}

	private void showWnd() {
		wnd.setVisible(true);
		wnd.pad(20);
		wnd.pack();
		wnd.setPosition((Const.WIDTH - wnd.getWidth()) / 2, (Const.HEIGHT - wnd.getHeight()) / 2);
	}

	public void hide() {
		wnd.setVisible(false);
	}
}
