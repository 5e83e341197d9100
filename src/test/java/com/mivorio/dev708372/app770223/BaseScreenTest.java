/*
 * Drives the photo screen through the base class's onCreate, Up navigation and delayed ad load,
 * using Robolectric.
 */
package com.mivorio.dev708372.app770223;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest
  {
    @Test
    public void theDetailScreenRunsPinnedWithItsToolbarAndNoWindowColouring()
      {
        Gallery137937_Content activity = PhotoScreenTest.open(0).get();
        // Opaque black comes from the detail screen's own setup; the test expects no colorPrimary
        // window fill.
        assertEquals(0xFF000000, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Gallery", toolbar.getTitle().toString());
        assertNotNull(toolbar.getMenu().findItem(R.id.captions));
        // With no parent declared, the home-as-up display bit must be clear.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
      }

    @Test
    public void upIsOfferedWhenTheAppDeclaresAParentAndLeadsThere()
      {
        ComponentName parent = new ComponentName(RuntimeEnvironment.getApplication(), "com.mivorio.dev708372.app770223.MainActivity");
        // Registering the class makes getActivityInfo succeed, so findParent returns this
        // component.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(parent);
        Gallery137937_Content activity = PhotoScreenTest.open(0).get();
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // The home item reaches onSupportNavigateUp, which starts the parent and finishes the
        // screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(parent, shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());
      }

    @Test
    public void theDelayedAdLoadRefreshesTheOneBanner()
      {
        Gallery137937_Content activity = PhotoScreenTest.open(0).get();
        ViewGroup slot = activity.findViewById(R.id.contentAdLayout);
        View first = slot.getChildAt(0);
        // Advances the clock by exactly the delay, which runs the posted Runnable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MivorioActivity.DELAYED_AD_LOAD_MILLIS));
        assertEquals(1, slot.getChildCount());
        // Still one child but a different view: the banner was replaced, not added beside the
        // first.
        assertNotSame(first, slot.getChildAt(0));
      }
  }
