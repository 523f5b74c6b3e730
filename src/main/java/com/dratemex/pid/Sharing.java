/*
 * Helpers for sharing text, images and video with social apps through ACTION_SEND intents. An app
 * counts as installed when it answers a generic send intent. share() builds the intent, merges the
 * Instagram image into the screenshot file when needed, attaches a file or MediaStore stream, and
 * then launches the first matching activity of the target package. Screenshot, overlay image and
 * composite all live in the PID folder on external storage.
 */
package com.dratemex.pid;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class Sharing {
    public static final String TAG = Sharing.class.getName();
    /**
     * Computed once when the class loads. It is the file Instagram sharing overwrites with the
     * composite, and the stream attached for every package except YouTube.
     */
    public static final String screenshotPath =
            Environment.getExternalStorageDirectory().toString() + "/PID/screenshot.png";

    public static boolean isHaveFB(Activity activity) {
        return isPackegeExist(activity, "com.facebook.katana");
    }

    public static boolean isHaveTW(Activity activity) {
        return isPackegeExist(activity, "com.twitter.android");
    }

    public static boolean isHaveINST(Activity activity) {
        return isPackegeExist(activity, "com.instagram.android");
    }

    public static boolean isHaveYT(Activity activity) {
        return isPackegeExist(activity, "com.google.android.youtube");
    }

    /**
     * Scans every installed application for an exact package match. isPackegeExist instead sees
     * only apps with an activity that accepts ACTION_SEND of any type.
     */
    public static boolean isPackageExisted(Activity activity, String targetPackage) {
        PackageManager pm = activity.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(targetPackage)) {
                return true;
            }
        }
        return false;
    }

    public static String getVKpackageName(Activity activity) {
        // Checks the listed packages in order and returns the first that can receive a send
        // intent, or null when none can.
        return isPackegeExist(activity, "com.vkontakte.android") ?
                "com.vkontakte.android" : isPackegeExist(activity, "com.perm.kate") ?
                "com.perm.kate" : isPackegeExist(activity, "com.perm.kate.pro") ?
                "com.perm.kate.pro" : isPackegeExist(activity, "com.perm.kate_new_2") ?
                "com.perm.kate_new_2" : isPackegeExist(activity, "com.perm.kate_new_3") ?
                "com.perm.kate_new_3" : isPackegeExist(activity, "com.perm.kate_new_6") ?
                "com.perm.kate_new_6" : null;
    }

    private static boolean isPackegeExist(Activity activity, String packegeName) {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("*/*");
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(shareIntent, 0);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            if (packegeName.equals(resolveInfo.activityInfo.packageName))
                return true;
        }
        return false;
    }

    public static void saveBitmapTo(Bitmap bmp, String filename) {
        FileOutputStream out = null;
        try {
            // Errors while opening or writing are only printed, so the caller cannot tell whether
            // the file was written; the catch around close absorbs any failure there as well.
            out = new FileOutputStream(filename);
            // PNG is lossless, so the quality value 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (Throwable ignore) {
            }
        }
    }

    public static void simpleTextShare(Activity activity, String text){
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, text);
        share.setType("text/plain");
        // No target is set, so the system picks a handler or asks the user; startActivity throws
        // ActivityNotFoundException if nothing accepts text/plain.
        activity.startActivity(share);
    }

    /**
     * share_type 1, 2 and 3 select text, image and video MIME types; any other value leaves the
     * type unset. If no activity of packageName matches, or packageName is null, nothing is
     * launched.
     */
    public static void share(Activity activity, String description,
                               String packageName, int share_type,
                               boolean needExtraStream) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (share_type == 1)
            shareIntent.setType("text/plain");
        else if (share_type == 2)
            shareIntent.setType("image/*");
        else if (share_type == 3)
            shareIntent.setType("video/*");

        // For Instagram, screenshot.png is the top image and add.jpg the bottom one. The composite
        // replaces the file at screenshotPath before that file is attached as the stream.
        if ("com.instagram.android".equals(packageName)) {
            Bitmap bitmapScreen, bitmapAdd, resultBitmap;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmapScreen = BitmapFactory.decodeFile(
                    Environment.getExternalStorageDirectory().toString() +
                            "/PID/screenshot.png", options);
            bitmapAdd = BitmapFactory.decodeFile(
                    Environment.getExternalStorageDirectory().toString() +
                            "/PID/add.jpg", options);
            resultBitmap = combineImages(activity, bitmapScreen,
                    bitmapAdd, screenshotPath);

            saveBitmapTo(resultBitmap, screenshotPath);
        }

        // YouTube gets a MediaStore content URI from insertRecordedVideo(); every other package
        // gets a file URI to screenshotPath.
        if (needExtraStream) {
            File scrshot = new File(screenshotPath);
            if (packageName.equals("com.google.android.youtube")) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, insertRecordedVideo(activity));
            } else
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(scrshot));
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, description);

        PackageManager pm = activity.getPackageManager();
        // Activities are matched against the intent's type and extras; the break means only the
        // first activity from packageName is launched.
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(shareIntent, 0);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            if (resolveInfo.activityInfo.packageName.equals(packageName)) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                ComponentName comp = new ComponentName(
                        activityInfo.applicationInfo.packageName,
                        activityInfo.name);
                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Starts the target in its own task, as required when it is launched from outside
                // that app's task.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                if (packageName.equals("com.google.android.youtube")) {
                }
                shareIntent.setComponent(comp);
                activity.startActivity(shareIntent);
                break;
            }
        }
    }

    public static void shareWithFB(Activity activity, String description, int share_type) {
        share(activity, description, "com.facebook.katana", share_type, false);
    }

    public static void shareWithTW(Activity activity, String description) {
        share(activity, description, "com.twitter.android", 1, false);
    }

    public static void shareWithInstagram(Activity activity, String description) {
        // Uses the image type with a stream, so share() first builds the composite for this
        // package.
        share(activity, description, "com.instagram.android", 2, true);
    }

    public static void shareWithVK(Activity activity, String description) {
        // If no listed client is found, the null package matches no activity and nothing is
        // launched.
        share(activity, description, getVKpackageName(activity), 1, false);
    }

    public static void shareWithYT(Activity activity, String description, Uri path) {
        share(activity, description, "com.google.android.youtube", 3, false);
    }


    /**
     * Registers the file at MainActivity.recordedVideoPath in the external video table and returns
     * the new content URI, or null if the insert fails. Passing an activity that is not a
     * MainActivity throws ClassCastException.
     */
    public static Uri insertRecordedVideo(Activity activity) {
        ContentValues content = new ContentValues(4);
        content.put(MediaStore.Video.VideoColumns.TITLE,
                "\u041f\u0440\u0430\u0432\u0434\u0430 \u0438\u043b\u0438 \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0435");
        // DATE_ADDED is in seconds, hence the division: 5000 ms becomes 5.
        content.put(MediaStore.Video.VideoColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        content.put(MediaStore.Video.Media.TAGS,
                "\u043f\u0440\u0430\u0432\u0434\u0430\u0438\u043b\u0438\u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0435");
        content.put(MediaStore.Video.Media.DESCRIPTION, " https://play.google.com/store/apps/details?id=com.dratemex.pid ");
        content.put(MediaStore.Video.Media.MIME_TYPE, "video/*");
        content.put(MediaStore.Video.Media.DATA, ((MainActivity)activity).recordedVideoPath);
        ContentResolver resolver = activity.getContentResolver();
        return resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, content);
    }

    /**
     * Builds a square canvas whose side is s's width, scales c to fill the top band and draws s
     * below it. Example: s of 1080×200 gives a 1080×1080 canvas, c scaled to 1080×880, and s drawn
     * at y=880.
     */
    public static Bitmap combineImages(Activity activity, Bitmap c, Bitmap s, final String path) {
        int width, height;
        width = s.getWidth();
        height = s.getWidth();
        // The target height is width minus s's height, so s must be narrower than it is tall for
        // this to be positive; createScaledBitmap rejects a height of zero or less.
        Bitmap bitmap = Bitmap.createScaledBitmap(c, width, height - s.getHeight(), false);
        Bitmap cs = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(cs);

        comboImage.drawBitmap(bitmap, 0f, 0f, null);
        comboImage.drawBitmap(s, 0f, bitmap.getHeight(), null);
        // Save this bitmap to a file.
        try (OutputStream os = new FileOutputStream(path)) {
            // The stream is closed by try-with-resources. A write failure is only logged, and the
            // bitmap is still returned.
            cs.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            Log.e("combineImages", "problem combining images", e);
        }
        return cs;
    }
}
