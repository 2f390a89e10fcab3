/*
 * Stand-in for the Facebook SDK, which the registry does not serve: the login screen that
 * LoginManager starts for a result. It shows nothing; whoever finishes it supplies the result.
 */
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class FacebookActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
