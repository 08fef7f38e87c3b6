/*
 * Receives native crash reports and passes them on. The two shorter handleNativeException
 * overloads fill the missing trailing arguments with fixed defaults and chain into the longest
 * one. That one forwards every argument unchanged to handleNativeException2 on the handler
 * returned by be_2.a().x.getNativeExceptionHandler(). One shared instance is created lazily by
 * getInstance(Context), while getInstance() only reads it. tombDir is read and written under the
 * instance lock.
 */
package com.tencent.feedback.eup.jni;

import android.content.Context;

import com.tencent.bugly.proguard.be_2;
import com.tencent.feedback.eup.a_2;

public class NativeExceptionHandlerRqdImp implements NativeExceptionHandler {
    static NativeExceptionHandlerRqdImp instance;
    public static a_2 listener;
    Context context;
    private String tombDir;

    private NativeExceptionHandlerRqdImp(Context context) {
        this.context = context;
    }

    public synchronized String getTombDir() {
        return tombDir;
    }

    public synchronized void setTombDir(String str) {
        tombDir = str;
    }

    @Override
    public void handleNativeException(int i, int i2, long j, long j2, String str, String str2, String str3, String str4, String str5) {
        // Chains through the 16-argument overload, so these defaults reach the final forward
        // together with a null array.
        handleNativeException(i, i2, j, j2, str, str2, str3, str4, str5, -1234567890, "", -1, -1, -1, "", "unknown");
    }

    @Override
    public void handleNativeException(int i, int i2, long j, long j2, String str, String str2, String str3, String str4, String str5, int i3, String str6, int i4, int i5, int i6, String str7, String str8) {
        handleNativeException(i, i2, j, j2, str, str2, str3, str4, str5, i3, str6, i4, i5, i6, str7, str8, null);
    }

    @Override
    public void handleNativeException(int i, int i2, long j, long j2, String str, String str2, String str3, String str4, String str5, int i3, String str6, int i4, int i5, int i6, String str7, String str8, String[] strArr) {
        be_2.a().x.getNativeExceptionHandler().handleNativeException2(i, i2, j, j2, str, str2, str3, str4, str5, i3, str6, i4, i5, i6, str7, str8, strArr);
    }

    public static synchronized NativeExceptionHandlerRqdImp getInstance() {
        NativeExceptionHandlerRqdImp nativeExceptionHandlerRqdImp;
        synchronized (NativeExceptionHandlerRqdImp.class) {
            // Returns null until getInstance(Context) has run once.
            nativeExceptionHandlerRqdImp = instance;
        }
        return nativeExceptionHandlerRqdImp;
    }

    public static synchronized NativeExceptionHandlerRqdImp getInstance(Context context) {
        NativeExceptionHandlerRqdImp nativeExceptionHandlerRqdImp;
        synchronized (NativeExceptionHandlerRqdImp.class) {
            // Only the first call creates the instance, so a Context passed on any later call is
            // ignored.
            if (instance == null) {
                instance = new NativeExceptionHandlerRqdImp(context);
            }
            nativeExceptionHandlerRqdImp = instance;
        }
        return nativeExceptionHandlerRqdImp;
    }
}
