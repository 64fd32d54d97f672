// Stand-in for the Google Maps Android API: a camera move, here always to a whole new position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

	private final CameraPosition position;

	CameraUpdate(CameraPosition position) {
		this.position = position;
	}

	/** The position the camera ends at; read by the stand-in map. */
	public CameraPosition getCameraPosition() {
		return position;
	}
}
