/*
 * Carries a set of radar records as seven separate lists (coordinates, description, speed, type
 * and two angles) plus a completo flag, and passes them between Android components as a
 * Parcelable. writeToParcel writes the lists and then the flag, and the Parcel constructor,
 * reached through CREATOR, reads them back in exactly that order.
 */
package es.selvarel.radares;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DatosArrayRadares implements Parcelable{
	public ArrayList<Double> ArrayLongitud=new ArrayList<Double>();
	public ArrayList<Double> ArrayLatitud=new ArrayList<Double>();
	public ArrayList<String> ArrayDescripcion=new ArrayList<String>();
	public ArrayList<Integer> ArrayVelo=new ArrayList<Integer>();
	public ArrayList<String> ArrayTipo=new ArrayList<String>();
	public ArrayList<Double> ArrayAngulo1=new ArrayList<Double>();
	public ArrayList<Double> ArrayAngulo2=new ArrayList<Double>();
	boolean completo;
	
	public static final Parcelable.Creator<DatosArrayRadares> CREATOR = new Parcelable.Creator<DatosArrayRadares>() {
        public DatosArrayRadares createFromParcel(Parcel in) {
            return new DatosArrayRadares(in);
        }

        public DatosArrayRadares[] newArray(int size) {
            return new DatosArrayRadares[size];
        }
    };

	
	/**
	 * Replaces the empty lists made by the field initialisers with fresh empty ones, and starts
	 * with completo false.
	 */
	public DatosArrayRadares(){
		ArrayLongitud=new ArrayList<Double>();
		ArrayLatitud=new ArrayList<Double>();
		ArrayDescripcion=new ArrayList<String>();
		ArrayVelo=new ArrayList<Integer>();
		ArrayTipo=new ArrayList<String>();
		ArrayAngulo1=new ArrayList<Double>();
		ArrayAngulo2=new ArrayList<Double>();
		completo=false;
	}
	
	/**
	 * Keeps the caller's lists themselves rather than copies, so any later change the caller makes
	 * to them also shows up here.
	 */
	public DatosArrayRadares(ArrayList<Double> pArrayLongitud,ArrayList<Double> pArrayLatitud, ArrayList<String> pArrayDescripcion, ArrayList<Integer> pArrayVelo, ArrayList<String> pArrayTipo, ArrayList<Double> pArrayAngulo1, ArrayList<Double> pArrayAngulo2,boolean pCompleto){
		ArrayLongitud=pArrayLongitud;
		ArrayLatitud=pArrayLatitud;
		ArrayDescripcion=pArrayDescripcion;
		ArrayVelo=pArrayVelo;
		ArrayTipo=pArrayTipo;
		ArrayAngulo1=pArrayAngulo1;
		ArrayAngulo2=pArrayAngulo2;
		completo=pCompleto;
	}
	
	//constructor para soportar parcelable, solo se le pasa el parcel, crea todos
	//los campos leyendo en el mismo orden en que los ha escrito
	public DatosArrayRadares(Parcel source){
		// Each read must match the write at the same position in writeToParcel; reordering either
		// side puts values in the wrong field. A list written as null comes back as null.
		ArrayLongitud=source.readArrayList(Double.class.getClassLoader());
		ArrayLatitud=source.readArrayList(Double.class.getClassLoader());
		ArrayDescripcion=source.readArrayList(String.class.getClassLoader());
		ArrayVelo=source.readArrayList(Integer.class.getClassLoader());
		ArrayTipo=source.readArrayList(String.class.getClassLoader());
		ArrayAngulo1=source.readArrayList(Double.class.getClassLoader());
		ArrayAngulo2=source.readArrayList(Double.class.getClassLoader());
		// Any nonzero int gives true, which matches the 1 or 0 that writeToParcel writes for
		// completo.
		completo = (source.readInt() == 0)?false:true;
	}
	
	
	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		// Zero because no file descriptors are written into the parcel.
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(ArrayLongitud);
		dest.writeList(ArrayLatitud);
		dest.writeList(ArrayDescripcion);
		dest.writeList(ArrayVelo);
		dest.writeList(ArrayTipo);
		dest.writeList(ArrayAngulo1);
		dest.writeList(ArrayAngulo2);
		dest.writeInt(completo ? 1 : 0);
	}

			
}
