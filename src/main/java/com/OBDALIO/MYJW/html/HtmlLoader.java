/*
 * Reads one page asset from the current language folder, reshapes its HTML with jsoup and returns
 * the pieces a screen needs, while filling a container with one card per paragraph from a matching
 * "d.dat" asset. doInBackground runs parsePage, which copies the asset to a cache file and parses
 * it. parsePage then calls formatHeader, then readMetadata and then extractSections, and posts
 * loadPage to the main thread. Finally it splits the body into indented lines. The page name,
 * target container and extracted heading elements are static, so every instance and every static
 * method shares them.
 */
package com.OBDALIO.MYJW.html;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.OBDALIO.MYJW.Central;
import com.OBDALIO.MYJW.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import static com.OBDALIO.MYJW.Special.DisplayUtils.dpToPx;
import static com.OBDALIO.MYJW.settings.Settings.accentColorHex;
import static com.OBDALIO.MYJW.settings.Settings.fontFaces;
import static com.OBDALIO.MYJW.settings.Settings.fontIndex;
import static com.OBDALIO.MYJW.settings.Settings.languageFolder;
import static com.OBDALIO.MYJW.settings.Settings.showData;
import static com.OBDALIO.MYJW.settings.Settings.simplifyChorus;
import static com.OBDALIO.MYJW.settings.Settings.textSize;
import static com.OBDALIO.MYJW.settings.Settings.titleColorHex;
import static com.OBDALIO.MYJW.settings.Settings.wideIndent;

/**
 * The result array holds number, title, intro, rebuilt body HTML and summary in that order. On an
 * IOException it holds five empty strings.
 */
public class HtmlLoader extends AsyncTask<Void, Void, String[]> {

    /**
     * This field and the next two are set by extractSections and never cleared. A page without the
     * matching class leaves the value from an earlier page in place.
     */
    public static Element headingElement;
    public static Element subheadingElement;
    public static Element summaryElement;
    private static String pageName;
    private static ViewGroup container;

    /**
     * Both arguments go into static fields, so loadPage and parsePage use the values from the most
     * recently built loader.
     */
    public HtmlLoader(String pageName, ViewGroup container) {
        this.pageName = pageName;
        this.container = container;
    }

    /**
     * Every call writes to the same cache file "temp.data", so two overlapping calls overwrite
     * each other's data. Both streams are closed, even on failure.
     */
    public static File streamToTempFile(InputStream in) throws IOException {
        try {
            final File tempFile = new File(Central.activity.getCacheDir(), "temp.data");
            try (OutputStream out = new FileOutputStream(tempFile)) {
                int read = 0;
                byte[] buffer = new byte[1024];
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // The try-with-resources closes out after this flush. The outer finally closes in
                // even when opening or writing the file throws.
                out.flush();
            }
            return tempFile;
        } finally {
            in.close();
        }
    }

    /**
     * When addFinalNumberer is true the container is emptied first and a grey label showing finalN
     * goes on top, so the first card of a page must be added with true. When showData is false no
     * card is added, only the label if requested.
     */
    public static void addParagraphCard(ViewGroup container, Elements p, int i, String finalN, boolean addFinalNumberer) {
        LinearLayout v = (LinearLayout) LayoutInflater.from(Central.activity.getApplicationContext()).inflate(R.layout.layout_textos_card, null);
        if (addFinalNumberer) {
            container.removeAllViews();
            TextView finalNums = new TextView(Central.activity.getApplicationContext());
            finalNums.setTextColor(Color.GRAY);
            finalNums.setText(finalN);
            // fontFaces.get can throw when fontIndex is outside the list or the list was never
            // built. In that case the view keeps its default typeface.
            try {
                finalNums.setTypeface(fontFaces.get(fontIndex), Typeface.BOLD);
            } catch (Exception ex) {
            }
            finalNums.setTextSize(textSize - 2);
            container.addView(finalNums);
            // Layout params exist only after addView, which is why the margins are set after the
            // label is added.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) finalNums.getLayoutParams();
            params.setMargins(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(12));
            finalNums.setLayoutParams(params);
        }
        if (showData) {
            TextView ts = (TextView) v.findViewById(R.id.dataText);
            TextView dc = (TextView) v.findViewById(R.id.dataContent);
            // The card title is the text of the paragraph's first <b> element, with "^" removed
            // and a leading space. A paragraph with no <b> makes first() return null, so each
            // paragraph needs one.
            ts.setText(" " + p.get(i).getElementsByTag("b").first().text().replace("^", ""));
            ts.setTextSize(textSize);
            try {
                ts.setTypeface(fontFaces.get(fontIndex), Typeface.NORMAL);
            } catch (Exception ex) {
            }
            Element elem = p.get(i);
            // Links are removed from the document element itself, so their text is left out of the
            // content line below.
            elem.select("a").remove();
            dc.setText(elem.text().replace("*", ""));
            dc.setTextSize(textSize - 2);
            try {
                dc.setTypeface(fontFaces.get(fontIndex), Typeface.NORMAL);
            } catch (Exception ex) {
            }
            container.addView(v);
        }
    }

    /**
     * Parses the companion asset pageName + "d.dat" and adds one card per non-empty paragraph. The
     * string s becomes the label above the first card.
     */
    public static void loadPage(String s) throws IOException {
        Document document = Jsoup.parse(streamToTempFile(Central.activity.getAssets().open(languageFolder + "/" + pageName + "d.dat")), "UTF-8");
        if (document.getElementsByTag("p").size() > 0) {
            // Elements is a snapshot list, so removing nodes from the document while looping over
            // it does not skip entries.
            for (Element elem :document.getElementsByTag("p")){
                if (elem.text().isEmpty()) {
                    elem.remove();
                }
            }
        }
        // The count is taken again after the removals. For example, five paragraphs with one empty
        // give psize 4: the container is cleared and labelled, then four cards are added.
        int psize = document.getElementsByTag("p").size();
        if (psize > 0) {
            for (int i = 0; i < psize; i++) {
                if (i == 0) {
                    addParagraphCard(container, document.getElementsByTag("p"), i, s, true);

                } else {
                    addParagraphCard(container, document.getElementsByTag("p"), i, s, false);

                }
            }
        }
    }

    /**
     * Turns the first "tag82" block into one bold, title-coloured block and puts it in place of
     * every "tag82" block, then removes all "tag84" elements. The first paragraph of the block is
     * kept as firstLine for the short form.
     */
    public static void formatHeader(Document document) {
        Elements header = document.getElementsByClass("tag82");
        if (header.size()>0){
            Element ps = header.first();
            String firstLine = ps.getElementsByTag("p").first().text();
            boolean branch1 = true;
            boolean runonce = false;
            boolean setFirst = false;
            // The first paragraph gets a bullet. After that, paragraphs alternate: the 2nd, 4th
            // and so on get four spaces. The 3rd, 5th and so on get eight spaces when wideIndent
            // is set, otherwise four.
            for (Element p:ps.getElementsByTag("p")) {
                if (!branch1 && runonce) {
                    if (wideIndent) {
                        p.prependText("\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0");

                    } else {
                        p.prependText("\u00A0\u00A0\u00A0\u00A0");
                    }
                    branch1 = true;
                } else if (branch1 && runonce) {
                    if (!setFirst){
                        p.prependText("\u00A0\u00A0\u00A0\u00A0");
                        setFirst = true;
                        branch1 = false;
                    } else {
                        p.prependText("\u00A0\u00A0\u00A0\u00A0");
                        branch1 = false;
                    }
                }
                if (branch1 && !runonce) {
                    // prependText adds plain text, so "<br>" stays literal text here. It becomes a
                    // real break only when the joined text is inserted as HTML below.
                    p.prependText("<br>•\u00A0 ");
                }
                // A literal backslash-n is appended so that each paragraph end survives text(),
                // which flattens the block. It is then turned into "<br>" when header1 is built.
                p.appendText("\\n");
                runonce = true;
            }

            String header1 = "<b><font color=" + titleColorHex + ">" +
                    header.get(0).text().replace("\\n", "<br>")
                    + "</font></b>";
            // before() parses header1 as HTML, which turns the literal markers into markup. The
            // block is removed after the copy is inserted.
            header.get(0).before(header1);
            header.get(0).remove();
            // The query runs again after the first block is gone, so only the later occurrences
            // are replaced. With simplifyChorus they get a one-line arrow reference to firstLine
            // instead of the full block.
            Elements blocks = document.getElementsByClass("tag82");

            for (Element block:blocks){
                try {
                    if (simplifyChorus) {
                        block.before("<br><b><font color=" + titleColorHex + ">\u2191\u00A0" + firstLine + " \u2191</font></b><br>");
                    } else {
                        block.before(header1);
                    }
                    block.remove();
                } catch (Exception e) {

                }
            }

            for (Element i:document.getElementsByClass("tag84")){
                i.remove();
            }
        }
    }

    /**
     * Moves the first "tag6" and "tag7" elements out of the body into headingElement and
     * subheadingElement. The summary element is taken out the same way, and numbered paragraphs
     * are rewritten.
     */
    public static void extractSections(Document doc) {
        Element b = doc.getElementsByTag("body").get(0);

        if (doc.getElementsByClass("tag6").size() > 0) {
            headingElement = doc.getElementsByClass("tag6").get(0);
            doc.getElementsByClass("tag6").get(0).remove();
        }
        if (doc.getElementsByClass("tag7").size() > 0) {
            subheadingElement = doc.getElementsByClass("tag7").get(0);
            doc.getElementsByClass("tag7").get(0).remove();
        }
        if (doc.getElementsByClass("tag10").size() > 0) {
            summaryElement = doc.getElementsByClass("tag10").get(0);
            doc.getElementsByClass("tag10").get(0).remove();
        }
        // The order sets precedence for summaryElement: "tag23" wins, then "tag23_L3", then
        // "tag10". Only the first match of each class present is removed from the page.
        if (doc.getElementsByClass("tag23").size() > 0) {
            summaryElement = doc.getElementsByClass("tag23").get(0);
            doc.getElementsByClass("tag23").get(0).remove();
        } else if (doc.getElementsByClass("tag23_L3").size() > 0) {
            summaryElement = doc.getElementsByClass("tag23_L3").get(0);
            doc.getElementsByClass("tag23_L3").get(0).remove();
        }
        for (Element p : b.getElementsByTag("p")) {
            // Paragraphs starting with "1.", "2." or "3." have that leading number replaced by a
            // coloured number plus a "<p>**" marker; parsePage later strips the marker and keeps
            // these lines unindented.
            if (p.text().startsWith("1.")) {
                p.before(p.text().replaceFirst("1\\.", "<br>" + "<font color=" + accentColorHex + ">" + "<b>1. </b></font><p>" + "**"));
                p.remove();
            }
            if (p.text().startsWith("2.")) {
                p.before(p.text().replaceFirst("2\\.", "<br>" + "<font color=" + accentColorHex + ">" + "<b>2. </b></font><p>" + "**"));
                p.remove();
            }
            if (p.text().startsWith("3.")) {
                p.before(p.text().replaceFirst("3\\.", "<br>" + "<font color=" + accentColorHex + ">" + "<b>3. </b></font><p>" + "**" ));
                p.remove();
            }
        }
    }

    /**
     * Example: a title of "12 Hello World" gives number "12". Removing the digits gives " Hello
     * World", and dropping the first space gives "Hello World".
     */
    public static String[] readMetadata(Document d) {
        String[] info = new String[4];
        Element meta = d.getElementsByTag("title").get(0);
        String number = meta.text().replaceAll("[^0-9]", "");
        String title = meta.text().replaceAll("[0-9]", "").replaceFirst(" ", "");
        // get(0) throws when the page has no "tag10" element, so every page must have one.
        String intro = d.getElementsByClass("tag10").get(0).text();
        Elements s = d.getElementsByClass("tag23");
        Elements s3 = d.getElementsByClass("tag23_L3");
        String sum = "";
        if (s.size() > 0) {
            sum = s.get(0).text();
        }
        // Unlike extractSections, this prefers "tag23_L3" over "tag23", and falls back to "" when
        // neither exists.
        String sum3 = s3.size() > 0 ? s3.get(0).text() : sum;
        info[0] = number;
        info[1] = title;
        info[2] = intro;
        info[3] = sum3;
        return info;
    }



    protected String[] parsePage(Void... voids) {
        try {
            // The same cache file is used by loadPage, since streamToTempFile always writes to one
            // fixed file.
            Document doc = Jsoup.parse(streamToTempFile(Central.activity.getAssets().open(languageFolder + "/" + pageName + ".dat")), "UTF-8");
            if (doc.getElementsByClass("tag82").size()>0){
                formatHeader(doc);
            }
            // This must come before extractSections, because that method removes the "tag10" and
            // "tag23" elements read here.
            String[] info = readMetadata(doc);
            extractSections(doc);
            // loadPage changes views, so it is posted to the main thread's looper instead of
            // running on this worker thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        HtmlLoader.loadPage(info[3]);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            String fixedHtml = doc.getElementsByTag("body").outerHtml();
            // Splitting on "<p" and adding it back turns each piece into one paragraph. Piece 0 is
            // the body's opening markup, which becomes spaces plus "<text<body>" and is cut out
            // below.
            String[] lines = fixedHtml.split("<p");
            List<String> line = new ArrayList<>();
            for (int i  =0;i<lines.length;i++){
                String lineFixed = "<p" + lines[i];
                // Even-numbered pieces use the wider indent when wideIndent is set, while odd ones
                // always get four spaces. Each "</p>" becomes a closing tag plus "<br>", so every
                // paragraph ends with a break.
                if (i % 2 == 0){
                    if (!lineFixed.contains("**")){
                        if (wideIndent) {
                            line.add(lineFixed.replace("<p", "\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0<text").replace("</p>", "</text><br>") );
                        } else {
                            line.add(lineFixed.replace("<p", "\u00A0\u00A0\u00A0\u00A0<text").replace("</p>", "</text><br>"));
                        }
                    } else {
                        // Pieces carrying the "**" marker from extractSections lose "<p>**" and
                        // are not indented. This keeps the coloured numbers flush left.
                        line.add(lineFixed.replace("<p>**", "") + "<br>" );
                    }
                } else {
                    if (!lineFixed.contains("**")) {
                        line.add(lineFixed.replace("<p", "\u00A0\u00A0\u00A0\u00A0<text").replace("</p>", "</text><br>"));
                    } else {
                        line.add(lineFixed.replace("<p>**", "") + "<br>");
                    }
                }

            }
            String newStr = TextUtils.join("", line.toArray());
            // Removes the wrapper divs whose class is "tag" plus two digits, with or without an
            // "_L" and one digit. The closing div tags go too.
            newStr = newStr.replaceAll("<div class=\"tag[0-9][0-9]_L[0-9]\">", "").replaceAll("<div class=\"tag[0-9][0-9]\">","").replace("</div>", "");
            newStr = newStr.replace("<text<body>", "").replace("</body>", "");

            return new String[]{info[0], info[1], info[2], newStr, info[3]};
        } catch (IOException ex) {
            ex.printStackTrace();
            return new String[]{"", "", "", "", ""};
        }
    }

    @Override
    protected String[] doInBackground(Void... voids) {
        // Runs parsePage on the task's background thread.
        return parsePage(voids);
    }
}
