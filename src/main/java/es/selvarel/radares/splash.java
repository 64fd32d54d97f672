/*
 * Launch screen that turns away devices older than Android 2.2. It sets landscape orientation on
 * tablets and portrait on other devices, then shows a splash picture picked from the assets by the
 * screen resolution label. After a one-second delay on the main thread it starts the avisaRadar
 * activity, finishes itself and plays a fade transition.
 */
package es.selvarel.radares;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.InputStream;

public class splash extends Activity {
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.FROYO)
        {
        	 Toast.makeText(getBaseContext(),
			            "Version incorrecta android\n",Toast.LENGTH_LONG).show();
        	 Toast.makeText(getBaseContext(),
			            "Versión del dispositivo: "+Build.VERSION.RELEASE+"\nVersión mínima avisador de radares: 2.2",Toast.LENGTH_LONG).show();
        	 finish();
        	 // finish does not stop onCreate, so this return keeps the rest of the setup from
        	 // running on an unsupported device.
        	 return;
        }
        
      //Orientacion dependiendo de si el dispositivo es tablet (7 o 10 pulgadas)
        if (Utilidades.esTablet(this,7) || Utilidades.esTablet(this,10)) {
        	// comando bloque 1 (pantallas grandes)
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        	Log.v("Splash ------------> ","SCREEN_ORIENTATION_LANDSCAPE");
        }
        else {
        	// comando bloque 2 (pantallas pequeñas)
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        	Log.v("Splash ------------> ","SCREEN_ORIENTATION_PORTRAIT");
        }
        
        // The label selects the splash asset below; a label that none of the checks match keeps
        // the WVGA default.
        String lStringTamanoPantalla=Utilidades.ResolucionPantalla(this,true);
        
        ImageView imagensplash=(ImageView)findViewById(R.id.imagensplash);
             
        Log.v("Splash ------------> ","imagen: "+lStringTamanoPantalla);
        String rutagrafico="graficos/radareswvga.jpg";
        if(lStringTamanoPantalla.contentEquals("QVGA")) rutagrafico="graficos/radaresqvga.jpg";
        if(lStringTamanoPantalla.contentEquals("WVGA")) rutagrafico="graficos/radareswvga.jpg";
        if(lStringTamanoPantalla.contentEquals("HVGA")) rutagrafico="graficos/radareshvga.jpg";
        if(lStringTamanoPantalla.contentEquals("WXGA_S3")) rutagrafico="graficos/radareswxga_s3.jpg";
        if(lStringTamanoPantalla.contentEquals("WXGA_NOTE")) rutagrafico="graficos/radareswxga_note.jpg";
        if(lStringTamanoPantalla.contentEquals("FHD")) rutagrafico="graficos/radaresfhd_s4.jpg";
        // Both tablet sizes share one picture.
        if(lStringTamanoPantalla.contentEquals("TAB7") || lStringTamanoPantalla.contentEquals("TAB10")) rutagrafico="graficos/radarestab.jpg";
        
        // Purgeable, input-shareable decoding lets the system reclaim the pixel memory and decode
        // again from the asset data when needed.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither=false;
        options.inPurgeable=true;
        options.inInputShareable=true;
        try {
        	 InputStream fondo = getAssets().open(rutagrafico);
        	 Bitmap bitmapfondo = BitmapFactory.decodeStream(fondo,null,options);
        	 fondo.close();
        	 BitmapDrawable bitmapDrawable=new BitmapDrawable(bitmapfondo);
        	 imagensplash.setImageDrawable(bitmapDrawable);
         }
         catch (Exception e) {
        	 // If the asset can't be read, the image view keeps whatever the layout gave it and
        	 // the splash still moves on.
        	 e.printStackTrace();
         }					
        
        // Finalizar ejecucion
        final  Handler handlerfin=new Handler();
		// The Handler is created inside onCreate, so it belongs to the main thread and this task
		// runs on the UI thread.
		final Runnable taskfin = new Runnable() {
			@Override
			public void run() {
				// lanza activity principal
				Intent intentPrincipal = new Intent(splash.this.getApplicationContext(), avisaRadar.class);
				startActivity(intentPrincipal);
				// ejecuta fade de entrada y salida
				finish();
    			// Called right after finish so the fade applies to the switch from this screen to
    			// the main one.
    			overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
			}
		};
		// AñadeMOS un pequeño delay de 1000 milisegundos y ejecuta comando task run
		handlerfin.postDelayed(taskfin, 1000);
    }
}
