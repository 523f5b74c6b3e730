/*
 * Forwards a click to onSafeClick only when more than two seconds have passed since the last
 * forwarded click.
 */
package com.mobvista.msdk.widget;

import android.view.View;

import java.util.Calendar;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime = 0L;

    public DebouncedClickListener() {
    }

    @Override
    public void onClick(View v) {
        long currentClickTime = Calendar.getInstance().getTimeInMillis();
        // Strictly greater: after an accepted click at 10000 ms, one at 12000 is dropped and one
        // at 12001 passes; dropped clicks leave lastClickTime unchanged.
        if (currentClickTime - this.lastClickTime > 2 * 1000) {
            this.lastClickTime = currentClickTime;
            this.onSafeClick();
        }

    }

    protected abstract void onSafeClick();
}
