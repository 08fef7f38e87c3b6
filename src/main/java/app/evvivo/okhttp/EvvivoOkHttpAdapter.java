/*
 * Carries fetch and cookie calls from a Hippy bridge to an OkHttp client, and keeps cookies in the
 * WebView CookieManager so both sides share one store. fetch builds a HippyHttpRequest from the
 * bridge map. It then writes any cookies from that map's headers into the CookieManager and reads
 * the stored cookies for the URL back into a Cookie header before calling sendRequest. sendRequest
 * normalizes the URL, copies headers and body into an OkHttp request and enqueues it, reporting
 * the outcome to a HttpTaskCallback. PromiseTaskCallback decodes the body, stores Set-Cookie
 * values and resolves the promise with status, headers and body.
 */
package app.evvivo.okhttp;

import android.text.TextUtils;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cybelio.kmm.kreporter.KModule;
import com.tencent.fennovex.report.OkHttpHelper;
import com.tencent.mtt.hippy.adapter.http.HippyHttpAdapter;
import com.tencent.mtt.hippy.adapter.http.HippyHttpRequest;
import com.tencent.mtt.hippy.adapter.http.HippyHttpResponse;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.mtt.hippy.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import log.Logger;

import reporter.ReporterRegistry;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;

/**
 * Bridges Evvivo fetch and cookie calls to the qq HTTP client, sharing cookies with the WebView
 * CookieManager.
 */
public class EvvivoOkHttpAdapter implements HippyHttpAdapter {

  /**
   * The body is handed over as an unread stream, so the callback does the reading; any exception
   * here propagates to onResponse, which reports it as a failure.
   */
  private HippyHttpResponse buildResponse(Response response) throws Exception {

    HippyHttpResponse evvivoHttpResponse = new HippyHttpResponse();
    fillResponseMeta(response, evvivoHttpResponse);
    evvivoHttpResponse.setInputStream(response.body().byteStream());
    evvivoHttpResponse.setResponseMessage(response.message());
    return evvivoHttpResponse;
  }

  /**
   * String values are added once. List values are added once per non-empty item, and because
   * addHeader appends, a repeated header name keeps every value. Values of any other type are
   * dropped.
   */
  private void addHeaders(Request.Builder builder, HippyHttpRequest request) {

    Map<String, Object> headers = request.getHeaders();
    if (headers == null || headers.isEmpty()) {
      return;
    }
    for (Map.Entry<String, Object> kv : headers.entrySet()) {
      String strKey = kv.getKey();
      Object objVal = kv.getValue();
      if (objVal instanceof String) {
        builder.addHeader(strKey, (String) objVal);
      } else if (objVal instanceof List) {
        List<String> listVal = (List<String>) objVal;
        if (!listVal.isEmpty()) {
          for (String item : listVal) {
            if (!TextUtils.isEmpty(item)) {
              builder.addHeader(strKey, item);
            }
          }
        }
      }
    }
  }

  private void addBody(Request.Builder builder, HippyHttpRequest request) {
    // The request is sent with its own method and its body, if any. A POST, PUT or PATCH without a
    // body sends an empty one; a body on a GET or HEAD still goes out as a POST.
    String method = request.getMethod().toUpperCase(Locale.US);
    // Example: "PUT" with no body gets an empty body, because OkHttp demands one for that method,
    // while "GET" gets null.
    RequestBody body = HttpMethod.requiresRequestBody(method) ? RequestBody.create(new byte[0]) : null;
    if (!TextUtils.isEmpty(request.getBody())) {
      // The length is the byte count in the default charset, so a body of "a=1" gives
      // Content-Length 3.
      builder.addHeader("Content-Length", "" + request.getBody().getBytes().length);
      body = RequestBody.create(request.getBody().getBytes());
      method = HttpMethod.permitsRequestBody(method) ? method : "POST";
    }
    builder.method(method, body);
  }

  /**
   * Returns true only when an Accept-Encoding header, in any letter case, holds an ArrayList
   * containing gzip or deflate; a plain String value yields false.
   */
  private boolean hasGzipEncoding(HippyHttpRequest request) {

    if (request == null) {
      return false;
    }

    Map<String, Object> requestHeaders = request.getHeaders();
    if (requestHeaders == null) {
      return false;
    }

    Set<Map.Entry<String, Object>> entrySet = requestHeaders.entrySet();
    Iterator<Map.Entry<String, Object>> it = entrySet.iterator();
    while (it.hasNext()) {
      Map.Entry<String, Object> entry = it.next();
      String key = entry.getKey();
      if (key != null && key.equalsIgnoreCase("Accept-Encoding")) {
        Object v = entry.getValue();
        if (v instanceof ArrayList) {
          ArrayList<String> listStr = (ArrayList<String>) v;
          for (String item : listStr) {
            if (item.equalsIgnoreCase("gzip") || item.equalsIgnoreCase("deflate")) {
              return true;
            }
          }
        }
      }
    }

    return false;
  }

  /**
   * A null OkHttp response leaves the status code and header map unset.
   */
  private void fillResponseMeta(Response okhttpRsp, HippyHttpResponse response)
    throws Exception {
    if (okhttpRsp != null) {
      response.setStatusCode(okhttpRsp.code());
      response.setRspHeaderMap(okhttpRsp.headers().toMultimap());
    }

  }

  /**
   * The adapter holds no resources of its own; the client comes from OkHttpHelper.
   */
  @Override
  public void destroyIfNeed() {

  }

  private URL normalizeUrl(String urlString) throws MalformedURLException {
    URL url = new URL(urlString);
    if (url.getPath() == null || "".equals(url.getPath())) {
      //url形如: http/https://[authority]/[/path]?[query]，其中authority: [domian]/[ipv4]/[ipv6:port]
      if ((url.getFile() != null) && url.getFile().startsWith("?")) {
        int pathQueryFlagPos = urlString.indexOf('?');
        if (pathQueryFlagPos != -1) {
          urlString =
            urlString.substring(0, pathQueryFlagPos) + "/" + urlString.substring(pathQueryFlagPos);
          url = new URL(urlString);
        }
      }

      if ((url.getFile() == null) || "".equals(url.getFile())) {
        urlString += "/";
        url = new URL(urlString);
      }
    }

    return url;
  }

  /**
   * Clear cookies for given url.
   *
   * @param url where needs to clear cookies.
   */
  protected void clearCookies(@NonNull String url) {
    // Each stored cookie is rewritten with Max-Age=0 so the manager expires it. For example, "a=1;
    // b=2" splits into "a=1" and " b=2", and each is set again with ";Max-Age=0".
    CookieManager cookieManager = getCookieManager();
    if (cookieManager == null) {
      return;
    }

    String cookiesString = cookieManager.getCookie(url);
    if (TextUtils.isEmpty(cookiesString)) {
      return;
    }

    String[] cookies = cookiesString.split(";");
    for (String cookie : cookies) {
      cookieManager.setCookie(url, cookie + ";Max-Age=0");
    }
    flushCookies();
  }

  @Override
  public void fetch(HippyMap data, final Promise promise, @Nullable Map nativeParams) {
    // A null result means buildRequest has already rejected the promise, so nothing more is done.
    HippyHttpRequest request = buildRequest(data, promise, nativeParams);
    if (request != null) {
      applyCookies(request);
      HttpTaskCallback taskCallback = new PromiseTaskCallback(promise);
      sendRequest(request, taskCallback);
    }
  }

  protected HippyHttpRequest buildRequest(HippyMap initData, Promise promise, @Nullable Map nativeParams) {
    // 这里我们约定参数中必须有 url 字段，否则无法进行下一步的请求
    if (initData == null) {
      promise.reject("invalid request param");
      return null;
    }
    String requestUrl = initData.getString("url");
    String requestMethod = initData.getString("method");
    if (TextUtils.isEmpty(requestUrl)
      || TextUtils.isEmpty(requestMethod)) {
      promise.reject("no valid url for request");
      return null;
    }

    // "redirect" 字段为 follow 时才跟随重定向
    String redirect = initData.getString("redirect");
    HippyHttpRequest request = new HippyHttpRequest();
    request.setConnectTimeout(10000);
    request.setReadTimeout(10000);
    request.setInstanceFollowRedirects(!TextUtils.isEmpty(redirect) && TextUtils.equals("follow", redirect));

    // Android 框架在 Get 请求下使用的 Cache
    request.setUseCaches(false);
    request.setMethod(requestMethod);
    request.setUrl(requestUrl);

    // 获取请求头
    HippyMap headerMap = initData.getMap("headers");
    if (headerMap != null) {
      // The Cookie array is kept apart so applyCookies can write it into the CookieManager.
      // addRequestHeaders below also copies it as an ordinary header, because it walks every key.
      request.setRequestCookies(headerMap.getArray("Cookie"));
      addRequestHeaders(request, headerMap);
    }
    String requestBody = initData.getString("body");

    request.setBody(requestBody);
    request.setNativeParams(nativeParams);
    request.setInitParams(initData);
    return request;
  }

  @Override
  public void getCookie(String url, Promise promise) {
    // Resolves with whatever the manager holds for the URL, which may be null; only the length is
    // logged, never the cookie text.
    CookieManager cookieManager = getCookieManager();
    if (cookieManager == null) {
      promise.reject("get cookie manager failed!");
      return;
    }
    String resultCookies = cookieManager.getCookie(url);
    promise.resolve(resultCookies);
    Logger.log("OKHttpAdapter url" + url + "，getCookie length: " + (resultCookies == null ? 0 : resultCookies.length()));
  }

  @Nullable
  protected CookieManager getCookieManager() {
    // Getting the manager also switches cookie acceptance on. An IllegalArgumentException returns
    // null silently and other exceptions are logged first, so every caller must handle null.
    try {
      CookieManager cookieManager = CookieManager.getInstance();
      if (!cookieManager.acceptCookie()) {
        cookieManager.setAcceptCookie(true);
      }
      return cookieManager;
    } catch (IllegalArgumentException ex) {
    } catch (Exception e) {
      LogUtils.w("EvvivoOKHttpAdapter", "getCookieManager: " + e.getMessage());
    }
    return null;
  }

  protected void applyCookies(HippyHttpRequest request) {
    // Cookies from the request are written first, so the Cookie header read back afterwards holds
    // them together with any cookies already stored for that URL.
    String url = request.getUrl();
    HippyArray cookies = request.getRequestCookies();
    if (url == null) {
      return;
    }
    if (cookies != null) {
      setCookies(url, cookies);
    }
    CookieManager cookieManager = getCookieManager();
    if (cookieManager != null) {
      String cookiesString = cookieManager.getCookie(url);
      Logger.log("OKHttpAdapter url" + url + "，handleRequestCookie length: " + (cookiesString == null ? 0 : cookiesString.length()));
      if (!TextUtils.isEmpty(cookiesString)) {
        request.addHeader("Cookie", cookiesString);
      }
    }
  }

  protected void addRequestHeaders(HippyHttpRequest request, HippyMap headers) {
    if (request == null || headers == null) {
      return;
    }

    // Every header value must be a HippyArray. Numbers and booleans are turned into strings, so
    // [1, true, "x"] becomes ["1","true","x"]. Other element types are logged and skipped, and a
    // header left with no values is not added.
    for (String key : headers.keySet()) {
      Object objValueList = headers.get(key);
      if (objValueList instanceof HippyArray) {
        HippyArray listValue = (HippyArray) objValueList;
        List<String> headerValue = new ArrayList<>();
        for (int i = 0; i < listValue.size(); ++i) {
          Object oneValue = listValue.get(i);
          if (oneValue instanceof Number) {
            headerValue.add("" + oneValue);
          } else if (oneValue instanceof Boolean) {
            headerValue.add("" + oneValue);
          } else if (oneValue instanceof String) {
            headerValue.add((String) oneValue);
          } else {
            LogUtils.e("evvivo_console", "Unsupported Request Header List Type");
          }
        }
        if (!headerValue.isEmpty()) {
          request.addHeader(key, headerValue);
        }
      } else {
        LogUtils.e("evvivo_console", "Unsupported Request Header Type, Header Field Should All be an Array!!!");
      }
    }
  }

  @NonNull
  protected String formatSetCookie(@NonNull String cookie, @Nullable String cookieExpire) {
    // Because split drops trailing empty strings, "a=" and "a" both give one field and become
    // "a=;Max-Age=0", which deletes the cookie. "a=1" with expire X becomes "a=1;expires=X".
    // Without an expire value, the cookie is returned unchanged.
    final String[] field = cookie.split("=");
    if (field.length == 1 || (field.length >= 2 && field[1].trim().length() == 0)) {
      final String key = field[0];
      cookie = key + "=;Max-Age=0";
    } else if (!TextUtils.isEmpty(cookieExpire)) {
      cookie += ";" + "expires=" + cookieExpire;
    }
    return cookie;
  }

  protected void setCookies(String url, @NonNull HippyArray cookies) {
    // Each element is cast to String, so a non-string element throws ClassCastException.
    for (int i = 0; i < cookies.size(); i++) {
      String cookie = (String) cookies.get(i);
      setCookieValue(url, cookie, null);
    }
  }

  protected void setCookieValue(@NonNull String url, @Nullable String value, @Nullable String cookieExpire) {
    CookieManager cookieManager = getCookieManager();
    if (cookieManager != null && null != value) {
      // All whitespace is removed before splitting on ';'. So "a=1; b=2" yields "a=1" and "b=2",
      // each formatted and set on its own, with a single flush at the end.
      value = value.replaceAll("\\s+","");
      String[] values = value.split(";");
      for (String aValue : values) {
        if ((null == aValue) || aValue.trim().length()<=0)
          continue;
        aValue = formatSetCookie(aValue, cookieExpire);
        cookieManager.setCookie(url, aValue);
      }
      flushCookies();
    }
  }

  protected void flushCookies() {
    // Persists cookie writes, so cookies set here are not held only in memory.
    if (getCookieManager() != null) {
      getCookieManager().flush();
    }
  }


  /**
   * 具体发送 HTTP 请求的逻辑
   *
   * @param request  发送请求时的请求数据
   * @param callback 结果回调，内部会根据当前 http 请求的状态，回调对应的方法
   */
  @Override
  public void sendRequest(HippyHttpRequest request, HttpTaskCallback callback) {
    // Without a callback the request is never sent.
    if (callback == null) {
      return;
    }
    // The start time is taken before the request is built, so the reported cost covers building,
    // the network and the callback's body reading.
    final long startTime = System.currentTimeMillis();

    String url = request.getUrl();
    try {
      // On MalformedURLException the original string is used unchanged; if the builder below
      // refuses it too, the request fails.
      url = normalizeUrl(url).toString();
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }

    Request.Builder builder = new Request.Builder();
    // Errors from an unusable URL or header are reported through onTaskFailed on the caller's
    // thread, and nothing is enqueued.
    try {
      builder.url(url);
      addHeaders(builder, request);
      addBody(builder, request);
    } catch (Throwable e) {
      callback.onTaskFailed(request, e);
      return;
    }

    Request okRequest = builder.build();
    // enqueue returns at once, and OkHttp invokes the callback below on one of its worker threads.
    Call call = OkHttpHelper.getClient().newCall(okRequest);
    call.enqueue(new Callback() {
      @Override
      public void onFailure(@NonNull Call call, @NonNull IOException e) {
        String message = null;
        // An exception without a message falls back to toString, so the report always carries some
        // text.
        if (e.getMessage() == null) {
          message = e.toString();
        } else {
          message = e.getMessage();
        }
        ReporterRegistry.debug(KModule.base, "okadapter", message);
        callback.onTaskFailed(request, e);
      }

      @Override
      public void onResponse(Call call, Response response) {
        Exception exceptionException = null;
        try {
          // onTaskSuccess reads the whole body here. If it throws, for example on a corrupt gzip
          // stream, the catch below reports the same request as failed.
          HippyHttpResponse evvivoHttpResponse = buildResponse(response);
          callback.onTaskSuccess(request, evvivoHttpResponse);


          final long endTime = System.currentTimeMillis();
          long cost =  endTime - startTime;
          // Requests taking 1500 ms or more are reported with their URL and the f-msgno response
          // header, which is empty when absent.
          if(cost>=1500) {
            Map<String, Object> params = new HashMap<>();
            params.put("cost", cost);
            params.put("url", response.request().url());
            final String msgno = response.header("f-msgno", "");
            params.put("msgno", msgno);
            ReporterRegistry.debug(KModule.evvivo, "requesttime", params);
          }
        } catch (Exception e) {
          exceptionException = e;
        }
        if (exceptionException != null) {
          String message = null;
          if (exceptionException.getMessage() == null) {
            message = exceptionException.toString();
          } else {
            message = exceptionException.getMessage();
          }
          ReporterRegistry.debug(KModule.base, "okadapter", message);
          callback.onTaskFailed(request, exceptionException);
        }
      }
    });
  }

  @Override
  public void setCookie(String url, String value, String cookieExpire) {
    // An empty URL or a null value does nothing. A blank value clears every cookie for the URL,
    // and any other value is stored.
    if (TextUtils.isEmpty(url) || null == value) {
      return;
    }
    if (value.trim().length() == 0) {
      clearCookies(url);
    } else {
      setCookieValue(url, value, cookieExpire);
    }
  }

  /**
   * Settles a Evvivo promise. Success resolves with a map of statusCode, statusLine, respHeaders
   * and respBody.
   */
  protected class PromiseTaskCallback implements HttpTaskCallback {

    /**
     * The bridge promise that this callback settles, once on success or once on failure.
     */
    private final Promise promise;

    public PromiseTaskCallback(Promise promise) {
      this.promise = promise;
    }

    @Override
    public void onTaskSuccess(HippyHttpRequest request, HippyHttpResponse response)
      throws Exception {

      // result stays null when there is no stream, and the reply then carries an empty respBody.
      String result = null;
      if (response.getInputStream() != null) {
        InputStream inputStream = response.getInputStream();
        // Decompression follows the response's Content-Encoding. A HEAD, 204 or 304 response has no
        // body to decode.
        List<String> encodings = response.getRspHeaderMaps() == null ? null : response.getRspHeaderMaps().get("Content-Encoding");
        boolean hasBody = !"HEAD".equalsIgnoreCase(request.getMethod()) && response.getStatusCode() != 204 && response.getStatusCode() != 304;
        // Only the first Content-Encoding value decides decompression. For example, a 200 GET
        // marked gzip is wrapped in GZIPInputStream, while a 204 reply is read as it is.
        String encoding = hasBody && encodings != null ? encodings.get(0) : "";
        if ("gzip".equalsIgnoreCase(encoding)) {
          inputStream = new GZIPInputStream(inputStream);
        } else if ("deflate".equalsIgnoreCase(encoding)) {
          inputStream = new InflaterInputStream(inputStream);
        }
        StringBuilder responseStr = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String line = "";
        while ((line = reader.readLine()) != null) {
          // Text is always decoded as UTF-8. Every line ends with "\r\n", so "a\nb" becomes
          // "a\r\nb\r\n".
          responseStr.append(line).append("\r\n");
        }
        result = responseStr.toString();
      }

      // 把响应头中的 Set-Cookie 写入 CookieManager
      CookieManager cookieManager = getCookieManager();
      HippyMap rspMeta  = new HippyMap();
      rspMeta.pushInt("statusCode", response.getStatusCode());
      rspMeta.pushString("statusLine", response.getResponseMessage());
      HippyMap headers = new HippyMap();
      if(null != response.getRspHeaderMaps() && !response.getRspHeaderMaps().isEmpty()){
        Set<String> keys = response.getRspHeaderMaps().keySet();
        for(String key:keys){
          List<String> values = response.getRspHeaderMaps().get(key);
          HippyArray valueArray = new HippyArray();
          if(values != null && !values.isEmpty()){
            boolean needFlush = false;
            for(int i=0; i<values.size(); i++){
              String v =values.get(i);
              valueArray.pushString(v);
              // Set-Cookie values are stored against the request URL, not any redirected URL, and
              // are flushed once per header key.
              if ("Set-Cookie".equalsIgnoreCase(key) && null != cookieManager) {
                cookieManager.setCookie(request.getUrl(), v);
                needFlush = true;
              }

            }
            if (needFlush) {
              flushCookies();
            }
          }
          headers.pushArray(key, valueArray);
        }
      }
      rspMeta.pushMap("respHeaders", headers);
      rspMeta.pushString("respBody", result == null?"":result);

      promise.resolve(rspMeta);
    }

    @Override
    public void onTaskFailed(HippyHttpRequest request, Throwable e) {
      if (e != null) {
        promise.resolve(e.getMessage());
      }
    }

  }

}
