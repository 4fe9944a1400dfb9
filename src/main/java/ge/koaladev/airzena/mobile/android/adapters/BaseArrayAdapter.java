/*
 * Base for the list adapters: it passes the row layout and the values to ArrayAdapter and keeps
 * the Context for subclasses.
 */
package ge.koaladev.airzena.mobile.android.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * An ArrayAdapter that keeps its Context for the subclasses' getView.
 */
public class BaseArrayAdapter<T> extends ArrayAdapter<T> {

    protected Context context;

    public BaseArrayAdapter(Context context, int textViewResourceId, List<T> values) {
        super(context, textViewResourceId, values);
        this.context = context;
    }
}
