/*
 * Drives the assets content provider only through the application's ContentResolver and compares
 * what it serves with the same file read straight from AssetManager. One test checks the metadata,
 * stream bytes and MIME type of a bundled photo; the other checks how a path with no asset
 * behaves.
 */
package com.mivorio.dev925248.app1069768;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    private static final String ASSET = "Gallery226365/gallery_0/photo1.jpg";
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * The path after the authority is the asset path, so ASSET is served from the file of that
     * name under assets.
     */
    private static Uri uri(String path) {
        return Uri.parse("content://com.mivorio.dev925248.app1069768.assets/" + path);
    }

    @Test
    public void servesABundledPhoto() throws Exception {
        byte[] bytes = RuntimeEnvironment.getApplication().getAssets().open(ASSET).readAllBytes();
        try (Cursor cursor = resolver.query(uri(ASSET), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo1.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // SIZE must equal the asset's full byte count, and DATA carries only the last path
            // segment, not a filesystem path.
            assertEquals(bytes.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
            assertEquals("photo1.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
        }
        try (AssetFileDescriptor descriptor = resolver.openAssetFileDescriptor(uri(ASSET), "r")) {
            assertArrayEquals(bytes, descriptor.createInputStream().readAllBytes());
        }
        assertEquals("image/jpeg", resolver.getType(uri(ASSET)));
    }

    @Test
    public void reportsAMissingAsset() {
        Uri missing = uri("Gallery226365/gallery_0/none.jpg");
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message is the unable_to_open_file string formatted with the requested URI.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
        // A query on a missing asset still returns one row, but that row has no SIZE column, which
        // getColumnIndex reports as -1.
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
            assertEquals(1, cursor.getCount());
        }
    }
}
