/*
 * Contract for screen-change effects: a duration, and a way to draw the current and next screen
 * textures for a given alpha.
 */
package com.dratemex.pid.screens.transitions;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface ScreenTransition {
	public float getDuration ();
	public void render (SpriteBatch batch, Texture currScreen,
			Texture nextScreen, float alpha);
}
