/*
 * Builds and runs the settings popup: it inflates a window shell, fills its scroll view with the
 * settings content, sets every label from Localizer, seeds the checkboxes from Settings, and then
 * shows the window through WindowHelper. The instance listens to its own buttons and checkboxes
 * and dispatches on view id. Four checkboxes and all five color and font buttons only call
 * MainActivity.showInfoDialog. The other four checkboxes persist their new value through
 * Settings.saveBoolean. Closing hides the window, constructs a new Settings, reapplies button
 * backgrounds and notifies the pager adapter, at most once per instance. The static adjustTextSize
 * resizes text on the pager's loaded pages and saves the new size.
 */
package com.OBDALIO.MYJW.presettings;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.OBDALIO.MYJW.Central;
import com.OBDALIO.MYJW.MainActivity;
import com.OBDALIO.MYJW.R;
import com.OBDALIO.MYJW.settings.Localizer;
import com.OBDALIO.MYJW.settings.Settings;

/**
 * One instance backs one opened window and acts as the single click and checked-change listener
 * for all of its controls, telling them apart by id.
 */
public class SettingsWindow implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Read from Central.context when the object is created, so Central.context must already be set
     * before any SettingsWindow is constructed.
     */
    private Context context = Central.context;
    /**
     * Outer window shell handed to WindowHelper.show and hide; settingsView is the inner content
     * placed inside its scroll view.
     */
    public View windowView;
    public View settingsView;

    /**
     * Becomes true on the first close, so later taps on the background or the exit button do not
     * hide the window or redo the refresh again.
     */
    private boolean closed;

    public SettingsWindow(ViewGroup parent) {
        // Inflated with the parent only for layout parameters; attachToRoot is false, so nothing
        // is attached to the parent here.
        windowView = LayoutInflater.from(context).inflate(R.layout.view_window, parent, false);
        TextView title;
        Button exitButton;
        ScrollView scrollView;
        title = (TextView) windowView.findViewById(R.id.number_pad_title);
        exitButton = (Button) windowView.findViewById(R.id.windowExit);
        scrollView = (ScrollView) windowView.findViewById(R.id.windowContenedor);



        // Inflated against the scroll view for its layout parameters, but added to it only at the
        // end of the constructor, once labels, states and listeners are in place.
        settingsView = LayoutInflater.from(context).inflate(R.layout.content_settings, scrollView, false);


        closed = false;

        // Context.getDrawable(int) needs API 21, hence the guard; older devices get a state-tinted
        // drawable instead of the ripple, both tinted with Settings.hintColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            exitButton.setBackground(MainActivity.createRippleBackground(Central.context.getDrawable(R.drawable.ripple_background_window_button), Central.context.getDrawable(R.drawable.ripple_mask_window_button), Settings.hintColor));
        } else {
            exitButton.setBackgroundDrawable(MainActivity.loadStateTintedDrawable(R.drawable.button_window, Settings.hintColor));
        }

        ImageButton colorButtons;
        ImageButton interfaceColorButton;
        ImageButton chorusColorButton;
        ImageButton verseColorButton;
        Button fontsButton;

        CheckBox animationsCheck;
        CheckBox textsCheck;
        CheckBox autoOpenCheck;

        CheckBox boldCheck;
        CheckBox italicCheck;
        CheckBox visorExpCheck;
        CheckBox chorusCheck;
        CheckBox smartVisorCheck;

        TextView colorsTitle;
        TextView buttonsTitle;
        TextView interfaceTitle;
        TextView chorusTitle;
        TextView verseNumTitle;
        TextView advancedTitle;
        TextView visorTitle;
        TextView fontTitle;


        colorButtons = (ImageButton) settingsView.findViewById(R.id.settingsColoresBotones);
        interfaceColorButton = (ImageButton) settingsView.findViewById(R.id.settingsColoresInterfaz);
        chorusColorButton = (ImageButton) settingsView.findViewById(R.id.settingsColoresEstribillo);
        verseColorButton = (ImageButton) settingsView.findViewById(R.id.settingsColoresEstrofa);
        fontsButton = (Button) settingsView.findViewById(R.id.settingsFontsSelect);

        // Each round button is tinted with the color it stands for: hintColor for buttons,
        // textColor for interface, titleColor for chorus and accentColor for verse numbers.
        colorButtons.setBackgroundDrawable(MainActivity.loadTintedDrawable(R.drawable.button_round, Settings.hintColor));
        interfaceColorButton.setBackgroundDrawable(MainActivity.loadTintedDrawable(R.drawable.button_round, Settings.textColor));
        chorusColorButton.setBackgroundDrawable(MainActivity.loadTintedDrawable(R.drawable.button_round, Settings.titleColor));
        verseColorButton.setBackgroundDrawable(MainActivity.loadTintedDrawable(R.drawable.button_round, Settings.accentColor));

        animationsCheck = (CheckBox) settingsView.findViewById(R.id.settingsCheckAnimaciones);
        textsCheck = (CheckBox) settingsView.findViewById(R.id.settingsCheckTextos);
        autoOpenCheck = (CheckBox) settingsView.findViewById(R.id.settingsCheckAutoOpen);

        boldCheck = (CheckBox) settingsView.findViewById(R.id.settingsCheckNegrita);
        italicCheck = (CheckBox) settingsView.findViewById(R.id.settingsCheckCursiva);
        visorExpCheck = (CheckBox) settingsView.findViewById(R.id.settings_visor_exp);
        chorusCheck = (CheckBox) settingsView.findViewById(R.id.settings_check_estribillo);
        smartVisorCheck = (CheckBox) settingsView.findViewById(R.id.settings_check_visor_inteligente);

        colorsTitle = (TextView) settingsView.findViewById(R.id.settings_title_colores);
        buttonsTitle = (TextView) settingsView.findViewById(R.id.settings_title_botones);
        interfaceTitle = (TextView) settingsView.findViewById(R.id.settings_title_interfaz);
        chorusTitle = (TextView) settingsView.findViewById(R.id.settings_title_estribillo);
        verseNumTitle = (TextView) settingsView.findViewById(R.id.settings_title_num_estrofa);
        advancedTitle = (TextView) settingsView.findViewById(R.id.settings_title_avanzado);
        visorTitle = (TextView) settingsView.findViewById(R.id.settings_title_visor);
        fontTitle = (TextView) settingsView.findViewById(R.id.settings_title_fuente);

        // Every visible string, including the window title and the exit button, is looked up by
        // key through Localizer with the current context.
        title.setText(Localizer.getLocalizedString("ajustes", context));
        colorsTitle.setText(Localizer.getLocalizedString("colores", context));
        buttonsTitle.setText(Localizer.getLocalizedString("botones", context));
        interfaceTitle.setText(Localizer.getLocalizedString("interfaz", context));
        chorusTitle.setText(Localizer.getLocalizedString("estribillo", context));
        verseNumTitle.setText(Localizer.getLocalizedString("numeroEstrofa", context));
        advancedTitle.setText(Localizer.getLocalizedString("avanzado", context));
        animationsCheck.setText(Localizer.getLocalizedString("animaciones", context));
        textsCheck.setText(Localizer.getLocalizedString("cargaTextos", context));
        autoOpenCheck.setText(Localizer.getLocalizedString("autoCantico", context));
        boldCheck.setText(Localizer.getLocalizedString("negrita", context));
        italicCheck.setText(Localizer.getLocalizedString("cursiva", context));
        fontsButton.setText(Localizer.getLocalizedString("cambiarFuente", context));
        visorExpCheck.setText(Localizer.getLocalizedString("visorExperimental", context));
        visorTitle.setText(Localizer.getLocalizedString("visor", context));
        fontTitle.setText(Localizer.getLocalizedString("fuente", context));
        chorusCheck.setText(Localizer.getLocalizedString("simplificarEstribillo", context));
        exitButton.setText(Localizer.getLocalizedString("cerrar", context));
        smartVisorCheck.setText(Localizer.getLocalizedString("visorInteligente", context));

        exitButton.setOnClickListener(this);
        // Clicks on the root view also reach onClick, which closes the window only when the id is
        // windowBackground or windowExit.
        windowView.setOnClickListener(this);
        colorButtons.setOnClickListener(this);
        interfaceColorButton.setOnClickListener(this);
        chorusColorButton.setOnClickListener(this);
        verseColorButton.setOnClickListener(this);
        fontsButton.setOnClickListener(this);

        // States are set before any checked-change listener is attached, so seeding does not fire
        // onCheckedChanged and neither shows info dialogs nor re-saves values. The smart visor box
        // mirrors Settings.wideIndent.
        chorusCheck.setChecked(Settings.simplifyChorus);
        animationsCheck.setChecked(Settings.animations);
        textsCheck.setChecked(Settings.showData);
        autoOpenCheck.setChecked(Settings.autoOpen);
        boldCheck.setChecked(Settings.bold);
        italicCheck.setChecked(Settings.italic);
        visorExpCheck.setChecked(Settings.visorExperimental);
        smartVisorCheck.setChecked(Settings.wideIndent);

        autoOpenCheck.setOnCheckedChangeListener(this);
        boldCheck.setOnCheckedChangeListener(this);
        italicCheck.setOnCheckedChangeListener(this);
        visorExpCheck.setOnCheckedChangeListener(this);
        animationsCheck.setOnCheckedChangeListener(this);
        textsCheck.setOnCheckedChangeListener(this);
        chorusCheck.setOnCheckedChangeListener(this);
        smartVisorCheck.setOnCheckedChangeListener(this);

        // The experimental visor option is visible only below KitKat; from KitKat on, it is
        // removed from the layout with GONE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            visorExpCheck.setVisibility(View.VISIBLE);
        } else {
            visorExpCheck.setVisibility(View.GONE);
        }

        scrollView.addView(settingsView);

        // The window is shown only after the content is fully built, and Central.openWindow is
        // then set to 2.
        WindowHelper.show(windowView);
        Central.openWindow = 2;
    }


    // step -1 shrinks and 1 enlarges the text of the pager's loaded pages
    public static void adjustTextSize(int step) {
        int tamaño = Settings.textSize;
        // When the current item is 0, only children 0 and 1 are read; otherwise children 0, 1 and
        // 2 are read. A missing child comes back as null, and the resulting exception is swallowed
        // for that page in the loop below.
        View[] pages = new View[MainActivity.pager.getCurrentItem() > 0 ? 3 : 2];
        pages[0] = MainActivity.pager.getChildAt(0);
        pages[1] = MainActivity.pager.getChildAt(1);
        if (MainActivity.pager.getCurrentItem() > 0) {
            pages[2] = MainActivity.pager.getChildAt(2);
        }
        LinearLayout contenidoHoja;
        View row;
        TextView textH;
        TextView textV;
        // Only -1 and 1 are handled; any other step changes nothing and saves nothing. Example:
        // textSize 18 with step 1 sets the visor text and row headers to 19, row contents and the
        // list's first child to 17, and saves 19 under TEXT_SIZE_R5. No bounds are applied, so
        // repeated steps keep moving the value.
        switch (step) {
            case -1:
                tamaño -= 1;
                for (View page : pages) {
                    // The try covers one page at a time: a page lacking these views stops being
                    // resized where it fails, but the other pages are still processed and the size
                    // is still saved.
                    try {
                        ((TextView) page.findViewById(R.id.canticoVisorText)).setTextSize(tamaño);
                        contenidoHoja = (LinearLayout) page.findViewById(R.id.listaTextos);
                        if (contenidoHoja.getChildCount() > 1) {
                            // Rows start at index 1 because child 0 is a lone TextView, sized
                            // separately after the loop at two below the base size.
                            for (int i = 1; i < contenidoHoja.getChildCount(); i++) {
                                row = contenidoHoja.getChildAt(i);
                                textH = (TextView) row.findViewById(R.id.dataText);
                                textV = (TextView) row.findViewById(R.id.dataContent);
                                textH.setTextSize(tamaño);
                                textV.setTextSize(tamaño - 2);
                            }
                        }
                        ((TextView) contenidoHoja.getChildAt(0)).setTextSize(tamaño - 2);
                    } catch (Exception ignored) {
                    }
                }
                // The new size goes into the in-memory Settings field and persistent storage only
                // after all pages have been visited.
                Settings.textSize = tamaño;
                Settings.saveInt("TEXT_SIZE_R5", tamaño);
                break;
            // Same steps as the -1 branch, with the size raised by one instead of lowered.
            case 1:
                tamaño += 1;
                for (View page : pages) {
                    try {
                        ((TextView) page.findViewById(R.id.canticoVisorText)).setTextSize(tamaño);
                        contenidoHoja = (LinearLayout) page.findViewById(R.id.listaTextos);
                        if (contenidoHoja.getChildCount() > 1) {
                            for (int i = 1; i < contenidoHoja.getChildCount(); i++) {
                                row = contenidoHoja.getChildAt(i);
                                textH = (TextView) row.findViewById(R.id.dataText);
                                textV = (TextView) row.findViewById(R.id.dataContent);
                                textH.setTextSize(tamaño);
                                textV.setTextSize(tamaño - 2);
                            }
                        }
                        ((TextView) contenidoHoja.getChildAt(0)).setTextSize(tamaño - 2);
                    } catch (Exception ignored) {
                    }
                }
                Settings.textSize = tamaño;
                Settings.saveInt("TEXT_SIZE_R5", tamaño);
                break;
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // If setChecked changes the box, this listener fires again with the restored value, so
        // showInfoDialog runs a second time. That second setChecked sees no change and stops the
        // loop.
        switch (button.getId()) {
            case R.id.settings_check_visor_inteligente:
                MainActivity.showInfoDialog(context);
                // The box is set back to whatever Settings holds once the offer is shown, not to
                // the value the user tapped.
                button.setChecked(Settings.wideIndent);
                break;
            case R.id.settings_check_estribillo:
                MainActivity.showInfoDialog(context);
                button.setChecked(Settings.simplifyChorus);
                break;
            case R.id.settingsCheckTextos:
                MainActivity.showInfoDialog(context);
                button.setChecked(Settings.showData);
                break;
            case R.id.settingsCheckAnimaciones:
                MainActivity.showInfoDialog(context);
                button.setChecked(Settings.animations);
                break;
            case R.id.settingsCheckCursiva:
                // Only the stored value is written here; the matching Settings fields are not
                // assigned in this method, and the same holds for the three cases below.
                Settings.saveBoolean("CURSIVA_R5", checked);
                break;
            case R.id.settingsCheckNegrita:
                Settings.saveBoolean("NEGRITA_R5", checked);
                break;
            case R.id.settings_visor_exp:
                Settings.saveBoolean("TAG_VISOR_EXP_R5", checked);
                break;
            case R.id.settingsCheckAutoOpen:
                Settings.saveBoolean("AUTO_OPEN_R5", checked);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Both close cases run identical steps, and the closed flag shares their guard so
        // whichever is tapped first wins.
        switch (v.getId()) {
            case R.id.windowBackground:
                if (!closed) {
                    WindowHelper.hide(windowView, true);
                    // A new Settings is built from Central.activity before backgrounds are
                    // reapplied, so applyButtonBackgrounds and the adapter refresh run after it.
                    new Settings(Central.activity);
                    MainActivity.applyButtonBackgrounds();
                    // The adapter is notified after applyButtonBackgrounds so the pager redraws the
                    // pages with the reloaded Settings.
                    MainActivity.pager.getAdapter().notifyDataSetChanged();
                    // Set only after the refresh steps, so any later tap on either close control
                    // is ignored.
                    closed = true;
                }
                break;
            case R.id.windowExit:
                if (!closed) {
                    WindowHelper.hide(windowView, true);
                    new Settings(Central.activity);
                    MainActivity.applyButtonBackgrounds();
                    MainActivity.pager.getAdapter().notifyDataSetChanged();
                    closed = true;
                }
                break;
            // The four color buttons and the font button do not change any setting; each one only
            // opens the info dialog.
            case R.id.settingsColoresBotones:
                MainActivity.showInfoDialog(context);
                break;
            case R.id.settingsColoresInterfaz:
                MainActivity.showInfoDialog(context);
                break;
            case R.id.settingsColoresEstribillo:
                MainActivity.showInfoDialog(context);
                break;
            case R.id.settingsColoresEstrofa:
                MainActivity.showInfoDialog(context);
                break;
            case R.id.settingsFontsSelect:
                MainActivity.showInfoDialog(context);
                break;
        }

    }
}
