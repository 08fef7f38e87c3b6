/*
 * Defines a Binder interface through which a token object reports its name and token string and
 * can be told to recycle, built with the same stub and proxy pattern as IpcActivityManager.
 * IpcActivityManager carries these objects as strong binders. When a token was made in another
 * process, the receiving side holds a RemoteActTokenProxy, and each getActName or getActToken call
 * on it is a blocking transaction back to the token's owner. Codes 1, 2 and 3 select getActName,
 * getActToken and recycle on both sides.
 */
package app.activity.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

public interface RemoteActToken extends IInterface {
    String getActName() throws RemoteException;

    String getActToken() throws RemoteException;

    void recycle() throws RemoteException;

    /**
     * The process that owns a token subclasses this; attachInterface in the constructor lets
     * asInterface return the object itself inside that process.
     */
    public static abstract class RemoteActTokenStub extends Binder implements RemoteActToken {
        public static RemoteActToken getDefaultImpl() {
            return RemoteActTokenProxy.sDefaultImpl;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        public RemoteActTokenStub() {
            attachInterface(this, "com.yolo.foundation.activitymanager.IRemoteActToken");
        }

        /**
         * Null gives null, a matching local object is returned unwrapped, and any other binder
         * gets a new proxy, which is what IpcActivityManager's stub receives for tokens from other
         * processes.
         */
        public static RemoteActToken asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iface = binder.queryLocalInterface("com.yolo.foundation.activitymanager.IRemoteActToken");
            if (iface == null || !(iface instanceof RemoteActToken)) {
                return new RemoteActTokenProxy(binder);
            }
            return (RemoteActToken) iface;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 (getActName) is handled in the final else; code 2 is getActToken and code 3
            // is recycle.
            if (code != 1) {
                if (code == 2) {
                    data.enforceInterface("com.yolo.foundation.activitymanager.IRemoteActToken");
                    String actToken = getActToken();
                    // The string, which may be null, follows writeNoException in the order the
                    // proxy reads it back.
                    reply.writeNoException();
                    reply.writeString(actToken);
                    return true;
                } else if (code == 3) {
                    data.enforceInterface("com.yolo.foundation.activitymanager.IRemoteActToken");
                    // recycle writes nothing to reply, matching the proxy's one-way send with a
                    // null reply parcel.
                    recycle();
                    return true;
                } else if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                } else {
                    // Interface transaction: reply with the descriptor
                    reply.writeString("com.yolo.foundation.activitymanager.IRemoteActToken");
                    return true;
                }
            } else {
                data.enforceInterface("com.yolo.foundation.activitymanager.IRemoteActToken");
                String actName = getActName();
                reply.writeNoException();
                reply.writeString(actName);
                return true;
            }
        }

        /**
         * Client side wrapper; each call writes the descriptor first and recycles its parcels in
         * finally.
         */
        private static class RemoteActTokenProxy implements RemoteActToken {
            public static RemoteActToken sDefaultImpl;
            private IBinder mRemote;

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            RemoteActTokenProxy(IBinder binder) {
                this.mRemote = binder;
            }

            @Override // app.activity.ipc.RemoteActToken
            public String getActName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, "com.yolo.foundation.activitymanager.IRemoteActToken");
                    // Flag 0 blocks until the owner answers; a false send with a default
                    // implementation set returns that implementation's name instead.
                    if (!OaidMonitor.binderTransact(this.mRemote, 1, data, reply, 0) && RemoteActTokenStub.getDefaultImpl() != null) {
                        return RemoteActTokenStub.getDefaultImpl().getActName();
                    }
                    // readException rethrows any exception the owner reported before the string is
                    // read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }

            @Override // app.activity.ipc.RemoteActToken
            public void recycle() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, "com.yolo.foundation.activitymanager.IRemoteActToken");
                    // Sent one-way with flag 1, IBinder.FLAG_ONEWAY, and no reply, so the caller
                    // does not learn whether recycling succeeded.
                    if (OaidMonitor.binderTransact(this.mRemote, 3, data, null, 1) || RemoteActTokenStub.getDefaultImpl() == null) {
                        return;
                    }
                    RemoteActTokenStub.getDefaultImpl().recycle();
                } finally {
                    OaidMonitor.parcelRecycle(data);
                }
            }

            @Override // app.activity.ipc.RemoteActToken
            public String getActToken() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, "com.yolo.foundation.activitymanager.IRemoteActToken");
                    // Same blocking pattern as getActName, under code 2.
                    if (!OaidMonitor.binderTransact(this.mRemote, 2, data, reply, 0) && RemoteActTokenStub.getDefaultImpl() != null) {
                        return RemoteActTokenStub.getDefaultImpl().getActToken();
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels are released on every path, reply first.
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }
        }
    }
}
