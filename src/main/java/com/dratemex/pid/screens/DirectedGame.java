/*
 * Keeps a current screen and a next one. setScreen() prepares the next screen. While a next screen
 * waits, render() advances t and hands both frame-buffer textures to the transition until t
 * reaches its duration, then swaps the screens; otherwise it draws the current screen alone. The
 * frame buffers and batch are made on the first setScreen(), at the window size of that moment,
 * and freed in dispose().
 */
package com.dratemex.pid.screens;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.dratemex.pid.screens.transitions.ScreenTransition;

/**
 * Shows one screen at a time. A new screen comes in through a transition: both screens are drawn
 * into frame buffers and mixed over the transition's duration, with input off until the new screen
 * takes over and the old one is hidden (hide() disposes it).
 */
public abstract class DirectedGame implements ApplicationListener {

    public static final String TAG = DirectedGame.class.getName();

    private boolean init;
    private AbstractGameScreen currScreen;
    private AbstractGameScreen nextScreen;
    private FrameBuffer currFbo;
    private FrameBuffer nextFbo;
    private SpriteBatch batch;
    private float t;
    private ScreenTransition screenTransition;

    public void setScreen(AbstractGameScreen screen) {
        setScreen(screen, null);
    }

    public void setScreen(AbstractGameScreen screen, ScreenTransition screenTransition) {
        int w = Gdx.graphics.getWidth();
        int h = Gdx.graphics.getHeight();
        // Made only once, so their size is the window size at the first call.
        if (!init) {
            currFbo = new FrameBuffer(Pixmap.Format.RGB888, w, h, false);
            nextFbo = new FrameBuffer(Pixmap.Format.RGB888, w, h, false);
            batch = new SpriteBatch();
            init = true;
        }
        // a transition still running ends at once
        if (nextScreen != null) {
            if (currScreen != null) currScreen.hide();
            currScreen = nextScreen;
        }
        nextScreen = screen;
        // The new screen is shown, sized and rendered once with a zero delta before any transition
        // frame draws it.
        nextScreen.show();
        nextScreen.resize(w, h);
        nextScreen.render(0);
        // No screen gets input until render() swaps the screens and hands over the new screen's
        // processor.
        Gdx.input.setInputProcessor(null);
        this.screenTransition = screenTransition;
        t = 0;
    }

    /**
     * The screen that has input: the new one only once its transition is over.
     */
    public AbstractGameScreen getScreen() {
        return currScreen;
    }

    @Override
    public void render() {
        // at most one 60th of a second per frame, so a slow frame does not skip a transition
        float deltaTime = Math.min(Gdx.graphics.getDeltaTime(), 1.0f / 60.0f);
        if (nextScreen == null) {
            if (currScreen != null) currScreen.render(deltaTime);
            return;
        }
        float duration = screenTransition == null ? 0 : screenTransition.getDuration();
        t = Math.min(t + deltaTime, duration);
        // With no transition the duration is 0, so the first render() after setScreen() swaps at
        // once. With a 0.5 s transition and the 1/60 s cap, about 30 frames pass before the swap.
        if (t >= duration) {
            if (currScreen != null) currScreen.hide();
            currScreen = nextScreen;
            nextScreen = null;
            screenTransition = null;
            Gdx.input.setInputProcessor(currScreen.getInputProcessor());
            currScreen.render(deltaTime);
        } else {
            currFbo.begin();
            if (currScreen != null) currScreen.render(deltaTime);
            currFbo.end();
            nextFbo.begin();
            nextScreen.render(deltaTime);
            nextFbo.end();
            // The last argument runs from 0 up to just below 1, because the t >= duration case
            // swaps instead of drawing the transition.
            screenTransition.render(batch, currFbo.getColorBufferTexture(), nextFbo.getColorBufferTexture(), t / duration);
        }
    }

    @Override
    public void resize(int width, int height) {
        if (currScreen != null) currScreen.resize(width, height);
        if (nextScreen != null) nextScreen.resize(width, height);
    }

    @Override
    public void pause() {
        if (currScreen != null) currScreen.pause();
    }

    @Override
    public void resume() {
        if (currScreen != null) currScreen.resume();
    }

    @Override
    public void dispose() {
        // Both screens are hidden. init guards the buffers, so a dispose() before any setScreen(),
        // or a second dispose(), frees nothing twice.
        if (currScreen != null) currScreen.hide();
        if (nextScreen != null) nextScreen.hide();
        if (init) {
            currFbo.dispose();
            nextFbo.dispose();
            batch.dispose();
            init = false;
        }
        currScreen = null;
        nextScreen = null;
    }
}
