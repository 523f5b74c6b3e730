/*
 * Runs the turn logic of a two-choice party game: picks whose turn it is, draws a random task for
 * that player from the SQLite text table, and fills the task's placeholder tags with player names
 * or random values. A caller opens the database with initDB, then calls nextPlayer and
 * setRandomTask per turn, and dispose at the end. setRandomTask goes through initChain and
 * needToChooseAnother to cap runs of the same choice, then getText and getTask to draw tasks, and
 * replaceSysInfo to fill tags. Players' used flags are shared state: name picks set them so one
 * task does not name a player twice, and resetUsing clears them.
 */
package com.dratemex.pid.pidgame;

import com.badlogic.gdx.sql.Database;
import com.badlogic.gdx.sql.DatabaseCursor;
import com.badlogic.gdx.sql.DatabaseFactory;
import com.badlogic.gdx.sql.SQLiteGdxException;
import com.dratemex.pid.controls.Alert;
import com.dratemex.pid.screens.GameScreen;
import com.dratemex.pid.util.Ads;
import com.dratemex.pid.util.Const;
import com.dratemex.pid.util.GamePreferences;
import com.dratemex.pid.util.LanguagesManager;
import com.dratemex.pid.core.StringUtils;
import com.dratemex.pid.util.Tools;
import com.dratemex.pid.util.Utils;

import java.util.ArrayList;
import java.util.Random;

public class ToDGame {
	public static final String TAG = ToDGame.class.getName();
	/**
	 * Starts at 1 and grows by one per shown task, so controlAd fires when it reaches 15, 30 and
	 * so on.
	 */
	public int playedTasks = 1;
	GamePreferences prefs;
	GameState state;

	Database dbHandler;

	/**
	 * Index into state.players of the player the task is addressed to; currPlayer holds the
	 * previous one.
	 */
	public int currTaskID;
	Random r = new Random();
	public int nextPlayer = 0;
	int chainOfD = 0;
	int chainOfP = 0;
	ActionType prevAction = ActionType.EMPTY;
	private int currPlayer = 0;
	public String taskText;
	public String taskTextWithoutName;
	private LanguagesManager lang;
	public boolean curTaskContainsOptions = false;
	/**
	 * Working counter for the current choice, loaded from chainOfD or chainOfP and saved back only
	 * after a task is shown.
	 */
	int chain;
	GameScreen screen;

	public enum ActionType {
		D, P, EMPTY
	}

	public ToDGame(GamePreferences prefs, GameState state, GameScreen screen) {
		this.prefs = prefs;
		this.state = state;
		lang = LanguagesManager.getInstance();
		lang.loadLanguage(prefs.getLocale());
		prefs.loadAdSettings();
		chain = Tools.getChain();
		this.screen = screen;
	}

	/**
	 * Если нет заданных пользователем игроков, добавить дефолтных
	 */
	public void addDefaultPlayersIfRequire() {
		if (state.players.size() == 0) {
			state.players.add(new Player(lang.getStr("Boy1"), Utils.Sex.M));
			state.players.add(new Player(lang.getStr("Girl1"), Utils.Sex.F));
			state.players.add(new Player(lang.getStr("Boy2"), Utils.Sex.M));
			state.players.add(new Player(lang.getStr("Girl2"), Utils.Sex.F));
			state.saveState();
			prefs.saveNames();
		}
	}

	public void initDB() {
		// Must run before setRandomTask, because getTask queries dbHandler.
		dbHandler = DatabaseFactory.getNewDatabase(Const.DATABASE_NAME, 1, null, null);
		dbHandler.setupDatabase();
		try {
			dbHandler.openOrCreateDatabase();
		} catch (SQLiteGdxException e) {
			e.printStackTrace();
		}
	}

	public void dispose() {
		try {
			dbHandler.closeDatabase();
		} catch (SQLiteGdxException e) {
			e.printStackTrace();
		}
		dbHandler = null;
	}

	public void controlAd(ActionResolver actionResolver) {
		if(!prefs.isFullVersion() && playedTasks % 15 == 0)
			Ads.showFullScreenAd(actionResolver);
	}

	private void initChain(ActionType actionType) {
		// Forces the D counter to -1 in KG mode, so one repeat only brings it to 0; with a
		// positive limit, D is never blocked there.
		if(prefs.getGameType() == Utils.GameType.KG)
			chainOfD= -1;

		chain = actionType == ActionType.D ? chainOfD : chainOfP;
	}

	private boolean needToChooseAnother(ActionType actionType) {
		String msg = actionType == ActionType.D ? lang.getStr("Choose true!") : lang.getStr("Choose dare!");
		int limit = actionType == ActionType.D ? prefs.getLimitD() : prefs.getLimitP();
		// A limit of 0 turns the check off. Example: limit 2, prevAction D, stored counter 1:
		// chain becomes 2, the alert shows and true is returned.
		if(limit != 0) {
			if (prevAction == actionType)
				chain++;
			else
				chain = 0;
			if (chain >= limit) {
				Alert.show(msg);
				return true;
			}
		}
		Alert.hide();
		return false;
	}

	public void setRandomTask(ActionType actionType, boolean isPrevPlayer) {
		initChain(actionType);
		// On this early return the counter is not saved, so the next attempt starts from the old
		// stored value.
		if(needToChooseAnother(actionType))
			return;

		int choiceBetween = prefs.getChoiceBetween();
		String prevPlayerName = state.players.get(currPlayer).getName();
		String playerName = state.players.get(nextPlayer).getName();

		// When the same player gets another draw, clear the used flags so earlier names can be
		// picked again.
		if (isPrevPlayer)
			resetUsing();

		taskText = "";

		if(choiceBetween > 0) {
			// With choiceBetween above zero, the previous player is asked to pick one of several
			// tasks for the next player.
			taskText += prevPlayerName + ", выбери задание для игрока " +  playerName + "\n";
		}

		TaskInfo taskInfo = new TaskInfo();

		// Draws choiceBetween + 1 tasks. Any draw that fails leaves the screen untouched.
		for (int i = 0; i < choiceBetween + 1; i++) {
			taskInfo = getText(actionType == ActionType.D);
			if(taskInfo == null)
				return;

			String task = taskInfo.text;
			if(task == null)
				return;
			else
				taskText += task + "\n";
		}

		// Blanks %NAME% when several options are listed, since the header already names the
		// player.
		taskText = taskText.replace("%NAME%", choiceBetween > 0 ? "" : playerName);
		taskTextWithoutName = taskText;
		taskText = playerName + ", " + taskText;

		if(actionType == ActionType.D)
			chainOfD = chain;
		else
			chainOfP = chain;

		if(taskText != null) {
            // Uses the category of the last task drawn in the loop.
            screen.updateTextAndEmoji(taskText, taskInfo.category_name);
			prevAction = actionType;
			if(!isPrevPlayer)screen.animateNext();

			playedTasks++;
		}
	}

    public void pause() {
        state.nextPlayer = nextPlayer;
		prefs.currPlayer = nextPlayer;
		prefs.saveCurrPlayer();
        prefs.setLastScreen(1);
        GameState.instance.saveState();
    }

    void resetUsing() {
		for (Player player : state.players) {
			player.used = false;
		}
	}

	public void nextPlayer() {
		resetUsing();

		currPlayer = nextPlayer;

		if(prefs.getGameType() == Utils.GameType.S) {
			// S mode cycles in order. With 3 players, index 2 wraps to 0.
			nextPlayer = nextPlayer + 1 >= state.players.size() ? 0 : ++nextPlayer;
		}

		if(prefs.getGameType() == Utils.GameType.R || prefs.getGameType() == Utils.GameType.KG) {
			// R and KG modes draw randomly until the pick differs from the previous player.
			do {
				nextPlayer = r.nextInt(state.players.size());
			} while (currPlayer == nextPlayer);
		}
	}

	/**
	 * Returns true if the number of players is less or equal the number of <N>, <M> etc substrings of the task.
	 */
	private boolean isLackOfPlayers(String text) {
		text = delSysInfo(text.toUpperCase());
		int diff = StringUtils.countOccurrences(text, "<N>") + StringUtils.countOccurrences(text, "<M>") +
				StringUtils.countOccurrences(text, "<F>") + StringUtils.countOccurrences(text, "<D>") + StringUtils.countOccurrences(text, "<S>");
		// Adds one for the player the task is for. Example: "<N> kiss <F>" counts 2, becomes 3,
		// and is rejected with 3 or fewer players... with fewer than 3 players.
		return ++diff > state.players.size();
	}

	private String getNameUnusedPlayer() {
		ArrayList<Player> tmp = new ArrayList<Player>();
		for (Player player : state.players) {
			if(!player.used) tmp.add(player);
		}
		int i = r.nextInt(tmp.size());
		tmp.get(i).used = true;
		// sex() always returns an empty string, so only the name is returned.
		return tmp.get(i).getName()  + sex(tmp.get(i));
	}

	private String getPairs(Player playerA, boolean mix) {
		StringBuilder res = new StringBuilder();
		String nameB;

		if(playerA.getSex() == Utils.Sex.M) {
			// Partner of the opposite sex; non-strict, so any unused player is taken if none is
			// left.
			nameB = getNameUnusedPlayer(Utils.Sex.F, false);
		} else {
			nameB = getNameUnusedPlayer(Utils.Sex.M, false);
		}

		res.append(playerA.getName() + " & " + nameB + ", ");

		// In non-mix mode, keep pairing unused men with unused women until one sex runs out. A man
		// picked in the last round stays marked used even when no woman is found.
		if(!mix) {
			String nameC, nameD;
			while (true) {
				nameC = getNameUnusedPlayer(Utils.Sex.M, true);
				nameD = getNameUnusedPlayer(Utils.Sex.F, true);

				if(nameC == null || nameD == null)
					break;
				res.append(nameC + " & " + nameD + ", ");
			}
		}

		return res.toString();
	}

	private String delSysInfo(String task) {
		// Strips only a leading three-character tag; tags later in the text stay for
		// replaceSysInfo.
		if(task.startsWith("<N>") || task.startsWith("<M>") || task.startsWith("<F>"))
			return task.substring(3, task.length());
		return task;
	}

	/**
	 * Picks a random unused player of the given sex. If there is none, returns null when strict,
	 * otherwise any unused player.
	 */
	private String getNameUnusedPlayer(Utils.Sex sex, boolean strict) {
		ArrayList<Player> tmp = new ArrayList<Player>();
		for (Player player : state.players) {
			if(!player.used && sex == player.getSex())
				tmp.add(player);
		}

		String name;
		if(tmp.size() == 0) {
			if(strict) name = null;
			else name = getNameUnusedPlayer();
		} else {
			int i = r.nextInt(tmp.size());
			tmp.get(i).used = true;
			name = tmp.get(i).getName() + sex(tmp.get(i));
		}
		return name;
	}

	private String sex(Player player) {
		return "";
	}

	private int incIndex(ArrayList<TaskInfo> used, int randomNum) {
		// Steps forward one index, wrapping from the last entry to 0.
		return randomNum == used.size() - 1 ? 0 : ++randomNum;
	}

	private TaskInfo getTask(LanguagesManager lang, ArrayList<TaskInfo> used, int type) {
		String text = "";
		int taskNum = 0;
		int category_id = -1;
		String category_name = "";

		// The addressed player is marked used first, so placeholders never resolve to them.
		state.players.get(nextPlayer).used = true;
		Utils.Sex currSex =  state.players.get(nextPlayer).getSex();
		// Texts starting with the opposite sex's tag are skipped for this player.
		String illegalPrefix = currSex == Utils.Sex.M ? "<F>" : "<M>";
		boolean wasReseted = false;
		boolean isFistTime = true;

		// An empty pool asks state to refill it before an index is drawn.
		if(used.size() == 0) {
			state.resetAll();
		}

		int randomNum = r.nextInt(used.size());
		int curRandomNum = randomNum;

		try {
			while(true) {
				// A full pass over the list found nothing: refill once, then give up
				if(curRandomNum == randomNum && !isFistTime) {
				if(wasReseted) {
					Alert.show(lang.getStr("No tasks"));
					return null;
				} else {
					// Refill from the chosen levels, then keep scanning from the next index; a
					// second full pass without a match shows "No tasks".
					state.addByChoosedLevels(type);
					randomNum = incIndex(used, randomNum);
					wasReseted = true;
					continue;
				}}
				isFistTime = false;

				boolean past = false;
				// Accepts the entry if any enabled level j in 0..4 lies within its range
				// level0..level. Example: level0 1, level 3, only level 2 enabled gives a match.
				for (int j = 0; j < 5; j++) {
					if(prefs.isLevel(j) && j <= used.get(randomNum).level && j >= used.get(randomNum).level0) {
						past = true;
						break;
					}
				}

				if(past && prefs.isCategory(used.get(randomNum).category_id)) {
					DatabaseCursor cursor = dbHandler.rawQuery("SELECT text, category_id FROM text WHERE id = " + used.get(randomNum).id);

					while (cursor.next()) {
						text = cursor.getString(0);
						category_id = cursor.getInt(1);
					}
					cursor.close();

					if(!text.startsWith(illegalPrefix) && !isLackOfPlayers(text)) {

						cursor = dbHandler.rawQuery("SELECT name FROM category WHERE id = " + category_id);
						while (cursor.next()) {
							category_name = cursor.getString(0);
						}

						taskNum = used.get(randomNum).id;
						// Removing the entry keeps the same task from coming up again until the
						// pool is refilled.
						used.remove(randomNum);
						text = delSysInfo(text);
						text = replaceSysInfo(text, currSex);

						cursor.close();

						currTaskID = taskNum;
						break;
					} else {
						randomNum = incIndex(used, randomNum);
					}
				} else {
					randomNum = incIndex(used, randomNum);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return new TaskInfo(taskNum, category_id, category_name, text);
	}

	private String replaceSysInfo(String text, Utils.Sex sex) {
		// Set when any tag remains after the leading tag is stripped.
		curTaskContainsOptions = text.contains(">");

		// Generic names come first, then sex-specific ones; each pick marks a player used, so
		// later tags pick from whoever is left.
		while(text.contains("<N>")) {
			text = text.replaceFirst("<N>", getNameUnusedPlayer());
		}

		while(text.contains("<F>")) {
			text = text.replaceFirst("<F>", getNameUnusedPlayer(Utils.Sex.F, false));
		}

		while(text.contains("<M>")) {
			text = text.replaceFirst("<M>", getNameUnusedPlayer(Utils.Sex.M, false));
		}

		while(text.contains("<D>")) {
			// <D> takes the opposite sex of the addressed player and <S> the same sex.
			text = text.replaceFirst("<D>", getNameUnusedPlayer(sex == Utils.Sex.M ? Utils.Sex.F : Utils.Sex.M, false));
		}

		while(text.contains("<S>")) {
			text = text.replaceFirst("<S>", getNameUnusedPlayer(sex, false));
		}

		while(text.contains("<P>")) {
			text = text.replaceFirst("<P>", getPairs(state.players.get(nextPlayer), false));
		}

		while(text.contains("<A>")) {
			Random r = new Random();
			// Random count from 2 to 8 inclusive.
			text = text.replaceFirst("<A>", "" + (r.nextInt(7) + 2));
		}

		while(text.contains("<X>")) {
			Random r = new Random();
			String[] directions = new String[] {lang.getStr("Right"), lang.getStr("Left")};
			// Lowercases the whole text each time a direction is filled in.
			text = text.replaceFirst("<X>", directions[r.nextInt(directions.length)]).toLowerCase();
		}

		while(text.contains("<L>")) {
			// <L> gives just one pair, the addressed player and a partner.
			text = text.replaceFirst("<L>", getPairs(state.players.get(nextPlayer), true));
		}


		// An empty tag becomes a feminine "a" ending when the addressed player is female.
		text =  text.replaceAll("<>", sex.equals(Utils.Sex.F) ? "a" : "");
		// Lowercases the first letter, because setRandomTask puts "name, " in front.
		String res = text.substring(0, 1).toLowerCase() + text.substring(1);

		System.out.println(res);

		return res;
	}

	private TaskInfo getText(boolean isDare) {
		TaskInfo task;
        if(prefs.getGameType() == Utils.GameType.KG) {
            // Picks the pool and level type. KG mode and a dare on the first launch use the KG
            // pool with type 0. Other dares use type 1, and the rest use type 2.
            task = getTask(lang, state.usedItemsKG, 0);
        } else {
		    if (isDare) {
			    if (prefs.getLaunches() <= 1)
				    task = getTask(lang, state.usedItemsKG, 0);
			    else
				    task = getTask(lang, state.usedItemsD, 1);
		    }
		    else
			    task = getTask(lang, state.usedItemsT, 2);
        }

		return task;
	}


}
