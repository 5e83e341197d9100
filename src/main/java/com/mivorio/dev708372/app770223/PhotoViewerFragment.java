/*
 * Builds one photo page from its argument Bundle and keeps the caption flag there as well as on
 * screen. newInstance packs path, title, caption and flag, and passes a PhotoLoader by field.
 * onCreateView reads the Bundle, fills the texts, applies the flag and starts the photo load.
 * setCaptionVisible may come before or after the view exists: it always records the flag, and
 * touches the view only once captionArea is set.
 */
package com.mivorio.dev708372.app770223;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo screen: the photo, and a caption area with its title and caption. The
 * caption flag lives in the arguments, so a page that Android recreates keeps it.
 */
public class PhotoViewerFragment extends Fragment
  {
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";

    /**
     * Not in the arguments, so a page Android recreates has null here.
     */
    private PhotoLoader loader;
    /**
     * Null until onCreateView runs; setCaptionVisible relies on that.
     */
    private View captionArea;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
      boolean captionsVisible, PhotoLoader loader)
      {
        Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.loader = loader;
        return fragment;
      }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState)
      {
        Bundle args = getArguments();
        // attachToRoot is false because the pager adds the page itself.
        View page = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) page.findViewById(R.id.title)).setText(args.getString(TITLE));
        ((TextView) page.findViewById(R.id.caption)).setText(args.getString(CAPTION));
        captionArea = page.findViewById(R.id.caption_area);
        // Needs captionArea assigned first, since showCaptionArea uses it.
        showCaptionArea(args.getBoolean(CAPTIONS_VISIBLE));
        ImageView photo = page.findViewById(R.id.photo);
        if (loader == null)
          {
            // A page that Android recreated has no loader handed to it.
            loader = PhotoLoader.create(getActivity());
          }
        loader.load(args.getString(PATH), photo);
        // A long press on the photo then opens the activity's context menu.
        registerForContextMenu(photo);
        return page;
      }

    /** Shows or hides the caption area, fading it when animate is set. */
    public void setCaptionVisible(final boolean visible, boolean animate)
      {
        // Written before the null check, so a page not yet built reads the new value in
        // onCreateView.
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        if (captionArea == null)
          {
            return;
          }
        // Stops a running fade so its end action cannot undo this call.
        captionArea.animate().cancel();
        if (!animate)
          {
            showCaptionArea(visible);
            return;
          }
        // A hidden area fades in from alpha 0 instead of showing at full opacity first.
        if (captionArea.getVisibility() != View.VISIBLE)
          {
            captionArea.setAlpha(0f);
            captionArea.setVisibility(View.VISIBLE);
          }
        captionArea.animate().alpha(visible ? 1f : 0f).withEndAction(new Runnable()
          {
            @Override
            public void run()
              {
                // Settles the final state, e.g. hiding: alpha 1 → 0, then GONE with alpha back at
                // 1.
                showCaptionArea(visible);
              }
          });
      }

    private void showCaptionArea(boolean visible)
      {
        // Resetting alpha to 1 means a later show never starts from a leftover 0.
        captionArea.setAlpha(1f);
        captionArea.setVisibility(visible ? View.VISIBLE : View.GONE);
      }
  }
