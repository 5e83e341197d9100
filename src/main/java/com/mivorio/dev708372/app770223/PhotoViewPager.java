/*
 * Extends ViewPager only to note which page a call asked for before switching to it.
 */
package com.mivorio.dev708372.app770223;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The photo screen's pager. */
public class PhotoViewPager extends ViewPager
  {
    /** The page that showPage last asked for, until the screen hears a page selected. */
    Integer pendingPageEvent;

    public PhotoViewPager(Context context, AttributeSet attrs)
      {
        super(context, attrs);
      }

    public void showPage(int index, boolean smoothScroll)
      {
        // Set before setCurrentItem, because ViewPager can notify page-selected listeners before
        // that call returns.
        pendingPageEvent = index;
        setCurrentItem(index, smoothScroll);
      }
  }
