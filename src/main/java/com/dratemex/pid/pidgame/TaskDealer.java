/*
 * Deals truth-or-dare tasks for a party game and writes them into a label. showChoice applies a
 * per-type limit on repeated choices. It then asks pickTask for one task per extra player plus
 * one. pickTask walks a phrase list from a random index, reads each candidate's text from the
 * database, and filters it by enabled level, category, partner gender and player count before
 * fillPlaceholders inserts names. Names come from pickRandomName, pickByGender and formatPairs,
 * which all mark players in game.items as used, so a name is not drawn twice until
 * resetUsedPlayers clears the flags. The database field is not set by the constructor and must be
 * assigned before any task is dealt.
 */
package com.dratemex.pid.pidgame;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.sql.Database;
import com.badlogic.gdx.sql.DatabaseCursor;
import com.badlogic.gdx.sql.SQLiteGdxException;
import com.dratemex.pid.core.GameUtils;
import com.dratemex.pid.core.Settings;
import com.dratemex.pid.core.StringUtils;
import com.dratemex.pid.core.Translator;
import com.dratemex.pid.core.Types;
import com.dratemex.pid.screens.TaskScreen;
import com.dratemex.pid.widgets.MessageBox;

import java.util.ArrayList;
import java.util.Random;

public class TaskDealer
{

    /**
     * Current streak of identical choices. The constructor seeds it with a random count, but
     * showChoice overwrites it from lastTrueRepeat or lastDareRepeat on every call.
     */
    int repeatCount;
    /**
     * Integer codes for the player's choice. The code only compares against CHOICE_TRUE, so any
     * other value takes the other branch in showChoice.
     */
    public final static class ChoiceType {
        protected ChoiceType() {
        }
        public final static int CHOICE_TRUE = 1;
        public final static int CHOICE_DARE = 2;
        public final static int CHOICE_RANDOM = 3;
        private final static int[] VALUES = {CHOICE_TRUE, CHOICE_DARE, CHOICE_RANDOM};
    }
    /**
     * Starts at 1 and grows by one each time showChoice writes a task to the label.
     */
    public int shownCount = 1;
    public Database database;

    /**
     * Shared source for list and player picks; the <A> and <X> placeholders use their own new
     * Random instead.
     */
    public Random random = new Random();
    private Translator localizer;
    public Settings settings;
    public GameDatabase game;
    /**
     * Index into game.items of the player who gets the task. pickTask marks this player used so
     * placeholders never name them.
     */
    public int partnerPlayer = 0;
    /**
     * Streak lengths kept per choice type between calls; showChoice loads one into repeatCount and
     * stores it back only when a task is shown.
     */
    int lastTrueRepeat = 0;
    int lastDareRepeat = 0;
    public static final String className = TaskDealer.class.getName();

    /**
     * Starts as CHOICE_RANDOM, so the first true or dare choice always starts a fresh streak at 0.
     */
    int lastChoiceType = ChoiceType.CHOICE_RANDOM;
    public int currentPlayer = 0;
    public TaskDealer(Settings settings,GameDatabase game,TaskScreen panel) {
        this.settings = settings;
        this.game = game;
        localizer = Translator.getInstance();
        localizer.loadLanguage(settings.getLocale());
        settings.loadAdSettings();
        repeatCount = GameUtils.getRandomCount();
        this.panel = panel;
    }
    TaskScreen panel;
    /**
     * Fills output with a task for the given choice, or shows a penalty message instead when the
     * same choice has been made too many times in a row. With disableChanges set, used flags are
     * cleared first and the task panel layout is left alone.
     */
    public final void showChoice(Label output,int choiceType, boolean disableChanges) {
        boolean messageOnly = false;
        // Under the KG rating the true streak restarts from -1 on every call, so a repeated true
        // choice only reaches 0 and never meets a positive limit.
        if (game.listener == Types.Rating.KG){
            lastTrueRepeat = -1;
        }
        repeatCount = (choiceType == ChoiceType.CHOICE_TRUE ? lastTrueRepeat : lastDareRepeat);
        String penaltyMessage = (choiceType == ChoiceType.CHOICE_TRUE ? localizer.translate("Choose true!") : localizer.translate("Choose dare!"));
        // A limit of 0 turns the streak check off entirely.
        int repeatLimit = (choiceType == ChoiceType.CHOICE_TRUE ? settings.getDareLimit() : settings.getPenaltyLimit());
        if(repeatLimit != 0)
        {
            if(lastChoiceType == choiceType) {
                repeatCount++;
            }
            else {
                repeatCount = 0;
            }
            // Example: limit 3, stored dare streak 2, dare chosen again gives 3 >= 3, so only the
            // message shows. The streak is not saved, so further dare choices stay blocked until
            // the other type is picked and resets it to 0.
            if(repeatCount >= repeatLimit)
            {
                messageOnly = true;
                MessageBox.showMessage(penaltyMessage);

            }
            else {
                MessageBox.hide();
            }
        }
        else {
            MessageBox.hide();
        }
        if(!messageOnly)
        {
            // Example: choiceBetween of 2 gives three tasks in one text plus a header line.
            int additionalPlayers = settings.prefs.getInteger("choiceBetween",0);
            String choiceText = "";
            String player = game.items.get(currentPlayer).text;
            String partner = game.items.get(partnerPlayer).text;
            if (disableChanges) resetUsedPlayers();
            if (additionalPlayers > 0) choiceText += player+", выбери задание для игрока "+partner + "\n";
            for(int index = 0; index < additionalPlayers+1;index++)
            {
                boolean isTask = choiceType == ChoiceType.CHOICE_TRUE;
                String task;
                // KG always draws from genderDares. A true choice uses genderDares for the first
                // two launches and dares after that; anything else uses truths. The number passed
                // is the type pickTask uses when it loads more cards.
                if (game.listener == Types.Rating.KG){
                    task = pickTask(localizer,game.genderDares,0);
                }
                else if(isTask) {
                    if (settings.getLaunchCount() <= 2)
                        task = pickTask(localizer, game.genderDares, 0);
                    else
                        task = pickTask(localizer, game.dares, 1);
                } else {
                    task = pickTask(localizer, game.truths, 2);
                }

                // null means pickTask already showed "No tasks". Returning here drops any tasks
                // built so far and leaves the streaks, lastChoiceType and shownCount unchanged.
                if (task == null)
                    return;
                else{
                    choiceText += task + "\n";
                }
            }
            // Each task carries a %NAME% slot. With several tasks it is blanked because the header
            // already names the partner.
            choiceText=choiceText.replace("%NAME%",additionalPlayers > 0 ? "" : partner);
            if (choiceType == ChoiceType.CHOICE_TRUE){
                lastTrueRepeat = repeatCount;
            }
            else {
                lastDareRepeat = repeatCount;
            }
            if (choiceText != null) {
                output.setText(choiceText);
                lastChoiceType = choiceType;
                // When changes are allowed and the offer panel is showing, it is slid away and the
                // task text replaces the prompt.
                if(!disableChanges) {
                    if (panel.offerShown) {
                        panel.offerShown = false;
                        panel.slideControls(panel.offerShown);
                        panel.taskText.setVisible(true);
                        panel.promptLabel.setVisible(false);
                    }
                }
                shownCount++;
            }
        }
    }
    /**
     * Maps 0 to S, 1 to R, 2 to KG and any other value to null, matching the type numbers
     * showChoice passes to pickTask.
     */
    public static Types.Rating choiceTypeOf(int type){
        return  type == 0 ? Types.Rating.S :
                type == 1 ? Types.Rating.R :
                type == 2 ? Types.Rating.KG : null;
    }
    public final void resetUsedPlayers(){
        for(Prompt card : game.items){
            card.used = false;
        }
    }

    /**
     * Picks a random unused player, marks them used and returns the name. At least one player must
     * be unused, because Random.nextInt(0) throws IllegalArgumentException.
     */
    private String pickRandomName(){
        ArrayList<Prompt> list = new ArrayList<Prompt>();
        for(Prompt card : this.game.items){
            if(!card.used){
                list.add(card);
            }
        }
        int index = random.nextInt(list.size());
        list.get(index).used = true;
        String item = list.get(index).text;
        Prompt instance = list.get(index);
        return "" + item;
    }
    /**
     * Pairs source with an unused player of the other gender, or with any unused player if none is
     * left. Unless onlyCurrent is set, it keeps pairing unused men and women until one side runs
     * out. A man drawn just before the women run out stays marked used. The result ends with ", ".
     */
    private String formatPairs(Prompt source, boolean onlyCurrent)
    {
        StringBuilder sb = new StringBuilder();
        String outputValue = (source.type == Types.Gender.M ? pickByGender(Types.Gender.F,false) : pickByGender(Types.Gender.M, false));
        sb.append(source.text + " & " + outputValue + ", ");
        if(!onlyCurrent) {
            while (true) {
                String MG = pickByGender(Types.Gender.M, true);
                String FG = pickByGender(Types.Gender.F, true);
                if (MG == null || FG == null)
                    break;
                sb.append(MG + " & " + FG + ", ");
            }
        }
        return sb.toString();
    }
    /**
     * Matches only upper-case tags, so callers upper-case the text first or rely on tags being
     * stored that way.
     */
    private static String stripPrefix(String input){
        if(input.startsWith("<N>") || input.startsWith("<M>") || input.startsWith("<F>"))
            return input.substring(3,input.length());
        return input;
    }
    /**
     * When no unused player of that gender exists, last=true returns null so formatPairs can stop.
     * last=false falls back to any unused player.
     */
    private String pickByGender(Types.Gender gender, boolean last)
    {
        ArrayList<Prompt> list = new ArrayList<Prompt>();
        for(Prompt card : this.game.items){
            if (!card.used && gender == card.type) {
                list.add(card);
            }
        }
        if(list.size() == 0){
            return last ? null : pickRandomName();
        }
        else {
            int index = random.nextInt(list.size());
            list.get(index).used = true;
            String item = list.get(index).text;
            Prompt instance = list.get(index);
            return "" +item;
        }
    }
    /**
     * Wraps to the start. For example, with size 4, index 3 gives 0.
     */
    private static int nextIndex(ArrayList<Phrase> list, int start) {
        return start == list.size()-1 ? 0 : start+1;
    }

    // Walks the list once from a random start; if nothing fits, loads the enabled levels and walks once more.
    private String pickTask(Translator localizer, ArrayList<Phrase> list, int type)
    {
        String tmp = "";
        // Marks the partner used before any placeholder is filled, so their name cannot be drawn
        // again.
        this.game.items.get(partnerPlayer).used = true;
        Types.Gender partnerGender = this.game.items.get(partnerPlayer).type;
        // A task starting with the other gender's tag is skipped. For a male partner, <F> tasks
        // are excluded; for any other partner, <M> tasks are excluded.
        String notAllowed = partnerGender == Types.Gender.M ? "<F>" : "<M>";
        if (list.size() == 0) {
            game.reload();
        }
        // lastChecked remembers the start index, and the walk stops when selectedCard comes back
        // to it. firstPass lets the start index itself be tested.
        int selectedCard = random.nextInt(list.size());
        int lastChecked = selectedCard;
        boolean failedToLoadAllPacks = false;
        DatabaseCursor cursor=null;
        boolean firstPass = true;
        while (true) {
            if (selectedCard != lastChecked || firstPass) {
                boolean allowed = false;
                // The card fits when some enabled level from 0 to 4 lies within its
                // minLevel..maxLevel range.
                for (int l = 0; l < 5; l++) {
                    if (settings.isLevelEnabled(l) && l <= list.get(selectedCard).maxLevel && l >= list.get(selectedCard).minLevel) {
                        allowed = true;
                        break;
                    }
                }
                if (allowed) {
                    int categoryId = list.get(selectedCard).categoryId;
                    if (settings.categoryIds.contains(categoryId)) {
                        try {
                            // Only the id is stored in the list; the text comes from the database,
                            // and if several rows match, the last one is kept.
                            cursor = database.rawQuery("SELECT text FROM text WHERE id = " + list.get(selectedCard).id);
                        } catch (SQLiteGdxException e) {
                            e.printStackTrace();
                        }
                        try {
                            while (cursor.next()) {
                                tmp = cursor.getString(0);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        cursor.close();
                        if (!tmp.startsWith(notAllowed)) {
                            String upper = stripPrefix(tmp.toUpperCase());
                            // Placeholders are counted on the upper-cased text after its leading
                            // tag is stripped. For example, "<N> AND <S>" needs 1 + 1 + 1 (the
                            // partner) = 3 players.
                            int length = StringUtils.countOccurrences(upper,"<N>") + StringUtils.countOccurrences(upper, "<M>") +
                            StringUtils.countOccurrences(upper, "<F>") + StringUtils.countOccurrences(upper, "<D>");
                            // the task needs more players than are in the game
                            boolean response = StringUtils.countOccurrences(upper, "<S>") + length + 1 > game.items.size();
                            if (!response) {
                                int taskId = list.get(selectedCard).id;
                                // The chosen phrase is removed from the list, so it cannot be
                                // dealt again from this list.
                                list.remove(selectedCard);
                                tmp = fillPlaceholders(stripPrefix(tmp), partnerGender);
                                lastTaskId = taskId;
                                // The task number shown is the id plus one. %NAME% is left for
                                // showChoice to fill.
                                return localizer.translate("Task") + " № " + (taskId + 1) + ": %NAME%, " + tmp;
                            }
                        }
                    }
                }
                selectedCard = nextIndex(list, selectedCard);
                firstPass = false;
                continue;
            }
            // After a full loop with no match, the first time cards are loaded for every enabled
            // level and the walk runs again. A second empty loop gives up.
            if (failedToLoadAllPacks){
                MessageBox.showMessage(localizer.translate("No tasks"));
                return null;
            }
            for(int l = 0;l < 5;l++){
                if (game.settings.isLevelEnabled(l))
                    game.loadCards(type, l);
            }
            // Stepping one past lastChecked makes the loop condition true again, so a new full
            // walk starts.
            selectedCard = nextIndex(list, selectedCard);
            failedToLoadAllPacks = true;
        }
    }
    // Replaces the player placeholders of a task text (<N>, <F>, <M>, <D>, <S>, <P>, <A>, <X>, <L>, <>).
    private String fillPlaceholders(String source, Types.Gender gender){
        // The whole text is upper-cased, so the returned task is upper-case and only upper-case
        // tags are replaced.
        source = source.toUpperCase();
        // Each replacement draws a fresh player and marks them used, so repeated tags get
        // different names while unused players remain.
        while(source.contains("<N>")){
            source = source.replaceFirst("<N>",pickRandomName());
        }
        while(source.contains("<F>")){
            source = source.replaceFirst("<F>",pickByGender(Types.Gender.F,false));
        }
        while(source.contains("<M>")){
            source = source.replaceFirst("<M>",pickByGender(Types.Gender.M,false));
        }
        // <D> takes a player of the other gender from the partner, while <S> takes one of the same
        // gender.
        while(source.contains("<D>")){
            source = source.replaceFirst("<D>",pickByGender(gender == Types.Gender.M ? Types.Gender.F: Types.Gender.M,false));
        }
        while(source.contains("<S>")){
            source = source.replaceFirst("<S>",pickByGender(gender,false));
        }
        // <P> expands to the partner's pair plus all remaining man-woman pairs, while <L> gives
        // only the partner's pair.
        while(source.contains("<P>")){
            source = source.replaceFirst("<P>",formatPairs(game.items.get(partnerPlayer), false));
        }
        while(source.contains("<A>")){
            // nextInt(7) yields 0 to 6, so the number inserted is 2 to 8.
            source = source.replaceFirst("<A>","" + (new Random().nextInt(7)+2));
        }
        while(source.contains("<X>")){
            source = source.replaceFirst("<X>",new String[]{localizer.translate("Right"),localizer.translate("Left")}[new Random().nextInt(2)]);
        }
        while(source.contains("<L>")){
            source = source.replaceFirst("<L>",formatPairs(game.items.get(partnerPlayer), true));
        }
        // <> becomes "a" for a female partner and is removed otherwise, acting as a gendered word
        // ending.
        source=source.replaceAll("<>",gender.equals(Types.Gender.F) ? "a" : "");
        System.out.println(source);
        return source;
    }
    /**
     * Id of the task most recently returned by pickTask.
     */
    public int lastTaskId;
}
