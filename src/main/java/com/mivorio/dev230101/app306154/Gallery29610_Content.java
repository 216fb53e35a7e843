/*
 * Shows the photos of one gallery as swipeable full-screen pages and lets the user toggle
 * captions, share the current photo or set it as wallpaper. Photo file names, titles and captions
 * come from three string-array resources, and each name is mapped to an app asset under one fixed
 * folder. Sharing copies the asset into the app's private files folder and sends a file-provider
 * URI. Setting a wallpaper first checks the storage permission, then either streams the asset into
 * WallpaperManager on old platforms or copies it to public Pictures, finds or creates its
 * MediaStore row and offers an ACTION_ATTACH_DATA chooser. Caption visibility lives in
 * captionsVisible, survives recreation through the saved state, and reaches live page fragments
 * through the adapter's weak references, while wallpaperSetPending ties a wallpaper request to the
 * success toast shown by the receiver.
 */
package com.mivorio.dev230101.app306154;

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
import android.widget.LinearLayout;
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

/**
 * Full-screen photo viewer for one gallery: pages through the assets named in
 * Gallery29610_photo_files and offers captions, share and set-as-wallpaper. It is its own
 * page-change listener, so onPageScrollStateChanged, onPageScrolled and onPageSelected below are
 * the pager callbacks.
 */
public class Gallery29610_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so every instance of this activity shares it; isParentReachable asks it about the
     * material theme.
     */
    private static ThemeCheck activityThemeCheck = new ThemeCheck();
    /**
     * Stays null until onCreate fills it from AdManager.getInstance; getItem hands it to every
     * page fragment, so fragments made before onCreate would get null.
     */
    private AdManager imageCache;
    /**
     * Feature switch: when false, onCreateOptionsMenu removes the captions item. It is also the
     * starting value of captionsVisible when there is no saved state.
     */
    private boolean captionsEnabled;
    /**
     * The caption state shared by all pages, flipped by the captions menu item and saved under the
     * key CaptionState.
     */
    private boolean captionsVisible;
    PhotoViewPager pager;
    /**
     * When true, onCreate opens the pager at the page given by the index_position intent extra.
     */
    private boolean useIntentIndex;
    /**
     * Gates the wallpaper items in both menus and both wallpaper methods.
     */
    private boolean wallpaperEnabled;
    /**
     * Created once in the constructor so that the instance registered in onCreate is the same one
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver;
    /**
     * Set to true just before a direct WallpaperManager call and cleared on IOException or when
     * the receiver shows its toast, so the success toast appears only while a wallpaper request
     * from this activity is pending.
     */
    private boolean wallpaperSetPending;

    private boolean shareEnabled;

    PhotoPagerAdapter pagerAdapter;
    /**
     * Set to 2 before a permission request and read by the rationale dialog's listener;
     * onRequestPermissionsResult checks the literal 2, so both must stay equal.
     */
    private int permissionRequestCode;
    int lastPosition = -1;

    /**
     * Fixes the feature switches; captionsVisible is set here only as a default and is set again
     * in onCreate.
     */
    public Gallery29610_Content() {
        useIntentIndex = true;
        wallpaperEnabled = ! BuildFlags.isWallpaperDisabled();
        shareEnabled = true;
        captionsEnabled = true;
        wallpaperSetPending = false;
        wallpaperReceiver = new WallpaperSetReceiver();
        captionsVisible = captionsEnabled;
        this.imageCache = null;
    }

    private Uri copyPhotoToPictures(int position, boolean forWallpaper) {
        File copiedFile = null;
        String photoPath = getPhotoAssetPath(position);
        Uri assetUri = null;
        if (photoPath != "") {
            assetUri = Uri.parse(photoPath);
            if (assetUri != null) {
                String fileBase;
                String lastPart = assetUri.getLastPathSegment();
                // The extension runs from the last dot, so sea.png gives .png.
                String fileExtension = lastPart.substring(lastPart.lastIndexOf("."));
                // For a wallpaper copy the base is always wallpaper and the extension comes from
                // the asset name, so sea.png is saved as wallpaper.png, or as wallpaper1.png if
                // that file exists.
                if (forWallpaper) {
                    if (lastPart != null && !"".equals(lastPart)) {
                        fileExtension = lastPart.substring(lastPart.lastIndexOf("."));
                    } else {
                        fileExtension = ".jpg";
                    }
                    fileBase = "wallpaper";
                } else if (lastPart == null || "".equals(lastPart)) {
                    fileExtension = ".jpg";
                    fileBase = "image";
                } else {
                    fileBase = lastPart;
                }
                Uri fileUri = null;
                File picturesLocation;
                // From API 8 the platform gives the public Pictures folder; older builds build the
                // same path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesLocation = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Beach Wallpapers");
                } else {
                    picturesLocation = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Beach Wallpapers");
                }
                if (!picturesLocation.exists()) {
                    // mkdirs also makes any missing parent folders, so the copy has a folder to go
                    // into.
                    picturesLocation.mkdirs();
                }
                String directoryString = picturesLocation.getAbsolutePath();
                if (directoryString != null) {
                    directoryString = uniqueFileUri(directoryString, fileBase, fileExtension);
                }
                if (directoryString != null) {
                    fileUri = Uri.parse(directoryString);
                    if (fileUri != null) {
                        copiedFile = new File(fileUri.getPath());
                    }
                }
                // If the copy fails, the error is logged and the partly written file is deleted, so
                // that no MediaStore row is made for it.
                if (copiedFile != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(photoPath), copiedFile);
                        // The scan request lets the copy appear in MediaStore, which
                        // getMediaStoreUri queries next.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        copiedFile.delete();
                    }
                }
                // The caller gets the URI of the copy in Pictures, not the asset URI.
                assetUri = fileUri;
            }
        }
        return assetUri;
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * builds a content URI from its _ID, so an id of 42 gives the images URI with /42 added. If
     * there is no row but the file exists, it inserts a row holding only DATA and returns the new
     * row's URI, which covers a copy the media scanner has not indexed yet. It returns null when
     * neither applies, and the cursor is closed after either branch.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        String path = file.getAbsolutePath();
        Uri result = null;
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            result = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            result = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    private static String uniqueFileUri(String path, String fileNameBase, String fileNameExtension) {
        int i = 0;
        String fileName = fileNameBase + fileNameExtension;
        File file = new File(path, fileName);
        while (file.exists()) {
            i++;
            fileName = fileNameBase + i + fileNameExtension;
            file = new File(path, fileName);
        }
        return "file://" + path + File.separator + fileName;
    }
    /**
     * Shared entry point of the options-menu and context-menu wallpaper actions, since the chooser
     * path writes to shared storage. With WRITE_EXTERNAL_STORAGE granted, it sets the current
     * page's photo at once. Otherwise it requests the permission with code 2, either straight away
     * or after a rationale dialog whose OK starts the request and whose Cancel does nothing.
     */
    private void setWallpaperWithPermission() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showMessageDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener(){
                    public final void onClick(DialogInterface dialog, int which) {
                        // The same listener also receives the negative button, which does nothing.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery29610_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery29610_Content.this.permissionRequestCode);
                        }
                    }
                });
                // Nothing is set yet; the action carries on in onRequestPermissionsResult once the
                // user answers.
                return;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                return;
            }
        }
        setWallpaperForPosition(this.pager.getCurrentItem());
    }

    /**
     * Streams the asset into file through an 8 KB buffer until read returns -1. Each IOException
     * is printed and thrown again so copyPhotoToPictures can delete the partial file, and the
     * finally block closes both streams.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        int read;
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(assetFileDescriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Positions outside 0 to count-1 are ignored, which onPageScrolled relies on when it passes
     * position+1 on the last page. instantiateItem gives back the fragment the adapter already
     * holds for that position, or makes one through getItem, and records it in fragmentRefs.
     */
    private void updateFragment(int position, boolean captionsVisible, boolean animate) {
        if (position < 0 || position >= this.pagerAdapter.getCount()) {
            return;
        }
        PhotoViewerFragment fragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, position);
        if (fragment != null) {
            fragment.setCaptionVisible(captionsVisible, animate);
        }
    }

    /**
     * One listener gets both OK and Cancel, so it must check which button was pressed.
     */
    private void showMessageDialog(String messageString, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setMessage(messageString).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    /**
     * Copies the photo's asset into the app's private files folder, named after the current
     * millisecond time plus the asset's extension, so each share writes a new file. It returns an
     * ACTION_SEND intent carrying the file's content URI from FileProviderWrapper under the
     * authority package name plus .provider. It returns null when sharing is off, when there is no
     * path for the position, or on any exception during the copy, and callers then start nothing.
     */
    private Intent createShareIntent(int position) {
        if (this.shareEnabled) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/*");
            String photoPath = getPhotoAssetPath(position);
            if (photoPath != "") {
                String fileExtension = photoPath.substring(photoPath.lastIndexOf("."));

                String fileName = System.currentTimeMillis() + fileExtension;
                File cacheFile = new File(getFilesDir(), fileName);
                try {
                    InputStream inputStream = getAssets().open(photoPath);
                    byte[] buffer = new byte[1024];
                    FileOutputStream outputStream = new FileOutputStream(cacheFile);
                    while (true) {
                        int read = inputStream.read(buffer, 0, 1024);
                        // read returns -1 at the end of the stream, so this check ends the copy.
                        if (read <= 0) {
                            break;
                        }
                        outputStream.write(buffer, 0, read);
                    }
                    outputStream.close();
                    inputStream.close();
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(),
                            getPackageName() + ".provider", cacheFile);
                    // The read grant lets the app that receives the intent open the content URI.
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    return sendIntent;
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser titled share_using, and passes a null intent on as null.
     */
    private Intent createShareChooser(int position) {
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(position);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Maps a pager position to the asset path under Gallery29610/gallery_0/, so position 0 with a
     * first entry a.jpg gives Gallery29610/gallery_0/a.jpg. Positions out of range give an empty
     * string. getItem builds paths with the same prefix, so the two must change together.
     */
    private String getPhotoAssetPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery29610_photo_files);
        if (position < 0 || position >= photoFiles.length || photoFiles[position] == "") {
            return "";
        }
        return "Gallery29610/gallery_0/" + photoFiles[position];
    }

    /**
     * Below API 9, unless WallpaperFallback prefers the chooser, the asset is streamed straight
     * into WallpaperManager and a failure shows a toast. On every other platform the work goes to
     * setAsWallpaperViaChooser.
     */
    private void setWallpaperForPosition(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isChooserPreferred()) {
                String wallpaperPath = getPhotoAssetPath(position);
                if (wallpaperPath != "") {
                    try {
                        // Set before setStream so that the wallpaper-changed broadcast finds the
                        // flag already true.
                        wallpaperSetPending = true;
                        InputStream imageStream = getResources().getAssets().open(wallpaperPath);
                        WallpaperManager.getInstance(this).setStream(imageStream);
                        imageStream.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setAsWallpaperViaChooser(position);
            }
        }
    }

    /**
     * Copies the photo to Pictures (wallpaperEnabled is true here, so it is named wallpaper plus a
     * number if needed), gets its MediaStore content URI and opens an ACTION_ATTACH_DATA chooser
     * with read and write grants so the user picks the app that sets it. If no activity can take
     * the intent, WallpaperFallback is launched when available; otherwise the asset is streamed
     * into WallpaperManager as in setWallpaperForPosition.
     */
    private void setAsWallpaperViaChooser(int position) {
        if (wallpaperEnabled) {
            String wallpaperPath = getPhotoAssetPath(position);
            if (wallpaperPath != "") {
                Uri pictureUri = copyPhotoToPictures(position, wallpaperEnabled);
                Uri mediaStoreUri = getMediaStoreUri(this, new File(pictureUri.getPath()));
                // A null URI means no MediaStore row and no file, so nothing happens.
                if (mediaStoreUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaStoreUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e2) {
                        if (WallpaperFallback.isAvailable()) {
                            WallpaperFallback.launch(this);
                            return;
                        }
                        try {
                            if (wallpaperPath != "") {
                                try {
                                    wallpaperSetPending = true;
                                    InputStream imageStream = getResources().getAssets().open(wallpaperPath);
                                    WallpaperManager.getInstance(this).setStream(imageStream);
                                    imageStream.close();
                                    getActivityTitleForAnalytics();
                                } catch (IOException e) {
                                    wallpaperSetPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException e) {
                        }
                    }
                }
            }
        }
    }

    // Page scroll state changed.
    public final void onPageScrollStateChanged(int state) {}

    // Page scrolled.
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe, position is the left page and position+1 the page coming into view from
        // the right, so both show the current caption state, without animation.
        updateFragment(position, this.captionsVisible, false);
        updateFragment(position + 1, this.captionsVisible, false);
    }

    // Page selected.
    public final void onPageSelected(int position) {
        this.pager.d = null;
        // The page that settles is brought to the current caption state without animation.
        updateFragment(position, this.captionsVisible, false);
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery29610_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps the two unpinned detail styles from the base class for their pinned versions; any
     * other style is returned as is.
     */
    protected int getDetailOverridesResId() {
        int baseResId = super.getDetailOverridesResId();
        if (baseResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (baseResId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return baseResId;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return true;
    }

    protected boolean isParentReachable() {
        return activityThemeCheck.matches(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the group IDs set in onCreateContextMenu: group 1 sets the wallpaper and group
     * 3 shares the current photo. Group 2 is taken with no action, and other groups go to the
     * superclass. Groups 1 to 3 return true even when the feature is off or no share intent could
     * be built.
     */
    public boolean onContextItemSelected(MenuItem item) {
        int position = this.pager.getCurrentItem();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if (this.wallpaperEnabled) {
                    setWallpaperWithPermission();
                    break;
                }
                break;
            case 2:
                break;
            case 3:
                if (this.shareEnabled) {
                    Intent shareChooser = createShareChooser(position);
                    if (shareChooser != null) {
                        startActivity(shareChooser);
                        break;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Caption state is settled before the adapter exists because getItem reads captionsVisible for
     * each new fragment. The wallpaper receiver is registered here and removed in onDestroy. An
     * index_position extra of 3 opens the fourth photo without a scroll animation, while a missing
     * extra, read as -1, leaves the first page. The ad banner is loaded last.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery29610_activity_title);
        if (savedInstanceState != null) {
            // With no CaptionState key, captions default to visible.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = this.captionsEnabled;
        }
        this.imageCache = AdManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with the unregisterReceiver call in onDestroy, which throws
        // IllegalArgumentException for a receiver that is not registered.
        registerReceiver(this.wallpaperReceiver, filter);
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = (PhotoViewPager) findViewById(R.id.pager);
        // The page gap is 16dp.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        // The activity itself gets the scroll and select callbacks.
        this.pager.setOnPageChangeListener(this);
        if (this.useIntentIndex) {
            Bundle bundle = getIntent().getExtras();
            int pagerIndex = bundle != null ? bundle.getInt("index_position", -1) : -1;
            if (pagerIndex != -1) {
                this.pager.setCurrentItem(pagerIndex, false);
            }
        }
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);

    }

    /**
     * Every item has ID 0, so the group ID (1 for wallpaper, 3 for share) is the only value
     * onContextItemSelected can tell them apart by, and the two must match.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Inflates the menu and removes the captions and wallpaper items for features that are off.
     * The share item is added in code with the ID R.id.share that onOptionsItemSelected handles,
     * always shown in the toolbar with its icon.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the same content banner as onCreate into the same layout.
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate.
        unregisterReceiver(this.wallpaperReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // Flips the shared state, then animates only the current page.
                this.captionsVisible = !this.captionsVisible;
                int index = this.pager.getCurrentItem();
                updateFragment(index, this.captionsVisible, true);
                // Other pages still alive get the new state without animation; pages made later
                // get it through getItem, and onPageScrolled updates pages as they come into view.
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> fragmentRef = this.pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment fragment = (PhotoViewerFragment) (fragmentRef != null ? fragmentRef.get() : null);
                    if (i != index && fragment != null) {
                        fragment.setCaptionVisible(this.captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                return true;
            case R.id.share:
                Intent shareChooser = createShareChooser(this.pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Code 2 is the wallpaper request: on a grant it sets the photo of the page current when the
     * result arrives, and a denial or an empty result does nothing. Other codes go to the
     * superclass.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setWallpaperForPosition(this.pager.getCurrentItem());
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the same key and default as onCreate before the superclass restores the views.
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onResume() {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The key CaptionState must match the reads in onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Supplies one PhotoViewerFragment per entry of the photo files array and keeps weak
     * references by position, so the activity can reach live fragments without keeping destroyed
     * ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Position to weak fragment reference; destroyItem and instantiateItem clear old
         * references but leave the keys in the map.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentRefs = new HashMap<>();
        }

        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // A cleared reference makes the caption loop in onOptionsItemSelected skip this page.
            WeakReference<Fragment> ref = this.fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }

        public final int getCount() {
            // Reads the array again on each call. getItem uses the same index in the title and
            // caption arrays, so they need at least as many entries as this one.
            return Gallery29610_Content.this.getResources().getStringArray(R.array.Gallery29610_photo_files).length;
        }

        public final Fragment getItem(int index) {
            Resources resources = Gallery29610_Content.this.getResources();
            if (resources == null) {
                return null;
            }

            String[] photoFiles = resources.getStringArray(R.array.Gallery29610_photo_files);
            String[] photoTitles = resources.getStringArray(R.array.Gallery29610_photo_titles);
            String[] photoCaptions = resources.getStringArray(R.array.Gallery29610_photo_captions);

            if (photoFiles == null || photoTitles == null || photoCaptions == null) {
                return null;
            }

            // The asset path uses the same prefix as getPhotoAssetPath, and the fragment starts
            // with the current caption state and the shared imageCache.
            return PhotoViewerFragment.newInstance("Gallery29610/gallery_0/" + photoFiles[index],
                    photoTitles[index], photoCaptions[index],
                    Gallery29610_Content.this.captionsVisible, Gallery29610_Content.this.imageCache);
        }

        /**
         * Records whichever fragment the superclass returns, old or new, and clears any earlier
         * reference for the position first.
         */
        public final Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
                WeakReference<Fragment> ref = this.fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<>(fragment));
            }
            return obj;
        }
    }

    /**
     * Receives ACTION_WALLPAPER_CHANGED; when a request is pending it shows the success toast once
     * and clears the flag, so later changes show nothing.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            if (Gallery29610_Content.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery29610_Content.this.wallpaperSetPending = false;
            }
        }
    }

}
