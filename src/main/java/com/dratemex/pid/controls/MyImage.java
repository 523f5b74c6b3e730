/*
 * Image showing the skin's drawable of the given name, with no behaviour added.
 */
package com.dratemex.pid.controls;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class MyImage extends Image {

	public static final String TAG = MyImage.class.getName();

	public MyImage(Skin skin, String drawableName) {
		super(skin, drawableName);
	}
}
