package com.OBDALIO.MYJW.Special;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.OBDALIO.MYJW.Central;
import com.OBDALIO.MYJW.MainActivity;
import com.OBDALIO.MYJW.R;
import com.OBDALIO.MYJW.download.ScoreDownloader;
import com.OBDALIO.MYJW.html.FullPageLoader;
import com.OBDALIO.MYJW.html.HtmlLoader;
import com.OBDALIO.MYJW.html.PlainPageLoader;
import com.OBDALIO.MYJW.model.Entry;
import com.OBDALIO.MYJW.settings.Localizer;
import com.OBDALIO.MYJW.settings.Settings;

import java.util.concurrent.ExecutionException;

/**
 * Page for one song. It shows the number, title, key text and body as text, loaded on a background
 * thread. Position 0 hides the content and the buttons.
 */
public class CanticoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Cargar el layout asociado al fragmento
        View v = inflater.inflate(R.layout.fragment_canticos, container, false);

        //Obtener cada uno de los elementos gráficos y hacerlos accesibles
        final TextView pageLabel = (TextView) v.findViewById(R.id.canticoNumeroActual);
        final TextView tituloLabel = (TextView) v.findViewById(R.id.canticoTitulo);
        final TextView textoClave = (TextView) v.findViewById(R.id.canticoTextoClave);
        final TextView visorText = (TextView) v.findViewById(R.id.canticoVisorText);
        final ImageButton playButton = (ImageButton) v.findViewById(R.id.canticoPlay);
        final ImageButton modeButton = (ImageButton) v.findViewById(R.id.canticoMode);
        final AppBarLayout appBar = (AppBarLayout) v.findViewById(R.id.main_appbar);
        final NestedScrollView scrollView = (NestedScrollView) v.findViewById(R.id.canticosScroll);
        final ViewGroup listaTextos = (ViewGroup) v.findViewById(R.id.listaTextos);
        final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.cantico_progress);

        // With nightMode both buttons get the black round background. Otherwise the app bar
        // takes the text colour and the buttons are tinted with the hint colour.
        if(!Settings.nightMode)
        {
            appBar.setBackgroundColor(Settings.textColor);
            // Ripple backgrounds need Lollipop, so older versions get a state-tinted round
            // drawable instead.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Drawable button1 = Central.context.getDrawable(R.drawable.ripple_background_round_button);
                Drawable button2 = Central.context.getDrawable(R.drawable.ripple_mask_round_button);

                int colorID = Settings.hintColor;

                playButton.setBackground(MainActivity.createRippleBackground(button1, button2, colorID));
                modeButton.setBackground(MainActivity.createRippleBackground(button1, button2, colorID));
            }else{
                int colorID = Settings.hintColor;

                playButton.setBackgroundDrawable(MainActivity.loadStateTintedDrawable(R.drawable.button_round, colorID));
                modeButton.setBackgroundDrawable(MainActivity.loadStateTintedDrawable(R.drawable.button_round, colorID));
            }
        }else{
            playButton.setBackgroundDrawable(Central.context.getResources().getDrawable(R.drawable.button_round_black));
            modeButton.setBackgroundDrawable(Central.context.getResources().getDrawable(R.drawable.button_round_black));
        }

        //Obtener la posición a mostrar.
        final int posicion = getArguments().getInt("posicion");

        //Definir la función del botón de reproducción
        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //Abrir el navegador
                Intent intent = new Intent(Intent.ACTION_VIEW);

                // Language folders starting with "n" open the first download page, and every other
                // folder opens the second one.
                if (Settings.languageFolder.startsWith("n")) {
                    //Abrir la página web principal de los cantos
                    intent.setData(Uri.parse("https://www.jw.org/download/?output=html&pub=sjjm&fileformat=MP3%2CAAC&alllangs=0&langwritten=E&txtCMSLang=E&isBible=0"));
                } else {
                    //Abrir la página de descarga de los cantos
                    intent.setData(Uri.parse("https://www.jw.org/download/?output=html&pub=iasnm&fileformat=MP3%2CAAC&alllangs=0&langwritten=S&txtCMSLang=E&isBible=0"));
                }
                Central.context.startActivity(intent);
            }
        });
        //Definir la función del botón de partitura
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ScoreDownloader(Central.context, Settings.languageFolder).switchMode(false);
            }
        });
        //El modo de partitura no será accesible en dispositivos con android menor a Kitkat
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && !Settings.visorExperimental)
            modeButton.setVisibility(View.GONE);
        else
            modeButton.setVisibility(View.VISIBLE);

        if(posicion != 0) {
            //Pasos iniciales
            pageLabel.setText("" + posicion);
            // These placeholders stay until the background load posts its result.
            tituloLabel.setText(Localizer.getLocalizedString("cantemosAJehova",getContext()));
            textoClave.setText("...");

            //Descargar el contenido en segundo plano de los cantos
            new Thread(new Runnable() {
                // The loaders are waited on with get(), which blocks, so this runs off the main
                // thread. Views are only touched inside the runnable posted to the main looper.
                @Override
                public void run() {
                    //Obtener la posición del idioma
                    int type = findLanguage(getContext()).engine;

                    //Obtener el número, el título, el texto clave y el contenido del cántico
                    final String[] texto = fetchContent(type, posicion, listaTextos);

                    //Se pone en la UI los correspondientes textos
                    (new Handler(Looper.getMainLooper())).post(new Runnable() {
                        @Override
                        public void run() {
                            // Each empty field has a fallback: the number falls back to the page
                            // position, and the other fields fall back to localized error strings.
                            if (!texto[0].isEmpty())
                                pageLabel.setText(texto[0]);
                            else
                                pageLabel.setText("" + posicion);

                            if (!texto[1].isEmpty())
                                tituloLabel.setText(texto[1]);
                            else
                                tituloLabel.setText(Localizer.getLocalizedString("errorTitulo",getContext()));

                            if (!texto[2].isEmpty())
                                textoClave.setText(texto[2]);
                            else
                                textoClave.setText(Localizer.getLocalizedString("errorTexto",getContext()));

                            // Content containing "<text<br>" is treated as a failed load and
                            // replaced by the error message.
                            if (!texto[3].isEmpty() && !texto[3].contains("<text<br>"))
                                visorText.setText(Html.fromHtml(texto[3]));
                            else
                                visorText.setText(Html.fromHtml("<p><br>" + Localizer.getLocalizedString("errorContenido", getContext()) + "</p>"));

                            //Mostrar todo otra vez
                            progressBar.setVisibility(View.GONE);
                            // Size and font are applied after the text is set, so the viewer
                            // follows the current settings.
                            visorText.setTextSize(Settings.textSize);
                            // If fontIndex or fontStyle is outside its list or array, the
                            // exception is ignored and the current typeface stays.
                            try {
                                visorText.setTypeface(Settings.fontFaces.get(Settings.fontIndex), Settings.fontStyles[Settings.fontStyle]);
                            } catch (Exception e) {

                            }
                        }
                    });
                }
            }).start();
        }else{
            //Página inicial: ocultar el contenido y los botones
            scrollView.setVisibility(View.GONE);
            // Nothing can be played or switched without a song, so both buttons are hidden as
            // well.
            playButton.setVisibility(View.GONE);
            modeButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Obtiene el contenido del cántico "pos" con el cargador que corresponde al tipo y a la variante de idioma.
     *
     * @param type      Posición del idioma.
     * @param pos       Número del cantico.
     * @param viewGroup Contenedor que se entrega al cargador.
     *
     * @return          Un arreglo con [número, título, texto clave, contenido, ...]; vacío si hubo un error
     */
    public String[] fetchContent(int type, int pos, ViewGroup viewGroup) {
        // Loader choice for type 0: variant 0 uses FullPageLoader, other variants use
        // PlainPageLoader. For type 1: variant 0 uses HtmlLoader for songs 1–135 and
        // FullPageLoader above 135, and other variants use PlainPageLoader. Any other type uses
        // FullPageLoader. This method blocks the calling thread until the loader finishes.
        String[] output;

        //Preparar un Looper en el hilo de fondo
        Looper.prepare();

        try {
            switch (type)
            {
                case 0:
                    if (Settings.languageVariant == 0)
                        return ((String[]) new FullPageLoader(String.valueOf(pos), viewGroup).execute().get());
                    else
                        return ((String[]) new PlainPageLoader(String.valueOf(pos), viewGroup).execute().get());
                case 1:
                    if (Settings.languageVariant == 0) {
                        //Cantos numerados
                        if(pos <= 135)
                            return ((String[]) new HtmlLoader(String.valueOf(pos), viewGroup).execute().get());
                        if (pos > 135)
                            return ((String[]) new FullPageLoader(String.valueOf(pos), viewGroup).execute().get());
                        break;
                    }
                    return ((String[]) new PlainPageLoader(String.valueOf(pos), viewGroup).execute().get());
                default:
                    break;
            }
            // Reached only for types other than 0 and 1.
            output = ((String[]) new FullPageLoader(String.valueOf(pos), viewGroup).execute().get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Five empty strings make every field empty, so the page shows its fallback texts
            // instead of failing on a short array.
            output = new String[] {"", "", "", "", ""};
        } catch (ExecutionException e) {
            e.printStackTrace();
            output = new String[] {"", "", "", "", ""};
        }

        return output;
    }

    /**
     * Returns the first language entry whose code equals Settings.language, or null when none
     * matches.
     */
    public Entry findLanguage(Context c){
        Entry output;
        Localizer localizer = new Localizer(c);

        for (Entry entry : localizer.getLanguages()) {
            output = entry;

            if (entry.code.equals(Settings.language)) {
                return output;
            }
        }

        return null;
    }
}
