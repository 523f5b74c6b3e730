/*
 * Reads the whole back buffer into an RGBA8888 Pixmap and writes it as a PNG under the external
 * storage root. It also makes sure the sibling add.jpg exists, copying the internal asset only
 * when the file is missing.
 */
package com.dratemex.pid.pidgame;

import android.os.Environment;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;

import java.nio.ByteBuffer;

/**
 * Saves the current frame as PID/screenshot.png on external storage, for the Instagram share, which
 * puts the promo strip PID/add.jpg beside it.
 */
public class ScreenshotFactory {

	public static final String TAG = ScreenshotFactory.class.getName();

	public static void saveScreenshot() {
		int w = Gdx.graphics.getBackBufferWidth();
		int h = Gdx.graphics.getBackBufferHeight();
		// the frame buffer is read bottom-up, so the rows are written back top-down
		byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, w, h, true);
		Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
		ByteBuffer buffer = pixmap.getPixels();
		buffer.clear();
		// getFrameBufferPixels gives four bytes per pixel, the same layout as RGBA8888, so the
		// bytes copy straight in; an 800 by 480 frame is 1,536,000 bytes. The clear() before the
		// copy puts the buffer's position back at 0.
		BufferUtils.copy(pixels, 0, buffer, pixels.length);
		// the path the share reads, on the external storage's root
		FileHandle file = Gdx.files.absolute(Environment.getExternalStorageDirectory() + "/PID/screenshot.png");
		PixmapIO.writePNG(file, pixmap);
		pixmap.dispose();
		FileHandle add = file.sibling("add.jpg");
		if (!add.exists()) {
			Gdx.files.internal("PID/add.jpg").copyTo(add);
		}
	}
}
