/*
 * CheckBox with a text label, styled by the skin's default CheckBox style.
 */
package com.dratemex.pid.controls;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class MyCheckBox extends CheckBox {

	public static final String TAG = MyCheckBox.class.getName();

	public MyCheckBox(String text, Skin skin) {
		super(text, skin);
	}
}
