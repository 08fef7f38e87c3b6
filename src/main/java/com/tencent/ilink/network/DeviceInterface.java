/*
 * Holds one shared NetworkCallback on a lazily created instance, beside static native entry points
 * that take serialized byte arrays or return a strategy flag.
 */
package com.tencent.ilink.network;

public class DeviceInterface {

    private static DeviceInterface instance;
    public NetworkCallback callback;

    public void setCallback(NetworkCallback callback) {
        this.callback = callback;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * caller shares one callback holder.
     */
    public static DeviceInterface getInstance() {
        if(instance == null) {
            instance = new DeviceInterface();
        }
        return instance;
    }

    public static native void Start(byte[] data);
    public static native void Stop();
    public static native void SetShortlinkIplist(byte[] data);
    public static native void SetLonglinkIplist(byte[] data);
    public static native void SetProxyInfo(byte[] data);
    public static native boolean isAlreadyGetStrategy();

    public NetworkCallback getCallback() {
        return this.callback;
    }
}
