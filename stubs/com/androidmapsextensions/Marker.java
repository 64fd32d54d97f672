// Stand-in for Android Maps Extensions: a marker on the stand-in GoogleMap, or a cluster of
// markers (isCluster() true, getMarkers() its members).
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Marker {

	private final GoogleMap map;
	private final List<Marker> members;
	LatLng position;
	int clusterGroup;
	private final String title;
	private String snippet;
	private final BitmapDescriptor icon;

	Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		members = null;
		position = options.position;
		title = options.title;
		snippet = options.snippet;
		icon = options.icon;
	}

	/** A cluster, placed at the mean position of its members. */
	Marker(GoogleMap map, List<Marker> members, BitmapDescriptor icon) {
		this.map = map;
		this.members = members;
		this.icon = icon;
		title = null;
		double lat = 0;
		double lng = 0;
		for (Marker m : members) {
			lat += m.position.latitude;
			lng += m.position.longitude;
		}
		position = new LatLng(lat / members.size(), lng / members.size());
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		map.invalidate();
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	/** Markers cluster only with markers of the same group. */
	public void setClusterGroup(int group) {
		clusterGroup = group;
		map.invalidate();
	}

	public boolean isCluster() {
		return members != null;
	}

	/** A fresh, changeable copy of a cluster's members; empty for a plain marker. */
	public List<Marker> getMarkers() {
		return members == null ? new ArrayList<Marker>() : new ArrayList<Marker>(members);
	}

	public void remove() {
		map.remove(this);
	}

	/** Nothing is drawn, so there is no window to hide. */
	public void hideInfoWindow() {
	}
}
