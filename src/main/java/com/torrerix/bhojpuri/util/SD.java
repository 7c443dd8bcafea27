/*
 * Static helpers used across the app: the base address of the content API and the image folders
 * built from it, a connectivity check, dp-to-pixel conversion, recursive deletion of the app's
 * cache directory, HTML parsing that picks the call matching the running Android version, and
 * hiding the soft keyboard.
 */
package com.torrerix.bhojpuri.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

public class SD {

    // the content API server (API/index.php?action=...), on this machine
    public static String common = "http://localhost:8080/bhojpuri/";
    /**
     * Copied from common when the class loads; assigning common later leaves these unchanged.
     */
    public static String common1 = common;
    public static String common2 = common;

    // where the API's images live
    public static final String hot1 = common + "images/singer/";
    public static final String image_url_hot = common + "images/hot/";
    public static final String image_url_hot1 = common + "images/hot/";
    public static final String image_url_actor = common + "images/actor/";
    public static final String image_url_wallpaper_big = common + "images/wallpaper/big/";
    public static final String image_url_wallpaper_small = common + "images/wallpaper/small/";
    public static final String image_wish_joke_hot = common + "images/share/";
    public static final String image_story = common + "images/story/";

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }

    public static int dpToPx(Context context, int dp) {
        // Rounded to the nearest pixel: at density 2.0, 8 dp gives 16 px, and at 1.5, 5 dp gives
        // 7.5, which rounds to 8.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void deleteCache(Context context) {
        // Removes the cache directory itself along with everything in it.
        deleteDir(context.getCacheDir());
    }

    private static void deleteDir(File dir) {
        // Children are removed first because File.delete fails on a non-empty directory; listFiles
        // returns null for a plain file, which ends the recursion.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        // The result is ignored, so an entry that cannot be removed is passed over without notice.
        dir.delete();
    }

    public static Spanned fromHtml(String html) {
        // From Android N the call with a mode flag is used; older versions have only the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // When no view has focus, nothing is done.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
