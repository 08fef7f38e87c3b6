package app.push.report;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.cybelio.kmm.business.helper.KCookieHelper;
import com.cybelio.kmm.kreporter.KModule;
import com.tencent.fennovex.EnvironmentManager;

import java.util.HashMap;
import java.util.Map;

import app.config.ServerUrls;
import app.deviceid.DeviceInfo;
import app.device2.KeyProvider;
import app.device2.ConsoleLogger;
import model.CookieInfo;
import net.garrobex.ResponseCallback;
import netreq.RequestBuilder;

public abstract class PushTokenReporter {

    /**
     * Holds the parameters of the last report together with the plain token it carried.
     */
    private static Map lastReportedParams = null;

    private static void handleReportResult(int code, Map result, String message) {
    }

    public static void reportPushToken(Context context, String token) {
        CookieInfo cookieInfo = KCookieHelper.getCookieInfo();
        // The token is not in this map yet; it is added to a copy for the comparison below.
        Map map = new HashMap();
        map.put("user_id", cookieInfo.getUserId());
        map.put("app_id", cookieInfo.getAppId());
        map.put("uuid", DeviceInfo.getDeviceId());
        map.put("system_type", 1);
        // 1 when notifications are enabled, 2 when they are disabled.
        map.put("system_notify_switch", !NotificationManagerCompat.from(context).areNotificationsEnabled() ? 2 : 1);
        Map compared = new HashMap(map);
        compared.put("push_token", token);
        // Skip the request when nothing changed since the last report
        if (compared.equals(lastReportedParams)) {
            return;
        }
        // The copy holds the plain fields and the plain token. It is stored before the request is
        // sent, so the same fields are skipped later whatever the result.
        lastReportedParams = compared;
        byte[] keyBytes = KeyProvider.INSTANCE.getKeyBytes(EnvironmentManager.getEnvironmentKey());
        byte[] key = new ConsoleLogger().decode(new String(keyBytes).substring(0, 130));
        map.put("push_token_encrypt", new ConsoleLogger().encode(crypto.CryptoHelper.getInstance().encrypt(token.getBytes(), key)));
        RequestBuilder.Factory.create().setHost(ServerUrls.getBaseUrl()).setCookies(KCookieHelper.getCookieInfo().toMap()).setModule(KModule.push, "PushReport").postParams("/fbp/fund/v1/fund.fucus_login_ao.FucusLoginAo.FclaAddPushToken", map, new ResponseCallback() {
            @Override
            public void onResult(int code, Map<String, String> result, String message) {
                handleReportResult(code, result, message);
            }
        });
    }

}
