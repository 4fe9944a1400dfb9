/*
 * Static helpers that build a new AsyncHttpClient for each request and return its RequestHandle,
 * which can be used to cancel the call. The plain get and post add an "appkey" parameter. The
 * custom-header variants add no parameter and instead set each map entry as a request header.
 * getAsyncWithProgressBar wraps a KoalaHttpResponseHandler in a progress-dialog handler and then
 * goes through get, so the appkey is added there too.
 */
package ge.kaoladev.mobile.android.services;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.Map;

public class KoalaAsyncHttpClient {

    private static final boolean SANDBOX = false;

    private static final String appkey = "YOUR_APP_KEY";

    public static RequestHandle post(String url, RequestParams params,
            ResponseHandlerInterface handler) {

        // A null params is replaced so the appkey can still be attached. A caller's non-null
        // params object is modified in place.
        if (params == null)
            params = new RequestParams();

        params.put("appkey", appkey);
        AsyncHttpClient client = new AsyncHttpClient();
        return client.post(url, params, handler);
    }

    public static RequestHandle postWithCustomHeaders(String url, RequestParams params,
            Map<String, String> headers, ResponseHandlerInterface handler) {
        AsyncHttpClient client = new AsyncHttpClient();
        // headers must not be null, or the loop throws NullPointerException.
        for (Map.Entry<String, String> k : headers.entrySet()) {
            client.addHeader(k.getKey(), k.getValue());
        }

        return client.post(url, (params == null) ? new RequestParams() : params, handler);
    }

    public static RequestHandle getWithCustomHeaders(String url, RequestParams params,
            Map<String, String> headers, ResponseHandlerInterface handler) {
        AsyncHttpClient client = new AsyncHttpClient();
        for (Map.Entry<String, String> k : headers.entrySet()) {
            client.addHeader(k.getKey(), k.getValue());
        }

        return client
                .get(url, (params == null) ? new RequestParams() : params, handler);
    }

    public static RequestHandle get(String url, RequestParams params,
            ResponseHandlerInterface handler) {

        if (params == null)
            params = new RequestParams();

        params.put("appkey", appkey);

        AsyncHttpClient client = new AsyncHttpClient();
        return client.get(url, params, handler);
    }

    public static RequestHandle getAsyncWithProgressBar(Context context, String url,
            RequestParams params, KoalaHttpResponseHandler handler) {
        // The handler's description becomes the dialog message. The wrapper forwards success and
        // failure to the handler.
        KoalaProgressDialogResponseHandler pdrh = KoalaProgressDialogResponseHandler.wrap(context,
                handler.getDescription(), handler);

        return KoalaAsyncHttpClient.get(url, params, pdrh);
    }

    private static String createSuccessfulResponse() {
        return "{Success: true}";
    }

    public static String getAppkey() {
        return appkey;
    }

}
