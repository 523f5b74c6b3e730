/*
 * Lists the add-on categories from the local SQLite category table as a scrollable two-column grid
 * of image-and-button cells, each opening a ListScreen. The constructor opens the database that
 * setPreferences, buildControlsLayer and dispose share through dbHandler. With a network
 * connection and needToUpdate set, free categories not yet in prefs are granted at construction
 * and announced in a toast. SKUs gathered while building are handed to the purchase check on
 * resume.
 */
package com.dratemex.pid.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.sql.Database;
import com.badlogic.gdx.sql.DatabaseCursor;
import com.badlogic.gdx.sql.DatabaseFactory;
import com.badlogic.gdx.sql.SQLiteGdxException;
import com.badlogic.gdx.utils.Align;
import com.dratemex.pid.controls.MyLabel;
import com.dratemex.pid.controls.MyTextButton;
import com.dratemex.pid.pidgame.ActionResolver;
import com.dratemex.pid.pidgame.Assets;
import com.dratemex.pid.util.Const;
import com.dratemex.pid.util.Tools;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class StoreScreen extends AbstractGameScreen {
	public static final String TAG = StoreScreen.class.getName();
	/**
	 * Filled by buildControlsLayer from the category table's SKU column. resume passes it to the
	 * purchase check, so it holds entries only once the stage has been built.
	 */
	ArrayList<String> skuList = new ArrayList<String>();
	AbstractGameScreen prevScreen;
	boolean needToUpdate;
	Database dbHandler;
	
	Skin skinLibgdx;
	
	public StoreScreen(DirectedGame game, ActionResolver actionResolver, AbstractGameScreen prevScreen, boolean needToUpdate) {
		super(game, actionResolver);
		this.prevScreen = prevScreen;
		this.needToUpdate = needToUpdate;
		
		// Database
		dbHandler = DatabaseFactory.getNewDatabase(Const.DATABASE_NAME, 1, null, null);
	    dbHandler.setupDatabase();
	    try {
		    dbHandler.openOrCreateDatabase();
	    }
	    catch (SQLiteGdxException e) {
	        e.printStackTrace();
	    }
	    
	    if (actionResolver.isNetworkConnected() && needToUpdate) {
			setPreferences();
	    }
	}
	
	/**
	 * Grants each free category, meaning one with a SKU that Tools.isPaidSKU rejects, whose name
	 * prefs has not recorded yet. The name is marked, the ID is added to prefs.categories, and
	 * prefs is saved for each grant. Recorded names are skipped, so each category is granted once.
	 * For new free categories A and B, cnt is 2 and the toast ends with "A; B; ".
	 */
	private void setPreferences() {
		DatabaseCursor cursor = null;
	    try {
	    	cursor = dbHandler.rawQuery("SELECT * FROM category");
	    }
	    catch (SQLiteGdxException e) {
	        e.printStackTrace();
	    }
		
		String msg = "";
		int cnt = 0;
		while(cursor.next())
	    {
	        // Column 0 is the ID, 1 the name, 2 the localized name and 4 the SKU. Rows without a
	        // SKU are ignored.
	        int ID = cursor.getInt(0);
	        String name = cursor.getString(1);
	        String name_loc = cursor.getString(2);
	        String sku = cursor.getString(4);
	        if (sku != null) {
	        	if (!Tools.isPaidSKU(sku) && !prefs.isInserted(name)) {
	        		prefs.setInserted(name);
	        		prefs.categories.add(ID);
	        		prefs.save();
	        		msg += name_loc + "; ";
	        		cnt++;
	        	}
	        }
	    }
		cursor.close();
	    
	    if (cnt != 0) {
			actionResolver.showLongToast(lang.getStr("Gift for addons") + msg);
	    }
	}
	
	void checkUpdates(Database dbHandler) {
		actionResolver.showLongToast(lang.getStr("Wait addons"));
	}
	
	@Override
	public void resume() {
		actionResolver.checkPurchase(skuList);
	}

	@Override
	protected void rebuildStage() {
		skinPiD = Assets.skinPiD;
		skinLibgdx = Assets.skinLibgdx;
		
		Table layerBackground = buildBackgroundLayer();
        Table layerControls = buildControlsLayer();
        
        Table layer = new Table();
        ScrollPane scroller = new ScrollPane(layerControls, skinLibgdx);
        scroller.setFadeScrollBars(true);
        // The pane takes the full width but only the share of height that
        // Tools.getScreenPercentWithoutAd leaves. With 0.9 the height is 0.9 × Const.HEIGHT.
        layer.add(scroller).top().fill().expand().width(Const.WIDTH).height((float)(Tools.getScreenPercentWithoutAd(actionResolver)*Const.HEIGHT));
        
        // Clearing first keeps repeated rebuilds from stacking old layers. returnBut is added
        // after the stack, so it is drawn on top and hit first.
        stage.clear();
        Stack stack = new Stack();
        stage.addActor(stack);
        stack.setSize(Const.WIDTH, Const.HEIGHT);
        stack.add(layerBackground);
        stack.add(layer);
        stage.addActor(returnBut);
	}
	
	/**
	 * Builds one cell per category with a SKU. A row closes after every second cell, so cells 1
	 * and 2 share a row and cell 3 starts the next. With no such category, a not-found label is
	 * added instead.
	 */
	private Table buildControlsLayer () {
	    Table layer = new Table();
	    
	    int cnt = 0;
	    skuList.clear();
	    DatabaseCursor cursor = null;
	    try {
	    	cursor = dbHandler.rawQuery("SELECT * FROM category");
	    }
	    catch (SQLiteGdxException e) {
	        e.printStackTrace();
	    }
	    Label labelHint = new MyLabel(lang.getStr("Updates hint"), skinLibgdx);
	    labelHint.setWrap(true);
	    labelHint.setAlignment(Align.center);
	    layer.add(labelHint).width(Const.WIDTH-40).colspan(2).pad(5).row();
	    
		while (cursor.next()) {
			final String sku = cursor.getString(4);
			if (sku != null) {
				skuList.add(sku);
				
				Table cell = new Table();
				final int catID = cursor.getInt(0);
				final String name = cursor.getString(1);
				final String name_loc = cursor.getString(2);
				final String desc = cursor.getString(3);
				String picName = name;
				// Falls back to the skin's "default" region when none is named after the category.
				if (!skinPiD.has(name, TextureRegion.class))
					picName = "default";
				Image img = new Image(skinPiD, picName);
				cell.add(img).width(120).height(120).row();
				String nameFinal = name;
				// Free categories count as owned. A paid one is owned only if prefs has its name
				// recorded.
				boolean isBought = true;
				if (Tools.isPaidSKU(sku)) {
					skuList.add(sku);
					isBought = prefs.isInserted(nameFinal);
				}
				final boolean isBoughtFinal = isBought;
				
				MyTextButton textButton = new MyTextButton(name_loc, skinLibgdx);
				final StoreScreen screen = this;
				textButton.addListener(new ChangeListener () {
					@Override
					public void changed (ChangeEvent event, Actor actor) {
						// Both branches pass this screen and prevScreen on to ListScreen. Free
						// categories always open as owned.
						if (Tools.isPaidSKU(sku))
							game.setScreen(new ListScreen(game, actionResolver, nameFinal, desc, isBoughtFinal, screen, prevScreen, sku, catID), transition);
						else
							game.setScreen(new ListScreen(game, actionResolver, nameFinal, desc, true, screen, prevScreen, sku, catID), transition);
						
					}
				});
				cell.add(textButton).width(380).height(60).pad(5).row();
				cnt++;
				if (cnt % 2 == 0)
					layer.add(cell).row();
				else
					layer.add(cell);
			}
		}
		cursor.close();
		if (cnt == 0) {
			Label labelUpdatesNotFound = new MyLabel(lang.getStr("Updates not found"), skinLibgdx);
		    layer.add(labelUpdatesNotFound).pad(20);
		}
	    
	    return layer;
	}
	
	/**
	 * Creates a new instance of prevScreen's runtime class through its (DirectedGame,
	 * ActionResolver) constructor. If that constructor is missing or throws, the trace is printed
	 * and null is returned.
	 */
	@Override
	public AbstractGameScreen getPrevScreen() {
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
	
	/**
	 * Also clears the input processor and closes the database opened in the constructor. dbHandler
	 * is null afterwards, so no query may follow dispose.
	 */
	@Override
	public void dispose() {
		super.dispose();
		Gdx.input.setInputProcessor(null);
		try {
	    	dbHandler.closeDatabase();
	    }
	    catch (SQLiteGdxException e) {
	        e.printStackTrace();
	    }
	    dbHandler = null;
		Gdx.app.log("DatabaseTest", "dispose");
	}
}
