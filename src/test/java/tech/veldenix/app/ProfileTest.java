/*
 * Robolectric tests of the profile details screen and of the feed's redirect to it. The backend is
 * started once for the whole class. fillProfile enters a full profile, including a birthdate
 * picked through the date dialog, and clicks Next. What happens next depends on the "lastActivity"
 * extra: coming from the feed, the screen starts TabbedActivity, while coming from the horoscope
 * it sets RESULT_OK and finishes. Saved values go through SharedPrefUtils and are read back both
 * in assertions and by a fresh details screen.
 */
package tech.veldenix.app;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import tech.veldenix.app.utils.SharedPrefUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        TestBackend.start();
    }

    @Test
    public void feedSendsAnIncompleteProfileToDetailsOnEveryResumeUntilNextCompletesIt() {
        // The feed is built without a stored profile, so setup redirects at once to the details
        // screen and tags the redirect with where it came from.
        ActivityController<TabbedActivity> feed = Robolectric.buildActivity(TabbedActivity.class).setup();
        Intent redirect = shadowOf(feed.get()).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), redirect.getComponent().getClassName());
        assertEquals("ACTIVITY_TABBED_FEED", redirect.getStringExtra("lastActivity"));

        // Each resume checks the profile again, so a second resume redirects again.
        feed.pause().resume();
        assertNotNull(shadowOf(feed.get()).getNextStartedActivity());

        // The details screen is built from the redirect intent, so it sees lastActivity
        // ACTIVITY_TABBED_FEED and returns to the feed once the profile is complete.
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, redirect).setup().get();
        fillProfile(details);
        assertEquals(TabbedActivity.class.getName(),
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        feed.pause().resume();
        // With the profile now complete, a resume starts nothing.
        assertNull(shadowOf(feed.get()).getNextStartedActivity());
    }

    @Test
    public void nextWithABirthdateMissingKeepsTheScreen() {
        // Built without an intent, so no lastActivity extra is set.
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        ((EditText) details.findViewById(R.id.detailsactivity_name)).setText("Asha");
        ((EditText) details.findViewById(R.id.detailsactivity_phone)).setText("9876543210");
        details.findViewById(R.id.detailsactivity_miss).performClick();

        Button next = details.findViewById(R.id.detailsactivity_next_button);
        next.performClick();

        // Without a birthdate, Next puts an error on itself and neither leaves nor finishes the
        // screen.
        assertNotNull(next.getError());
        assertNull(shadowOf(details).getNextStartedActivity());
        assertFalse(details.isFinishing());
    }

    @Test
    public void completedProfileIsStoredAndShownAgain() {
        fillProfile(Robolectric.buildActivity(DetailsActivity.class).setup().get());

        // updateDate takes a zero-based month, so picking month index 5 is stored with a 6 in the
        // middle field.
        assertEquals("5/6/1990", SharedPrefUtils.getStringFromSharedPref("USERPREF_BIRTHDATE", ""));
        // Age is checked as the current year minus 1990, a year difference that ignores the day
        // and month.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1990,
                SharedPrefUtils.getIntFromSharedPref("USERPREF_AGE", 0));
        assertEquals("female", SharedPrefUtils.getStringFromSharedPref("USERPREF_GENDER", ""));

        DetailsActivity again = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        assertEquals("Asha", ((EditText) again.findViewById(R.id.detailsactivity_name)).getText().toString());
        assertEquals("9876543210", ((EditText) again.findViewById(R.id.detailsactivity_phone)).getText().toString());
        String birthdate = ((EditText) again.findViewById(R.id.detailsactivity_birthdate)).getText().toString();
        // The refilled birthdate is shown day first with a two-digit year. The middle part is not
        // checked.
        assertTrue(birthdate, birthdate.startsWith("5 ") && birthdate.endsWith(" 90"));
        // The chosen title radio button is checked again when the stored profile is read back.
        assertTrue(((RadioButton) again.findViewById(R.id.detailsactivity_miss)).isChecked());
    }

    @Test
    public void completeProfileFromTheHoroscopeReturnsOk() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("lastActivity", "ACTIVITY_DAILY_HOROSCOPE");
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        fillProfile(details);

        // Coming from the horoscope, a completed profile sets RESULT_OK and closes the screen
        // without starting anything.
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertTrue(details.isFinishing());
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    /** Types name and phone, picks 5 June 1990 in the date dialog and Female, then clicks Next. */
    private static void fillProfile(DetailsActivity details) {
        ((EditText) details.findViewById(R.id.detailsactivity_name)).setText("Asha");
        ((EditText) details.findViewById(R.id.detailsactivity_phone)).setText("9876543210");
        // Clicking the birthdate field opens a DatePickerDialog, which the next line takes as the
        // latest dialog shown.
        details.findViewById(R.id.detailsactivity_birthdate).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(1990, 5, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the looper so that anything posted by the dialog's positive click has run before
        // Next reads the field.
        shadowOf(getMainLooper()).idle();
        details.findViewById(R.id.detailsactivity_miss).performClick();
        details.findViewById(R.id.detailsactivity_next_button).performClick();
    }
}
