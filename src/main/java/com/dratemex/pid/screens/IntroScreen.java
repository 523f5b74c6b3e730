/*
 * Shows one page of a numbered introduction: page num supplies the text key "Intro"+num and the
 * image region "intro"+num, and page 0 also gets a heading. Tapping the image or OK calls next(),
 * which opens a fresh IntroScreen for the following page until page 3. After that it continues to
 * the menu on the first run or to the about screen otherwise.
 */
package com.dratemex.pid.screens;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dratemex.pid.controls.MyLabel;
import com.dratemex.pid.controls.MyTextButton;
import com.dratemex.pid.pidgame.ActionResolver;
import com.dratemex.pid.pidgame.Assets;
import com.dratemex.pid.util.Const;

public class IntroScreen extends AbstractGameScreen {
	
	public static final String TAG = IntroScreen.class.getName();

	Skin skinLibgdx;
	int num;
	boolean firstTime = true;
	
	/**
	 * num selects the page; firstTime decides where the last page leads.
	 */
	public IntroScreen(DirectedGame game, ActionResolver actionResolver, int num, boolean firstTime) {
		super(game, actionResolver);
		this.num = num;	
		this.firstTime = firstTime;
	}

	@Override
	protected void rebuildStage() {
		skinPiD = Assets.skinPiD;
		skinLibgdx = Assets.skinLibgdx;
		
		Table layerBackground = buildBackgroundLayer();
		Table layerControls = buildControlsLayer();
		
		// assemble stage
		stage.clear();
		Stack stack = new Stack();
		stage.addActor(stack);
		stack.setSize(Const.WIDTH, Const.HEIGHT);
		
		stack.add(layerBackground);
		stack.add(layerControls);
	
	}

	private Table buildControlsLayer() {
		Table layer = new Table();
		 
		Label labelHow = new MyLabel(lang.getStr("Intro"), skinPiD, "medium", Color.WHITE);
		labelHow.setWrap(true);
		labelHow.setAlignment(Align.center);

		Label label = new MyLabel(lang.getStr("Intro" + num), skinPiD, "medium", Color.WHITE);
		label.setWrap(true);
		label.setAlignment(Align.center);
		
		Image image = new Image(skinPiD, "intro"+num);
		image.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent inputEvent, float x, float y) {
				next();
			}
		});

		MyTextButton btnOK = new MyTextButton(lang.getStr("OK"), skinPiD, "button");
		btnOK.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent changeEvent, Actor actor) {
				next();
			}
		});

		// Only the first page gets the general heading above its own text.
		if(num == 0){
			layer.add(labelHow).width(Const.WIDTH).row();
		}
		layer.add(label).width(Const.WIDTH).row();
		// The picture gets a fixed 600 by 300 cell, whatever the screen size.
		layer.add(image).width(600).height(300).row();
		layer.add(btnOK).row();

		return layer;
	}
	
	/**
	 * Pages run 0 to 3: a first run goes 0, 1, 2, 3 and then to the menu, while a later run from
	 * page 3 goes to the about screen. A firstTime screen with num above 3 also reaches the about
	 * screen.
	 */
	void next(){
		if (firstTime && num==3) {
			game.setScreen(new MenuScreen(game, actionResolver), transition);
		} else {
			if (num<3) {
				game.setScreen(new IntroScreen(game, actionResolver, ++num, firstTime), transition);
			} else {
				game.setScreen(new AboutScreen(game, actionResolver), transition);
			}
		}
	}

	@Override
	public Screen getPrevScreen() {
		return super.getPrevScreen();
	}

	@Override
	public void dispose() {
		super.dispose();
	}
}
