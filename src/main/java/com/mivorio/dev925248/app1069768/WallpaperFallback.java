/*
 * Asks the package manager, through the application context, whether any activity resolves a given
 * intent. openCustomSetter then starts the ACTION_SET_WALLPAPER activity.
 */
package com.mivorio.dev925248.app1069768;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * What the device offers for setting a wallpaper besides WallpaperManager.
 */
public final class WallpaperFallback {
    private WallpaperFallback() {
    }

    /**
     * True when some app takes ACTION_ATTACH_DATA for images.
     */
    public static boolean isChooserPreferred() {
        return takesIntent(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * True when some app takes ACTION_SET_WALLPAPER.
     */
    public static boolean hasCustomSetter() {
        return takesIntent(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * Call only after hasCustomSetter() returned true; with no handler, startActivity throws
     * ActivityNotFoundException.
     */
    public static void openCustomSetter(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean takesIntent(Intent intent) {
        PackageManager packageManager = MivorioApplication.getAppContext().getPackageManager();
        // With flags 0, matches are not limited to CATEGORY_DEFAULT activities, and a single match
        // is enough.
        return !packageManager.queryIntentActivities(intent, 0).isEmpty();
    }
}
