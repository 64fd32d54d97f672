/*
 * Supplies the four pages of a ViewPager image carousel, each one inflating the same layout and
 * filling its ImageView with a help picture read from the app assets. The orientation and pixel
 * size passed to the constructor choose the picture variant and size the image view. Each page's
 * View doubles as its key, so instantiateItem, isViewFromObject and destroyItem all depend on that
 * same instance.
 */
package es.selvarel.radares;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;

class MyPageAdapter extends PagerAdapter {
Context contexto;
/**
 * Compared with Configuration.ORIENTATION_PORTRAIT; any other value selects the "_h" pictures.
 */
int gOrientation;
int altura;
int anchura;
    
    public MyPageAdapter(Context myContext,int orientacion,int alt,int anch) {
        contexto = myContext;
        gOrientation=orientacion;
        altura=alt;
        anchura=anch;
        
    }

    @Override
    public int getCount() {
        // Fixed page count that matches the four cases of the switch in instantiateItem.
        return 4;
    }

        
    
    
    @Override
    public Object instantiateItem(View collection, int position) {
    	
        LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    	View view=inflater.inflate(R.layout.paginaguiarapida, null);
    	ImageView imagenayuda=(ImageView)view.findViewById(R.id.imagenayuda);
    	
    	
    	 String graficoayuda=null;
         
         // Positions 0 to 3 map to pictures 1 to 4; e.g. position 2 in landscape loads
         // graficos/ayudagrafica3_h.jpg.
         switch (position) {
         case 0:
         	 if (gOrientation==Configuration.ORIENTATION_PORTRAIT) graficoayuda="graficos/ayudagrafica1.jpg"; else graficoayuda="graficos/ayudagrafica1_h.jpg";
             break;
         case 1:
        	 if (gOrientation==Configuration.ORIENTATION_PORTRAIT) graficoayuda="graficos/ayudagrafica2.jpg"; else graficoayuda="graficos/ayudagrafica2_h.jpg";
             break;
         case 2:
        	 if (gOrientation==Configuration.ORIENTATION_PORTRAIT) graficoayuda="graficos/ayudagrafica3.jpg"; else graficoayuda="graficos/ayudagrafica3_h.jpg";
             break;
         case 3:
        	 if (gOrientation==Configuration.ORIENTATION_PORTRAIT) graficoayuda="graficos/ayudagrafica4.jpg"; else graficoayuda="graficos/ayudagrafica4_h.jpg";
             break;
         }
         // Purgeable, input-shareable decoding lets the system reclaim the pixel memory and decode
         // again when needed; inTempStorage gives the decoder a 16 KB scratch buffer.
         final BitmapFactory.Options options = new BitmapFactory.Options();
         options.inDither=false;
         options.inPurgeable=true;
         options.inInputShareable=true;
         options.inTempStorage=new byte[16 * 1024];
         try {
        	 InputStream ayuda = contexto.getAssets().open(graficoayuda);
        	 Bitmap bitmapayuda = BitmapFactory.decodeStream(ayuda,null,options);
        	 ayuda.close();
        	 BitmapDrawable bitmapDrawable=new BitmapDrawable(bitmapayuda);
        	 imagenayuda.setImageDrawable(bitmapDrawable);
        	 // Replaces the size from the inflated layout with the height and width given to the
        	 // constructor.
        	 imagenayuda.getLayoutParams().height=altura;
     		 imagenayuda.getLayoutParams().width=anchura;
         }
         catch (Exception e) {
        	 // A read or decode error only leaves this page without its picture; the page is still
        	 // added.
        	 e.printStackTrace();
         }					
         
         ((ViewPager) collection).addView(view, 0);
         return view;
    	   	
    }

	
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
