/*
 * Resolves a picked file's Uri to a string: a file Uri gives its path directly. A content Uri is
 * queried through the content resolver and falls back to the Uri's last path segment.
 */
package com.sytelix.mainmma;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

public class FilePath {

    // the path of a picked file; for a content uri without one, its display name
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // This default survives when the query gives no cursor, no rows or neither column; for
        // example, a Uri ending in "/document/42" yields "42".
        String path = uri.getLastPathSegment();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int data = cursor.getColumnIndex("_data");
                int name = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                // getColumnIndex returns -1 for a missing column, hence the >= 0 checks. A
                // non-null _data value is preferred over the display name.
                if (data >= 0 && cursor.getString(data) != null) {
                    path = cursor.getString(data);
                } else if (name >= 0) {
                    path = cursor.getString(name);
                }
            }
            // The cursor is closed whether or not a row was read.
            cursor.close();
        }
        return path;
    }
}
