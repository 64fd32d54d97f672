package es.selvarel.radares;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

/**
 * Snapshot of the service state passed between components through a Parcel. The field order in
 * writeToParcel and in the Parcel constructor must match exactly.
 */
public class DatosServicio implements Parcelable {
	int estadoservicio=0;  // estado del servicio
	Location mLocation=null; // Posición del teléfono
	String radarDesc=""; // Descripción del radar más próximo
	int velocidad=0; // Velocidad del teléfono móvil
	int dist=0; // Distancia hasta el punto de localizacion del radar
	int speed=0;
	boolean onRoute=false; // indica si está en ruta
	int radarId=0;  // radar id
	boolean isCamu=false; // radar camuflado
	LatLng pRadarProximo; // Coordenadas del punto donde hay un radar próximo
	LatLng pPosicionActual; // Coordenadas de la posición actual
	
	
	public static final Parcelable.Creator<DatosServicio> CREATOR = new Parcelable.Creator<DatosServicio>() {
        public DatosServicio createFromParcel(Parcel in) {
            return new DatosServicio(in);
        }

        public DatosServicio[] newArray(int size) {
            return new DatosServicio[size];
        }
    };
	
	/**
	 * Stores the Location and LatLng references as given, without copying them.
	 */
	public DatosServicio(int estado,Location location,String pdesc,int pvel,int pdist,int pspeed,boolean penruta,int pradarid,boolean pcamu,LatLng pradarprox,LatLng pposactual) {
		estadoservicio=estado;
		mLocation=location;
		radarDesc=pdesc;
		velocidad=pvel;
		dist=pdist;
		speed=pspeed;
		onRoute=penruta;
		radarId=pradarid;
		isCamu=pcamu;
		pRadarProximo=pradarprox;
		pPosicionActual=pposactual;
	}
	
	public DatosServicio(Parcel source) {
		// Any read failure is printed and swallowed. Fields not yet read keep their initial values
		// (0, false, "" or null), so a short parcel yields a partly filled object instead of an
		// exception.
		try {
			estadoservicio=source.readInt();
			// Null was written as null and reads back as null. A non-null Location is copied into
			// a new instance.
			Location location = (Location) source.readValue(Location.class.getClassLoader());
			if (location != null){
				mLocation=new Location(location);
			}
			radarDesc=source.readString();
			velocidad=source.readInt();
			dist=source.readInt();
			speed=source.readInt();
			// Booleans travel as a single byte, 1 or 0. Any nonzero byte reads as true.
			onRoute = source.readByte() != 0;
			radarId=source.readInt();
			isCamu = source.readByte() !=0;
			pRadarProximo = (LatLng) source.readValue(LatLng.class.getClassLoader());
			pPosicionActual = (LatLng) source.readValue(LatLng.class.getClassLoader());
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	
	
    /* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must stay in step with the Parcel constructor, one read per write.
		dest.writeInt(estadoservicio);
		dest.writeValue(mLocation);
		dest.writeString(radarDesc);
		dest.writeInt(velocidad);
		dest.writeInt(dist);
		dest.writeInt(speed);
		dest.writeByte((byte) (onRoute ? 1 : 0));
		dest.writeInt(radarId);
		dest.writeByte((byte) (isCamu ? 1: 0));
		dest.writeValue(pRadarProximo);
		dest.writeValue(pPosicionActual);
	}
}
