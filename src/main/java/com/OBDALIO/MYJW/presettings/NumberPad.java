/*
 * Shows a numeric keypad window, collects a number from its digit keys, and opens the matching
 * page. The page opens either as a score image in a WebView or as a pager position. Each key goes
 * to pressDigit, which grows value, restarts the entry, or calls confirm at once when autoOpen is
 * on. confirm picks the target, hides the window and clears the entry. All fields are static, so
 * every method acts on the view and counters of the most recent instance. webView and pageLabel
 * are never assigned here, so they must be set elsewhere before showPage or showPageLogged loads
 * an image.
 */
package com.OBDALIO.MYJW.presettings;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.OBDALIO.MYJW.Central;
import com.OBDALIO.MYJW.MainActivity;
import com.OBDALIO.MYJW.R;
import com.OBDALIO.MYJW.download.ScoreDownloader;
import com.OBDALIO.MYJW.settings.Localizer;
import com.OBDALIO.MYJW.settings.Settings;

public class NumberPad implements View.OnClickListener{

    /**
     * Last number passed to confirm. It is stored as entered even when the page actually shown was
     * capped.
     */
    public static int selectedValue;

    public static View view;

    public static WebView webView;
    public static TextView pageLabel;

    public static TextView visor;
    /**
     * True once this keypad has begun hiding. The ok, exit and background handlers do nothing
     * while it is set, and the constructor clears it.
     */
    private static boolean closing;

    /**
     * value is the number typed so far and digitCount is how many digits it holds. Both are
     * cleared by the constructor and by reset().
     */
    public static int value = 0;
    public static int digitCount = 0;

    public NumberPad(ViewGroup container){
        value = 0;
        digitCount=0;

        Context context = Central.context;

        //Inflar vista
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false. WindowHelper.show adds the view to its own container later.
        view = inflater.inflate(R.layout.view_number_pad, container,false);

        //Componetes
        Button exit = (Button) view.findViewById(R.id.number_pad_exit);
        closing = false;
        visor = (TextView) view.findViewById(R.id.number_pad_visor);

        ImageButton back_space = (ImageButton) view.findViewById(R.id.number_pad_back_space);
        ImageButton ok = (ImageButton) view.findViewById(R.id.number_pad_ok);

        Button digit0 = (Button) view.findViewById(R.id.number_pad_0);
        Button digit1 = (Button) view.findViewById(R.id.number_pad_1);
        Button digit2 = (Button) view.findViewById(R.id.number_pad_2);
        Button digit3 = (Button) view.findViewById(R.id.number_pad_3);
        Button digit4 = (Button) view.findViewById(R.id.number_pad_4);
        Button digit5 = (Button) view.findViewById(R.id.number_pad_5);
        Button digit6 = (Button) view.findViewById(R.id.number_pad_6);
        Button digit7 = (Button) view.findViewById(R.id.number_pad_7);
        Button digit8 = (Button) view.findViewById(R.id.number_pad_8);
        Button digit9 = (Button) view.findViewById(R.id.number_pad_9);

        //Estilizar boton
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            exit.setBackground(MainActivity.createRippleBackground(
                    Central.context.getDrawable(R.drawable.ripple_background_window_button),
                    Central.context.getDrawable(R.drawable.ripple_mask_window_button),
                    Settings.hintColor));
        } else {
            exit.setBackgroundDrawable(MainActivity.loadStateTintedDrawable(R.drawable.button_window, Settings.hintColor));
        }

        if(value!=0){
            refreshDisplay();
        }else{
            // With nothing typed, the visor shows a prompt chosen by languageVariant. Any other
            // variant keeps the layout's own text.
            if(Settings.languageVariant == 0){
                visor.setText("154?");
            }
            if(Settings.languageVariant == 1){
                visor.setText("151?");
            }
        }
        exit.setText(Localizer.getLocalizedString("cerrar",context));

        TextView title = (TextView) view.findViewById(R.id.number_pad_title);
        title.setText(Localizer.getLocalizedString("cancion",context));

        //Agregar listeners
        view.setOnClickListener(this);
        exit.setOnClickListener(this);

        back_space.setOnClickListener(this);
        ok.setOnClickListener(this);

        digit0.setOnClickListener(this);
        digit1.setOnClickListener(this);
        digit2.setOnClickListener(this);
        digit3.setOnClickListener(this);
        digit4.setOnClickListener(this);
        digit5.setOnClickListener(this);
        digit6.setOnClickListener(this);
        digit7.setOnClickListener(this);
        digit8.setOnClickListener(this);
        digit9.setOnClickListener(this);

        WindowHelper.show(view);
        // 3 marks the number pad as the open window. WindowHelper.hide sets openWindow back to 0.
        Central.openWindow = 3;

        //Update
        refreshDisplay();
    }

    /**
     * A pos of 0 sends the pager to item 0. Otherwise, if the scores are not downloaded, it calls
     * switchMode(true) instead of loading. If they are downloaded, it wraps the image file at
     * zero-based index pos - 1 in a small HTML page, so pos 1 shows the first file. bOld also
     * moves the pager to item 1 before loading. Any exception shows a toast and also calls
     * switchMode(true).
     */
    public static void showPage(int pos, boolean bOld){
        ScoreDownloader sD = new ScoreDownloader(Central.context, Settings.languageFolder);
        try {
            if(pos != 0){
                if(!sD.isDownloaded()){
                    sD.switchMode(true);
                }else{
                    String html = "<body>\n" +
                            "    <head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head>\n" +
                            "    <body>\n" +
                            "        <img style=\"padding-bottom:60px\" src=\"" + sD.findFileByIndex((pos-1)) + "\">\n" +
                            "    </body>\n" +
                            "</body>";

                    if(bOld)
                        MainActivity.pager.setCurrentItem(1,true);

                    // The score directory is the base URL, so an image src given as a bare file
                    // name resolves inside that directory.
                    webView.loadDataWithBaseURL("file:///" + sD.directory.getAbsolutePath() + "/", html, "text/html", "UTF-8", null);
                    webView.getSettings().setBuiltInZoomControls(true);
                    // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
                    webView.getSettings().setDisplayZoomControls(false);
                    webView.getSettings().setSupportZoom(true);

                    // The label shows the page number the user asked for, not the zero-based file
                    // index.
                    pageLabel.setText(String.valueOf(pos));
                }
            }else{
                MainActivity.pager.setCurrentItem(0);
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(Central.context,"Error al cargar",Toast.LENGTH_SHORT).show();
            sD.switchMode(true);
        }
    }

    /**
     * Follows the same steps as showPage with bOld always true. It also first writes pos to the
     * error log under the tag appTest.
     */
    public static void showPageLogged(int pos){
        ScoreDownloader sD = new ScoreDownloader(Central.context, Settings.languageFolder);
        try {
            Log.e("appTest","POS >> " + pos);
            if(pos != 0){
                if(!sD.isDownloaded()){
                    sD.switchMode(true);
                }else{
                    String html = "<body>\n" +
                            "    <head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head>\n" +
                            "    <body>\n" +
                            "        <img style=\"padding-bottom:60px\" src=\"" + sD.findFileByIndex((pos-1)) + "\">\n" +
                            "    </body>\n" +
                            "</body>";

                    MainActivity.pager.setCurrentItem(1,true);

                    webView.loadDataWithBaseURL("file:///" + sD.directory.getAbsolutePath() + "/", html, "text/html", "UTF-8", null);
                    webView.getSettings().setBuiltInZoomControls(true);
                    webView.getSettings().setDisplayZoomControls(false);
                    webView.getSettings().setSupportZoom(true);

                    pageLabel.setText(String.valueOf(pos));
                }
            }else{
                MainActivity.pager.setCurrentItem(0);
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(Central.context,"Error al cargar",Toast.LENGTH_SHORT).show();
            sD.switchMode(true);
        }
    }

    /**
     * Shows the typed number, or the variant prompt when value is 0. This means a single typed 0
     * still shows the prompt.
     */
    public void refreshDisplay(){
        if(value == 0){
            if(Settings.languageVariant == 0){
                visor.setText("154?");
            }
            if(Settings.languageVariant == 1){
                visor.setText("151?");
            }
        }else{
            visor.setText(String.valueOf(value));
        }
    }

    /**
     * With scores enabled, the page is capped at 154 for variant 0 and at 151 for any other
     * variant. For example, i = 160 under variant 0 opens page 154 while selectedValue records
     * 160, and i = 0 returns the pager to item 0 through showPageLogged. With scores disabled, i
     * is used directly as the pager index. Every branch hides the window, clears the entry and
     * sets closing.
     */
    public void confirm(int i){
        //Abrir el pagina asignada
        if(Settings.scoreEnabled){
            if(Settings.languageVariant == 0){
                if(i <= 154){
                    showPageLogged(i);
                    selectedValue=i;
                    WindowHelper.hide(view,true);
                    reset();
                    closing = true;
                }else{
                    showPageLogged(154);
                    selectedValue=i;
                    WindowHelper.hide(view,true);
                    reset();
                    closing = true;
                }
            }else{
                if(i <= 151){
                    showPageLogged(i);
                    selectedValue=i;
                    WindowHelper.hide(view,true);
                    reset();
                    closing = true;
                }else{
                    showPageLogged(151);
                    selectedValue=i;
                    WindowHelper.hide(view,true);
                    reset();
                    closing = true;
                }
            }
        }else{
            selectedValue=i;
            MainActivity.pager.setCurrentItem(i,false);
            WindowHelper.hide(view,true);
            reset();
            closing = true;
        }
    }

    /**
     * action 1 appends digit i, and action 2 is backspace, where i is ignored. The visor is
     * refreshed after either.
     */
    public void pressDigit(int action, int i){
        switch (action){
            case 1:
                // digitCount picks the step. The first digit replaces value, the second and third
                // are appended, and a fourth starts a new entry.
                switch (digitCount){
                    case 0:
                        value=i;
                        digitCount++;
                        break;
                    case 1:
                        int newValue = ((value * 10) + i);
                        // With autoOpen, a number up to 15 keeps accumulating and anything larger
                        // opens at once. For example, 2 then 3 gives 23 and confirms 23, while 1
                        // then 2 keeps 12 and a following 5 confirms 125.
                        if(Settings.autoOpen){
                            if(newValue <=15 ){
                                value=newValue;
                                digitCount++;
                            }else{
                                //Abrir la página escrita
                                confirm(newValue);
                            }
                        }else{
                            // Without autoOpen, numbers up to 154 accumulate. A digit that would
                            // pass 154 starts over. For example, 1, 5, 5 gives 155, so the entry
                            // restarts with value 5.
                            if(newValue <=154){
                                value=newValue;
                                digitCount++;
                            }else{
                                digitCount=0;
                                // The recursive call runs with digitCount 0, so the digit becomes
                                // the first digit of the new entry.
                                pressDigit(1,i);
                            }
                        }
                        break;
                    case 2:
                        newValue = ((value * 10) + i);
                        if(Settings.autoOpen){
                            if(newValue <=15 ){
                                value=newValue;
                                digitCount++;
                            }else{
                                //Abrir la página escrita
                                confirm(newValue);
                            }
                        }else{
                            if(newValue <=154){
                                value=newValue;
                                digitCount++;
                            }else{
                                digitCount=0;
                                pressDigit(1,i);
                            }
                        }
                        break;
                    case 3:
                        digitCount=0;
                        // A fourth digit is reachable only in manual mode. It likewise restarts
                        // the entry, so 1, 2, 3, 4 ends with value 4.
                        pressDigit(1,i);
                        break;
                }
                break;
            case 2:
                if(value!=0){
                    // Integer division drops the last digit, so 123 becomes 12 and digitCount goes
                    // from 3 to 2.
                    value=value/10;
                }else{
                    value=0;
                }
                // Kept from going below zero when backspace is pressed on an empty entry.
                if(digitCount!=0){
                    digitCount--;
                }
                break;
            default:
                break;
        }
        refreshDisplay();
    }

    /**
     * Clears the entry and restores the prompt. confirm calls this after hiding, so the next
     * opening starts empty.
     */
    public void reset(){
        value=0;
        digitCount=0;
        refreshDisplay();
    }

    @Override
    public void onClick(View v) {
        // Each digit key maps to pressDigit(1, digit), and backspace maps to pressDigit(2, 0).
        switch (v.getId()) {
            case R.id.number_pad_0:
                pressDigit(1,0);
                break;
            case R.id.number_pad_1:
                pressDigit(1,1);
                break;
            case R.id.number_pad_2:
                pressDigit(1,2);
                break;
            case R.id.number_pad_3:
                pressDigit(1,3);
                break;
            case R.id.number_pad_4:
                pressDigit(1,4);
                break;
            case R.id.number_pad_5:
                pressDigit(1,5);
                break;
            case R.id.number_pad_6:
                pressDigit(1,6);
                break;
            case R.id.number_pad_7:
                pressDigit(1,7);
                break;
            case R.id.number_pad_8:
                pressDigit(1,8);
                break;
            case R.id.number_pad_9:
                pressDigit(1,9);
                break;
            case R.id.number_pad_back_space:
                pressDigit(2,0);
                break;
            case R.id.number_pad_ok:

                // value may still be 0 here, in which case confirm targets page 0.
                if(!closing)
                    confirm(value);

                break;
            case R.id.number_pad_exit:
                // Exit and background taps only hide the window and leave value as typed.
                if(!closing){
                    closing = true;
                    WindowHelper.hide(view,true);
                }
                break;

            case R.id.windowNumberBackground:
                if(!closing){
                    closing = true;
                    WindowHelper.hide(view,true);
                }
                break;
            default:
                break;
        }
    }
}
