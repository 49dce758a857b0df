/*
 * Stand-in, for the tests only, for a device part: Robolectric 4.18.1's wallpaper shadow names
 * android.app.wallpaper.WallpaperDescription, which Android has only from SDK 36, so on SDK 35
 * WallpaperManager fails to load without this empty class.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
