/*
 * Shows a progress screen whose bar follows an AssetManager's loading progress. show() blocks
 * until the screen's own atlas is loaded, builds the images and an animated bar actor from it, and
 * adds them to a fresh Stage. resize() fixes the virtual height at 480, scales the width to the
 * aspect ratio and lays everything out around the centred frame, recording the cover's start
 * position. Each render() pumps the manager, eases percent toward its progress and slides the
 * cover while shrinking the background strip. hide() disposes the manager and stage, so show()
 * must run again before the next render or resize.
 */
package com.dratemex.pid.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.dratemex.pid.controls.LoadingBar;
import com.dratemex.pid.pidgame.ActionResolver;

public class LoadingScreen extends AbstractGameScreen {
    public static final String TAG = LoadingScreen.class.getName();

    private Actor loadingBar;
    private Image screenBg, loadingFrame, loadingBarHidden, loadingBg,
            logo;
    private float startX, endX, percent;
    private Stage stage;
    AssetManager assetManager;

    public LoadingScreen(DirectedGame game, ActionResolver actionResolver) {
        super(game, actionResolver);
        this.actionResolver = actionResolver;
    }

    @Override
    public void show() {
        // Load assets from atlas file for loading screen
        assetManager = new AssetManager();
        assetManager.load("images/loading.pack", TextureAtlas.class);
        // Blocks until the atlas is ready so the get() below can return it.
        assetManager.finishLoading();
        // Create stage
        stage = new Stage();
        // Retrieve images from loaded atlas file
        TextureAtlas atlas = assetManager.get("images/loading.pack",
                TextureAtlas.class);
        logo = new Image(atlas.findRegion("libgdx-logo"));
        loadingFrame = new Image(atlas.findRegion("loading-frame"));
        loadingBarHidden = new Image(atlas.findRegion("loading-bar-hidden"));
        screenBg = new Image(atlas.findRegion("screen-bg"));
        loadingBg = new Image(atlas.findRegion("loading-frame-bg"));
        Animation anim = new Animation<TextureRegion>(0.05f, atlas
                .findRegions("loading-bar-anim"));
        // With 0.05 s per frame, the bar animation plays its frames backwards and repeats.
        anim.setPlayMode(Animation.PlayMode.LOOP_REVERSED);
        loadingBar = new LoadingBar(anim);
        // Add all elements to the stage
        stage.addActor(screenBg);
        stage.addActor(loadingBar);
        stage.addActor(loadingBg);
        stage.addActor(loadingBarHidden);
        stage.addActor(loadingFrame);
        stage.addActor(logo);
    }

    @Override
    public void resize(int width, int height) {
        // Integer math keeps a 480-unit height and scales width by aspect ratio: 1920x1080 gives
        // 1920*480/1080 = 853 after truncation; a height of 0 throws ArithmeticException.
        int widthDestination = (width * 480 / height);
        int heightDestination = 480;
        stage.setViewport(new StretchViewport(widthDestination, heightDestination));
        screenBg.setSize(widthDestination, heightDestination);
        logo.setX((widthDestination - logo.getWidth()) / 2);
        logo.setY((heightDestination - logo.getHeight()) / 2 + 100);
        loadingFrame.setX((stage.getWidth() - loadingFrame.getWidth()) / 2);
        loadingFrame.setY((stage.getHeight() - loadingFrame.getHeight()) / 2);
        loadingBar.setX(loadingFrame.getX() + 15);
        loadingBar.setY(loadingFrame.getY() + 5);
        loadingBarHidden.setX(loadingBar.getX() + 35);
        loadingBarHidden.setY(loadingBar.getY() - 3);
        // startX is the cover's position at 0 %, and endX is how far it travels by 100 %.
        startX = loadingBarHidden.getX();
        endX = 440;
        loadingBg.setSize(450, 50);
        loadingBg.setX(loadingBarHidden.getX() + 30);
        loadingBg.setY(loadingBarHidden.getY() + 3);
    }

    @Override
    protected void rebuildStage() {
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Update assets
        if (assetManager.update()) {
            if (Gdx.input.isTouched()) {
            }
        }
        // Interpolate the percentage to make it more smooth
        percent = Interpolation.linear.apply(percent, assetManager.getProgress(), 0.1f);
        // Update position and size of loading bar
        loadingBarHidden.setX(startX + endX * percent);
        loadingBg.setX(loadingBarHidden.getX() + 30);
        // The strip narrows from 450 to 0 as percent goes from 0 to 1; at 0.5 it is 225 wide.
        loadingBg.setWidth(450 - 450 * percent);
        // Forces a re-layout so the new width is applied.
        loadingBg.invalidate();
        // Update stage and draw it
        stage.act();
        stage.draw();
    }

    @Override
    public void hide() {
        // Dispose assets from this screen
        assetManager.dispose();
        stage.dispose();
    }
}
