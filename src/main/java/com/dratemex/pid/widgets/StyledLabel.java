/*
 * A Label whose other constructors build a LabelStyle from a skin font and colour, or take the
 * skin's default LabelStyle. All constructors chain to the first one.
 */
package com.dratemex.pid.widgets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/** Styled {@link Label} **/
public class StyledLabel extends Label {
	public final static String className = StyledLabel.class.getName();
	/**
	 * Set to true only after the Label constructor has returned.
	 */
	boolean ready = false;
	
	public StyledLabel(CharSequence text, LabelStyle style) {
		super(text, style);
		ready = true;
	}
	
	public StyledLabel(CharSequence text, Skin skin, String fontName, Color color) {
		this(text, new LabelStyle(skin.getFont(fontName), color));
	}
	
	public StyledLabel(CharSequence text, Skin skin) {
		this(text, skin.get(LabelStyle.class));
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

	}
}
