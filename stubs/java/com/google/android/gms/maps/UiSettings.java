// Stand-in for Google Maps UiSettings: the map shows no toolbar, so the setting changes nothing.
package com.google.android.gms.maps;

public final class UiSettings {
    public void setMapToolbarEnabled(boolean enabled) {
    }
}
