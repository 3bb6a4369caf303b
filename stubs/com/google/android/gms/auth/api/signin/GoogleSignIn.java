// Stand-in for Play services' Google sign-in, used for Fit (not served here): nobody is ever signed in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public class GoogleSignIn {
    public static GoogleSignInAccount getLastSignedInAccount(Context context) { return null; }
}
