/*
 * Robolectric tests of BaseActivity's helpers on a plain BaseActivity that shows the
 * flight-details layout. They check intent starts, toasts, the child-view helpers' handling of
 * wrong or absent views, and adding and removing fragments by tag.
 */
package ge.kaoladev.mobile.android.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ge.koaladev.airzena.mobile.android.R;
import ge.koaladev.airzena.mobile.android.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * TEXT is a TextView and IMAGE an ImageView in view_fly_details_view. MISSING is an id that
     * layout does not contain.
     */
    private static final int TEXT = R.id.a_flight_details_f, IMAGE = R.id.a_flight_details_plane_type_img, MISSING = R.id.a_main_container;

    private BaseActivity activity;

    @Before
    public void setUp() {
        // setup() runs create, start and resume. The layout is then replaced so that the three ids
        // above are meaningful.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.setContentView(R.layout.view_fly_details_view);
    }

    @Test
    public void startActivityWithAndWithoutABundle() {
        activity.startActivity(SettingsActivity.class);
        // getNextStartedActivity removes the intent it returns, so the later call reads the second
        // start.
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        activity.startActivity(SettingsActivity.class, bundle);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("v", intent.getStringExtra("k"));
    }

    @Test
    public void showMessageShowsTheStringResource() {
        activity.showMessage(R.string.a_notification_yes);
        // The toast shows the resolved text of the string resource, not the resource id.
        assertEquals("Yes", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void childViewHelpersSkipMissingViewsAndOtherTypes() {
        TextView text = (TextView) activity.findViewById(TEXT);
        ImageView image = (ImageView) activity.findViewById(IMAGE);
        View root = text.getRootView();
        activity.setTextToChildView(root, TEXT, "set");
        // Neither call may throw: text set on an ImageView or an absent id is skipped, which the
        // single assertion on text relies on.
        activity.setTextToChildView(root, IMAGE, "ignored");
        activity.setTextToChildView(root, MISSING, "ignored");
        assertEquals("set", text.getText().toString());

        activity.setImageResourceToChildView(root, IMAGE, R.drawable.app_logo);
        // The image resource lands only on the ImageView. The TextView and the absent id are
        // skipped without error.
        activity.setImageResourceToChildView(root, TEXT, R.drawable.app_logo);
        activity.setImageResourceToChildView(root, MISSING, R.drawable.app_logo);
        assertEquals(R.drawable.app_logo, shadowOf(image.getDrawable()).getCreatedFromResId());

        // A one-element array, because a lambda cannot change a captured local variable.
        final int[] clicks = new int[1];
        View.OnClickListener count = v -> clicks[0]++;
        activity.setOnClickListener(TEXT, count);
        activity.setOnClickListener(root, IMAGE, count);
        // Binding to MISSING must not throw. Only the two views that exist count clicks, hence 2.
        activity.setOnClickListener(MISSING, count);
        text.performClick();
        image.performClick();
        assertEquals(2, clicks[0]);
    }

    @Test
    public void fragmentsAreAddedFoundAndRemovedByTag() {
        Fragment fragment = new Fragment();
        activity.addFragment(android.R.id.content, fragment, "tag", false);
        // Fragment transactions commit later on the main looper, so the looper is drained before
        // each lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(fragment, activity.findFragmentByTag("tag"));

        // An unknown tag must be ignored without error.
        activity.removeFragment("unknown");
        activity.removeFragment("tag");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findFragmentByTag("tag"));
    }
}
