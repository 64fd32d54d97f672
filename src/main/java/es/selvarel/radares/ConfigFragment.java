/*
 * Builds the app's settings screen. It inflates the ajustes layout and paints a background picked
 * from screen resolution and orientation. For screens 0 and 2 it also loads saved preferences into
 * fields of the host avisaRadar activity and wires up every control. Each handler writes its value
 * back to the default SharedPreferences and mirrors it into the activity; several also push
 * messages through enviodatosGear or EnviaDatosServicio. When Utilidades.tipoRadares isn't 2,
 * every gated option calls Compra instead of changing state. Both setup methods read view and
 * fragmentactivity, so onCreateView must run first; onResume restores the scroll offset kept in
 * the activity.
 */
package es.selvarel.radares;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;

public class ConfigFragment extends Fragment{

	/**
	 * Host activity, cast once in onCreateView. Almost all state this fragment reads and writes
	 * lives in its fields: avisoa, the checkbox flags, the Gear strings, sonido and the scroll
	 * offset. That state is shared with the rest of the activity rather than kept here.
	 */
	avisaRadar fragmentactivity;

	/**
	 * Root of the inflated ajustes layout. Every findViewById in this class searches it, so it
	 * must be set before onActivityCreated and onResume use it.
	 */
	View view;

	ViewPager myPager;

	/**
	 * Fetched in InicializarConfiguracion and used only for the 300 ms feedback pulse when
	 * vibration is switched on.
	 */
	private Vibrator vibrator;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The cast throws ClassCastException if this fragment is attached to any activity that
		// isn't an avisaRadar.
		fragmentactivity = (avisaRadar) super.getActivity();
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.ajustes, container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Both calls need view from onCreateView and the activity reference, which is why they run
		// here and not earlier.
		InicializarConfiguracion();        	
		AsignaFondos(fragmentactivity.numpantalla);

	}

	@Override
	public void onResume(){
		super.onResume();
		
		final ScrollView scrollAjustes = (ScrollView) view.findViewById(R.id.scrollAjustes);	
		// Posting defers the scroll until after the pending layout pass, when the content has a
		// measured height and the saved offset can be reached.
		scrollAjustes.post(new Runnable() {            
			@Override
			public void run() {               
				// valorscrollajustes is only read here; this fragment never writes it.
				scrollAjustes.scrollTo(0, fragmentactivity.valorscrollajustes);
			}
		});	
		
	}

	 /**
	  * Screens 6 and 9 keep the layout's own background. For other screens it takes an asset base
	  * path from resolucion and gOrientation, appends ".jpg", decodes it with the activity's
	  * options and sets it on LayoutAjustes. Example: "WXGA_NOTE" in landscape loads
	  * graficos/fondo800x1280_h.jpg.
	  */
	 void AsignaFondos(int npant){ 		
    	
    	if (npant == 6){
      	
    	}else{    		
    	
    	if (npant == 9){
        	
    	}else{
    				
		// Asigna Fondo
        LinearLayout LayoutFondo = (LinearLayout) view.findViewById(R.id.LayoutAjustes);

        // The resolution tests are separate ifs on distinct string constants, so at most one of
        // them assigns this path.
        String rutagrafico = null;

                // FHD and WXGA_S3 share the same 720x1280 images.
                if (fragmentactivity.resolucion.equals("FHD")){
                	
                	// Any orientation other than ORIENTATION_PORTRAIT takes the "_h" variant, and
                	// the same holds in each branch below.
                	if (fragmentactivity.gOrientation == Configuration.ORIENTATION_PORTRAIT){
            		rutagrafico = "graficos/fondo720x1280";
            		}else{
             		rutagrafico ="graficos/fondo720x1280_h";
            	}               	
                }
                
                if (fragmentactivity.resolucion.equals("WXGA_S3")){
                	
                	if (fragmentactivity.gOrientation == Configuration.ORIENTATION_PORTRAIT){
                		rutagrafico = "graficos/fondo720x1280";
                		}else{
                 		rutagrafico ="graficos/fondo720x1280_h";
                	}
                	
                }

                if (fragmentactivity.resolucion.equals("WXGA_NOTE")){

                	if (fragmentactivity.gOrientation == Configuration.ORIENTATION_PORTRAIT){
                		rutagrafico = "graficos/fondo800x1280";                	
                	}else{
                		rutagrafico = "graficos/fondo800x1280_h";                	
                	}                
                }
                
                if (fragmentactivity.resolucion.equals("WVGA")){

                	if (fragmentactivity.gOrientation == Configuration.ORIENTATION_PORTRAIT){
                		rutagrafico = "graficos/fondoprincipal";                	
                	}else{                	
                		rutagrafico = "graficos/fondoprincipal_h";
                	}           	
                }

                // HVGA and QVGA both use the 320x480 images.
                if (fragmentactivity.resolucion.equals("HVGA") || fragmentactivity.resolucion.equals("QVGA")){

                	if (fragmentactivity.gOrientation == Configuration.ORIENTATION_PORTRAIT){
                		rutagrafico = "graficos/fondo320x480";                	
                	}else{                	
                		rutagrafico = "graficos/fondo320x480_h";
                	}           	
                }
                
                // Both tablet sizes reuse the 800x1280 images, the same ones WXGA_NOTE uses.
                if (fragmentactivity.resolucion.equals("TAB10") || fragmentactivity.resolucion.equals("TAB7")){

                	if (fragmentactivity.gOrientation == Configuration.ORIENTATION_PORTRAIT){
                		rutagrafico = "graficos/fondo800x1280";                	
                	}else{                	
                		rutagrafico = "graficos/fondo800x1280_h";
                	}           	
                }

        // Any exception while opening, decoding or applying the image is printed, and the layout
        // keeps whatever background it had.
        try {
            InputStream fondo = fragmentactivity.getAssets().open(rutagrafico + ".jpg");
            Bitmap bitmapfondo = BitmapFactory.decodeStream(fondo,null, fragmentactivity.options);
            // The stream is closed right after decoding; the Bitmap holds the pixels, so the asset
            // stream isn't needed any more.
            fondo.close();
        	BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmapfondo);
       	 	LayoutFondo.setBackgroundDrawable(bitmapDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }

    	}

	}
    }

	/**
	 * Loads saved settings into the activity and installs all handlers. The warning distance is
	 * read for every screen. Everything else, including all listeners and the Gear messages, runs
	 * only when numpantalla is 0 or 2.
	 */
	void InicializarConfiguracion(){

		Log.v("Configuracion --------------------- >", "entra config pantalla: " + fragmentactivity.numpantalla);

		vibrator = (Vibrator)fragmentactivity.getSystemService(Context.VIBRATOR_SERVICE);

		// Retrieve data	        
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(fragmentactivity);		
		// Defaults to 400 when "distancia" was never saved. The distance bar further down shows
		// this as progress avisoa-100.
		fragmentactivity.avisoa = pref.getInt("distancia", 400);
		
		if (fragmentactivity.numpantalla == 2 || fragmentactivity.numpantalla == 0){			

			String nombreAlarma = "";
			
			// The default alarm name depends on tipoRadares: "Voz" when it is 2, "Alarma coche"
			// otherwise.
			if (Utilidades.tipoRadares != 2){

				nombreAlarma = pref.getString("nombrealarma", "Alarma coche");

			}else{
				
				nombreAlarma = pref.getString("nombrealarma", "Voz");

			}        

			// Only these six names are copied into sonido. Any other stored string leaves sonido
			// as it was, and textoalarma then shows that earlier value.
			if (nombreAlarma.equals("Alarma coche")) {
				fragmentactivity.sonido = "Alarma coche" ;
			}

			if (nombreAlarma.equals("Radar")) {
				fragmentactivity.sonido = "Radar" ;
			}

			if (nombreAlarma.equals("Radar corto")) {
				fragmentactivity.sonido = "Radar corto" ;
			}

			if (nombreAlarma.equals("Despertador")) {
				fragmentactivity.sonido = "Despertador" ;
			}

			if (nombreAlarma.equals("Música")) {
				fragmentactivity.sonido = "Música" ;
			}

			if (nombreAlarma.equals("Voz")) {
				fragmentactivity.sonido = "Voz" ;
			}

			// Read with defaults: sound on, vibration, beeps, the beeps-passed flag and car audio
			// off.
			fragmentactivity.checkboxsonido = pref.getBoolean("checkboxsonido", true);  					  	        
			fragmentactivity.checkboxvibra = pref.getBoolean("checkboxvibracion", false);  					      	        
			fragmentactivity.checkboxbeeps = pref.getBoolean("checkboxbeeps", false);  					      	        			
			fragmentactivity.checkboxbeepspasado = pref.getBoolean("checkboxbeepspasado", false);
			fragmentactivity.checkboxaudiocoche = pref.getBoolean("checkboxaudiocoche", false);  					      			
			
			// Same key with a different default: checkboxcamuflados defaults to true only when
			// tipoRadares is 2.
			if (Utilidades.tipoRadares != 2){
			fragmentactivity.checkboxcamu = pref.getBoolean("checkboxcamuflados", false);  					
			}else{
			fragmentactivity.checkboxcamu = pref.getBoolean("checkboxcamuflados", true);  					  
			}
			
			fragmentactivity.checkboxmodoruta = pref.getBoolean("checkboxruta", false);  					      			
			fragmentactivity.checkboxsuspension = pref.getBoolean("checkboxsuspension", false);  					      			
			
			// The Gear values are kept as the stored strings and are concatenated into messages
			// without being parsed.
			fragmentactivity.checkboxgear = pref.getBoolean("checkboxgear", false);  					      			
			fragmentactivity.pantallagear = pref.getString("pantallagear", "0");  					         			
			fragmentactivity.tiempovibragear = pref.getString("tiempovibragear", "2");  					      			
			fragmentactivity.backgroundgear = pref.getString("backgroundgear", "0");  					      			
			
			// Each message is "key,value", for example "distancia,400" with the default distance.
			// String.valueOf of a boolean is "true" or "false", so trim changes nothing.
			fragmentactivity.enviodatosGear("checkboxcamu," + String.valueOf(fragmentactivity.checkboxcamu).trim());			
			fragmentactivity.enviodatosGear("checkboxgear," + String.valueOf(fragmentactivity.checkboxgear).trim());			
			fragmentactivity.enviodatosGear("distancia," + String.valueOf(fragmentactivity.avisoa));			
			fragmentactivity.enviodatosGear("pantallagear," + fragmentactivity.pantallagear);			
			fragmentactivity.enviodatosGear("tiempovibragear," + fragmentactivity.tiempovibragear);			
			fragmentactivity.enviodatosGear("backgroundgear," + fragmentactivity.backgroundgear);			
			
			TextView textoalarma= (TextView) view.findViewById(R.id.textoalarma);
			textoalarma.setText(fragmentactivity.sonido);	                

			// Candados de las opciones de pago
			ImageView imagencandadovibra = (ImageView) view.findViewById(R.id.imagencandadovibra);
			ImageView imagencandadocamu = (ImageView) view.findViewById(R.id.imagencandadocamu);
			ImageView imagencandadoruta = (ImageView) view.findViewById(R.id.imagencandadoruta);
			ImageView imagencandadosegundo = (ImageView) view.findViewById(R.id.imagencandadosegundo);																								
			ImageView imagencandadobt = (ImageView) view.findViewById(R.id.imagencandadobt);					
			ImageView imagencandadosuspension = (ImageView) view.findViewById(R.id.imagencandadosuspension);	 					

			// All six locks are first cleared and then set to candado only when tipoRadares isn't
			// 2. So either none or all six show a lock.
			imagencandadovibra.setImageResource(R.drawable.vacio);											
			imagencandadocamu.setImageResource(R.drawable.vacio);											
			imagencandadoruta.setImageResource(R.drawable.vacio);											
			imagencandadosegundo.setImageResource(R.drawable.vacio);											
			imagencandadobt.setImageResource(R.drawable.vacio);											
			imagencandadosuspension.setImageResource(R.drawable.vacio);											

			if (Utilidades.tipoRadares != 2){

				imagencandadovibra.setImageResource(R.drawable.candado);

				imagencandadocamu.setImageResource(R.drawable.candado);

				imagencandadoruta.setImageResource(R.drawable.candado);

				imagencandadosegundo.setImageResource(R.drawable.candado);										

				imagencandadobt.setImageResource(R.drawable.candado);	

				imagencandadosuspension.setImageResource(R.drawable.candado);

			}
			
			// Cuenta Usuario
	        RelativeLayout LayoutTabCuenta = (RelativeLayout) view.findViewById(R.id.LayoutTabCuenta);
	        LayoutTabCuenta.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View view)
	            {
            		Log.v("pulsa layout usuario ----------------->>>>>>>>>>>>>", "pulsa usuario");
	            	// Passes screen index 12 to TransicionFlipper.
	            	fragmentactivity.TransicionFlipper(12);
	            }
	        });
	        // Alarmas
	        RelativeLayout LayoutTabAlarmas = (RelativeLayout) view.findViewById(R.id.LayoutTabAlarmas);
	        LayoutTabAlarmas.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View view)
	            {
            		Log.v("pulsa layout alarmas ----------------->>>>>>>>>>>>>", "pulsa alarmas");
	            	
	            	// Screen 10 opens only while sound is enabled; otherwise a long toast explains
	            	// why the sound choices are blocked.
	            	if (fragmentactivity.checkboxsonido){
	            	fragmentactivity.TransicionFlipper(10);
	            	}else{
	            	Toast.makeText(fragmentactivity.getBaseContext(),
	                        "SONIDO DESACTIVADO.\nNO SE PUEDEN ELEGIR LOS AVISOS SONOROS.", Toast.LENGTH_LONG).show();	  	            		
	            	}
	            }
	        });

			//- checksonido --------------------------------------------------    
			final CompoundButton checksonido = (CompoundButton) view.findViewById(R.id.checksonido);
			// setChecked runs before the listener is attached, so restoring the saved state
			// doesn't fire the handler and rewrite the preference. Every checkbox below follows
			// the same order.
			checksonido.setChecked(fragmentactivity.checkboxsonido);
			checksonido.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {

					Log.v("pulsa check ----------------->>>>>>>>>>>>>", "pulsa check");

					// The activity flag and the preference are updated together. The service is
					// told with EnviaDatosServicio(0) only when sound is turned on, not when it is
					// turned off.
					fragmentactivity.checkboxsonido = checksonido.isChecked();

					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("checkboxsonido", checksonido.isChecked());    						            
					// commit writes synchronously on the UI thread and returns a success flag,
					// which is ignored here as in the other handlers.
					editor.commit();

					if (fragmentactivity.checkboxsonido){
					fragmentactivity.EnviaDatosServicio(0);
					}

				}
			});
			
			//- checkvibracion --------------------------------------------------
			
			final CompoundButton checkvibracion = (CompoundButton) view.findViewById(R.id.checkvibracion);
			checkvibracion.setChecked(fragmentactivity.checkboxvibra);
			checkvibracion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					
					Log.v("pulsa check ----------------->>>>>>>>>>>>>", "pulsa check");

		            // When tipoRadares isn't 2 the toggle calls Compra(4,1), and neither the
		            // activity flag nor the preference changes.
		            if (Utilidades.tipoRadares == 2){

					fragmentactivity.checkboxvibra = checkvibracion.isChecked();
										
					if (fragmentactivity.checkboxvibra) {
						// The 300 ms pulse is feedback given only when the option is switched on.
						vibrator.vibrate(300);
					}

					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("checkboxvibracion", checkvibracion.isChecked());    						            
					editor.commit();

					}else{
						fragmentactivity.Compra(4,1);
					}
					
				}
			});

			//- checkbluetooth --------------------------------------------------
									
			final CompoundButton checkbluetooth = (CompoundButton) view.findViewById(R.id.checkbluetooth);
			checkbluetooth.setChecked(fragmentactivity.checkboxaudiocoche);
			checkbluetooth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					
					Log.v("pulsa check ----------------->>>>>>>>>>>>>", "pulsa check");

	
					  // Unlocked path saves checkboxaudiocoche; otherwise the toggle calls
					  // Compra(7,1) and nothing is stored.
					  if (Utilidades.tipoRadares == 2){									
									
					fragmentactivity.checkboxaudiocoche = checkbluetooth.isChecked();
					
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("checkboxaudiocoche", checkbluetooth.isChecked());    						            
					editor.commit();															
					
					if (fragmentactivity.checkboxaudiocoche){
					// Only on enabling: if HayDispositivosBluetoothConectados reports none, a
					// warning is shown, but the option stays on and stays saved.
					if (!Utilidades.HayDispositivosBluetoothConectados()){
				        Toast toast = Toast.makeText(fragmentactivity, "No hay dispositivos emparejados por BLUETOOTH.\nLos avisos se reproducirán por el teléfono hasta que éste se conecte con un dispositivo BLUETOOTH.", Toast.LENGTH_LONG);
				        // Assumes the toast's default view is a LinearLayout whose first child is
				        // the message TextView, so the text can be centred.
				        TextView v = (TextView) ((LinearLayout) toast.getView()).getChildAt(0);
				        v.setGravity(Gravity.CENTER_HORIZONTAL);			                                                 		                                
				        toast.show();	
					}	            			            			            	
					}
					
					}else{
					fragmentactivity.Compra(7,1);
					}
									
				}			
			});

			//- infobluetooth --------------------------------------------------									
			ImageView imageninfo = (ImageView) view.findViewById(R.id.imageninfo);
			imageninfo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Log.v("pulsa info ----------------->>>>>>>>>>>>>", "pulsa info");

					String lChTextoAcuerdo = new String();
					lChTextoAcuerdo = "Habilitando esta opción podrá hacer uso de la aplicación a través de cualquier dispositivo Bluetooth Manos Libres.\n\nIMPORTANTE: Habilite esta opción únicamente si experimenta problemas de audio con su dispositivo Bluetooth, "
									  + "ya que debido a las limitaciones de este modo la calidad de audio se verá reducida y no podrá escuchar otras fuentes al mismo tiempo.";									
					AlertDialog.Builder builder = new AlertDialog.Builder(fragmentactivity);
					builder.setTitle("Bluetooth HFP");
					builder.setMessage(lChTextoAcuerdo);
					builder.setPositiveButton("Aceptar", null);															        							          
					AlertDialog dialog = builder.show(); 																								
					// The message TextView exists only once show() has built the dialog, so it is
					// looked up afterwards; the same pattern is used in the other dialogs.
					TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
					messageText.setGravity(Gravity.CENTER);	        	        
				}
			});			
					
			//- barravolumen --------------------------------------------------						
					
			SeekBar barravolumen = (SeekBar) view.findViewById(R.id.barravolumen);
			AudioManager audio =  (AudioManager)fragmentactivity.getSystemService(Context.AUDIO_SERVICE);			                
			// The current music-stream volume is pushed into the bar before the listener is
			// attached, so this initial setProgress doesn't write the volume back.
			final int volumenaudio = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
			barravolumen.setProgress(volumenaudio);
			Log.v("volumen sistema - xxxxxxxxxxxxxxxxxxxxxxxxxx", "volumen sistema: " + volumenaudio);
			barravolumen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


				public void onStopTrackingTouch(SeekBar seekBar) {

					Log.v("pulsa stoptracking ----------------->>>>>>>>>>>>>", "stoptracking");

					int volumenaudioglobal = seekBar.getProgress();
					AudioManager audio =  (AudioManager)fragmentactivity.getSystemService(Context.AUDIO_SERVICE);
					// On release the final position is applied once more, with FLAG_PLAY_SOUND so
					// a tone plays at the chosen level.
					audio.setStreamVolume(AudioManager.STREAM_MUSIC, volumenaudioglobal, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_ALLOW_RINGER_MODES);

				}

				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {

					// Runs on every progress change, so the stream volume follows the thumb while
					// it is dragged.
					int volumenaudioglobal = seekBar.getProgress();			         			       
					AudioManager audio =  (AudioManager)fragmentactivity.getSystemService(Context.AUDIO_SERVICE);         
					audio.setStreamVolume(AudioManager.STREAM_MUSIC, volumenaudioglobal, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_ALLOW_RINGER_MODES);

				}
			});	            		            
					
			//- checkgear --------------------------------------------------									
			
			String nompackage = fragmentactivity.getApplicationContext().getPackageName();
			
			// The prefix of the full Gear message depends on the package name: "VACIO#" for
			// es.selvarel.avisaradares, "VACIOL#" for any other.
			if (nompackage.contentEquals("es.selvarel.avisaradares")){
				// Both branches also set the prefix that every full Gear state message below
				// starts with.
				fragmentactivity.enviovacio = "VACIO#";
			}else{
				fragmentactivity.enviovacio = "VACIOL#";
			}
			
			final CompoundButton checkgear = (CompoundButton) view.findViewById(R.id.checkgear);
			checkgear.setChecked(fragmentactivity.checkboxgear);
			// Uses a click listener instead of a checked-change listener, so only user taps fire
			// it; the setChecked call above never does.
			checkgear.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Log.v("pulsa check ----------------->>>>>>>>>>>>>", "pulsa check gear");
					
					fragmentactivity.checkboxgear = checkgear.isChecked();

					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("checkboxgear", checkgear.isChecked());    						            
					editor.commit();			

					// The "checkboxgear,true/false" update is sent whether the option goes on or
					// off, before the full state or FIN# message.
					fragmentactivity.enviodatosGear("checkboxgear," + String.valueOf(fragmentactivity.checkboxgear).trim());			

					Log.v("checkbox gear -> valor para servicio", String.valueOf(fragmentactivity.checkboxgear).trim());		

					// On enabling, sends the whole state as one "#"-separated message: prefix,
					// checkboxcamu as 0 or 1, pantallagear, backgroundgear, tiempovibragear,
					// avisoa. With saved defaults and prefix "VACIO#" this is "VACIO#0#0#0#2#400".
					if (fragmentactivity.checkboxgear){

						int ncamu = 0;

						if (fragmentactivity.checkboxcamu){
							ncamu = 1;
						}
						fragmentactivity.enviodatosGear(fragmentactivity.enviovacio + String.valueOf(ncamu) + "#" + 
								fragmentactivity.pantallagear + "#" + 
								fragmentactivity.backgroundgear + "#" +
								fragmentactivity.tiempovibragear + "#" +								
								String.valueOf(fragmentactivity.avisoa));			

						// mensajegear is set to true after the first dialog, so later enables
						// within the same activity skip the explanation.
						if (!fragmentactivity.mensajegear){
							try {

								String lChTextoAcuerdo = new String();
								lChTextoAcuerdo = "Para poder utilizar esta opción debe disponer del dispositivo Samsung Gear e instalar en él la aplicación de Radares desde Samsung Gear Apps.";									
								AlertDialog.Builder builder = new AlertDialog.Builder(fragmentactivity);
								builder.setIcon(android.R.drawable.ic_dialog_info);								
								builder.setTitle("Samsung Gear");
								builder.setMessage(lChTextoAcuerdo);
								builder.setPositiveButton("Aceptar", null);															        							          
								AlertDialog dialog = builder.show(); 																								
								TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
								messageText.setGravity(Gravity.CENTER);

								fragmentactivity.mensajegear=true;

							} catch (Exception e) {
								e.printStackTrace();
							}						         	                
						}									

					}else{

						// Disabling sends only "FIN#".
						fragmentactivity.enviodatosGear("FIN#");

					}

				}			
			});		
			
			//- checkcamuflados --------------------------------------------------									
			  					        						                             														    		    		    	
			final CompoundButton checkcamuflados = (CompoundButton) view.findViewById(R.id.checkcamuflados);
			checkcamuflados.setChecked(fragmentactivity.checkboxcamu);
			checkcamuflados.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					
					Log.v("pulsa check ----------------->>>>>>>>>>>>>", "pulsa check");

					  // Without tipoRadares 2 the toggle calls Compra(5,1) and the map, service
					  // and preference stay as they were.
					  if (Utilidades.tipoRadares != 2){				
					  fragmentactivity.Compra(5,1);
					  }else{
					  
					
					// The handler compares against the previous value so that a callback with no
					// real change does nothing: no preference write, no dialog and no reload.
					boolean anteriorcheckboxcamu = fragmentactivity.checkboxcamu;
					
					fragmentactivity.checkboxcamu = checkcamuflados.isChecked();
					
					if (fragmentactivity.checkboxcamu != anteriorcheckboxcamu){

						SharedPreferences.Editor editor = pref.edit();
						editor.putBoolean("checkboxcamuflados", checkcamuflados.isChecked());    						            
						editor.commit();	          					        										        																	

						fragmentactivity.enviodatosGear("checkboxcamu," + String.valueOf(fragmentactivity.checkboxcamu).trim());						

						// The progress dialog is stored on the activity while TareaInicioMapa
						// reloads the radar data; this fragment never dismisses it.
						fragmentactivity.progressDialogAviso = ProgressDialog.show(fragmentactivity, "","Actualizando información de los radares...");

						fragmentactivity.mapafrag.TareaInicioMapa();

						// The service is notified with -1 after the map task has started, then the
						// Gear receives the full state with the new 0/1 value.
						fragmentactivity.EnviaDatosServicio(-1);	        	               		

						int ncamu = 0;							

						if (fragmentactivity.checkboxcamu){
							ncamu = 1;
						}
						fragmentactivity.enviodatosGear(fragmentactivity.enviovacio + String.valueOf(ncamu) + "#" + 
								fragmentactivity.pantallagear + "#" + 
								fragmentactivity.backgroundgear + "#" +
								fragmentactivity.tiempovibragear + "#" +								
								String.valueOf(fragmentactivity.avisoa));			

					}	            					
					  }
				}			
			});

			
			//- checkruta --------------------------------------------------														
			
			final CompoundButton checkruta = (CompoundButton) view.findViewById(R.id.checkruta);
			checkruta.setChecked(fragmentactivity.checkboxmodoruta);
			checkruta.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					
					Log.v("pulsa check ----------------->>>>>>>>>>>>>", "pulsa check");

					  if (Utilidades.tipoRadares != 2){					
					  // Without tipoRadares 2 the toggle calls Compra(6,1) and route mode is left
					  // unchanged.
					  fragmentactivity.Compra(6,1);
					  }else{
					
					fragmentactivity.checkboxmodoruta = checkruta.isChecked();	 
					// Both main screens redraw through SoloVisualiza using the new flag, before
					// the preference is written.
					fragmentactivity.principalfrag.SoloVisualiza();    
					fragmentactivity.principalnocturnofrag.SoloVisualiza();    
								
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("checkboxruta", checkruta.isChecked());    						            
					editor.commit();	 															    				
					
					// Turning route mode off stops the trail animation on the static efectoestela
					// views of both main fragments.
					if (!fragmentactivity.checkboxmodoruta){
					Log.v("checkruta", "entra en checkruta - anim off");         	               																	    				
					PrincipalFragment.efectoestela.clearAnimation();
					PrincipalNocturnoFragment.efectoestela.clearAnimation();		
					}
					
					  }		
									
				}			
			});
			

			//- checksuspension --------------------------------------------------															
						
			  CompoundButton checksuspension = (CompoundButton) view.findViewById(R.id.checksuspension);
			  checksuspension.setChecked(fragmentactivity.checkboxsuspension);
			  // Unchecked suspension keeps the screen on; checked lets it sleep. The same rule is
			  // applied here at load and again in the handler.
			  if (!fragmentactivity.checkboxsuspension){
					fragmentactivity.setKeepScreenOn(true);
				}else{
					fragmentactivity.setKeepScreenOn(false);
				}
			  checksuspension.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				    
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					
					Log.v("pulsa check ----------------->>>>>>>>>>>>>", "pulsa check");

					  // Unlocked path saves the choice and updates keep-screen-on at once;
					  // otherwise the toggle calls Compra(8,1) and nothing changes.
					  if (Utilidades.tipoRadares == 2){						
	      								    					
    				SharedPreferences.Editor editor = pref.edit();
    				editor.putBoolean("checkboxsuspension", checksuspension.isChecked());    						            
    				editor.commit();                			                			                	
    				
    				if (!checksuspension.isChecked()){
    					fragmentactivity.setKeepScreenOn(true);
    				}else{
    					fragmentactivity.setKeepScreenOn(false);
    				}
    					
						}
					  else{
					  fragmentactivity.Compra(8,1);
					  }
									
				}		
			  });		
										
			//- barradistancia --------------------------------------------------															
			
			SeekBar barradistancia = (SeekBar) view.findViewById(R.id.barradistancia); 
			// Bar progress is the distance minus 100, so progress 0 means 100 m. The default of
			// 400 gives progress 300.
			barradistancia.setProgress(fragmentactivity.avisoa-100);
			final TextView textodistancia = (TextView) view.findViewById(R.id.textodistancia); 
			textodistancia.setText(Integer.toString(fragmentactivity.avisoa) + " m");
			barradistancia.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {

					// The label follows the thumb live as progress+100, but avisoa, the preference
					// and the Gear change only on release.
					textodistancia.setText(Integer.toString(progress+100) + " m");
					
				}

				public void onStopTrackingTouch(SeekBar seekBar) {
					Log.v("pulsa stoptracking ----------------->>>>>>>>>>>>>", "stoptracking");

					// Example: releasing at progress 250 sets avisoa to 350 and stores 350 under
					// "distancia".
					fragmentactivity.avisoa = seekBar.getProgress() + 100;		
					
					// Updates the maximum-distance label and progress-bar maximum on the day
					// screen, and on the night screen if that fragment exists. Any failure here is
					// caught, so the save and the Gear messages still run.
					try {
					TextView textodistanciamax = (TextView) fragmentactivity.principalfrag.view.findViewById(R.id.textodistanciamax);
					textodistanciamax.setText(fragmentactivity.avisoa + " m");
					ProgressBar distanciaaviso_progressbar = (ProgressBar) fragmentactivity.principalfrag.view.findViewById(R.id.distanciaaviso_progressbar);     					
					distanciaaviso_progressbar.setMax(fragmentactivity.avisoa);	

					if (fragmentactivity.principalnocturnofrag!=null){
					TextView textodistanciamax_n = (TextView) fragmentactivity.principalnocturnofrag.view.findViewById(R.id.textodistanciamax);
					textodistanciamax_n.setText(fragmentactivity.avisoa + " m");
					ProgressBar distanciaaviso_progressbar_n = (ProgressBar) fragmentactivity.principalnocturnofrag.view.findViewById(R.id.distanciaaviso_progressbar);     					
					distanciaaviso_progressbar_n.setMax(fragmentactivity.avisoa);	

					}
					
					
					} catch (Exception e) {
						e.printStackTrace();
						
					}					

					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("distancia", seekBar.getProgress() + 100);    						            
					editor.commit();			

					// Sends both the "distancia,value" update and the full "#" state message, in
					// the same format as the checkgear handler.
					fragmentactivity.enviodatosGear("distancia," + String.valueOf(fragmentactivity.avisoa));			

					int ncamu = 0;							

					if (fragmentactivity.checkboxcamu){
						ncamu = 1;
					}
					fragmentactivity.enviodatosGear(fragmentactivity.enviovacio + String.valueOf(ncamu) + "#" + 
							fragmentactivity.pantallagear + "#" + 
							fragmentactivity.backgroundgear + "#" +
							fragmentactivity.tiempovibragear + "#" +								
							String.valueOf(fragmentactivity.avisoa));							

				}
			});			                
			             	               		
			//- layoutpuntuar --------------------------------------------------																		
			
			RelativeLayout LayoutPuntuar = (RelativeLayout) view.findViewById(R.id.LayoutPuntuar);
			LayoutPuntuar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Log.v("pulsa puntuar ----------------->>>>>>>>>>>>>", "pulsa puntuar");
					String lChTextoAcuerdo = new String();
					lChTextoAcuerdo = "¿Deseas puntuar Avisador de Radares y dejar una reseña?\n" +
							          "Solo te llevará unos segundos.\nGracias de antemano en nombre " +
							          "de todo el equipo de desarrollo de RUTA SEGURA APPS.";									
					AlertDialog.Builder builder = new AlertDialog.Builder(fragmentactivity);
					builder.setTitle("Puntuar");
					builder.setMessage(lChTextoAcuerdo);
					builder.setPositiveButton("¡Puntuar!", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {																																						        				         				        					   	        					         

						// Picks the store action from tipoRadares and, for 2, from tipoPro. Values
						// 0 and 1 call CompraSamsungApps(0) and CompraGooglePlay(1). For 2,
						// tipoPro 0, 1 and 2 call CompraGooglePlay(2), CompraGooglePlay(3) and
						// CompraSamsungApps(2). Any other value does nothing.
						switch (Utilidades.tipoRadares) {
						case 0:							
                            fragmentactivity.CompraSamsungApps(0);																					
							break;
						case 1:
                            fragmentactivity.CompraGooglePlay(1);																
							break;
						case 2:
							switch (Utilidades.tipoPro) {
							case 0:
		                        fragmentactivity.CompraGooglePlay(2);
		                        break;
							case 1:
								fragmentactivity.CompraGooglePlay(3);
								break;
							case 2:
								fragmentactivity.CompraSamsungApps(2);
	                            break;
							}
							break;
						default:
							break;
						}			                								
						}
					});																	                
					builder.setNegativeButton("No gracias", null);															        							          
					AlertDialog dialog = builder.show(); 																								
					TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
					messageText.setGravity(Gravity.CENTER);	        	        
				}
			});	            		            														
			
			//- LayoutCompartirAmigos --------------------------------------------------																		
			
			RelativeLayout LayoutCompartirAmigos = (RelativeLayout) view.findViewById(R.id.LayoutCompartirAmigos);
			LayoutCompartirAmigos.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Log.v("pulsa compartir ----------------->>>>>>>>>>>>>", "pulsa compartir");
																     	        
			        Toast.makeText(fragmentactivity.getBaseContext(),
			            "Preparando e-mail", Toast.LENGTH_LONG).show();      
			        
			       // Stays empty when no case matches, for example tipoRadares 2 with tipoPro 1,
			       // and the mail then carries an empty link.
			       String marketUrl = new String();
				   // ACTION_SENDTO with a bare "mailto:" URI limits the chooser to apps that
				   // handle mail.
				   final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
								      				      
			       switch (Utilidades.tipoRadares) {
			       case 0:			    			   
			    	   marketUrl = "http://www.samsungapps.com/earth/topApps/topAppsDetail.as?productId=000000483410";			    	   
			    	   break;
			       case 1:				    	
			    	   marketUrl = "https://play.google.com/store/apps/details?id=es.selvarel.avisaradarsfree";			    	   
			    	   break;
			       case 2:
			    	   switch (Utilidades.tipoPro) {
					   case 0:
						   marketUrl = "https://play.google.com/store/apps/details?id=es.selvarel.avisaradares";
						   break;
					   case 2:
						   marketUrl = "http://www.samsungapps.com/earth/topApps/topAppsDetail.as?productId=000000483409";
						   break;
					   }
			    	   break;
			       default:
			    	   break;
			       }				      	   
			       			      
			         	final String textoEnvio= "Detecta miles de radares que se encuentran en las carreteras " +
					         	                 "españolas. Con múltiples opciones y la base de datos de radares " +
					         	                 "mas importante de España (ROBSER).<br><br>Enlace:";
					         	
					     			              			         	             			
					         	emailIntent.putExtra(Intent.EXTRA_SUBJECT, "¡¡¡Avisador de Radares para android!!!");
					         	try{				             
					            // Html.fromHtml turns the text and the anchor into styled text.
					            // Any exception from building the extra or starting the chooser is
					            // shown as a toast with its message.
					            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(textoEnvio + "<br><a href = \"" + marketUrl + "\">" + marketUrl + "</a>"));
					            startActivity(Intent.createChooser(emailIntent, "Envío de Correo")); 
					         	}catch(Exception e){
					         		Toast.makeText(fragmentactivity.getBaseContext(),
							          "Error aplicación correo:"+e.getMessage(), Toast.LENGTH_LONG).show();
					         	}     

			        }  	        
					});	            	
						
			//- LayoutSegundoPlano --------------------------------------------------																					
			
			RelativeLayout LayoutSegundoPlano = (RelativeLayout) view.findViewById(R.id.LayoutSegundoPlano);
			LayoutSegundoPlano.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
             				
               		    // Without tipoRadares 2 this calls Compra(3,1). Otherwise it first
               		    // switches to screen 11 and tab 2 when lBolNocturnoDiurno is 1, else
               		    // screen 0 and tab 0. It then sends a HOME intent to put the app in the
               		    // background and posts a notice with NotificarBarra.
               		    if (Utilidades.tipoRadares != 2){						    				
             				fragmentactivity.Compra(3,1);					                                	
           	        	}else{
                			if (fragmentactivity.lBolNocturnoDiurno == 1){
              		          fragmentactivity.TransicionFlipper(11);
              		        fragmentactivity.TabSeleccionada(2);
                			}else{              		
              		        fragmentactivity.TransicionFlipper(0);
              		        fragmentactivity.TabSeleccionada(0);
                			}
	           	        	
	        				// Lleva la aplicacion a segundo plano mostrando el escritorio
	        				Intent showOptions =new Intent(Intent.ACTION_MAIN);
	        				showOptions.addCategory(Intent.CATEGORY_HOME);			        				
	        	            startActivity(showOptions);         		    				 
	    				   		      	
	    				   	fragmentactivity.NotificarBarra("Avisador de Radares", "Aplicación en segundo plano.");	    				   	

           	        	}             				

				}			
			});
			
			//- LayoutAyuda --------------------------------------------------																						

			RelativeLayout LayoutAyuda = (RelativeLayout) view.findViewById(R.id.LayoutAyuda);
			LayoutAyuda.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

            		// Passes screen index 3 to TransicionFlipper.
            		fragmentactivity.TransicionFlipper(3);

				}			
			});
			
			//- LayoutSoporte --------------------------------------------------																								
				
			RelativeLayout LayoutSoporte = (RelativeLayout) view.findViewById(R.id.LayoutSoporte);
			  
			LayoutSoporte.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

            		// Passes screen index 9 to TransicionFlipper.
            		fragmentactivity.TransicionFlipper(9);

				}			
			});															
						
			//- LayoutVersion --------------------------------------------------										
			
			RelativeLayout LayoutVersion = (RelativeLayout) view.findViewById(R.id.LayoutVersion);
			LayoutVersion.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

            		// Passes screen index 8 to TransicionFlipper.
            		fragmentactivity.TransicionFlipper(8);

				}			
			});	            		            
																												

		}


	}

}
