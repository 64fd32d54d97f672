/*
 * Shows one of several help, support, version, alarm and account screens of the host avisaRadar
 * activity, chosen by the host's numpantalla. onCreateView inflates the layout for that number.
 * onActivityCreated then wires that screen's touch handlers in InicializarConfiguracion and sets a
 * background in AsignaFondos that depends on resolution and orientation. Both steps rely on view
 * and fragmentactivity already being set by onCreateView. Navigation buttons hand control back to
 * the host through TransicionFlipper, and the alarm screen writes the chosen sound and volume into
 * host fields and into default shared preferences.
 */
package es.selvarel.radares;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;

public class ExtraConfigFragment extends Fragment {

    /**
     * Root of the inflated layout. Every findViewById in this class goes through it, so nothing
     * may look up views before onCreateView assigns it.
     */
    View view;
    /**
     * Host activity, cast once in onCreateView; the cast throws ClassCastException if the fragment
     * is attached to any other activity type. Its numpantalla, resolucion, sonido and volumenaudio
     * fields are read and written throughout the class.
     */
    avisaRadar fragmentactivity;
    /**
     * Quick-guide pager, kept between CreaGuiaAyuda calls so that a rebuild can restore the page
     * that was showing.
     */
    ViewPager myPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragmentactivity = (avisaRadar)super.getActivity();

        // Default layout: any screen number not listed below, such as 0 or 11, keeps the general
        // help layout.
        int recursopantalla = R.layout.ayudageneral;

        // The host's numpantalla is read here to pick the layout, and the same number later
        // selects the handlers and the background for that layout.
        switch (fragmentactivity.numpantalla) {
            case 3:
                recursopantalla = R.layout.ayudageneral;
                break;
            case 4:
                recursopantalla = R.layout.ayudaradar; break;
            case 5:
                recursopantalla = R.layout.ayudanotificaciones; break;
            case 6:
                recursopantalla = R.layout.ayudaguiarapida; break;
            case 7:
                recursopantalla = R.layout.ayudaotrosdatos; break;
            case 8:
                recursopantalla = R.layout.version; break;
            case 9:
                recursopantalla = R.layout.soporte; break;
            case 10:
                recursopantalla = R.layout.ayudaalarmas; break;
            case 12:
                recursopantalla = R.layout.ajustecuentas; break;
            case 13:
                recursopantalla = R.layout.ajusteusuario;
                break;
        }


        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        view = inflater.inflate(recursopantalla, container, false);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both steps need view and fragmentactivity, which onCreateView has already set by the
        // time this callback runs.
        InicializarConfiguracion();

        AsignaFondos(fragmentactivity.numpantalla);

    }


    /**
     * Loads a JPEG from assets and sets it as the background of the screen's root LinearLayout.
     * The asset path comes from the screen number, the host's resolucion string and the global
     * orientation; for example, resolucion "TAB7" in landscape gives graficos/fondo800x1280_h.jpg.
     */
    void AsignaFondos(int npant) {

        // La guía rápida no lleva fondo
        if (npant==6) return;

        int recursopantalla = 0;

        // Maps the screen number to the id of the LinearLayout that receives the background.
        // Screens 0 and 3 share the general help layout, which matches the default in
        // onCreateView.
        switch (fragmentactivity.numpantalla) {
            case 0:
            case 3:
                recursopantalla = R.id.LayoutAyudaGeneral;
                break;
            case 4:
                recursopantalla = R.id.LayoutAyudaRadar; break;
            case 5:
                recursopantalla = R.id.LayoutAyudaNotificaciones; break;
            case 7:
                recursopantalla = R.id.LayoutAyudaOtros; break;
            case 8:
                recursopantalla = R.id.LayoutVersionInfo; break;
            case 9:
                recursopantalla = R.id.LayoutFondoSoporte; break;
            case 10:
                recursopantalla = R.id.LayoutAlarmas; break;
            case 12:
                recursopantalla = R.id.LayoutAjustesCuenta; break;
            case 13:
                recursopantalla = R.id.LayoutAjustesUsuario; break;
        }

        // The cast assumes each listed id is a LinearLayout in the inflated layout. Screen 6 never
        // gets here because of the early return above.
        LinearLayout LayoutFondo= (LinearLayout)view.findViewById(recursopantalla);

        String rutagrafico = null;

        // The support screen has its own background for every resolution. Portrait picks the
        // plain name; any other orientation picks the "_h" variant.
        if (fragmentactivity.numpantalla==9) {
            if (avisaRadar.gOrientation == Configuration.ORIENTATION_PORTRAIT) {
                rutagrafico = "graficos/fondosoporte1";
            }
            else {
                rutagrafico = "graficos/fondosoporte1_h";
            }

        } else {

            // Resolutions that share an image: FHD and WXGA_S3 use 720x1280; WXGA_NOTE, TAB10 and
            // TAB7 use 800x1280; HVGA and QVGA use 320x480. Any orientation other than portrait
            // takes the _h variant.
            if (fragmentactivity.resolucion.equals("FHD")) {
                if (avisaRadar.gOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    rutagrafico = "graficos/fondo720x1280";
                } else {
                    rutagrafico = "graficos/fondo720x1280_h";
                }
            }

            if (fragmentactivity.resolucion.equals("WXGA_S3")) {
                if (avisaRadar.gOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    rutagrafico = "graficos/fondo720x1280";
                } else {
                    rutagrafico = "graficos/fondo720x1280_h";
                }
            }

            if (fragmentactivity.resolucion.equals("WXGA_NOTE")) {
                if (avisaRadar.gOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    rutagrafico = "graficos/fondo800x1280";
                } else {
                    rutagrafico = "graficos/fondo800x1280_h";
                }
            }

            if (fragmentactivity.resolucion.equals("WVGA")) {
                if (avisaRadar.gOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    rutagrafico = "graficos/fondoprincipal";
                } else {
                    rutagrafico = "graficos/fondoprincipal_h";
                }
            }

            if (fragmentactivity.resolucion.equals("HVGA") || fragmentactivity.resolucion.equals("QVGA")) {
                if (avisaRadar.gOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    rutagrafico = "graficos/fondo320x480";
                } else {
                    rutagrafico = "graficos/fondo320x480_h";
                }
            }

            if (fragmentactivity.resolucion.equals("TAB10") || fragmentactivity.resolucion.equals("TAB7")) {
                if (avisaRadar.gOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    rutagrafico = "graficos/fondo800x1280";
                } else {
                    rutagrafico = "graficos/fondo800x1280_h";
                }
            }
        }

        // Any failure opening or decoding the asset is only printed, and the layout keeps the
        // background it was inflated with.
        try {
            // Dibuja fondo
            InputStream fondo = fragmentactivity.getAssets().open(rutagrafico+".jpg");
            // Decoded with the host's shared BitmapFactory options. The stream is closed as soon
            // as the bitmap exists, since the drawable needs only the bitmap.
            Bitmap bitmapfondo = BitmapFactory.decodeStream(fondo,null,fragmentactivity.options);
            fondo.close();
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmapfondo);
            LayoutFondo.setBackgroundDrawable(bitmapDrawable);


        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    private Vibrator vibrator;

    /**
     * Wires click and seek handlers for the current screen only. Each block below is guarded by a
     * screen number, and screen 13 has no block, so it gets no handlers here.
     */
    void InicializarConfiguracion() {

        Log.v("Configuracion --------------------- >", "entra config pantalla: " + fragmentactivity.numpantalla);

        vibrator = (Vibrator)fragmentactivity.getSystemService(fragmentactivity.VIBRATOR_SERVICE);

        if (fragmentactivity.numpantalla==10) {

            RelativeLayout LayoutVoz = (RelativeLayout)view.findViewById(R.id.LayoutVoz);
            RelativeLayout LayoutCarAlarm = (RelativeLayout)view.findViewById(R.id.LayoutCarAlarm);
            RelativeLayout LayoutBeep = (RelativeLayout)view.findViewById(R.id.LayoutBeep);
            RelativeLayout LayoutBeepCorto = (RelativeLayout)view.findViewById(R.id.LayoutBeepCorto);
            RelativeLayout LayoutBuzzer = (RelativeLayout)view.findViewById(R.id.LayoutBuzzer);
            RelativeLayout LayoutMusic = (RelativeLayout)view.findViewById(R.id.LayoutMusic);


            // Voice alert is gated. While Utilidades.tipoRadares is 1, the same case that shows
            // the padlock below, the tap calls Compra(2, 1L) instead of selecting the sound.
            LayoutVoz.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    Log.v("pulsa check voz ----------------->>>>>>>>>>>>>", "pulsa alarmas");
                    if (Utilidades.tipoRadares!=1) {

                        fragmentactivity.sonido ="Voz";
                        SeleccionAlarma(true);
                    } else {
                        fragmentactivity.Compra(2, 1L);
                    }
                }
            });

            // Each of the other five options stores its label in the host's sonido and refreshes
            // with suena true. The stored string must exactly match one of the labels
            // SeleccionAlarma compares against, or no checkmark appears.
            LayoutCarAlarm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    Log.v("pulsa check voz ----------------->>>>>>>>>>>>>", "pulsa alarmas");
                    fragmentactivity.sonido ="Alarma coche";
                    SeleccionAlarma(true);
                }
            });

            LayoutBeep.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    Log.v("pulsa check voz ----------------->>>>>>>>>>>>>", "pulsa alarmas");
                    fragmentactivity.sonido ="Radar";
                    SeleccionAlarma(true);
                }
            });

            LayoutBeepCorto.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    Log.v("pulsa check voz ----------------->>>>>>>>>>>>>", "pulsa alarmas");
                    fragmentactivity.sonido ="Radar corto";
                    SeleccionAlarma(true);
                }
            });

            LayoutBuzzer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    Log.v("pulsa check voz ----------------->>>>>>>>>>>>>", "pulsa alarmas");
                    fragmentactivity.sonido ="Despertador";
                    SeleccionAlarma(true);
                }
            });

            LayoutMusic.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    Log.v("pulsa check voz ----------------->>>>>>>>>>>>>", "pulsa alarmas");
                    fragmentactivity.sonido ="Música";
                    SeleccionAlarma(true);
                }
            });

            ImageView botonajustesalarmas = (ImageView) view.findViewById(R.id.botonajustesalarmas);
            botonajustesalarmas.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    fragmentactivity.TransicionFlipper(2);
                }
            });

            // Cleared first so that the padlock shows only in the locked case, whatever image the
            // layout declared.
            ImageView imagencandadoalarma = (ImageView)view.findViewById(R.id.imagencandadoalarma);
            imagencandadoalarma.setImageResource(R.drawable.vacio);

            // Muestra candado
            if (Utilidades.tipoRadares==1) {

                imagencandadoalarma.setImageResource(R.drawable.candado);

            }


            // Marks the saved sound on entry. suena is false, so merely opening the screen does
            // not trigger EnviaDatosServicio(0).
            SeleccionAlarma(false);

            // ALARMA

            SeekBar barravolumenavisos = (SeekBar) view.findViewById(R.id.barravolumenavisos);

            // Set before the listener is attached, so this initial value does not fire
            // onProgressChanged.
            barravolumenavisos.setProgress(fragmentactivity.volumenaudio);

            barravolumenavisos.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // The preference "volumen" is written only when the drag ends, while
                // onProgressChanged updates the host field on every step.
                public void onStopTrackingTouch(SeekBar seekBar) {
                    Log.v("pulsa stoptracking ----------------->>>>>>>>>>>>>", "stoptracking");

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(fragmentactivity);
                    SharedPreferences.Editor preferencewriter = prefs.edit();
                    preferencewriter.putInt("volumen", seekBar.getProgress());
                    preferencewriter.commit();

                    fragmentactivity.volumenaudio = seekBar.getProgress();
                }

                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    fragmentactivity.volumenaudio = seekBar.getProgress();

                }
            });

        }


        if (fragmentactivity.numpantalla==9) {

            RelativeLayout LayoutWeb = (RelativeLayout)view.findViewById(R.id.LayoutWeb);
            // Opens the support site in whatever app handles ACTION_VIEW. If none does,
            // startActivity throws and the catch shows a toast instead.
            LayoutWeb.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    try {
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.avisos-trafico.example"));
                        startActivity(myIntent);
                    } catch (Exception e) {
                        Toast.makeText(fragmentactivity.getBaseContext(), "Error de Conexión", Toast.LENGTH_LONG).show();
                    }

                }
            });

            RelativeLayout LayoutCorreo = (RelativeLayout)view.findViewById(R.id.LayoutCorreo);
            LayoutCorreo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    Utilidades.MostrarMail(fragmentactivity);

                }
            });

            TextView botonvolversoporte = (TextView)view.findViewById(R.id.botonvolversoporte);
            botonvolversoporte.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    fragmentactivity.TransicionFlipper(2);
                }
            });

            // versionName comes from the installed package. getPackageInfo declares
            // NameNotFoundException, which is caught and printed here and in the matching block
            // for screen 8.
            try {
                PackageInfo pInfo = fragmentactivity.getPackageManager().getPackageInfo(fragmentactivity.getPackageName(), 0);
                String version = pInfo.versionName;


                TextView textoversionsoporte = (TextView)view.findViewById(R.id.textoversionsoporte);
                textoversionsoporte.setText(version);

            } catch (Exception e) {
                e.printStackTrace();

            }


        }

        if (fragmentactivity.numpantalla==8) {

            ImageView botonajustesversion = (ImageView) view.findViewById(R.id.botonajustesversion);
            botonajustesversion.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    fragmentactivity.TransicionFlipper(2);
                }
            });


            // obtenemos y mostramos la versión indicada en el <manifest> del AndroidManifest.xml
            try {

                PackageInfo pInfo = fragmentactivity.getPackageManager().getPackageInfo(fragmentactivity.getPackageName(), 0);
                String version = pInfo.versionName;


                TextView textoversion = (TextView)view.findViewById(R.id.textoversion);
                textoversion.setText(version);

            } catch (Exception e) {
                e.printStackTrace();

            }


        }

        // Screens 4, 5, 6 and 7 each have a button calling TransicionFlipper(3); 3 is the number
        // onCreateView maps to the general help layout.
        if (fragmentactivity.numpantalla==4) {

            ImageView botonayudaradar = (ImageView) view.findViewById(R.id.botonayudaradar);
            botonayudaradar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    fragmentactivity.TransicionFlipper(3);
                }
            });

        }

        if (fragmentactivity.numpantalla==5) {

            ImageView botonayudanoti = (ImageView) view.findViewById(R.id.botonayudanoti);
            botonayudanoti.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    fragmentactivity.TransicionFlipper(3);
                }
            });

        }

        // CreaGuiaAyuda builds the quick-guide pager and its page indicator.
        if (fragmentactivity.numpantalla==6) {

            CreaGuiaAyuda();

            ImageView botonayudaguia = (ImageView) view.findViewById(R.id.botonayudaguia);
            botonayudaguia.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    fragmentactivity.TransicionFlipper(3);
                }
            });

        }
        if (fragmentactivity.numpantalla==7) {

            ImageView botonayudaotros = (ImageView) view.findViewById(R.id.botonayudaotros);
            botonayudaotros.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    fragmentactivity.TransicionFlipper(3);
                }
            });

        }

        // Screen 0 inflates the general help layout by default, so it gets the same handlers as 3.
        // The numbers 4 to 7 passed below are the ones onCreateView maps to the radar,
        // notifications, quick-guide and other-data layouts.
        if (fragmentactivity.numpantalla==3 || fragmentactivity.numpantalla==0) {

            RelativeLayout LayoutRadarProximo = (RelativeLayout)view.findViewById(R.id.LayoutRadarProximo);
            LayoutRadarProximo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    fragmentactivity.TransicionFlipper(4);
                }
            });

            RelativeLayout LayoutNotificaciones = (RelativeLayout)view.findViewById(R.id.LayoutNotificaciones);
            LayoutNotificaciones.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    fragmentactivity.TransicionFlipper(5);
                }
            });

            RelativeLayout LayoutGuiaRapida = (RelativeLayout)view.findViewById(R.id.LayoutGuiaRapida);
            LayoutGuiaRapida.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    fragmentactivity.TransicionFlipper(6);
                }
            });

            RelativeLayout LayoutOtrosDatos = (RelativeLayout)view.findViewById(R.id.LayoutOtrosDatos);
            LayoutOtrosDatos.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    fragmentactivity.TransicionFlipper(7);
                }
            });

            ImageView botonajustes = (ImageView) view.findViewById(R.id.botonajustes);
            botonajustes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    fragmentactivity.TransicionFlipper(2);
                }
            });

        }




        if (fragmentactivity.numpantalla==12) {

            ImageView botonajustescuenta = (ImageView) view.findViewById(R.id.botonajustescuenta);
            botonajustescuenta.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    fragmentactivity.TransicionFlipper(2);
                }
            });

        }


    }


    /**
     * Builds the quick-guide pager, passing the adapter the display height and width in pixels and
     * the global orientation. If a pager already exists, its current page is read and its views
     * removed before the new adapter is set. The page is then restored without animation, so a
     * rebuild keeps the reader on the same page; on the first call posicion stays 0.
     */
    void CreaGuiaAyuda() {

        int posicion=0;

        DisplayMetrics metrics = new DisplayMetrics();
        fragmentactivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int altura = metrics.heightPixels;
        int anchura = metrics.widthPixels;

        MyPageAdapter adapter = new MyPageAdapter(fragmentactivity, avisaRadar.gOrientation, altura, anchura);



        if (myPager!=null) {
            posicion = myPager.getCurrentItem();
            myPager.removeAllViews();
        }

        myPager = (ViewPager)view.findViewById(R.id.viewpagerayuda);

        myPager.setAdapter(adapter);
        myPager.setCurrentItem(posicion, false);

        // Called after setAdapter and setCurrentItem so that the indicator reflects the restored
        // page.
        PonIndicador();

        myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int prevPage = -1;
            @Override
            public void onPageSelected(int position) {
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            // onPageSelected is empty, so the indicator is refreshed on every scroll state change
            // instead. This includes the idle state reached once a swipe settles on the new page.
            @Override
            public void onPageScrollStateChanged(int state) {

                PonIndicador();
            }
        });


    }



    /**
     * Shows the host's sonido as the checked option, saves it as "nombrealarma" and, when suena is
     * true, calls the host's EnviaDatosServicio(0). All six checkmarks are cleared first, so at
     * most one shows. A sonido matching no label leaves all six empty and textoalarma unchanged,
     * but the value is still saved.
     */
    void SeleccionAlarma(boolean suena) {

        ImageView imagencheckvoz = (ImageView) view.findViewById(R.id.imagencheckvoz);
        ImageView imagencheckcaralarm = (ImageView) view.findViewById(R.id.imagencheckcaralarm);
        ImageView imagencheckbeep = (ImageView) view.findViewById(R.id.imagencheckbeep);
        ImageView imagencheckbeepcorto = (ImageView) view.findViewById(R.id.imagencheckbeepcorto);
        ImageView imagencheckbuzzer = (ImageView) view.findViewById(R.id.imagencheckbuzzer);
        ImageView imagencheckmusic = (ImageView) view.findViewById(R.id.imagencheckmusic);

        imagencheckvoz.setImageResource(R.drawable.vacio);
        imagencheckcaralarm.setImageResource(R.drawable.vacio);
        imagencheckbeep.setImageResource(R.drawable.vacio);
        imagencheckbeepcorto.setImageResource(R.drawable.vacio);
        imagencheckbuzzer.setImageResource(R.drawable.vacio);
        imagencheckmusic.setImageResource(R.drawable.vacio);

        // The summary label lives in the view of the host's configfrag, not in this fragment's
        // layout, so that fragment's view must exist whenever this runs.
        TextView textoalarma = (TextView) fragmentactivity.configfrag.view.findViewById(R.id.textoalarma);

        if (fragmentactivity.sonido.equals("Voz")) {
            imagencheckvoz.setImageResource(R.drawable.check);
            textoalarma.setText("Voz");
        }
        if (fragmentactivity.sonido.equals("Alarma coche")) {
            imagencheckcaralarm.setImageResource(R.drawable.check);
            textoalarma.setText("Alarma coche");
        }
        if (fragmentactivity.sonido.equals("Radar")) {
            imagencheckbeep.setImageResource(R.drawable.check);
            textoalarma.setText("Radar");
        }
        if (fragmentactivity.sonido.equals("Radar corto")) {
            imagencheckbeepcorto.setImageResource(R.drawable.check);
            textoalarma.setText("Radar corto");
        }
        if (fragmentactivity.sonido.equals("Despertador")) {
            imagencheckbuzzer.setImageResource(R.drawable.check);
            textoalarma.setText("Despertador");
        }
        if (fragmentactivity.sonido.equals("Música")) {
            imagencheckmusic.setImageResource(R.drawable.check);
            textoalarma.setText("Música");
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(fragmentactivity);
        SharedPreferences.Editor preferencewriter = prefs.edit();
        preferencewriter.putString("nombrealarma", fragmentactivity.sonido);
        // commit writes synchronously, so the value is stored before the host is called below.
        preferencewriter.commit();

        if (suena) {
            fragmentactivity.EnviaDatosServicio(0);
        }

    }

    /**
     * Maps the pager's current page to one of four indicator images; a page index above 3 leaves
     * the previous image in place. Needs myPager, which CreaGuiaAyuda sets before every call.
     */
    void PonIndicador() {

        ImageView indicadorpag = (ImageView) view.findViewById(R.id.indicadorpag);

        switch (myPager.getCurrentItem()) {

            case 0: indicadorpag.setImageResource(R.drawable.indicador1);  break;
            case 1: indicadorpag.setImageResource(R.drawable.indicador2);  break;
            case 2: indicadorpag.setImageResource(R.drawable.indicador3);   break;
            case 3: indicadorpag.setImageResource(R.drawable.indicador4);   break;

        }

    }

}
