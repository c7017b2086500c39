package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its method signatures,
 * and SDK 35 has none, so WallpaperManager cannot load without it. Nothing on SDK 35 calls it.
 */
public final class WallpaperDescription {
}
