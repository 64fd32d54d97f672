/*
 * Carries one map marker's data. Position and label are fixed at construction, while velocidad and
 * tipo are package-visible fields that code in this package can change afterwards; the getters
 * return whatever values those fields hold.
 */
package es.selvarel.radares;

import com.google.android.gms.maps.model.LatLng;

/**
 * Simple pojo with position, label, speed and type of a map marker
 */
public class MarkerData {
    private final LatLng latLng;
    private final String label;

    int velocidad;
    String tipo;

    public MarkerData(LatLng latLng, String label, int velocidad, String tipo) {
        this.latLng = latLng;
        this.label = label;

        this.velocidad = velocidad;
        this.tipo = tipo;

    }

    public LatLng getPosition() {
        return latLng;
    }

    public String getLabel() {
        return label;
    }

    public String getTipo() {
        return tipo;
    }

    public int getVelocidad() {
        return velocidad;
    }
}
