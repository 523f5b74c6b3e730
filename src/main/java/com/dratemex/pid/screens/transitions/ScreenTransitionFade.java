/*
 * Clears to black and draws the current screen's texture opaque. It then draws the next screen's
 * texture on top with an alpha eased by Interpolation.fade, so the picture blends from the old
 * screen to the new one as alpha rises.
 */
package com.dratemex.pid.screens.transitions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;

/**
 * Fades the next screen in over the current one.
 */
public class ScreenTransitionFade implements ScreenTransition {

	/**
	 * There is one shared object: init() overwrites its duration and returns it, so every caller
	 * holds the same transition with the last duration set.
	 */
	private static final ScreenTransitionFade instance = new ScreenTransitionFade();

	private float duration;

	public static ScreenTransitionFade init(float duration) {
		instance.duration = duration;
		return instance;
	}

	@Override
	public float getDuration() {
		return duration;
	}

	@Override
	public void render(SpriteBatch batch, Texture currScreen, Texture nextScreen, float alpha) {
		float w = currScreen.getWidth();
		float h = currScreen.getHeight();
		alpha = Interpolation.fade.apply(alpha);

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batch.begin();
		batch.setColor(1, 1, 1, 1);
		// flipY is true because frame-buffer textures are stored upside down relative to the
		// batch. The colour is reset here so the previous call's alpha does not carry over.
		batch.draw(currScreen, 0, 0, 0, 0, w, h, 1, 1, 0, 0, 0, currScreen.getWidth(), currScreen.getHeight(), false, true);
		batch.setColor(1, 1, 1, alpha);
		batch.draw(nextScreen, 0, 0, 0, 0, w, h, 1, 1, 0, 0, 0, nextScreen.getWidth(), nextScreen.getHeight(), false, true);
		batch.end();
	}
}
