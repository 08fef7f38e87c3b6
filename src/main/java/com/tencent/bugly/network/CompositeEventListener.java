package com.tencent.bugly.network;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Response;

import xz.e;
import xz.i;
import xz.q_2;
import xz.z_2;

/**
 * 封装后的EventListener，用于调用多个q_2
 */
class CompositeEventListener extends q_2 {

    /**
     * Listeners are kept in insertion order, which is also the dispatch order. Every loop below
     * iterates this list directly, so it should not change while an event is being dispatched.
     */
    ArrayList<q_2> listeners = new ArrayList<>();

    /**
     * The contains check uses equals(), so adding the same listener again is ignored and each
     * event reaches it only once. The lookup is linear in the list size.
     */
    public void addListener(q_2 listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Every override forwards its arguments unchanged to each listener in turn. If one listener
     * throws, the rest are skipped for that event and the exception reaches the caller. With no
     * listeners added, every event does nothing.
     */
    @Override
    public void callEnd(e call) {
        for (q_2 listener : listeners) {
            listener.callEnd(call);
        }
    }

    @Override
    public void callFailed(e call, IOException ioe) {
        for (q_2 listener : listeners) {
            listener.callFailed(call, ioe);
        }
    }

    @Override
    public void callStart(e call) {
        for (q_2 listener : listeners) {
            listener.callStart(call);
        }
    }

    @Override
    public void connectEnd(e call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        for (q_2 listener : listeners) {
            listener.connectEnd(call, inetSocketAddress, proxy, protocol);
        }
    }

    @Override
    public void connectFailed(e call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        for (q_2 listener : listeners) {
            listener.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        }
    }

    @Override
    public void connectStart(e call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        for (q_2 listener : listeners) {
            listener.connectStart(call, inetSocketAddress, proxy);
        }
    }

    @Override
    public void connectionAcquired(e call, i connection) {
        for (q_2 listener : listeners) {
            listener.connectionAcquired(call, connection);
        }
    }

    @Override
    public void connectionReleased(e call, i connection) {
        for (q_2 listener : listeners) {
            listener.connectionReleased(call, connection);
        }
    }

    /**
     * The raw list is passed on exactly as received; nothing here copies or checks it.
     */
    @Override
    public void dnsEnd(e call, String s, List list) {
        for (q_2 listener : listeners) {
            listener.dnsEnd(call, s, list);
        }
    }

    @Override
    public void dnsStart(e call, String s) {
        for (q_2 listener : listeners) {
            listener.dnsStart(call, s);
        }
    }

    @Override
    public void requestBodyEnd(e call, long byteCount) {
        for (q_2 listener : listeners) {
            listener.requestBodyEnd(call, byteCount);
        }
    }

    @Override
    public void requestBodyStart(e call) {
        for (q_2 listener : listeners) {
            listener.requestBodyStart(call);
        }
    }

    @Override
    public void requestHeadersEnd(e call, z_2 request) {
        for (q_2 listener : listeners) {
            listener.requestHeadersEnd(call, request);
        }
    }

    @Override
    public void requestHeadersStart(e call) {
        for (q_2 listener : listeners) {
            listener.requestHeadersStart(call);
        }
    }

    @Override
    public void responseBodyEnd(e call, long byteCount) {
        for (q_2 listener : listeners) {
            listener.responseBodyEnd(call, byteCount);
        }
    }

    @Override
    public void responseBodyStart(e call) {
        for (q_2 listener : listeners) {
            listener.responseBodyStart(call);
        }
    }

    @Override
    public void responseHeadersEnd(e call, Response response) {
        for (q_2 listener : listeners) {
            listener.responseHeadersEnd(call, response);
        }
    }

    @Override
    public void responseHeadersStart(e call) {
        for (q_2 listener : listeners) {
            listener.responseHeadersStart(call);
        }
    }

    @Override
    public void secureConnectEnd(e call, Handshake handshake) {
        for (q_2 listener : listeners) {
            listener.secureConnectEnd(call, handshake);
        }
    }

    @Override
    public void secureConnectStart(e call) {
        for (q_2 listener : listeners) {
            listener.secureConnectStart(call);
        }
    }
}
