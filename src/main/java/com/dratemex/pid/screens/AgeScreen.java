/*
 * Asks the player's age range, with three buttons and links to the terms and the privacy policy.
 * Each age button passes setAgeSettingsAndStart a pair of values, the number of level slots to
 * keep and an age code. That call records that the first launch is done, sets every level slot
 * from the kept count up to slot 4 to false, stores the age code, derives ad-targeting consent
 * from it, reports the choice and opens ModesScreen. rebuildStage does not re-add the return
 * button, so the back key is the only way to leave without choosing.
 */
package com.dratemex.pid.screens;

import com.badlogic.gdx.Gdx;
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
import com.dratemex.pid.util.Tools;

public class AgeScreen extends AbstractGameScreen {

    public static final String TAG = AgeScreen.class.getName();
    Skin skinLibgdx;


    public AgeScreen(DirectedGame game, ActionResolver actionResolver) {
        super(game, actionResolver);

    }

    GameState state = GameState.instance;
    /**
     * Shadows the base class field, but both refer to the same singleton, so either gives the same
     * preferences.
     */
    GamePreferences prefs = GamePreferences.instance;

    @Override
    protected void rebuildStage() {
        skinPiD = Assets.skinPiD;
        skinLibgdx = Assets.skinLibgdx;

        Table title = buildBackgroundLayer();
        Table layerControls = buildControlsLayer();

        stage.clear();

        Stack stack = new Stack();
        stage.addActor(stack);
        stack.setSize(Const.WIDTH, Const.HEIGHT);
        stack.add(title);
        stack.add(layerControls);
    }

    /**
     * Loads the saved levels first so slots below num keep their stored values. For example, num 2
     * sets slots 2, 3 and 4 to false, and num 5 skips the loop and changes nothing before saving.
     */
    private void removeOlderThan(int num) {
        prefs.loadLevels();
        for (int i = num; i < 5; i++) {
            prefs.setLevel(i, false);
        }
        prefs.saveLevels();
    }

    private void start(int limitAge) {
        actionResolver.sendAnalytics(TAG, "AGE: " + limitAge);
        // Consent is given for every age choice but the youngest.
        prefs.setTargetAdConsent(limitAge > 0);
        this.game.setScreen(new ModesScreen(game, actionResolver), transition);
    }

    private Table buildControlsLayer() {
        Table layer = new Table();


        Label label = new MyLabel(lang.getStr("How old"), skinPiD, "medium", Color.WHITE);
        layer.add(label).colspan(2).row();



        MyTextButton btnAge1 = new MyTextButton("0 - 13", skinPiD, "button", true, skinPiD.getFont("medium"), skinPiD.getColor("text_color"));
        btnAge1.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                // Youngest range: keeps slots 0 and 1, age code 0, so consent is stored as false.
                setAgeSettingsAndStart(2, 0);
            }
        });

        MyTextButton btnAge2 = new MyTextButton("14 - 17", skinPiD, "button", true, skinPiD.getFont("medium"), skinPiD.getColor("text_color"));
        btnAge2.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                // Middle range: clears slots 3 and 4, age code 1.
                setAgeSettingsAndStart(3, 1);
            }
        });

        MyTextButton btnAge3 = new MyTextButton("> 18", skinPiD, "button", true, skinPiD.getFont("medium"), skinPiD.getColor("text_color"));
        btnAge3.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                // Oldest range: keeps all five slots, age code 2.
                setAgeSettingsAndStart(5, 2);
            }
        });

        boolean album = Tools.isAlbum();
        int pad;
        // Landscape gets 1 unit of padding around each age button instead of 10, presumably to fit
        // the shorter screen height.
        if (album) pad = 1; else pad = 10;
        layer.add(btnAge1).colspan(2).pad(pad).row();
        layer.add(btnAge2).colspan(2).pad(pad).row();
        layer.add(btnAge3).colspan(2).pad(pad).row();

        Label terms = new MyLabel(lang.getStr("You agree"), skinPiD, "medium", Color.WHITE);
        terms.setWrap(true);
        terms.setAlignment(Align.center);
        MyTextButton rulesTB = new MyTextButton(lang.getStr("Terms"), skinLibgdx, "default", false, skinPiD.getFont("medium"), Color.WHITE);
        rulesTB.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                Tools.openOffer();
            }
        });
        // Wrapped labels need a width from their cell, so this one is given the full virtual
        // width.
        layer.add(terms).width(Const.WIDTH).row();
        layer.add(rulesTB).row();


        MyTextButton btnPrivacy = new MyTextButton("Privacy policy", skinLibgdx, "default", false, skinPiD.getFont("medium"), Color.WHITE);
        btnPrivacy.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                Gdx.net.openURI("http://party-game.example/privacy-policy/");
            }
        });
        layer.add(btnPrivacy);

        layer.align(Align.top);


        return layer;
    }

    /**
     * The steps that save preferences run first, and start runs last because it switches to
     * ModesScreen.
     */
    private void setAgeSettingsAndStart(int numOfOptions, int limitAge) {
        prefs.saveNotFirstLaunch();
        removeOlderThan(numOfOptions);
        prefs.setAgeLimit(limitAge);
        start(limitAge);
    }
}
