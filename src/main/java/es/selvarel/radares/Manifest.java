/*
 * Holds the name of a custom maps-receive permission as a string constant.
 */
package es.selvarel.radares;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String MAPS_RECEIVE=
                "es.selvarel.avisaradares.permission.MAPS_RECEIVE";
    }
}
