/*
 * Stand-in for Google Play billing, which can't be had here. gdx-pay's PurchaseSystem finds it by
 * reflection (com.badlogic.gdx.pay.android.IAP.setup()) and gets a store that answers unpaid: a
 * purchase is cancelled and a restore finds nothing. Only a test's own call to grant(), after the
 * store is installed, changes that.
 */
package com.badlogic.gdx.pay.android;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IAP implements PurchaseManager {

    private final List<String> owned = new ArrayList<String>();

    private PurchaseObserver observer;

    public static void setup() {
        PurchaseSystem.setManager(new IAP());
    }

    /** For tests only: the installed store then sells and restores this product. */
    public static void grant(String identifier) {
        ((IAP) PurchaseSystem.getManager()).owned.add(identifier);
    }

    @Override
    public String storeName() {
        return "GooglePlay";
    }

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        owned.clear();
        observer.handleInstall();
    }

    @Override
    public boolean installed() {
        return observer != null;
    }

    @Override
    public void dispose() {
        observer = null;
    }

    @Override
    public void purchase(String identifier) {
        // No store is contacted: an identifier that was not granted always ends in
        // handlePurchaseCanceled, where Google Play would show its purchase flow.
        if (owned.contains(identifier)) {
            observer.handlePurchase(transaction(identifier));
        } else {
            observer.handlePurchaseCanceled();
        }
    }

    @Override
    public void purchaseRestore() {
        Transaction[] transactions = new Transaction[owned.size()];
        for (int i = 0; i < transactions.length; i++) {
            transactions[i] = transaction(owned.get(i));
        }
        observer.handleRestore(transactions);
    }

    @Override
    public Information getInformation(String identifier) {
        // Gives UNAVAILABLE for every identifier, where a real store reports price and title.
        return Information.UNAVAILABLE;
    }

    private Transaction transaction(String identifier) {
        Transaction transaction = new Transaction();
        transaction.setIdentifier(identifier);
        transaction.setStoreName(storeName());
        transaction.setPurchaseTime(new Date());
        return transaction;
    }
}
