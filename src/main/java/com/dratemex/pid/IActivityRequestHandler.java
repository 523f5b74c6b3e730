/*
 * Declares one callback that asks the platform side to show or hide an ad.
 */
package com.dratemex.pid;

public interface IActivityRequestHandler {
    void showAdMob(boolean show);
}
