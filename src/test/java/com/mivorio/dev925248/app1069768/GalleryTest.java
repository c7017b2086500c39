/*
 * Runs every scenario once per gallery listed in galleries(), driving the real activity under
 * Robolectric. Each test starts the activity at a chosen photo and flushes the main looper, then
 * acts through the pager, the action bar's options menu and the photo's long-press menu. Expected
 * texts and bytes come from the gallery's own string arrays and assets, found by prefixing the
 * gallery name, so each gallery must ship arrays under its prefix and at least three photos.
 * Results are read back from started intents, dialogs, toasts and files.
 */
package com.mivorio.dev925248.app1069768;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.ActionMenuView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {
    /**
     * name = {0} labels each run with the gallery prefix; each row gives that prefix, the asset
     * folder and the activity class.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> galleries() {
        return Arrays.asList(new Object[][] {
                {"Gallery226365", "gallery_0", Gallery226365_Content.class},
                {"Photogallery_1577855927_ab5e76ac0b", "gallery_2", Photogallery_1577855927_ab5e76ac0b_Content.class},
        });
    }

    private final String gallery;
    private final String folder;
    private final Class<? extends MivorioActivity> activityClass;
    /**
     * The Robolectric application of the current test; a new one is made for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    public GalleryTest(String gallery, String folder, Class<? extends MivorioActivity> activityClass) {
        this.gallery = gallery;
        this.folder = folder;
        this.activityClass = activityClass;
    }

    @Before
    public void forgetFileProviderRoots() {
        // FileProvider caches its roots statically; each test here has new app directories.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, and idle() then drains posted
     * work such as onDelayedAdLoad and fragment transactions, so pages exist on return.
     */
    private ActivityController<? extends MivorioActivity> start(int index) {
        // The starting photo travels in the index_position extra; the ad test below starts without
        // it.
        Intent intent = new Intent(app, activityClass).putExtra("index_position", index);
        ActivityController<? extends MivorioActivity> controller = Robolectric.buildActivity(activityClass, intent).setup();
        idle();
        return controller;
    }

    private static void idle() {
        // Robolectric's paused main looper runs posted runnables only when asked, so every action
        // that posts work is followed by idle().
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Resolves a string array by name at runtime: gallery Gallery226365 with _photo_titles looks
     * up Gallery226365_photo_titles. An unknown name gives identifier 0, and getStringArray then
     * throws.
     */
    private String[] array(String name) {
        return app.getResources().getStringArray(
                app.getResources().getIdentifier(gallery + name, "array", app.getPackageName()));
    }

    /**
     * Raw bytes of the photo at a pager position, read from gallery/folder/file; every shared or
     * saved copy is compared with them.
     */
    private byte[] asset(int position) throws Exception {
        return app.getAssets().open(gallery + "/" + folder + "/" + array("_photo_files")[position]).readAllBytes();
    }

    /**
     * The public Pictures subfolder that the wallpaper flow saves into; tests check whether it
     * exists and what it holds.
     */
    private static File wallpaperFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "IOS 13 Wallpaper");
    }

    private static ViewPager pager(MivorioActivity activity) {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    /**
     * Gets the fragment for a position through the adapter and returns its view, which is null if
     * that fragment's view has not been created.
     */
    private static View page(MivorioActivity activity, int position) {
        ViewPager pager = pager(activity);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    private static View shownPage(MivorioActivity activity) {
        return page(activity, pager(activity).getCurrentItem());
    }

    /** The options menu as the action bar holds it. */
    private static Menu optionsMenu(View view) {
        // Searches the window's views depth first and returns the first ActionMenuView's menu, or
        // null when the tree has none.
        if (view instanceof ActionMenuView) {
            return ((ActionMenuView) view).getMenu();
        }
        // The loop condition rechecks instanceof on each pass, so a leaf view ends the search at
        // once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Menu menu = optionsMenu(((ViewGroup) view).getChildAt(i));
            if (menu != null) {
                return menu;
            }
        }
        return null;
    }

    private static void choose(MivorioActivity activity, int itemId) {
        // performIdentifierAction runs the item's action as a tap would; if no menu is found this
        // throws NullPointerException.
        optionsMenu(activity.getWindow().getDecorView()).performIdentifierAction(itemId, 0);
    }

    private static AlertDialog longPressPhoto(MivorioActivity activity) {
        // performLongClick returns true only if something handled it, here the registered context
        // menu, which then shows as the latest dialog.
        assertTrue(shownPage(activity).findViewById(R.id.photo).performLongClick());
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void browseOpensOnTheGivenPhotoAndFollowsThePager() {
        // Starting at 1 and visiting 1 and 2 checks both the first page and one reached by paging,
        // which needs at least three photos.
        MivorioActivity activity = start(1).get();
        assertEquals(array("_photo_files").length, pager(activity).getAdapter().getCount());
        for (int position : new int[] {1, 2}) {
            pager(activity).setCurrentItem(position);
            idle();
            View page = shownPage(activity);
            assertEquals(array("_photo_titles")[position], ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
            assertEquals(array("_photo_captions")[position], ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
            // A non-null drawable shows the asset was opened and decoded.
            assertNotNull(((android.widget.ImageView) page.findViewById(R.id.photo)).getDrawable());
        }
    }

    @Test
    public void captionsToggleOnEveryPageAndSurviveRecreation() {
        ActivityController<? extends MivorioActivity> controller = start(0);
        // One toggle hides the captions; only the shown page fades, while the neighbour, already
        // created, changes without animation.
        choose(controller.get(), R.id.captions);
        View shown = page(controller.get(), 0).findViewById(R.id.photo_captions);
        View neighbour = page(controller.get(), 1).findViewById(R.id.photo_captions);
        assertEquals(View.INVISIBLE, shown.getVisibility());
        assertNotNull(shown.getAnimation());
        assertEquals(View.INVISIBLE, neighbour.getVisibility());
        assertNull(neighbour.getAnimation());
        // A page made after the toggle starts hidden too.
        pager(controller.get()).setCurrentItem(2);
        idle();
        assertEquals(View.INVISIBLE, shownPage(controller.get()).findViewById(R.id.photo_captions).getVisibility());

        // After recreation the shown page still has hidden captions; one more toggle shows them
        // there and on page 1 again.
        controller.recreate();
        idle();
        assertEquals(View.INVISIBLE, shownPage(controller.get()).findViewById(R.id.photo_captions).getVisibility());
        choose(controller.get(), R.id.captions);
        assertEquals(View.VISIBLE, shownPage(controller.get()).findViewById(R.id.photo_captions).getVisibility());
        assertEquals(View.VISIBLE, page(controller.get(), 1).findViewById(R.id.photo_captions).getVisibility());
    }

    @Test
    public void longPressOpensThePhotoContextMenu() {
        MivorioActivity activity = start(0).get();
        AlertDialog menu = longPressPhoto(activity);
        assertEquals(app.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
        ListView items = menu.getListView();
        // Two entries, wallpaper then share, in that order; index 0 is the one clicked below.
        assertEquals(2, items.getCount());
        assertEquals(app.getString(R.string.photo_context_menu_wallpaper), items.getAdapter().getItem(0).toString());
        assertEquals(app.getString(R.string.photo_context_menu_share), items.getAdapter().getItem(1).toString());
        shadowOf(items).performItemClick(0);
        idle();
        // Picking the wallpaper entry leads to a permission request with request code 2, the code
        // the wallpaper tests later pass to onRequestPermissionsResult.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    /**
     * Pops the next started intent and checks that it is a titled chooser wrapping ACTION_SEND of
     * a content URI under the app's .provider authority, with read permission granted and bytes
     * equal to the photo's asset. Returns the URI so that two shares can be compared.
     */
    private Uri assertSharedPhoto(MivorioActivity activity, int position) throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        // Reading through the content resolver proves the copy is really served, not just named.
        assertArrayEquals(asset(position), app.getContentResolver().openInputStream(uri).readAllBytes());
        return uri;
    }

    @Test
    public void shareFromMenuAndContextMenuHandsOverTheShownPhoto() throws Exception {
        MivorioActivity activity = start(0).get();
        choose(activity, R.id.share);
        Uri first = assertSharedPhoto(activity, 0);

        pager(activity).setCurrentItem(1);
        idle();
        shadowOf(longPressPhoto(activity).getListView()).performItemClick(1);
        idle();
        // The second share, of another photo from the long-press menu, must yield a different URI
        // from the first.
        assertNotEquals(first, assertSharedPhoto(activity, 1));

        // A share whose copy cannot be written starts nothing from the options menu.
        File filesDir = activity.getFilesDir();
        for (File file : filesDir.listFiles()) {
            file.delete();
        }
        // Turning the files directory into a plain file leaves nowhere to write the copy; only
        // top-level entries are deleted, so the directory must hold no non-empty subfolder for
        // this to pass.
        assertTrue(filesDir.delete() && filesDir.createNewFile());
        choose(activity, R.id.share);
        // getNextStartedActivity already consumed the two earlier shares, so null means this share
        // started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wallpaperAsksForStoragePermission() {
        MivorioActivity activity = start(0).get();
        // With no rationale due, the request is made at once.
        choose(activity, R.id.set_as_wallpaper);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        // A second activity has no recorded request, so the null check after Cancel means
        // something.
        activity = start(0).get();
        // With a rationale due, choosing the item first shows an explanation dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        choose(activity, R.id.set_as_wallpaper);
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Cancel must not request anything.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        choose(activity, R.id.set_as_wallpaper);
        rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        // Only the positive button leads on to the request with code 2.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        // A denied or empty answer does nothing.
        activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);
        // Neither result saves anything, so the folder is never created.
        assertFalse(wallpaperFolder().exists());
    }

    @Test
    public void grantedWallpaperIsSavedAndOfferedToSetAs() throws Exception {
        MivorioActivity activity = start(1).get();
        // Delivering a granted result directly skips the request and saves the shown photo,
        // position 1.
        activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The first save uses the plain name.
        File saved = new File(wallpaperFolder(), "wallpaper.jpg");
        assertArrayEquals(asset(1), Files.readAllBytes(saved.toPath()));
        // The save is announced to the media scanner with the saved file's path, and it is also
        // inserted into MediaStore with the same path in DATA.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved.getAbsolutePath(), scan.getData().getPath());
        assertEquals(saved.getAbsolutePath(), shadowOf(app.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DATA));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(app.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The chooser wraps ACTION_ATTACH_DATA on the inserted image's content URI, which is the
        // external images URI followed by a further path segment.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

        // Once the permission is held, the menu item saves without asking; wallpaper.jpg already
        // exists, so this copy is written as wallpaper1.jpg.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choose(activity, R.id.set_as_wallpaper);
        assertArrayEquals(asset(1), Files.readAllBytes(new File(saved.getParentFile(), "wallpaper1.jpg").toPath()));
    }

    @Test
    public void withoutSetAsAppTheWallpaperGoesToTheCustomSetterOrWallpaperManager() {
        // checkActivities(true) makes Robolectric refuse intents that no activity resolves, and no
        // ACTION_ATTACH_DATA handler is registered, so the flow must fall back.
        shadowOf(app).checkActivities(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MivorioActivity activity = start(0).get();
        choose(activity, R.id.set_as_wallpaper);
        // With neither a set-as app nor a custom setter, the photo goes through WallpaperManager,
        // which the shadow records as the system bitmap.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        // Two change broadcasts still produce one toast, so the success message reacts only once.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        ResolveInfo setter = new ResolveInfo();
        setter.activityInfo = new ActivityInfo();
        setter.activityInfo.packageName = "com.example.wallpaper";
        setter.activityInfo.name = "com.example.wallpaper.Setter";
        // Registering an ACTION_SET_WALLPAPER handler makes hasCustomSetter() true, so the next
        // choice starts that activity instead.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), setter);
        choose(activity, R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void wallpaperIsOfferedOnlyWhereSupported() {
        // Set before start, so the menus are built with wallpaper unsupported.
        shadowOf(WallpaperManager.getInstance(app)).setIsWallpaperSupported(false);
        MivorioActivity activity = start(0).get();
        Menu menu = optionsMenu(activity.getWindow().getDecorView());
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.share).getIcon());
        // The long-press menu keeps a single entry.
        assertEquals(1, longPressPhoto(activity).getListView().getCount());
    }

    @Test
    public void adBannerIsLoadedAtCreationAndAgainAfterTheFirstLayout() {
        ActivityController<? extends MivorioActivity> controller =
                Robolectric.buildActivity(activityClass, new Intent(app, activityClass)).create();
        LinearLayout ads = (LinearLayout) controller.get().findViewById(R.id.contentAdLayout);
        View first = ads.getChildAt(0);
        // The banner added during creation carries its placement as its tag.
        assertEquals(AdSettings.Placement.CONTENT, first.getTag());
        controller.start().resume().visible();
        idle();
        assertEquals(1, ads.getChildCount());
        // After layout and idle the layout still holds one banner, but a new view, so the delayed
        // load replaces the banner rather than adding one.
        assertNotSame(first, ads.getChildAt(0));
        assertEquals(AdSettings.Placement.CONTENT, ads.getChildAt(0).getTag());
    }

    @Test
    public void noUpArrowWithoutParentScreenAndUpGoesBack() {
        MivorioActivity activity = start(0).get();
        // Neither gallery declares a reachable parent, so the Up flag is clear.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        // Up went through onBackPressed, which finishes this lone activity.
        assertTrue(activity.isFinishing());
    }
}
