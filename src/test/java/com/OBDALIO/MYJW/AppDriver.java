/*
 * Drives the Central activity under Robolectric the way a user would. The constructor resets
 * static app state, applies saved preferences and starts the activity. Each tap is followed by
 * settle, so posted, animated and background work lands before the next step. Views are found by
 * id name or by shown text, by walking the visible view tree of the activity and of any open
 * dialog. The screen method turns that tree into text for assertions and printing.
 */
package com.OBDALIO.MYJW;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.OBDALIO.MYJW.presettings.NumberPad;
import com.OBDALIO.MYJW.util.IntegrityChecker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts Central as a device would and works it as a user does: taps what is shown, swipes,
 * scrolls, goes back, and reads the screen. Used by the launcher and by the tests.
 */
public class AppDriver {
    /**
     * Kept so tests can drive the lifecycle further, such as pause, stop, destroy or a
     * configuration change.
     */
    public final ActivityController<Central> controller;
    public final Central activity;

    /** Starts the app; prefs run before the start, to set up saved preferences. */
    public AppDriver(Runnable prefs) {
        Application app = RuntimeEnvironment.getApplication();
        // An installed app always has a signing certificate: any bytes, never a known one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0102")};
        // These statics outlive one activity in the same test process, so each start resets them;
        // otherwise a song number or mode chosen in one test would carry into the next.
        IntegrityChecker.permissionChecked = false;
        NumberPad.selectedValue = 0;
        Central.textSizeMode = false;
        // Runs before setup so the activity finds the preferences from its first creation.
        if (prefs != null) {
            prefs.run();
        }
        controller = Robolectric.buildActivity(Central.class).setup();
        activity = controller.get();
        // setup takes the activity through create, start and resume; settle then lets the work it
        // posted finish.
        settle();
    }

    /** Starts the app with a language already chosen, as after a first start. */
    public static AppDriver withLanguage(String code, int variant) {
        // commit rather than apply writes the three keys synchronously, so they are saved before
        // the activity is built.
        return new AppDriver(() -> RuntimeEnvironment.getApplication()
                .getSharedPreferences("Central", 0).edit()
                .putString("LENGUAJE_R5", code).putInt("LENGUAJE_VARIANT_R5", variant)
                .putBoolean("PRIMERA_VEZ_R5", true).commit());
    }

    /** Lets posted, animated and background work finish. */
    public void settle() {
        // With no background work this is 12 rounds, 2.4 s of looper time; while another thread
        // still runs app code it goes on to at most 40 rounds, 8 s. The 40 ms real sleep gives
        // such threads time to run, because idling the looper advances only the simulated clock.
        for (int i = 0; i < 12 || (i < 40 && appWorking()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs whatever the final round's background work posted back to the main
        // thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether another thread is running the app's code, such as a page load. */
    private static boolean appWorking() {
        // Scans every other thread's stack for a frame of the app's package, which catches pool
        // and plain threads alike without knowing their names; the current thread is skipped
        // because it is itself running this package's code.
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() != Thread.currentThread()) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().startsWith("com.OBDALIO.MYJW")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Taps an id name or a shown text, or does back, swipe-left/right, scroll-down/up. */
    public void tap(String item) {
        switch (item) {
            case "back":
                activity.onBackPressed();
                break;
            case "swipe-left":
                swipe(-1);
                break;
            case "swipe-right":
                swipe(1);
                break;
            case "scroll-down":
                scroll(1);
                break;
            case "scroll-up":
                scroll(-1);
                break;
            // Any other word is an id name or a shown text; a miss fails the test at once rather
            // than tapping nothing.
            default:
                View view = find(item);
                if (view == null) {
                    throw new AssertionError("Nothing shown to tap: " + item);
                }
                click(view);
                break;
        }
        settle();
    }

    private void click(View view) {
        // A list row is clicked through its ListView so the list's item-click listener fires with
        // the row's position and id.
        if (view.getParent() instanceof ListView) {
            ListView list = (ListView) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    /**
     * Drags across the middle half of the pager at mid height. For direction -1 on a pager 360 px
     * wide, it goes from 270 to 90 in four moves of 45 px, 10 ms apart, and lifts 50 ms after the
     * down, which makes a leftward swipe.
     */
    private void swipe(int direction) {
        View pager = MainActivity.pager;
        float y = pager.getHeight() / 2f;
        float from = pager.getWidth() / 2f - direction * pager.getWidth() / 4f;
        float to = pager.getWidth() / 2f + direction * pager.getWidth() / 4f;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 4; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    from + (to - from) * i / 4, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, to, y, 0));
    }

    private void scroll(int direction) {
        // Only the first ScrollView found is scrolled; 10000 px is far enough to reach an end of
        // long text, and ScrollView clamps the offset to its content.
        for (View view : shown(activity.getWindow().getDecorView())) {
            if (view instanceof ScrollView) {
                ((ScrollView) view).scrollBy(0, direction * 10000);
                return;
            }
        }
        throw new AssertionError("No scrollable text shown");
    }

    /** The open dialog, if any. */
    public Dialog dialog() {
        // Only the latest dialog is checked; if it has been dismissed, the result is null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The shown view with this id name or text, the open dialog first. */
    public View find(String item) {
        // Ids are tried before texts, so a name that is both an id and a shown text resolves to
        // the id's view. Both passes scan from the end of the list, so a later match in the list
        // wins over an earlier one.
        List<View> candidates = new ArrayList<>();
        if (dialog() != null) {
            candidates.addAll(shown(dialog().getWindow().getDecorView()));
        }
        candidates.addAll(shown(activity.getWindow().getDecorView()));
        // getIdentifier returns 0 for a name that is no id, which is why the id pass requires a
        // non-zero id.
        int id = activity.getResources().getIdentifier(item, "id", activity.getPackageName());
        for (int i = candidates.size() - 1; i >= 0; i--) {
            View view = candidates.get(i);
            if (id != 0 && view.getId() == id) {
                return view;
            }
        }
        for (int i = candidates.size() - 1; i >= 0; i--) {
            View view = candidates.get(i);
            if (view instanceof TextView && item.contentEquals(((TextView) view).getText())) {
                View target = view;
                // A label is often not clickable itself. The search climbs to the nearest
                // clickable ancestor but stops below an AdapterView, so a row stays the target and
                // click routes it through the list. When neither is reached, the label itself is
                // returned.
                while (!target.isClickable() && target.getParent() instanceof View
                        && !(target.getParent() instanceof AdapterView)) {
                    target = (View) target.getParent();
                }
                return target.isClickable() || target.getParent() instanceof AdapterView ? target : view;
            }
        }
        return null;
    }

    /** The views shown on screen under root, in drawing order. */
    public static List<View> shown(View root) {
        List<View> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<View> out) {
        // A view that is hidden, or has no area on screen, is dropped together with all its
        // children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The texts shown under root, in drawing order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View view : shown(root)) {
            // Empty texts are skipped, so blank placeholders add no lines.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
        }
        return out;
    }

    /** The texts on screen: the activity, then any open dialog. */
    public String screen() {
        // One text per line: the activity's texts, then a [dialog] marker line, then the dialog's
        // texts.
        StringBuilder out = new StringBuilder(String.join("\n", texts(activity.getWindow().getDecorView())));
        if (dialog() != null) {
            out.append("\n[dialog]\n").append(String.join("\n", texts(dialog().getWindow().getDecorView())));
        }
        return out.toString();
    }
}
