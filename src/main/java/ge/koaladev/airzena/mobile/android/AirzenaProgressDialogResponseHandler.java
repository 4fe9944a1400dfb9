/*
 * Wraps a text response handler with a loading dialog. onStart builds and shows the dialog from
 * the stored context, onSuccess and onFailure pass their arguments unchanged to the wrapped
 * handler, and onFinish closes the dialog and drops both the dialog and the context. The wrapper
 * therefore depends on the HTTP library calling onStart before the result callbacks and onFinish
 * after them.
 */
package ge.koaladev.airzena.mobile.android;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Window;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class AirzenaProgressDialogResponseHandler extends TextHttpResponseHandler {
	private static final String TAG = AirzenaProgressDialogResponseHandler.class.getSimpleName();
	
	/**
	 * Created only in onStart and cleared in onFinish, so null means no dialog is showing.
	 */
	private Dialog mLoading;
	
	private Context mContext;
	private String 	mMessage;
	private TextHttpResponseHandler mResponseHandler;
	
	private String mTitle;

	/**
	 * Falls back to a fixed loading message when none is given.
	 */
	private AirzenaProgressDialogResponseHandler(TextHttpResponseHandler rh, Context ctx) {
		this(rh, ctx, "Loading, please wait");
	}
	 
	private AirzenaProgressDialogResponseHandler(TextHttpResponseHandler rh, Context ctx, String message) {
		this.mContext 			= ctx;
		this.mMessage 			= message;
		this.mResponseHandler 	= rh;
	}
	
	/**
	 * The only public way to build the wrapper; note its argument order (context, message,
	 * handler) differs from the constructor's.
	 */
	public static AirzenaProgressDialogResponseHandler wrap(Context ctx, String message, TextHttpResponseHandler rh) {
		return new AirzenaProgressDialogResponseHandler(
				rh,
				ctx, 
				message);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mLoading = new Dialog(mContext);
		mLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLoading.setContentView(R.layout.view_airzena_loading);
		mLoading.show();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString,
			Throwable throwable) {
		mResponseHandler.onFailure(statusCode, headers, responseString, throwable);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		mResponseHandler.onSuccess(statusCode, headers, responseString);
	}

	@Override
	public void onFinish() {
		// Dismiss may throw IllegalArgumentException, which is logged rather than rethrown. The
		// finally block clears both references whether or not dismiss succeeded, so the context is
		// not held after the request ends.
		super.onFinish();
		if ( mLoading != null ) {
			try {
				mLoading.dismiss();
			} catch(IllegalArgumentException e) {
				Log.w(TAG, "Error on dismiss happened :(", e);
			} finally {
				mLoading = null;
				mContext = null;
			}
		}
	}
}
