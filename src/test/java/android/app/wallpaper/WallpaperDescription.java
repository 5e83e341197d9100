package android.app.wallpaper;

/**
 * Empty placeholder for an Android 16 class that Robolectric 4.18.1's WallpaperManager shadow
 * names; SDK 35 lacks it, and without it WallpaperManager can't load under Robolectric.
 */
public final class WallpaperDescription
  {
  }
