/*
 * Drives the Android action resolver that MainActivity holds, under Robolectric, and checks what
 * each call shows or starts: toasts, alert and message dialogs, the exit and rate chain, the text
 * prompt, links, camera, video and image sharing, and device facts. Before each test, start()
 * launches a fresh App and reads the resolver out of its activity by reflection. Each test then
 * calls resolver methods and inspects the latest toast, the latest dialog or the intent the
 * activity started. Toasts and dialogs are posted to the main looper, so every helper idles it
 * before reading. installed() registers fake share targets with the shadow package manager so that
 * the support checks find them.
 */
package com.dratemex.pid;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Toast;

import com.dratemex.pid.screens.AgeScreen;
import com.dratemex.pid.screens.DirectedGame;
import com.dratemex.pid.util.Const;
import com.dratemex.pid.util.LanguagesManager;
import com.dratemex.pid.util.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Android resolver's calls, as MainActivity creates it. */
@RunWith(RobolectricTestRunner.class)
public class ResolverTest {

    /**
     * Launched anew before each test; its activity owns the resolver under test.
     */
    App app;
    ActionResolverAndroid resolver;
    /**
     * Shared LanguagesManager instance, passed to the dialog methods that need localized strings.
     */
    LanguagesManager lang;

    @Before
    public void start() throws ReflectiveOperationException {
        app = App.firstLaunch();
        // The field is read by reflection so the test drives the very resolver MainActivity
        // created, rather than a second instance with its own state.
        Field field = MainActivity.class.getDeclaredField("actionResolverAndroid");
        field.setAccessible(true);
        resolver = (ActionResolverAndroid) field.get(app.activity);
        lang = LanguagesManager.getInstance();
    }

    /**
     * Runs every task queued on the main looper. Resolver calls post their toasts and dialogs
     * there, so without this the "latest" toast or dialog would still be an earlier one.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so that a dialog just posted has been built, then returns the most recently
     * created AlertDialog. If nothing new was posted, the caller silently gets an older dialog or
     * null.
     */
    static AlertDialog dialog() {
        idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * Clicks a button chosen by its DialogInterface constant, then idles so that any dialog or
     * intent the click's listener posts is ready to read.
     */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /**
     * Makes an ACTION_SEND query find an activity of this package. Without it, the isXXsupport
     * checks report the app as absent.
     */
    void installed(String packageName, String type) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        // The activity is registered for both the wildcard type and the given MIME type, so it is
        // found whichever type the resolver's query uses.
        for (String t : new String[]{"*/*", type}) {
            shadowOf(app.activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType(t), info);
        }
    }

    @Test
    public void toastsAlertAndMessageBox() {
        resolver.showShortToast("short");
        idle();
        assertEquals("short", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        resolver.showLongToast("long");
        idle();
        assertEquals("long", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        resolver.showAlertBox("Title", "Message", "Close");
        AlertDialog alert = dialog();
        assertEquals("Title", shadowOf(alert).getTitle().toString());
        assertEquals("Message", message(alert));
        assertEquals("Close", alert.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

        // Pressing the message box's positive button only dismisses the box; the activity keeps
        // running.
        resolver.showMessageBox("Hello", false);
        AlertDialog box = dialog();
        assertEquals("Hello", message(box));
        press(box, DialogInterface.BUTTON_POSITIVE);
        assertFalse(box.isShowing());
        assertFalse(app.activity.isFinishing());
    }

    @Test
    public void theExitChainGreetingAndRateOrFollowDialogs() {
        // The exit dialog chains: yes to "Do you like the game?" opens the rate dialog, and yes
        // there opens the store link Const.urlAndroid[1].
        resolver.openExitDialog(lang);
        AlertDialog like = dialog();
        assertEquals("Do you like the game?", message(like));
        press(like, DialogInterface.BUTTON_POSITIVE);
        AlertDialog rate = dialog();
        assertEquals("Rate us please", message(rate));
        press(rate, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Const.urlAndroid[1], app.started().getDataString());

        // A negative answer leads instead to "Tell us why". Its positive button starts a chooser,
        // so the mail intent is read from the chooser's EXTRA_INTENT.
        resolver.openExitDialog(lang);
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        AlertDialog why = dialog();
        assertEquals("Tell us why", message(why));
        press(why, DialogInterface.BUTTON_POSITIVE);
        Intent mail = app.started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        resolver.openGreetingDialog(lang, "Hi Bob");
        assertEquals("Hi Bob", message(dialog()));

        // This dialog picks one of two messages, so either message is accepted, but the two button
        // labels are fixed.
        resolver.showRateOrFollowDialog();
        AlertDialog rateOrFollow = dialog();
        assertTrue(List.of("Follow us", "Rate us please").contains(message(rateOrFollow)));
        assertEquals("Yes", rateOrFollow.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Later", rateOrFollow.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void thePromptHandsTheTextToTheScreenOrNothing() {
        // A one-element array lets the anonymous subclass count calls, because a captured local
        // must be effectively final.
        final int[] calls = {0};
        // AgeScreen is subclassed here only to count getFromPrompt calls.
        AgeScreen screen = new AgeScreen((DirectedGame) app.activity.getApplicationListener(), resolver) {
            @Override
            public void getFromPrompt() {
                calls[0]++;
            }
        };
        resolver.showPrompt(screen, lang, "Name", "Add a player");
        AlertDialog prompt = dialog();
        assertEquals("Add a player", shadowOf(prompt).getTitle().toString());
        ((EditText) shadowOf(prompt).getView()).setText("Bob");
        // OK stores the typed text in the static Tools.promptText and calls the screen's
        // getFromPrompt exactly once.
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Bob", Tools.promptText);
        assertEquals(1, calls[0]);

        // Cancelling sets Tools.promptText to null and makes no callback, so the count stays at 1.
        resolver.showPrompt(screen, lang, "Name", "Add a player");
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(Tools.promptText);
        assertEquals(1, calls[0]);
    }

    @Test
    public void linksCameraAndAVideoSharedToYouTubeOnTheNextResume() {
        resolver.openUri("http://party-game.example/");
        assertEquals("http://party-game.example/", app.started().getDataString());
        resolver.openCamera();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, app.started().getAction());

        // Mounted external storage and a registered video target are the preconditions for the
        // YouTube path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        installed("com.google.android.youtube", "video/*");
        assertTrue(resolver.isYTsupport());
        // shareYoutube first starts only the recording: an ACTION_VIDEO_CAPTURE whose EXTRA_OUTPUT
        // points at a new .avi file, whose path is kept in activity.recordedVideoPath.
        resolver.shareYoutube();
        Intent record = app.started();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
        String path = app.activity.recordedVideoPath;
        assertTrue(path.endsWith(".avi"));
        assertTrue(record.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().endsWith(path));

        // The sharing happens on the resume after recording. Pause then resume sends the video to
        // the YouTube package with the hashtag and store link as text, and clears
        // recordedVideoPath.
        app.pause();
        app.controller.resume();
        Intent share = app.started();
        assertEquals("com.google.android.youtube", share.getComponent().getPackageName());
        assertEquals("#TruthOrDare\n" + Const.urlAndroid[1], share.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(app.activity.recordedVideoPath);
    }

    @Test
    public void instagramSharesTheTaskWithAScreenshot() {
        // the sizes of the screenshot and the promo strip, which Robolectric's bitmaps do not read
        File screenshot = new File(Environment.getExternalStorageDirectory(), "PID/screenshot.png");
        ShadowBitmapFactory.provideWidthAndHeightHints(screenshot.getPath(), 800, 480);
        ShadowBitmapFactory.provideWidthAndHeightHints(new File(screenshot.getParent(), "add.jpg").getPath(), 400, 100);
        // Before the package is registered, support is reported false; once it is registered,
        // true.
        assertFalse(resolver.isINSTsupport());
        installed("com.instagram.android", "image/*");
        assertTrue(resolver.isINSTsupport());

        // shareInstagram writes the screenshot to disk and sends it as EXTRA_STREAM. Its text is
        // the task, the hashtag and the store link, joined by newlines.
        resolver.shareInstagram("sing a song");
        assertTrue(screenshot.exists());
        Intent share = app.started();
        assertEquals("com.instagram.android", share.getComponent().getPackageName());
        assertEquals("sing a song\n#TruthOrDare\n" + Const.urlAndroid[1], share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(new File(Sharing.screenshotPath)), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareChecksAnalyticsAndDeviceFacts() {
        // With no share targets registered, every support check is false, and shareVK then starts
        // no intent.
        assertFalse(resolver.isVKsupport() || resolver.isFBsupport() || resolver.isTWsupport() || resolver.isYTsupport());
        resolver.shareVK("sing a song");
        assertNull(app.started());

        // The analytics event is written to the log under tag "Analytics" as the screen name
        // followed by a map of category, action and label.
        resolver.sendAnalytics("Screen", "tap");
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.contains("Screen {category=UX, action=click, label=tap}"));

        // Width, height and density are passed through unchanged from the activity's display
        // metrics.
        assertEquals(app.activity.getResources().getDisplayMetrics().widthPixels, resolver.getScreenWidth());
        assertEquals(app.activity.getResources().getDisplayMetrics().heightPixels, resolver.getScreenHeight());
        assertEquals(app.activity.getResources().getDisplayMetrics().density, resolver.getScreenDensity(), 0);
        // The remaining facts are fixed expectations for this test environment.
        assertEquals(50, resolver.getBannerHeight());
        assertEquals("en", resolver.getDeviceLocale());
        assertTrue(resolver.isNetworkConnected());
        assertFalse(resolver.isAdsDisabled());
    }
}
