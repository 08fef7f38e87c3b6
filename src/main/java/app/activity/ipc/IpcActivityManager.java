/*
 * Defines a Binder interface that lets one process send RemoteActToken objects to a service to
 * register, bind, attach, detach and clear them, and to ask whether any token is active. A client
 * gets an IpcActivityManager from asInterface, which returns a proxy. Each proxy call writes the
 * interface descriptor and, where there is one, the token's binder into a Parcel and sends it
 * under a fixed code. The stub's onTransact checks that descriptor, turns the binder back into a
 * token and calls the matching abstract method. Only hasActiveToken waits for a reply, so both
 * sides must keep codes 1 to 8 and this reply layout in step.
 */
package app.activity.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

public interface IpcActivityManager extends IInterface {
    /**
     * Sent as code 5; each of the methods below has its own code, listed in onTransact.
     */
    void attachActToken(RemoteActToken remoteActToken) throws RemoteException;

    void bindActToken(RemoteActToken remoteActToken) throws RemoteException;

    void clearActTokens() throws RemoteException;

    void detachActToken(RemoteActToken remoteActToken) throws RemoteException;

    boolean hasActiveToken() throws RemoteException;

    void registerActToken(RemoteActToken remoteActToken) throws RemoteException;

    void unbindActToken(RemoteActToken remoteActToken) throws RemoteException;

    void unregisterActToken(RemoteActToken remoteActToken) throws RemoteException;

    /**
     * Server side: a service subclasses this and supplies the eight methods; the constructor's
     * attachInterface lets asInterface hand back this object directly inside its own process.
     */
    public static abstract class IpcActivityManagerStub extends Binder implements IpcActivityManager {
        /**
         * Returns the proxy's static fallback, which proxies use only when
         * OaidMonitor.binderTransact returns false; it is null until
         * IpcActivityManagerProxy.sDefaultImpl is assigned.
         */
        public static IpcActivityManager getDefaultImpl() {
            return IpcActivityManagerProxy.sDefaultImpl;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        public IpcActivityManagerStub() {
            attachInterface(this, "com.yolo.foundation.activitymanager.IPCActivityManager");
        }

        /**
         * A null binder gives null. A binder whose queryLocalInterface returns an
         * IpcActivityManager is returned as is, so calls skip marshalling. Any other binder is
         * wrapped in a new proxy on each call.
         */
        public static IpcActivityManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iface = binder.queryLocalInterface("com.yolo.foundation.activitymanager.IPCActivityManager");
            if (iface == null || !(iface instanceof IpcActivityManager)) {
                return new IpcActivityManagerProxy(binder);
            }
            return (IpcActivityManager) iface;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 (registerActToken) is handled in the final else; codes 2 to 8 map in order to
            // unregister, bind, unbind, attach, detach, hasActiveToken and clearActTokens, the
            // same codes the proxy methods send.
            if (code != 1) {
                if (code == 2) {
                    // enforceInterface throws SecurityException when the caller wrote a different
                    // descriptor, so the token binder is never read from a parcel meant for
                    // another interface.
                    data.enforceInterface("com.yolo.foundation.activitymanager.IPCActivityManager");
                    // A null binder in the parcel makes asInterface return null, so
                    // implementations must accept a null token; nothing is written to reply
                    // because the proxy sends this call with no reply parcel.
                    unregisterActToken(RemoteActToken.RemoteActTokenStub.asInterface(data.readStrongBinder()));
                    return true;
                } else if (code == 3) {
                    data.enforceInterface("com.yolo.foundation.activitymanager.IPCActivityManager");
                    bindActToken(RemoteActToken.RemoteActTokenStub.asInterface(data.readStrongBinder()));
                    return true;
                } else if (code == 4) {
                    data.enforceInterface("com.yolo.foundation.activitymanager.IPCActivityManager");
                    unbindActToken(RemoteActToken.RemoteActTokenStub.asInterface(data.readStrongBinder()));
                    return true;
                } else if (code == 5) {
                    data.enforceInterface("com.yolo.foundation.activitymanager.IPCActivityManager");
                    attachActToken(RemoteActToken.RemoteActTokenStub.asInterface(data.readStrongBinder()));
                    return true;
                } else if (code == 6) {
                    data.enforceInterface("com.yolo.foundation.activitymanager.IPCActivityManager");
                    detachActToken(RemoteActToken.RemoteActTokenStub.asInterface(data.readStrongBinder()));
                    return true;
                } else if (code == 7) {
                    data.enforceInterface("com.yolo.foundation.activitymanager.IPCActivityManager");
                    boolean hasActiveToken = hasActiveToken();
                    // writeNoException has to come before the int because the proxy calls
                    // readException first; true goes out as 1 and false as 0.
                    reply.writeNoException();
                    reply.writeInt(hasActiveToken ? 1 : 0);
                    return true;
                } else if (code == 8) {
                    data.enforceInterface("com.yolo.foundation.activitymanager.IPCActivityManager");
                    clearActTokens();
                    return true;
                } else if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                } else {
                    // Interface transaction: reply with the descriptor
                    reply.writeString("com.yolo.foundation.activitymanager.IPCActivityManager");
                    return true;
                }
            } else {
                data.enforceInterface("com.yolo.foundation.activitymanager.IPCActivityManager");
                registerActToken(RemoteActToken.RemoteActTokenStub.asInterface(data.readStrongBinder()));
                return true;
            }
        }

        /**
         * Client side wrapper around a remote binder; every method obtains its parcels and
         * recycles them in finally, so they are released after an exception or an early return
         * too.
         */
        private static class IpcActivityManagerProxy implements IpcActivityManager {
            /**
             * Fallback target for all proxy methods when a send returns false; it starts as null,
             * which turns that fallback off.
             */
            public static IpcActivityManager sDefaultImpl;
            private IBinder mRemote;

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            IpcActivityManagerProxy(IBinder binder) {
                this.mRemote = binder;
            }

            @Override // app.activity.ipc.IpcActivityManager
            public void registerActToken(RemoteActToken remoteActToken) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    // A null token is sent as a null binder instead of failing, and the stub turns
                    // it back into null.
                    boolean hasToken = true;
                    // The descriptor must be written before the binder, since the stub's
                    // enforceInterface reads it first.
                    OaidMonitor.writeParcelToken(data, "com.yolo.foundation.activitymanager.IPCActivityManager");
                    if (remoteActToken == null) {
                        hasToken = false;
                    }
                    data.writeStrongBinder(hasToken ? remoteActToken.asBinder() : null);
                    // Sent as code 1 with a null reply and flag 1, IBinder.FLAG_ONEWAY, so the
                    // caller does not wait for the service; only when the send returns false and a
                    // default implementation exists is the call repeated on it.
                    if (OaidMonitor.binderTransact(this.mRemote, 1, data, null, 1) || IpcActivityManagerStub.getDefaultImpl() == null) {
                        return;
                    }
                    IpcActivityManagerStub.getDefaultImpl().registerActToken(remoteActToken);
                } finally {
                    OaidMonitor.parcelRecycle(data);
                }
            }

            @Override // app.activity.ipc.IpcActivityManager
            public void unregisterActToken(RemoteActToken remoteActToken) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    boolean hasToken = true;
                    OaidMonitor.writeParcelToken(data, "com.yolo.foundation.activitymanager.IPCActivityManager");
                    if (remoteActToken == null) {
                        hasToken = false;
                    }
                    data.writeStrongBinder(hasToken ? remoteActToken.asBinder() : null);
                    // Code 2 must match the stub's unregisterActToken branch; same one-way send
                    // and fallback as registerActToken.
                    if (OaidMonitor.binderTransact(this.mRemote, 2, data, null, 1) || IpcActivityManagerStub.getDefaultImpl() == null) {
                        return;
                    }
                    IpcActivityManagerStub.getDefaultImpl().unregisterActToken(remoteActToken);
                } finally {
                    OaidMonitor.parcelRecycle(data);
                }
            }

            @Override // app.activity.ipc.IpcActivityManager
            public void bindActToken(RemoteActToken remoteActToken) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    boolean hasToken = true;
                    OaidMonitor.writeParcelToken(data, "com.yolo.foundation.activitymanager.IPCActivityManager");
                    if (remoteActToken == null) {
                        hasToken = false;
                    }
                    data.writeStrongBinder(hasToken ? remoteActToken.asBinder() : null);
                    // Code 3 reaches the stub's bindActToken branch, with the same one-way send
                    // and fallback.
                    if (OaidMonitor.binderTransact(this.mRemote, 3, data, null, 1) || IpcActivityManagerStub.getDefaultImpl() == null) {
                        return;
                    }
                    IpcActivityManagerStub.getDefaultImpl().bindActToken(remoteActToken);
                } finally {
                    OaidMonitor.parcelRecycle(data);
                }
            }

            @Override // app.activity.ipc.IpcActivityManager
            public void unbindActToken(RemoteActToken remoteActToken) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    boolean hasToken = true;
                    OaidMonitor.writeParcelToken(data, "com.yolo.foundation.activitymanager.IPCActivityManager");
                    if (remoteActToken == null) {
                        hasToken = false;
                    }
                    data.writeStrongBinder(hasToken ? remoteActToken.asBinder() : null);
                    // Code 4 reaches unbindActToken on the service side.
                    if (OaidMonitor.binderTransact(this.mRemote, 4, data, null, 1) || IpcActivityManagerStub.getDefaultImpl() == null) {
                        return;
                    }
                    IpcActivityManagerStub.getDefaultImpl().unbindActToken(remoteActToken);
                } finally {
                    OaidMonitor.parcelRecycle(data);
                }
            }

            @Override // app.activity.ipc.IpcActivityManager
            public void attachActToken(RemoteActToken remoteActToken) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    boolean hasToken = true;
                    OaidMonitor.writeParcelToken(data, "com.yolo.foundation.activitymanager.IPCActivityManager");
                    if (remoteActToken == null) {
                        hasToken = false;
                    }
                    data.writeStrongBinder(hasToken ? remoteActToken.asBinder() : null);
                    // Code 5 reaches attachActToken on the service side.
                    if (OaidMonitor.binderTransact(this.mRemote, 5, data, null, 1) || IpcActivityManagerStub.getDefaultImpl() == null) {
                        return;
                    }
                    IpcActivityManagerStub.getDefaultImpl().attachActToken(remoteActToken);
                } finally {
                    OaidMonitor.parcelRecycle(data);
                }
            }

            @Override // app.activity.ipc.IpcActivityManager
            public void detachActToken(RemoteActToken remoteActToken) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    boolean hasToken = true;
                    OaidMonitor.writeParcelToken(data, "com.yolo.foundation.activitymanager.IPCActivityManager");
                    if (remoteActToken == null) {
                        hasToken = false;
                    }
                    data.writeStrongBinder(hasToken ? remoteActToken.asBinder() : null);
                    // Code 6 reaches detachActToken on the service side.
                    if (OaidMonitor.binderTransact(this.mRemote, 6, data, null, 1) || IpcActivityManagerStub.getDefaultImpl() == null) {
                        return;
                    }
                    IpcActivityManagerStub.getDefaultImpl().detachActToken(remoteActToken);
                } finally {
                    OaidMonitor.parcelRecycle(data);
                }
            }

            @Override // app.activity.ipc.IpcActivityManager
            public boolean hasActiveToken() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, "com.yolo.foundation.activitymanager.IPCActivityManager");
                    boolean result = false;
                    // Flag 0 makes this a blocking call that fills reply; if the send returns
                    // false and a default implementation exists, its answer is returned and reply
                    // is never read.
                    if (!OaidMonitor.binderTransact(this.mRemote, 7, data, reply, 0) && IpcActivityManagerStub.getDefaultImpl() != null) {
                        return IpcActivityManagerStub.getDefaultImpl().hasActiveToken();
                    }
                    // Rethrows an exception the service wrote; then any nonzero int means true, so
                    // the stub's 1 gives true and 0 gives false.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    return result;
                } finally {
                    // reply is recycled before data on every path, including the return through
                    // the default implementation.
                    OaidMonitor.parcelRecycle(reply);
                    OaidMonitor.parcelRecycle(data);
                }
            }

            @Override // app.activity.ipc.IpcActivityManager
            public void clearActTokens() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    OaidMonitor.writeParcelToken(data, "com.yolo.foundation.activitymanager.IPCActivityManager");
                    // Carries only the descriptor, no token, under code 8, sent one-way like the
                    // token calls.
                    if (OaidMonitor.binderTransact(this.mRemote, 8, data, null, 1) || IpcActivityManagerStub.getDefaultImpl() == null) {
                        return;
                    }
                    IpcActivityManagerStub.getDefaultImpl().clearActTokens();
                } finally {
                    OaidMonitor.parcelRecycle(data);
                }
            }
        }
    }
}
