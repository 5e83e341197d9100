/*
 * Clears the layout, then shows one grey banner naming the slot, at least 50dp tall.
 */
package com.mivorio.dev708372.app770223;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad network, which is not part of this project: it puts one plain placeholder
 * banner in the slot and fetches nothing.
 */
public final class BannerAds
  {
    private BannerAds()
      {
      }

    public static void show(Activity activity, LinearLayout layout, AdConfig.Slot slot)
      {
        TextView banner = new TextView(activity);
        banner.setText("Ad: " + slot);
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setTextColor(Color.BLACK);
        banner.setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
        layout.removeAllViews();
        layout.addView(banner);
      }
  }
