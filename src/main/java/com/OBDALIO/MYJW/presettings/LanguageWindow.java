/*
 * Builds and shows a modal language picker inside a parent ViewGroup. It reuses the shared
 * view_window layout and swaps in a ListView filled from Localizer.getLanguages(). Tapping a
 * language stores its code under LENGUAJE_R5. Depending on the entry, it then either stores a
 * variant and closes, or opens the nested VariantWindow so the user can pick one of two variants.
 * Both windows go through WindowHelper.show and WindowHelper.hide, which keep one window on screen
 * at a time, and both set Central.openWindow to 2 while open. Each window has a one-shot flag so
 * repeated taps hide it only once.
 */
package com.OBDALIO.MYJW.presettings;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.OBDALIO.MYJW.Central;
import com.OBDALIO.MYJW.MainActivity;
import com.OBDALIO.MYJW.R;
import com.OBDALIO.MYJW.model.Entry;
import com.OBDALIO.MYJW.settings.Localizer;
import com.OBDALIO.MYJW.settings.Settings;

import java.util.List;

public class LanguageWindow implements View.OnClickListener{
    public Context context;

    /**
     * Root of the inflated window. The list listener and onClick hide this view, and WindowHelper
     * tracks it as the current window after show.
     */
    public View v;
    /**
     * Kept so the inner VariantWindow can reopen a LanguageWindow in the same parent from its
     * click handler.
     */
    public ViewGroup parent;

    /**
     * Set once this class hides the window, so a second tap on exit or the background does not
     * hide it again. Opening VariantWindow does not set it.
     */
    public boolean closed = false;

    public LanguageWindow(Context context, ViewGroup parent){
        this.context = context;
        this.parent = parent;

        final Localizer localizer = new Localizer(context);

        //Inflar vista
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false, so nothing is added to parent here. WindowHelper.show adds the
        // view at the end of the constructor.
        v = inflater.inflate(R.layout.view_window, parent,false);

        //Componentes
        TextView title = (TextView) v.findViewById(R.id.number_pad_title);
        Button exit = (Button) v.findViewById(R.id.windowExit);

        //Contenedor
        LinearLayout container = (LinearLayout) v.findViewById(R.id.window_window);
        //Quitar la vista de la posición 2 (ahí se agrega la lista)
        container.removeViewAt(2);

        //Estilizar boton
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up the exit button gets a ripple background. Older devices get a
            // state-tinted drawable instead. Both are tinted with Settings.hintColor.
            exit.setBackground(MainActivity.createRippleBackground(
                    Central.context.getDrawable(R.drawable.ripple_background_window_button),
                    Central.context.getDrawable(R.drawable.ripple_mask_window_button),
                    Settings.hintColor));
        } else {
            exit.setBackgroundDrawable(MainActivity.loadStateTintedDrawable(R.drawable.button_window, Settings.hintColor));
        }

        //Localizacion
        title.setText(Localizer.getLocalizedString("idioma", context));

        //Lista + contenedor (programacion)
        final ListView lv = new ListView(context);
        // Weight 1 lets the list take a share of the container's leftover space instead of only
        // its wrapped height.
        LinearLayout.LayoutParams lvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);
        lv.setLayoutParams(lvParams);

        final List<Entry> entries = localizer.getLanguages();
        // names runs parallel to entries, so the position reported by a list tap indexes straight
        // back into entries.
        String[] names = new String[entries.size()];
        for(int i = 0; i < entries.size(); i++){
            names[i] = entries.get(i).name;
        }
        lv.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, android.R.id.text1, names));

        // The root is registered so taps on it reach onClick, which reacts to the windowBackground
        // id.
        v.setOnClickListener(this);
        exit.setOnClickListener(this);

        // The tapped entry's variants count picks the path. A count of 0 or 1 stores variant 0 and
        // closes, exactly 3 stores variant 1 and closes, and 2 or anything above 3 opens
        // VariantWindow. For example, variants = 2 fails both close tests and opens the chooser,
        // while variants = 3 fails both tests here and is handled by the later if.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //Indicar la selección de idioma.
                Settings.saveString("LENGUAJE_R5", entries.get(position).code);

                //Mostrar la subwindow para elegir una variante o cambiar el idioma directamente.
                if(entries.get(position).variants > 1 && entries.get(position).variants != 3){
                    // This window is not hidden here. WindowHelper.show, run by the VariantWindow
                    // constructor, hides the current window first without bringing the background
                    // back.
                    new VariantWindow(context, parent);
                }else if(entries.get(position).variants <= 1 && entries.get(position).variants != 3){
                    //Quitar el primer iniciado y indicar
                    Settings.saveBoolean("PRIMERA_VEZ_R5", true);
                    // The first-run flag and variant 0 are saved before the Settings rebuild and
                    // the pager refresh below, so those steps run after the new choice is stored.
                    Settings.saveInt("LENGUAJE_VARIANT_R5",0);

                    //Esconder esta ventana
                    WindowHelper.hide(v,true);

                    //Recargar idioma y recargar la lista
                    new Settings(Central.activity);
                    MainActivity.pager.getAdapter().notifyDataSetChanged();

                    // Blocks the exit and background handlers from hiding the view a second time.
                    closed=true;
                }

                // This is a separate if rather than an else branch. Both earlier tests exclude 3,
                // so only this block acts on such entries.
                if(entries.get(position).variants == 3){
                    //Quitar el primer iniciado y indicar
                    Settings.saveBoolean("PRIMERA_VEZ_R5", true);
                    // Variant 1 is stored directly, with no chooser shown.
                    Settings.saveInt("LENGUAJE_VARIANT_R5",1);

                    //Esconder esta ventana
                    WindowHelper.hide(v,true);

                    //Recargar idioma y recargar la lista
                    new Settings(Central.activity);
                    MainActivity.pager.getAdapter().notifyDataSetChanged();

                    closed=true;
                }
            }
        });

        // While languageChosen is false, the exit button cannot be used and the window can only
        // close by picking a language.
        if (!Settings.languageChosen) {
            exit.setEnabled(false);
        }

        // Inserted at index 2, the slot emptied by removeViewAt(2) earlier, so the list takes the
        // place of the layout's original child there.
        container.addView(lv,2);

        WindowHelper.show(v);
        // 2 marks a language window as open. WindowHelper.hide sets openWindow back to 0.
        Central.openWindow = 2;
    }

    @Override
    public void onClick(View v) {
        // The parameter v is the tapped view, while this.v is the window root that gets hidden.
        switch (v.getId()) {
            case R.id.windowExit:
                if(!closed) {
                    WindowHelper.hide(this.v,true);
                    closed = true;
                }
                break;
            case R.id.windowBackground:
                // Tapping the background dismisses the window only when languageChosen is true,
                // which matches the exit-button rule above.
                if(Settings.languageChosen && !closed) {
                    WindowHelper.hide(this.v,true);
                    closed = true;
                }
                break;

            default:
                break;
        }

    }


    /**
     * Nested chooser between two variants, built in the same view_window frame. Picking old or new
     * stores LENGUAJE_VARIANT_R5 as 0 or 1 and reloads. Exit and background taps hide it and open
     * a fresh LanguageWindow.
     */
    class VariantWindow implements View.OnClickListener{
        /**
         * One-shot guard: once any handled tap acts, further taps on this window are ignored.
         */
        public boolean chosen = false;

        private Context context;

        private View v;

        public VariantWindow(Context context, ViewGroup parent){
            this.context = context;

            //Inflar vista
            LayoutInflater inflater = LayoutInflater.from(context);
            this.v = inflater.inflate(R.layout.view_window, parent,false);

            //Componentes
            TextView title = (TextView) v.findViewById(R.id.number_pad_title);
            Button exit = (Button) v.findViewById(R.id.windowExit);

            //Contenedor
            ScrollView container = (ScrollView) v.findViewById(R.id.windowContenedor);

            //Estilizar boton
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                exit.setBackground(MainActivity.createRippleBackground(
                        Central.context.getDrawable(R.drawable.ripple_background_window_button),
                        Central.context.getDrawable(R.drawable.ripple_mask_window_button),
                        Settings.hintColor));
            } else {
                exit.setBackgroundDrawable(MainActivity.loadStateTintedDrawable(R.drawable.button_window, Settings.hintColor));
            }

            title.setText(Localizer.getLocalizedString("idioma",context));
            exit.setText(Localizer.getLocalizedString("cerrar",context));

            //Inflar vista de esta opcion.
            LayoutInflater inflaterSub = LayoutInflater.from(context);
            // The variant buttons come from their own layout, which is placed inside the window's
            // ScrollView instead of replacing a child as LanguageWindow does.
            View vSub = inflaterSub.inflate(R.layout.view_variants, parent,false);

            ImageButton new_v = (ImageButton) vSub.findViewById(R.id.variant_new_v);
            ImageButton old_v = (ImageButton) vSub.findViewById(R.id.variant_old_v);

            v.setOnClickListener(this);
            exit.setOnClickListener(this);

            new_v.setOnClickListener(this);
            old_v.setOnClickListener(this);

            container.addView(vSub);

            WindowHelper.show(v);
            // Like the language list, this window reports itself as openWindow 2.
            Central.openWindow = 2;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.windowBackground:
                    // The background tap is accepted only after a language has been chosen, but
                    // the exit case below has no such condition.
                    if(Settings.languageChosen && !chosen) {
                        WindowHelper.hide(this.v,true);
                        chosen = true;
                        // parent resolves to the enclosing LanguageWindow's field, because the
                        // constructor's parameter is not in scope here.
                        new LanguageWindow(context, parent);
                    }
                    break;
                case R.id.variant_old_v:
                    if(!chosen){
                        //Quitar el primer iniciado y indicar
                        Settings.saveBoolean("PRIMERA_VEZ_R5", true);
                        // The old choice maps to variant 0 and the new choice below maps to
                        // variant 1.
                        Settings.saveInt("LENGUAJE_VARIANT_R5",0);

                        //Esconder esta ventana
                        WindowHelper.hide(this.v,true);

                        //Recargar idioma y recargar la lista
                        new Settings(Central.activity);
                        MainActivity.pager.getAdapter().notifyDataSetChanged();
                        chosen = true;
                    }
                    break;
                case R.id.variant_new_v:
                    if(!chosen){
                        //Quitar el primer iniciado y indicar
                        Settings.saveBoolean("PRIMERA_VEZ_R5", true);
                        Settings.saveInt("LENGUAJE_VARIANT_R5",1);

                        //Esconder esta ventana
                        WindowHelper.hide(this.v,true);

                        //Recargar idioma y recargar la lista
                        new Settings(Central.activity);
                        MainActivity.pager.getAdapter().notifyDataSetChanged();
                        chosen = true;
                    }
                    break;
                case R.id.windowExit:
                    if(!chosen){
                        WindowHelper.hide(this.v,true);
                        chosen = true;
                        // Going back reopens the language list rather than leaving no window on
                        // screen.
                        new LanguageWindow(context, parent);
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
