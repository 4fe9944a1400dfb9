/*
 * Decorator that shows a non-cancelable, indeterminate progress dialog while a request runs.
 * onStart builds and shows the dialog, onSuccess and onFailure forward to the wrapped handler, and
 * onFinish dismisses the dialog and drops it along with the context. The constructors are private,
 * so instances come only from wrap.
 */
package ge.kaoladev.mobile.android.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class KoalaProgressDialogResponseHandler extends TextHttpResponseHandler {

    private static final String TAG = KoalaProgressDialogResponseHandler.class.getSimpleName();

    private String mTitle;
    private String mMessage;
    /**
     * Used to build the dialog in onStart. It is cleared in onFinish so the handler does not keep
     * the Activity alive, which means an instance cannot start a second request.
     */
    private Context mContext;
    private TextHttpResponseHandler mResponseHandler;
    private ProgressDialog mLoading;

    private KoalaProgressDialogResponseHandler(TextHttpResponseHandler rh, Context ctx) {
        this(rh, ctx, "Loading, please wait");
    }

    private KoalaProgressDialogResponseHandler(TextHttpResponseHandler rh, Context ctx,
            String message) {
        super();
        mContext = ctx;
        mMessage = message;
        mResponseHandler = rh;
    }

    public static KoalaProgressDialogResponseHandler wrap(Context ctx, String message,
            TextHttpResponseHandler rh) {
        return new KoalaProgressDialogResponseHandler(rh, ctx, message);
    }

    @Override
    public void onStart() {
        super.onStart();

        mLoading = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_LIGHT);

        mLoading.setTitle(mTitle);
        mLoading.setMessage(mMessage);
        mLoading.setIndeterminate(true);
        // Not cancelable, so the dialog stays up until onFinish dismisses it.
        mLoading.setCancelable(false);
        mLoading.show();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        mResponseHandler.onFailure(statusCode, headers, responseString, throwable);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        mResponseHandler.onSuccess(statusCode, headers, responseString);
    }

    @Override
    public void onFinish() {
        super.onFinish();

        // Dismissing a dialog whose window is no longer attached throws IllegalArgumentException.
        // Here it is logged instead of crashing, and the references are cleared either way.
        if (mLoading != null) {
            try {
                mLoading.dismiss();
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "Error on dismiss happened :(", e);
            } finally {
                mLoading = null;
                mContext = null;
            }
        }
    }

}
