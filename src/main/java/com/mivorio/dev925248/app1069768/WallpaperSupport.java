/*
 * Decides whether wallpaper actions should be offered, using the application context's
 * WallpaperManager.
 */
package com.mivorio.dev925248.app1069768;

import android.app.WallpaperManager;
import android.os.Build;

public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    /**
     * True when the device's WallpaperManager says it takes no wallpaper. Before API 23 every
     * device does.
     */
    public static boolean isUnsupported() {
        // The version test short-circuits, so isWallpaperSupported, added in API 23, is never
        // called on older systems.
        return Build.VERSION.SDK_INT >= 23
                && !WallpaperManager.getInstance(MivorioApplication.getAppContext()).isWallpaperSupported();
    }
}
