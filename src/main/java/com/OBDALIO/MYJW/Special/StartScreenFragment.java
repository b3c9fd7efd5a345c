/*
 * Fills the pager's start page from two arguments: key "0" is an error flag and key "1" a
 * position. Without the flag it shows the title and intro text; with it, the title turns red with
 * the position in bold and a contact line replaces the intro.
 */
package com.OBDALIO.MYJW.Special;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.OBDALIO.MYJW.R;
import com.OBDALIO.MYJW.settings.Localizer;
import com.OBDALIO.MYJW.settings.Settings;

public class StartScreenFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_start_screen, container, false);

        Bundle bundle = getArguments();

        // SongPagerAdapter sets this flag when a song's asset cannot be opened, so it marks a
        // missing song, not only a lost connection.
        boolean noHayConexion = bundle.getBoolean("0");
        int posicion = bundle.getInt("1");

        final TextView cantemos = (TextView) v.findViewById(R.id.start_cantemos_titulo);
        final TextView contenido = (TextView) v.findViewById(R.id.start_contenido_desde);

        if(!noHayConexion){
            //Sin error: mostrar el título y el texto de inicio
            cantemos.setText(Localizer.getDefaultString("cantemosAJehova", getContext()));
            contenido.setText(Localizer.getLocalizedString("contenidoDesde", getContext()));
        }else{
            cantemos.setTextColor(Color.RED);
            cantemos.setText(Html.fromHtml(Localizer.getDefaultString("cancion", getContext()) + " <b>" + posicion + "</b>"));
            contenido.setText("contacto@mail.example");
        }

        // Variants 1 and 3 show the title in capitals in both branches.
        if(Settings.languageVariant == 1 || Settings.languageVariant == 3)
            cantemos.setAllCaps(true);

        if(Settings.nightMode)
        {
            //Fondo negro y texto blanco
            v.setBackgroundColor(Color.BLACK);
            // This runs after the error branch, so in night mode the red error title is repainted
            // white.
            cantemos.setTextColor(Color.WHITE);
            contenido.setTextColor(Color.WHITE);
            ((TextView)v.findViewById(R.id.start_version)).setTextColor(Color.WHITE);

        }

        return v;
    }
}
