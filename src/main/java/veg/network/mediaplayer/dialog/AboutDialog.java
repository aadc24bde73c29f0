/*
 * Builds an About page as HTML from the raw resource about and shows it in a WebView inside an
 * AlertDialog. Each input line's first character selects the output: header, subtitle, free text,
 * or an item in an ordered, bulleted or unbulleted list. getAboutString, openList and closeList
 * share the sb buffer and the listMode state, so list tags stay open across consecutive items of
 * one kind and close when another kind of line arrives or the input ends. The constructor reads
 * the app's version name before createDialog, which builds the stored dialog that showAboutDialog
 * later displays. getAboutDialog instead builds a new dialog on every call.
 */
package veg.network.mediaplayer.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import veg.network.mediaplayer.activity.MainActivity;
import veg.network.mediaplayer.library.R;

public class AboutDialog {

    private static final String TAG = "AboutDialog";

    private final Context context;

    /**
     * Stays null if the package lookup fails, and string concatenation then prints "v.null" in the
     * header.
     */
    private String thisVersion;

    /**
     * Records which list's closing tags are still owed; NONE means no list is open.
     */
    enum Listmode
    {
        NONE,
        ORDERED,
        UNORDERED,
        UNBULLET
    }

    /**
     * Built in the constructor and set back to null by close(), after which showAboutDialog does
     * nothing.
     */
    private AlertDialog dialog = null;
    private Listmode listMode = Listmode.NONE;
    /**
     * Recreated at the start of each getAboutString call; openList and closeList append to
     * whatever buffer is current.
     */
    private StringBuffer sb = null;

    public AboutDialog(Context context){
        this(context,
                PreferenceManager.getDefaultSharedPreferences(
                        context));
    }

    public AboutDialog(Context context, SharedPreferences prefs){
        this.context = context;

        try {
            // The version is looked up before createDialog runs because the generated header
            // embeds it.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            thisVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        createDialog();
    }

    /**
     * Dismisses the stored dialog; the null check makes repeated calls harmless.
     */
    public void close()
    {
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }

    public String getAbout(){
        return getAboutString();
    }

    public AlertDialog getAboutDialog(){
        return getDialog();
    }

    public void showAboutDialog(){
        showDialog();
    }

    /**
     * UNORDERED and UNBULLET both open a ul, so both close with the same tags; with NONE nothing
     * is appended and the mode is simply reset.
     */
    private void closeList()
    {
        if(listMode == Listmode.ORDERED)
            sb.append("</ol></div>\n");
        else if(listMode == Listmode.UNORDERED)
            sb.append("</ul></div>\n");
        else if(listMode == Listmode.UNBULLET)
            sb.append("</ul></div>\n");
        listMode = Listmode.NONE;
    }

    /**
     * Requesting the mode that is already open appends nothing, so consecutive items share one
     * list; "* a", "* b", "# c" give one ul holding a and b, which is closed before an ol holding
     * c is opened.
     */
    private void openList(Listmode mode)
    {
        if (listMode != mode)
        {
            closeList();
            if (mode == Listmode.ORDERED)
                sb.append("<div class='list'><ol>\n");
            else if (mode == Listmode.UNORDERED)
                sb.append("<div class='list'><ul>\n");
            else if (mode == Listmode.UNBULLET)
                sb.append("<div class='list'><ul style=\"list-style-type:none; text-align:center; margin-top:0; margin-bottom:0;\">\n");
            listMode = mode;
        }
    }

    private void createDialog() {
        String header = getAbout();
        RelativeLayout rl = new RelativeLayout(context);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        WebView wView = new WebView(context);
        wView.setBackgroundColor(Color.WHITE);
        // The HTML is loaded from a string with no base URL, so no relative links or resources are
        // resolved against a location.
        wView.loadDataWithBaseURL(null, header, "text/html", "UTF-8", null);
        wView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView webView, java.lang.String url, android.graphics.Bitmap favicon){ }
            // Returning true tells the WebView the app handles the link, and since nothing else
            // happens, tapping a link in this dialog does nothing.
            public boolean shouldOverrideUrlLoading (WebView webView, String targetUrl)
            {
                return true;
            }
            public void onPageFinished(WebView webView, String url) { }
            public void onLoadResource(WebView webView, java.lang.String url){};
        });
        rl.addView(wView);

        // The Holo Light dialog theme is applied through a wrapper, leaving the caller's own
        // context theme unchanged.
        ContextThemeWrapper conWraper = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(conWraper);
        builder.setView(rl)
                .setCancelable(true)
                .setPositiveButton(context.getResources().getString(R.string.aboutdialog_ok),
                        new DialogInterface.OnClickListener() {
                            // The listener is empty; AlertDialog's positive button dismisses the
                            // dialog on its own.
                            public void onClick(DialogInterface dialogInterface, int i) { }
                        });
        dialog = builder.create();
        if ( dialog != null ) {
            // The dialog is shown and immediately hidden, so a later showDialog only needs show()
            // to bring it back.
            dialog.show();
            dialog.hide();
        }
    }

    /**
     * Each call re-reads the resource and builds a new WebView and dialog that are not kept in the
     * dialog field, so close() does not affect them.
     */
    private AlertDialog getDialog() {
        WebView wView = new WebView(context);
        wView.setBackgroundColor(Color.WHITE);
        wView.loadDataWithBaseURL(null, getAbout(), "text/html", "UTF-8", null);
        wView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView webView, java.lang.String url, android.graphics.Bitmap favicon){ }
            public boolean shouldOverrideUrlLoading (WebView webView, String targetUrl)
            {
                // Defers to WebViewClient's default, so unlike the stored dialog this WebView
                // follows tapped links itself.
                return super.shouldOverrideUrlLoading(webView, targetUrl);
            }
            public void onPageFinished(WebView webView, String url) { }
            public void onLoadResource(WebView webView, java.lang.String url){};
        });

        ContextThemeWrapper conWraper = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(conWraper);
        builder.setView(wView)
                .setCancelable(true)
                .setPositiveButton(context.getResources().getString(R.string.aboutdialog_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) { }
                        });
        return builder.create();
    }

    private String getAboutString(){
        sb = new StringBuffer();
        try {
            InputStream txt = context.getResources().openRawResource(R.raw.about);
            BufferedReader inputReader = new BufferedReader(new InputStreamReader(txt));
            String inputString;
            while ((inputString = inputReader.readLine()) != null) {
                String trimmed = inputString.trim();
                // Blank lines give character 0, which falls to the default case: any open list is
                // closed and an empty line is appended.
                char c = (trimmed.length() > 0 ? trimmed.charAt(0) : 0);
                switch (c) {
                    // The header puts the title, a rule, and the pro or regular app name with its
                    // version into the page.
                    case '$':
                        closeList();
                        sb.append(
                                "<div class='title'>" +
                                        context.getResources().getString(R.string.aboutdialog_title) +
                                        "</div><hr><br>\n"
                        );
                        sb.append("<div class='freetext'><b>" +
                                (MainActivity.isProVersion(context) ? context.getResources().getString(R.string.app_name_pro) : context.getResources().getString(R.string.app_name)) +
                                "&nbsp;&nbsp; v." + thisVersion +
                                "</b></div><br>\n");
                        break;
                    case '_': // subtitles
                        closeList();
                        // substring(1).trim() drops the marker and the surrounding spaces, so "_
                        // Credits " becomes "Credits".
                        sb.append("<div class='subtitle'>" + trimmed.substring(1).trim() + "</div>\n");
                        break;
                    case '!':
                        closeList();
                        sb.append("<div class='freetext'>" + trimmed.substring(1).trim() + "</div>\n");
                        break;
                    case '*':
                        openList(Listmode.UNORDERED);
                        sb.append("<li>" + trimmed.substring(1).trim() + "</li>\n");
                        break;
                    case '^':
                        // Unbulleted items are centred with no vertical margins, and no newline is
                        // added after each item.
                        openList(Listmode.UNBULLET);
                        sb.append("<li>" + trimmed.substring(1).trim() + "</li>");
                        break;
                    // Produces the same output as '!'.
                    case '%':
                        closeList();
                        sb.append("<div class='freetext'>" + trimmed.substring(1).trim() + "</div>\n");
                        break;
                    case '#':
                        openList(Listmode.ORDERED);
                        sb.append("<li>" + trimmed.substring(1).trim() + "</li>\n");
                        break;
                    default:
                        // Any other line is passed through trimmed as raw HTML.
                        closeList();
                        sb.append(trimmed + "\n");
                        break;
                }
            }
            // Closes a list that is still open when the file ends on list items.
            closeList();
            inputReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    private void showDialog()
    {
        // Does nothing once close() has cleared the dialog.
        if (dialog != null)
            dialog.show();
    }
}
