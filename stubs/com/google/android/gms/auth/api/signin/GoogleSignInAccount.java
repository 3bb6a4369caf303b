// Stand-in for Play services' GoogleSignInAccount (not served here): a signed-in account, never made here.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    public String getEmail() { return null; }
}
