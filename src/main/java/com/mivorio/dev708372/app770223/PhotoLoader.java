/*
 * Wraps one Glide RequestManager bound to an activity, so loads follow that screen's lifecycle.
 * load() turns an asset-relative path into an android_asset file URI and puts the result into the
 * view.
 */
package com.mivorio.dev708372.app770223;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/** Loads the pages' photos from the app's assets with Glide, for as long as the screen lives. */
public class PhotoLoader
  {
    private final RequestManager glide;

    private PhotoLoader(RequestManager glide)
      {
        this.glide = glide;
      }

    public static PhotoLoader create(FragmentActivity activity)
      {
        return new PhotoLoader(Glide.with(activity));
      }

    public void load(String assetPath, ImageView view)
      {
        glide.load(Uri.parse("file:///android_asset/" + assetPath)).into(view);
      }
  }
