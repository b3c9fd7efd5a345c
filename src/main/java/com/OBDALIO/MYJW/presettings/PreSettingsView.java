/*
 * Builds and runs a quick-options overlay. The constructor inflates the layout and gives each
 * round button a ripple or state-tinted background in Settings.hintColor. It wires the buttons,
 * the background strips and the root to one click handler, fills the labels from Localizer and
 * shows the window through WindowHelper. The overlay has two modes, a full options panel and a
 * text size mode, and setPanelHidden switches between them. It scales buttons in or out, shows or
 * removes labels, fades the root background, and keeps the hidden field and Central.textSizeMode
 * in step. onClick routes each id to another window, the info dialog, a mode switch or
 * SettingsWindow.adjustTextSize, and actionLocked lets closing actions run only once.
 */
package com.OBDALIO.MYJW.presettings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.OBDALIO.MYJW.Central;
import com.OBDALIO.MYJW.R;
import com.OBDALIO.MYJW.MainActivity;
import com.OBDALIO.MYJW.Special.AnimationHelper;
import com.OBDALIO.MYJW.settings.Localizer;
import com.OBDALIO.MYJW.settings.Settings;

/// <summary>
/// This class manages the preSettingsView window
/// </summary>
public class PreSettingsView implements View.OnClickListener {

    /**
     * Inflated layout in which every other view field is looked up; WindowHelper shows and hides
     * it, and it also takes clicks itself.
     */
    private View root;

    private ImageButton exitButton;
    /**
     * True while the overlay is in text size mode. Only setPanelHidden sets it, and the exit and
     * close cases of onClick read it to choose between closing and returning to the full panel.
     */
    private boolean hidden;
    /**
     * Set once a closing action has run. Nothing in this class sets it back to false, so on one
     * instance the window is hidden and the info dialog shown at most once, and later taps on
     * those options do nothing.
     */
    private boolean actionLocked;

    /**
     * Buttons of the full panel; the two font buttons declared with them appear only in text size
     * mode.
     */
    private ImageButton advanceButton;
    private ImageButton languagesButton;
    private ImageButton vistaButton;
    private ImageButton sizeButton;
    private ImageButton fontIncreaseButton;
    private ImageButton fontDecreaseButton;

    private ImageButton nightModeButton;

    /**
     * Labels and background strips are shown and removed together with the full panel, without
     * animation, while the buttons scale.
     */
    private TextView advancedText;
    private TextView languagesText;
    private TextView vistaText;
    private TextView sizeText;
    private TextView exitText;

    private TextView nightModeTitle;

    private View advancedBackground;
    private View languagesBackground;
    private View vistaBackground;
    private View sizeBackground;
    private View closeBackground;

    private View nightModeBackground;

    /// <summary>
    /// Initialize the layout
    /// </summary>
    public PreSettingsView(ViewGroup parent) {
        Context ctx = Central.context;
        // Inflating with attachToRoot false returns the layout itself; it joins the window only
        // when WindowHelper.show runs at the end of the constructor.
        root = LayoutInflater.from(ctx).inflate(R.layout.content_pre_settings, parent, false);

        exitButton = root.findViewById(R.id.preSettingsExit);
        actionLocked = false;

        advanceButton = root.findViewById(R.id.preSettingsAdvance);
        languagesButton = root.findViewById(R.id.preSettingsLanguages);
        vistaButton = root.findViewById(R.id.preSettingsVista);
        sizeButton = root.findViewById(R.id.preSettingsTamaño);
        fontIncreaseButton = root.findViewById(R.id.preSettingsLetraMas);
        fontDecreaseButton = root.findViewById(R.id.preSettingsLetraMenos);

        nightModeButton = root.findViewById(R.id.preSettings_night_mode);

        advancedText = root.findViewById(R.id.preSettingsTextAdvanced);
        languagesText = root.findViewById(R.id.preSettingsTextLanguages);
        vistaText = root.findViewById(R.id.preSettingsTextVista);
        sizeText = root.findViewById(R.id.preSettingsTextTamaño);
        exitText = root.findViewById(R.id.preSettingsTextExit);

        nightModeTitle = root.findViewById(R.id.preSettings_title_night_mode);
        try {
            advancedBackground = root.findViewById(R.id.preSettingsBackgroundAvanzado);
            languagesBackground = root.findViewById(R.id.preSettingsBackgroundIdioma);
            vistaBackground = root.findViewById(R.id.preSettingsBackgroundVista);
            sizeBackground = root.findViewById(R.id.preSettingsBackgroundTamaño);
            closeBackground = root.findViewById(R.id.preSettingsBackgroundCerrar);

            nightModeBackground = root.findViewById(R.id.preSettings_background_night_mode);
        } catch (Exception ex) {
        }

        // Ripple drawables exist from Lollipop on. On API 21 and later each button gets the result
        // of its own createRippleBackground call, built from the shared background and mask and
        // tinted with Settings.hintColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable original_background = ctx.getDrawable(R.drawable.ripple_background_round_button);
            Drawable original_mask = ctx.getDrawable(R.drawable.ripple_mask_round_button);
            int ripple_color = Settings.hintColor;

            exitButton.setBackground(MainActivity.createRippleBackground(original_background, original_mask, ripple_color));

            advanceButton.setBackground(MainActivity.createRippleBackground(original_background, original_mask, ripple_color));
            languagesButton.setBackground(MainActivity.createRippleBackground(original_background, original_mask, ripple_color));
            vistaButton.setBackground(MainActivity.createRippleBackground(original_background, original_mask, ripple_color));
            sizeButton.setBackground(MainActivity.createRippleBackground(original_background, original_mask, ripple_color));
            fontIncreaseButton.setBackground(MainActivity.createRippleBackground(original_background, original_mask, ripple_color));
            fontDecreaseButton.setBackground(MainActivity.createRippleBackground(original_background, original_mask, ripple_color));

            nightModeButton.setBackground(MainActivity.createRippleBackground(original_background, original_mask, ripple_color));

        } else {
            // Older versions get a state-tinted round drawable in the same hint color through the
            // deprecated setBackgroundDrawable.
            int ripple_color = Settings.hintColor;

            exitButton.setBackgroundDrawable(MainActivity.loadStateTintedDrawable(R.drawable.button_round, ripple_color));

            advanceButton.setBackgroundDrawable(MainActivity.loadStateTintedDrawable(R.drawable.button_round, ripple_color));
            languagesButton.setBackgroundDrawable(MainActivity.loadStateTintedDrawable(R.drawable.button_round, ripple_color));
            vistaButton.setBackgroundDrawable(MainActivity.loadStateTintedDrawable(R.drawable.button_round, ripple_color));
            sizeButton.setBackgroundDrawable(MainActivity.loadStateTintedDrawable(R.drawable.button_round, ripple_color));
            fontIncreaseButton.setBackgroundDrawable(MainActivity.loadStateTintedDrawable(R.drawable.button_round, ripple_color));
            fontDecreaseButton.setBackgroundDrawable(MainActivity.loadStateTintedDrawable(R.drawable.button_round, ripple_color));

            nightModeButton.setBackgroundDrawable(MainActivity.loadStateTintedDrawable(R.drawable.button_round, ripple_color));
        }

        // One listener instance serves every view, and onClick tells them apart by id.
        root.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        advanceButton.setOnClickListener(this);
        languagesButton.setOnClickListener(this);
        vistaButton.setOnClickListener(this);
        sizeButton.setOnClickListener(this);

        fontIncreaseButton.setOnClickListener(this);
        fontDecreaseButton.setOnClickListener(this);

        nightModeButton.setOnClickListener(this);
        // findViewById returns null for an id absent from the layout. A later call on that null
        // throws, the catch skips the rest of this block, and any strip after it gets no listener.
        try {
            advancedBackground.setOnClickListener(this);
            languagesBackground.setOnClickListener(this);
            vistaBackground.setOnClickListener(this);
            sizeBackground.setOnClickListener(this);
            closeBackground.setOnClickListener(this);

            nightModeBackground.setOnClickListener(this);
        } catch (Exception ex) {
        }

        // Label texts come from Localizer keys; if one lookup throws, the labels after it keep the
        // text from the layout.
        try {
            advancedText.setText(Localizer.getLocalizedString("avanzado", ctx));
            languagesText.setText(Localizer.getLocalizedString("idioma", ctx));
            vistaText.setText(Localizer.getLocalizedString("vistaCansada", ctx));
            sizeText.setText(Localizer.getLocalizedString("tamanoTexto", ctx));
            exitText.setText(Localizer.getLocalizedString("cerrarOpciones", ctx));

            nightModeTitle.setText(Localizer.getLocalizedString("modoOscuro", ctx));
        } catch (Exception ex) {
        }

        // The window is shown before the optional mode switch below runs.
        WindowHelper.show(root);
        Central.openWindow = 1;

        // The constructor may open directly in the full panel, through setPanelHidden(false),
        // depending on Central.textSizeMode. setPanelHidden keeps Central.textSizeMode equal to the
        // hidden state.
        if (Central.textSizeMode) {
            setPanelHidden(false);
        }
    }

    /// Hides the exit button and shows it again once the animation ends
    public void animateExitButton() {
        // Scales the exit button down over 125 ms, and when that ends the listener scales it back
        // up over 125 ms, giving a 250 ms pulse. On cancel, removing all listeners detaches this
        // adapter from the cancelled animator.
        AnimationHelper.scaleView(exitButton, 125, false, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animation.removeAllListeners();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                AnimationHelper.scaleView(exitButton, 125, true, null);
            }
        });
    }

    /**
     * This is the 250 ms scale-up that pairs with hideView.
     */
    public void showView(View v) {
        AnimationHelper.scaleView(v, 250, true, null);
    }

    /// <summary>
    /// Switches between the full options panel (false) and the text size mode (true)
    /// </summary>
    public void setPanelHidden(boolean value) {
        // ARGB colors: alpha f5 is near-opaque black, 00 is fully transparent and b1 is partly
        // transparent black. The animated full panel fades from transparent to the f5 shade, while
        // the unanimated one jumps straight to the b1 shade.
        int startBackgroundColor = Color.parseColor("#f5000000");
        int normalBackgroundColor = Color.parseColor("#00000000");
        int backgroundBackgroundColor = Color.parseColor("#b1000000");

        if (!value) // Full options panel
        {
            if (Settings.animations) {
                AnimationHelper.animateBackgroundColor(root, normalBackgroundColor, startBackgroundColor, 250);
            } else {
                root.setBackgroundColor(backgroundBackgroundColor);
            }
            // A clickable root takes taps on its empty area, and those taps reach onClick; text
            // size mode makes the root non-clickable instead.
            root.setClickable(true);
            WindowHelper.setBackgroundShown(false);
            // The font buttons scale out while the option buttons scale in; each scale takes 250
            // ms, so both sets move at the same time.
            hideView(fontIncreaseButton);
            hideView(fontDecreaseButton);

            showView(advanceButton);
            showView(languagesButton);
            showView(vistaButton);
            showView(sizeButton);

            showView(nightModeButton);

            try {
                advancedText.setVisibility(View.VISIBLE);
                languagesText.setVisibility(View.VISIBLE);
                vistaText.setVisibility(View.VISIBLE);
                sizeText.setVisibility(View.VISIBLE);
                exitText.setVisibility(View.VISIBLE);

                nightModeTitle.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
            }

            try {
                advancedBackground.setVisibility(View.VISIBLE);
                languagesBackground.setVisibility(View.VISIBLE);
                vistaBackground.setVisibility(View.VISIBLE);
                sizeBackground.setVisibility(View.VISIBLE);
                closeBackground.setVisibility(View.VISIBLE);

                nightModeBackground.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
            }

            // Plays the same 125 ms down, 125 ms up exit-button pulse that text size mode plays,
            // marking the switch.
            restartExitButtonAnimation();

            // Both flags are written last, after every view change, so they read false once the
            // full panel is back.
            hidden = false;
            Central.textSizeMode = false;
        } else // Text size mode
        {
            if (Settings.animations) {
                // Text size mode fades the other way, from the f5 shade to transparent, leaving
                // the root background clear.
                AnimationHelper.animateBackgroundColor(root, startBackgroundColor, normalBackgroundColor, 250);
            } else {
                root.setBackgroundColor(normalBackgroundColor);
            }
            // The root is not clickable here, so taps on its empty area no longer reach onClick.
            root.setClickable(false);
            WindowHelper.setBackgroundShown(true);

            hideView(advanceButton);
            hideView(languagesButton);
            hideView(vistaButton);
            hideView(sizeButton);

            hideView(nightModeButton);

            try {
                advancedText.setVisibility(View.GONE);
                languagesText.setVisibility(View.GONE);
                vistaText.setVisibility(View.GONE);
                sizeText.setVisibility(View.GONE);
                exitText.setVisibility(View.GONE);

                nightModeTitle.setVisibility(View.GONE);
            } catch (Exception ex) {
            }

            try {
                advancedBackground.setVisibility(View.GONE);
                languagesBackground.setVisibility(View.GONE);
                vistaBackground.setVisibility(View.GONE);
                sizeBackground.setVisibility(View.GONE);
                closeBackground.setVisibility(View.GONE);

                nightModeBackground.setVisibility(View.GONE);
            } catch (Exception ex) {
            }

            // Only the two font buttons and the exit button stay. The exit button now returns to
            // the full panel, because onClick checks hidden.
            showView(fontIncreaseButton);
            showView(fontDecreaseButton);

            animateExitButton();

            hidden = true;
            Central.textSizeMode = true;
        }
    }

    /**
     * Same body as animateExitButton: a 125 ms scale-down whose end listener scales the exit
     * button back up in 125 ms. setPanelHidden(false) uses this method and setPanelHidden(true)
     * uses the other.
     */
    public void restartExitButtonAnimation() {
        AnimationHelper.scaleView(exitButton, 125, false, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animation.removeAllListeners();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                AnimationHelper.scaleView(exitButton, 125, true, null);
            }
        });
    }

    /**
     * The view scales down over 250 ms, and the listener from hideOnAnimationEnd runs when that
     * animation finishes.
     */
    public void hideView(View v) {
        AnimationHelper.scaleView(v, 250, false, AnimationHelper.hideOnAnimationEnd(v));
    }

    ///<summary>
    ///Handles all of the clicks to options
    ///</summary>
    @Override
    public void onClick(View v) {
        // Each listed id maps to one action; any other id matches no case and nothing happens.
        switch (v.getId()) {
            // Closes the overlay with WindowHelper.hide and takes the lock, so a second tap does
            // nothing.
            case R.id.preSettingsBackground: {
                if (!actionLocked) {
                    WindowHelper.hide(root, true);
                    actionLocked = true;
                }
                break;
            }

            // Example: in the full panel (hidden false) a first tap hides the window and locks. In
            // text size mode (hidden true) the tap calls setPanelHidden(false) and leaves the lock
            // untouched, so the panel can still be closed afterwards.
            case R.id.preSettingsExit: {
                if (!hidden) {
                    if (!actionLocked) {
                        WindowHelper.hide(root, true);
                        actionLocked = true;
                    }
                } else {
                    setPanelHidden(false);
                }
                break;
            }

            // The button and its background strip both open the advanced SettingsWindow. These
            // cases take no lock, so each tap constructs a new window.
            case R.id.preSettingsAdvance: {
                new SettingsWindow(MainActivity.parentLayout);
                break;
            }

            case R.id.preSettingsBackgroundAvanzado: {
                new SettingsWindow(MainActivity.parentLayout);
                break;
            }

            // The strip and the button both construct a new LanguageWindow on every tap, with no
            // lock.
            case R.id.preSettingsBackgroundIdioma: {
                new LanguageWindow(Central.context, MainActivity.parentLayout);
                break;
            }

            case R.id.preSettingsLanguages: {
                new LanguageWindow(Central.context, MainActivity.parentLayout);
                break;
            }

            // The strip and the button do the same thing: close the overlay, then show the info
            // dialog, and the lock allows this only once per instance.
            case R.id.preSettings_background_night_mode: {
                if (!actionLocked) {
                    actionLocked = true;
                    WindowHelper.hide(root, true);
                    MainActivity.showInfoDialog(Central.context);
                }
                break;
            }

            case R.id.preSettings_night_mode: {
                // The lock is taken before hiding and before showInfoDialog runs, so a repeated
                // tap during that work is ignored rather than showing the offer twice.
                if (!actionLocked) {
                    actionLocked = true;
                    WindowHelper.hide(root, true);
                    MainActivity.showInfoDialog(Central.context);
                }
                break;
            }

            // Same close-and-dialog action as the night mode entries for the vista option, guarded
            // by the same lock.
            case R.id.preSettingsBackgroundVista: {
                if (!actionLocked) {
                    WindowHelper.hide(root, true);
                    actionLocked = true;
                    MainActivity.showInfoDialog(Central.context);
                }
                break;
            }

            case R.id.preSettingsVista: {
                if (!actionLocked) {
                    WindowHelper.hide(root, true);
                    actionLocked = true;
                    MainActivity.showInfoDialog(Central.context);
                }
                break;
            }

            case R.id.preSettingsBackgroundTamaño: {
                // Refused in score mode, as the button below does.
                if (Settings.scoreEnabled) {
                    Toast.makeText(Central.context, Localizer.getLocalizedString("noPosibleEnModoPartitura", Central.context), Toast.LENGTH_SHORT).show();
                } else {
                    setPanelHidden(true);
                }
                break;
            }

            // Outside score mode this enters text size mode. With Settings.scoreEnabled it shows a
            // short localized toast instead, and the panel stays as it is.
            case R.id.preSettingsTamaño: {
                if (Settings.scoreEnabled) {
                    Toast.makeText(Central.context, Localizer.getLocalizedString("noPosibleEnModoPartitura", Central.context), Toast.LENGTH_SHORT).show();
                } else {
                    setPanelHidden(true);
                }
                break;
            }

            // The close strip behaves like the exit button, using hidden to choose between closing
            // once and returning to the full panel.
            case R.id.preSettingsBackgroundCerrar: {
                if (!hidden) {
                    if (!actionLocked) {
                        WindowHelper.hide(root, true);
                        actionLocked = true;
                    }
                } else {
                    setPanelHidden(false);
                }
                break;
            }

            // Example: in score mode a tap returns to the full panel and shows the toast;
            // otherwise it calls SettingsWindow.adjustTextSize(1).
            case R.id.preSettingsLetraMas: {
                if (Settings.scoreEnabled) {
                    setPanelHidden(false);
                    Toast.makeText(Central.context, Localizer.getLocalizedString("noPosibleEnModoPartitura", Central.context), Toast.LENGTH_SHORT).show();
                } else {
                    SettingsWindow.adjustTextSize(1);
                }
                break;
            }

            // Mirror of the plus button, with a step of -1 passed to adjustTextSize.
            case R.id.preSettingsLetraMenos: {
                if (Settings.scoreEnabled) {
                    setPanelHidden(false);
                    Toast.makeText(Central.context, Localizer.getLocalizedString("noPosibleEnModoPartitura", Central.context), Toast.LENGTH_SHORT).show();
                } else {
                    SettingsWindow.adjustTextSize(-1);
                }
                break;
            }
        }
    }
}
