package report;

import com.tencentcloudapi.cls.android.producer.Callback;

import java.util.Map;

/**
 * Callback passed to CLS putLogs, carrying the reporter, the event code and the params of the send
 * that created it.
 */
public final class SendCallback implements Callback {
   public final ClsReporter reporter;
   public final Map params;
   public final String code;

   public SendCallback(ClsReporter reporter, Map params, String code) {
      this.reporter = reporter;
      this.params = params;
      this.code = code;
   }
}
