/*
 * Label subclass whose extra constructors build its LabelStyle either from a named skin font plus
 * a colour or from the skin's default LabelStyle; both chain to the style constructor, which sets
 * shaderActive, and draw passes straight to Label's own drawing.
 */
package com.dratemex.pid.controls;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class MyLabel extends Label{

	public static final String TAG = MyLabel.class.getName();

	boolean shaderActive = false;

	public MyLabel(CharSequence text, LabelStyle style) {
		super(text, style);
		shaderActive = true;
	}

	public MyLabel(CharSequence text, Skin skin, String fontName, Color color) {
		this(text, new LabelStyle(skin.getFont(fontName), color));
	}

	public MyLabel(CharSequence text, Skin skin) {
		this(text, skin.get(LabelStyle.class));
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
