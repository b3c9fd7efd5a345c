package com.OBDALIO.MYJW.Special;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.OBDALIO.MYJW.Central;
import com.OBDALIO.MYJW.settings.Settings;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Esta es la clase que extiende al Adapter del PagerView para establecer cuantas páginas necesita.
 */
public class SongPagerAdapter extends FragmentStatePagerAdapter {

    public SongPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getItemPosition(Object object) {
        //Forzar que se vuelvan a crear todas las páginas
        return POSITION_NONE;
    }

    @Override
    //Crear el fragmento que corresponde a cada página
    public Fragment getItem(int pos) {
        // Without score mode, page 0 is the start screen. Any other page is a song only if the
        // asset "<folder>/<pos>.dat" opens, for example "<folder>/12.dat" for page 12. If it does
        // not open, the start screen is shown in error mode with that number.
        if(!Settings.scoreEnabled) {
            if(pos == 0) {
                //Inicio
                return createStartFragment(pos, false);
            }else {
                try {
                    // The asset is opened only to test that it exists, and is closed unread.
                    Central.activity.getAssets().open(Settings.languageFolder + "/" + pos + ".dat").close();

                    //Crear una instancia del fragmento y establecer su posicion
                    CanticoFragment fragment = new CanticoFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("posicion", pos);
                    fragment.setArguments(bundle);
                    return fragment;
                } catch (FileNotFoundException e) {
                    return createStartFragment(pos, true);
                } catch (IOException e) {
                    return createStartFragment(pos, true);
                }
            }
        }else{
            // In score mode page 1 is always a PartituraFragment, and the song shown comes from
            // NumberPad.selectedValue.
            if (pos == 0)
                return createStartFragment(pos, false);
            else{
                //Crear una partitura
                PartituraFragment fragment = new PartituraFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("posicion", pos);
                fragment.setArguments(bundle);
                return fragment;
            }
        }
    }

    /**
     * Keys "0" and "1" carry the error flag and the page number, and StartScreenFragment reads
     * them under the same keys.
     */
    public StartScreenFragment createStartFragment(int pos, boolean error){
        StartScreenFragment fragment = new StartScreenFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("0", error);
        bundle.putInt("1", pos);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    //La cantidad de cantos que hay en la aplicación para Android.
    public int getCount() {
        //Si el modo de partitura está desactivado, reportará tantas páginas como sea necesario. Si está activado, sólo la página de inicio y una página de partitura
        if(!Settings.scoreEnabled) {
            // Variant 1 reports 152 pages and every other variant reports 155.
            switch (Settings.languageVariant)
            {
                case 1:
                    return 152;

                default:
                    return 155;
            }
        }else
            return 2;
    }
}
