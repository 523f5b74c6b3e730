/*
 * Sets up the game at start-up. It fixes a virtual screen size by orientation, registers two
 * in-app purchase entitlements, widens or heightens the virtual size to the device's pixel ratio,
 * and queues assets. On non-desktop platforms it copies the localized database, then records the
 * launch and picks the first screen. Every screen change goes through DirectedGame.setScreen with
 * a shared fade transition. purchaseObserver turns purchases and restores into a full-version
 * unlock, and turns install, restore and purchase errors into runtime exceptions.
 */
package com.dratemex.pid.pidgame;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.TimeUtils;
import com.dratemex.pid.screens.AgeScreen;
import com.dratemex.pid.screens.DialogScreen;
import com.dratemex.pid.screens.DirectedGame;
import com.dratemex.pid.screens.GameScreen;
import com.dratemex.pid.screens.transitions.ScreenTransition;
import com.dratemex.pid.screens.transitions.ScreenTransitionFade;
import com.dratemex.pid.util.Const;
import com.dratemex.pid.util.GamePreferences;
import com.dratemex.pid.util.Tools;

import java.util.Arrays;
import java.util.Date;

public class MyGdxGame extends DirectedGame {

	public static final String TAG = MyGdxGame.class.getName();

	private ActionResolver actionResolver;

    ScreenTransition transition = ScreenTransitionFade.init(0.15f);

	public MyGdxGame(ActionResolver actionResolver)
	{
		this.actionResolver = actionResolver;
	}

    public PurchaseManagerConfig purchaseManagerConfig = new PurchaseManagerConfig();

    /**
     * Landscape (isAlbum) gives 800x480, otherwise 480x800; the defaults are kept so
     * setAspectRatio can compare against them and then overwrite aspectRatio, WIDTH or HEIGHT.
     */
    private void setDimensions()
    {
        float dim1 = Tools.isAlbum()?800f:480f;
        float dim2 = Tools.isAlbum()?480f:800f;
        Const.aspectRatio = dim1/dim2;
        Const.WIDTH = dim1;
        Const.HEIGHT = dim2;
        Const.DEFAULT_WIDTH =dim1;
        Const.DEFAULT_HEIGHT =dim2;
    }
	
	@Override
	public void create() {

        // setDimensions must come before setAspectRatio, which reads the default sizes it sets.
        setDimensions();

        setIAP();

        setAspectRatio();

		Assets.queueLoading();
        String locale;
        // A locale saved in preferences wins over the device locale.
        if ( Gdx.app.getType() != Application.ApplicationType.Desktop) {
            if ( GamePreferences.instance.isLocaleExist() )
                locale = GamePreferences.instance.getLocale();
            else
                locale = actionResolver.getDeviceLocale();
            DatabaseCopier.copyDatabase(locale, actionResolver, true);
        }
		Tools.initBobbersIfRequire();

        GamePreferences.instance.saveAppLaunchTime();
        GamePreferences.instance.incLaunches();


		// A screen is chosen here only when Assets.update() returns true.
		if (Assets.update())
        {
            Assets.setMenuSkin();

            // First launch shows AgeScreen; a non-full version in landscape with more than 360
            // minutes since the stored last date shows the greeting dialog; all else goes to
            // GameScreen.
            if ( GamePreferences.instance.isFirstLaunch() )
                setScreen( new AgeScreen(this, actionResolver), transition );
            else if ( !GamePreferences.instance.isFullVersion() && Tools.isAlbum() && Tools.getMinutesBetween(new Date(TimeUtils.millis()), GamePreferences.instance.getLastDate()) > 360 )
            {
                setScreen( new DialogScreen(this, actionResolver, DialogScreen.DialogType.GreetingCongratulations), transition );
            }
            else
                setScreen( new GameScreen(this, actionResolver), transition );
        }
	}

    /**
     * True when the IP country code is in Const.countriesEU, or the lookup gives an empty code and
     * the locale is in that list, or the locale is "EN".
     */
    private boolean isEU(String locale)
    {
        String countryCode = Tools.getCountryCodeByIP();
        return ((Arrays.asList(Const.countriesEU).contains(countryCode)) ||
                ("".equals(countryCode) && Arrays.asList(Const.countriesEU).contains(locale))
                ) ||
                "EN".equals(locale);
    }

    private void setIAP() {
        purchaseManagerConfig.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(Const.fullSexID[1]));
        purchaseManagerConfig.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(Const.fullSexIDDiscount[1]));
    }

    /**
     * The wider branch keeps the default height and scales the width to the pixel ratio, e.g. 480
     * × 1920 / 1080 ≈ 853.3; the other keeps the default width and scales the height.
     */
    private void setAspectRatio() {
        Const.WIDTH_IN_PIXELS  = Gdx.graphics.getWidth();
        Const.HEIGHT_IN_PIXELS = Gdx.graphics.getHeight();
        Const.aspectRatio = Const.WIDTH_IN_PIXELS / Const.HEIGHT_IN_PIXELS;

        if ( Const.aspectRatio > Const.DEFAULT_WIDTH/Const.DEFAULT_HEIGHT )
        {
            Const.WIDTH = Const.DEFAULT_HEIGHT*Const.WIDTH_IN_PIXELS/Const.HEIGHT_IN_PIXELS;
        }
        else
        {
            Const.HEIGHT = Const.DEFAULT_WIDTH*Const.HEIGHT_IN_PIXELS/Const.WIDTH_IN_PIXELS;
        }
    }
	
	@Override
    public void render () {
        super.render();
	}


    public PurchaseObserver purchaseObserver = new PurchaseObserver() {
        @Override
        public void handleInstall() {
        }

        // Install, restore and purchase errors are logged or reported, then rethrown as
        // GdxRuntimeException.
        @Override
        public void handleInstallError(Throwable e) {
            Gdx.app.log("ERROR", "PurchaseObserver: handleInstallError!: " + e.getMessage());
            throw new GdxRuntimeException(e);
        }

        // Any restored transaction matching either full-version identifier unlocks; if both are
        // present the unlock runs twice.
        @Override
        public void handleRestore(final Transaction[] list) {
            for (int i = 0; i < list.length; i++) {
                if (list[i].getIdentifier().equals(Const.fullSexID[1]) || list[i].getIdentifier().equals(Const.fullSexIDDiscount[1])) {
                    setPurchaseAftermath();
                }
            }
        }

        @Override
        public void handleRestoreError(Throwable e) {
            actionResolver.sendAnalytics(TAG, "error while purchase restoring" );
            throw new GdxRuntimeException(e);
        }

        @Override
        public void handlePurchase(Transaction transaction) {
            setPurchaseAftermath();
        }

        @Override
        public void handlePurchaseError(Throwable e) {
            actionResolver.sendAnalytics(TAG, "error while purchasing" );
            throw new GdxRuntimeException(e);
        }

        @Override
        public void handlePurchaseCanceled() {
        }
    };

    /**
     * Marks the full version, reinitializes bobbers through Tools and hides ads.
     */
    private void setPurchaseAftermath() {
        GamePreferences.instance.setFullVersion(true);
        Tools.initBobbers();
        actionResolver.hideAds();
    }

    static IAPPlatformResolver m_platformResolver;

    public static IAPPlatformResolver getPlatformResolver() {
        return m_platformResolver;
    }

    public static void setPlatformResolver(IAPPlatformResolver platformResolver) {
        MyGdxGame.m_platformResolver = platformResolver;
    }
}
