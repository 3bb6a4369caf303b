// Stand-in for Play services' Scope (not served here): the name of an access asked for at sign-in.
package com.google.android.gms.common.api;

public class Scope {
    private final String mUri;

    public Scope(String uri) { mUri = uri; }

    @Override
    public String toString() { return mUri; }
}
