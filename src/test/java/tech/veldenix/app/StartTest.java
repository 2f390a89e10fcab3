/*
 * A smoke test of app start-up: Robolectric's application must be the context GlobalApplication
 * hands out, the backend scheme must be https before any remote values arrive, and the login
 * screen must show an enabled login button.
 */
package tech.veldenix.app;

import android.view.View;

import com.clevertap.android.sdk.CleverTapAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tech.veldenix.app.utils.RemoteConfigUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsAndLoginShowsItsButton() {
        // assertSame checks identity, so GlobalApplication must hand out the very instance
        // Robolectric created.
        assertSame(RuntimeEnvironment.getApplication(), GlobalApplication.getContextOfApplication());
        // until the server's values arrive, the backend is reached over https
        assertEquals("https", RemoteConfigUtils.getRemoteConfigConnectionScheme());
        CleverTapAPI.pushed.clear();

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        View button = activity.findViewById(R.id.login_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(button.isEnabled());
    }
}
