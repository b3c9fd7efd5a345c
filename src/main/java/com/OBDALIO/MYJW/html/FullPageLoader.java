/*
 * Loads one page from a .dat asset on a worker thread and turns it into marked-up text for
 * display. doInBackground copies the asset with copyToCache, parses it with jsoup, and restyles
 * the chorus blocks and numbered paragraphs in place. It then flattens the pGroup markup into one
 * indented HTML string. The citation asides go to the main thread, where the first showAside call
 * clears the container and adds the closing title, and each call adds one card when showData is
 * set. The result holds five strings, all empty when loading fails.
 */
package com.OBDALIO.MYJW.html;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.OBDALIO.MYJW.Central;
import com.OBDALIO.MYJW.R;
import com.OBDALIO.MYJW.Special.DisplayUtils;
import com.OBDALIO.MYJW.settings.Settings;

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

public class FullPageLoader extends AsyncTask<Void, Void, String[]> {
	private String fileName;
	private ViewGroup container;

	public FullPageLoader(String fileName, ViewGroup container) {
		this.fileName = fileName;
		this.container = container;
	}

	/**
	 * Always writes to the same cache file, so two loads running at once overwrite each other's
	 * copy. Both streams are closed, even on failure.
	 */
	public static File copyToCache(InputStream in) throws IOException {
		try {
			File f = new File(Central.context.getCacheDir(), "temp.data");
			try (OutputStream out = new FileOutputStream(f)) {
				byte buf[] = new byte[1024];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				out.flush();
			}
			return f;
		} finally {
			in.close();
		}
	}

	public static void clearCache() {
		File dir = new File(String.valueOf(Central.context.getCacheDir()));
		if (dir.listFiles().length > 0) {
			// One listing for the whole pass, so a deletion does not shift the next file past the
			// loop.
			File[] files = dir.listFiles();
			for(int i=0; i<files.length; i++) {
				// The name test is a substring match, so it also deletes the temp.data copy
				// written by copyToCache and any other file whose name contains .dat.
				if (files[i].getName().contains(".dat")) {
					files[i].delete();
				}
			}
			Log.i("appInfo","Cache Borrada");
		}
	}

	/**
	 * Adds the card for the i-th aside under publis and touches views, so it must run on the main
	 * thread; i must be below the number of asides, and that aside needs a p element or get(0)
	 * throws.
	 */
	public static void showAside(ViewGroup container, Elements publis , int i, Document finalDoc, boolean clear) {
		Elements publicats = publis.select("aside");
		LayoutInflater inflater2 = LayoutInflater.from(Central.context.getApplicationContext());
		LinearLayout zz = (LinearLayout) inflater2.inflate(R.layout.layout_textos_card, null);
		if (clear) {
			// Only the call with clear set wipes earlier cards, and the caller sets it just for i
			// equal to 0.
			container.removeAllViews();
			TextView title = new TextView(Central.context);
			title.setTextColor(Color.GRAY);

			title.setText(finalDoc.getElementsByClass("closingContent").text());
			try {
				title.setTypeface(Settings.fontFaces.get(Settings.fontIndex), Typeface.BOLD);
			} catch (Exception ignored) {
			}
			title.setTextSize(Settings.textSize - 2);
			container.addView(title);
			// Read after addView, because the container assigns the params; the cast holds for a
			// LinearLayout container, whose params extend MarginLayoutParams.
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
			layoutParams.setMargins(DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(12));
			title.setLayoutParams(layoutParams);
		}

		if (Settings.showData) {
			TextView z = (TextView) zz.findViewById(R.id.dataText);
			TextView y = (TextView) zz.findViewById(R.id.dataContent);
			// The link text is read before the links are removed from the paragraph below; in the
			// other order the label would be empty. A link reading ^12 gives the label 12.
			z.setText(publicats.get(i).select("a").text().replace("^", ""));
			z.setTextSize(Settings.textSize);
			try {
				z.setTypeface(Settings.fontFaces.get(Settings.fontIndex), Typeface.NORMAL);
			} catch (Exception ignored) {
			}
			Element element = publicats.get(i).select("p").get(0);
			// This removes the links from the shared document itself, so a later call on the same
			// aside sees a paragraph without them.
			element.select("a").remove();
			y.setText(Html.fromHtml(element.text().replace("*", "")));
			y.setTextSize(Settings.textSize - 2);
			try {
				y.setTypeface(Settings.fontFaces.get(Settings.fontIndex), Typeface.NORMAL);
			} catch (Exception ignored) {
			}
			container.addView(zz);
		}
	}

	@Override
	protected String[] doInBackground(Void... params) {
		try {
			File f = copyToCache(Central.context.getAssets().open(Settings.languageFolder + "/" + fileName + ".dat"));
			final Document doc = Jsoup.parse(f, "UTF-8");
			// The first chorus becomes a bold colored block with line breaks. Later choruses with
			// the same text are collapsed to a short arrow header, or repeated in full, depending
			// on simplifyChorus.
			if (doc.getElementsByClass("chorus").size() > 0) {
				// tx is taken before the lines are marked below, so it still equals the text of
				// later, untouched copies of this chorus.
				String tx = doc.getElementsByClass("chorus").get(0).text();
				Elements ls = doc.getElementsByClass("chorus").get(0).getElementsByTag("p");
				Element data = ls.get(0);
				String texto = data.text();

				// First line gets a bullet, following lines alternate between two indents
				boolean first = true;
				boolean firstfirst = false;
				boolean four = false;
				for (Element p : ls) {
					if (!first && firstfirst) {
						if (Settings.wideIndent) {
							p.prependText("\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0");
						} else {
							p.prependText("\u00a0\u00a0\u00a0\u00a0");
						}
						first = true;
					} else if (first && firstfirst) {
						if (!four) {
							p.prependText("\u00a0\u00a0\u00a0\u00a0");
							four = true;
							first = false;
						} else {
							p.prependText("\u00a0\u00a0\u00a0\u00a0");
							first = false;
						}
					}

					if (first && firstfirst == false) {
						p.prependText("\u2022\u00a0 ");
					}
					// Appends a literal backslash-n marker, because text() would collapse a real
					// newline; the marker becomes <br> once the chorus text is read back.
					p.appendText("\\n");
					firstfirst = true;
				}

				String a = doc.getElementsByClass("chorus").get(0).text().replace("\\n", "<br>");
				a = "<br><b><font color=" + Settings.titleColorHex + ">" + a + "</font></b>";
				// The new markup goes in before the first chorus, which is then removed, so the
				// next query returns only the later choruses.
				doc.getElementsByClass("chorus").get(0).before(a);
				doc.getElementsByClass("chorus").get(0).remove();
				Elements chorus = doc.getElementsByClass("chorus");

				for (Element e : chorus) {
					// A chorus equal to the first one's original text is a repeat; with
					// simplifyChorus it shrinks to the first line between arrows.
					if (e.text().equals(tx)) {
						if (Settings.simplifyChorus) {
							e.before("<br><b><font color=" + Settings.titleColorHex + ">\u2191\u00a0" + texto + " \u2191</font></b><br>");
						} else {
							e.before("<b><font color=" + Settings.titleColorHex + ">" + a + "</font></b>");
						}
					} else {
						e.before("<br><b><font color=" + Settings.titleColorHex + ">" + e.html() + "</font></b>");
					}
					e.remove();
				}
			}

			// With list items present, the first p of each li gets a running number in the accent
			// color, so the third li gets 3. The paragraph markers in the else branch are then not
			// applied.
			if (doc.select("li").size() > 0) {
				int z = 0;
				for (Element el : doc.select("li")) {
					el.getElementsByTag("p").get(0).prepend("<br><font color=" + Settings.accentColorHex + "><b>" + (z+1) + ". </b></font>");
					z++;
				}
			} else {
				for (Element el2 : doc.select("p")) {
					// A plain substring test on the whole markup, attributes included, so any
					// paragraph containing 1. to 4. anywhere is rewritten.
					if (el2.outerHtml().contains("sl\">1.") || el2.outerHtml().contains("sl\">2.") || el2.outerHtml().contains("sl\">3.") || el2.outerHtml().contains("sl\">4.") || el2.outerHtml().contains("1.") || el2.outerHtml().contains("2.") || el2.outerHtml().contains("3.") || el2.outerHtml().contains("4.")) {
						String txt = el2.outerHtml();
						String results = txt;

						// Each pair builds on the replacements before it, so every matching number
						// keeps its marker. A bare "1." is marked once, and not inside a longer
						// number such as 11. or 2.1.
						if (txt.contains("sl\">1.")) {
							// Example: <p class="sl">1. Text</p> becomes <p class="sl"></br><font
							// color=...><b>1. </b></font> Text</p>. Each sl form is replaced at
							// every occurrence; the bare form is replaced only at its first.
							results = results.replace("sl\">1.", "sl\"></br><font color=" + Settings.accentColorHex + "><b>1. </b></font>");
						} else if (txt.contains("1.")) {
							results = results.replaceFirst("(?<![0-9])1\\.(?![0-9])", "</br><font color=" + Settings.accentColorHex + "><b>1. </b></font>");
						}

						if (txt.contains("sl\">2.")) {
							results = (results.replace("sl\">2.", "sl\"></br><font color=" + Settings.accentColorHex + "><b>2. </b></font>"));
						} else if (txt.contains("2.")) {
							results = (results.replaceFirst("(?<![0-9])2\\.(?![0-9])", "</br><font color=" + Settings.accentColorHex + "><b>2. </b></font>"));
						}

						if (txt.contains("sl\">3.")) {
							results = (results.replace("sl\">3.", "sl\"></br><font color=" + Settings.accentColorHex + "><b>3. </b></font>"));
						} else if (txt.contains("3.")) {
							results = (results.replaceFirst("(?<![0-9])3\\.(?![0-9])", "</br><font color=" + Settings.accentColorHex + "><b>3. </b></font>"));
						}

						if (txt.contains("sl\">4.")) {
							results = (results.replace("sl\">4.", "sl\"></br><font color=" + Settings.accentColorHex + "><b>4. </b></font>"));
						} else if (txt.contains("4.")) {
							results = (results.replaceFirst("(?<![0-9])4\\.(?![0-9])", "</br><font color=" + Settings.accentColorHex + "><b>4. </b></font>"));
						}
						// doc.select returned a fixed list, so removing the old paragraph does not
						// disturb the loop, and the inserted copy is not visited again.
						el2.before(results);
						el2.remove();
					}
				}
			}

			// Only pGroup markup reaches the body. List tags become spaces, so the numbers
			// prepended to paragraphs stay inline with their text.
			String txt = doc.getElementsByClass("pGroup").outerHtml().replace("<li>", " ").replace("</li>", " ").replace("<ol>", " ").replace("</ol>", " ");

			Elements publicats = doc.getElementsByClass("groupExtScrpCite").select("aside");
			final int z = publicats.size();

			final Document finalDoc = doc;
			// Views may only be changed on the main thread, so the cards are posted there and may
			// appear after this method has returned.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					for(int i=0;i<z;i++) {
						if (i == 0) {
							showAside(container, finalDoc.getElementsByClass("groupExtScrpCite"), i, finalDoc, true);
						} else {
							showAside(container, finalDoc.getElementsByClass("groupExtScrpCite"), i, finalDoc, false);
						}
					}
				}
			});



			// Splitting on <p drops that text, so it is added back to each piece, including the
			// piece before the first paragraph.
			String[] lines = txt.split("<p");
			List<String> finalstring = new ArrayList<String>();
			for(int i=0; i<lines.length; i++) {
				String l = "<p" + lines[i];

				// Even pieces get eight spaces with wideIndent, odd pieces always four. Example:
				// the odd piece  id=x>Hi</p> becomes four spaces, then <text id=x>Hi</text><br>.
				if (i%2 == 0) {
					if (Settings.wideIndent) {
						l = l.replace("<p", "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0<text");
					} else {
						l = l.replace("<p", "\u00a0\u00a0\u00a0\u00a0<text");
					}
					l = l.replace("</p>", "</text><br>");
				} else {
					l = l.replace("<p", "\u00a0\u00a0\u00a0\u00a0<text");
					l = l.replace("</p>", "</text><br>");
				}

				finalstring.add(l);
			}

			String join = TextUtils.join("", finalstring.toArray());
			join = join + "<br>";

			// In order: the digits of contextTtl (Song 12 gives 12), the h1 text, the themeScrp
			// text, the body HTML and the closingContent text.
			return new String[]{doc.getElementsByClass("contextTtl").text().replaceAll("[^0-9]", ""), doc.select("h1").text(), doc.getElementsByClass("themeScrp").text(), join, doc.getElementsByClass("closingContent").text()};
		} catch (Exception file) {
			file.printStackTrace();
		}

		// Reached only after an exception, so callers still get five strings, all empty.
		return new String[]{"", "", "", "", ""};
	}
}
