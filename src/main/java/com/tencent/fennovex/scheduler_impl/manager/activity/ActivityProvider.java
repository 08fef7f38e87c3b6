/*
 * Exposes a content provider whose only working entry point is call(). A caller running under this
 * app's uid that asks for "getActivityManager" gets a Bundle carrying the remote manager binder
 * from RemoteActivityTracker under "activityManager". All data-access methods return null or 0.
 */
package com.tencent.fennovex.scheduler_impl.manager.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.Logger2;
import app.data.observer.RemoteActivityTracker;

/**
 * 进程共享服务，提供共享Binder
 */
public class ActivityProvider extends ContentProvider {

    /**
     * For a package "a.b" this yields "a.b.ActivityProvider", the authority clients use to reach
     * call().
     */
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".ActivityProvider";
    }

    /**
     * Only the calling uid decides; method, arg and extras are ignored. A call made from inside
     * this app's own process also sees its own uid and passes.
     */
    public final boolean isCallerAllowed(String method, String arg, Bundle extras) {
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            return true;
        } else {
            // IPC Limit caller!!
            return false;
        }
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    /**
     * No setup is done here; returning true just reports a successful load.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        Bundle ret = new Bundle();
        Logger2.debug("IPC_TEST", "main service provider called method " + method);
        // Rejected callers and unknown methods both get null rather than an empty Bundle.
        if (!isCallerAllowed(method, arg, extras)) {
            return null;
        }
        if (!TextUtils.equals(method, "getActivityManager")) {
            return null;
        }
        IInterface binder = RemoteActivityTracker.getInstance().getRemoteManager();
        // If the tracker has no manager yet, the caller receives an empty Bundle. That lets it
        // tell "not available yet" apart from a refused request, which returns null.
        if (binder != null) {
            ret.putBinder("activityManager", binder.asBinder());
        }
        return ret;
    }
}
