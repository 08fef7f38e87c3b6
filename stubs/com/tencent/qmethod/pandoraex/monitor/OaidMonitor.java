/* Stand-in for the privacy-monitor SDK (com.tencent.qmethod, the maker's, not served): called members only. */
package com.tencent.qmethod.pandoraex.monitor;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class OaidMonitor {
    public static void writeParcelToken(Parcel parcel, String token) {
        parcel.writeInterfaceToken(token);
    }

    public static boolean binderTransact(IBinder binder, int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return binder.transact(code, data, reply, flags);
    }

    public static void parcelRecycle(Parcel parcel) {
        parcel.recycle();
    }
}
