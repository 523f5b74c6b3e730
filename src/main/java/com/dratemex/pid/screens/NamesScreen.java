/*
 * Lets players manage the player list and start a game, using one of two layouts chosen by
 * Tools.isAlbum(). The album layout puts a name field, male and female add buttons, a Play button
 * and the list in one wide table. The portrait layout shows a mode toggle, a sex toggle with a
 * name field and plus button, and the list. Each add or delete changes state.players, saves the
 * names and rebuilds the whole stage through rebuildLayers. Names are loaded at construction and
 * saved again in hide.
 */
package com.dratemex.pid.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dratemex.pid.controls.Alert;
import com.dratemex.pid.controls.MyButton;
import com.dratemex.pid.controls.MyLabel;
import com.dratemex.pid.controls.MyTextButton;
import com.dratemex.pid.pidgame.ActionResolver;
import com.dratemex.pid.pidgame.Assets;
import com.dratemex.pid.pidgame.GameState;
import com.dratemex.pid.pidgame.Player;
import com.dratemex.pid.util.Const;
import com.dratemex.pid.util.GamePreferences;
import com.dratemex.pid.util.Tools;
import com.dratemex.pid.util.Utils;

public class NamesScreen extends AbstractGameScreen {

	public static final String TAG = NamesScreen.class.getName();

	GameState state = GameState.instance;

	private Skin skinPiD;
	private Skin skinLibgdx;
	private TextField textFldName;
	/**
	 * Shared size for the sex buttons in the add row and in each player row.
	 */
	int sexButtonSize = 60;
	ActionResolver actionResolver;
	/**
	 * The localized hint is placed in the name field as its initial text. onAddClick treats text
	 * equal to the hint as no name.
	 */
	String hint;

	public NamesScreen(DirectedGame game, ActionResolver actionResolver) {
		super(game, actionResolver);
		this.actionResolver = actionResolver;
		hint = lang.getStr("Name");
		GamePreferences.instance.loadNames();
	}

	@Override
	public void hide() {
		// The screen is disposed first and the names are saved afterwards, so the player list is
		// persisted whenever this screen is hidden.
		dispose();
		// Сохраняем игроков
		GamePreferences.instance.saveNames();
	}

	@Override
	protected void rebuildStage() {
		skinPiD = Assets.skinPiD;
		skinLibgdx = Assets.skinLibgdx;
		rebuildLayers();
	}
	
	/**
	 * Kept apart from rebuildStage so add and delete can rebuild without fetching skins again. The
	 * stage is cleared each time, so every widget, including textFldName, is recreated and any
	 * typed text is reset to the hint. The alert window and returnBut are added after the stack so
	 * they draw above it.
	 */
	private void rebuildLayers() {
		// Create the containers for the UI layers
		Table layerBackground = buildBackgroundLayer();

		// Prepare stage for drawing
		stage.clear();
		Stack stack = new Stack();
		stage.addActor(stack);
		stack.setSize(Const.WIDTH, Const.HEIGHT);
		stack.add(layerBackground);

		if (Tools.isAlbum()) {
			Table layerControls = buildControlsLayerAlbum();
			stack.add(layerControls);
		} else {
			Table layerModes = buildControlsLayerPortrait();
			stack.add(layerModes);
		}
	
		// Окно сообщений
		stage.addActor(Alert.getWnd("", skinLibgdx));
		stage.addActor(returnBut);
	}

	private Table buildControlsLayerAlbum() {
		// Top-level table
		Table layer = new Table().left().top().pad(5);

		buildAddLabel(layer);
		buildTextField(layer);

		buildAddPlayersButtons(layer);
		buildPlayTextButton(layer);
		// The row above holds five cells: label, text field, male button, female button and Play.
		// colspan(5) lets the list span all of them.
		layer.row().colspan(5);
		buildPlayersList(layer);

		if (debugEnabled)
			layer.debug();
		return layer;
	}

	private Table buildControlsLayerPortrait() {
		// Top-level table
		Table layer = new Table().center().top().pad(5);
		buildModesSettings(layer);
		buildAddNewPlayerPortrait(layer);
		buildPlayersList(layer);

		if (debugEnabled)
			layer.debug();
		return layer;
	}

	private void buildModesSettings(Table layer) {
		Label label = new MyLabel(lang.getStr("Choose mode"), skinPiD, "medium", Color.WHITE);
		layer.add(label).pad(20).row();
		// Minimum and maximum check counts of 1 make the two buttons act as radio buttons. The
		// initial check comes from the stored type, so any type other than S shows Random as
		// selected.
		ButtonGroup buttonGroup = new ButtonGroup<Button>();
		buttonGroup.setMaxCheckCount(1);
		buttonGroup.setMinCheckCount(1);
		final Button buttonSequence = new MyButton(skinPiD, "sequence");
		final Button buttonRandom = new MyButton(skinPiD, "random");
		buttonGroup.add(buttonSequence);
		buttonGroup.add(buttonRandom);
		boolean isSequence = prefs.getGameType() == Utils.GameType.S;
		buttonSequence.setChecked(isSequence);
		buttonRandom.setChecked(!isSequence);
		buttonSequence.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Both listeners also fire on uncheck. Clicking Random unchecks Sequence, which
				// writes R, and then checks Random, which writes R again, so the stored type stays
				// consistent.
				prefs.setGameType(buttonSequence.isChecked() ? Utils.GameType.S : Utils.GameType.R);
			}
		});
		buttonRandom.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				prefs.setGameType(buttonRandom.isChecked() ? Utils.GameType.R : Utils.GameType.S);
			}
		});
		Table subtable = new Table();
		Label labelSequence = new MyLabel(lang.getStr("In series"), skinPiD, "medium", Color.WHITE);
		subtable.add(labelSequence);
		subtable.add(buttonSequence).row();
		Label labelRandom = new MyLabel(lang.getStr("Randomly"), skinPiD, "medium", Color.WHITE);
		subtable.add(labelRandom);
		subtable.add(buttonRandom).row();
		layer.add(subtable).row();
	}

	/**
	 * Builds the portrait add row: a separator, a male/female radio pair, a name field and a plus
	 * button that adds the player with the chosen sex.
	 */
	private void buildAddNewPlayerPortrait(Table layer) {
		// Кнопки пола
		ButtonGroup buttonGroup = new ButtonGroup<Button>();
		buttonGroup.setMaxCheckCount(1);
		buttonGroup.setMinCheckCount(1);
		final Button buttonMale = new MyButton(skinPiD, "male_check");
		final Button buttonFemale = new MyButton(skinPiD, "female_check");
		buttonGroup.add(buttonMale);
		buttonGroup.add(buttonFemale);
		textFldName = new TextField(hint, skinPiD, "large");
		// The field accepts up to 20 characters, but onAddClick cuts names to 15, so a
		// 20-character entry is stored as its first 15 characters.
		textFldName.setMaxLength(20);
		// Every tap clears the field, removing the hint on the first tap but also any text already
		// typed.
		textFldName.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				textFldName.setText("");
			}
		});
		Table subtable = new Table();
		Image separator = new Image( skinPiD,"separator");
		subtable.add(separator).colspan(4).pad(20).row();
		
		Button buttonPlus = new MyButton(skinPiD, "plus");
		buttonPlus.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The sex comes from the male button alone: checked means male, otherwise female.
				onAddClick(buttonMale.isChecked());
		}});
		subtable.add(buttonMale).height(sexButtonSize).width(sexButtonSize);
		subtable.add(buttonFemale).height(sexButtonSize).width(sexButtonSize);
		subtable.add(textFldName).width(200).height(40);
		subtable.add(buttonPlus).row();
		layer.add(subtable).row();
	}

	private void buildAddLabel(Table layer) {
		Label label = new MyLabel(lang.getStr("Add"), skinPiD, "medium",
				Color.WHITE);
		layer.add(label).pad(10);
	}

	private void buildPlayersList(Table layer) {
		String textToDisplay = "";
		// The list header text depends only on whether any players exist.
		if (state.players.size() == 0)
			textToDisplay = lang.getStr("Empty");
		else
			textToDisplay = lang.getStr("List");
		Label label = new MyLabel(textToDisplay, skinPiD, "medium", Color.WHITE);
		layer.add(label).pad(10).colspan(5).row();
		ScrollPane scroller = new ScrollPane(buildPlayersLayer(), skinLibgdx);
		// When the full version is not active, 70 pixels of bottom padding are reserved below the
		// list.
		layer.add(scroller).colspan(5)
				.padBottom(prefs.isFullVersion() ? 0 : 70);
	}

	private void buildPlayTextButton(Table layer) {
		MyTextButton playTextButton = new MyTextButton(lang.getStr("Play"), skinPiD,
				"button", true, skinPiD.getFont("medium"));
		playTextButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				clickPlayButton();
			}
		});
		layer.add(playTextButton);
	}

	private void buildAddPlayersButtons(Table layer) {
		Button sexButton = new MyButton(skinPiD, "male");
		sexButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				onAddClick(true);
			}
		});
		layer.add(sexButton).height(sexButtonSize).width(sexButtonSize)
				.pad(10);
		Button sexButtonFemale = new MyButton(skinPiD, "female");
		sexButtonFemale.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				onAddClick(false);
			}
		});
		layer.add(sexButtonFemale).height(sexButtonSize).width(sexButtonSize)
				.pad(10);
	}

	private void buildTextField(Table layer) {
		textFldName = new TextField(hint, skinPiD, "medium");
		textFldName.setMaxLength(12);
		textFldName.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				textFldName.setText("");
			}
		});
		layer.add(textFldName).width(160).height(40);
	}

	private void clickPlayButton() {
		game.setScreen(new GameScreen(game, actionResolver), transition);
	}

	@Override
	public void getFromPrompt() {
	}

	/**
	 * Rejects a missing, empty or hint-only name. It then truncates the name to 15 characters,
	 * refuses to add past 40 players and capitalizes the first letter. For example, "alexander the
	 * great" (19 characters) becomes "Alexander the g". The player is appended, names are saved,
	 * the stage is rebuilt so the list and field refresh, and the on-screen keyboard is hidden.
	 */
	private void onAddClick(boolean isMale) {

		String name = textFldName.getText();
		if (name == null || name.equals("") || name.equals(hint))
			return;

		final int maxLength = 15;
		if (name != null && name.length() > maxLength)
			name = name.substring(0, maxLength);
		// The limit check runs after truncation. With 40 players already stored, an alert is shown
		// and nothing is added.
		if (state.players.size() >= 40) {
			Alert.show(lang.getStr("Too many players!"));
			return;
		}

		StringBuilder nameSB = new StringBuilder(name);
		// The empty case has already returned, so charAt(0) always exists here.
		nameSB.setCharAt(0, Character.toUpperCase(name.charAt(0)));
		Player player = new Player(nameSB.toString(), isMale ? Utils.Sex.M : Utils.Sex.F);
		state.players.add(player);
		prefs.saveNames();
		rebuildLayers();
		Gdx.input.setOnscreenKeyboardVisible(false);
	}

	// Отображение списка игроков
	private Table buildPlayersLayer() {
		Table layer = new Table().left();
		// Заполняем таблицу игроков
		int counter = 0;
		for (final Player player : state.players) {
			// The button style is named by sexToString. Toggling flips the player's sex and swaps
			// the style in place without a rebuild, and the change is only persisted by a later
			// saveNames, such as in hide.
			final Button buttonSex = new MyButton(skinPiD, player.sexToString());
			buttonSex.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					player.setOppositeSex();
					buttonSex.setStyle(skinPiD.get(player.sexToString(),
							Button.ButtonStyle.class));
				}
			});

			Label lbl = new MyLabel(player.getName(), skinPiD, "medium",
					Color.WHITE);
			Button delButton = new MyButton(skinPiD, "trash");
			delButton.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					// Removal is by object reference, then the names are saved and the stage is
					// rebuilt so the row disappears.
					state.players.remove(player);
					prefs.saveNames();
					rebuildLayers();
				}
			});
			layer.add(buttonSex).width(sexButtonSize).height(sexButtonSize);
			layer.add(lbl).center().pad(2);
			layer.add(delButton).width(60).height(60).pad(2);
			// Each player fills three cells. The album layout wraps after every third player, and
			// the portrait layout wraps after each one. For example, 7 players in album mode give
			// rows of 3, 3 and 1.
			if(++counter % (Tools.isAlbum() ? 3 : 1) == 0) {
				layer.row();
			}
		}
		if (debugEnabled)
			layer.debug();
		return layer;
	}

	@Override
	public void dispose() {
		super.dispose();
		// Detaches input so the disposed stage receives no further events.
		Gdx.input.setInputProcessor(null);
	}

	@Override
	public Screen getPrevScreen() {
		// Back leads to the menu in the album layout, but to a new GameScreen in the portrait
		// layout.
		return Tools.isAlbum() ? new MenuScreen(game, actionResolver)
				: new GameScreen(game, actionResolver);
	}

	@Override
	public void render(float deltaTime) {
		// Clear screen
		Gdx.gl.glClearColor(0, 0, 0, 1f);
		// The frame is cleared to opaque black before the stage draws over it.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// В режиме отладки пересобираем сцену каждые 5 секунд
		if (debugEnabled) {
			// In debug mode, frame time counts down the rebuild timer. When it reaches zero, the
			// timer resets to the interval and the stage is rebuilt.
			debugRebuildStage -= deltaTime;
			if (debugRebuildStage <= 0) {
				debugRebuildStage = DEBUG_REBUILD_INTERVAL;
				rebuildStage();
			}
		}

		// Update game world by the time that has passed
		// since last rendered frame.
		stage.act(deltaTime);
		// Render game world to screen
		stage.draw();
	}
}
