package com.mivorio.dev708372.app770223;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoScreenTest
  {
    static ActivityController<Gallery137937_Content> open(int index)
      {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (index != -1)
          {
            intent.putExtra("index_position", index);
          }
        ActivityController<Gallery137937_Content> controller =
          Robolectric.buildActivity(Gallery137937_Content.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
      }

    static View currentPage(Gallery137937_Content activity)
      {
        return activity.pagerAdapter.fragments.get(activity.pager.getCurrentItem()).get().getView();
      }

    static String text(View page, int id)
      {
        return ((TextView) page.findViewById(id)).getText().toString();
      }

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
        Gallery137937_Content activity = open(2).get();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Gallery", toolbar.getTitle().toString());
        assertEquals(3, activity.pager.getAdapter().getCount());
        assertEquals(2, activity.pager.getCurrentItem());
        View page = currentPage(activity);
        assertEquals("Blue", text(page, R.id.title));
        assertEquals("A plain blue placeholder photo.", text(page, R.id.caption));
        Bitmap bitmap = ((GlideBitmapDrawable) photo(page)).getBitmap();
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.contentAdLayout)).getChildCount());
      }

    @Test
    public void opensOnTheFirstPhotoWithoutOrWithMinusOneIndex()
      {
        assertEquals(0, open(-1).get().pager.getCurrentItem());
      }
  }
