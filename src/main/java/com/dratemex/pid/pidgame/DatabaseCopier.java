/*
 * Picks the game's database locale, points Const.DATABASE_NAME at the matching local file and, the
 * first time, fills that file from a bundled internal asset. Locales in Const.someSNG map to "ru",
 * unsupported ones to "en", and supported ones are kept, with the choice saved through
 * GamePreferences. The copy streams the asset in 1024-byte chunks through Xor.xorWithKey; on an
 * IOException it deletes the partial file, reports through the ActionResolver and returns false.
 */
package com.dratemex.pid.pidgame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.StreamUtils;
import com.dratemex.pid.util.Const;
import com.dratemex.pid.util.GamePreferences;
import com.dratemex.pid.core.Xor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class DatabaseCopier {
	public static final String TAG = DatabaseCopier.class.getName();


	public static void copyDatabase(String locale, ActionResolver actionResolver, boolean setAsCurrent) {
		// cut SNG locales to local "ru"
		if (Arrays.asList(Const.someSNG).contains(locale)) {
			GamePreferences.instance.setLocale("ru");
		} else if (!Arrays.asList(Const.supportedLocales).contains(locale)) {
			// set default English locale
			GamePreferences.instance.setLocale("en");
		} else {
			// use the supported locale as given
			GamePreferences.instance.setLocale(locale);
		}


		String dbPath = Gdx.files.getLocalStoragePath() + "pid_" + GamePreferences.instance.getLocale() + ".db";
		Const.DATABASE_NAME = dbPath;

		// An existing file is never replaced, so a changed asset is copied only once that file is
		// gone.
		if (!Gdx.files.absolute(dbPath).exists()) { // copy only if not there yet
			// copy database for current language
			if (copyDatabaseByValidLocale(GamePreferences.instance.getLocale(), actionResolver)) {
				if (setAsCurrent) {
				}
			}
		}
	}

	private static boolean copyDatabaseByValidLocale(String locale, ActionResolver actionResolver) {
		InputStream is = null;
		OutputStream os = null;
		try {
			//copy db to local storage
			FileHandle from = Gdx.files.internal("databases/" + "pid_" + locale);
			is = from.read();
			os = Gdx.files.local("pid_" + locale + ".db").write(false);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = is.read(buffer)) > 0) {
				// Only the first length bytes of the transformed buffer are written, so a short
				// final read leaves no stale bytes in the file.
				os.write(Xor.xorWithKey(buffer, "62711503"), 0, length);
			}
			os.flush();
			os.close();
			is.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// a part copy is removed, so the next launch copies again
			StreamUtils.closeQuietly(os);
			Gdx.files.local("pid_" + locale + ".db").delete();
			actionResolver.sendAnalytics(TAG, "error while copying database");
			actionResolver.showLongToast("Error while copying database. Lack of free memory space probably");
		} finally {
			StreamUtils.closeQuietly(is);
			StreamUtils.closeQuietly(os);
		}
		return false;
	}
	
}
