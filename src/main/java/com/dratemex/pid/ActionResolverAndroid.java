/*
 * Implements the game's ActionResolver bridge on Android: shared game code calls these methods to
 * show toasts and dialogs, open links, hand messages to social share helpers, record video, send
 * analytics events, read screen metrics and drive Appodeal ads. Toasts and the alert box are
 * posted through the Handler made in the constructor, and prompts and DialogHelper dialogs go
 * through runOnUiThread, so game threads can call them. Many methods cast the stored context to
 * Activity or MainActivity, which is where the ad flag, the recorded video path and the video-ad
 * observable live. Each dialog request builds a new DialogHelper.
 */
package com.dratemex.pid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dratemex.pid.pidgame.ActionResolver;
import com.dratemex.pid.pidgame.ScreenshotFactory;
import com.dratemex.pid.screens.AbstractGameScreen;
import com.dratemex.pid.screens.GameScreen;
import com.dratemex.pid.screens.ListScreen;
import com.dratemex.pid.util.Ads;
import com.dratemex.pid.util.Const;
import com.dratemex.pid.util.LanguagesManager;
import com.dratemex.pid.util.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class ActionResolverAndroid implements ActionResolver {

    public static final String TAG = ActionResolverAndroid.class.getName();

    private static final int PHOTO_INTENT_REQUEST_CODE = 100;

    /**
     * Suffix joined after a newline to the messages passed to the network share helpers, but not
     * to simpleTextShare; built once in the constructor from a string resource and
     * Const.urlAndroid[1].
     */
    String shareMessageText;

    /**
     * Must be the MainActivity instance: methods cast it to Activity or MainActivity, and any
     * other Context fails there with ClassCastException.
     */
    Context appContext;
    /**
     * A Handler made with no Looper argument binds to the looper of the thread that ran the
     * constructor, so this object must be built on the main thread for posted toasts and alerts to
     * run there.
     */
    Handler uiThread;

    public ActionResolverAndroid(Context appContext) {
        uiThread = new Handler();

        this.appContext = appContext;
        shareMessageText = appContext.getResources().getString(R.string.Hashtag) + "\n" + Const.urlAndroid[1];
    }

    @Override
    public void showShortToast(final CharSequence toastCharSequence) {
        // A Toast has to be created on the UI thread, so the work is posted rather than run on the
        // calling thread.
        uiThread.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, toastCharSequence, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void showLongToastDebug(CharSequence toastCharSequence) {
    }

    @Override
    public void showLongToast(final CharSequence toastCharSequence) {
        uiThread.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, toastCharSequence, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void showToast(CharSequence toastCharSequence, int duration) {
    }

    @Override
    public void showAlertBox(final String alertBoxTitle, final String alertBoxMessage, final String alertBoxButtonText) {
        uiThread.post(new Runnable() {
            @Override
            public void run() {
                // The neutral button's listener does nothing; the dialog closes itself when a
                // button is pressed.
                new AlertDialog.Builder(appContext).setTitle(alertBoxTitle)
                        .setMessage(alertBoxMessage).setNeutralButton(alertBoxButtonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create().show();
            }
        });
    }

    @Override
    public void openUri(String uri) {
        // If no installed app handles the parsed URI, startActivity throws
        // ActivityNotFoundException, and nothing here catches it.
        Uri myUri = Uri.parse(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, myUri);
        appContext.startActivity(intent);
    }

    @Override
    public void showShortToastDebug(CharSequence toastCharSequence) {
    }

    @Override
    public void shareVK(final String messageText) {
        showLongToast("подождите...");
        // The cast requires appContext to be an Activity; the player's text comes first, then the
        // shared suffix on its own line.
        Sharing.shareWithVK((Activity) appContext, messageText + "\n" + shareMessageText);
    }

    @Override
    public void shareFacebook(int lastClick, final String messageText) {
        // Unlike the other share methods this one shows no wait toast and passes lastClick through
        // to the helper unchanged.
        Sharing.shareWithFB((Activity) appContext, messageText + "\n" + shareMessageText, lastClick);
    }

    @Override
    public void shareTwitter(final String messageText) {
        showLongToast("подождите...");
        Sharing.shareWithTW((Activity) appContext, messageText + "\n" + shareMessageText);
    }

    /**
     * Re-encodes the screenshot saved by ScreenshotFactory as JPEG at quality 55 of 100 under the
     * same path, shrinking the file before it is shared.
     */
    private void reducePicQuality() {
        Bitmap bmpPic = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/PID/screenshot.png");
        // An unreadable screenshot is left as it is rather than truncated.
        if (bmpPic == null) return;

        // try-with-resources closes the stream even when compress fails; every exception is only
        // printed, so the caller goes on sharing whatever is now on disk.
        try (FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory().toString() + "/PID/screenshot.png")) {
            bmpPic.compress(Bitmap.CompressFormat.JPEG, 55, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void shareYoutube() {
        ((MainActivity) appContext).lastClick = 666;
        // recordVideo returns null when no storage path could be made; the wait toast is shown
        // only after the capture intent has been launched.
        Uri uri = recordVideo((Activity) appContext);
        if (uri != null) {
            showLongToast("подождите...");
        }
    }

    @Override
    public void shareInstagram(String messageText) {
        showLongToast("подождите...");
        // Order matters: the screenshot must be written before it is recompressed, and
        // recompressed before the share helper picks it up.
        ScreenshotFactory.saveScreenshot();

        reducePicQuality();

        Sharing.shareWithInstagram((Activity) appContext, messageText + "\n" + shareMessageText);
    }

    private Uri generatePhotoUri() {
        Uri photoUri = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File photoDirectory = new File(Environment.getExternalStorageDirectory(), "pid");
            if (photoDirectory.exists() || photoDirectory.mkdirs()) {
                String photoName = String.valueOf(System.currentTimeMillis());
                File photo = new File(photoDirectory.getPath() + File.separator + photoName + ".jpg");
                photoUri = Uri.fromFile(photo);
            }
        }
        return photoUri;
    }

    @Override
    public void openCamera() {
        // Starts the camera with no output extra and without a request code, so no result or file
        // path comes back to this class.
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        appContext.startActivity(cameraIntent);
    }

    @Override
    public void simpleTextShare(String message) {
        Sharing.simpleTextShare((Activity) appContext, message);
    }

    @Override
    public boolean isVKsupport() {
        // Support is judged by whether the helper finds a package name; null means none was found.
        return Sharing.getVKpackageName((Activity) appContext) != null;
    }

    @Override
    public boolean isFBsupport() {
        return Sharing.isHaveFB((Activity) appContext);
    }

    @Override
    public boolean isTWsupport() {
        return Sharing.isHaveTW((Activity) appContext);
    }

    @Override
    public boolean isINSTsupport() {
        return Sharing.isHaveINST((Activity) appContext);
    }

    @Override
    public boolean isYTsupport() {
        return Sharing.isHaveYT((Activity) appContext);
    }

    @Override
    public void showOrLoadAd() {
    }

    @Override
    public void showAd() {
    }

    @Override
    public void loadAd() {
    }

    /**
     * Builds a .avi path in the pid folder of external storage and stores it in
     * MainActivity.recordedVideoPath as a side effect; returns null, leaving that field untouched,
     * when storage is not mounted or the folder cannot be created.
     */
    private Uri generateVideoUri() {
        Uri videoUri = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File videoDirectory = new File(Environment.getExternalStorageDirectory(), "pid");
            if (videoDirectory.exists() || videoDirectory.mkdirs()) {
                // The name is the current millisecond count, so two calls within the same
                // millisecond get the same file name.
                String videoName = String.valueOf(System.currentTimeMillis());
                String recordedVideoPath = videoDirectory.getPath() + File.separator
                        + videoName + ".avi";
                ((MainActivity) appContext).recordedVideoPath = recordedVideoPath;
                File video = new File(recordedVideoPath);
                videoUri = Uri.fromFile(video);
            }
        }
        return videoUri;
    }

    /**
     * Returns the output URI, or null after showing the storage toast when generateVideoUri fails;
     * only a non-null URI launches the capture.
     */
    public Uri recordVideo(Activity activity) {
        Uri uri = generateVideoUri();
        if (uri == null) {
            showLongToast("SD card not available");
        } else {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Started with startActivity, not startActivityForResult, so no result comes back
            // here; the output location is kept in MainActivity.recordedVideoPath by
            // generateVideoUri instead.
            activity.startActivity(intent);
        }

        return uri;
    }

    @Override
    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // True exactly when the system reports an active network at all; its connected state is
        // not read.
        return ni != null;
    }

    @Override
    public void showChartBoost() {
        final Runnable uiTask = new Runnable() {
            @Override
            public void run() {
            }
        };

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The ten-second wait runs on a new thread so the caller is not blocked; if
                    // the sleep is interrupted the exception is printed and uiTask is not run.
                    TimeUnit.SECONDS.sleep(10);
                    ((Activity) appContext).runOnUiThread(uiTask);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        t.start();
    }

    @Override
    public void showMoreApps() {
    }

    @Override
    public void sendAnalytics(String TAG, String eventName) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(appContext);

        // A new tracker is created on every call from Const.googleAnalyticsID[1]; the TAG
        // parameter, which shadows the class field, becomes the screen name.
        Tracker tracker = analytics.newTracker(Const.googleAnalyticsID[1]);
        tracker.setScreenName(TAG);
        // Category and action are fixed, so events differ only by their label, eventName.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("click")
                .setLabel(eventName)
                .build());

    }

    @Override
    public void showVideoAd() {

    }

    @Override
    public void cacheVideoAd() {

    }

    @Override
    public boolean hasVideoAd() {
        return false;
    }

    @Override
    public void showUnityAd() {
    }

    @Override
    public void setDelegate() {

    }

    @Override
    public void showMessageBox(String message, boolean exit) {
        // The helper gets the LanguagesManager singleton; with exit true the app is finished and
        // the process ended after the player presses OK.
        DialogHelper dialogHelper = new DialogHelper(this, (MainActivity) appContext, LanguagesManager.getInstance());
        dialogHelper.showMessageBox(appContext, message, exit);
    }

    @Override
    public void showPrompt(final AbstractGameScreen screen, final LanguagesManager lang, final String hint, final String title) {

        final Runnable uiTask = new Runnable() {
            @Override
            public void run() {
                // Shows a one-line text prompt; the result reaches the screen only through the
                // static Tools.promptText and the getFromPrompt callback.
                AlertDialog.Builder builder = new AlertDialog.Builder(appContext);

                final EditText input = new EditText(appContext);

                input.setHint(hint);

                builder.setView(input);
                // Not cancelable, so back and outside taps do nothing and the player must press
                // one of the two buttons.
                builder.setCancelable(false);

                builder.setTitle(title);

                builder.setInverseBackgroundForced(true);
                builder.setNegativeButton(lang.getStr("Cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel leaves Tools.promptText null and never calls
                        // screen.getFromPrompt.
                        Tools.promptText = null;
                        dialog.dismiss();
                    }
                });

                builder.setPositiveButton(lang.getStr("Add"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getFromPrompt takes no arguments, so the text is handed over through
                        // Tools.promptText, which has to be set before the call.
                        Tools.promptText = input.getText().toString();

                        screen.getFromPrompt();
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        };

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                ((Activity) appContext).runOnUiThread(uiTask);
            }
        });

        // run() is called directly, so no new thread starts: the caller's thread posts uiTask and
        // the dialog appears later on the UI thread.
        t.run();
    }

    @Override
    public void setupInApps() {

    }

    @Override
    public boolean makePurchase(String sku) {
        return true;
    }

    @Override
    public void checkPurchase(ArrayList<String> skuList) {

    }

    @Override
    public void showBanner(boolean enable) {

    }

    @Override
    public int getScreenHeight() {
        int heightInPixelsInt = 0;

        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int widthInPixelsInt;
        // включить, если доступны новые методы
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // From API 13 on, getSize fills a Point with the display size in pixels; only its y
            // value is returned here.
            android.graphics.Point size = new android.graphics.Point();
            display.getSize(size);
            widthInPixelsInt = size.x;
            heightInPixelsInt = size.y;
        }
        // а это — если не доступны (например, 3.0)
        else {
            heightInPixelsInt = display.getHeight();  // устаревший метод
        }

        return heightInPixelsInt;
    }

    @Override
    public int getScreenWidth() {
        // Same branches as getScreenHeight, but returns the x size, or getWidth on older versions.
        int widthInPixelsInt = 0;

        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int heightInPixelsInt;
        // включить, если доступны новые методы
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            android.graphics.Point size = new android.graphics.Point();
            display.getSize(size);
            widthInPixelsInt = size.x;
            heightInPixelsInt = size.y;
        }
        // а это — если не доступны (например, 3.0)
        else {
            widthInPixelsInt = display.getWidth();  // устаревший метод
        }

        return widthInPixelsInt;
    }

    @Override
    public float getScreenDensity() {
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();

        // Scale from dp to pixels; for example 2.0 means one dp covers two pixels.
        return metrics.density;
    }

    @Override
    public boolean getSex() {
        boolean allowFemale = false;

        return allowFemale;
    }

    @Override
    public String getDeviceLocale() {
        // Only the ISO language code of the default locale, such as "en", with no country part.
        return Locale.getDefault().getLanguage();
    }

    @Override
    public void showAppodealInterstitial() {

    }

    @Override
    public boolean showRewardedAd() {
        // Passes on Appodeal's own result for whether the rewarded video could be shown.
        return Appodeal.show((Activity) appContext, Appodeal.REWARDED_VIDEO);
    }

    @Override
    public boolean isVideoAdLoaded() {
        return Appodeal.isLoaded(Appodeal.REWARDED_VIDEO);
    }

    @Override
    public void openExitDialog(final LanguagesManager lang) {

        // The dialog chain started here keeps references to this resolver and the activity for its
        // follow-up dialogs.
        DialogHelper dialogHelper = new DialogHelper(this, (MainActivity) appContext, lang);
        dialogHelper.showExitDialog();
    }

    @Override
    public void openGreetingDialog(final LanguagesManager lang, String text) {
        DialogHelper dialogHelper = new DialogHelper(this, (MainActivity) appContext, lang);
        dialogHelper.showGreetingDialog(text);
    }

    private void openExitDialogMandatory(final LanguagesManager lang) {
        DialogHelper dialogHelper = new DialogHelper(this, (MainActivity) appContext, lang);
        MainActivity activity = (MainActivity) appContext;
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        boolean alreadyClicked = false;
        if (!alreadyClicked) {
            Random r = new Random();

            if (r.nextBoolean()) {
            } else {
            }
        }
    }

    @Override
    public void checkAdStatus() {

    }

    @Override
    public void hideAds() {
        MainActivity activity = (MainActivity) appContext;
        // apply() writes the flag asynchronously; isAdsDisabled reads the same "adDisabled" key
        // from the same private preferences.
        activity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean("adDisabled", true).apply();
    }

    @Override
    public boolean isAdsDisabled() {

        MainActivity activity = (MainActivity) appContext;
        // Defaults to false, so ads count as enabled until hideAds has run once.
        return activity.getPreferences(Context.MODE_PRIVATE).getBoolean("adDisabled", false);
    }

    @Override
    public int getBannerHeight() {
        int bannerHeight;
        // Uses the stored screen height, not the live display: 1080 gives 90, while exactly 720 is
        // not above the limit and gives 50.
        if (Const.HEIGHT_IN_PIXELS > 720) {
            bannerHeight = 90;
        } else {
            bannerHeight = 50;
        }
        return bannerHeight;
    }

    @Override
    public void addVideoAdObserver(AbstractGameScreen screen) {
        // Registers the screen only while the observable has no observers, so at most one
        // GameScreen or ListScreen is held; later screens are ignored until removeVideoAdObservers
        // clears it.
        MainActivity.VideoAdObservable observable = ((MainActivity) appContext).videoAdObservable;
        if (screen instanceof GameScreen && observable.countObservers() == 0) {
            observable.addObserver((GameScreen) screen);
        }
        if (screen instanceof ListScreen && observable.countObservers() == 0) {
            observable.addObserver((ListScreen) screen);
        }
    }

    @Override
    public void removeVideoAdObservers() {
        MainActivity.VideoAdObservable observable = ((MainActivity) appContext).videoAdObservable;
        // Clearing every observer is what lets addVideoAdObserver register the next screen.
        observable.deleteObservers();
    }

    @Override
    public void showRateOrFollowDialog() {
        DialogHelper dialogHelper = new DialogHelper(this, (MainActivity) appContext, LanguagesManager.getInstance());
        dialogHelper.showRateOrFollowDialog();
    }

    @Override
    public void exitApp() {
        ((MainActivity) appContext).finish();
        // Ends the process right after finish, so nothing else runs once the activity has been
        // asked to close.
        System.exit(0);
    }

    @Override
    public void appodealShowVideoAd() {

    }

    @Override
    public void appodealShowInterstitial() {
        Appodeal.show((Activity) appContext, Appodeal.INTERSTITIAL);
    }

    @Override
    public boolean appodealInterstitialIsLoaded() {
        return Appodeal.isLoaded(Appodeal.INTERSTITIAL);
    }

    @Override
    public void initAppodeal(boolean needAge18Keys) {
        final MainActivity activity = (MainActivity) appContext;
        // The rewarded-video callback reports finished to the activity's observable, which holds
        // at most the one screen registered through addVideoAdObserver.
        Appodeal.setRewardedVideoCallbacks(new Runnable() {
            @Override
            public void run() {
                activity.videoAdObservable.videoAdEvent(Ads.VideoAdCallback.finished);
            }
        });
    }
}
