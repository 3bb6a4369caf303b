// Stand-in for Play services' Google sign-in, used for Fit (not served here): there is no sign-in service, so a
// request changes nothing and nobody is ever signed in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;

public class GoogleSignIn {
    public static GoogleSignInAccount getLastSignedInAccount(Context context) { return null; }

    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, Scope... scopes) {
        Log.i("GoogleSignIn", "sign-in asked for " + Arrays.toString(scopes) + ": no sign-in service here");
    }
}
