/*
 * An activity that shows bundled asset photos in a grid, opens a detail screen when one is tapped,
 * and offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes the columns
 * from the display and builds a PhotoAdapter, whose view holders report taps back through
 * IntCallback.accept and build the context menu. Setting a wallpaper may first ask for storage
 * permission, keeping the chosen position in pendingPosition until onRequestPermissionsResult
 * resumes. After that it either copies the asset to public storage and offers an ATTACH_DATA
 * chooser, or streams the asset straight into WallpaperManager. The wallpaperSetPending flag is
 * shared with WallpaperReceiver, which is registered in onCreate and unregistered in onDestroy, so
 * that a success toast follows a direct set.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@SuppressWarnings("ALL")
public class Gallery29610 extends MivorioActivity implements IntCallback {
	/**
	 * Request code kept for the rationale dialog's handler, which runs later and reads it instead
	 * of a local value.
	 */
	int pendingRequestCode;
	/**
	 * -1 means not yet resolved; onCreate resolves it once and leaves any other value alone.
	 */
	int themeId = -1;
	private int pendingIndex = -1;
	/**
	 * Adapter position of the photo chosen for wallpaper, held across the asynchronous permission
	 * request.
	 */
	private int pendingPosition;
	/**
	 * True only between starting a direct WallpaperManager write and either the wallpaper-changed
	 * broadcast or a failure.
	 */
	private boolean wallpaperSetPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * These static switches gate both the context menu entries and the handlers that act on them.
	 */
	private static boolean wallpaperEnabled = !BuildFlags.isWallpaperDisabled();
	private static boolean shareEnabled = true;
	private static ThemeCheck activityThemeCheck = new ThemeCheck();
	private int columnWidth = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a grid with spacing decoration; 0 and any other value select a vertical list.
	 */
	private int layoutType = 1;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(this.wallpaperReceiver, filter);
		if (themeId == -1) {
			themeId = ResourceIdResolver.resolve(this);
		}
		setToolbarTitle(R.string.Gallery29610_activity_title);
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Columns target a third of the shorter side, rounded up to fill the width. A
			// 1920x1080 display gives minWidth 360 and 1920/360 = 5, but 5 < 5.33, so there are 6
			// columns of 1920/6 = 320 px. At 1080x1920 the division is exact: 3 columns of 360 px.
			int minWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnWidth = minWidth;
			columnCount = display.getWidth() / minWidth;
			if (columnCount < (double) display.getWidth() / (double) minWidth) {
				columnCount++;
			}
			columnWidth = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);
			switch (layoutType) {
				case 0: {
					layoutManager = new LinearLayoutManager(this);
					break;
				}
				case 1: {
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				}
				default: {
					layoutManager = new LinearLayoutManager(this);
					break;
				}
			}
			recyclerView.setLayoutManager(layoutManager);
			// The activity is passed as the click callback, so taps on a thumbnail end up in
			// accept.
			adapter = new PhotoAdapter(this, columnWidth, this);
			if (layoutType == 1) {
				recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4f));
			}
			recyclerView.setAdapter(adapter);
		}
		// Loads the banner into the content ad container; onDelayedAdLoad repeats this for the
		// same container.
		AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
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
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(this.wallpaperReceiver);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Code 2 is the one used for the storage request made for a wallpaper. A grant resumes
		// with the saved position, and a denial does nothing further.
		switch (requestCode) {
			case 2: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					this.setAsWallpaper(this.pendingPosition);
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
		}
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The menu group id says which action was picked (1 wallpaper, 3 share, as added in
		// PhotoViewHolder), and the item id carries the adapter position.
		if (item.getItemId() != -1) {
			int groupId = item.getGroupId();
			int itemId = item.getItemId();
			Intent sendIntent = null;
			switch (groupId) {
				case 1: {
					if (wallpaperEnabled) {
						// The position is saved before any permission request so that a later
						// grant can resume with the same photo.
						pendingRequestCode = 2;
						pendingPosition = itemId;
						int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
						if (hasPermission != PackageManager.PERMISSION_GRANTED) {
							// When a rationale is due, a dialog explains the request first. Both
							// buttons share one handler, and only the positive button goes on to
							// request the permission.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								final DialogInterface.OnClickListener requestHandler = new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (which == DialogInterface.BUTTON_POSITIVE) {
											String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
											ActivityCompat.requestPermissions(Gallery29610.this, permissions, pendingRequestCode);
										}
									}
								};
								new AlertDialog.Builder(this).setMessage(getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, requestHandler).setNegativeButton(android.R.string.cancel, requestHandler).create().show();
							} else {
								String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
								ActivityCompat.requestPermissions(this, permissions, 2);
							}
						} else {
							// Permission is already held, so the wallpaper is set at once.
							this.setAsWallpaper(itemId);
						}
					}
					break;
				}
				// Group 2 is consumed without any action.
				case 2: {
					break;
				}
				case 3: {
					if (shareEnabled) {
						sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("image/jpeg");
						String filename = this.getPhotoPath(itemId);
						// getPhotoPath returns an empty string for an empty entry. In that case no
						// intent is built and nothing is started.
						if (filename != "") {
							// The shared stream is a content URI under the app's file provider
							// authority, with the asset-relative path appended.
							sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev230101.app306154.provider.FileAssetProvider/" + filename));
							sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
						} else {
							sendIntent = null;
						}
						if (null != sendIntent) {
							startActivity(sendIntent);
						}
					}
					break;
				}
				default: {
					return super.onContextItemSelected(item);
				}
			}
			// Groups 1, 2 and 3 report the item as handled even when their feature switch is off.
			return true;
		} else {
			return super.onContextItemSelected(item);
		}
	}

	@Override
	protected boolean isParentReachable() {
		// The parent screen counts as reachable only when the theme check against "material"
		// passes.
		return activityThemeCheck.matches(this, "material");
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery29610_activity_title);
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public final void accept(int position) {
		try {
			// The detail activity is looked up by name at run time. If the class cannot be found,
			// the tap is silently ignored.
			Class<?> contentClass = Class.forName("com.mivorio.dev230101.app306154.Gallery29610_Content");
			Intent intent = new Intent(this, contentClass);
			// CLEAR_TOP lets an existing detail activity already on the stack be reused instead of
			// stacking another copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The detail screen receives the tapped adapter position under "index_position".
			intent.putExtra("index_position", position);
			ActivityLauncher.launchNestedActivity(this, intent);
		} catch (ClassNotFoundException cnf) {
		}
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	/**
	 * Lists thumbnails taken from the Gallery29610_photo_index_files array. Each row's position is
	 * what the activity later uses to index the full-size photo list.
	 */
	public final static class PhotoAdapter extends RecyclerView.Adapter {
		String[] photoFiles;
		Resources resources;
		private int thumbnailSize;
		/**
		 * Cache of thumbnail drawables. A lookup either returns a ready drawable or is handed a
		 * load task for the view.
		 */
		private AdManager imageCache = null;
		private final LayoutInflater inflater;
		private IntCallback clickListener;
		int fileListResId = R.array.Gallery29610_photo_index_files;

		public PhotoAdapter(Context context, int thumbnailSizePixels, IntCallback listener) {
			inflater = LayoutInflater.from(context);
			imageCache = AdManager.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(fileListResId);
			thumbnailSize = thumbnailSizePixels;
			clickListener = listener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder itemHolder = (PhotoViewHolder) holder;
			if (itemHolder != null && itemHolder.thumbnail != null) {
				// Thumbnail paths are asset paths under Gallery29610/gallery_0, the same folder
				// getPhotoPath uses.
				String photoURL = "Gallery29610/gallery_0/" + photoFiles[position];
				ImageLoadTask task = new ImageLoadTask(itemHolder.thumbnail, photoURL);
				// The tag marks the view as waiting for this URL. When the cache already holds the
				// drawable, it is shown at once and the tag is cleared.
				itemHolder.thumbnail.setTag(photoURL);
				BitmapDrawable image = imageCache.getDrawable(photoURL, task);
				if (image != null) {
					itemHolder.thumbnail.setImageDrawable(image);
					itemHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view, thumbnailSize, clickListener);
		}

		/**
		 * Sizes each thumbnail square and turns taps and long presses into position-based
		 * callbacks and menu items.
		 */
		public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private IntCallback clickListener;

			public PhotoViewHolder(View itemView, int thumbnailSize, IntCallback listener) {
				super(itemView);
				clickListener = listener;
				itemView.setOnClickListener(this);
				// The context menu is only attached when at least one of its actions is enabled,
				// so long press does nothing otherwise.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Forces a square thumbnail of the column width computed by the activity.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View view) {
				if (clickListener != null) {
					// The current adapter position is read at click time, not stored at bind time,
					// so it follows item moves.
					int position = getAdapterPosition();
					clickListener.accept(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					// The group id encodes the action and the item id encodes the position;
					// onContextItemSelected decodes both.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

	/**
	 * On GINGERBREAD and later, or where the fallback chooser is supported, it goes through the
	 * ATTACH_DATA chooser. Otherwise it writes the asset stream directly into WallpaperManager.
	 */
	private void setAsWallpaper(int position) {
		if (wallpaperEnabled) {
			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.isChooserSupported())) {
				this.launchSetAsIntent(position);
			} else {
				String photoPath = getPhotoPath(position);
				if (photoPath != "") {
					try {
						InputStream imageStream;
						// Set before the write so that the wallpaper-changed broadcast it triggers
						// shows the success toast.
						wallpaperSetPending = true;
						imageStream = getResources().getAssets().open(photoPath);
						WallpaperManager wm = WallpaperManager.getInstance(this);
						wm.setStream(imageStream);
						imageStream.close();
						getActivityTitleForAnalytics();
					} catch (IOException iox) {
						// On a failed read or write the flag is reset so that a later unrelated
						// wallpaper change shows no toast.
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	private void launchSetAsIntent(int position) {
		if (wallpaperEnabled) {
			String photoPath = getPhotoPath(position);
			if (photoPath != "") {
				// Other apps cannot read the packaged asset, so it is first copied to public
				// storage and then exposed through a MediaStore content URI.
				Uri photoUri = copyPhotoToStorage(position, true);
				File photoFile = new File(photoUri.getPath());
				Uri contentUri = findOrInsertMediaUri(this, photoFile);
				// A null result means the copy is absent from storage and has no media row, so
				// nothing is launched.
				if (contentUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(contentUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// The chooser target gets temporary read and write access to the media URI.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					try {
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						startActivity(chooserIntent);
					} catch (ActivityNotFoundException ex) {
						// If no app handles ATTACH_DATA, the fallback screen is used when it is
						// available. Otherwise the asset is streamed directly into
						// WallpaperManager, as in setAsWallpaper.
						if (WallpaperFallback.isAvailable()) {
							WallpaperFallback.launch(this);
						} else {
							try {
								if (photoPath != "") {
									InputStream imageStream;
									wallpaperSetPending = true;
									imageStream = getResources().getAssets().open(photoPath);
									WallpaperManager wm = WallpaperManager.getInstance(this);
									wm.setStream(imageStream);
									imageStream.close();
									getActivityTitleForAnalytics();
								}
							} catch (IOException iox) {
								wallpaperSetPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							} catch (NullPointerException np) {
								// ignored
							}
						}
					}
				}
			}
		}
	}

	private Uri copyPhotoToStorage(int position, boolean wallpaper) {
		String photoPath = getPhotoPath(position);
		Uri copiedUri = null;
		File copied = null;
		if (photoPath != "") {
			Uri photoUri = Uri.parse(photoPath);
			if (photoUri != null) {
				String photoFile = photoUri.getLastPathSegment();
				String entryBase = photoFile;
				String entryExtension = photoFile.substring(photoFile.lastIndexOf("."));
				if (wallpaper) {
					if (photoFile != null && !("".equals(photoFile))) {
						entryExtension = photoFile.substring(photoFile.lastIndexOf("."));
						entryBase = "wallpaper";
					} else {
						entryBase = "wallpaper";
						entryExtension = ".jpg";
					}
				} else {
					if (photoFile == null || ("".equals(photoFile))) {
						entryBase = "image";
						entryExtension = ".jpg";
					}
				}
				File storageDirectory;
				// FROYO and later ask the platform for the public Pictures directory. Older
				// versions build the path under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					storageDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Beach Wallpapers");
				} else {
					storageDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Beach Wallpapers");
				}
				if (!storageDirectory.exists()) {
					// Any missing parent directories are created before the unique name is chosen.
					storageDirectory.mkdirs();
				}
				String destinationDirectory = storageDirectory.getAbsolutePath();
				if (destinationDirectory != null) {
					String copyPath = uniqueFileUrl(destinationDirectory, entryBase, entryExtension);
					if (copyPath != null) {
						copiedUri = Uri.parse(copyPath);
						if (copiedUri != null) {
							copied = new File(copiedUri.getPath());
						}
					}
				}
				if (copied != null) {
					try {
						copyStream(getResources().getAssets().openFd(photoPath), copied);
						// A media scan request for the new file makes it visible to gallery apps.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copiedUri));
					} catch (IOException iox) {
						iox.printStackTrace();
						// A partial copy is deleted, but its URI is still returned.
						// findOrInsertMediaUri then finds no file and returns null.
						copied.delete();
					}
				}
			}
		}
		return copiedUri;
	}

	private static String uniqueFileUrl(String storageDirectory, String baseName, String extension) {
		String name = baseName + extension;
		File candidate = new File(storageDirectory, name);
		int counter = 0;
		while (candidate.exists()) {
			counter++;
			name = baseName + counter + extension;
			candidate = new File(storageDirectory, name);
		}
		return "file://" + storageDirectory + File.separator + name;
	}

	/**
	 * Copies the asset through buffered streams in 8 KB chunks. Both streams are closed in the
	 * finally block, and any IOException is logged and rethrown to the caller.
	 */
	private static void copyStream(AssetFileDescriptor fromSource, File destFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(fromSource.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destFile));
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException iox) {
			iox.printStackTrace();
			throw iox;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException iox) {
				iox.printStackTrace();
				throw iox;
			}
		}
	}

	/**
	 * Finds the MediaStore image row whose _data column equals the file's absolute path and
	 * returns its content URI. If no row exists, it inserts one for an existing file, and it
	 * returns null when the file is missing.
	 */
	private static Uri findOrInsertMediaUri(Context context, File file) {
		final String path = file.getAbsolutePath();
		final String selection = "_data=? ";
		final String[] selectionArgs = new String[]{ path };
		final String[] projection = new String[]{ MediaStore.Images.ImageColumns._ID };
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
			// The cursor is closed on every path before returning.
			cursor.close();
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else {
			if (cursor != null) {
				cursor.close();
			}
			if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.ImageColumns.DATA, path);
				return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}
	}

	private String getPhotoPath(int position) {
		// Full-size photos come from Gallery29610_photo_files and are indexed by the adapter
		// position. This list must line up with the adapter's thumbnail list, because a position
		// past its end throws.
		String[] photoFiles = getResources().getStringArray(R.array.Gallery29610_photo_files);
		if (photoFiles[position] != "") {
			return "Gallery29610/gallery_0/" + photoFiles[position];
		}
		return "";
	}

	/**
	 * Receives every wallpaper-changed broadcast, but shows the success toast only while a direct
	 * set started here is pending, and then clears the flag.
	 */
	final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Gallery29610.this.wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				Gallery29610.this.wallpaperSetPending = false;
			}
		}
	}
}
