/*
 * Robolectric tests of the login screen. Before each test, clicking the login button must start
 * the Facebook SDK's FacebookActivity, and each test then feeds a result from that activity back
 * to the screen. A successful result stores "LOGGED IN" under USERPREF_USER_ID and opens
 * TabbedActivity. A cancel or an error records loginIssues events, starts nothing and leaves the
 * stored id empty.
 */
package tech.veldenix.app;

import android.app.Activity;
import android.content.Intent;

import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tech.veldenix.app.utils.SharedPrefUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private LoginActivity activity;
    private Intent facebookScreen;

    @Before
    public void clickLogin() {
        // Cleared first, because the second test compares the whole event list as one string.
        CleverTapAPI.pushed.clear();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.login_button).performClick();
        facebookScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), facebookScreen.getComponent().getClassName());
    }

    @Test
    public void successStoresTheUserAndOpensTheFeed() {
        // A token and a user id are enough for the result to count as a login. The stored value
        // checked below is "LOGGED IN", not the id "42".
        shadowOf(activity).receiveResult(facebookScreen, Activity.RESULT_OK, new Intent()
                .putExtra(AccessToken.EXTRA_TOKEN, "t").putExtra(AccessToken.EXTRA_USER_ID, "42"));

        assertEquals("LOGGED IN", SharedPrefUtils.getStringFromSharedPref("USERPREF_USER_ID", ""));
        assertEquals(TabbedActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelAndErrorReportLoginIssuesAndStayHere() {
        shadowOf(activity).receiveResult(facebookScreen, Activity.RESULT_CANCELED, null);
        assertEquals("Login Cancel", ShadowToast.getTextOfLatestToast());

        // A result code other than OK or CANCELED is treated as an error, as the second expected
        // event shows.
        shadowOf(activity).receiveResult(facebookScreen, Activity.RESULT_FIRST_USER, null);

        // The events arrive in order, cancel first and then error, and each carries appType and
        // versionCode.
        assertEquals("[event loginIssues {appType=exercise, type=onCancel, versionCode=23}, "
                + "event loginIssues {appType=exercise, type=onError, versionCode=23}]",
                CleverTapAPI.pushed.toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", SharedPrefUtils.getStringFromSharedPref("USERPREF_USER_ID", ""));
    }
}
