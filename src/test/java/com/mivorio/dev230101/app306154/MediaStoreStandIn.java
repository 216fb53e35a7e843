/*
 * Records each inserted image path in a list, and the path's index in that list serves as its row
 * id. An insert appends the DATA value and returns the uri with that index appended. A query looks
 * up its first selection argument in the list and returns a one-column _ID cursor with one row, or
 * with none if the path was never inserted. Deletes and updates change nothing and report zero
 * rows.
 */
package com.mivorio.dev230101.app306154;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's MediaStore, in place of Robolectric's (which refuses the _data column that a
 * device takes): image rows by id and path. Tests register it for the "media" authority.
 */
public class MediaStoreStandIn extends ContentProvider {
    /**
     * A row id is its index here. The first insert gets 0 and the next gets 1. A repeated path is
     * stored again under a new id.
     */
    final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns._ID});
        // Only selectionArgs[0], taken as the path, is read, so a query needs at least one
        // argument. The selection text, projection and order are ignored.
        int id = paths.indexOf(selectionArgs[0]);
        if (id >= 0) {
            cursor.addRow(new Object[]{id});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.Images.ImageColumns.DATA));
        return ContentUris.withAppendedId(uri, paths.size() - 1);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
