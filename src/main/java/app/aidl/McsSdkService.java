/*
 * Defines a Binder interface with one call, sendBundle, under the descriptor
 * "com.mcs.aidl.IMcsSdkService". Stub.asInterface returns the in-process implementation when the
 * binder holds one, and otherwise wraps the binder in Proxy. Proxy.sendBundle writes the bundle as
 * a presence flag plus its contents and runs transaction code 1 through OaidMonitor. If the
 * transaction reports it was not handled, the call goes to Stub's default implementation when one
 * is set. Any throwable on this path, checked ones included, is rethrown unchanged through
 * sneakyThrow.
 */
package app.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.tencent.qmethod.pandoraex.monitor.OaidMonitor;

public interface McsSdkService extends IInterface {

    void sendBundle(Bundle bundle);

    abstract class Stub extends Binder implements McsSdkService {

        public static McsSdkService asInterface(IBinder binder) {
            if (binder == null) return null;

            // A non-null result means an object in this process registered under this descriptor,
            // so calls go to it directly without parceling.
            IInterface iface = binder.queryLocalInterface("com.mcs.aidl.IMcsSdkService");
            if (iface != null && iface instanceof McsSdkService) {
                return (McsSdkService) iface;
            }
            return new Proxy(binder);
        }

        public static McsSdkService getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        private static class Proxy implements McsSdkService {

            public static McsSdkService defaultImpl;
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void sendBundle(Bundle bundle) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        OaidMonitor.writeParcelToken(data, "com.mcs.aidl.IMcsSdkService");
                        if (bundle != null) {
                            // The flag 1 precedes the bundle and 0 stands for null, so the
                            // receiving side can tell a null argument from an empty bundle.
                            data.writeInt(1);
                            bundle.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        // Code 1 selects sendBundle, and flags 0 requests a two-way call, so the
                        // reply parcel is filled before this returns.
                        boolean handled = OaidMonitor.binderTransact(remote, 1, data, reply, 0);
                        if (!handled && Stub.getDefaultImpl() != null) {
                            Stub.getDefaultImpl().sendBundle(bundle);
                            return;
                        }
                        // Rethrows any exception the remote side wrote into the reply.
                        reply.readException();
                    } finally {
                        // Recycling in finally returns both parcels even when the transaction
                        // throws.
                        OaidMonitor.parcelRecycle(reply);
                        OaidMonitor.parcelRecycle(data);
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            // Rethrows checked exceptions (e.g. from the binder transaction) without declaring them
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
