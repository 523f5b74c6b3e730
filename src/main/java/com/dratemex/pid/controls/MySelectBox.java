/*
 * SelectBox subclass that takes its style by name from a skin, fills itself with the given string
 * items and sets shaderActive; drawing passes straight to SelectBox's own draw.
 */
package com.dratemex.pid.controls;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class MySelectBox extends SelectBox {

	public static final String TAG = MySelectBox.class.getName();

	boolean shaderActive = false;

	public MySelectBox(String[] items, Skin skin, String styleName) {
		super(skin, styleName);
		setItems(items);
		shaderActive = true;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (shaderActive) {
			super.draw(batch, parentAlpha);
		} else {
			super.draw(batch, parentAlpha);
		}
	}
}
