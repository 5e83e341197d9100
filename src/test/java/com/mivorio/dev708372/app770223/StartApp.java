/*
 * Runs the photo screen once under Robolectric as a manual tool, not a check: it prints the title,
 * position and caption of the shown page and saves a PNG of the whole window. The index comes from
 * a system property. It waits for the photo first so the image is in the picture.
 */
package com.mivorio.dev708372.app770223;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as Android would and shows its screen: mvn test -Dtest=StartApp [-Dindex_position=N] */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
  {
    @Test
    public void start() throws Exception
      {
        // Integer.getInteger reads the -Dindex_position system property; without it, -1 opens the
        // first photo.
        Gallery137937_Content activity = PhotoScreenTest.open(Integer.getInteger("index_position", -1)).get();
        View page = PhotoScreenTest.currentPage(activity);
        // Called only to wait for Glide; the drawable it returns is not used.
        PhotoScreenTest.photo(page);
        // The position prints one-based, e.g. current item 1 of 3 reads "Photo 2 of 3".
        System.out.println("Screen: " + activity.getTitle() + "\nPhoto " + (activity.pager.getCurrentItem() + 1)
          + " of " + activity.pager.getAdapter().getCount() + ": " + PhotoScreenTest.text(page, R.id.title)
          + "\nCaption: " + PhotoScreenTest.text(page, R.id.caption));
        View screen = activity.getWindow().getDecorView();
        // Sized from the decor view, which setup() has already measured and laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, which is the project root
        // under Maven.
        try (FileOutputStream out = new FileOutputStream("target/screen.png"))
          {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
          }
        System.out.println("Saved target/screen.png");
      }
  }
