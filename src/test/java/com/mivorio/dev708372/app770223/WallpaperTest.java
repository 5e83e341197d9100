/*
 * Checks the "set as wallpaper" flow on page 1's photo. The storage permission is asked for first,
 * with an optional rationale dialog. The photo is copied into the public Pictures directory and
 * registered with MediaStore, then offered through an ACTION_ATTACH_DATA chooser. Without a taker,
 * the wallpaper picker or WallpaperManager is used instead. Custom shadows make the wallpaper
 * write or the asset read fail, and the last tests check the photo's long-press menu and hiding
 * the action where wallpapers are unsupported.
 */
package com.mivorio.dev708372.app770223;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest
  {
    /**
     * The permission the flow asks for before it writes the copy.
     */
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    static File copy(String name)
      {
        // Where the test expects the copy to land: a fixed subfolder of the public Pictures
        // directory, with the file name passed in.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Alex Sample wallpaper/" + name);
      }

    static Application app()
      {
        return RuntimeEnvironment.getApplication();
      }

    static Gallery137937_Content openWithStorage()
      {
        // Granted before the screen opens, so the flow goes straight to copying.
        shadowOf(app()).grantPermissions(STORAGE);
        // Page 1 shows the green photo, whose asset ShareTest.GREEN names.
        return PhotoScreenTest.open(1).get();
      }

    static void wallpaper(Gallery137937_Content activity)
      {
        // Runs the toolbar action as a menu click; the long-press path is tested separately.
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
      }

    @Test
    public void wallpaperCopiesThePhotoAndOffersItsMediaStoreRowToSetAs() throws Exception
      {
        Gallery137937_Content activity = openWithStorage();
        wallpaper(activity);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Set as", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The first insert the shadow ContentResolver recorded is the copy's new MediaStore row.
        ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        // The DATA column carries the copy's absolute file path.
        assertEquals(copy("wallpaper.jpg").getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));
        // Row id 1 is the one the shadow resolver gave the first insert; the offered URI carries
        // it.
        assertEquals("content://media/external/images/media/1", attach.getData().toString());
        try (InputStream copied = new FileInputStream(copy("wallpaper.jpg")); InputStream asset = activity.getAssets().open(ShareTest.GREEN))
          {
            // The copy holds the asset's exact bytes.
            assertArrayEquals(asset.readAllBytes(), copied.readAllBytes());
          }

        // Again, with the copy's row known to MediaStore: a new file, and that row, not a new one.
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(MediaStore.Images.Media._ID));
        row.setResults(new Object[][]{{7}});
        // From now on a query on this resolver returns this one-row cursor with _ID 7.
        shadowOf(activity.getContentResolver()).setCursor(row);
        wallpaper(activity);
        // wallpaper.jpg is already taken, so the second copy gets a 1 added before the extension.
        assertTrue(copy("wallpaper.jpg").exists() && copy("wallpaper1.jpg").exists());
        attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://media/external/images/media/7", attach.getData().toString());
        // Still one insert: the row found by the query is reused, not duplicated.
        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        // The flow must close the cursor it got from the query.
        assertTrue(row.isClosed());
      }

    @Test
    public void withoutStorageItAsksAndGoesOnOnlyWhenGranted()
      {
        Gallery137937_Content activity = PhotoScreenTest.open(1).get();
        // No grant here, so the action asks for the permission instead of copying.
        wallpaper(activity);
        // Request code 2 is what onRequestPermissionsResult must be called back with below.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Empties the started-activity queue, so the next checks see only what the result handler
        // starts.
        shadowOf(activity).getNextStartedActivity();

        activity.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // A grant resumes the flow and starts the chooser.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
      }

    @Test
    public void aRationaleComesFirstWhereAndroidWantsOne()
      {
        // Makes shouldShowRequestPermissionRationale true, so the flow shows its explanation
        // dialog first.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Gallery137937_Content activity = PhotoScreenTest.open(1).get();
        wallpaper(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request),
          ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // While the dialog is up, no permission has been requested.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // The negative button drops the flow without asking.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        wallpaper(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
      }

    @Test
    public void withNoChooserTakerThePickerOrWallpaperManagerSetsIt()
      {
        // With checkActivities on, only registered activities resolve, so nothing takes
        // ACTION_ATTACH_DATA and no picker exists yet.
        shadowOf(app()).checkActivities(true);
        Gallery137937_Content activity = openWithStorage();
        wallpaper(activity);
        ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(app()));
        // With neither a taker nor a picker, the photo went through WallpaperManager onto the
        // system wallpaper.
        assertNotNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));
        // No toast until the system reports the change.
        assertEquals(0, ShadowToast.shownToastCount());
        app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two broadcasts but the test expects one toast: the app reacts to the first change only.
        app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());

        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER),
          ShadowResolveInfo.newResolveInfo("Picker", "com.example.picker", "com.example.picker.Picker"));
        wallpaper(activity);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
      }

    /** A device whose wallpaper can't be written. */
    @Implements(WallpaperManager.class)
    public static class FailingWallpaperManager extends ShadowWallpaperManager
      {
        /**
         * Keeps the stream setStream was handed, so the test can inspect it after the failure.
         */
        static InputStream given;

        @Implementation
        protected void setStream(InputStream data) throws IOException
          {
            given = data;
            // Every write fails, so the flow's error path runs.
            throw new IOException("not written");
          }
      }

    @Test
    @Config(shadows = FailingWallpaperManager.class)
    public void aWallpaperThatCantBeSetSaysSo()
      {
        shadowOf(app()).checkActivities(true);
        wallpaper(openWithStorage());
        // The failure is reported by toast.
        assertEquals("Could not set the wallpaper", ShadowToast.getTextOfLatestToast());
        // The test expects the stream to be unusable afterwards, so the flow must close it even
        // when setting fails.
        assertThrows(Exception.class, () -> FailingWallpaperManager.given.read());
      }

    /** A copy that fails once its file is made. */
    @Implements(AssetFileDescriptor.class)
    public static class FailingCopy
      {
        @Implementation
        protected FileInputStream createInputStream() throws IOException
          {
            // The copy's source stream reads from an empty temp file and fails on the first read,
            // so the failure comes after the destination file exists.
            return new FileInputStream(File.createTempFile("photo", null))
              {
                @Override
                public int read(byte[] buffer, int offset, int length) throws IOException
                  {
                    throw new IOException("read failed");
                  }
              };
          }
      }

    @Test
    @Config(shadows = FailingCopy.class)
    public void aCopyThatFailsIsNeitherKeptNorOffered()
      {
        Gallery137937_Content activity = openWithStorage();
        wallpaper(activity);
        // The partly written copy must be deleted.
        assertFalse(copy("wallpaper.jpg").exists());
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
        // Nothing is registered with MediaStore and no chooser starts.
        assertNull(shadowOf(activity).getNextStartedActivity());
      }

    static ShadowAlertDialog longPressPhoto(Gallery137937_Content activity)
      {
        // performLongClick returns true only if something handled the press, here the context menu
        // registered on the photo.
        assertTrue(PhotoScreenTest.currentPage(activity).findViewById(R.id.photo).performLongClick());
        // The context menu is a framework AlertDialog, not the support one the rationale uses.
        ShadowAlertDialog menu = shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("Photo", menu.getTitle().toString());
        return menu;
      }

    static String item(ShadowAlertDialog menu, int index)
      {
        // The context menu's adapter holds MenuItems, so each title is read from the item.
        return ((MenuItem) menu.getAdapter().getItem(index)).getTitle().toString();
      }

    @Test
    public void aLongPressOnThePhotoOffersWallpaperAndShare()
      {
        Gallery137937_Content activity = openWithStorage();
        ShadowAlertDialog menu = longPressPhoto(activity);
        assertEquals(2, menu.getAdapter().getCount());
        // Order matters: item 0 is the wallpaper action and item 1 is Share.
        assertEquals("Set as wallpaper", item(menu, 0));
        assertEquals("Share", item(menu, 1));

        // Item 0 runs the same flow as the toolbar action, ending in the ATTACH_DATA chooser.
        menu.clickOnItem(0);
        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        longPressPhoto(activity).clickOnItem(1);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Share from the menu offers the same provider URI as the toolbar action.
        assertEquals(ShareTest.PROVIDER + ShareTest.GREEN, send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
      }

    @Test
    public void withoutWallpaperSupportNeitherMenuOffersIt()
      {
        // Makes DeviceSupport.lacksWallpaperSupport() true before the screen builds its menus.
        shadowOf(WallpaperManager.getInstance(app())).setIsWallpaperSupported(false);
        Gallery137937_Content activity = openWithStorage();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The wallpaper item is removed from the toolbar, while the captions item remains.
        assertNull(toolbar.getMenu().findItem(R.id.set_as_wallpaper));
        assertNotNull(toolbar.getMenu().findItem(R.id.captions));
        ShadowAlertDialog menu = longPressPhoto(activity);
        // The long-press menu drops to Share alone.
        assertEquals(1, menu.getAdapter().getCount());
        assertEquals("Share", item(menu, 0));
      }
  }
