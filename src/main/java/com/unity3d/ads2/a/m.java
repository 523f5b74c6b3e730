/*
 * Holds one static video player view, stored by a(v) and returned by a().
 */
package com.unity3d.ads2.a;

import com.unity3d.ads2.video.VideoPlayerView;

public class m {

	private static VideoPlayerView a = null;

	public static void a (VideoPlayerView v) {
		a = v;
	}

	public static VideoPlayerView  a () {
		return a;
	}

}
