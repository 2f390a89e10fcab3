/*
 * Collects the user's name, phone number, birth date and gender, keeps each in shared preferences
 * and syncs the profile to CleverTap. Gender is saved as soon as a radio button is checked, and
 * the birth date as soon as the date dialog reports a pick. Name and phone are saved only when
 * Next is tapped. Next then checks that all four preferences are non-empty, and either opens the
 * tabbed feed or returns RESULT_OK to the caller, depending on the lastActivity extra read in
 * onCreate. Values saved earlier are shown again each time the screen opens.
 */
package tech.veldenix.app;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;

import java.util.Calendar;

import tech.veldenix.app.utils.CleverTapUtils;
import tech.veldenix.app.utils.DateUtils;
import tech.veldenix.app.utils.LanguageUtils;
import tech.veldenix.app.utils.SharedPrefUtils;
import tech.veldenix.app.utils.StartActivityUtils;

import static tech.veldenix.app.constants.Constants.ACTIVITY_DAILY_HOROSCOPE;
import static tech.veldenix.app.constants.Constants.ACTIVITY_TABBED_FEED;
import static tech.veldenix.app.constants.Constants.GENDER_FEMALE;
import static tech.veldenix.app.constants.Constants.GENDER_MALE;
import static tech.veldenix.app.constants.Constants.LANGUAGE_HINDI;
import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_AGE;
import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_BIRTHDATE;
import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_GENDER;
import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_LANGUAGE;
import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_MOBILE_NUMBER;
import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_USER_NAME;

public class DetailsActivity extends AppCompatActivity {

    private EditText userNameEditText;
    private EditText userPhoneNumberEditText;
    private EditText userBirthdateEditText;

    /**
     * Set in initLastActivity and read by sendToNextActivity; it holds ACTIVITY_TABBED_FEED when
     * the starting intent carries no "lastActivity" extra.
     */
    private String lastActivity;

    /**
     * Passed to the DatePickerDialog built in onCreateDialog; it stores the birth date and a
     * derived age, then refreshes the birth date field.
     */
    public DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {

        // when a date is picked in the dialog, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            // The picker's month is zero-based, hence the +1: day 5, month 0 and year Y give
            // "5/1/Y", with no zero padding.
            String datestring = selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear;
            SharedPrefUtils.updateStringToSharedPref(USERPREF_BIRTHDATE, datestring);

            Calendar c = Calendar.getInstance();
            int thisYear = c.get(Calendar.YEAR);
            // Age is the plain difference of year numbers, so the month and day picked do not
            // change it: any date 25 years before the current year stores 25.
            SharedPrefUtils.updateIntToSharedPref(USERPREF_AGE, thisYear - selectedYear);
            CleverTapUtils.updateUserProfile();

            // The field text comes from DateUtils.getMyBirthdayStringForUI, the same source
            // setInitialUI uses, not from datestring.
            updateBirthDayUI();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView, so resources loaded while inflating the
        // layout use it; Hindi is used when no language is stored.
        LanguageUtils.updateLocaleLanguage(
                SharedPrefUtils.getStringFromSharedPref(USERPREF_LANGUAGE, LANGUAGE_HINDI),
                getBaseContext());
        setContentView(R.layout.activity_details);
        initVariables();
        initUI();
        // Must follow initUI, because it writes into the EditText fields that initUI looks up.
        setInitialUI();
        initLastActivity();
    }

    /**
     * Decides where the next button leads; any value other than the two handled in
     * sendToNextActivity makes that button do nothing.
     */
    private void initLastActivity() {
        if(getIntent().hasExtra("lastActivity")){
            lastActivity = getIntent().getStringExtra("lastActivity");
        }else{
            lastActivity=ACTIVITY_TABBED_FEED;
        }

    }

    private void setInitialUI() {
        userNameEditText.setText(SharedPrefUtils.getStringFromSharedPref(USERPREF_USER_NAME, ""));
        userPhoneNumberEditText.setText(SharedPrefUtils.getStringFromSharedPref(USERPREF_MOBILE_NUMBER, ""));
        userBirthdateEditText.setText(DateUtils.getMyBirthdayStringForUI());
        // Only the two known gender values check a button; an empty or other stored value leaves
        // both unchecked.
        switch (SharedPrefUtils.getStringFromSharedPref(USERPREF_GENDER, "")){
            case GENDER_FEMALE:
                ((RadioButton)findViewById(R.id.detailsactivity_miss)).setChecked(true);
                break;
            case GENDER_MALE:
                ((RadioButton)findViewById(R.id.detailsactivity_mister)).setChecked(true);
                break;
        }
    }

    private void initUI() {
        userNameEditText = findViewById(R.id.detailsactivity_name);
        userPhoneNumberEditText = findViewById(R.id.detailsactivity_phone);
        userBirthdateEditText = findViewById(R.id.detailsactivity_birthdate);

    }

    private void initVariables() {

    }

    /**
     * The keyboard is hidden first so it does not stay over the dialog. The activity's managed
     * dialogs call onCreateDialog only the first time an id is shown, so the preselected date is
     * fixed at that first opening.
     */
    public void selectBirthdateClicked(View v) {
        hideSoftKeyboard();
        showDialog(0);
    }

    public void hideSoftKeyboard() {
        // getCurrentFocus is null when no view has focus, and then there is no window token to
        // hide the keyboard from.
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void nextButtonClicked(View v){
        // Inputs are saved before the check, because isUserProfileComplete reads preferences, not
        // the fields. When the check fails, an error is set on the Next button and the screen
        // stays.
        updateUserProfileFromInputs();
        if(isUserProfileComplete()){
            sendToNextActivity();
        }else{
            ((Button)findViewById(R.id.detailsactivity_next_button)).setError("पूरी प्रोफाइल भरें");
        }
    }

    private void updateUserProfileFromInputs() {
        SharedPrefUtils.updateStringToSharedPref(USERPREF_USER_NAME, userNameEditText.getText().toString());
        SharedPrefUtils.updateStringToSharedPref(USERPREF_MOBILE_NUMBER, userPhoneNumberEditText.getText().toString());
        CleverTapUtils.updateUserProfile();
    }

    private void sendToNextActivity() {
        switch (lastActivity){
            case ACTIVITY_TABBED_FEED:
                StartActivityUtils.sendToNewActivity(this, TabbedActivity.class);
                break;
            // The result intent carries no extras; the activity finishes with RESULT_OK.
            case ACTIVITY_DAILY_HOROSCOPE:
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Reads only preferences, so it works without an instance of this screen. Only length is
     * checked, so a name of a single space counts as filled.
     */
    public static boolean isUserProfileComplete() {
        return (SharedPrefUtils.getStringFromSharedPref(USERPREF_BIRTHDATE, "").length() > 0 &&
                SharedPrefUtils.getStringFromSharedPref(USERPREF_GENDER, "").length() > 0 &&
                SharedPrefUtils.getStringFromSharedPref(USERPREF_USER_NAME, "").length() > 0 &&
                SharedPrefUtils.getStringFromSharedPref(USERPREF_MOBILE_NUMBER, "").length() > 0);
    }

    /**
     * The gender is written only when the clicked button ends up checked; otherwise the stored
     * value is left unchanged.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.detailsactivity_miss:
                if (checked)
                    SharedPrefUtils.updateStringToSharedPref(USERPREF_GENDER, GENDER_FEMALE);
                break;
            case R.id.detailsactivity_mister:
                if (checked)
                    SharedPrefUtils.updateStringToSharedPref(USERPREF_GENDER, GENDER_MALE);
                break;
        }
    }

    /**
     * The id is not examined, so any id yields the birth date picker.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // get the current date
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // create the datepickerdialog object, preselecting the date twenty years back
        Dialog d = new DatePickerDialog(this, android.R.style.Theme_Holo_Dialog,
                datePickerListener, year - 20, month, day);
        // setCancelable(false) stops the back key and outside taps from dismissing the dialog.
        d.setCancelable(false);
        d.setTitle("राशिफल के लिए आपका जन्मदिन");
        // When the dialog is cancelled no date is stored, but the profile is still synced.
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                CleverTapUtils.updateUserProfile();
            }
        });
        return d;
    }

    private void updateBirthDayUI() {
        userBirthdateEditText.setText(DateUtils.getMyBirthdayStringForUI());
    }

}
