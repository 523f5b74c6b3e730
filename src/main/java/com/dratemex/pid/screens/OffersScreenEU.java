/*
 * Shows a consent screen with an agreement checkbox, links to the terms and a privacy page, a
 * personal-ads checkbox and a Play button. rebuildStage lays a background table and a controls
 * table into a full-screen Stack. The personal-ads checkbox starts from the flag given to the
 * constructor, and its current state is passed on when the user opens the ads explanation screen.
 * Play only proceeds once the agreement box is ticked; it then records that the first launch is
 * done, disables levels, resets the age limit, switches to the modes screen and stores the ads
 * consent.
 */
package com.dratemex.pid.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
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

public class OffersScreenEU extends AbstractGameScreen {
    public static final String TAG = OffersScreenEU.class.getName();
    CheckBox checkBoxAccept;

    Skin skinLibgdx;
    GameState state = GameState.instance;
    GamePreferences prefs = GamePreferences.instance;
    CheckBox checkBoxPersonalAds;


    /**
     * Initial state for the personal-ads checkbox, set by the constructor.
     */
    boolean personalAdIsOn = false;

    public OffersScreenEU(DirectedGame game, ActionResolver actionResolver, boolean personalAdIsOn) {
        super(game, actionResolver);
        this.personalAdIsOn = personalAdIsOn;

    }

    @Override
    protected void rebuildStage() {
        skinPiD = Assets.skinPiD;
        skinLibgdx = Assets.skinLibgdx;
        Table layerBackground = buildBackgroundLayer();
        Table layerControls = buildControlsLayer();

        // Both layers are built before the stage is cleared; clearing drops actors from any
        // earlier build so a rebuild does not leave duplicates.
        stage.clear();
        Stack stack = new Stack();
        stage.addActor(stack);
        stack.setSize(Const.WIDTH, Const.HEIGHT);
        // Stack draws children in the order they are added, so the background goes first and the
        // controls render on top of it.
        stack.add(layerBackground);
        stack.add(layerControls);
    }

    /**
     * Logs the given age to analytics under this class's tag, then moves to the modes screen with
     * the shared transition.
     */
    private void start(int age) {
        actionResolver.sendAnalytics(TAG, "AGE: " + age);
        game.setScreen(new ModesScreen(game, actionResolver), transition);
    }

    // Disables every level from the given index up to the last one.
    private void removeOlderThan(int age17) {
        // Levels are loaded first so that the flags below the start index keep their stored values
        // when everything is saved back.
        prefs.loadLevels();
        // The upper bound is fixed at 5, so for example a start index of 2 clears levels 2, 3 and
        // 4.
        for (int i = age17; i < 5; i++) {
            prefs.setLevel(i, false);
        }
        prefs.saveLevels();
    }

    private Table buildControlsLayer() {
        Table layer = new Table();

        checkBoxAccept = new CheckBox("", skinPiD, "agreement");
        // When Tools.isAlbum() is true both checkboxes get 1 unit of padding instead of 10.
        int pad;
        if (Tools.isAlbum())
            pad = 1;
        else
            pad = 10;
        // Rows have two columns, with the checkbox taking 20% of the width and its label 70%; the
        // buttons below use colspan 2 to span both.
        layer.add(checkBoxAccept).width(Const.WIDTH * .2f).pad(pad);
        Label label = new MyLabel(lang.getStr("You agree"), skinPiD, "medium", Color.WHITE);
        label.setWrap(true);
        layer.add(label).width(Const.WIDTH * .7f).row();

        MyTextButton rulesTB = new MyTextButton(lang.getStr("Terms"), skinLibgdx, "default", false, skinPiD.getFont("medium"), Color.WHITE);
        rulesTB.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                Tools.openOffer();
            }
        });
        layer.add(rulesTB).colspan(2).row();

        MyTextButton privacy = new MyTextButton("Privacy policy", skinLibgdx, "default", false, skinPiD.getFont("medium"), Color.WHITE);
        privacy.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                Gdx.net.openURI("http://game-site.example/privacy-policy/");
            }
        });
        layer.add(privacy).colspan(2).row();

        checkBoxPersonalAds = new CheckBox("", skinPiD, "agreement");
        checkBoxPersonalAds.setChecked(personalAdIsOn);
        layer.add(checkBoxPersonalAds).width(Const.WIDTH * .2f).pad(pad);
        Label labelPersonalAds = new MyLabel(lang.getStr("Personal ads"), skinPiD, "medium", Color.WHITE);
        labelPersonalAds.setWrap(true);
        layer.add(labelPersonalAds).width(Const.WIDTH * 0.7f).row();

        MyTextButton readMore = new MyTextButton(lang.getStr("Read more"), skinLibgdx, "default", false, skinPiD.getFont("medium"), Color.WHITE);
        readMore.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                // The checkbox's current state, not the constructor flag, is passed on, so a
                // toggle made on this screen carries over to the next one.
                game.setScreen(new AboutPersonalAds(game, actionResolver, checkBoxPersonalAds.isChecked()));
            }
        });
        layer.add(readMore).colspan(2).row();

        MyTextButton start = new MyTextButton(lang.getStr("Play"), skinPiD, "button", true, skinPiD.getFont("medium"), skinPiD.getColor("text_color"));
        start.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Without agreement nothing is saved and the screen stays; instead the agreement
                // checkbox text is set to "* " as a visible marker.
                if (checkBoxAccept.isChecked()) {
                    prefs.saveNotFirstLaunch();
                    // Clears levels from index 2 onward; the age limit is then set to 0, matching
                    // the age 0 that start reports.
                    removeOlderThan(2);
                    prefs.setAgeLimit(0);
                    start(0);
                    // The ads consent is stored after the screen change is requested, using the
                    // checkbox state at the moment Play is pressed.
                    prefs.setTargetAdConsent(checkBoxPersonalAds.isChecked());
                } else
                    checkBoxAccept.setText("* ");
            }
        });
        layer.add(start).colspan(2);

        // Pins the rows to the top of the layer instead of centering them.
        layer.align(Align.top);
        return layer;
    }
}
