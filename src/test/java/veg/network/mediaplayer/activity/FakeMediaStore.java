/*
 * A ContentProvider backed by one in-memory SQLite table named files. Query, delete and update all
 * pass the caller's selection through where, which narrows it to the row whose id ends the URI or,
 * for video and audio URIs, to rows of that MIME type. Insert adds the values as given and returns
 * the URI with the new row id appended.
 */
package veg.network.mediaplayer.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The media store for tests, which Robolectric lacks: one table of files behind the video, audio
 * and files URIs of "media"; the video and audio URIs see the rows of their MIME type.
 */
public class FakeMediaStore extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // create(null) opens an in-memory database, so its rows last only as long as the provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, mime_type TEXT,"
                + " duration TEXT, resolution TEXT, date_added INTEGER, media_type INTEGER)");
        return true;
    }

    /** The selection and its arguments, with the row the URI names or its MIME type added. */
    private static String[] where(Uri uri, String selection, String[] args) {
        // The args are copied into a list that can grow; null args become an empty list.
        List<String> all = new ArrayList<String>(args == null ? List.<String>of() : Arrays.asList(args));
        // Path segment 1 names the media kind; for a path of external/video/media it is "video".
        String kind = uri.getPathSegments().get(1);
        String last = uri.getLastPathSegment();
        String extra = null;
        // A numeric last segment, such as 7 in external/video/media/7, selects row _id 7, and the
        // kind check is skipped.
        if (last.matches("\\d+")) {
            extra = "_id = ?";
            all.add(last);
        } else if (kind.equals("video") || kind.equals("audio")) {
            extra = "mime_type LIKE ?";
            // For video the argument becomes "video/%", matching any MIME type beginning with
            // video/.
            all.add(kind + "/%");
        }
        if (extra != null)
            selection = selection == null ? extra : "(" + selection + ") AND " + extra;
        // The result holds the selection at index 0, which may be null when nothing applies, and
        // the arguments after it; tail drops index 0.
        all.add(0, selection);
        return all.toArray(new String[0]);
    }

    private static String[] tail(String[] w) {
        return Arrays.copyOfRange(w, 1, w.length);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] w = where(uri, selection, args);
        return db.query("files", projection, w[0], tail(w), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String[] w = where(uri, selection, args);
        return db.delete("files", w[0], tail(w));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String[] w = where(uri, selection, args);
        return db.update("files", values, w[0], tail(w));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
