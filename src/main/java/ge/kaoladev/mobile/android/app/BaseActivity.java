/*
 * Base FragmentActivity that gathers one-line shortcuts for starting activities, showing toasts,
 * filling and wiring views by id, and adding or removing support-library fragments. The view
 * helpers look a view up by id, check its type, and do nothing when it is missing or of the wrong
 * type. Every fragment helper runs and commits its own transaction.
 */
package ge.kaoladev.mobile.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class BaseActivity extends FragmentActivity {
    @SuppressWarnings("unused")
    private static final String TAG = BaseActivity.class.getSimpleName();

    public static boolean sVisible;

    /**
     * Returns the content frame inside the window's decor view, which is the parent of whatever
     * layout was given to setContentView.
     */
    protected View getRootView() {
        return getWindow().getDecorView().findViewById(android.R.id.content);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * The bundle's entries are copied into the intent's extras, so the started activity reads them
     * with getIntent().getExtras().
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void showMessage(int message) {
        showMessage(getString(message));
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public String getText(TextView tv) {
        return tv.getText().toString();
    }

    /**
     * If the id is not found or does not name a ViewGroup, v is silently not added.
     */
    public void addView(int parentViewId, View v) {
        View view = findViewById(parentViewId);
        if (view != null && view instanceof ViewGroup) {
            ((ViewGroup) view).addView(v);
        }
    }

    public void setTextToChildView(View view, int childViewId, String text) {
        View v = view.findViewById(childViewId);
        if (v != null && v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }

    public void setImageResourceToChildView(View view, int childViewId, int resId) {
        View v = view.findViewById(childViewId);
        if (v != null && v instanceof ImageView) {
            ((ImageView) v).setImageResource(resId);
        }
    }

    public void setOnClickListener(int viewId, View.OnClickListener l) {
        setOnClickListener(null, viewId, l);
    }

    /**
     * A null parent means the search runs over the activity's own view hierarchy. A view that is
     * not found is skipped without error.
     */
    public void setOnClickListener(View parent, int viewId, View.OnClickListener l) {
        View view;
        if (parent != null)
            view = parent.findViewById(viewId);
        else
            view = findViewById(viewId);

        if (view != null)
            view.setOnClickListener(l);
    }

    public void addFragment(int containerId, Fragment f) {
        addFragment(containerId, f, false);
    }

    public void addFragment(int containerId, Fragment f, boolean addToBackStack) {
        addFragment(containerId, f, null, addToBackStack);
    }

    /**
     * The tag may be null. The back-stack entry has no name, so pressing Back undoes only this
     * add. commit() schedules the transaction rather than running it at once, and the support
     * library throws IllegalStateException if it is called after the activity's state has been
     * saved.
     */
    public void addFragment(int containerId, Fragment f, String tag, boolean addToBackStack) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
                .add(containerId, f, tag);
        if (addToBackStack)
            ft.addToBackStack(null);
        ft.commit();
    }

    public void removeFragment(Fragment f) {
        getSupportFragmentManager().beginTransaction().remove(f).commit();
    }

    /**
     * Does nothing when no fragment carries the tag.
     */
    public void removeFragment(String tag) {
        Fragment f = findFragmentByTag(tag);
        if (f != null) {
            removeFragment(f);
        }
    }

    public Fragment findFragmentByTag(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

}
