/*
 * Shows a consent screen for personalized advertising, with a title, an explanation, an agree
 * button, a decline button and a disclaimer stacked over the shared background. Pressing either
 * button stores the choice in personalAdIsOn, hides both buttons and appends a confirmation text
 * that matches the choice. The choice lives only in this screen instance. It leaves through
 * getPrevScreen, which builds an OffersScreenEU carrying it when the user presses return or the
 * back key. The layout is built in rebuildStage, which the base class calls from show().
 */
package com.dratemex.pid.screens;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.dratemex.pid.controls.MyLabel;
import com.dratemex.pid.controls.MyTextButton;
import com.dratemex.pid.pidgame.ActionResolver;
import com.dratemex.pid.pidgame.Assets;
import com.dratemex.pid.pidgame.GameState;
import com.dratemex.pid.util.Const;
import com.dratemex.pid.util.GamePreferences;

public class AboutPersonalAds extends AbstractGameScreen {

    public static final String TAG = AboutPersonalAds.class.getName();
    /**
     * Starts as the value handed in by the caller and is overwritten by the button press;
     * getPrevScreen reads it when the screen is left.
     */
    boolean personalAdIsOn = false;


    Skin skinLibgdx;
    MyTextButton buttonAgree;
    MyTextButton buttonNo;


    /**
     * The base constructor runs first and sets up the stage and return button; the flag is
     * assigned afterwards, and nothing reads it before a press or the return.
     */
    public AboutPersonalAds(DirectedGame game, ActionResolver actionResolver, boolean personalAdIsOn) {
        super(game, actionResolver);
        this.personalAdIsOn = personalAdIsOn;
    }

    GameState state = GameState.instance;
    GamePreferences prefs = GamePreferences.instance;

    @Override
    protected void rebuildStage() {
        // Both builders read these skins, so they must be set before the layers are built.
        skinPiD = Assets.skinPiD;
        skinLibgdx = Assets.skinLibgdx;

        Table title = buildBackgroundLayer();
        Table layerControls = buildControlsLayer();

        // Clearing removes actors from any earlier build, so a repeated rebuild (such as the base
        // class's debug rebuild) does not stack duplicate layers.
        stage.clear();

        Stack stack = new Stack();
        stage.addActor(stack);
        // The stack is sized to the virtual screen so both layers fill it, with the background
        // below and the controls on top.
        stack.setSize(Const.WIDTH, Const.HEIGHT);
        stack.add(title);
        stack.add(layerControls);

        // stage.clear() also removed the return button, so it is re-added on every rebuild, after
        // the stack so it draws above it and gets touches first.
        stage.addActor(returnBut);

    }

    private void removeOlderThan(int num) {
        prefs.loadLevels();
        for (int i = num; i < 5; i++) {
            prefs.setLevel(i, false);
        }
        prefs.saveLevels();
    }

    private void start(int limitAge) {
        actionResolver.sendAnalytics(TAG, "AGE: " + limitAge);
        this.game.setScreen(new ModesScreen(game, actionResolver), transition);
    }

    private Table buildControlsLayer() {
        // Declared final so both button listeners can hand this same table to prees.
        final Table layer = new Table();
        Label title = new MyLabel("Personalize your Ad experience",skinPiD, "medium", Color.WHITE);
        title.setAlignment(Align.center);
        // Each row spans two columns at the full virtual width, so every item sits in one centered
        // column.
        layer.add(title).width(Const.WIDTH).colspan(2).row();


        String textLabel = "This app personalizes your advertising experience using Appodeal. " +
                "Appodeal and its partners may collect and process personal data such as device " +
                "identifiers, location data, and other demographic and interest data " +
                "to provide advertising experience tailored to you. By consenting to this " +
                "improved ad experience, you`ll see ads that Appodeal and its partners believe " +
                "are more relevant to you. \n" +
                "By agreeing, you confirm that you are over the age of 16 and would like a personalized " +
                "ad experience.";


        // Wrapping is enabled and the cell is given the full width, so the long consent text
        // breaks into lines instead of running off screen.
        Label labelInfo = new MyLabel(textLabel, skinPiD, "micro", Color.WHITE);
        labelInfo.setWrap(true);
        layer.add(labelInfo).width(Const.WIDTH).colspan(2).row();
        labelInfo.setAlignment(Align.center);

        buttonAgree = new MyTextButton("Yes, I agree", skinPiD, "button", true,
                skinPiD.getFont("medium"), skinPiD.getColor("text_color"));

        buttonAgree.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                prees(true, layer);
            }
        });

        layer.add(buttonAgree).colspan(2).row();
        buttonNo = new MyTextButton("No, thank you", skinLibgdx, "default", false,
                skinPiD.getFont("small"), Color.WHITE);

        buttonNo.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                prees(false, layer);
            }
        });



        layer.add(buttonNo).colspan(2).row();

        // Only this label goes through the language table, with the English sentence itself as the
        // lookup key.
        Label tbDisclaimer = new MyLabel(lang.getStr("I understand that I will still see ads, but they may not be as relevant to my interests.\n"), skinPiD, "micro", Color.WHITE);
        tbDisclaimer.setWrap(true);
        layer.add(tbDisclaimer).width(Const.WIDTH).colspan(2).row();
        tbDisclaimer.setAlignment(Align.center);


        // Rows stack from the top edge, so the confirmation text that prees adds later appears
        // below the disclaimer.
        layer.align(Align.top);


        return layer;
    }

    /**
     * Handles both buttons: flag is true for agree and false for decline. Hiding both buttons
     * stops scene2d from sending them further touches, so one press decides the choice for this
     * build of the layout. The confirmation label becomes a new last row of the same table.
     */
    private void prees(boolean flag, Table layer) {

        personalAdIsOn = flag;

        buttonNo.setVisible(false);
        buttonAgree.setVisible(false);

        String textLabel;

        if (flag) textLabel =
                "Great. We hope you enjoy your personalized ad experience. " +
                "If you ever change your mind, you can withdraw your consent by " +
                "enabling \"Opt out of Ads Personalization\" under Settings/Google/Ads on " +
                "your Android device and then restarting this app.";
        else
        {
            textLabel = "Appodeal won`t collect your data for personalized advertising in this app. " +
                    "However, if you authorize Appodeal to personalize your advertising experience" +
                    " in a different app, we will collect your data in that other app.";
        }

        Label label;
        label = new MyLabel(textLabel,skinPiD, "small", Color.WHITE);
        label.setWrap(true);
        // This row has no colspan, unlike the rows built earlier, but it still gets the full width
        // so the text wraps.
        layer.add(label).width(Const.WIDTH).row();
        label.setAlignment(Align.center);

    }

    private void setAgeSettingsAndStart(int numOfOptions, int limitAge) {
        prefs.saveNotFirstLaunch();
        removeOlderThan(numOfOptions);
        prefs.setAgeLimit(limitAge);
        start(limitAge);
    }

    @Override
    public Screen getPrevScreen() {
        return new OffersScreenEU(game, actionResolver, personalAdIsOn);
    }

}
