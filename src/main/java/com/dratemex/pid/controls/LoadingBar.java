/*
 * Advances a clock by each act() delta and draws the animation's frame for that time at the
 * actor's position.
 */
package com.dratemex.pid.controls;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Plays the loading animation in a loop.
 */
public class LoadingBar extends Actor {

	public static final String TAG = LoadingBar.class.getName();

	Animation<TextureRegion> animation;
	float stateTime;

	public LoadingBar(Animation<TextureRegion> animation) {
		this.animation = animation;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		stateTime += delta;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The frame is drawn at its own size, without the actor's size, scale, rotation or
		// parentAlpha.
		batch.draw(animation.getKeyFrame(stateTime), getX(), getY());
	}
}
