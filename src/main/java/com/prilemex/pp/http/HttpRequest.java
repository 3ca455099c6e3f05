/*
 * Queues most of the app's HTTP calls as Volley StringRequests through one private send method,
 * which adds the body, an optional Cookie header and a tag, and decides whether Volley may cache
 * the answer. stringRequest and getJsonObject unwrap the envelope, while the cookie requests hand
 * the raw body on. loginRequest appends the stored access_token as a query parameter and, on the
 * expired code, runs refreshToken, which writes the new tokens to SharedPreferences before the
 * request is rebuilt once. The picture downloads skip Volley and block on URL streams.
 */
package com.prilemex.pp.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prilemex.pp.MyApplication;
import com.prilemex.pp.util.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求: every call to the shop's server goes through here, on the Volley queue of MyApplication. The server
 * answers {"code": "0", "message": ..., "data": ...}; code "0" hands data on to requestSuccess as text, any other
 * code goes to error(message, code), and a failed connection to requestError. The login requests add the stored
 * access token; when the server says it has expired ("001-1"), it is refreshed once and the request sent again,
 * and when the refresh is refused the listener's expireRefreshToKen() is called.
 */
public class HttpRequest {

    /**
     * Aliases of Volley's method constants, passed as method to requestByLogin.
     */
    public static final int GET = Request.Method.GET;
    public static final int POST = Request.Method.POST;
    /**
     * Values of the envelope's code field: SUCCESS passes data on, and TOKEN_EXPIRED triggers the
     * single refresh in loginRequest.
     */
    private static final String SUCCESS = "0";
    private static final String TOKEN_EXPIRED = "001-1";
    /**
     * Fallback that pref returns for a key that was never stored, so a value equal to it counts as
     * missing.
     */
    private static final String DEFAULT = "key";
    private static HttpRequest httpRequest;

    /**
     * Lazily created shared instance; synchronized so two threads asking at once still get one
     * object. The class holds no other state, and all login state lives in SharedPreferences.
     */
    public static synchronized HttpRequest getInstance() {
        if (httpRequest == null) {
            httpRequest = new HttpRequest();
        }
        return httpRequest;
    }

    /**
     * 文件上传的回调
     */
    public interface uploadFileListener {
        public void success(String result);

        public void serverFail(String serverError);

        public void error(String error);
    }

    /**
     * 已登录: the login screens store id, access_token, refresh_token and expires_in together.
     */
    public boolean isLogin(Context context) {
        // Any one of the four keys missing means logged out, and so does a stored value whose text
        // equals DEFAULT.
        for (String key : new String[]{"id", "access_token", "refresh_token", "expires_in"}) {
            if (pref(context, key).equals(DEFAULT)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the access token stored at time_stamp has outlived expires_in seconds: notexpired() if not, else a
     * refresh, then isexpired(true) with a new token or isexpired(false) when it failed.
     */
    public void isAccessKen(Context context, final ILoginListener listener) {
        long expiry;
        try {
            // time_stamp is in milliseconds and expires_in in seconds, hence the factor 1000:
            // stored at 1000000 with expires_in 7200, the expiry is 1000000 + 7200000 = 8200000
            // ms.
            expiry = Long.parseLong(pref(context, "time_stamp")) + Long.parseLong(pref(context, "expires_in")) * 1000;
        } catch (NumberFormatException e) {
            // A missing or non-numeric value makes expiry 0, so the token counts as expired and a
            // refresh is tried.
            expiry = 0;
        }
        if (System.currentTimeMillis() < expiry) {
            listener.notexpired();
            return;
        }
        // "refresh_token" is only the Volley tag of the refresh here. Server refusal and network
        // failure both report isexpired(false), so the listener cannot tell them apart.
        refreshToken(context, "refresh_token", new RequstStringListener() {
            @Override
            public void requestSuccess(String data) {
                listener.isexpired(true);
            }

            @Override
            public void error(String msg, String code) {
                listener.isexpired(false);
            }

            @Override
            public void requestError(String data) {
                listener.isexpired(false);
            }
        });
    }

    public void getStringRequest(String url, Map<String, String> map, String tag, RequstStringListener listener) {
        // GET has no body: the parameters go into the query string.
        stringRequest(GET, getUrl(url, map), null, tag, true, listener);
    }

    public void postStringRequest(Context context, String url, Map<String, String> map, String tag, RequstStringListener listener) {
        stringRequest(POST, RequestUrl.Url + "/" + url, map, tag, true, listener);
    }

    /**
     * 皮皮平台
     */
    public void postStringRequest_Py(Context context, String url, Map<String, String> map, String tag, RequstStringListener listener) {
        stringRequest(POST, RequestUrl.Url_Py + "/" + url, map, tag, true, listener);
    }

    /**
     * GET whose answer comes as a JSONObject, or to successNullData when the server sends no object.
     */
    public void getJsonObject(String url, Map<String, String> map, String tag, final RequestListener listener) {
        // Same envelope as stringRequest, but data reaches the listener as a JSONObject.
        send(GET, getUrl(url, map), null, null, tag, true, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                try {
                    JSONObject answer = new JSONObject(body);
                    Object data = answer.opt("data");
                    // The code is checked first, so a failing answer never reaches requestSuccess
                    // even if it carries an object; a missing code field throws and ends in
                    // requestError as a parse error.
                    if (!answer.getString("code").equals(SUCCESS)) {
                        listener.error(answer.optString("message"), answer.getString("code"));
                    } else if (data instanceof JSONObject) {
                        listener.requestSuccess((JSONObject) data, answer.optString("message"));
                    } else {
                        // Absent data, JSON null, an array or a plain value all land here.
                        listener.successNullData(answer.optString("message"));
                    }
                } catch (JSONException e) {
                    listener.requestError(errorMessage(new ParseError(e)));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.requestError(errorMessage(error));
            }
        });
    }

    /**
     * 需要登录的请求; cache tells Volley whether it may keep the answer.
     */
    public void requestByLogin(boolean cache, int method, Context context, String url, Map<String, String> map,
                               String tag, RequstStringByLoginListener listener) {
        loginRequest(cache, method, context, RequestUrl.Url + "/" + url, map, tag, listener, true);
    }

    public void requestByLogin_Py(boolean cache, int method, Context context, String url, Map<String, String> map,
                                  String tag, RequstStringByLoginListener listener) {
        loginRequest(cache, method, context, RequestUrl.Url_Py + "/" + url, map, tag, listener, true);
    }

    private void loginRequest(final boolean cache, final int method, final Context context, final String url,
                              final Map<String, String> map, final String tag,
                              final RequstStringByLoginListener listener, final boolean retry) {
        // For GET the map goes into the query string before the token; for POST only the token is
        // in the URL and the map is the form body. Example GET with {page: 2}:
        // url?page=2&access_token=T.
        String full = addParams(method == GET ? addParams(url, map) : url, token(context));
        stringRequest(method, full, method == GET ? null : map, tag, cache, new RequstStringListener() {
            @Override
            public void requestSuccess(String data) {
                listener.requestSuccess(data);
            }

            @Override
            public void error(String msg, String code) {
                // Only "001-1" is handled here; every other failing code reaches the caller
                // unchanged.
                if (!code.equals(TOKEN_EXPIRED)) {
                    listener.error(msg, code);
                } else if (!retry) {
                    listener.expireRefreshToKen();
                } else {
                    // The refresh shares the caller's tag, so cancelling by that tag also stops
                    // it.
                    refreshToken(context, tag, new RequstStringListener() {
                        @Override
                        public void requestSuccess(String data) {
                            // Rebuilt from the bare url, so token(context) now reads the access
                            // token refreshToken just stored.
                            loginRequest(cache, method, context, url, map, tag, listener, false);
                        }

                        @Override
                        public void error(String msg, String code) {
                            // The server refused the refresh, so the caller has to log in again.
                            listener.expireRefreshToKen();
                        }

                        @Override
                        public void requestError(String data) {
                            // A network failure during the refresh is reported as a plain request
                            // error, not as an expired login.
                            listener.requestError(data);
                        }
                    });
                }
            }

            @Override
            public void requestError(String data) {
                listener.requestError(data);
            }
        });
    }

    /**
     * Asks for a new access token with the stored refresh token and stores the answer as the login screen does.
     */
    private void refreshToken(final Context context, String tag, final RequstStringListener listener) {
        Map<String, String> map = new HashMap<>();
        // When no refresh token was stored, pref supplies DEFAULT and that text is what gets sent.
        map.put("refresh_token", pref(context, "refresh_token"));
        // Goes through postStringRequest, so data arrives as the JSON text of the new login.
        postStringRequest(context, RequestUrl.REFRESH_ACCESS_TOKEN_URL, map, tag, new RequstStringListener() {
            @Override
            public void requestSuccess(String data) {
                try {
                    JSONObject login = new JSONObject(data);
                    // All four values are written before requestSuccess, so any request the
                    // listener sends afterwards carries the new token; a missing field sends the
                    // listener to requestError and requestSuccess is not called.
                    SharedPreferencesUtil.getIntanst().set(context, "access_token", login.getString("access_token"));
                    SharedPreferencesUtil.getIntanst().set(context, "refresh_token", login.getString("refresh_token"));
                    SharedPreferencesUtil.getIntanst().set(context, "expires_in", login.getString("expires_in"));
                    // Restarts the clock that isAccessKen measures expires_in from.
                    SharedPreferencesUtil.getIntanst().set(context, "time_stamp", getTimeStamp());
                } catch (JSONException e) {
                    listener.requestError(errorMessage(new ParseError(e)));
                    return;
                }
                listener.requestSuccess(data);
            }

            @Override
            public void error(String msg, String code) {
                listener.error(msg, code);
            }

            @Override
            public void requestError(String data) {
                listener.requestError(data);
            }
        });
    }

    /**
     * 转链: a request to the affiliate platform with the user's cookie there; its answer is handed on as it is.
     */
    public void zlGet(String url, Map<String, String> map, String cookie, String tag, RequstStringByLoginListener listener) {
        // No base address is prefixed, so url must be complete.
        cookieRequest(GET, addParams(url, map), null, cookie, tag, listener);
    }

    public void zlPost(String url, Map<String, String> map, String cookie, String tag, RequstStringByLoginListener listener) {
        cookieRequest(POST, url, map, cookie, tag, listener);
    }

    /**
     * 阿里妈妈: applies to the platform with the affiliate cookie the login page captured.
     */
    public void alimmPost(String url, Map<String, String> map, String cookie, String tag, RequstStringByLoginListener listener) {
        cookieRequest(POST, url, map, cookie, tag, listener);
    }

    private void cookieRequest(int method, String url, Map<String, String> map, String cookie, String tag,
                               final RequstStringByLoginListener listener) {
        // No envelope is read: the whole body goes to requestSuccess, and only a Volley failure
        // reaches requestError.
        send(method, url, map, cookie, tag, true, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                listener.requestSuccess(body);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.requestError(errorMessage(error));
            }
        });
    }

    private void stringRequest(int method, String url, Map<String, String> map, String tag, boolean cache,
                               final RequstStringListener listener) {
        send(method, url, map, null, tag, cache, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                // A body that is not JSON or lacks code ends in requestError as a parse error.
                String code;
                Object data;
                JSONObject answer;
                try {
                    answer = new JSONObject(body);
                    code = answer.getString("code");
                    data = answer.opt("data");
                } catch (JSONException e) {
                    listener.requestError(errorMessage(new ParseError(e)));
                    return;
                }
                if (code.equals(SUCCESS)) {
                    // Success always gives a string: "" for absent or JSON null data, the JSON
                    // text for an object or array, the value's text otherwise; data {"id":5}
                    // arrives as {"id":5}.
                    listener.requestSuccess(data == null || data == JSONObject.NULL ? "" : data.toString());
                } else {
                    // optString gives "" when message is absent.
                    listener.error(answer.optString("message"), code);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.requestError(errorMessage(error));
            }
        });
    }

    private void send(int method, String url, final Map<String, String> body, final String cookie, String tag,
                      boolean cache, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Anonymous subclass, so the body map and cookie captured here reach Volley when it builds
        // the request.
        StringRequest request = new StringRequest(method, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley builds the form body of a POST from this map; null means no body.
                return body;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Only the cookie requests pass one; all others go out with no extra headers.
                if (cookie != null) {
                    headers.put("Cookie", cookie);
                }
                return headers;
            }
        };
        // The tag lets the queue cancel the request by tag; cache false keeps the answer out of
        // Volley's cache.
        request.setTag(tag);
        request.setShouldCache(cache);
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    private String errorMessage(VolleyError error) {
        return VolleyErrorHelper.getMessage(error, MyApplication.getmContext());
    }

    /**
     * The full address of a call on the server, with its parameters.
     */
    public String getUrl(String url, Map<String, String> map) {
        // Example: url "goods/list" with {id: 3} gives RequestUrl.Url + "/goods/list?id=3".
        return addParams(RequestUrl.Url + "/" + url, map);
    }

    /**
     * The full address with the user's access token, for uploads that need a login.
     */
    public String getUrlByLogin(String url, Map<String, String> map, Context context) {
        // The token is added after the other parameters, joined with '&' when there are any.
        return addParams(getUrl(url, map), token(context));
    }

    private Map<String, String> token(Context context) {
        Map<String, String> token = new HashMap<>();
        token.put("access_token", pref(context, "access_token"));
        return token;
    }

    private String addParams(String url, Map<String, String> map) {
        // null and empty maps leave the URL unchanged.
        if (map == null || map.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // The separator is chosen per entry, '?' until the URL holds one and '&' after, so a
            // URL that already has a query is extended. Keys and values are encoded in UTF-8, with
            // spaces as '+'.
            sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String text) {
        try {
            // Every Java platform supports UTF-8, so the checked exception is only rethrown
            // unchecked.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private String pref(Context context, String key) {
        // toString turns whatever type was stored into text; absent keys give DEFAULT.
        return SharedPreferencesUtil.getIntanst().get(context, key, DEFAULT).toString();
    }

    /**
     * 当前时间戳, in milliseconds as text, as the login screen stores it.
     */
    public String getTimeStamp() {
        // Milliseconds since the epoch, the unit isAccessKen expects for time_stamp.
        return String.valueOf(System.currentTimeMillis());
    }

    public String urlDecoder(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Downloads a picture; a width above 0 scales it to that width. Call it off the main thread; null on failure.
     */
    public Bitmap getNetWorkBitmap(String url, int width) {
        try {
            // Blocking network read, which is why this must run off the main thread.
            InputStream in = new URL(url).openStream();
            // decodeStream gives null when the bytes are no picture, and null is returned
            // unscaled.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap != null && width > 0 && bitmap.getWidth() != width) {
                // Height keeps the ratio, in integer arithmetic: 800x600 scaled to width 400 gives
                // 600*400/800 = 300.
                bitmap = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
            }
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Downloads a picture into the app's external cache under the given file name and gives its path, or null on
     * failure. Call it off the main thread.
     */
    public String getNetWorkBitmap(String url, String fileName) {
        // A second download under the same name overwrites the first.
        File file = new File(MyApplication.getmContext().getExternalCacheDir(), fileName);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                // copy closes the network stream, and finally closes out even when the copy fails.
                copy(new URL(url).openStream(), out);
            } finally {
                out.close();
            }
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes all that is left of a stream to out, then closes the stream; out stays open. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end; with a non-empty buffer it never returns 0, so > 0 stops
            // exactly there.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            // The input is closed even when a read or write fails; closing out is the caller's
            // job.
            in.close();
        }
    }
}
