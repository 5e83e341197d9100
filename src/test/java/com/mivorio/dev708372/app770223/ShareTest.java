/*
 * Follows the share action from the toolbar to the content URI it offers. Then, through the app's
 * own ContentResolver, it checks that FileAssetProvider types that URI and returns the asset's
 * exact bytes. A URI naming no asset must fail with FileNotFoundException.
 */
package com.mivorio.dev708372.app770223;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest
  {
    /**
     * The authority is the provider's fully qualified class name; the asset path follows the
     * slash.
     */
    static final String PROVIDER = "content://com.mivorio.dev708372.app770223.provider.FileAssetProvider/";
    /**
     * Asset path of page 1's photo.
     */
    static final String GREEN = "Gallery137937/gallery_770223_708372_137937/green.jpg";

    @Test
    public void shareOffersTheCurrentPhotoWhichTheProviderServes() throws Exception
      {
        Gallery137937_Content activity = PhotoScreenTest.open(1).get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.share).getIcon());
        // Runs the item as the toolbar would, without a view click.
        toolbar.getMenu().performIdentifierAction(R.id.share, 0);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is the provider base with the current photo's asset path appended.
        assertEquals(PROVIDER + GREEN, stream.toString());

        ContentResolver resolver = activity.getContentResolver();
        // Answered by FileAssetProvider.getType from the .jpg extension.
        assertEquals("image/jpeg", resolver.getType(stream));
        try (InputStream shared = resolver.openInputStream(stream); InputStream asset = activity.getAssets().open(GREEN))
          {
            // Byte-for-byte equality shows openAssetFile opened the same asset.
            assertArrayEquals(asset.readAllBytes(), shared.readAllBytes());
          }
      }

    @Test(expected = FileNotFoundException.class)
    public void aUriThatNamesNoAssetIsNotFound() throws Exception
      {
        // openFd fails on the missing asset and openAssetFile rethrows it as
        // FileNotFoundException.
        PhotoScreenTest.open(0).get().getContentResolver().openInputStream(Uri.parse(PROVIDER + "Gallery137937/none.jpg"));
      }
  }
