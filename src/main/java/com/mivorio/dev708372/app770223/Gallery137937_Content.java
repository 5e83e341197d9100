/*
 * Shows a swipeable pager of photos bundled as assets, with one PhotoViewerFragment per page built
 * from three parallel string arrays holding file names, titles and captions. Both the options menu
 * and the context menu offer sharing and setting the current photo as wallpaper, and the options
 * menu also toggles captions. The caption flag lives in the activity, survives recreation through
 * the saved-state bundle, and is pushed into pages as they scroll in or when it is toggled.
 * Setting a wallpaper first secures write access to external storage, then copies the asset into
 * the public Pictures folder, resolves a media-store URI for the copy and hands that URI to a
 * chooser. A receiver registered in onCreate and removed in onDestroy shows a success toast only
 * when a direct WallpaperManager write has marked one as pending.
 */
package com.mivorio.dev708372.app770223;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery137937_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
  {
    int selectedIndex = -1;

    /**
     * When true, onCreate opens the page given by the "index_position" intent extra instead of
     * page 0.
     */
    private boolean useIntentPosition = true;
    /**
     * Evaluated once, when the activity is constructed; it hides the wallpaper menu items and
     * gates every branch of applyWallpaper.
     */
    private boolean wallpaperEnabled = !DeviceSupport.lacksWallpaperSupport();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set to true just before a direct WallpaperManager write, and cleared on IOException or after
     * the receiver shows its toast. Wallpaper changes made through the chooser or by other apps
     * therefore produce no toast.
     */
    private boolean wallpaperPending = false;

    /**
     * Caption state shared by all pages; onCreate overwrites this initial value from the saved
     * bundle, or from captionsEnabled on a fresh start.
     */
    private boolean captionsVisible = captionsEnabled;

    /**
     * Passed into every PhotoViewerFragment that getItem builds, so it must exist before the
     * adapter creates any page.
     */
    private PhotoLoader fragmentHelper = null;

    @Override
    protected boolean isDetailActivity()
      {
        return true;
      }
    @Override
    public String[] getParentClassNamesArray()
      {
        return getResources().getStringArray(R.array.activity_000_classes);
      }

    /**
     * Static, so a single navigator is shared by every instance of this activity.
     */
    private static MivorioActivity.ParentNavigator parentHelper = new MivorioActivity.ParentNavigator();

    @Override
    protected boolean isParentReachable()
      {
        return parentHelper.isReachable(this, "material");
      }

    @Override
    protected int getDetailOverridesResId()
      {
        // Swaps each unpinned detail style for its pinned counterpart, for example UnpinnedNoImage
        // becomes PinnedNoImage; any other style is returned unchanged.
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
          {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
          }
        else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
          {
            resId = R.style.DetailOverrides_PinnedNoImage;
          }
        return resId;
      }

    @Override
    protected boolean getHandleCustomWindowColor()
      {
        return false;
      }

    @Override
    protected boolean isToolbarEnabled()
      {
        return true;
      }

    @Override
    protected String getActivityTypeForAnalytics()
      {
        return "Photo";
      }

    @Override
    protected String getActivityTitleForAnalytics()
      {
        return getString(R.string.Gallery137937_activity_title);
      }

    @Override
    protected void setContentView() { setContentView(R.layout.photo_main); }

    @Override
    public void onCreate(final Bundle savedState)
      {
        super.onCreate(savedState);

        setToolbarTitle(R.string.Gallery137937_activity_title);

        if (savedState != null)
          {
            // Falls back to visible captions when the bundle lacks the key.
            captionsVisible = savedState.getBoolean("CaptionState", true);
          }
        else
          {
            captionsVisible = captionsEnabled;
          }

        // Created before the adapter because getItem hands it to each fragment it builds.
        fragmentHelper = PhotoLoader.create(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Listens for wallpaper changes for the whole life of the activity; onDestroy unregisters
        // it.
        registerReceiver(wallpaperReceiver, filter);

        // Instantiate a ViewPager and a PagerAdapter.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages; at a density of 2.0 this gives a 32
        // px margin.
        int margin =  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(margin);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (useIntentPosition)
          {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            int dataIndex = -1;
            if (extras != null)
              {
                dataIndex = extras.getInt("index_position", -1);
              }
            // -1 is the sentinel for a missing extra, and in that case the pager stays on its
            // first page.
            if (dataIndex != -1)
              {
                pager.showPage(dataIndex, false);
              }
          }

        // Places the banner in the content slot; onDelayedAdLoad repeats the same call.
        BannerAds.show(this, findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
      }

    @Override
    public void onDestroy()
      {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
      }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
      {
        switch (requestCode)
          {
            // Code 2 is the one setAsWallpaper uses. The wallpaper is applied to the current page
            // only when the first result is a grant; a denial returns silently, and any other code
            // goes to the superclass.
            case 2:
            {
              if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                  applyWallpaper(pager.getCurrentItem());
                }
              return;
            }
          }
          super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }

    /**
     * Returns a chooser around an ACTION_SEND intent for a JPEG whose stream extra points at the
     * photo's asset path through the app's file provider. It returns null when sharing is disabled
     * or when the index has no photo path.
     */
    private Intent createShareIntent(int index){
      Intent intent = null;
      if(shareEnabled){
          if (shareEnabled){
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            String photoPath = getPhotoPath(index);
            if (photoPath != ""){
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev708372.app770223.provider.FileAssetProvider/" + photoPath));
            }else{
                intent = null;
            }
          }
      }
      if (intent != null){
          return Intent.createChooser(intent, getString(R.string.share_using));
      }else{
          return null;
      }
    }

    /**
     * Maps a page index to an asset-relative path by prefixing the gallery folder to the file
     * name. An index outside the array, or an empty entry, yields the empty string, which callers
     * test before using the path.
     */
    private String getPhotoPath(int index){
        String[] files = getResources().getStringArray(R.array.Gallery137937_photo_files);
        if (index >= 0 && index < files.length){
            if(files[index] != ""){
                return "Gallery137937/gallery_770223_708372_137937" + "/" + files[index];
            }
        }
        return "";
    }

    /**
     * instantiateItem returns the fragment the fragment manager already holds for that page, or
     * builds one, and records it in the weak-reference map. Indexes outside 0..count-1 are
     * ignored, such as position+1 while scrolling on the last page.
     */
    private void applyCaptionState(int index, boolean visible, boolean animate){
        if (index >=0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index);
            if (fragment != null) {
                fragment.setCaptionVisible(visible, animate);
            }
        }
    }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){
      // While a swipe is in progress both the page being left and the one to its right are partly
      // on screen, so both get the current caption state without animation.
      applyCaptionState(position, captionsVisible, false);
      applyCaptionState(position + 1, captionsVisible, false);
    }

  @Override
  public final void onPageScrollStateChanged(int state){
    }

  @Override
  public final void onPageSelected(int position){
        pager.pendingPageEvent  = null;
        // A newly selected page gets the shared state even if it was created before the last
        // toggle.
        applyCaptionState(position, captionsVisible, false);
    }

    /**
     * Inflates the menu, removes the captions and wallpaper items when those features are off, and
     * adds a share item that always shows as an action with an icon.
     */
    public boolean onCreateOptionsMenu(Menu menu){
      MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.menu.photo_viewer_options_menu, menu);
      if(menu != null){
          if (!captionsEnabled){
              menu.removeItem(R.id.captions);
          }
          if(!wallpaperEnabled){
              menu.removeItem(R.id.set_as_wallpaper);
            }
        }
      if(shareEnabled){
          MenuItem shareOption = menu.add(0, R.id.share, 0, R.string.options_menu_share);
          if (shareOption != null){
              shareOption.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
              if (shareOption != null){
                  shareOption.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                  shareOption.setIcon(R.drawable.ic_share_black_24dp);
                }
            }

        }
      return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item){
      switch (item.getItemId()) {
          case R.id.captions:
              // Toggle the caption display of the current page's fragment
              captionsVisible = !captionsVisible;
              int currentIndex = pager.getCurrentItem();
              applyCaptionState(currentIndex, captionsVisible, true);
              // propagate the new display state of the captions area to the other pages still held by the adapter
              for (int i = 0; i < pagerAdapter.getCount(); i++){
                  Fragment fragment = null;
                  WeakReference<Fragment> wrf = pagerAdapter.fragments.get(i);
                  if (wrf != null){
                      fragment = wrf.get();
                  }
                  PhotoViewerFragment nextFragment = (PhotoViewerFragment) fragment;
                  if (i != currentIndex && nextFragment != null){
                      nextFragment.setCaptionVisible(captionsVisible, false);
                  }
              }
              return true;
          case R.id.set_as_wallpaper:
              // Starts the same permission-then-apply flow as the context menu's wallpaper item.
              setAsWallpaper();
              return true;
          case R.id.share:
            // Shares the photo on the page now showing.
            startActivity(createShareIntent(pager.getCurrentItem()));
            return true;
        }
      return super.onOptionsItemSelected(item);
    }

    /**
     * Every context menu item is added with item id 0, so onContextItemSelected tells the items
     * apart only by these group ids.
     */
    public static final int WALLPAPER_CONTEXT_MENU_GROUP_ID = 1;
    public static final int CAPTIONS_CONTEXT_MENU_GROUP_ID = 2;
    public static final int SHARE_CONTEXT_MENU_GROUP_ID = 3;

    // this routine is used by both the options menu handler and the context menu handler
    private void setAsWallpaper(){
        // Stored in a field so the dialog's click listener can pass the same code that
        // onRequestPermissionsResult checks.
        permissionRequestCode = 2;
        // Without the permission, the flow either shows a rationale dialog whose OK button
        // requests it or requests it directly; the answer arrives in onRequestPermissionsResult.
        // With the permission already granted, the wallpaper is applied at once.
        if (ContextCompat.checkSelfPermission(this,
          Manifest.permission.WRITE_EXTERNAL_STORAGE)
          != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
              Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener permissionResultHandler = new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    // Cancel also reaches this listener, and because it is not the positive button
                    // nothing is requested and no wallpaper is set.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                      // Request the permission
                      ActivityCompat.requestPermissions(Gallery137937_Content.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
                    }
                  }
                };

                new AlertDialog.Builder(this)
                  .setMessage(message)
                  .setPositiveButton(android.R.string.ok, permissionResultHandler)
                  .setNegativeButton(android.R.string.cancel, permissionResultHandler)
                  .create()
                  .show();
            } else {

                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                  2
                );
            }
        } else {
            // Permission has already been granted
            applyWallpaper(pager.getCurrentItem());
        }
    }

    public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
      super.onCreateContextMenu(menu, v, menuInfo);
      // Only wallpaper and share items are added, each only when its feature is enabled; no
      // captions item is ever created here.
      menu.setHeaderTitle(R.string.photo_context_menu_title);

      if (wallpaperEnabled){
        menu.add(WALLPAPER_CONTEXT_MENU_GROUP_ID, 0, 0, R.string.photo_context_menu_wallpaper);
        }
      if (shareEnabled){
          menu.add(SHARE_CONTEXT_MENU_GROUP_ID, 0, 0, R.string.photo_context_menu_share);
        }
    }

    public boolean onContextItemSelected(MenuItem item){
      boolean itemHandled = false;
      int dataIndex = pager.getCurrentItem();
      // The current item is checked against -1 before it is used as a photo index.
      if (dataIndex != -1){
          switch (item.getGroupId()){
              case WALLPAPER_CONTEXT_MENU_GROUP_ID:
                  if (wallpaperEnabled){
                      setAsWallpaper();
                    }
                  itemHandled = true;
                  break;
              // Treated as handled with no action, so it never falls through to the superclass.
              case CAPTIONS_CONTEXT_MENU_GROUP_ID:
                  itemHandled = true;
                  break;
              case SHARE_CONTEXT_MENU_GROUP_ID:
                  if (shareEnabled) {
                      Intent intent = createShareIntent(dataIndex);
                      if (intent != null){
                          startActivity(intent);
                      }
                    }
                  itemHandled = true;
                  break;
            }
        }
      // Groups not matched above, or a -1 index, fall back to the superclass.
      return itemHandled ? true : super.onContextItemSelected(item);
    }

    /**
     * Receives every wallpaper-changed broadcast from any source, but shows the success toast only
     * while a direct write is pending. It then clears the flag, so there is one toast per write.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
      {
        @Override
        public void onReceive(Context context, Intent intent){
            if (wallpaperPending){
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
              }
        }
      }

    /**
     * On platforms from Gingerbread onward, or where WallpaperChooser reports support, the photo
     * is copied to Pictures, matched to a media-store row and offered through an ATTACH_DATA
     * chooser. If no activity can take that chooser, a fallback opens when one exists, and
     * otherwise the asset is streamed straight into WallpaperManager. Older platforms without
     * support take the direct stream path.
     */
    private void applyWallpaper(int index){
        if (wallpaperEnabled){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperChooser.isSupported()){
                if (wallpaperEnabled){
                    String photoPath = getPhotoPath(index);
                    if(photoPath != ""){
                        Uri photoUri = copyPhotoToPictures(index, wallpaperEnabled);
                        File fPhotoUri = new File(photoUri.getPath());
                        String szRealPath = fPhotoUri.getAbsolutePath();
                        Uri newUri = null;
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                          new String[]{MediaStore.Images.Media._ID},
                          MediaStore.Images.Media.DATA + "=? ",
                          new String[]{szRealPath}, null);
                        // Reuses the media-store row when the scanner has already indexed the
                        // copy; otherwise a row is inserted for the file if it exists on disk.
                        if (cursor != null && cursor.moveToFirst())
                          {
                          int idColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                          newUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(idColumnIndex)));
                          }
                        else if (fPhotoUri.exists())
                          {
                          ContentValues values = new ContentValues();
                          values.put(MediaStore.Images.Media.DATA, szRealPath);
                          newUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                          }
                        // The cursor is closed whether or not a row was found.
                        if (cursor != null){
                            cursor.close();
                        }
                        if (newUri != null){
                            try{
                                Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                                wallpaperIntent.setDataAndType(newUri, "image/*");
                                wallpaperIntent.putExtra("mimeType","image/*");
                                // Grants the receiving app access to the media-store URI it is
                                // being handed.
                                wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                                // Launched as a new task.
                                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivityTitleForAnalytics();
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e){
                                // Reached only when no activity can handle the chooser.
                                if (WallpaperChooser.hasFallback()){
                                  WallpaperChooser.openFallback(this);
                                }else{
                                  // If no chooser is available, set the wallpaper directly through the wallpaper manager
                                  try {
                                      if(photoPath != ""){
                                          // Set before setStream so that the wallpaper-changed
                                          // broadcast it triggers produces the success toast.
                                          wallpaperPending = true;
                                          // try-with-resources closes the asset stream even when
                                          // setStream throws.
                                          try (InputStream is = getResources().getAssets().open(photoPath)){
                                              WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                              wallpaperManager.setStream(is);
                                          }
                                          getActivityTitleForAnalytics();
                                      }
                                  } catch (IOException er) {
                                      // A failed write clears the flag so a later unrelated change
                                      // shows no toast, and reports the failure instead.
                                      wallpaperPending = false;
                                      Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                  } catch (NullPointerException er){
                                      // ignored
                                  }
                                }
                              }
                          }
                      }
                  }
              }
            else{
                // Older platform without chooser support: writes the asset directly with
                // WallpaperManager.
                String photoPath = getPhotoPath(index);
                if(photoPath != ""){
                    try {
                        wallpaperPending = true;
                        try (InputStream is = getResources().getAssets().open(photoPath)){
                            WallpaperManager wm = WallpaperManager.getInstance(this);
                            wm.setStream(is);
                        }
                        getActivityTitleForAnalytics();
                      } catch (IOException e) {
                          wallpaperPending = false;
                          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                }
          }
      }
    }

    private Uri copyPhotoToPictures(int index, boolean IsWallpaper){
        Uri newUri = null;
        String photoPath = getPhotoPath(index);
        if (photoPath != ""){
            Uri uri = Uri.parse(photoPath);
            if (uri != null){
                String filename = uri.getLastPathSegment();
                String fileExtension = filename.substring(filename.lastIndexOf("."));
            if (IsWallpaper){
                if (filename == null || "".equals(filename))
                  {
                  filename = "wallpaper";
                  fileExtension = ".jpg";
                  }
                  else
                  {
                  fileExtension = filename.substring(filename.lastIndexOf("."));
                  filename = "wallpaper";
                  }
                }
                else
                {
                if (filename == null || "".equals(filename))
                  {
                  filename = "image";
                  fileExtension = ".jpg";
                  }
                }
            File imageDirectory;
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
              {
              // From Froyo onward the public Pictures directory comes from the platform API;
              // earlier versions build the same path by hand from the storage root.
              imageDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Alex Sample wallpaper");
              }
              else
              {
              imageDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Alex Sample wallpaper");
              }
            if (!imageDirectory.exists())
              {
              imageDirectory.mkdirs();
              }
            String dData = imageDirectory.getAbsolutePath();
            if (dData != null){
                // Picks the first name not already taken in the directory.
                dData = uniqueFilePath(dData, filename, fileExtension);
                }
            File fData = null;
            if (dData != null){
                newUri = Uri.parse(dData);
                if (newUri != null){
                    fData = new File(newUri.getPath());
                }
              }
            if (fData != null){
                try{
                    // Any IOException while opening or copying deletes the partial destination
                    // file, and the URI is still returned.
                    AssetFileDescriptor fsource = getResources().getAssets().openFd(photoPath);
                    copyStream(fsource, fData);
                    // Asks the media scanner to index the new file so it appears in the media
                    // store.
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri);
                    sendBroadcast(scanIntent);
                    }
                catch (IOException e){
                    e.printStackTrace();
                    fData.delete();
                    }
                }
            }
          }
        return newUri;
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1; both streams are closed in finally,
     * and IOExceptions are logged and rethrown.
     */
    private static void copyStream(AssetFileDescriptor fSource, File fDestination) throws IOException{
        InputStream in = null;
        OutputStream out = null;
        try{
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(fSource.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(fDestination));
            for(;;){
                int nread = in.read(buffer);
                if (nread == -1){
                    break;
                }
                out.write(buffer, 0, nread);
        }
        }catch (IOException e){
            e.printStackTrace();
            throw e;
        }finally{
            try{
            if (in != null){
                in.close();
                }
            if (out != null){
                out.close();
                }
        }catch (IOException e){
            e.printStackTrace();
            throw e;
            }
        }
    }

    private static String uniqueFilePath(String outputDirectory, String filename, String fileExtension){
      File destFile = new File(outputDirectory, filename + fileExtension);
      int ctr = 0;
      while (destFile.exists()){
        destFile = new File(outputDirectory, filename + ++ctr + fileExtension);
      }
      return "file://" + outputDirectory + File.separator + destFile.getName();
    }

    /**
     * FragmentStatePagerAdapter destroys off-screen fragments and keeps only their saved state.
     * This subclass also keeps weak references from position to the live fragment, so the activity
     * can update pages without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
      {
        /**
         * Keys stay after destroyItem; only the referent is cleared, so lookups of destroyed pages
         * give null.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm)
          {
            super(fm);
          }

        @Override
        public final int getCount(){
          // The page count is the length of the files array; the titles and captions arrays are
          // read at the same positions, so they must have at least as many entries.
          return getResources().getStringArray(R.array.Gallery137937_photo_files).length;
          }

        @Override
        public final Fragment getItem(int position){
            Fragment pvFragment = null;
            Resources resources = getResources();
            if (resources != null){
                String[] photos = resources.getStringArray(R.array.Gallery137937_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery137937_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery137937_photo_captions);
                if (photos != null && titles != null && captions != null){
                    // Each new page is built with the current caption flag, so pages created after
                    // a toggle already match it.
                    pvFragment = PhotoViewerFragment.newInstance(
                    "Gallery137937" + "/" + "gallery_770223_708372_137937" + "/" + photos[position],
                    titles[position],
                    captions[position],
                    captionsVisible,
                    fragmentHelper
                  );
                }
            }
            return pvFragment;
          }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object){
            super.destroyItem(container, position, object);
            // Clearing the reference after destruction keeps caption toggles from reaching a
            // destroyed fragment.
            WeakReference<Fragment> wrf = fragments.get(position);
            if (wrf != null){
                wrf.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position){
            // The superclass returns either the existing fragment for this position or a newly
            // built one; the old reference is cleared and replaced either way.
            Object newFragment = super.instantiateItem(container, position);
            if (newFragment != null){
                PhotoViewerFragment pvFragment = (PhotoViewerFragment)newFragment;
                WeakReference<Fragment> wrf = fragments.get(position);
                if (wrf != null){
                    wrf.clear();
                }
                fragments.put(position, new WeakReference<Fragment>(pvFragment));
            }
            return newFragment;
        }
    }

    /**
     * Both are assigned in onCreate and used by the menu, page and wallpaper handlers.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;

    @Override
    public void onSaveInstanceState(Bundle bundle){
        super.onSaveInstanceState(bundle);
        if (bundle!=null){
            // Saved under the key that onCreate and onRestoreInstanceState read back.
            bundle.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState){
        if (savedState != null){
            // Restores the caption flag before the superclass restores view state.
            captionsVisible =  savedState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedState);
    }

    private int permissionRequestCode;

    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    protected void onResume()
      {
        super.onResume();
      }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad(){
        super.onDelayedAdLoad();

        // Shows the banner again in the same content slot used in onCreate.
        BannerAds.show(this, findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
    }

  }
