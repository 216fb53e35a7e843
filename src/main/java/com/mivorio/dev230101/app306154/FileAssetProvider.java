/*
 * Exposes the app's bundled assets read-only through content URIs, where the URI path without its
 * leading slash names the asset. The AssetManager taken in onCreate serves every call. A query
 * gives one row with the name, the size when it can be read, and the type. The open methods hand
 * back the asset's descriptor. Every asset is reported as image/jpeg, and write calls change
 * nothing.
 */
package com.mivorio.dev230101.app306154;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    private AssetManager assetManager;

    /**
     * Formats a string resource with the URI, using the application-wide context rather than this
     * provider's.
     */
    private static String getOpenErrorMessage(Uri uri) {
        return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public boolean onCreate() {
        // The system calls onCreate before any query or open call, so the other methods can rely
        // on assetManager being set.
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public Cursor query(
            Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // For example, the path /photos/a.jpg becomes the asset path photos/a.jpg.
        String assetPathPart = uri.getPath().substring(1);
        // Zero means the size is unknown. It stays zero when openFd fails, so an empty asset is
        // reported like an unreadable one.
        long assetSize = 0;
        if (assetPathPart != null) {
            try {
                AssetFileDescriptor descriptor = assetManager.openFd(assetPathPart);
                if (descriptor != null) {
                    assetSize = descriptor.getLength();
                    try {
                        descriptor.close();
                    } catch (IOException e) {
                        // the size is already known; a failed close is ignored
                    }
                }
            } catch (IOException e) {
                // unreadable asset: reported without a size column
            }
        }
        // Columns and row values must line up. A 2048-byte asset gives the row [name, 2048,
        // image/jpeg, name].
        String[] columns = assetSize == 0
                ? new String[]{"_display_name", "mime_type", "_data"}
                : new String[]{"_display_name", "_size", "mime_type", "_data"};
        MatrixCursor cursor = new MatrixCursor(columns);
        // The _data column carries the last path segment, the file name, not a filesystem path.
        cursor.addRow(assetSize == 0
                ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()}
                : new Object[]{uri.getLastPathSegment(),
                        assetSize, "image/jpeg", uri.getLastPathSegment()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(
            Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {
        String assetPathPart = uri.getPath().substring(1);
        if (assetPathPart == null) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
        try {
            // The caller receives the descriptor and must close it. An IOException becomes the
            // FileNotFoundException that this method declares.
            return assetManager.openFd(assetPathPart);
        } catch (IOException e) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    /**
     * mimeTypeFilter and opts are not consulted, so a request for any type gets the asset
     * unchanged.
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(
            Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
        String assetPathPart = uri.getPath().substring(1);
        if (assetPathPart == null) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
        try {
            return assetManager.openFd(assetPathPart);
        } catch (IOException e) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // No plain descriptor is returned; file access goes through the asset-file methods above.
        return null;
    }
}
