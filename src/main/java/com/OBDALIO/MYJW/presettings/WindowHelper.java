/*
 * Keeps a single overlay window above the main pager. show adds a window view to a shared
 * container and hides the pager and tiredEyesView behind it. hide fades the window out, removes
 * it, and can bring the background back. The container, current view and hidden flag are static,
 * so a WindowHelper must be constructed with the container before any show or hide call. Showing a
 * window while another is up hides the old one first without restoring the background.
 */
package com.OBDALIO.MYJW.presettings;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.OBDALIO.MYJW.Central;
import com.OBDALIO.MYJW.MainActivity;
import com.OBDALIO.MYJW.Special.AnimationHelper;
import com.OBDALIO.MYJW.settings.Settings;

public class WindowHelper {
    private Context context;

    private static ViewGroup container;
    public static View currentView;

    private static boolean hidden;

    public WindowHelper(Context context, ViewGroup container){
        this.context = context;
        // The static container is set through this instance. It stays shared with every later
        // static call until another WindowHelper is constructed.
        this.container = container;

        currentView = null;

        hidden = false;
    }

    public static void show(View view){
        // If a window is already up, it is hidden with showBg false, and the background stays
        // hidden. Otherwise the background is faded or hidden before the new view is added.
        if(currentView!=null){
            hide(currentView,false);
        }else{
            setBackgroundShown(false);
        }
        container.addView(view);

        if(Settings.animations){
            AnimationHelper.fadeView(view, 350, true);
        }
        currentView = view;
    }

    /**
     * The view's removal is always posted to a Handler on the calling thread's looper. With
     * animations on, this happens when the 350 ms fade ends, and with animations off it happens
     * right away. currentView is cleared whatever view is passed in.
     */
    public static void hide(final View view, boolean showBg){
        if(Settings.animations){
            AnimationHelper.fadeViewWithListener(view, 350, false, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            container.removeView(view);
                        }
                    });
                    animation.setAnimationListener(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }else {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    container.removeView(view);
                }
            });
        }
        Central.openWindow = 0;
        currentView = null;
        setBackgroundShown(showBg);
    }

    public static void setBackgroundShown(boolean shown){
        if(!shown){
            // hidden stops a second fade-out when the background is already gone. Showing the
            // background runs every time it is asked for.
            if(!hidden){
                if(Settings.animations){
                    AnimationHelper.fadeView(MainActivity.pager, 250, false);
                    AnimationHelper.fadeView(MainActivity.tiredEyesView, 250, false);
                }else{
                    MainActivity.pager.setVisibility(View.GONE);
                    MainActivity.tiredEyesView.setVisibility(View.GONE);
                }
                hidden=true;
            }
        }else{
            if(Settings.animations){
                AnimationHelper.fadeView(MainActivity.pager, 250, true);
                AnimationHelper.fadeView(MainActivity.tiredEyesView, 250, true);
            }else{
                MainActivity.pager.setVisibility(View.VISIBLE);
                MainActivity.tiredEyesView.setVisibility(View.VISIBLE);
            }
            hidden=false;
        }
    }

    /**
     * id 1 opens PreSettingsView on the main parent layout. Any other id does nothing.
     */
    public void handleAction(int id){
        switch (id){
            case 1:
                new PreSettingsView(MainActivity.parentLayout);
                break;
            default:
                break;
        }
    }
}
