/*
 * Dialog that lists every departure option, fetched with no parameters from the from-directions
 * endpoint, and hands the chosen FlyDirection to a listener. The success callback builds the
 * adapter, fills it from the JSON array, and only then attaches the click listener. A tap reports
 * the item and closes the dialog. Only the two-argument constructor sets the listener that the
 * click handler calls.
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

import ge.kaoladev.mobile.android.app.KoalaApplication;
import ge.kaoladev.mobile.android.services.KoalaHttpResponseHandler;
import ge.koaladev.airzena.mobile.android.adapters.BaseArrayAdapter;
import ge.koaladev.airzena.mobile.android.model.FlyDirection;
import ge.koaladev.airzena.mobile.android.utils.TypeFaceUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DepartCityDialog extends Dialog{
	
	private ListView				mFromDirection;
	private FromDirectionAdapter	mFromDirectionAdapter;
	
	/**
	 * Called with the chosen departure direction; set only by the two-argument constructor.
	 */
	private SearchFlightFragment.GetDepartureCityListener mGetDepartureCityListener;

	public DepartCityDialog(Context context) {
		super(context);
	}
	
	public DepartCityDialog(Context context, SearchFlightFragment.GetDepartureCityListener getDepartureCityListener) {
		super(context);
		this.mGetDepartureCityListener = getDepartureCityListener;
	}
	
	public DepartCityDialog() {
		super(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_from_direction);
		
		this.mFromDirection = (ListView)this.findViewById(R.id.aa_from_direction_list);
		// Passing null params sends a plain GET with no query string.
		AirzenaAsyncClient.getAsyncWithProgressBar(
				getContext(), 
				AirzenaUrl.getFlyDirectionFrom(),
				null, 
				new KoalaHttpResponseHandler() {

					@Override
					public void onOperationSuccess(String response) {
						// A new adapter is built on every successful reply, replacing any previous
						// one in the list.
						mFromDirectionAdapter = new FromDirectionAdapter(
								getContext(),
								0,
								new ArrayList<FlyDirection>());
						mFromDirection.setAdapter(mFromDirectionAdapter);

						// TypeToken keeps the generic element type, so Gson builds FlyDirection
						// objects rather than plain maps.
						Type listOfFlyDirections = new TypeToken<ArrayList<FlyDirection>>(){}.getType();
						ArrayList<FlyDirection> flyDirections = new Gson().fromJson(response, listOfFlyDirections);

						mFromDirectionAdapter.addAll(flyDirections);
						
						// Attaching the listener here, after the adapter is set, means no tap is
						// handled before the data exists.
						mFromDirection.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								// The listener gets the tapped direction first, and only then is
								// the dialog closed.
								mGetDepartureCityListener.getDepartureCity(mFromDirectionAdapter.getItem(position));
								DepartCityDialog.this.dismiss();
							}
							
						});
					}

					@Override
					public void onFailure(String message) {
						KoalaApplication.showMessage(message);
					}

				});
		
	}
	
	class FromDirectionAdapter extends BaseArrayAdapter<FlyDirection> {

		public FromDirectionAdapter(Context context, int textViewResourceId,
				ArrayList<FlyDirection> values) {
			super(context, textViewResourceId, values);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	        // convertView is never reused; each row is inflated again, with the initial in bold
	        // Roboto and the short name in regular Roboto.
	        LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        
	        View rowView = inflater.inflate(R.layout.activity_from_direction_item, parent, false);
	 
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
