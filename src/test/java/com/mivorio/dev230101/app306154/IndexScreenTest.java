/*
 * Robolectric tests of the index screen Gallery29610. They cover the grid and its thumbnails,
 * opening the viewer, sharing through the file asset provider, the provider's answer for a missing
 * asset, and the wallpaper flow through permission, copying to public storage, the media store
 * row, and the set-as chooser or its fallbacks. Each test starts from a fresh screen over a
 * MediaStoreStandIn whose paths list the tests read and seed.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest {
    /**
     * Base of each URI the file asset provider serves, with the asset path appended after it.
     */
    static final String PROVIDER = "content://com.mivorio.dev230101.app306154.provider.FileAssetProvider/";
    private Gallery29610 activity;
    private RecyclerView grid;
    private MediaStoreStandIn mediaStore;

    @Before
    public void openIndex() {
        mediaStore = Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        activity = Robolectric.buildActivity(Gallery29610.class).setup().get();
        grid = activity.findViewById(R.id.recycler);
    }

    @Test
    public void indexShowsTitleAndEveryThumbnailInFourColumns() throws Exception {
        assertEquals("Beach Wallpapers", activity.getSupportActionBar().getTitle());
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Three laid-out cells, which the loop below relies on when it reads positions 0 to 2.
        assertEquals(3, grid.getChildCount());
        // Thumbnails load asynchronously, so the test waits on the main looper until the last one
        // has a drawable.
        MainLooper.runUntil(() -> thumbnail(2).getDrawable() != null);
        for (int i = 0; i < 3; i++) {
            assertNotNull("thumbnail " + i, thumbnail(i).getDrawable());
            assertEquals(80, thumbnail(i).getLayoutParams().width);
        }
    }

    @Test
    public void gridDropsItsAdapterWhenItLeavesTheWindow() {
        assertNotNull(grid.getAdapter());
        ((ViewGroup) grid.getParent()).removeView(grid);
        // Taking the grid out of its parent detaches it from the window, and the screen is
        // expected to clear the adapter at that point.
        assertNull(grid.getAdapter());
    }

    @Test
    public void tapOpensTheViewerOnThatPhoto() {
        grid.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery29610_Content.class.getName(), started.getComponent().getClassName());
        // The tapped position travels in the index_position extra and becomes the viewer pager's
        // current item.
        assertEquals(1, started.getIntExtra("index_position", -1));
        Gallery29610_Content viewer = Robolectric.buildActivity(Gallery29610_Content.class, started).setup().get();
        assertEquals(1, viewer.pager.getCurrentItem());
    }

    @Test
    public void shareOffersTheProviderUriThatServesThePhoto() throws Exception {
        assertTrue(activity.onContextItemSelected(contextItem(1, R.string.photo_context_menu_share)));
        Intent send = AppChecks.chosen(activity, Intent.ACTION_SEND);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Position 1 is lagoon.jpg. The URI is the provider base followed by the photo's asset
        // path.
        assertEquals(PROVIDER + "Gallery29610/gallery_0/lagoon.jpg", uri.toString());

        ContentResolver resolver = activity.getContentResolver();
        byte[] photo = AppChecks.asset(activity, "Gallery29610/gallery_0/lagoon.jpg");
        // The query row must carry the display name and the byte size of the asset, checked here
        // against the asset's own bytes.
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("lagoon.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        try (InputStream in = resolver.openInputStream(uri)) {
            assertArrayEquals(photo, in.readAllBytes());
        }
    }

    @Test
    public void providerAnswersAMissingAssetWithoutSizeAndRefusesToOpenIt() throws Exception {
        Uri missing = Uri.parse(PROVIDER + "Gallery29610/gallery_0/missing.jpg");
        ContentResolver resolver = activity.getContentResolver();
        try (Cursor row = resolver.query(missing, null, null, null, null)) {
            // A missing asset gets no SIZE column at all rather than a size of zero, while the
            // display name still comes from the URI's last segment.
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
            assertTrue(row.moveToFirst());
            assertEquals("missing.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
        try {
            resolver.openInputStream(missing);
            fail("opened a missing asset");
        } catch (FileNotFoundException e) {
            // The provider refuses the open with FileNotFoundException, and its message names the
            // whole URI.
            assertEquals("Unable to open file " + missing, e.getMessage());
        }
    }

    @Test
    public void wallpaperAsksForStoragePermissionAndADenialDoesNothing() {
        selectWallpaper();
        assertPermissionRequested(activity);
        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial leaves neither the public folder nor any media-store row behind.
        assertFalse(wallpaperFolder().exists());
        assertTrue(mediaStore.paths.isEmpty());

        // With the rationale flag set, a fresh screen must show the explanation dialog instead of
        // requesting at once. Only the dialog's positive button then makes the request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        activity = Robolectric.buildActivity(Gallery29610.class).setup().get();
        grid = activity.findViewById(R.id.recycler);
        selectWallpaper();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertPermissionRequested(activity);
    }

    @Test
    public void grantedWallpaperIsCopiedAddedOrFoundInMediaStoreAndOfferedToSetAs() throws Exception {
        selectWallpaper();
        // Granting in the shadow as well makes later permission checks pass, so the second
        // selectWallpaper below copies without a new request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        activity.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        File first = new File(wallpaperFolder(), "wallpaper.jpg");
        assertArrayEquals(AppChecks.asset(activity, "Gallery29610/gallery_0/sunrise.jpg"), Files.readAllBytes(first.toPath()));
        assertEquals(first.getAbsolutePath(), mediaStore.paths.get(0));
        assertSetAsOffered(activity, "content://media/external/images/media/0");

        File second = new File(wallpaperFolder(), "wallpaper1.jpg");
        // Rows 1 and 2 are seeded with another path and the next file's path. The copy is named
        // wallpaper1.jpg because wallpaper.jpg already exists, and the screen finds its row 2
        // instead of inserting one, so the list stays at 3 entries and id 2 is offered.
        mediaStore.paths.add("elsewhere.jpg");
        mediaStore.paths.add(second.getAbsolutePath());
        selectWallpaper();
        assertTrue(second.exists());
        assertEquals(3, mediaStore.paths.size());
        assertSetAsOffered(activity, "content://media/external/images/media/2");
    }

    @Test
    public void withNoAppForSetAsThePickerOrWallpaperManagerSetsItAndOnlyThatChangeIsConfirmed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // checkActivities makes startActivity fail for intents nothing resolves, so a set-as
        // chooser with no handler falls through to the fallbacks.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A wallpaper change before any selection must not toast, because the screen confirms only
        // a change it made itself.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        selectWallpaper();
        // No activity starts because neither set-as nor the picker resolves, so WallpaperManager
        // must have set the photo directly.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertConfirmedOnce(activity);

        // Once a picker resolves, the same selection starts it instead of using WallpaperManager.
        addWallpaperPicker();
        selectWallpaper();
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    private void selectWallpaper() {
        activity.onContextItemSelected(contextItem(0, R.string.photo_context_menu_wallpaper));
    }

    /** The item of the long-press menu that the photo's view builds, as Android builds it. */
    private MenuItem contextItem(int position, int titleResId) {
        // Building the row view's context menu into a ContextMenuBuilder produces the same items a
        // long press would create.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        grid.getChildAt(position).createContextMenu(menu);
        return AppChecks.findItem(menu, activity.getString(titleResId));
    }

    private ImageView thumbnail(int position) {
        return grid.getChildAt(position).findViewById(R.id.thumbnail);
    }
}
