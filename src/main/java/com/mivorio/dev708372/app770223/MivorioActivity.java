/*
 * Gives every screen one creation order: onCreate reads the subclass's hooks (detail style, window
 * colour, toolbar, parent classes) and calls its setContentView(). A main-looper Handler runs
 * onDelayedAdLoad() once, DELAYED_AD_LOAD_MILLIS after creation, unless onDestroy removes it
 * first. Up goes through ParentNavigator, which starts the first listed parent class that the
 * package manager knows and then closes this screen.
 */
package com.mivorio.dev708372.app770223;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. onCreate applies the detail style, calls the setContentView() hook,
 * colours the window, sets up the toolbar with Up when a parent is reachable, and schedules the
 * delayed ad load.
 */
public abstract class MivorioActivity extends AppCompatActivity
  {
    /** How long after creation onDelayedAdLoad() runs. */
    static final long DELAYED_AD_LOAD_MILLIS = 3000;

    /**
     * Built on the main looper, so onDelayedAdLoad() always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance because removeCallbacks in onDestroy only cancels the exact Runnable
     * that was posted.
     */
    private final Runnable delayedAdLoad = new Runnable()
      {
        @Override
        public void run()
          {
            onDelayedAdLoad();
          }
      };

    protected boolean isDetailActivity()
      {
        return false;
      }

    /** The style overlay for detail screens. */
    protected int getDetailOverridesResId()
      {
        return R.style.DetailOverrides_UnpinnedNoImage;
      }

    /** When true, the base paints the window in the theme's primary colour. */
    protected boolean getHandleCustomWindowColor()
      {
        return true;
      }

    protected boolean isToolbarEnabled()
      {
        return false;
      }

    protected boolean isParentReachable()
      {
        return false;
      }

    /** Class names of the screens that Up may lead to. */
    public String[] getParentClassNamesArray()
      {
        // An empty array makes findParent return null, so Up reports itself unhandled.
        return new String[0];
      }

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    /** Sets the screen's layout; called from onCreate. */
    protected abstract void setContentView();

    protected void setToolbarTitle(int resId)
      {
        setTitle(resId);
      }

    public void onDelayedAdLoad()
      {
      }

    @Override
    protected void onCreate(Bundle savedState)
      {
        if (isDetailActivity())
          {
            // Applied before super.onCreate and before any layout is inflated, so inflated views
            // see the overlay. force=true lets it replace values the theme already sets.
            getTheme().applyStyle(getDetailOverridesResId(), true);
          }
        super.onCreate(savedState);
        // Must come before the toolbar lookup below, which searches the layout set here.
        setContentView();
        if (getHandleCustomWindowColor())
          {
            // Reads colorPrimary from the current theme, detail overlay included. getColor returns
            // 0 (fully transparent) when the attribute is missing, and recycle releases the
            // TypedArray.
            TypedArray colors = obtainStyledAttributes(new int[]{R.attr.colorPrimary});
            getWindow().setBackgroundDrawable(new ColorDrawable(colors.getColor(0, 0)));
            colors.recycle();
          }
        if (isToolbarEnabled())
          {
            setSupportActionBar(findViewById(R.id.toolbar));
            // Only shows or hides the arrow; onSupportNavigateUp looks the parent up again when
            // pressed.
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
          }
        // Posted after setup, e.g. with 3000 ms the ad load runs three seconds after onCreate,
        // unless cancelled.
        handler.postDelayed(delayedAdLoad, DELAYED_AD_LOAD_MILLIS);
      }

    @Override
    protected void onDestroy()
      {
        // Drops a still-pending ad load so it never runs on a destroyed screen; once it has run,
        // this does nothing.
        handler.removeCallbacks(delayedAdLoad);
        super.onDestroy();
      }

    /** Up starts the reachable parent and closes this screen. */
    @Override
    public boolean onSupportNavigateUp()
      {
        ComponentName parent = ParentNavigator.findParent(this);
        if (parent == null)
          {
            // False tells AppCompat that Up was not handled, and the screen stays open.
            return false;
          }
        startActivity(new Intent().setComponent(parent));
        // Closing after the start means Back from the parent does not return here.
        finish();
        return true;
      }

    /** Finds which of a screen's parent classes this app declares. */
    public static class ParentNavigator
      {
        static ComponentName findParent(MivorioActivity activity)
          {
            // Names are tried in array order and the first declared one wins.
            for (String className : activity.getParentClassNamesArray())
              {
                ComponentName parent = new ComponentName(activity, className);
                try
                  {
                    // Used only as an existence check: it throws NameNotFoundException for an
                    // undeclared class, and its result is discarded.
                    activity.getPackageManager().getActivityInfo(parent, 0);
                    return parent;
                  }
                catch (PackageManager.NameNotFoundException e)
                  {
                    // not declared here; try the next
                  }
              }
            return null;
          }

        /** True when the app declares one of the activity's parents, whatever the caller's style. */
        public boolean isReachable(MivorioActivity activity, String style)
          {
            return findParent(activity) != null;
          }
      }
  }
