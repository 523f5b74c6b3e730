/*
 * Abstract base for the game's scene2d screens. The constructor loads the saved locale's language,
 * makes a stretched Stage the input processor, catches the back key, and lets both Escape/Back and
 * the return button navigate. On MainMenuScreen that navigation opens a PromptScreen; on any other
 * screen it goes to createParent(). Subclasses build their UI in layout(), which runs on show and,
 * while timerRunning is set, again every interval seconds from render. hide saves a timestamp and
 * disposes the stage, so navigation always builds new screen instances instead of reusing old
 * ones.
 */
package com.dratemex.pid.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.dratemex.pid.core.Constants;
import com.dratemex.pid.core.GameUtils;
import com.dratemex.pid.core.Settings;
import com.dratemex.pid.core.Translator;
import com.dratemex.pid.pidgame.AdHost;
import com.dratemex.pid.pidgame.AssetLoader;
import com.dratemex.pid.screens.render.Renderable;
import com.dratemex.pid.screens.transitions.Transitions;

import java.util.Random;

public abstract class BaseScreen implements Screen {
	public final static String className = BaseScreen.class.getName();
	
	protected Image background;
	/**
	 * Seconds left until render calls layout() again. It only counts down while timerRunning is
	 * true, and it starts at 0, so the first frame with the timer on rebuilds the layout at once.
	 */
	protected float timeLeft;
	protected final float interval = 5.0f;
	
	protected boolean timerRunning = false;
	
	protected Game game;
	protected AdHost platform;
	
	Settings settings = Settings.INSTANCE;
	Renderable transition = Transitions.getDefault();
	Translator translator;
	protected Stage stage;
	Skin skin;
	public Button returnButton;
	
	public BaseScreen(final Game game, AdHost platform) {
		this.game = game;
		this.platform = platform;
		this.translator = Translator.getInstance();
		translator.loadLanguage(settings.getLocale());

		// Back keys are handled here and then still passed to super.keyDown, so actors on the
		// stage also get the key event.
		stage = new Stage() {
			@Override
			public boolean keyDown(int keyCode) {
				// back navigation keys
				if (keyCode == Input.Keys.ESCAPE || keyCode == Input.Keys.BACK) {
					if(BaseScreen.this instanceof MainMenuScreen) {
						// The back key is released before leaving the main menu, so from the
						// prompt on the system handles it again.
						Gdx.input.setCatchBackKey(false);
						int type;
						if (settings.prefs.getBoolean("reviewIsWritten", false))
							type = PromptScreen.PromptType.RETURN;
						else
							type = PromptScreen.PromptType.RATE;
						game.setScreen(new PromptScreen(game, platform, type), transition);
					}
					else	
						game.setScreen((BaseScreen) createParent(), transition);
				}
				return super.keyDown(keyCode);
			}
		};
		// World units stay at SCREEN_WIDTH x SCREEN_HEIGHT whatever the window size, so fixed
		// positions such as 15,85 for the return button are in these units.
		stage.setViewport(new StretchViewport(Constants.SCREEN_WIDTH, Constants.SCREEN_HEIGHT));
		// Input is taken over in the constructor, so the most recently constructed screen receives
		// input even before it is set on the game.
		Gdx.input.setInputProcessor(stage);
		Gdx.input.setCatchBackKey(true);
		
		settings.getLaunchCount();

		skin = AssetLoader.pidSkin;
		returnButton = new Button(skin, "return");
		returnButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeListener.ChangeEvent event, Actor actor) {
				// Same navigation rule as the Escape/Back handler in the stage above.
				if(BaseScreen.this instanceof MainMenuScreen) {	
					Gdx.input.setCatchBackKey(false);
					int type;
					if (settings.prefs.getBoolean("reviewIsWritten", false))
						type = PromptScreen.PromptType.RETURN;
					else
						type = PromptScreen.PromptType.RATE;
					game.setScreen(new PromptScreen(game, platform, type), transition);
				}
				else	
					game.setScreen((BaseScreen) createParent(), transition);
			}
		});
		returnButton.setSize(50, 50);
		returnButton.setPosition(15, 85);
		
		new Random().nextInt(4);
		// An interstitial is offered on construction of every screen except mode select, prompt
		// and task screens.
		if(!(
			(this instanceof ModeSelectScreen) ||
			(this instanceof PromptScreen) ||
			(this instanceof TaskScreen)
		)) {
			GameUtils.showInterstitialIfDue(platform, true);
			System.out.println("ads on "+this.getClass()+" init");
		}
	}
	
	/**
	 * Opens UpdatesScreen with the given screen as its return target, but only when the platform
	 * reports a network; otherwise it shows a translated toast and stays put.
	 */
	protected final void openAddons(BaseScreen screen) {
		if (platform.isNetworkAvailable()) {
			platform.logEvent(className, "go to Addons");
			game.setScreen(new UpdatesScreen(this.game, platform, (BaseScreen)screen, true), transition);
		} else {
			platform.showToast(translator.translate("Network is unavailable"));
		}
	}
	
	@Override
	public void show() {
		layout();
	}
	
	@Override
	public void resize(int width, int height) {
		// The true argument re-centres the camera on the fixed world size after each resize.
		stage.getViewport().update(width, height, true);
	}
	
	@Override
	public void hide() {
		// The time the screen was left is saved and flushed before the stage is disposed, since
		// this instance is never shown again.
		settings.prefs.putLong("lastDate", TimeUtils.millis());
		settings.prefs.flush();
		dispose();
	}
	
	@Override
	public void pause() {
		Settings.INSTANCE.setLastScreen(-1);
	}

	protected final Table buildBackground() {
		Table stack = new Table();
		Image back = new Image(skin, "back");
		// The image is sized to the whole virtual screen and kept in the background field so
		// subclasses can reach it.
		background = back;background.setWidth(Constants.SCREEN_WIDTH);background.setHeight(Constants.SCREEN_HEIGHT);
		// addActor places the image without a layout cell, so table layout does not resize it.
		stack.addActor(background);
		return stack;
	}
	
	/**
	 * By default every screen returns to a new main menu; subclasses override this to go
	 * elsewhere.
	 */
	public Screen createParent() {
		return new MainMenuScreen(game, platform);
	}
	
	protected abstract void layout();

	public final InputProcessor getInputProcessor() {
		return stage;
	}
	
	@Override
	public void resume() {

	}
	
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if(timerRunning) {
			timeLeft-=delta;
			// With interval 5 and frames of about 0.016 s, layout() runs roughly every 300 frames;
			// the reset also discards any overshoot below zero.
			if(timeLeft <= 0f) {			
				timeLeft = interval;
				layout();
			}
		}
		stage.act(delta);
		stage.draw();
	}
	
	@Override
	public void dispose() {
		stage.dispose();
	}
}
