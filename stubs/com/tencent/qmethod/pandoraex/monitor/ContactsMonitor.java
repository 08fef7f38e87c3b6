/* Stand-in for the privacy-monitor SDK (com.tencent.qmethod, the maker's, not served): called members only. */
package com.tencent.qmethod.pandoraex.monitor;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

public class ContactsMonitor {
    public static Cursor query(ContentResolver resolver, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
