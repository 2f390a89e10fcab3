package tech.veldenix.app.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import tech.veldenix.app.utils.SharedPrefUtils;

import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_INSTALL_REFERRER;

/**
 * Receives the install referrer string from Google Play Store.
 */
public class InstallReferrerReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {

        // The Play Store sends the referrer as a string extra named "referrer".
        String referrer = intent.getStringExtra("referrer");

        // Nothing to store when the broadcast carries no referrer
        if(referrer == null) {
            return;
        }

        Log.d("SEX_REFERRER", referrer);

        // An empty referrer is skipped, so an earlier stored value is not overwritten with
        // nothing.
        if(referrer.length() > 0) {

            // Save the referrer in shared pref
            SharedPrefUtils.updateStringToSharedPref(USERPREF_INSTALL_REFERRER, referrer);
        }
    }
}
