/*
 * Resolves an image URI from a picker into a filesystem path. getPath first handles document URIs
 * by their provider authority (external storage, downloads, media), then plain content URIs, then
 * file URIs. Content lookups go through getDataColumn, which reads the DATA column of the first
 * matching row. A URI that matches no case gives null.
 */
package com.seldeno.mls.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked image's URI (document, content or file) into a file path.
 */
public class SelectPicUtil {

    /** The file path behind {@code uri}, or null when it cannot be found. */
    public static String getPath(Context context, Uri uri) {
        // Document URIs also use the content scheme, so this check has to come first or they would
        // go to the generic query below.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // For example "primary:DCIM/a.jpg" becomes the external storage root plus
                // "/DCIM/a.jpg". Ids on other volumes fall through to the null below.
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                long id;
                try {
                    // A downloads id that is not a number gives null instead of an exception.
                    id = Long.parseLong(docId);
                } catch (NumberFormatException e) {
                    return null;
                }
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), id);
                // The numeric id is appended to the public downloads URI and queried without a
                // selection.
                return getDataColumn(context, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(authority)) {
                String[] split = docId.split(":");
                Uri contentUri;
                // Any type other than video or audio is treated as an image.
                if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                // For example "image:42" queries the images table with _id equal to 42.
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file URI already holds the path, so no query is needed.
            return uri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
            // A null cursor or an empty result falls through to null.
            if (cursor != null && cursor.moveToFirst()) {
                // Throws if the provider's result lacks the DATA column.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } finally {
            // Closes the cursor on every exit, including the early return above.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
