/*
 * Serves files bundled in the app's assets through content URIs, read-only. The URI path minus its
 * leading slash names the asset, which openAssetFile and openTypedAssetFile pass to the
 * AssetManager taken in onCreate. query opens the same asset only to read its length. Every asset
 * is described as image/jpeg, and insert, delete and update change nothing. Failures to open an
 * asset become FileNotFoundException with a localized message.
 */
package com.mivorio.dev925248.app1069768;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * Set in onCreate and read by the open and query methods, so it must be set before any URI is
     * resolved.
     */
    private AssetManager assetManager;

    @Override
    public boolean onCreate() {
        assetManager = this.getContext().getAssets();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // every asset is reported as a JPEG
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // inserts not supported
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // deletes not supported
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // raw updates not supported
        return 0;
    }

    private static String unableToOpenMessage(Uri uri) {
        // Formats the string resource with the URI as its argument, using the context from
        // MivorioApplication rather than this provider's own.
        return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }

    @SuppressWarnings("RedundantThrows")
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Example: a URI whose path is /images/cat.jpg looks up the asset images/cat.jpg.
        String assetUri = uri.getPath().substring(1); // get rid of leading slash
        if (assetUri == null) throw new FileNotFoundException(unableToOpenMessage(uri));
        try {
            // The returned descriptor carries a start offset and a length, so the caller reads
            // only this asset's bytes; an IOException is reported as FileNotFoundException.
            return assetManager.openFd(assetUri);
        } catch (IOException e) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
    }

    @SuppressWarnings("RedundantThrows")
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String assetUri = uri.getPath().substring(1); // get rid of leading slash
        if (assetUri == null) throw new FileNotFoundException(unableToOpenMessage(uri));
        try {
            // The MIME filter and options are not consulted, so any requested type gets the raw
            // asset.
            return assetManager.openFd(assetUri);
        } catch (IOException e) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String assetUri = uri.getPath().substring(1); // get rid of leading slash
        // Zero stands for an unknown size: it stays 0 when the asset can't be opened, and an empty
        // asset is treated the same way, so the cursor still has one row.
        long fileSizeFromAsset = 0;
        if (assetUri != null) {
            try {
                // The descriptor is opened only to read its length and is closed at once; a
                // failure to close is ignored because the size is already known.
                AssetFileDescriptor afd = assetManager.openFd(assetUri);
                if (afd != null) {
                    fileSizeFromAsset = afd.getLength();
                    try {
                        afd.close();
                    } catch (IOException e) {
                        // ignore error
                    }
                }
            } catch (IOException e) {
                // ignore error
            }
        }
        // we return the same columns regardless of what was requested
        // if we don't know file size, exclude that column
        String[] projectList = (fileSizeFromAsset == 0) ?
                new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA} :
                new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        // Example: for /images/cat.jpg of 2048 bytes the row is (cat.jpg, 2048, image/jpeg,
        // cat.jpg); with size 0 both the SIZE column and its value are left out, so each column
        // keeps its value. The DATA column holds the file name, not a file path.
        MatrixCursor matrixCursor = new MatrixCursor(projectList);
        matrixCursor.addRow((fileSizeFromAsset == 0) ?
                new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} :
                new Object[]{uri.getLastPathSegment(), fileSizeFromAsset, "image/jpeg", uri.getLastPathSegment()});
        return matrixCursor;

    }
}
