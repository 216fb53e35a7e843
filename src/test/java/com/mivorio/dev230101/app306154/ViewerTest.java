/*
 * Drives the photo viewer activity under Robolectric, mostly by calling the index activity's
 * accept(position) and replaying the intent that it started. Tests move the pager and use the
 * options and long-press menus, then check titles, captions, up navigation, shared copies and
 * wallpaper setting. Before each test a MediaStoreStandIn is registered for "media", so image
 * inserts land where a test can read their paths. Pages are reached through the adapter's
 * fragmentRefs, so the main looper is idled after a page change before a page is read.
 */
package com.mivorio.dev230101.app306154;

import static com.mivorio.dev230101.app306154.AppChecks.WRITE;
import static com.mivorio.dev230101.app306154.AppChecks.addWallpaperPicker;
import static com.mivorio.dev230101.app306154.AppChecks.assertConfirmedOnce;
import static com.mivorio.dev230101.app306154.AppChecks.assertPermissionRequested;
import static com.mivorio.dev230101.app306154.AppChecks.assertSetAsOffered;
import static com.mivorio.dev230101.app306154.AppChecks.wallpaperFolder;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    /**
     * Indexed by pager position: TITLES and CAPTIONS give each page's expected title and caption.
     */
    private static final String[] TITLES = {"Sunrise", "Lagoon", "Dunes"};
    private static final String[] CAPTIONS =
            {"The first light over the bay.", "Still water behind the reef.", "Sand hills above the shore."};
    /**
     * Kept so that recreate() can rebuild the same activity, after which viewer must be read again
     * from it.
     */
    private ActivityController<Gallery29610_Content> controller;
    private Gallery29610_Content viewer;
    private MediaStoreStandIn mediaStore;

    @Before
    public void setUp() {
        mediaStore = Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    /** Opens the viewer as the index does when its thumbnail at that position is tapped. */
    private void openFromIndex(int position) {
        Gallery29610 index = Robolectric.buildActivity(Gallery29610.class).setup().get();
        // This is the call the index makes on a tap. The intent it starts is taken from the shadow
        // and used to build the viewer, so the viewer gets the index's extras.
        index.accept(position);
        open(shadowOf(index).getNextStartedActivity());
    }

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(Gallery29610_Content.class, intent).setup();
        viewer = controller.get();
    }

    @Test
    public void viewerPagesThroughEveryPhotoWithItsTitleAndCaption() throws Exception {
        openFromIndex(1);
        // The order 1, 2, 0 moves forward one page and then jumps back two.
        for (int position : new int[]{1, 2, 0}) {
            viewer.pager.setCurrentItem(position);
            // The page change queues work on the main looper. Idling lets the page's fragment and
            // views exist before page(position) reads them.
            shadowOf(Looper.getMainLooper()).idle();
            View page = page(position).getView();
            assertEquals(TITLES[position], ((TextView) page.findViewById(R.id.title)).getText().toString());
            assertEquals(CAPTIONS[position], caption(position).getText().toString());
            assertEquals(View.VISIBLE, caption(position).getVisibility());
            ImageView photo = page.findViewById(R.id.photo);
            // The photo decodes off the main thread, so this polls for up to five seconds before
            // its intrinsic width of 480 is checked.
            MainLooper.runUntil(() -> photo.getDrawable() != null);
            assertEquals(480, photo.getDrawable().getIntrinsicWidth());
        }
    }

    @Test
    public void withoutAnIndexTheFirstPhotoOpensAndThePageListenerKeepsCaptionsInStep() {
        // An intent with no extras must open the viewer at position 0.
        open(new Intent(RuntimeEnvironment.getApplication(), Gallery29610_Content.class));
        assertEquals(0, viewer.pager.getCurrentItem());
        // This turns captions off. Page 1's caption is then forced visible, so its GONE state
        // after the swipe shows that the page change reapplied the setting.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        page(1).setCaptionVisible(true, false);
        viewer.pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, caption(1).getVisibility());

        viewer.pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The scroll callback is called by hand at position 2 with offset 0, and it must also
        // leave that page's caption hidden.
        viewer.onPageScrolled(2, 0f, 0);
        assertEquals(View.GONE, caption(2).getVisibility());
    }

    @Test
    public void captionsMenuHidesAndShowsCaptionsAndTheChoiceSurvivesRecreation() {
        openFromIndex(1);
        // Hiding applies at once to the neighbouring pages 0 and 2. The current page's caption
        // goes only after a second of main-looper time.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, caption(0).getVisibility());
        assertEquals(View.GONE, caption(2).getVisibility());
        assertEquals(View.VISIBLE, caption(1).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, caption(1).getVisibility());

        // recreate() destroys and rebuilds the activity, and controller.get() then returns the new
        // instance. The idle lets the rebuilt pager create its pages before captions are read.
        controller.recreate();
        viewer = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, caption(1).getVisibility());
        // A second click turns captions back on, and page 2 showing too proves that the setting
        // reaches pages other than the current one.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, caption(1).getVisibility());
        assertEquals(View.VISIBLE, caption(2).getVisibility());
    }

    @Test
    public void upShowsOnTheViewerOnlyAndReturnsToTheIndex() {
        openFromIndex(0);
        // A separate index instance is built only to check that its own action bar has no up
        // arrow.
        Gallery29610 index = Robolectric.buildActivity(Gallery29610.class).setup().get();
        assertEquals(0, index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // android.R.id.home is the id the up arrow sends. It must start the index with CLEAR_TOP
        // and finish the viewer.
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Gallery29610.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void shareFromTheActionBarOrTheLongPressMenuOffersACopyOfThePhoto() throws Exception {
        openFromIndex(2);
        // Expected bytes are read from the asset behind position 2, the Dunes page.
        byte[] photo = AppChecks.asset(viewer, "Gallery29610/gallery_0/dunes.jpg");
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertSharedBytes(photo);
        // The long-press route is checked the same way after the action bar route, so each must
        // start its own send.
        viewer.onContextItemSelected(longPressItem(R.string.photo_context_menu_share));
        assertSharedBytes(photo);
    }

    @Test
    public void shareFromTheActionBarStartsNothingWhenThePhotoCannotBeCopied() throws Exception {
        openFromIndex(0);
        File files = viewer.getFilesDir();
        // The files directory is replaced by a plain file of the same name, so copying the photo
        // there fails. Files.delete needs the directory to be empty. Share must then start
        // nothing.
        Files.delete(files.toPath());
        assertTrue(files.createNewFile());
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    private void assertSharedBytes(byte[] photo) throws Exception {
        // The send must grant read access and name the app's own provider authority. Reading that
        // uri back must give the asset's exact bytes.
        Intent send = AppChecks.chosen(viewer, Intent.ACTION_SEND);
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev230101.app306154.provider", uri.getAuthority());
        try (InputStream in = viewer.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(photo, in.readAllBytes());
        }
    }

    @Test
    public void wallpaperAsksForPermissionWithTheRationaleWhenAndroidWantsOne() {
        openFromIndex(0);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertPermissionRequested(viewer);

        // With a rationale wanted, the second openFromIndex gives a fresh viewer that shows a
        // dialog instead of asking at once. The permission is requested only after the positive
        // button is clicked and the looper idles.
        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        openFromIndex(0);
        viewer.onContextItemSelected(longPressItem(R.string.photo_context_menu_wallpaper));
        assertNull(shadowOf(viewer).getLastRequestedPermission());
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertPermissionRequested(viewer);
    }

    @Test
    public void grantedWallpaperIsCopiedAddedToMediaStoreAndOfferedToSetAs() throws Exception {
        openFromIndex(2);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        // The grant is set on the application and the result is delivered by hand with request
        // code 2. The copy must land as wallpaper.jpg with the asset's bytes, and its path must
        // become media row 0.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        viewer.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        File copy = new File(wallpaperFolder(), "wallpaper.jpg");
        assertArrayEquals(AppChecks.asset(viewer, "Gallery29610/gallery_0/dunes.jpg"), Files.readAllBytes(copy.toPath()));
        assertEquals(copy.getAbsolutePath(), mediaStore.paths.get(0));
        assertSetAsOffered(viewer, "content://media/external/images/media/0");

        // A second set-as, with the permission already held, writes a new file, wallpaper1.jpg,
        // which becomes row 1.
        viewer.onContextItemSelected(longPressItem(R.string.photo_context_menu_wallpaper));
        assertEquals(new File(wallpaperFolder(), "wallpaper1.jpg").getAbsolutePath(), mediaStore.paths.get(1));
        assertSetAsOffered(viewer, "content://media/external/images/media/1");
    }

    @Test
    public void withNoAppForSetAsThePickerOrWallpaperManagerSetsItAndTheChangeIsConfirmed() {
        openFromIndex(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // checkActivities(true) makes starting an intent that no activity handles fail as on a
        // device. So with no set-as app nothing starts, and the change is confirmed once. Once a
        // picker exists, the long press starts ACTION_SET_WALLPAPER.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertNull(shadowOf(viewer).getNextStartedActivity());
        assertConfirmedOnce(viewer);

        addWallpaperPicker();
        viewer.onContextItemSelected(longPressItem(R.string.photo_context_menu_wallpaper));
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(viewer).getNextStartedActivity().getAction());
    }

    /** The item of the long-press menu on the current page's photo, as Android builds it. */
    private android.view.MenuItem longPressItem(int titleResId) {
        // createContextMenu asks the photo view's registered creator to fill the menu, as a long
        // press would. The item is then found by its title.
        ContextMenuBuilder menu = new ContextMenuBuilder(viewer);
        View photo = page(viewer.pager.getCurrentItem()).getView().findViewById(R.id.photo);
        photo.createContextMenu(menu);
        return AppChecks.findItem(menu, viewer.getString(titleResId));
    }

    private PhotoViewerFragment page(int position) {
        // The entry for this position is dereferenced, and the test fails here if the pager has
        // not made that page yet.
        PhotoViewerFragment page = (PhotoViewerFragment) viewer.pagerAdapter.fragmentRefs.get(position).get();
        assertNotNull(page);
        return page;
    }

    private TextView caption(int position) {
        return page(position).getView().findViewById(R.id.caption);
    }
}
