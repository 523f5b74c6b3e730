/*
 * A SelectBox that uses the named skin style and is filled with the given option strings when it
 * is constructed.
 */
package com.dratemex.pid.widgets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/** Styled {@link SelectBox} filled with the given items **/
public class StyledSelectBox extends SelectBox {
	public final static String className = StyledSelectBox.class.getName();
	/**
	 * Becomes true once the items have been set.
	 */
	boolean ready = false;
	
	public StyledSelectBox(String[] optionList, Skin skin, String style) {
		super(skin, style);
		setItems(optionList);
		ready = true;
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
}
