/*
 * Hands purchases to gdx-pay's static PurchaseSystem, which all instances share. initializeIAP()
 * must run first, because installIAP() passes on the observer and config it stored. The request
 * methods and dispose() then forward straight to PurchaseSystem.
 */
package com.dratemex.pid.pidgame;

import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;

/**
 * Purchases of a platform, through gdx-pay's PurchaseSystem.
 */
public abstract class IAPPlatformResolver {

	public static final String TAG = IAPPlatformResolver.class.getName();

	PurchaseObserver purchaseObserver;
	PurchaseManagerConfig config;

	/**
	 * A null manager lets PurchaseSystem find the platform's store itself.
	 */
	protected void initializeIAP(PurchaseManager manager, PurchaseObserver purchaseObserver, PurchaseManagerConfig config) {
		this.purchaseObserver = purchaseObserver;
		this.config = config;
		if (manager != null) {
			PurchaseSystem.setManager(manager);
		}
	}

	public void installIAP() {
		// Uses whatever initializeIAP() last stored; before that call, both fields are null.
		PurchaseSystem.install(purchaseObserver, config);
	}

	public void requestPurchase(String productId) {
		PurchaseSystem.purchase(productId);
	}

	public void requestPurchaseRestore() {
		PurchaseSystem.purchaseRestore();
	}

	public void dispose() {
		PurchaseSystem.dispose();
	}
}
