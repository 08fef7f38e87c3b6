package app.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Looks up the device's IPv4 address off the main thread and reports it on the main thread:
 * the first address that is neither loopback nor link-local, or a failure with its reason.
 */
public class IpFetcher {

    public interface Callback {
        void onResult(boolean ok, String error, String ip);
    }

    public void fetch(Context context, Callback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String ip = "";
            String error = null;
            try {
                for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                        if (addr instanceof Inet4Address && !addr.isLoopbackAddress() && !addr.isLinkLocalAddress()) {
                            ip = addr.getHostAddress();
                            break;
                        }
                    }
                    if (!ip.isEmpty()) break;
                }
                if (ip.isEmpty()) error = "no IPv4 address";
            } catch (Exception e) {
                error = String.valueOf(e.getMessage());
            }
            final String found = ip;
            final String reason = error;
            main.post(() -> callback.onResult(reason == null, reason, found));
        }, "ip-fetcher").start();
    }
}
