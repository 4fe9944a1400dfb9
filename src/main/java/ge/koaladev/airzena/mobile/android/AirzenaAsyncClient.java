/*
 * Starts a GET request that shows a loading dialog while it runs, but only when the app reports an
 * internet connection. The caller's handler is wrapped, so the dialog opens on start and closes on
 * finish, while results still reach that handler.
 */
package ge.koaladev.airzena.mobile.android;

import android.content.Context;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import ge.kaoladev.mobile.android.app.KoalaApplication;
import ge.kaoladev.mobile.android.services.KoalaAsyncHttpClient;
import ge.kaoladev.mobile.android.services.KoalaHttpResponseHandler;

public class AirzenaAsyncClient {
	
	public static RequestHandle getAsyncWithProgressBar(Context context,
			String url,
			RequestParams params,
			KoalaHttpResponseHandler handler) {
		RequestHandle handle = null;
		// When offline, no request is sent, a message is shown and null is returned, so callers
		// must not assume they get a handle.
		if (KoalaApplication.internetAvailable()) {
			AirzenaProgressDialogResponseHandler pdrh = AirzenaProgressDialogResponseHandler.wrap(
					context, 
					handler.getDescription(), 
					handler);
			handle = KoalaAsyncHttpClient.get(
					url, 
					params, 
					pdrh);
		} else {
			KoalaApplication.showMessage("No Internet Connection");
		}
		return handle;
	}
}
