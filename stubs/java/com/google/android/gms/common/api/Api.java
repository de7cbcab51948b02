// Stand-in for Play services Api: names an API a GoogleApiClient connects to.
package com.google.android.gms.common.api;

public final class Api {
}
