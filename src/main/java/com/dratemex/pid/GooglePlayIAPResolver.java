/*
 * Sets up in-app purchases for Google Play: the constructor adds element 1 of
 * Const.base64EncodedPublicKey as the GooglePlay store parameter, then initializes IAP with the
 * game's purchase observer.
 */
package com.dratemex.pid;

import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.dratemex.pid.pidgame.IAPPlatformResolver;
import com.dratemex.pid.pidgame.MyGdxGame;
import com.dratemex.pid.util.Const;

public class GooglePlayIAPResolver extends IAPPlatformResolver {
    static final int RC_REQUEST = 10001;

    public GooglePlayIAPResolver(MyGdxGame game) {
        PurchaseManagerConfig config = game.purchaseManagerConfig;
        config.addStoreParam("GooglePlay",
                Const.base64EncodedPublicKey[1]);
        initializeIAP(null, game.purchaseObserver, config);
    }
}
