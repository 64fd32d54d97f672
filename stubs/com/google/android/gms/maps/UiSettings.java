// Stand-in for the Google Maps Android API: the map's on-screen controls; the placeholder map
// shows none, so the settings are accepted and ignored.
package com.google.android.gms.maps;

public final class UiSettings {

	public void setCompassEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setMapToolbarEnabled(boolean enabled) {
	}
}
