/*
 * Compares the app's version name with the one stored under VERSION_KEY in the default shared
 * preferences to decide whether the log is due. showLogDialog turns the raw resource into HTML
 * line by line, shows it in a scrolling AlertDialog and stores the current version. After that,
 * firstRun is false until the version name changes.
 */
package veg.network.mediaplayer.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import veg.network.mediaplayer.library.R;

/**
 * The change log of the raw "changelog" text, shown once after each new version: "$ version"
 * starts a version, "_ text" a heading, "* text" an item; other lines are text.
 */
public class ChangeLog {

    /**
     * Holds the version name that was last shown.
     */
    private static final String VERSION_KEY = "PREFS_VERSION_KEY";

    private final Context context;
    private final String thisVersion;
    private final String lastVersion;

    public ChangeLog(Context context) {
        this.context = context;
        String version = "";
        try {
            // If the lookup fails, or versionName is null (handled on the next line), thisVersion
            // is "", so firstRun never calls equals on null.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        thisVersion = version != null ? version : "";
        // Null on a fresh install, so firstRun is true then as well.
        lastVersion = PreferenceManager.getDefaultSharedPreferences(context).getString(VERSION_KEY, null);
    }

    /**
     * True when this version runs for the first time.
     */
    public boolean firstRun() {
        // Any difference counts, a downgrade too: "1.2" against a stored "1.1" gives true.
        return !thisVersion.equals(lastVersion);
    }

    /**
     * Shows the log and notes this version as seen.
     */
    public void showLogDialog() {
        TextView text = new TextView(context);
        // 16 dp turned into pixels: at density 2.0 the padding is 32 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText(Html.fromHtml(getLog()));
        ScrollView scroll = new ScrollView(context);
        scroll.addView(text);

        // show returns at once, so the version is stored while the dialog is open, not when OK is
        // pressed.
        new AlertDialog.Builder(context)
                .setTitle(R.string.changelog_caption1)
                .setView(scroll)
                .setPositiveButton(R.string.changelog_ok_button, null)
                .show();

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(VERSION_KEY, thisVersion);
        editor.apply();
    }

    private String getLog() {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(R.raw.changelog), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Trimming first lets indented markers count: "  * fixed crash" becomes "&#8226;
                // fixed crash<br>".
                line = line.trim();
                // Text is escaped so that < or & in the log shows as written. "$ 2.0" becomes
                // "<h3>2.0</h3>".
                if (line.startsWith("$"))
                    sb.append("<h3>").append(Html.escapeHtml(line.substring(1).trim())).append("</h3>");
                else if (line.startsWith("_"))
                    sb.append("<b>").append(Html.escapeHtml(line.substring(1).trim())).append("</b><br>");
                else if (line.startsWith("*"))
                    sb.append("&#8226; ").append(Html.escapeHtml(line.substring(1).trim())).append("<br>");
                else
                    sb.append(Html.escapeHtml(line)).append("<br>");
            }
            reader.close();
        } catch (IOException e) {
            // On a read error the HTML built so far is still returned, so the dialog shows a
            // partial log.
            e.printStackTrace();
        }
        return sb.toString();
    }
}
