/*
 * Shows the tasks stored in the SQLite table text for one category, and lets the player buy the
 * category, add or delete their own tasks, or unlock more tasks by watching a rewarded video. The
 * constructor opens the database and subscribes this screen to video ad events, and rebuildStage
 * fetches the skins before calling rebuildLayers, which puts a background and a scrollable list
 * into the stage. The rows in that list come from createTaskList, and how many are shown depends
 * on alreadyBought, on prefs.getBobber(catID) and on whether the category name contains "user".
 * Adding or deleting a task writes to the database and updates the used-item lists in GameState,
 * and dispose saves that state and closes the database.
 */
package com.dratemex.pid.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.sql.Database;
import com.badlogic.gdx.sql.DatabaseCursor;
import com.badlogic.gdx.sql.DatabaseFactory;
import com.badlogic.gdx.sql.SQLiteGdxException;
import com.badlogic.gdx.utils.Align;
import com.dratemex.pid.controls.Alert;
import com.dratemex.pid.controls.MyButton;
import com.dratemex.pid.controls.MyLabel;
import com.dratemex.pid.controls.MySelectBox;
import com.dratemex.pid.controls.MyTextButton;
import com.dratemex.pid.pidgame.ActionResolver;
import com.dratemex.pid.pidgame.Assets;
import com.dratemex.pid.pidgame.DBUnlocker;
import com.dratemex.pid.pidgame.GameState;
import com.dratemex.pid.pidgame.TaskInfo;
import com.dratemex.pid.util.Ads;
import com.dratemex.pid.util.Const;
import com.dratemex.pid.util.Tools;
import com.dratemex.pid.util.Utils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Also implements Observer so the action resolver can notify it about rewarded video ads; see
 * update.
 */
public class ListScreen extends AbstractGameScreen implements Observer {
	public static final String TAG = ListScreen.class.getName();

	private Skin skinLibgdx;
	private Skin skinPiD;
	/**
	 * Opened once in the constructor through initDB and closed in dispose, which also sets it to
	 * null.
	 */
	Database dbHandler;
	ScrollPane scroller;
	/**
	 * Level pickers for a new user task; created only for user categories and read by
	 * insertNewTask for the level0 and level columns.
	 */
	SelectBox selLevel1, selLevel2;
	TextArea textFldUserOpt;
	/**
	 * Width of a task label when the category is bought and the label shares its row with a delete
	 * button; set in buildListLayer.
	 */
	private float taskWidth;
	boolean isSettingChanged = false;
	private String catName;
	/**
	 * Purchase identifier that buyCategory passes to makePurchase.
	 */
	String sku;
	AbstractGameScreen prevScreen;
	String description;
	/**
	 * When false, the list is limited to the first five tasks and a Buy button is shown.
	 */
	boolean alreadyBought;
	AbstractGameScreen prevPrevScreen;
	/**
	 * Scroll position captured when a task is deleted.
	 */
	float percentY = 0;
	/**
	 * Unlocks tasks for this category after a finished rewarded video; disposed in dispose.
	 */
	DBUnlocker unlocker = new DBUnlocker();
	MyTextButton videoAdButton;
	MyLabel labelAboutVideoAd;
	/**
	 * Created once and cleared on every rebuild, so update can toggle the same instance's
	 * visibility after layers are rebuilt.
	 */
	Table videoAdOfferLayer = new Table();
	MyLabel labelAboutFull;
	MyTextButton proButton;
	/**
	 * Side length in pixels of the icons and the height of the buttons in both offer rows.
	 */
	int boxSize = 80;
	/**
	 * Key for the per-category counters in prefs and for the video reward unlock.
	 */
	int catID;

	public ListScreen(DirectedGame game, ActionResolver actionResolver, String catName, String descr,
			boolean alreadyBought, AbstractGameScreen prevScreen, AbstractGameScreen previousPrevScreen,
			String purchaseSku, int catID) {
		super(game, actionResolver);
		this.catName = catName;
		sku = purchaseSku;
		this.actionResolver = actionResolver;
		this.prevScreen = prevScreen;
		this.description = descr;
		this.alreadyBought = alreadyBought;
		this.prevPrevScreen = previousPrevScreen;
		this.catID = catID;

		// The database must be open before rebuildStage runs, since createTaskList queries it.
		initDB();
		this.actionResolver.sendAnalytics(TAG, "list " + catName);
		// Matched by removeVideoAdObservers in dispose.
		actionResolver.addVideoAdObserver(this);
	}

	private void initDB() {
		// Version 1 with null create and upgrade statements, so the tables must already exist in
		// the database file.
		dbHandler = DatabaseFactory.getNewDatabase(Const.DATABASE_NAME, 1, null, null);
		dbHandler.setupDatabase();
		try {
			dbHandler.openOrCreateDatabase();
		} catch (SQLiteGdxException e) {
			// On failure the stack trace is printed and dbHandler is kept, so later queries run
			// against an unopened database.
			e.printStackTrace();
		}
	}

	/**
	 * Builds both layers first, then clears the stage and adds actors in order: the stack holding
	 * the background, then returnBut and the alert window, which are added to the stage after the
	 * stack and so are drawn above it, and finally the list inside the stack on top of the
	 * background.
	 */
	private void rebuildLayers() {
		Table layerBackground = buildBackgroundLayer();
		Table layerList = buildListLayer();

		stage.clear();
		Stack stack = new Stack();
		stage.addActor(stack);
		stack.setSize(Const.WIDTH, Const.HEIGHT);
		stack.add(layerBackground);
		stage.addActor(returnBut);
		stage.addActor(Alert.getWnd("", skinLibgdx));
		stack.add(layerList);
	}

	@Override
	protected void rebuildStage() {
		skinPiD = Assets.skinPiD;
		skinLibgdx = Assets.skinLibgdx;
		rebuildLayers();
	}

	private Table buildListLayer() {
		// Layer with description, tasks and offers
		Table layer = new Table();
		// Set left and right padding for text flow width
		taskWidth = Const.WIDTH - (Tools.isAlbum() ? 190 : 120);

		layer.left();

		if (description != null) {
			Label labelDesc = new MyLabel(description, skinLibgdx);
			labelDesc.setAlignment(Align.center);
			labelDesc.setWrap(true);
			layer.add(labelDesc).colspan(2).width(Const.WIDTH - 50f).row();
		}

		if (!alreadyBought) {
			MyTextButton textButtonBuy = new MyTextButton(lang.getStr("Buy"), skinPiD);
			layer.add(textButtonBuy).align(Align.center).width(Const.WIDTH / 2f).height(Const.HEIGHT / 8f).row();
			textButtonBuy.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent changeEvent, Actor actor) {
					buyCategory();
				}
			});
		}

		// Adds the input area before the task rows, so in user categories the entry form sits at
		// the top of the list.
		buildUserInputIfRequired(layer);

		layer.padBottom(0f);
		// The scroller is created before the rows and offers are added, because addOfferButtons
		// lays it out and scrolls it.
		scroller = new ScrollPane(layer, skinLibgdx);
		scroller.setFadeScrollBars(false);
		scroller.setScrollBarPositions(false, true);

		// Create task list, get total count of tasks in category
		int count = createTaskList(layer);

		// Offers are shown only for non-user categories and only without the full version.
		if (!catName.contains("user") && !prefs.isFullVersion()) {
			addOfferButtons(layer, count);
		}

		new MyLabel(lang.getStr("Amount") + count, skinLibgdx);

		Table scrollerTable = new Table();
		// The visible height is the fraction of the screen left without an ad, times Const.HEIGHT.
		scrollerTable.add(scroller).top().fill().expand()
				.width(Const.WIDTH)
				.height(Tools.getScreenPercentWithoutAd(actionResolver) * Const.HEIGHT)
				.row();
		return scrollerTable;
	}

	/**
	 * Appends the progress line, the full-version offer and the video offer below the tasks, then
	 * forces layout so the scroll pane knows its content height before setScrollPercentY(100)
	 * scrolls to the bottom where the offers are.
	 */
	private void addOfferButtons(Table layer, int count) {
		setTasksStatus(layer, count);
		layer.add(getGetProOfferTable()).row();
		layer.add(getVideoAdOfferTable());
		setVisibleVideoAdOffer(actionResolver.isVideoAdLoaded());
		layer.layout();
		scroller.layout();
		scroller.setScrollPercentY(100);
	}

	private void setTasksStatus(Table layer, int count) {
		String labelText;
		// Caps the shown progress at the task total: with a bobber of 20 and 12 tasks the label
		// reads "12/12".
		int i = prefs.getBobber(catID) > count ? count : prefs.getBobber(catID);
		labelText = lang.getStr("Amount") + " " + i + "/" + count;
		Label status = new MyLabel(labelText, skinPiD, "medium", Color.WHITE);
		Label statusDotsAbove = new MyLabel("...", skinPiD, "medium", Color.WHITE);
		Label statusDotsBelow = new MyLabel("...", skinPiD, "medium", Color.WHITE);
		layer.add(statusDotsAbove).colspan(2).row();
		layer.add(status).colspan(2).row();
		layer.add(statusDotsBelow).colspan(2).row();
	}

	private Table getGetProOfferTable() {
		Table subtable = new Table();
		labelAboutFull = new MyLabel(lang.getStr("About full features"), skinPiD, "medium", Color.WHITE);
		labelAboutFull.setWrap(true);
		labelAboutFull.setAlignment(Align.center);
		subtable.add(labelAboutFull).width(Const.WIDTH / (float) 1.5).colspan(2).row();
		Image imageBuy = new Image(skinPiD, "purchase");
		proButton = new MyTextButton(lang.getStr("Get full version"), skinPiD, "category", true, skinPiD.getFont("mediumSmall"), skinPiD.getColor("text_color"));
		proButton.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent changeEvent, Actor actor) {
				Tools.buy();
				actionResolver.sendAnalytics(TAG, "go to pro from listscreen");
			}
		});
		subtable.add(imageBuy).width(boxSize).height(boxSize).fillY().align(Align.right);
		subtable.add(proButton).height(boxSize).width(320).fillY().align(Align.left).row();
		return subtable;
	}

	private Table getVideoAdOfferTable() {
		// Clears the rows left from the previous rebuild, so repeated rebuilds do not stack copies
		// of the offer.
		videoAdOfferLayer.clear();
		labelAboutVideoAd = new MyLabel(lang.getStr("Want more in game offer"), skinPiD, "medium", Color.WHITE);
		labelAboutVideoAd.setWrap(true);
		labelAboutVideoAd.setAlignment(Align.center);
		videoAdOfferLayer.add(labelAboutVideoAd).width(Const.WIDTH / (float) 1.5).padTop(100).colspan(2).row();
		Image imageWatchAd = new Image(skinPiD, "video");
		videoAdButton = new MyTextButton(lang.getStr("I want more"), skinPiD, "category", true, skinPiD.getFont("mediumSmall"), skinPiD.getColor("text_color"));

		videoAdButton.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent changeEvent, Actor actor) {
				actionResolver.sendAnalytics(TAG, "VideoAds UnlockTasks (in listScreen)");
				// The result arrives later through update, with Const.callbackType set to finished
				// or loaded.
				actionResolver.showRewardedAd();
			}
		});

		videoAdOfferLayer.add(imageWatchAd).width(boxSize).height(boxSize).padBottom(80).fillY().align(Align.right);
		videoAdOfferLayer.add(videoAdButton).height(boxSize).width(320).padBottom(80).fillY().align(Align.left).row();
		return videoAdOfferLayer;
	}

	/**
	 * Reads all tasks of the category, newest id first, adds a row for each one that is visible
	 * and returns the number of rows read, not the number shown. For example, with 12 rows, not
	 * bought and a bobber of 3, rows 1 to 3 are shown, rows 4 and 5 are skipped, the buy button is
	 * added while row 6 is read, and 12 is returned.
	 */
	private int createTaskList(Table layer) {
		// Number of tasks shown when the category is not bought
		int cnt = 0;
		// Limit applied only while the category is not bought.
		int ALL = 5;

		DatabaseCursor cursor = null;
		try {
			String addOrder = " ORDER BY id DESC";
			// The category name is quoted through escapeLiteral, so a name containing an
			// apostrophe still forms a valid string literal.
			cursor = dbHandler.rawQuery("SELECT text, level, id FROM text WHERE category_id = "
					+ "(SELECT id FROM category WHERE name = '" + escapeLiteral(catName) + "')" + addOrder);
		} catch (SQLiteGdxException e) {
			e.printStackTrace();
		}

		while (cursor.next()) {
			// Add task to list; if not bought, only first N-th tasks added
			if (++cnt <= ALL || alreadyBought) {
				// Adding tasks according to the achievements (bobber)
				if (cnt - 1 < prefs.getBobber(catID) || catName.contains("user")) {
					final String str = cursor.getString(0);
					final int id = cursor.getInt(2);
					MyLabel label = new MyLabel(cnt + ") " + str + "\n", skinPiD, "mediumSmall", Color.WHITE);
					label.setWrap(true);

					// Both pickers are passed only to the delete handler, which hides them; they
					// are not added to the row.
					final SelectBox selLevel0 = new MySelectBox(Const.levels, skinLibgdx, "white-black");
					final SelectBox selLevel = new MySelectBox(Const.levels, skinLibgdx, "white-black");

					Table nested = new Table();

					// Delete button for the task
					setDelButton(nested, id, label, selLevel0, selLevel);

					Image sep = new Image(skinPiD, "separator");

					// Bought categories get a two-column row with the label and the delete button,
					// while unbought ones get only a wider label.
					if (alreadyBought) {
						layer.add(label).width(taskWidth);
						layer.add(nested).row();
						layer.add(sep).colspan(2);
					} else {
						layer.add(label).width(Const.WIDTH - 50f).row();
						layer.add(sep);
					}
					layer.row();
				}
			}

			// After N-th tasks show BUY button
			if (cnt == ALL + 1 && !alreadyBought) {
				MyTextButton buyButton = new MyTextButton(lang.getStr("buy"), skinLibgdx, "default");
				buyButton.addListener(new ChangeListener()
				{
					@Override
					public void changed(ChangeEvent changeEvent, Actor actor) {
						buyCategory();
					}
				});
				layer.add(buyButton).pad(50).center().width(Const.WIDTH / 2f).height(Const.HEIGHT / 5f).row();
			}
		}
		cursor.close();
		return cnt;
	}

	private void buyCategory() {
		actionResolver.makePurchase(sku);
	}

	/**
	 * Doubles each single quote so the value can sit inside an SQL string literal, for example
	 * Tom's becomes Tom''s; null stays null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	private void setDelButton(Table nested, final int id, final Label label, final SelectBox selLevel0, final SelectBox selLevel) {
		final Button buttonDel = new MyButton(skinPiD, "trash");

		buttonDel.addListener(new ChangeListener()
		{
			// Hides the row's widgets instead of rebuilding the layers, so the list keeps its
			// scroll position and layout after a delete.
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				buttonDel.setVisible(false); // hide button
				label.setVisible(false); // hide label
				selLevel0.setVisible(false);
				selLevel.setVisible(false);
				percentY = scroller.getScrollPercentY();
				try {
					// The id is an int read from the database, so only a number is inserted into
					// the statement.
					dbHandler.execSQL("DELETE FROM text WHERE id = " + id);
				} catch (SQLiteGdxException e) {
					e.printStackTrace();
				}
				// The deleted task is also removed from each GameState list, so it stops being
				// offered in play.
				delFromUsedItemList(id, GameState.instance.usedItemsKG);
				delFromUsedItemList(id, GameState.instance.usedItemsT);
				delFromUsedItemList(id, GameState.instance.usedItemsD);
			}

			// Removes only the first entry with a matching id; the break stops the loop right
			// after remove, since continuing the for-each over a modified ArrayList would throw
			// ConcurrentModificationException.
			private void delFromUsedItemList(int id, ArrayList<TaskInfo> list) {
				for (TaskInfo ti : list) {
					if (ti.id == id) {
						list.remove(ti);
						break;
					}
				}
			}
		});
		nested.add(buttonDel).width(50).height(50).row();
	}

	/**
	 * Sets up a level picker from the current cursor row, where column 1 is the level and column 2
	 * the id; levels of 5 or more are shown as index 4, and each change writes the new index back
	 * to that row.
	 */
	private void setLevelSelect(DatabaseCursor cursor, Table nested, SelectBox selLevel0, final SelectBox selLevel) {
		selLevel.setWidth(60);
		int level = cursor.getInt(1);
		if (level >= 5) {
			level = 4;
		}
		selLevel.setSelectedIndex(level);
		final int id = cursor.getInt(2);
		selLevel.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent changeEvent, Actor actor) {
				try {
					dbHandler.execSQL("UPDATE text SET level = " + selLevel.getSelectedIndex() + " WHERE id = " + id);
				} catch (SQLiteGdxException e) {
					e.printStackTrace();
				}
			}
		});
		nested.add(selLevel).left().row();
	}

	/**
	 * Builds the entry form only when the category name contains "user": the tag buttons, a text
	 * area that shows the hint until clicked, two level pickers separated by a dash, and the add
	 * buttons.
	 */
	private void buildUserInputIfRequired(Table layer) {

		// If current category is 'user categories'
		// Add field for new tasks, and levels
		final String hint = lang.getStr("Add task");
		boolean isUserOpt = catName.contains("user");

		if (isUserOpt) {
			Table tagButtonsTable = new Table();
			Table levelsTable = new Table();
			selLevel1 = new MySelectBox(Const.levels, skinLibgdx, "white-black");
			selLevel2 = new MySelectBox(Const.levels, skinLibgdx, "white-black");

			Label labelTitle = new MyLabel(hint, skinPiD, "medium", Color.WHITE);
			layer.add(labelTitle).pad(20f).row();
			buildOptButtons(tagButtonsTable);

			textFldUserOpt = new TextArea(hint, skinPiD, "small");
			textFldUserOpt.setMaxLength(Const.maxUserTaskLength);
			textFldUserOpt.addListener(new ClickListener()
			{
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Clears the hint on the first click, but keeps any text the user has typed.
					if (textFldUserOpt.getText().equals(hint)) {
						textFldUserOpt.setText("");
					}
				}
			});

			layer.add(textFldUserOpt).width(Const.WIDTH - 70f).pad(10f).height(100).center().top().colspan(2).row();

			selLevel1.setWidth(60);
			// Both pickers start at index 0, the lowest level.
			selLevel1.setSelectedIndex(0);

			levelsTable.add(selLevel1);
			MyLabel label = new MyLabel("-", skinPiD, "medium", Color.WHITE);
			levelsTable.add(label);

			selLevel2.setWidth(60);
			selLevel2.setSelectedIndex(0);

			levelsTable.add(selLevel2);

			buildAddButtons(hint, levelsTable);

			tagButtonsTable.align(Align.top).top();
			levelsTable.align(Align.top).top();

			layer.add(tagButtonsTable).colspan(2).top().align(Align.top).row();
			layer.add(levelsTable).colspan(2).top().expand().fillY().align(Align.top).row();
		}
	}

	/**
	 * Each button appends its tag, with a leading space, to the end of the task text, so pressing
	 * a button twice adds the tag twice.
	 */
	private void buildOptButtons(Table subtable) {
		// male tag button
		Button optM = new MyButton(skinPiD, "opt_M");
		optM.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				textFldUserOpt.setText(textFldUserOpt.getText() + " <M>");
			}
		});
		// female tag button
		Button optF = new MyButton(skinPiD, "opt_F");
		optF.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				textFldUserOpt.setText(textFldUserOpt.getText() + " <F>");
			}
		});
		// neutral tag button
		Button optN = new MyButton(skinPiD, "opt_N");
		optN.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				textFldUserOpt.setText(textFldUserOpt.getText() + " <N>");
			}
		});
		// <D> tag button
		Button optD = new MyButton(skinPiD, "opt_D");
		optD.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				textFldUserOpt.setText(textFldUserOpt.getText() + " <D>");
			}
		});
		// <S> tag button
		Button optS = new MyButton(skinPiD, "opt_S");
		optS.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				textFldUserOpt.setText(textFldUserOpt.getText() + " <S>");
			}
		});
		// <A> tag button
		Button optA = new MyButton(skinPiD, "opt_A");
		optA.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				textFldUserOpt.setText(textFldUserOpt.getText() + " <A>");
			}
		});
		// <X> tag button
		Button optX = new MyButton(skinPiD, "opt_X");
		optX.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				textFldUserOpt.setText(textFldUserOpt.getText() + " <X>");
			}
		});
		// <P> tag button, prepended once
		Button optP = new MyButton(skinPiD, "opt_P");
		optP.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Prepends the tag only when the text does not already start with it, so <P>
				// appears at the front at most once.
				if (!textFldUserOpt.getText().startsWith("<P>")) {
					textFldUserOpt.setText("<P>" + textFldUserOpt.getText());
				}
			}
		});

		int size = 50;
		int pad = 2;
		subtable.add(optM).height(size).width(size).pad(pad);
		subtable.add(optF).height(size).width(size).pad(pad);
		subtable.add(optN).height(size).width(size).pad(pad);
		subtable.add(optD).height(size).width(size).pad(pad);
		subtable.add(optS).height(size).width(size).pad(pad);
		subtable.add(optA).height(size).width(size).pad(pad);
		subtable.add(optX).height(size).width(size).pad(pad);
		subtable.add(optP).height(size).width(size).pad(pad);
	}

	/**
	 * Adds two toggle buttons for the sex of a new task and a plus button that adds the task.
	 */
	private void buildAddButtons(final String hint, Table nested) {
		// Buttons for adding task
		int size = 50;
		final Button buttonMale = new MyButton(skinPiD, "male_check");
		buttonMale.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
			}
		});
		nested.add(buttonMale).height(size).width(size);

		final Button buttonFemale = new MyButton(skinPiD, "female_check");
		buttonFemale.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
			}
		});
		nested.add(buttonFemale).height(size).width(size);

		Button buttonAddTask = new MyButton(skinPiD, "plus");
		buttonAddTask.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Exactly one checked toggle picks M or F; both or neither checked leaves N.
				Utils.Sex sex = Utils.Sex.N;
				if (buttonMale.isChecked() && !buttonFemale.isChecked()) {
					sex = Utils.Sex.M;
				}
				if (!buttonMale.isChecked() && buttonFemale.isChecked()) {
					sex = Utils.Sex.F;
				}
				addNewTaskHandler(hint, sex);
			}
		});
		nested.add(buttonAddTask).height(size).width(size);
	}

	/**
	 * Prefixes the text with <M> or <F>, or nothing for N, and inserts it unless the text is empty
	 * or is still the hint.
	 */
	private void addNewTaskHandler(String hint, Utils.Sex sex) {
		String prefix = "";
		if (sex == Utils.Sex.M) {
			prefix = "<M>";
		} else if (sex == Utils.Sex.F) {
			prefix = "<F>";
		}

		String newItem = textFldUserOpt.getText();
		if (!newItem.equals(hint) && !newItem.equals("")) {
			insertNewTask(prefix + textFldUserOpt.getText());
		}
	}

	@Override
	public void getFromPrompt() {
		insertNewTask(Tools.promptText);
	}

	/**
	 * Requires the user entry form, since selLevel1 and selLevel2 exist only for user categories.
	 * After the insert it reads back the new row's id and category id, adds it to the GameState
	 * lists with the chosen levels, rebuilds the list and hides the keyboard.
	 */
	public void insertNewTask(final String newTask) {
		// Quote the user text so it is safe inside an SQL string literal
		String escapedTask = escapeLiteral(newTask);
		try {
			// The task text and category name are both escaped; the two level values are picker
			// indexes, so only numbers are inserted there.
			dbHandler.execSQL("INSERT INTO text (text, category_id, level0, level) VALUES ('" + escapedTask
					+ "', (SELECT id FROM category WHERE name = '" + escapeLiteral(catName) + "'), " + selLevel1.getSelectedIndex() + ", " + selLevel2.getSelectedIndex() + ")");
		} catch (SQLiteGdxException e) {
			e.printStackTrace();
		}

		// synchronize user cat and GameState
		DatabaseCursor cursor = null;
		try {
			// The new row is the newest one with this text.
			cursor = dbHandler.rawQuery("SELECT id, category_id FROM text WHERE text = '" + escapedTask + "' ORDER BY id DESC LIMIT 1");
		} catch (SQLiteGdxException e) {
			e.printStackTrace();
		}

		while (cursor.next()) {
			// dares tasks go to both the D and KG lists, truths to the T list
			if (catName.contains("dares")) {
				GameState.instance.usedItemsD.add(new TaskInfo(cursor.getInt(0), selLevel1.getSelectedIndex(), selLevel2.getSelectedIndex(), cursor.getInt(1)));
				GameState.instance.usedItemsKG.add(new TaskInfo(cursor.getInt(0), selLevel1.getSelectedIndex(), selLevel2.getSelectedIndex(), cursor.getInt(1)));
			} else {
				GameState.instance.usedItemsT.add(new TaskInfo(cursor.getInt(0), selLevel1.getSelectedIndex(), selLevel2.getSelectedIndex(), cursor.getInt(1)));
			}
		}
		cursor.close();
		// rebuilt after the lists took the levels chosen in the select boxes, which it replaces
		rebuildLayers();
		Gdx.input.setOnscreenKeyboardVisible(false);
	}

	@Override
	public void dispose() {
		super.dispose();
		GameState.instance.saveState();
		Gdx.input.setInputProcessor(null);
		try {
			dbHandler.closeDatabase();
		} catch (SQLiteGdxException e) {
			e.printStackTrace();
		}
		dbHandler = null;
		unlocker.dispose();
		actionResolver.removeVideoAdObservers();
		Gdx.app.log("DatabaseTest", "dispose");
	}

	@Override
	public AbstractGameScreen getPrevScreen() {
		// Returns a new screen rather than the stored one: a StoreScreen if this screen was opened
		// from the store, otherwise an OptionsScreen, each given prevPrevScreen as its own back
		// target.
		return prevScreen instanceof StoreScreen ? new StoreScreen(game, actionResolver, prevPrevScreen, false)
				: new OptionsScreen(game, actionResolver, prevPrevScreen);
	}

	/**
	 * Shows or hides the whole video offer row, including its label and button.
	 */
	private void setVisibleVideoAdOffer(boolean b) {
		videoAdOfferLayer.setVisible(b);

	}

	@Override
	public void update(Observable o, Object arg) {
		if (Const.callbackType == Ads.VideoAdCallback.finished) {
			unlocker.unlockTasks(Const.rewardForVideo, catID);
			rebuildLayers();
			Alert.show(lang.getStr("Congratulation add") + Const.rewardForVideo--);
			if (!actionResolver.isVideoAdLoaded()) {
				setVisibleVideoAdOffer(false);
			}
		}

		if (Const.callbackType == Ads.VideoAdCallback.loaded) {
			// A newly loaded ad makes the offer visible again.
			setVisibleVideoAdOffer(true);
		}
	}
}
