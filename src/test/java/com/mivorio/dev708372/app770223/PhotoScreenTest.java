/*
 * Opens the photo screen for a given index and checks paging, photo loading, captions and
 * recreation. The static helpers are shared by the other tests: open builds a fresh activity,
 * currentPage and captionArea reach pages through the adapter, and photo waits for Glide. Most
 * steps idle the main looper because page changes, fades and image delivery are posted to it.
 */
package com.mivorio.dev708372.app770223;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PhotoScreenTest
  {
    /**
     * Also a fixture for BaseScreenTest, ShareTest, StartApp and WallpaperTest.
     */
    static ActivityController<Gallery137937_Content> open(int index)
      {
        // Each test has a new application; Glide's singleton would keep the last one's caches.
        ReflectionHelpers.setStaticField(Glide.class, "glide", null);
        // The extra names the starting page; -1 and a missing extra both give page 0, as checked
        // below.
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("index_position", index);
        // setup() carries the activity through create, start, resume and visible.
        ActivityController<Gallery137937_Content> controller =
          Robolectric.buildActivity(Gallery137937_Content.class, intent).setup();
        // idle() runs posted work without moving the clock, so the 3000 ms delayed ad load has not
        // run yet.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
      }

    static View currentPage(Gallery137937_Content activity)
      {
        // Looks the fragment up by the pager's current position; a page the adapter has released
        // would make get() return null.
        return activity.pagerAdapter.fragments.get(activity.pager.getCurrentItem()).get().getView();
      }

    static String text(View page, int id)
      {
        return ((TextView) page.findViewById(id)).getText().toString();
      }

    /**
     * Glide decodes on background threads, so this polls up to 100 times 50 ms (five seconds),
     * idling the main looper each round to deliver the result. It returns null if nothing arrived.
     */
    static Drawable photo(View page) throws InterruptedException
      {
        ImageView photo = page.findViewById(R.id.photo);
        for (int i = 0; i < 100 && photo.getDrawable() == null; i++)
          {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
          }
        return photo.getDrawable();
      }

    @Test
    public void opensOnTheGivenPhotoWithToolbarPagesAndBanner() throws Exception
      {
        // Index 2 is the third and last of three photos, the blue one.
        Gallery137937_Content activity = open(2).get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Gallery", toolbar.getTitle().toString());
        assertEquals(3, activity.pager.getAdapter().getCount());
        assertEquals(2, activity.pager.getCurrentItem());
        View page = currentPage(activity);
        assertEquals("Blue", text(page, R.id.title));
        assertEquals("A plain blue placeholder photo.", text(page, R.id.caption));
        // A GlideBitmapDrawable with an ARGB_8888 bitmap shows the asset was really decoded.
        Bitmap bitmap = ((GlideBitmapDrawable) photo(page)).getBitmap();
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        // Before the delay has passed there is already exactly one banner.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.contentAdLayout)).getChildCount());
      }

    @Test
    public void opensOnTheFirstPhotoWithoutOrWithMinusOneIndex()
      {
        assertEquals(0, open(-1).get().pager.getCurrentItem());
        assertEquals(0, Robolectric.setupActivity(Gallery137937_Content.class).pager.getCurrentItem());
      }

    static void moveTo(Gallery137937_Content activity, int index)
      {
        activity.pager.setCurrentItem(index);
        // A second of clock lets the page-change scroll finish and any new page be built.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      }

    static int captionArea(Gallery137937_Content activity, int index)
      {
        return activity.pagerAdapter.fragments.get(index).get().getView().findViewById(R.id.caption_area).getVisibility();
      }

    @Test
    public void pagingShowsEachPhotoWithItsTitleAndCaption() throws Exception
      {
        Gallery137937_Content activity = open(0).get();
        moveTo(activity, 1);

        View page = currentPage(activity);
        assertEquals("Green", text(page, R.id.title));
        assertEquals("A plain green placeholder photo.", text(page, R.id.caption));
        assertTrue(photo(page) instanceof GlideBitmapDrawable);
        // setCurrentItem is called directly, not through showPage, so nothing is pending.
        assertNull(activity.pager.pendingPageEvent);
      }

    @Test
    public void captionsToggleOnEveryHeldPageAndOnPagesCreatedLater()
      {
        Gallery137937_Content activity = open(0).get();
        shadowOf(activity).clickMenuItem(R.id.captions);
        // The off-screen page 1 is already GONE before idling, so it changed without a fade.
        assertEquals(View.GONE, captionArea(activity, 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The current page 0 fades, and only reaches GONE after the clock has run.
        assertEquals(View.GONE, captionArea(activity, 0));

        moveTo(activity, 2);
        // Page 2 was built after the toggle and still starts hidden, from the flag in its
        // arguments.
        assertEquals(View.GONE, captionArea(activity, 2));

        shadowOf(activity).clickMenuItem(R.id.captions);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, captionArea(activity, 2));
        // Alpha back at exactly 1 shows the fade-in ended through showCaptionArea.
        assertEquals(1f, activity.pagerAdapter.fragments.get(2).get().getView().findViewById(R.id.caption_area).getAlpha(), 0);
        assertEquals(View.VISIBLE, captionArea(activity, 1));
      }

    @Test
    public void hiddenCaptionsSurviveRecreation() throws Exception
      {
        ActivityController<Gallery137937_Content> controller = open(1);
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        // recreate() destroys the activity and builds a new one from saved state; its fragments
        // get no PhotoLoader.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Gallery137937_Content activity = controller.get();
        assertEquals(1, activity.pager.getCurrentItem());
        // Hidden captions come back from the fragments' arguments on both restored pages.
        assertEquals(View.GONE, captionArea(activity, 1));
        assertEquals(View.GONE, captionArea(activity, 0));
        // The photo still loads, through the loader each recreated page makes for itself.
        assertTrue(photo(currentPage(activity)) instanceof GlideBitmapDrawable);
        moveTo(activity, 2);
        assertEquals(View.GONE, captionArea(activity, 2));
      }
  }
