/*
 * Shows the bundled gallery photos one per page, with each page a PhotoViewerFragment built from
 * three parallel string arrays of file names, titles and captions. The caption visibility flag is
 * shared across pages: scrolling, page selection and the captions menu item push it to live
 * fragments through refreshFragment and the adapter's weak-reference map, and it survives restarts
 * under the "CaptionState" key. Sharing copies the current asset into the app's files directory
 * and sends a provider URI through a chooser. Setting a wallpaper first passes a write-storage
 * permission check, then either streams the asset into WallpaperManager or saves it to Pictures
 * and offers it through an ACTION_ATTACH_DATA chooser. A receiver for wallpaper-changed broadcasts
 * shows a success toast only while wallpaperPending is set.
 */
package com.mivorio.dev925248.app1069768;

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

public class Photogallery_1577855927_ab5e76ac0b_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one instance serves every instance of this activity; only isParentReachable uses
     * it.
     */
    private static MivorioActivity.NavigationHelper helper = new MivorioActivity.NavigationHelper();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int selectedIndex = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" extra of the starting intent.
     */
    private boolean useIndexExtra = true;
    /**
     * Evaluated once per instance; it gates the wallpaper menu entries and both wallpaper paths.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream and cleared on IOException or by the
     * receiver after its toast, so the success toast appears only for wallpapers set from here.
     */
    private boolean wallpaperPending = false;
    /**
     * This start value is replaced in onCreate, either from the saved bundle (default true) or
     * again from captionsEnabled, and the captions menu item toggles it.
     */
    private boolean captionState = captionsEnabled;

    /**
     * Set to 2 before any request; onRequestPermissionsResult compares against the literal 2, so
     * the two values must match.
     */
    private int permissionRequestCode;
    /**
     * Obtained in onCreate and passed to every fragment that getItem creates.
     */
    private AppStore appState = null;

    // Copies the photo asset into the public Pictures folder and returns the new file's URI.
    private Uri saveToPictures(int index, boolean useWallpaperName) {
        // An empty path means the index is out of range or its entry is blank, and the method then
        // returns null without touching storage.
        String photoPath = getPhotoPath(index);
        File file = null;
        if (!"".equals(photoPath)) {
            Uri assetUri = Uri.parse(photoPath);
            if (assetUri != null) {
                String lastPathSegment = assetUri.getLastPathSegment();
                String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                // With the wallpaper name the base becomes "wallpaper" and the asset's extension
                // is kept, e.g. "sky.png" gives "wallpaper.png", or "wallpaper1.png" once
                // uniqueFileUri finds that name taken.
                if (useWallpaperName) {
                    if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                        extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        lastPathSegment = "wallpaper";
                    } else {
                        lastPathSegment = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    lastPathSegment = "image";
                    extension = ".jpg";
                }
                // Both branches point at the same fixed subfolder of Pictures; before FROYO the
                // path is built from the external storage root because the public-directory call
                // is unavailable there.
                File imageFolder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ?
                        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "IOS 13 Wallpaper") :
                        new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "IOS 13 Wallpaper");
                if (!imageFolder.exists()) {
                    imageFolder.mkdirs();
                }
                String absolutePath = imageFolder.getAbsolutePath();
                if (absolutePath != null) {
                    absolutePath = uniqueFileUri(absolutePath, lastPathSegment, extension);
                }
                Uri fileUri;
                if (absolutePath != null) {
                    fileUri = Uri.parse(absolutePath);
                    if (fileUri != null) {
                        file = new File(fileUri.getPath());
                    }
                } else {
                    fileUri = null;
                }
                // An IOException from opening or copying the asset is printed and swallowed, so
                // fileUri is still returned in that case.
                if (file != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(photoPath), file);
                        // The scan broadcast asks the media scanner to index the new file so other
                        // apps can find it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException exception) {
                        exception.printStackTrace();
                    }
                }
                return fileUri;
            }
        }
        return null;
    }

    /**
     * Looks up an images MediaStore row by its "_data" path and returns its content URI, e.g. id
     * 42 becomes EXTERNAL_CONTENT_URI/42. With no match it inserts a row holding only the path if
     * the file exists, and otherwise returns null.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor query = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{filePath}, null);
        try {
            if (query != null && query.moveToFirst()) {
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(query.getInt(query.getColumnIndex("_id"))));
            }
        } finally {
            // The cursor is closed in finally, so it is released on the early return as well.
            if (query != null) {
                query.close();
            }
        }
        if (file.exists()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        return null;
    }

    // Appends a counter to the file name until it no longer collides with an existing file.
    private static String uniqueFileUri(String imagePath, String fileName, String extension) {
        int i = 0;
        String fileString = fileName + extension;
        File file = new File(imagePath, fileString);
        while (file.exists()) {
            fileString = fileName + (++i) + extension;
            file = new File(imagePath, fileString);
        }
        return "file://" + imagePath + File.separator + fileString;
    }

    /**
     * With the permission already granted the wallpaper is applied at once to the current page.
     * Otherwise the permission is requested, after an OK/Cancel rationale dialog when the system
     * asks for one, and onRequestPermissionsResult applies the wallpaper once it is granted.
     */
    private void checkPermissionAndSetWallpaper() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showConfirmDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        // Any other button leaves the permission unrequested.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Uses the field, which holds the same value 2 as the literal in the
                            // direct request below.
                            ActivityCompat.requestPermissions(Photogallery_1577855927_ab5e76ac0b_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else applyWallpaper(viewPager.getCurrentItem());
    }

    /**
     * The bounds check lets callers pass a neighbour index such as position + 1 on the last page.
     * instantiateItem returns the existing fragment for the position or has the adapter create
     * one.
     */
    private void refreshFragment(int position, boolean visible, boolean animate) {
        if (position >= 0 && position < this.pagerAdapter.getCount()) {
            PhotoViewerFragment photoViewerFragment =
                    (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.viewPager, position);
            if (photoViewerFragment != null) {
                // Scroll and page-selection callbacks pass animate false; only the captions menu
                // toggle animates the current page.
                photoViewerFragment.setCaptionVisible(visible, animate);
            }
        }
    }

    /**
     * Copies in 8192-byte chunks until read returns -1. Any IOException is printed and rethrown to
     * the caller, and both streams are closed in finally.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File fileToWrite) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(fileToWrite));
            while (true) {
                int n = inputStream.read(buffer);
                if (n == -1) {
                    break;
                }
                outputStream.write(buffer, 0, n);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
            throw exception;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }

            } catch (IOException exception2) {
                exception2.printStackTrace();
                throw exception2;
            }

        }

    }

    private void showConfirmDialog(String message, DialogInterface.OnClickListener onClickListener) {
        // The same listener is given to the builder twice, so it must tell buttons apart by the
        // value it receives, as the caller does with BUTTON_POSITIVE.
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener).create().show();
    }

    /**
     * Copies the asset into the private files directory under the current time in milliseconds
     * plus the asset's extension, e.g. "<millis>.png", and wraps that file in a provider URI as
     * EXTRA_STREAM. It returns null when sharing is off, the path is empty or any exception
     * occurs.
     */
    private Intent createShareIntent(int position) {
        if (this.shareEnabled) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String photoPath = getPhotoPath(position);
            if (!"".equals(photoPath)) {
                // The extension includes its dot, so ".jpg" is appended directly to the
                // millisecond count.
                String extension = photoPath.substring(photoPath.lastIndexOf("."));
                String cacheFileName = System.currentTimeMillis() + extension;
                File file = new File(getFilesDir(), cacheFileName);
                try {
                    InputStream stream = getAssets().open(photoPath);
                    byte[] buffer = new byte[1024];
                    FileOutputStream fileStream = null;
                    try {
                        fileStream = new FileOutputStream(file);
                        while (true) {
                            int n = stream.read(buffer, 0, 1024);
                            // A count of zero or below ends the copy, not just the -1
                            // end-of-stream value.
                            if (n <= 0)
                                break;
                            fileStream.write(buffer, 0, n);
                        }
                    } finally {
                        if (fileStream != null) {
                            fileStream.close();
                        }
                        stream.close();
                    }
                    // The provider authority is the package name followed by ".provider".
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(),
                            getPackageName() + ".provider",
                            file);
                    // The read grant lets the receiving app read the provider URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    return intent;
                } catch (Exception exception) {
                    return null;
                }

            }

        }
        return null;
    }

    /**
     * A null result means sharing is off or the copy failed; each caller skips startActivity in
     * that case.
     */
    private Intent createShareChooser(int position) {
        if (this.shareEnabled) {
            Intent shareIntent = createShareIntent(position);
            if (shareIntent != null)
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return null;
    }

    /**
     * Maps a pager position to an asset path, e.g. files[3] = "x.jpg" gives
     * "Photogallery_1577855927_ab5e76ac0b/gallery_2/x.jpg". A position outside the array or a
     * blank entry gives "". The array is read from resources on each call.
     */
    private String getPhotoPath(int position) {
        String[] files =
                getResources().getStringArray(R.array.Photogallery_1577855927_ab5e76ac0b_photo_files);
        if (position < 0 || position >= files.length || "".equals(files[position]))
            return "";
        return "Photogallery_1577855927_ab5e76ac0b/gallery_2/" + files[position];
    }


    /**
     * Below GINGERBREAD, unless WallpaperFallback prefers the chooser, the asset is streamed
     * straight into WallpaperManager; in every other case the chooser path in
     * setWallpaperViaIntent runs.
     */
    private void applyWallpaper(int index) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isChooserPreferred()) {
                String photoPath = getPhotoPath(index);
                if (!"".equals(photoPath)) {
                    try {
                        // Set before setStream so that the ACTION_WALLPAPER_CHANGED broadcast
                        // caused by this call shows the success toast.
                        wallpaperPending = true;
                        InputStream photoStream = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(photoStream);
                        } finally {
                            // The asset stream is closed in finally whether or not setStream
                            // succeeds.
                            photoStream.close();
                        }
                        getActivityTitleForAnalytics();

                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(Photogallery_1577855927_ab5e76ac0b_Content.this,
                                R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();

                    }

                }

            } else setWallpaperViaIntent(index);
        }
    }

    /**
     * Saves the asset to Pictures (useWallpaperName receives wallpaperEnabled, which is true
     * here), resolves a MediaStore content URI for the saved file and offers it through an
     * ACTION_ATTACH_DATA chooser. When no activity can take the chooser, WallpaperFallback's
     * custom setter is opened if it has one; otherwise the asset is streamed into WallpaperManager
     * directly.
     */
    private void setWallpaperViaIntent(int index) {
        if (wallpaperEnabled) {
            String path = getPhotoPath(index);
            if (!"".equals(path)) {
                Uri saveUri = saveToPictures(index, wallpaperEnabled);
                Uri wallpaperUri = findOrInsertMediaUri(this, new File(saveUri.getPath()));
                if (wallpaperUri != null) {
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(wallpaperUri, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    // Grants the chosen app read and write access to the content URI.
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException notFoundException) {
                        // Fallback order: the custom setter first, then a direct setStream with
                        // the same pending flag and failure toast as applyWallpaper.
                        if (WallpaperFallback.hasCustomSetter()) {
                            WallpaperFallback.openCustomSetter(this);
                        } else {
                            try {
                                if ("" != path) {
                                    try {
                                        wallpaperPending = true;
                                        InputStream stream = getResources().getAssets().open(path);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        } finally {
                                            stream.close();
                                        }
                                        getActivityTitleForAnalytics();

                                    } catch (IOException exception) {
                                        wallpaperPending = false;
                                        Toast.makeText(this,
                                                R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();

                                    }

                                }

                            } catch (NullPointerException npEx) {
                            }
                        }
                    }


                }
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe the current page and the one after it are both on screen, so both receive
        // the caption state, without animation; refreshFragment ignores the position past the last
        // page.
        this.refreshFragment(position, this.captionState, false);
        this.refreshFragment(position + 1, this.captionState, false);
    }

    @Override
    public final void onPageSelected(final int position) {
        this.viewPager.pageState = null;
        // A newly selected page is brought in line with captionState in case it was created before
        // the last toggle.
        this.refreshFragment(position, this.captionState, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1577855927_ab5e76ac0b_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId() {
        // The two unpinned detail styles are swapped for their pinned counterparts, and any other
        // style id passes through unchanged.
        int n = super.getDetailOverridesResId();
        if (n == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            n = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (n == R.style.DetailOverrides_UnpinnedNoImage) {
            n = R.style.DetailOverrides_PinnedNoImage;
        }
        return n;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Defers to the shared helper with the fixed key "material".
        return helper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int position = this.viewPager.getCurrentItem();
        // With no current item the menu choice goes to the superclass.
        if (position == -1)
            return super.onContextItemSelected(menuItem);
        // Group ids match those added in onCreateContextMenu: 1 for wallpaper and 3 for share.
        // Group 2 is consumed with no action.
        switch (menuItem.getGroupId()) {
            default: {
                return super.onContextItemSelected(menuItem);
            }
            case 3: {
                if (this.shareEnabled) {
                    Intent shareIntent = this.createShareChooser(position);
                    if (shareIntent != null) {
                        this.startActivity(shareIntent);
                    }
                }
                return true;
            }
            case 2: {
                return true;
            }
            case 1: {
                if (this.wallpaperEnabled) {
                    // The wallpaper path still goes through the permission check before anything
                    // is written.
                    this.checkPermissionAndSetWallpaper();
                }
                return true;
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setToolbarTitle(R.string.Photogallery_1577855927_ab5e76ac0b_activity_title);
        // A saved bundle wins, defaulting to true if the key is absent; on a fresh start the flag
        // comes from captionsEnabled.
        this.captionState = ((bundle != null) ? bundle.getBoolean("CaptionState", true) : this.captionsEnabled);

        appState = AppStore.getInstance(this);
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Listens for system wallpaper changes so that the receiver can confirm a set started
        // here.
        this.registerReceiver(this.wallpaperReceiver, intentFilter);
        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.viewPager = this.findViewById(R.id.pager);
        // The gap between pages is 16dp in pixels, e.g. 32px at density 2.
        this.viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, this.getResources().getDisplayMetrics()));
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        // A missing extra, or one holding -1, leaves the pager on its first page; otherwise it
        // jumps to that page without a smooth scroll.
        if (useIndexExtra) {
            Bundle extras = getIntent().getExtras();
            int startPosition = -1;
            if (extras != null) {
                startPosition = extras.getInt("index_position", -1);
            }
            if (startPosition != -1) {
                this.viewPager.setCurrentItem(startPosition, false);
            }

        }
        // The same banner load runs again in onDelayedAdLoad.
        AdBannerLoader.load(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }


    @Override
    public void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            // The group ids set here are what onContextItemSelected switches on.
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu is trimmed of items for disabled features; the share item is added in
        // code and always shown in the action bar.
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuItem.setIcon(R.drawable.ic_share_black_24dp);
            }

        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBannerLoader.load(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        this.unregisterReceiver(this.wallpaperReceiver);
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            default: {
                return super.onOptionsItemSelected(menuItem);
            }
            case R.id.set_as_wallpaper: {
                // The menu item is removed when wallpapers are disabled, so no extra check is
                // needed here.
                this.checkPermissionAndSetWallpaper();
                return true;
            }
            case R.id.captions: {
                // The current page animates the change; every other live fragment reached through
                // the weak references switches instantly. Collected or destroyed entries yield
                // null and are skipped, and pages built later get the new state from getItem.
                this.captionState = !this.captionState;
                final int currentItem = this.viewPager.getCurrentItem();
                this.refreshFragment(currentItem, this.captionState, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); ++i) {
                    Fragment fragment = null;
                    final WeakReference<Fragment> weakReference = this.pagerAdapter.fragmentRefs.get(i);
                    if (weakReference != null) {
                        fragment = weakReference.get();
                    }
                    final PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;
                    if (i != currentItem && photoViewerFragment != null) {
                        photoViewerFragment.setCaptionVisible(this.captionState, false);
                    }
                }
                return true;
            }
            case R.id.share: {
                Intent shareIntent = this.createShareChooser(this.viewPager.getCurrentItem());
                if (shareIntent != null) {
                    this.startActivity(shareIntent);
                }
                return true;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only request code 2, the wallpaper storage request, is handled here; other codes go to
        // the superclass.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // An empty result array, as when the request is cancelled, leaves the wallpaper unset.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.applyWallpaper(this.viewPager.getCurrentItem());
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle bundle) {
        if (bundle != null) {
            // Reads the same key and default that onCreate uses.
            this.captionState = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // Stores the caption flag that onCreate and onRestoreInstanceState read back.
            bundle.putBoolean("CaptionState", this.captionState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_main);
    }

    /**
     * Reacts to every wallpaper-changed broadcast but toasts only when wallpaperPending is set,
     * then clears it so one set gives one toast.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (Photogallery_1577855927_ab5e76ac0b_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                Photogallery_1577855927_ab5e76ac0b_Content.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Keeps a position-to-fragment map of weak references, filled in instantiateItem and cleared
     * in destroyItem, so the captions toggle reaches only fragments that are still alive without
     * holding them in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        }

        @Override
        public final void destroyItem(final ViewGroup viewGroup, final int position, final Object object) {
            super.destroyItem(viewGroup, position, object);
            final WeakReference<Fragment> weakReference = this.fragmentRefs.get(position);
            // Clearing the reference stops the captions toggle from reaching a fragment the pager
            // has let go.
            if (weakReference != null)
                weakReference.clear();
        }

        @Override
        public final int getCount() {
            // The page count is the length of the file-name array, the same array getPhotoPath
            // indexes, read from resources on each call.
            return Photogallery_1577855927_ab5e76ac0b_Content.this.getResources().getStringArray(R.array.Photogallery_1577855927_ab5e76ac0b_photo_files)
                    .length;
        }

        /**
         * Builds a fragment from the three parallel arrays at the same index, so the titles and
         * captions arrays must be at least as long as the files array. The caption flag passed in
         * is the one current at creation time.
         */
        @Override
        public final Fragment getItem(final int position) {
            final Resources resources = Photogallery_1577855927_ab5e76ac0b_Content.this.getResources();
            if (resources != null) {
                final String[] files =
                        resources.getStringArray(R.array.Photogallery_1577855927_ab5e76ac0b_photo_files);
                final String[] titles =
                        resources.getStringArray(R.array.Photogallery_1577855927_ab5e76ac0b_photo_titles);
                final String[] captions =
                        resources.getStringArray(R.array.Photogallery_1577855927_ab5e76ac0b_photo_captions);
                if (files != null && titles != null && captions != null) {
                    return PhotoViewerFragment.newInstance(
                            "Photogallery_1577855927_ab5e76ac0b/gallery_2/" + files[position],
                            titles[position], captions[position],
                            captionState, appState);
                }
            }
            return null;
        }

        @Override
        public final Object instantiateItem(final ViewGroup viewGroup, final int position) {
            // The superclass hands back the existing fragment for the position or calls getItem to
            // make one.
            final Object item = super.instantiateItem(viewGroup, position);
            if (item != null) {
                final PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) item;
                final WeakReference<Fragment> weakReference = this.fragmentRefs.get(position);
                if (weakReference != null) {
                    // Any older reference for this position is cleared before the new one replaces
                    // it.
                    weakReference.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<Fragment>(photoViewerFragment));
            }
            return item;
        }
    }

}
