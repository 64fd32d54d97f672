package es.selvarel.radares;

import com.google.android.gms.maps.model.LatLng;

/**
 * Plain holder for one detection result. Unset fields keep Java's defaults of 0, false and null.
 */
public class DatosDeteccion {
	int velocidad; // Velocidad del teléfono móvil
	String radardescripcion; // Descripción del radar
	int radaridentificador; // Identificador del radar
	int distancia; // Distancia hasta el punto de localizacion del radar
	boolean enruta;  // Indica si está en ruta o no
	boolean escamu;  // Indica si el radar está camuflado
	LatLng pRadarProximo; // Coordenadas del punto donde hay un radar próximo
}
