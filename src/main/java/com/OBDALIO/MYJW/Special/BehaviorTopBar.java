/*
 * CoordinatorLayout behaviour for a LinearLayout header that follows an AppBarLayout. Whenever the
 * bar moves, it turns the gap between the bar's bottom and the header's top into a progress value
 * and scales the song number, title, key text and the number's top margin by it. Below progress
 * 0.5 it shrinks away the play and mode buttons, and above 0.5 it grows them back. The two hidden
 * flags make each animation start only when progress changes side. originalTopMargin keeps the
 * first margin read, since the margin itself is overwritten on every call.
 */
package com.OBDALIO.MYJW.Special;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.OBDALIO.MYJW.R;
import com.OBDALIO.MYJW.settings.Settings;

public class BehaviorTopBar extends CoordinatorLayout.Behavior {
    private int originalTopMargin = 0;
    private boolean playButtonHidden = false;
    private boolean modeButtonHidden = false;

    public BehaviorTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int computeScrollOffset(LinearLayout child, View dependency) {
        return dependency.getBottom() - child.getTop();
    }

    public boolean isAppBarLayout(CoordinatorLayout parent, LinearLayout child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    /**
     * The behaviour must sit on a LinearLayout; any other child fails this cast.
     */
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return isAppBarLayout(parent, (LinearLayout) child, dependency);
    }

    public boolean updateTopBarLayout(CoordinatorLayout parent, LinearLayout child, View dependency) {
        if (dependency instanceof AppBarLayout) {
            ViewCompat.setElevation(child, 20.0F);
            // toolbarHeight is what remains of the bar outside main_collapsing, and scrollRange
            // works out to main_collapsing's own height.
            int toolbarHeight = dependency.getHeight() - dependency.findViewById(R.id.main_collapsing).getHeight();
            int scrollRange = (int) (float) dependency.getHeight() - toolbarHeight;
            // Worked example: a 600 px bar with a 400 px main_collapsing gives toolbarHeight 200
            // and scrollRange 400. With the header's top at 0 and the bar's bottom at 600,
            // progress is (600 - 200) / 400 = 1. With the bottom at 400 it is 0.5, and at 200 it
            // is 0.
            double progress = ((double) computeScrollOffset(child, dependency) - toolbarHeight) / scrollRange;
            TextView numberView = (TextView) child.findViewById(R.id.canticoNumeroActual);
            TextView titleView = (TextView) child.findViewById(R.id.canticoTitulo);
            TextView keyTextView = (TextView) child.findViewById(R.id.canticoTextoClave);
            // At progress 1 the number is 121, the title 24 and the key 21; at 0 they are 41, 14
            // and 14. Sizes use setTextSize's default unit, scaled pixels.
            numberView.setTextSize((int) (80.0 * progress) + 41);
            ViewGroup.MarginLayoutParams layoutParams = (LinearLayout.LayoutParams) numberView.getLayoutParams();
            // Zero means not captured yet, so the layout's margin is read once and every later
            // call scales that value instead of an already scaled one. A layout margin of 0 stays
            // 0 either way.
            if (originalTopMargin == 0) {
                originalTopMargin = layoutParams.topMargin;
            }
            layoutParams.setMargins(0, (int) (originalTopMargin * progress), 0, 0);
            numberView.setLayoutParams(layoutParams);
            titleView.setTextSize((float) (10.0 * progress) + 14.0F);
            // Math.round rounds 0.5 up, so from progress 0.5 the title may take two lines. The
            // same round(progress) + 1 < 2 test below means progress under 0.5.
            titleView.setMaxLines((int) Math.round(progress) + 1);
            keyTextView.setTextSize((float) (7.0 * progress) + 14.0F);
            try {
                ImageButton button = (ImageButton) parent.findViewById(R.id.canticoPlay);
                ViewCompat.setElevation(button, 25.0F);
                // Throws when the shown number is not numeric, which skips the animation below
                int songIndex = Integer.parseInt(numberView.getText().toString()) - 1;
                // playButtonHidden makes the shrink or grow run once per crossing of 0.5, not on
                // every scroll frame.
                if ((int) Math.round(progress) + 1 < 2) {
                    if (!playButtonHidden) {
                        playButtonHidden = true;
                        AnimationHelper.scaleView(button, 250, false, AnimationHelper.hideOnAnimationEnd(button));
                    }
                } else if (playButtonHidden) {
                    playButtonHidden = false;
                    AnimationHelper.scaleView(button, 250, true, null);
                }
            } catch (Exception e) {}
            try {
                ImageButton button = (ImageButton) parent.findViewById(R.id.canticoMode);
                ViewCompat.setElevation(button, 25.0F);
                // For the "nruso" folder, the mode button is set GONE directly on both sides of
                // 0.5, without animation or a flag change.
                if ((int) Math.round(progress) + 1 < 2) {
                    if (!Settings.languageFolder.equals("nruso")) {
                        if (!modeButtonHidden) {
                            modeButtonHidden = true;
                            AnimationHelper.scaleView(button, 250, false, AnimationHelper.hideOnAnimationEnd(button));
                        }
                    } else {
                        button.setVisibility(View.GONE);
                    }
                } else {
                    // Below KitKat, the mode button only grows back when
                    // Settings.visorExperimental is on; otherwise it stays hidden.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if (modeButtonHidden) {
                            modeButtonHidden = false;
                            AnimationHelper.scaleView(button, 250, true, null);
                        }
                    } else if (Settings.visorExperimental && modeButtonHidden) {
                        modeButtonHidden = false;
                        AnimationHelper.scaleView(button, 250, true, null);
                    }
                    if (Settings.languageFolder.equals("nruso")) {
                        button.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {}
        }
        // Always false, returned to CoordinatorLayout through onDependentViewChanged, and nothing
        // is changed when the dependency is not an AppBarLayout.
        return false;
    }

    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return updateTopBarLayout(parent, (LinearLayout) child, dependency);
    }
}
