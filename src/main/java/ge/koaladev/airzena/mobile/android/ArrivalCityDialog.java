/*
 * Dialog that lists arrival options for a departure that has already been chosen, and reports the
 * user's pick. When it is created, it sends the departure city id to the fly-directions endpoint
 * and fills a list from the JSON array in the reply. A tap on a row passes that FlyDirection to
 * the listener and closes the dialog. Only the three-argument constructor supplies the departure
 * direction and the listener that onCreate and the click handler depend on.
 */
package ge.koaladev.airzena.mobile.android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import ge.kaoladev.mobile.android.app.KoalaApplication;
import ge.kaoladev.mobile.android.services.KoalaHttpResponseHandler;
import ge.koaladev.airzena.mobile.android.adapters.BaseArrayAdapter;
import ge.koaladev.airzena.mobile.android.model.FlyDirection;
import ge.koaladev.airzena.mobile.android.utils.TypeFaceUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ArrivalCityDialog extends Dialog{
	
	private ListView				mToDirection;
	private ToDirectionAdapter		mToDirectionAdapter;
	
	/**
	 * Receives the chosen arrival direction; set only by the three-argument constructor.
	 */
	private SearchFlightFragment.GetArrivalCityListener	mGetArrivalCityListener;
	
	/**
	 * Departure direction whose city id is sent as the cityId parameter.
	 */
	private FlyDirection			mFlyDirection;

	public ArrivalCityDialog(Context context) {
		super(context);
	}
	
	public ArrivalCityDialog(
			Context context, 
			FlyDirection flyDirection, 
			SearchFlightFragment.GetArrivalCityListener getArrivalCityListener) {
		super(context);
		this.mGetArrivalCityListener = getArrivalCityListener;
		mFlyDirection = flyDirection;
	}
	
	public ArrivalCityDialog() {
		super(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, because Android rejects
		// feature requests once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_to_direction);
		
		this.mToDirection = (ListView)this.findViewById(R.id.aa_from_direction_list);
		
		RequestParams params = new RequestParams();
		// String concatenation turns the numeric city id into text for the request parameters.
		params.put("cityId", "" + mFlyDirection.getCityId());
		AirzenaAsyncClient.getAsyncWithProgressBar(
				getContext(),
				AirzenaUrl.getFlyDirections(), 
				params, 
				new KoalaHttpResponseHandler() {

					@Override
					public void onOperationSuccess(String response) {
						// The adapter is created only when the reply arrives, so
						// mToDirectionAdapter stays null while the request is in flight.
						mToDirectionAdapter = new ToDirectionAdapter(
								getContext(),
								0,
								new ArrayList<FlyDirection>());
						mToDirection.setAdapter(mToDirectionAdapter);

						// TypeToken keeps the generic element type, so Gson builds FlyDirection
						// objects rather than plain maps.
						Type listOfFlyDirections = new TypeToken<ArrayList<FlyDirection>>(){}.getType();
						ArrayList<FlyDirection> flyDirections = new Gson().fromJson(response, listOfFlyDirections);

						mToDirectionAdapter.addAll(flyDirections);
					}

					@Override
					public void onFailure(String message) {
						KoalaApplication.showMessage(message);
					}

				});
		
		// The click listener is attached at once, but the list has rows only after the reply has
		// set the adapter, so getItem runs only once mToDirectionAdapter exists.
		this.mToDirection.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped direction goes to the listener before the dialog closes, so exactly
				// one pick is reported for each tap.
				mGetArrivalCityListener
				.getArrivalCity(mToDirectionAdapter.getItem(position));
				ArrivalCityDialog.this.dismiss();
			}

		});
	}
	
	/**
	 * Shows the airport initial in bold Roboto and the short airport name in regular Roboto,
	 * whatever the device language.
	 */
	class ToDirectionAdapter extends BaseArrayAdapter<FlyDirection> {

		public ToDirectionAdapter(Context context, int textViewResourceId,
				ArrayList<FlyDirection> values) {
			super(context, textViewResourceId, values);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	        // convertView is never reused, so each call inflates a new row.
	        LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View rowView = inflater.inflate(R.layout.activity_to_direction_item, parent, false);
	 
	        FlyDirection flyDirection = getItem(position);
	        
	        Typeface nonBoldTypeface = TypeFaceUtil.getROBOTO(getContext());
	        Typeface boldTypeface = TypeFaceUtil.getROBOTOBold(getContext());
	        
	        TextView header = (TextView) rowView.findViewById(R.id.aa_from_direction_short_text);
	        header.setTypeface(boldTypeface);
	        header.setText(flyDirection.getAirportInitial());
	        
	        TextView shortText = (TextView) rowView.findViewById(R.id.aa_from_direction_text);
	        shortText.setTypeface(nonBoldTypeface);
	        shortText.setText(flyDirection.getAirportShortName());

	        return rowView;
	    }
	}
}
