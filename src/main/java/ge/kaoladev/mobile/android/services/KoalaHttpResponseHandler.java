/*
 * Abstract text-response handler that narrows the HTTP library's callbacks down to two:
 * onOperationSuccess with the body, and onFailure with one message string. Subclasses supply both.
 * The description defaults to "Please wait" and is used as the progress dialog message by
 * getAsyncWithProgressBar.
 */
package ge.kaoladev.mobile.android.services;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public abstract class KoalaHttpResponseHandler extends TextHttpResponseHandler {

    private static final String TAG = "FHttpResponseHandler";
    private String mDescription;

    public KoalaHttpResponseHandler() {
        this("Please wait");
    }

    public KoalaHttpResponseHandler(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public abstract void onOperationSuccess(String response);

    public abstract void onFailure(String message);

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {

        onOperationSuccess(responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Log.e(TAG, "error in onFailure, responseString: '" + responseString + "'", throwable);

        // Picks the message to report: the response body first, then the throwable's message, then
        // fixed text. For example, a timeout with no body reports the exception's message.
        String preferredErrorMessage = responseString;
        if (preferredErrorMessage == null) {
            preferredErrorMessage = throwable.getMessage();
        }
        if (preferredErrorMessage == null) {
            preferredErrorMessage = "Error while fetching response";
        }

        onFailure(preferredErrorMessage);
    }

    public void onResponse(String response) {
        Log.v(TAG, "onResponse, response = " + response);

        onOperationSuccess(response);
    }
}
