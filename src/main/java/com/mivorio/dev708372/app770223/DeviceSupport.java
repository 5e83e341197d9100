/*
 * Answers device questions with no screen's Context, through the Application that ActivityThread
 * reports. WallpaperChooser uses appContext() too.
 */
package com.mivorio.dev708372.app770223;

import android.app.ActivityThread;
import android.app.WallpaperManager;
import android.content.Context;

/** What the device offers, asked before any screen has a Context. */
public final class DeviceSupport
  {
    private DeviceSupport()
      {
      }

    /** The app's Context, which Android sets up before it creates any screen. */
    static Context appContext()
      {
        return ActivityThread.currentApplication();
      }

    public static boolean lacksWallpaperSupport()
      {
        // Negates isWallpaperSupported(), so true means the device cannot take wallpapers.
        return !WallpaperManager.getInstance(appContext()).isWallpaperSupported();
      }
  }
