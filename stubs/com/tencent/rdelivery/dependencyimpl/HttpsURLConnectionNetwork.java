/* Stand-in for the remote-config SDK RDelivery (com.tencent.rdelivery, the maker's; its server is outside): called members only. */
package com.tencent.rdelivery.dependencyimpl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.raft.standard.net.IRNetwork;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** IRNetwork over HttpURLConnection, run on its own thread. */
public class HttpsURLConnectionNetwork implements IRNetwork {
    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public HttpsURLConnectionNetwork(Context context) {
        this.context = context;
    }

    @Override
    public void requestWithMethod(HttpMethod method, String url, Map<String, String> headers, Map<String, String> params, Object body,
                                  INetworkResult callback) {
        executor.execute(() -> {
            try {
                StringBuilder full = new StringBuilder(url);
                if (params != null && !params.isEmpty()) {
                    char sep = url.contains("?") ? '&' : '?';
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        full.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                        sep = '&';
                    }
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(full.toString()).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestMethod(method.name());
                if (headers != null) {
                    for (Map.Entry<String, String> e : headers.entrySet()) {
                        conn.setRequestProperty(e.getKey(), e.getValue());
                    }
                }
                if (method == HttpMethod.POST && body != null) {
                    conn.setDoOutput(true);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(String.valueOf(body).getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = conn.getResponseCode();
                InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] b = new byte[4096];
                    int n;
                    while ((n = in.read(b)) > 0) {
                        buf.write(b, 0, n);
                    }
                    in.close();
                }
                String text = buf.toString("UTF-8");
                if (code / 100 == 2) {
                    callback.onSuccess(text);
                } else {
                    callback.onFail(new ResultInfo(code, text));
                }
            } catch (Exception e) {
                callback.onFail(new ResultInfo(-1, e.toString()));
            }
        });
    }

    @Override
    public NetworkStatus getNetworkStatus() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkStatus.DISCONNECTED;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkStatus.WIFI : NetworkStatus.MOBILE;
    }
}
