/*
 * Shows the photos bundled in the app's assets in a swipeable pager, with captions that can be
 * toggled, plus sharing and setting a photo as wallpaper. File names, titles and captions come
 * from parallel string arrays. The pager adapter builds one viewer fragment per entry and keeps
 * weak references to the live ones, so the activity can switch captions on every page. Wallpaper
 * requests pass a storage-permission check, then either hand a copy saved in the public Pictures
 * folder to a system chooser or stream the asset straight to the wallpaper manager. A receiver
 * that is registered in onCreate and unregistered in onDestroy turns a pending flag into a success
 * toast.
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

public class Gallery226365_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so one instance is shared by every instance of this activity; only isParentReachable
     * uses it.
     */
    private static MivorioActivity.NavigationHelper helper = new MivorioActivity.NavigationHelper();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int lastPosition = -1;
    /**
     * When true, onCreate jumps the pager to the index passed in the launching intent.
     */
    private boolean showInitialPosition = true;
    /**
     * Evaluated once per instance. It hides the wallpaper menu and context items and turns both
     * wallpaper methods into no-ops when false.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isUnsupported();
    private boolean shareEnabled = true;
    /**
     * Caption visibility on a fresh launch. When false, onCreateOptionsMenu also removes the
     * captions toggle.
     */
    private boolean captionsDefault = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Set to true just before a direct setStream write, and cleared on failure or by the receiver
     * after it shows its toast. Wallpaper changes not started here therefore stay silent.
     */
    private boolean wallpaperPending = false;
    private boolean captionsVisible = captionsDefault;
    private AppStore appState = null;
    /**
     * Set to 2 by requestWallpaperPermission so that the rationale dialog's callback requests with
     * the same code that onRequestPermissionsResult matches.
     */
    private int permissionRequestCode;
    // Shows a confirmation once a wallpaper this activity set has been applied.
    final class WallpaperChangedReceiver extends BroadcastReceiver {
        private WallpaperChangedReceiver() {
        }
        @Override
        public final void onReceive(Context context, Intent intent) {
            // ACTION_WALLPAPER_CHANGED is broadcast for any wallpaper change, so the toast only
            // appears when this activity started one.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    @Override
    protected String getActivityTitleForAnalytics() { return getString(R.string.Gallery226365_activity_title); }
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    @Override
    protected boolean isParentReachable() { return helper.isParentReachable(this, "material"); }
    @Override
    protected boolean getHandleCustomWindowColor() { return false; }
    @Override
    protected boolean isDetailActivity() { return true; }
    @Override
    protected String getActivityTypeForAnalytics() { return "Photo"; }
    @Override
    protected boolean isToolbarEnabled() { return true; }
    @Override
    protected int getDetailOverridesResId() {
        // Maps the two unpinned detail styles onto their pinned counterparts and returns any other
        // style unchanged. For example, UnpinnedNoImage becomes PinnedNoImage.
        int overrides = super.getDetailOverridesResId();
        if (overrides == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (overrides == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return overrides;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBannerLoader.load(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The "CaptionState" key matches the one written in onSaveInstanceState. A missing key
            // falls back to visible.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Saved so that a toggled caption state survives rotation and process recreation.
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery226365_activity_title);
        // Restored here as well because the adapter created below reads captionsVisible when it
        // builds fragments, and onRestoreInstanceState runs only after onCreate.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsDefault;
        }
        // Passed into every PhotoViewerFragment by the adapter's getItem.
        appState = AppStore.getInstance(this);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(wallpaperReceiver, intentFilter);
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = findViewById(R.id.pager);
        // Converts a 16dp gap into pixels for the current screen. At a density of 2.0, for
        // example, this gives 32 px.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        // This listener keeps each page's caption in step with captionsVisible while swiping.
        this.pager.setOnPageChangeListener(this);
        if (showInitialPosition) {
            Bundle extras = getIntent().getExtras();
            int pos = -1;
            if (extras != null) {
                // -1 means the extra is absent, and the pager then stays on the first page. The
                // jump uses no scroll animation.
                pos = extras.getInt("index_position", -1);
            }
            if (pos != -1) {
                this.pager.setCurrentItem(pos, false);
            }
        }
        // Loads the content banner at creation; onDelayedAdLoad loads into the same layout again.
        AdBannerLoader.load(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.share: {
                // The chooser is null when sharing is off or the asset copy failed. In that case
                // nothing starts, but the item is still reported as handled.
                Intent chooser = this.createShareChooser(this.pager.getCurrentItem());
                if (chooser != null) {
                    startActivity(chooser);
                }
                return true;
            }
            case R.id.set_as_wallpaper: {
                requestWallpaperPermission();
                return true;
            }
            case R.id.captions: {
                // Flips the shared flag first so that fragments built later by getItem use the new
                // state. Only the visible page animates the change.
                this.captionsVisible = !this.captionsVisible;
                int currentPosition = this.pager.getCurrentItem();
                updateCaptionAt(currentPosition, captionsVisible, true);
                // Walks every index, but only pages whose fragment is still referenced are
                // updated. Destroyed pages pick up the new state when getItem recreates them.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment pageFragment = null;
                    WeakReference<Fragment> holder = pagerAdapter.fragments.get(i);
                    if (holder != null) {
                        pageFragment = holder.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) pageFragment;
                    if (i != currentPosition && fragment != null) {
                        fragment.setCaptionVisible(captionsVisible, false);
                    }
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        // The captions toggle exists only when captions start visible.
        if (menu != null) {
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            // Share is added in code rather than from the menu resource and is always shown as a
            // toolbar action with an icon.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Context items are told apart by group id rather than item id: group 1 is wallpaper and
        // group 3 is share. All item ids are 0.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // All actions work on the page currently shown in the pager.
        int position = pager.getCurrentItem();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        switch(item.getGroupId()) {
            case 3:
                if (shareEnabled) {
                    Intent chooser = createShareChooser(position);
                    if (chooser != null) {
                        startActivity(chooser);
                    }
                }
                return true;
            case 1:
                if (wallpaperEnabled) {
                    requestWallpaperPermission();
                }
                return true;
            // No item in group 2 is added in onCreateContextMenu. The event is consumed with no
            // action.
            case 2:
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }
    private void requestWallpaperPermission() {
        this.permissionRequestCode = 2;
        // Write access is checked because the chooser path saves a copy into the public Pictures
        // folder before offering it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The rationale dialog is shown only when the system reports that the user declined
            // before. Only its positive button leads to a new request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery226365_Content.this,
                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    permissionRequestCode);
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        2);
            }
        } else {
            // With permission already held, the wallpaper is applied at once.
            applyWallpaper(pager.getCurrentItem());
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            // An empty result array means the request was cancelled, in which case no wallpaper is
            // applied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                applyWallpaper(pager.getCurrentItem());
            }
        } else {
            // Codes other than 2 belong to the base activity.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    public final void onPageSelected(int position) {
        this.pager.pageState = null;
        updateCaptionAt(position, captionsVisible, false);
    }
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, both the page at position and the one sliding in at position + 1 are on
        // screen, so both receive the current caption state.
        updateCaptionAt(position, captionsVisible, false);
        updateCaptionAt(position + 1, captionsVisible, false);
    }
    @Override
    public final void onPageScrollStateChanged(int state) {
    }
    private void updateCaptionAt(int position, boolean visible, boolean animate) {
        // Skips out-of-range positions. With 10 photos, for example, a drag on the last page asks
        // for position 10 and returns here.
        if (position < 0 || position >= pagerAdapter.getCount()) {
            return;
        }
        // instantiateItem returns the page's existing fragment if there is one and otherwise
        // builds one through getItem. The override also refreshes the weak-reference map.
        PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
        if (fragment != null) {
            fragment.setCaptionVisible(visible, animate);
        }
    }
    /**
     * Looks up the image's row by absolute path in the external images table and builds a content
     * URI from its _ID, so an id of 42 gives EXTERNAL_CONTENT_URI/42. If there is no row but the
     * file exists, it inserts a row holding only the path and returns the new URI. Otherwise it
     * returns null.
     */
    private static Uri findMediaStoreUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Uri uri = null;
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            uri = Uri.withAppendedPath(baseUri, String.valueOf(id));
        } else {
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        // The cursor is closed on both the found and not-found branches.
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }
    private Uri saveImageToPictures(int index, boolean useWallpaperName) {
        String photoPath = getPhotoPath(index);
        if ((photoPath != "")) {
            Uri assetUri = Uri.parse(photoPath);
            if (assetUri != null) {
                String fileUrl = null;
                Uri destinationUri = null;
                File destinationFile = null;
                String baseName = assetUri.getLastPathSegment();
                // The extension keeps its dot, so "beach.png" gives ".png".
                String extension = baseName.substring(baseName.lastIndexOf("."));
                if (useWallpaperName) {
                    if (baseName == null || "".equals(baseName)) {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = baseName.substring(baseName.lastIndexOf("."));
                        baseName = "wallpaper";
                    }
                } else {
                    if (baseName == null || "".equals(baseName)) {
                        baseName = "image";
                        extension = ".jpg";
                    }
                }
                File destinationDirectory = null;
                // getExternalStoragePublicDirectory exists from API 8 (FROYO) on. Older devices
                // build the same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destinationDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "IOS 13 Wallpaper");
                } else {
                    destinationDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "IOS 13 Wallpaper");
                }
                if (!destinationDirectory.exists()) {
                    // mkdirs also creates any missing parent folders.
                    destinationDirectory.mkdirs();
                }
                String path = destinationDirectory.getAbsolutePath();
                if (path != null) {
                    // Avoids overwriting earlier copies. For example, if wallpaper.png already
                    // exists, the copy becomes wallpaper1.png.
                    fileUrl = buildUniqueFileUrl(path, baseName, extension);
                }
                if (fileUrl != null) {
                    destinationUri = Uri.parse(fileUrl);
                    if (destinationUri != null) {
                        destinationFile = new File(destinationUri.getPath());
                    }
                }
                if (destinationFile != null) {
                    try {
                        // openFd throws a FileNotFoundException, which is caught below as an
                        // IOException, when the asset is stored compressed in the APK.
                        AssetFileDescriptor fd = getResources().getAssets().openFd(photoPath);
                        copyAssetToFile(fd, destinationFile);
                        // Asks the media scanner to index the new file so that galleries and the
                        // media store can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                return destinationUri;
            }
        }
        return null;
    }
    /**
     * Streams the asset into the file in 8 KB chunks. IOExceptions are printed and rethrown to the
     * caller, and the finally block closes whichever streams were opened.
     */
    private static void copyAssetToFile(final AssetFileDescriptor source, final File destinationFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(source.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));
            int read;
            // read returns -1 at end of stream. Only the bytes read on each pass are written, so
            // the last partial chunk is copied exactly.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            inputStream.close();
            outputStream.close();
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
            } catch (IOException exception) {
                exception.printStackTrace();
                throw exception;
            }
        }
    }
    // Appends a counter to the name until no file with that name exists in the folder.
    private static String buildUniqueFileUrl(String folder, String baseName, String extension) {
        String fileUrl = baseName + extension;
        File check = new File(folder, fileUrl);
        int seq = 0;
        while (check.exists()) {
            seq++;
            fileUrl = baseName + seq + extension;
            check = new File(folder, fileUrl);
        }
        return "file://" + folder + File.separator + fileUrl;
    }
    /**
     * Both buttons share one listener; callers tell them apart by the which argument.
     */
    private void showPermissionRationale(String text, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setMessage(text)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create()
                .show();
    }
    /**
     * Copies the asset into the app's private files folder and exposes it through the FileProvider
     * authority packageName + ".provider", granting read access to the receiving app. Returns null
     * when sharing is off, the position has no photo, or any step of the copy or URI lookup
     * throws.
     */
    private Intent createShareIntent(int position) {
        if (shareEnabled) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                String extension = photoPath.substring(photoPath.lastIndexOf("."));
                // The name is the current millisecond count plus the original extension, for
                // example ".jpg", so every share writes a new file.
                String cacheFileName = System.currentTimeMillis() + extension;
                File cacheFile = new File(getFilesDir(), cacheFileName);
                try {
                    InputStream inputStream = getAssets().open(photoPath);
                    int size;
                    byte[] buf = new byte[1024];
                    OutputStream output = null;
                    try {
                        output = new FileOutputStream(cacheFile);
                        // The loop stops when read returns 0 or -1.
                        while ((size = inputStream.read(buf, 0, buf.length)) > 0)
                        {
                            output.write(buf, 0, size);
                        }
                    } finally {
                        // Both streams are closed even if a write fails. The exception then
                        // reaches the outer catch, which returns null.
                        if (output != null) {
                            output.close();
                        }
                        inputStream.close();
                    }
                    Uri uri = FileProviderWrapper.getUriForFile(this.getApplicationContext(),
                            this.getPackageName() + ".provider", cacheFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    return intent;
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }
    /**
     * Wraps the share intent in the system chooser titled with share_using, or returns null when
     * there is no intent.
     */
    private Intent createShareChooser(int position) {
        if (shareEnabled) {
            Intent intent = createShareIntent(position);
            if (intent != null) {
                return Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return null;
    }
    /**
     * Maps a pager position to its asset path. It returns "" for an out-of-range index or an empty
     * array entry, and callers treat "" as no photo. The folder prefix must match the one used in
     * PhotoPagerAdapter.getItem.
     */
    private String getPhotoPath(int position) {
        Resources resources = getResources();
        String[] assets = resources.getStringArray(R.array.Gallery226365_photo_files);
        String photoPath = "";
        if (position >= 0 && position < assets.length && !"".equals(assets[position])) {
            photoPath = "Gallery226365/gallery_0/" + assets[position];
        }
        return photoPath;
    }
    /**
     * On API 9 (GINGERBREAD) and newer, or when WallpaperFallback prefers the chooser, the chooser
     * path is used. Otherwise the asset is streamed directly to WallpaperManager, with
     * wallpaperPending set beforehand so that the receiver can confirm success.
     */
    private void applyWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.isChooserPreferred()) {
                applyWallpaperViaIntent(position);
            } else {
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Clearing the flag on failure stops a later, unrelated wallpaper change
                        // from showing the success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
    /**
     * Saves a wallpaper-named copy to Pictures, resolves its media store URI, and offers the
     * system "Set as" chooser with read and write grants. If no activity can handle it, the method
     * uses WallpaperFallback's custom setter when one exists, and otherwise writes the stream
     * directly as applyWallpaper does.
     */
    private void applyWallpaperViaIntent(int position) {
        if (wallpaperEnabled) {
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                // wallpaperEnabled is always true here because of the check above, so the copy is
                // named "wallpaper".
                Uri imageUri = saveImageToPictures(position, wallpaperEnabled);
                Uri mediaUri = findMediaStoreUri(this, new File(imageUri.getPath()));
                // A null URI means the file could neither be found in nor added to the media
                // store, and nothing further happens.
                if (mediaUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    // Repeats the MIME type as an extra for handlers that read it from there
                    // instead of from the intent type.
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chosen handler run in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException noActivityException) {
                        // Reached only when no installed activity accepts the chooser intent.
                        if (WallpaperFallback.hasCustomSetter()) {
                            WallpaperFallback.openCustomSetter(this);
                        } else {
                            try {
                                String photoPathFallback = getPhotoPath(position);
                                if (photoPathFallback != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream inputStream = getResources().getAssets().open(photoPathFallback);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(inputStream);
                                        } finally {
                                            inputStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ex) {
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * FragmentStatePagerAdapter builds fragments on demand and may destroy off-screen ones while
     * keeping their saved state. The map records the fragment currently instantiated at each
     * position through a weak reference, so the activity can reach live pages without keeping them
     * alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public final Fragment getItem(int position) {
            Resources resources = getResources();
            if (resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery226365_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery226365_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery226365_photo_captions);
                if (files != null && titles != null && captions != null) {
                    // The files, titles and captions arrays are indexed in parallel, and getCount
                    // uses the length of files. The other two arrays therefore need at least as
                    // many entries.
                    String url = "Gallery226365/gallery_0/" + files[position];
                    return PhotoViewerFragment.newInstance(url, titles[position], captions[position],
                            captionsVisible, appState);
                }
            }
            return null;
        }
        @Override
        public final int getCount() {
            Resources resources = getResources();
            return resources.getStringArray(R.array.Gallery226365_photo_files).length;
        }
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the existing fragment when the position is already attached
            // and otherwise calls getItem.
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> holder = fragments.get(position);
                if (holder != null) {
                    // The stale reference for this position is cleared before it is replaced.
                    holder.clear();
                }
                fragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return item;
        }
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map key stays, but get() now returns null, and the caption toggle loop skips
            // null entries.
            WeakReference<Fragment> holder = fragments.get(position);
            if (holder != null) {
                holder.clear();
            }
        }
    }
}
