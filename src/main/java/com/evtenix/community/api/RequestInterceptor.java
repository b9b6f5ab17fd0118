/*
 * Adds fixed client headers, the session cookie and the stored user's token and sysUserId to every
 * outgoing request, then logs the request and its response. saveCookies parses Set-Cookie response
 * headers into the static cookies map, and the next request reads its JSESSIONID entry, so the
 * session carries over between calls. The map is concurrent because OkHttp can run this
 * interceptor on several threads at once.
 */
package com.evtenix.community.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evtenix.community.bean.User;
import com.evtenix.community.service.UserPreferences;
import com.evtenix.community.util.LogUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

public class RequestInterceptor implements Interceptor {
    /**
     * Keys are cookie or attribute names, and each value is the full "name=value" text, ready to
     * send as the cookie header.
     */
    public static Map<String, String> cookies = new ConcurrentHashMap<>();

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        // The user is read again on every request, so a token saved after login applies to the
        // next call. A missing token or sysUserId is sent as an empty header rather than left out.
        User user = UserPreferences.getInstance().getUser();
        requestBuilder.addHeader("version", "1.0")
                .addHeader("clientSort", "android")
                .addHeader("Charset", "UTF-8")
                .addHeader("cookie", cookies.get("JSESSIONID") == null ? "" : cookies.get("JSESSIONID"))
                .addHeader("token", user.getToken() == null ? "" : user.getToken())
                .addHeader("sysUserId",user.getSysUserId() == null ? "" : user.getSysUserId());
        Request request = requestBuilder.build();
        logRequest(request);
        Response response = null;
        try {
            response = chain.proceed(request);
            saveCookies(response);
            logResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;   // a null response would kill OkHttp's dispatcher instead of failing the call
        }

        return response;
    }

    /**
     * Only form bodies are listed, one decoded "key  =  value" line per field. Fields with empty
     * values are left out of the log, and JSON or multipart bodies log only the URL.
     */
    private void logRequest(Request request) throws IOException {
        String message = request.url() + "\n";
        RequestBody body = request.body();
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (body instanceof FormBody) {
            FormBody formBody = (FormBody) body;
            for (int i = 0; i < formBody.size(); i++) {
                String key = formBody.encodedName(i);
                key = URLDecoder.decode(key, "utf-8");
                String value = formBody.encodedValue(i);
                value = URLDecoder.decode(value, "utf-8");
                if (!TextUtils.isEmpty(value)) {
                    formBuilder.add(key, value);
                    message += (key) + "  =  " + (value) + '\n';
                }
            }
        }
        LogUtils.d("请求打印：" + message);
    }

    private void logResponse(Response response) throws IOException {
        if (response == null) {
            return;
        }
        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        // Requesting Long.MAX_VALUE bytes holds the whole body in memory. Reading from a clone of
        // that buffer leaves the original unread, so the caller can still consume the response
        // body afterwards.
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();
        Charset charset = Charset.forName("UTF-8");
        MediaType contentType = responseBody.contentType();

        if (contentType != null) {
            // A charset declared in Content-Type wins; UTF-8 is used only when none is declared.
            charset = contentType.charset(charset);
        }
        String bodyString = buffer.clone().readString(charset);

        LogUtils.d("返回打印：" + response.request().url() + '\n' + "response：" + bodyString);
    }

    /**
     * Every semicolon-separated segment of every Set-Cookie header becomes an entry, attributes
     * included. For example, "JSESSIONID=abc; Path=/" stores JSESSIONID -> "JSESSIONID=abc" and
     * Path -> "Path=/". A later cookie with the same name overwrites the earlier one.
     */
    public void saveCookies(Response response) {
        List<String> ck = response.headers("Set-Cookie");
        if (ck == null) {
            return;
        }
        String[] ss;

        for (int i = 0; i < ck.size(); i++) {
            ss = ck.get(i).split(";");
            for (int j = 0; j < ss.length; j++) {
                String[] keyValue = ss[j].split("=");
                String key = keyValue[0].trim();
                String value = "";
                if (keyValue.length > 1) {
                    value = keyValue[1].trim();
                }
                cookies.put(key,key+"="+value);
            }
        }
    }
}
