/*
 * Builds the score-mode page of the song pager. It inflates the layout, hooks a WebView client to
 * the progress bar, and colours the top bar and the two round buttons from Settings. The play
 * button opens a song download page in the browser, and the mode button flips score mode and
 * rebuilds the pager. For a nonzero position it hands its label and WebView to NumberPad's static
 * fields and asks NumberPad to show a page; position 0 only hides the buttons.
 */
package com.OBDALIO.MYJW.Special;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.OBDALIO.MYJW.Central;
import com.OBDALIO.MYJW.MainActivity;
import com.OBDALIO.MYJW.R;
import com.OBDALIO.MYJW.presettings.NumberPad;
import com.OBDALIO.MYJW.settings.Localizer;
import com.OBDALIO.MYJW.settings.Settings;

public class PartituraFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Cargar el layout asociado al fragmento
        View v = inflater.inflate(R.layout.fragment_partitura, container, false);

        //Obtener cada uno de los elementos gráficos y hacerlos accesibles
        final TextView pageLabel = (TextView) v.findViewById(R.id.cantico_numero_partitura);
        final ImageButton playButton = (ImageButton) v.findViewById(R.id.cantico_play_partitura);
        final ImageButton modeButton = (ImageButton) v.findViewById(R.id.cantico_mode_partitura);
        final WebView webView = (WebView) v.findViewById(R.id.cantico_visor_partitura);
        final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.cantico_progress_partitura);
        final LinearLayout topBar = (LinearLayout) v.findViewById(R.id.cantico_top_bar_partitura);
        final TextView titulo = (TextView) v.findViewById(R.id.cantico_title_partitura);
        final TextView texto = (TextView) v.findViewById(R.id.cantico_text_partitura);

        // The spinner turns on, indeterminate, when any page starts loading in this WebView and is
        // hidden when loading finishes, so it follows every page NumberPad puts into the view.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                progressBar.setIndeterminate(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(true);
            }
        });

        // The localized title may hold line breaks; they become spaces so the title stays on one
        // line in the top bar.
        titulo.setText(Localizer.getLocalizedString("cantemosAJehova", getContext()).replace("\n", " "));
        texto.setText(Localizer.getLocalizedString("modoPartitura", getContext()));

        // ViewCompat applies the elevation only where the platform supports it, so older devices
        // just get no shadow.
        ViewCompat.setElevation(topBar, 20);

        // Same colouring rule as CanticoFragment. With nightMode the buttons are black,
        // otherwise they are tinted with the hint colour.
        if(!Settings.nightMode)
        {
            topBar.setBackgroundColor(Settings.textColor);

            // Lollipop and up get a ripple built from a background and a mask drawable tinted with
            // hintColor; older versions get a round drawable tinted by state.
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
            // Night mode uses the black round background whatever the API level.
            playButton.setBackgroundDrawable(Central.context.getResources().getDrawable(R.drawable.button_round_black));
            modeButton.setBackgroundDrawable(Central.context.getResources().getDrawable(R.drawable.button_round_black));
        }

        //Obtener la posición a mostrar.
        int posicion;

        // This is the pager position set by SongPagerAdapter under "posicion"; here it only
        // decides between the start case 0 and showing a score, and the song itself comes from
        // NumberPad.selectedValue.
        posicion = getArguments().getInt("posicion");

        //Definir la función del botón de reproducción
        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //Abrir el navegador
                Intent intent = new Intent(Intent.ACTION_VIEW);

                //Abrir la página de descarga de los cantos
                if(Settings.languageFolder.startsWith("n"))
                    intent.setData(Uri.parse("https://www.jw.org/download/?output=html&pub=sjjm&fileformat=MP3%2CAAC&alllangs=0&langwritten=E&txtCMSLang=E&isBible=0"));
                else
                    intent.setData(Uri.parse("https://www.jw.org/download/?output=html&pub=iasnm&fileformat=MP3%2CAAC&alllangs=0&langwritten=S&txtCMSLang=E&isBible=0"));
                Central.context.startActivity(intent);
            }
        });
        //Definir la función del botón de partitura
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag must flip before notifyDataSetChanged, because SongPagerAdapter reads
                // it in getCount and getItem, and its POSITION_NONE makes every page rebuild. The
                // pager clamps the target to its count, so with score mode just turned on (count
                // 2) and song 37 selected, it lands on position 1; with score mode off, song 37 is
                // position 37.
                Settings.scoreEnabled = !Settings.scoreEnabled;
                int pos = NumberPad.selectedValue;

                MainActivity.pager.getAdapter().notifyDataSetChanged();
                MainActivity.pager.setCurrentItem(pos, false);

                // The new mode is saved only after the pager is rebuilt.
                Settings.saveBoolean("TAG_PARTITURA_R5", Settings.scoreEnabled);
            }
        });

        if(posicion != 0) {
            // NumberPad keeps these as static references, so whichever score page was created last
            // owns them.
            NumberPad.pageLabel = pageLabel;
            NumberPad.webView = webView;

            // Zero or less means no song was picked, so page 1 is requested with false; otherwise
            // the picked value goes to showPageLogged.
            if(NumberPad.selectedValue <= 0){ //Sin valor seleccionado: mostrar la primera página
                NumberPad.showPage(1, false);
            }else {
                NumberPad.showPageLogged(NumberPad.selectedValue);
            }
        }else{
            playButton.setVisibility(View.GONE);
            modeButton.setVisibility(View.GONE);
        }

        return v;
    }
}
