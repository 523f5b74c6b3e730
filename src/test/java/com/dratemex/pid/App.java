/*
 * Runs the whole app under Robolectric. It builds MainActivity, points Gdx.gl at the object
 * GLStandIn.create() returns, and calls the AndroidGraphics surface and frame callbacks itself,
 * advancing the main looper 17 ms before each frame. Input goes straight to Gdx.input's current
 * processor, so taps only land once DirectedGame has handed a screen its processor. Lookups walk
 * the current screen's stage and see only visible actors. prefs() and forgetEverything() reach the
 * game's singletons between launches.
 */
package com.dratemex.pid;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Array;
import com.dratemex.pid.host.GLStandIn;
import com.dratemex.pid.pidgame.Assets;
import com.dratemex.pid.pidgame.GameState;
import com.dratemex.pid.screens.AbstractGameScreen;
import com.dratemex.pid.screens.DirectedGame;
import com.dratemex.pid.util.GamePreferences;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does (Robolectric creates MainActivity) and plays the phone's GL
 * thread: the surface once, then frames. Taps go to the input processor the game has set.
 */
public class App {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    private final AndroidGraphics graphics;
    private final javax.microedition.khronos.opengles.GL10 gl;

    private App(ActivityController<MainActivity> controller) {
        this.controller = controller;
        activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        gl = (javax.microedition.khronos.opengles.GL10) GLStandIn.create();
        // One object serves as the GL10 that the backend callbacks take and as Gdx.gl and Gdx.gl20
        // for the game.
        Gdx.gl = Gdx.gl20 = (GL20) gl;
    }

    /** A first launch: nothing saved from an earlier one. */
    public static App firstLaunch() {
        App app = new App(Robolectric.buildActivity(MainActivity.class).setup());
        // Runs after setup() but before the surface and the first frames.
        forgetEverything();
        return app.surface();
    }

    /** A later launch: what the earlier ones saved stays. */
    public static App launch() {
        return new App(Robolectric.buildActivity(MainActivity.class).setup()).surface();
    }

    private App surface() {
        graphics.onSurfaceChanged(gl, 800, 480);
        // Twenty frames, 340 ms on the looper's clock, run before any test step.
        return frames(20);
    }

    /** Frames 17 ms apart on Android's clock, which the backend times its frames by. */
    public App frames(int count) {
        for (int i = 0; i < count; i++) {
            // 17 ms keeps each frame's delta close to 1/60 s, the cap that DirectedGame.render()
            // applies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            graphics.onDrawFrame(gl);
        }
        return this;
    }

    public AbstractGameScreen screen() {
        return ((DirectedGame) activity.getApplicationListener()).getScreen();
    }

    public Stage stage() {
        // This holds only while the current screen's input processor is its Stage; otherwise the
        // cast fails.
        return (Stage) screen().getInputProcessor();
    }

    /** Touches the middle of the actor through the game's input processor, then lets its moves (1 s at most) run. */
    public App tap(Actor actor) {
        // as a user scrolls to it first
        for (Group parent = actor.getParent(); parent != null; parent = parent.getParent()) {
            // Every ScrollPane ancestor, nearest first, is scrolled to show the actor.
            // updateVisualScroll() jumps there at once instead of easing, and one frame lets the
            // pane lay out.
            if (parent instanceof ScrollPane) {
                ScrollPane pane = (ScrollPane) parent;
                Vector2 at = actor.localToActorCoordinates(pane.getActor(), new Vector2());
                pane.scrollTo(at.x, at.y, actor.getWidth(), actor.getHeight());
                pane.updateVisualScroll();
                frames(1);
            }
        }
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        // Converts stage coordinates to screen coordinates, whose y runs down from the top, as
        // touch events expect.
        actor.getStage().stageToScreenCoordinates(p);
        // Pointer 0 and button 0 make this a single left-button press and release at one point.
        Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
        Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0);
        // 70 frames at 17 ms are 1190 ms.
        return frames(70);
    }

    public App tap(String text) {
        return tap(button(text));
    }

    /** Types into the field that has the keyboard focus. */
    public App type(String text) {
        // Only keyTyped is sent, one call per character, with no keyDown or keyUp.
        for (char c : text.toCharArray()) Gdx.input.getInputProcessor().keyTyped(c);
        return frames(1);
    }

    /** The activity pauses; the game's pause runs on the GL thread, and this waits for it. */
    public App pause() {
        controller.pause();
        CountDownLatch done = new CountDownLatch(1);
        ((GLSurfaceView) graphics.getView()).queueEvent(done::countDown);
        try {
            assertTrue(done.await(5, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return this;
    }

    /** Android's Back key. */
    public App back() {
        // Only keyDown is sent; no keyUp follows.
        Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK);
        return frames(70);
    }

    /** The activity the app started last, or null. */
    public Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The shown button whose label reads the text. */
    public Button button(final String text) {
        // Only a button's first Label child is compared, and the first matching button in drawing
        // order wins.
        return (Button) find(a -> a instanceof Button && labelText((Group) a).equals(text));
    }

    /** The shown button of the pid skin's style. */
    public Button button(String style, Class<? extends Button.ButtonStyle> type) {
        final Object wanted = Assets.skinPiD.get(style, type);
        // Styles are compared by identity with the skin's style object, so a button whose style is
        // equal but separate does not match.
        return (Button) find(a -> a instanceof Button && ((Button) a).getStyle() == wanted);
    }

    public Actor find(Predicate<Actor> which) {
        List<Actor> found = all(which);
        // The failure names the current screen, so a missing actor is easy to place.
        if (found.isEmpty()) throw new AssertionError("not shown on " + screen().getClass().getSimpleName());
        return found.get(0);
    }

    /** The shown actors, in drawing order. */
    public List<Actor> all(Predicate<Actor> which) {
        List<Actor> found = new ArrayList<>();
        collect(stage().getRoot(), which, found);
        return found;
    }

    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (Actor a : all(a -> a instanceof Label)) texts.add(((Label) a).getText().toString());
        return texts;
    }

    private static void collect(Actor actor, Predicate<Actor> which, List<Actor> found) {
        // An invisible actor is skipped together with its whole subtree, even if some children are
        // visible.
        if (!actor.isVisible()) return;
        if (which.test(actor)) found.add(actor);
        if (actor instanceof Group) {
            Array<Actor> children = ((Group) actor).getChildren();
            for (Actor child : children) collect(child, which, found);
        }
    }

    private static String labelText(Group group) {
        for (Actor child : group.getChildren()) {
            if (child instanceof Label) return ((Label) child).getText().toString();
        }
        return "";
    }

    /** The store behind GamePreferences, for what only time changes on a phone. */
    public static Preferences prefs() {
        try {
            Field field = GamePreferences.class.getDeclaredField("prefs");
            field.setAccessible(true);
            // Reads the private prefs field of GamePreferences by reflection, and turns a missing
            // field into an AssertionError.
            return (Preferences) field.get(GamePreferences.instance);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The game keeps its settings and lists in singletons that outlive one test's activity. */
    private static void forgetEverything() {
        prefs().clear();
        prefs().flush();
        GamePreferences.instance.players.clear();
        // GameState's list becomes the very list that GamePreferences keeps, so players added
        // through one show up in the other.
        GameState.instance.players = GamePreferences.instance.players;
        GameState.instance.usedItemsT.clear();
        GameState.instance.usedItemsD.clear();
        GameState.instance.usedItemsKG.clear();
        GameState.instance.nextPlayer = 0;
    }
}
