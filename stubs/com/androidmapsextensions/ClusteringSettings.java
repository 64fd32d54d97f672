// Stand-in for Android Maps Extensions: turns clustering on for a map and names who draws the
// cluster icons.
package com.androidmapsextensions;

public class ClusteringSettings {

	ClusterOptionsProvider clusterOptionsProvider;

	public ClusteringSettings clusterOptionsProvider(ClusterOptionsProvider provider) {
		clusterOptionsProvider = provider;
		return this;
	}

	/** Every marker is always kept, so adding only the visible ones changes nothing here. */
	public ClusteringSettings addMarkersDynamically(boolean dynamically) {
		return this;
	}
}
