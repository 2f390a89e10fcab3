/*
 * Signs the user in with Facebook, asking for the email and public_profile read permissions when
 * the login button is tapped. A successful Facebook result stores a placeholder user id in
 * preferences and opens the tabbed feed. A cancel or an error is reported to CleverTap and
 * Crashlytics. onActivityResult hands the login result to the Facebook CallbackManager, which
 * delivers these callbacks. A separate path exchanges a Facebook access token for a Firebase
 * credential and, on success, stores the Firebase uid. Another fetches name, email and gender
 * through the Graph API.
 */
package tech.veldenix.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.elvishew.xlog.XLog;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import tech.veldenix.app.utils.CleverTapUtils;
import tech.veldenix.app.utils.SharedPrefUtils;

import static tech.veldenix.app.constants.SharedprefConstants.USERPREF_USER_ID;

public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginActivity";
    /**
     * Created in onCreate; the same instance must be both registered with LoginManager and fed by
     * onActivityResult for the callbacks to fire.
     */
    CallbackManager callbackManager;
    private Button fblogin;
    private FirebaseAuth mAuth;
    private FirebaseAnalytics mFirebaseAnalytics;

    private String fbProfileId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Initialised before any LoginManager call made from the button.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        setContentView(R.layout.activity_login);
        callbackManager = CallbackManager.Factory.create();
        mAuth = FirebaseAuth.getInstance();
        fblogin=findViewById(R.id.login_button);
        fblogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled on tap, so repeated taps while the login is running do
                // nothing.
                fblogin.setEnabled(false);
                // The login starts before the callback is registered; its result comes back later
                // through onActivityResult, by which time the callback is in place.
                LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("email", "public_profile"));
                LoginManager.getInstance().registerCallback(callbackManager,
                        new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                Log.d("Success","Login");
                                XLog.d("AuthActivity|Login Successfull");

                                // Stores the fixed text "LOGGED IN" rather than an account id.
                                SharedPrefUtils.updateStringToSharedPref(USERPREF_USER_ID, "LOGGED IN");
                                Intent intent=new Intent(LoginActivity.this, TabbedActivity.class);
                                // This activity is not finished, so it stays below the feed on the
                                // back stack.
                                startActivity(intent);
                            }

                            @Override
                            public void onCancel() {
                                XLog.d("AuthActivity|Login Cancelled");
                                CleverTapUtils.loginIssues("onCancel");
                                Crashlytics.logException(new Exception("onCancel"));
                                Toast.makeText(LoginActivity.this, "Login Cancel", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onError(FacebookException exception) {
                                CleverTapUtils.loginIssues("onError");
                                Crashlytics.logException(new Exception("onError"));
                                // Logs both a plain "onError" marker and the actual Facebook
                                // exception.
                                Crashlytics.logException(exception);
                            }
                        });
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        XLog.d("AuthActivity|Activity Started");
        mAuth.getCurrentUser();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the CallbackManager, which fires the FacebookCallback registered
        // on the button tap; the method returns either way.
        if (callbackManager.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
    }


    /**
     * Turns the Facebook token into a Firebase credential and signs in with it, keeping the
     * Facebook user id in fbProfileId.
     */
    private void handleFacebookAccessToken(final AccessToken token) {
        Log.d(TAG, "handleFacebookAccessToken:" + token.getUserId());
        XLog.d("AuthActivity|FB Access Token:" + token.getUserId());
        fbProfileId = token.getUserId();
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());

        // The listener is bound to this activity, so Play services removes it when the activity
        // stops.
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Log.d(TAG, "signInWithCredential:success");
                    FirebaseUser user = mAuth.getCurrentUser();
                    // The button is enabled again only on success; after a failure it stays
                    // disabled.
                    fblogin.setEnabled(true);
                    XLog.d("AuthActivity|Signin Successful");
                    updateUI(user, token);

                } else {
                    CleverTapUtils.loginIssues("signInFailed");
                    Crashlytics.logException(new Exception("signInFailed"));
                    Log.d(TAG, "signInWithCredential:failure", task.getException());
                    Toast.makeText(LoginActivity.this, "Authentication failed.",
                            Toast.LENGTH_SHORT).show();
                    fblogin.setEnabled(false);
                    XLog.d("AuthActivity|Signin Failed");

                    // updateUI does nothing for a null user, so a failed sign-in leaves the user
                    // on this screen.
                    updateUI(null, token);
                }
            }
        });

    }

    /**
     * Acts only on a non-null user: it stores the Firebase uid as the user id, tags Crashlytics
     * reports with it and opens the feed.
     */
    private void updateUI(FirebaseUser user, AccessToken token) {

        if (user != null) {
            SharedPrefUtils.updateStringToSharedPref(USERPREF_USER_ID, user.getUid());
            Crashlytics.setUserIdentifier(user.getUid());
            startActivity(new Intent(this, TabbedActivity.class));

        }
    }

    private void tryGettingGraphVariables(){
        if (AccessToken.getCurrentAccessToken() != null){
            System.out.println("Access Token available");
            GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    try {
                        Log.d("SEX_LOGIN", object.toString());
                        // getString throws JSONException when email is missing, which jumps to the
                        // catch, so gender is not read in that case.
                        object.getString("email");
                        if (object.has("gender")) { // gender may be missing from the response
                            CleverTapUtils.updateGender(object.getString("gender"));
                        }
                    } catch (JSONException e) {
                        CleverTapUtils.loginIssues("graphFailed");
                        Crashlytics.logException(new Exception("graphFailed"));
                        Log.d("SEX_LOGIN", "Kat gaya" + e.getMessage().toString());
                        e.printStackTrace();
                    }
                }
            });

            // set the parameters
            Bundle parameters = new Bundle();
            // Limits the Graph API response to these three fields.
            parameters.putString("fields", "name,email,gender");
            request.setParameters(parameters);
            // Runs in the background; the callback above receives the result later.
            request.executeAsync();
        }else {
            System.out.println("Access Token NULL");
        }
    }

}
