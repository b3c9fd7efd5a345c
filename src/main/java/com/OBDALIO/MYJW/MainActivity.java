/*
 * Not an activity itself. Its constructor looks up the parent layout, the pager, three round
 * buttons and the tired-eyes overlay in the given activity, stores them in static fields that
 * other classes read, then styles the buttons. The static helpers build tinted drawables for those
 * backgrounds and show an info dialog. Central.context and Central.activity must be set first,
 * since the field initializer, applyButtonBackgrounds and both drawable loaders read them.
 * applyButtonBackgrounds also needs the constructor to have bound the buttons.
 */
package com.OBDALIO.MYJW;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.OBDALIO.MYJW.Special.AnimationHelper;
import com.OBDALIO.MYJW.settings.Localizer;
import com.OBDALIO.MYJW.settings.Settings;

public class MainActivity {
    public static ViewPager pager;
    public static RelativeLayout parentLayout;
    public static ImageButton searchButton;
    public static ImageButton moreButton;
    public static ImageButton stopButton;
    public static View tiredEyesView;
    private Context context = Central.context;

    public MainActivity(Activity activity) {
        parentLayout = (RelativeLayout) activity.findViewById(R.id.parent);
        pager = (ViewPager) activity.findViewById(R.id.pager);
        searchButton = (ImageButton) activity.findViewById(R.id.buttonsSearch);
        moreButton = (ImageButton) activity.findViewById(R.id.buttonsMore);
        stopButton = (ImageButton) activity.findViewById(R.id.buttonStop);
        tiredEyesView = activity.findViewById(R.id.vistaCansadaView);
        // Needs all three buttons and tiredEyesView bound above; an id missing from the layout
        // leaves a field null and this call fails.
        applyButtonBackgrounds();
    }

    /**
     * Applies one tint for every state, so the drawable does not darken when pressed;
     * loadStateTintedDrawable is the pressed-aware form.
     */
    public static Drawable loadTintedDrawable(int id, int color) {
        Drawable drawable = DrawableCompat.wrap(Central.activity.getResources().getDrawable(id));
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    /**
     * Only for API 21 and above. The ripple colour list has one entry, white, listed for the
     * not-pressed state. The content is the wrapped normal drawable tinted with color, and mask
     * bounds where the ripple draws.
     */
    @TargetApi(21)
    public static RippleDrawable createRippleBackground(Drawable normal, Drawable mask, int color) {
        Drawable drawable = DrawableCompat.wrap(normal);
        drawable.setTint(color);
        return new RippleDrawable(
            new ColorStateList(new int[][] { new int[] { -android.R.attr.state_pressed}
            }
            , new int[] { Color.WHITE}
            ), drawable, mask
        );
    }

    /**
     * Picks one of three looks. nightMode gives the black round drawable; otherwise API 21 and up
     * get a ripple over the tinted round background, and older versions get a state-tinted
     * button_round that darkens when pressed. In each branch all three buttons get the same look.
     */
    public static void applyButtonBackgrounds() {
        if (!Settings.nightMode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Drawable normalBackground = Central.context.getDrawable(R.drawable.ripple_background_round_button);
                Drawable mask = Central.context.getDrawable(R.drawable.ripple_mask_round_button);
                int color = Settings.hintColor;
                searchButton.setBackground(createRippleBackground(normalBackground, mask, color));
                moreButton.setBackground(createRippleBackground(normalBackground, mask, color));
                stopButton.setBackground(createRippleBackground(normalBackground, mask, color));
            } else {
                int color = Settings.hintColor;
                searchButton.setBackgroundDrawable(loadStateTintedDrawable(R.drawable.button_round, color));
                moreButton.setBackgroundDrawable(loadStateTintedDrawable(R.drawable.button_round, color));
                stopButton.setBackgroundDrawable(loadStateTintedDrawable(R.drawable.button_round, color));
            }
        } else {
            // With nightMode set, a fixed black round background is used and hintColor is
            // ignored.
            searchButton.setBackgroundDrawable(Central.context.getResources().getDrawable(R.drawable.button_round_black));
            moreButton.setBackgroundDrawable(Central.context.getResources().getDrawable(R.drawable.button_round_black));
            stopButton.setBackgroundDrawable(Central.context.getResources().getDrawable(R.drawable.button_round_black));
        }
        if (Settings.tiredEyes) {
            // Fades tiredEyesView in over 250 ms when tiredEyes is on; nothing here hides it again.
            AnimationHelper.fadeViewWithListener(tiredEyesView, 250, true, null);
        }
    }

    /**
     * context is final so the button listeners can use it; the title, message and button labels
     * are looked up through Localizer by key.
     */
    public static void showInfoDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(Localizer.getLocalizedString("informacion", context));
        builder.setMessage(Localizer.getLocalizedString("cafeInformation", context));
        builder.setPositiveButton(Localizer.getLocalizedString("cafe", context), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The positive button opens the store page with a generic VIEW intent. The
                    // negative button's empty listener just lets the dialog close.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.songspro"));
                    context.startActivity(intent);
                }
        });
        builder.setNegativeButton(Localizer.getLocalizedString("noGracias", context), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {}
        });
        builder.show();
    }

    /**
     * Not pressed shows color itself; pressed shows it blended 20% toward black. For opaque grey
     * 0xFF808080, each colour channel becomes 128 * 0.8 = 102.4, truncated to 102 (0x66). Alpha
     * stays 255, giving 0xFF666666.
     */
    public static Drawable loadStateTintedDrawable(int id, int color) {
        Drawable drawable = DrawableCompat.wrap(Central.activity.getResources().getDrawable(id));
        DrawableCompat.setTintList(drawable,
            new ColorStateList(new int[][] { {-android.R.attr.state_pressed }, {android.R.attr.state_pressed }
            }
            , new int[] { color, ColorUtils.blendARGB(color, Color.BLACK, 0.2f)
            }
            ));
        return drawable;
    }
}
