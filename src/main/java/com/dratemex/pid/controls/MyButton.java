/*
 * Button built from the skin's style of the given name, adding nothing else.
 */
package com.dratemex.pid.controls;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class MyButton extends Button {

	public static final String TAG = MyButton.class.getName();

	public MyButton(Skin skin, String styleName) {
		super(skin, styleName);
	}
}
