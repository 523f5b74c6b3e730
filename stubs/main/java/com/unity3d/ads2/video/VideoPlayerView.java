/*
 * Stand-in for the Unity ads video view, which no registry serves: an empty View.
 */
package com.unity3d.ads2.video;

import android.content.Context;
import android.view.View;

/**
 * Extends View rather than VideoView, as Unity Ads' class does, so nothing can play in it.
 */
public class VideoPlayerView extends View {
    public VideoPlayerView(Context context) {
        super(context);
    }
}
