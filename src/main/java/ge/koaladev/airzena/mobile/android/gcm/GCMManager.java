/*
 * Registers the device with Google Cloud Messaging once and reports the id to the app's server.
 * register() checks a shared-data flag. If the flag is unset, an AsyncTask gets the id off the
 * main thread and then sends it as a GET parameter. Only a successful server reply stores the
 * flag, so later calls skip all work.
 */
package ge.koaladev.airzena.mobile.android.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.RequestParams;

import ge.kaoladev.mobile.android.app.KoalaApplication;
import ge.kaoladev.mobile.android.services.KoalaAsyncHttpClient;
import ge.kaoladev.mobile.android.services.KoalaHttpResponseHandler;
import ge.koaladev.airzena.mobile.android.AirzenaUrl;

import java.io.IOException;

public class GCMManager {

	private static final String TAG = "GCMManager";
	private static final String GCM_PREFERENCE = "gcm.id";
	private static final String GCM_PREFERENCE_YES_VALUE = "1";

	private String PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";

	private Context context;
	private GoogleCloudMessaging gcm;
	private String regid;

	public GCMManager(Context context) {
		this.context = context;
	}

	public void register() {
		// A stored value of exactly "1" means the server already has the id; null or any other
		// value starts registration.
		String isRegistered = KoalaApplication.getSharedData(GCM_PREFERENCE);
		if (isRegistered != null
				&& isRegistered.equals(GCM_PREFERENCE_YES_VALUE)) {
			// already registered with the server
		} else {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					try {
						// The GoogleCloudMessaging instance is created lazily and reused by later
						// registrations on this manager.
						if (gcm == null) {
							gcm = GoogleCloudMessaging.getInstance(context);
						}
						regid = gcm.register(PROJECT_NUMBER);
					} catch (IOException ex) {
						// On failure regid keeps its earlier value, which is null on a new
						// manager, and that value is what gets returned.
						Log.e(TAG, ex.getMessage());
					}
					return regid;
				}

				@Override
				protected void onPostExecute(String msg) {
					// onPostExecute runs on the main thread. The id from doInBackground is sent as
					// the gcmId parameter; none is sent when registration failed, so a later call retries.
					if (context != null && msg != null) {
						RequestParams p = new RequestParams();
						p.put("gcmId", msg);
						KoalaAsyncHttpClient.get(AirzenaUrl.mergeGCMID(), p,
								new KoalaHttpResponseHandler() {

									@Override
									public void onFailure(String message) {
									}

									@Override
									public void onOperationSuccess(
											String responseBody) {
										KoalaApplication.shareData(
												GCM_PREFERENCE,
												GCM_PREFERENCE_YES_VALUE);
									}
								});
					}
				}
			}.execute(null, null, null);
		}
	}

}
