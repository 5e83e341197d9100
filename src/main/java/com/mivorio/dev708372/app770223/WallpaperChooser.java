/*
 * Checks, through the application's PackageManager, whether an Intent has a receiving activity, so
 * it works without a screen. isSupported and hasFallback ask this for the two actions, and
 * openFallback starts the picker.
 */
package com.mivorio.dev708372.app770223;

import android.app.Activity;
import android.content.Intent;

/**
 * The device's ways to set a wallpaper other than this app's own: apps that take a photo
 * (ACTION_ATTACH_DATA), and the system's wallpaper picker (ACTION_SET_WALLPAPER) as the fallback.
 */
public final class WallpaperChooser
  {
    private WallpaperChooser()
      {
      }

    /** True when some app takes a photo to set as wallpaper. */
    public static boolean isSupported()
      {
        return resolves(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
      }

    /** True when the device has a wallpaper picker to fall back on. */
    public static boolean hasFallback()
      {
        return resolves(new Intent(Intent.ACTION_SET_WALLPAPER));
      }

    public static void openFallback(Activity activity)
      {
        // Does not check first; startActivity throws ActivityNotFoundException when nothing
        // resolves, so check hasFallback() before calling.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
      }

    private static boolean resolves(Intent intent)
      {
        return intent.resolveActivity(DeviceSupport.appContext().getPackageManager()) != null;
      }
  }
