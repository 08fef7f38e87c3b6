/* Stand-in for the privacy-monitor SDK (com.tencent.qmethod, the maker's, not served): called members only. */
package com.tencent.qmethod.pandoraex.monitor;

import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkMonitor {
    public static Enumeration<NetworkInterface> getNetworkInterfaces() throws SocketException {
        return NetworkInterface.getNetworkInterfaces();
    }

    public static boolean hasTransport(NetworkCapabilities caps, int transport) {
        return caps.hasTransport(transport);
    }

    public static int getIpAddress(WifiInfo info) {
        return info.getIpAddress();
    }

    public static Enumeration<InetAddress> getInetAddresses(NetworkInterface intf) {
        return intf.getInetAddresses();
    }
}
