/*
 * Lays out buttons numbered 1 to 120 as ten swipeable pages of three rows by four columns, in a
 * PagedScrollPane that fills a fresh stage. A click only prints the button's name. rebuildStage
 * copies both skins from Assets before building, and getLevelButton depends on them being set.
 */
package com.dratemex.pid.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dratemex.pid.controls.MyButton;
import com.dratemex.pid.controls.MyLabel;
import com.dratemex.pid.controls.PagedScrollPane;
import com.dratemex.pid.pidgame.ActionResolver;
import com.dratemex.pid.pidgame.Assets;

import java.lang.reflect.Constructor;

public class StoreScreen2 extends AbstractGameScreen {
	public static final String TAG = StoreScreen2.class.getName();
	private Skin skinPiD, skinLibgdx;
	AbstractGameScreen prevScreen;
	
	public StoreScreen2(DirectedGame game, ActionResolver actionResolver, AbstractGameScreen prevScreen) {
		super(game, actionResolver);
		this.prevScreen = prevScreen;
	}
	
	/**
	 * One listener serves every button. getListenerActor returns the button it is attached to, so
	 * the printed name, such as "Level7", tells the buttons apart.
	 */
	public ClickListener levelClickListener = new ClickListener() {
	  @Override
	  public void clicked (InputEvent event, float x, float y) {
		  System.out.println("Click: " + event.getListenerActor().getName());
	  }
	};
	
	/**
	 * Shows the given number as a centered label at double scale, stretched over the button, with
	 * no up or down drawable behind it.
	 */
	public Button getLevelButton (int level) {
		Button button = new MyButton(skinPiD, "trash");

		// a copy, so the skin's shared style keeps its images
		Button.ButtonStyle style = new Button.ButtonStyle(button.getStyle());
		style.down = null; // no visual change on button press
		style.up = null;
		button.setStyle(style);

		Label label = new MyLabel(Integer.toString(level), skinLibgdx);
		label.setFontScale(2);
		label.setAlignment(Align.center);
		button.add(label).expand().fill();

		button.setName("Level" + Integer.toString(level));
		button.addListener(levelClickListener);
		return button;
	}
	
	/**
	 * Replaces stage with a new Stage and makes it the input processor. The counter c runs across
	 * all pages, so page 0 holds buttons 1 to 12 and page 9 holds 109 to 120. Each cell is padded
	 * 20 at top and bottom and 40 at left and right.
	 */
	public void rebuildLayers () {
		stage = new Stage();
		Gdx.input.setInputProcessor(stage);
		Table container = new Table();
		stage.addActor(container);
		container.setFillParent(true);

		final PagedScrollPane scroll = new PagedScrollPane();
		scroll.setFlingTime(0.1f);
		scroll.setPageSpacing(25);

		int c = 1;
		for (int l = 0; l < 10; l++) {
			Table levels = new Table().pad(50);
			levels.defaults().pad(20, 40, 20, 40);
			for (int y = 0; y < 3; y++) {
				levels.row();
				for (int x = 0; x < 4; x++) {
					levels.add(getLevelButton(c++)).expand().fill();
				}
			}
			scroll.addPage(levels);
		}

		container.add(scroll).expand().fill();
	}

	@Override
	protected void rebuildStage() {
		skinPiD = Assets.skinPiD;
		skinLibgdx = Assets.skinLibgdx;
		
		rebuildLayers();
	}
	
	/**
	 * Builds a new instance of prevScreen's class by reflection, or returns null if its
	 * (DirectedGame, ActionResolver) constructor is missing or throws.
	 */
	@Override
	public Screen getPrevScreen() {
		Object obj = null;
		
		try {
			Class<?> c = Class.forName(prevScreen.getClass().getName());
			Class<?>[] argTypes = new Class[] { DirectedGame.class, ActionResolver.class };
			Constructor<?> constructor = c.getDeclaredConstructor(argTypes);
			obj = constructor.newInstance(game, actionResolver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		AbstractGameScreen screen = (AbstractGameScreen) obj;
		
		System.out.println(prevScreen.getClass().getName());

		return screen;
	}
	
	@Override
	public void dispose() {
		super.dispose();
		Gdx.input.setInputProcessor(null);
	}
}
