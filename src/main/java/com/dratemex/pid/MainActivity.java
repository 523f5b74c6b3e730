/*
 * Hosts the libGDX game as the Android activity. onCreate creates the action resolver, starts
 * Google Analytics, builds a full-screen layout holding the game view, and then installs the
 * Google Play purchase resolver, which reads the game's purchase config and so must come after
 * setGameAndAdView. onResume shares a recorded video to YouTube when lastClick is 666 and a path
 * is set, and onDestroy disposes the purchase resolver. VideoAdObservable passes video ad state to
 * observers through the shared Const.callbackType.
 */
package com.dratemex.pid;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.dratemex.pid.pidgame.DBHelper;
import com.dratemex.pid.pidgame.MyGdxGame;
import com.dratemex.pid.util.Ads;
import com.dratemex.pid.util.Const;
import com.dratemex.pid.util.GamePreferences;
import com.dratemex.pid.util.Tools;

import java.io.File;
import java.util.Observable;

public class MainActivity extends AndroidApplication {

    /**
     * Static so the tracker set in initGoogleAnalytics can be reached without an activity
     * reference; both stay null until onCreate runs.
     */
    public static GoogleAnalytics analytics;
    public static Tracker tracker;
    public static final String TAG = MainActivity.class.getName();
    private ActionResolverAndroid actionResolverAndroid;

    private MyGdxGame game;
    /**
     * Holds -1 until assigned; onResume acts only when this equals 666.
     */
    public int lastClick = -1;
    /**
     * onResume reads this and resets it to null, and Sharing.insertRecordedVideo reads it through
     * a cast.
     */
    public String recordedVideoPath = null;


    // Observable that reports video ad state changes. Note that
    // the Observer's update method may be called on a background thread. If you want
    // to update the UI, you have to use runOnUiThread.
    public VideoAdObservable videoAdObservable = new VideoAdObservable();

    public boolean bannerIsShown = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs after super.attachBaseContext so that classes in secondary dex
        // files can load before onCreate.
        MultiDex.install(this);
    }

    // Lets the game know when the video ad state changes.
    class VideoAdObservable extends Observable {
        // call when the video ad state changes
        public void videoAdEvent(Ads.VideoAdCallback callbackType) {
            // The type is stored first because update() gets no argument here, so observers must
            // read it from this shared static.
            Const.callbackType = callbackType;
            setChanged(); // remember that the object state has changed
            notifyObservers(); // notify all observers
        }
    }

    void initGoogleAnalytics() {
        analytics = GoogleAnalytics.getInstance(this);
        // The period is in seconds, so queued hits are sent every 30 minutes.
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker(Const.googleAnalyticsID[1]);
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionResolverAndroid = new ActionResolverAndroid(this);
        initGoogleAnalytics();


        setGameAndAdView();


        // Order matters: the resolver reads game.purchaseManagerConfig, so game must already
        // exist, and installIAP is called on the resolver just registered.
        MyGdxGame.setPlatformResolver(new GooglePlayIAPResolver(game));
        MyGdxGame.getPlatformResolver().installIAP();
    }

    private void setGameAndAdView() {
        RelativeLayout layout = new RelativeLayout(this);
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();

        // Must precede setContentView at the end of this method, because Android rejects window
        // features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);


        game = new MyGdxGame(actionResolverAndroid);
        View gameView = initializeForView(game, cfg);

        RelativeLayout.LayoutParams gameViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
        gameViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layout.addView(gameView, gameViewParams);

        if (!GamePreferences.instance.isFullVersion()) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        setContentView(layout);
    }

    public void showBannerIfNecessary() {
        if (actionResolverAndroid.isAdsDisabled()) {
        } else {
        }
        bannerIsShown = true;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The path is cleared after sharing, so a later resume does not share the same video
        // again.
        if (lastClick == 666) {
            if (recordedVideoPath != null) {
                File file = new File(recordedVideoPath);
                // The text is the Hashtag string, a newline, then element 1 of Const.urlAndroid.
                Sharing.shareWithYT(this, getString(R.string.Hashtag) + "\n" +
                        Const.urlAndroid[1], Uri.fromFile(file));
                recordedVideoPath = null;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void setActivePaidCategory(String sku) {
        // Maps the SKU to a category name, adds that category's database ID to the preferences,
        // saves, then disposes the helper opened here.
        String catName = Tools.getCategoryNameFromSKU(sku);
        GamePreferences prefs = GamePreferences.instance;
        DBHelper dbHelper = new DBHelper();
        int catID = dbHelper.getIDByCategoryName(catName);
        prefs.setInserted(catName);
        prefs.categories.add(catID);
        prefs.save();
        dbHelper.dispose();
    }


    @Override
    public void onDestroy() {

        super.onDestroy();
        // Releases the purchase resolver installed in onCreate.
        MyGdxGame.getPlatformResolver().dispose();
    }

}
