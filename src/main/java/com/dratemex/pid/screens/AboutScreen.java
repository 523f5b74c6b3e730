/*
 * Shows an about page with buttons for the user agreement and the privacy policy above a
 * scrollable block of locale-specific text, which is read from an internal asset file. Each time
 * the screen is constructed it reports an analytics event. rebuildStage stacks the background and
 * controls layers and re-adds the base class's return button, and dispose also detaches input from
 * the stage it has just disposed.
 */
package com.dratemex.pid.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.dratemex.pid.controls.MyLabel;
import com.dratemex.pid.controls.MyTextButton;
import com.dratemex.pid.pidgame.ActionResolver;
import com.dratemex.pid.pidgame.Assets;
import com.dratemex.pid.util.Const;
import com.dratemex.pid.util.Tools;

public class AboutScreen extends AbstractGameScreen {

    public static final String TAG = AboutScreen.class.getName();
    private Label labelInfo;
    /**
     * Holds the same resolver the base class stores; it is used for the analytics call and to size
     * the scroll area.
     */
    private ActionResolver actionResolver;
    private Skin skinPiD;
    private Skin skinLibgdx;

    public AboutScreen(DirectedGame game, ActionResolver actionResolver) {
        super(game, actionResolver);
        this.actionResolver = actionResolver;
        // Sent from the constructor, so every navigation to this screen, including a return to it,
        // counts once.
        this.actionResolver.sendAnalytics(TAG, "about");
    }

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

        stage.addActor(returnBut);
    }

    private Table buildControlsLayer() {
        Table layer = new Table();
        // The file name follows the saved locale, so for a locale "en" the path is
        // "txt/about-en.txt"; each supported locale needs its own file.
        String pathFile = "txt/about-" + prefs.getLocale() + ".txt";
        // libGDX throws at this call if the asset is missing, so the screen fails to build rather
        // than showing empty text.
        String textAbout = Gdx.files.internal(pathFile).readString("utf-8");
        labelInfo = new MyLabel(textAbout, skinPiD, "micro", Color.WHITE);
        labelInfo.setWrap(true);
        ScrollPane scroller = new ScrollPane(labelInfo, skinLibgdx);
        // Keeps the scroll bar always visible so the player can tell that the text scrolls.
        scroller.setFadeScrollBars(false);

        MyTextButton tbUserAgreement = new MyTextButton(lang.getStr("User agreement"), skinLibgdx, "default", true, skinPiD.getFont("medium"));
        tbUserAgreement.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                Tools.openOffer();
            }
        });

        // Each link button is 160 / 4 = 40 units tall. The scroll area subtracts the full 160 from
        // its height: if the ad-free fraction were 0.9 and the height 800, it would get 720 - 160
        // = 560.
        int tbHeight = 160;
        layer.add(tbUserAgreement).height(tbHeight / 4).width(Const.WIDTH).row();


        MyTextButton tbPrivacyPolicy = new MyTextButton("Privacy policy", skinLibgdx, "default", true, skinPiD.getFont("medium"));
        tbPrivacyPolicy.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                Gdx.net.openURI("http://party-game.example/privacy-policy/");
            }
        });
        layer.add(tbPrivacyPolicy).height(tbHeight / 4).width(Const.WIDTH).row();
        // expand() and top() give the scroller the remaining space, anchored under the two
        // buttons.
        layer.add(scroller).top().expand().width(Const.WIDTH).height(Tools.getScreenPercentWithoutAd(actionResolver)*Const.HEIGHT - tbHeight);
        return layer;
    }


    @Override
    public void dispose() {
        super.dispose();
        // Runs after the stage is disposed, so no later input event reaches the disposed stage.
        Gdx.input.setInputProcessor(null);
    }


}
