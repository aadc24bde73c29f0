/*
 * Reads URL templates for camera vendors and models from a table named vendors inside
 * vendors.sqlite. onCreate and onUpgrade are empty, so the helper never builds a schema; queries
 * work only if the file already holds that table, which VendorsHelpers.copyDatabase writes under
 * the same name. Each query method opens a readable database, runs a parameterized query and
 * closes its cursor before returning.
 */
package veg.network.mediaplayer.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import veg.network.mediaplayer.data.VendorURLTemplate;

public class VendorsOpenHelper extends SQLiteOpenHelper
{
    /**
     * SQLiteOpenHelper stores this version in the file; a stored version lower than 3 triggers
     * onUpgrade, which changes nothing here.
     */
    public final static int DATABASE_VERSION = 3;
    public final static String DATABASE_NAME = "vendors.sqlite";

    public VendorsOpenHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Only the first row matching both vendor and model is used; when nothing matches, the
     * returned template is freshly constructed with no setter called.
     */
    public VendorURLTemplate getURLTemplate(String vendor, String model)
    {
        VendorURLTemplate URLTemplate = new VendorURLTemplate();

        SQLiteDatabase db = getReadableDatabase();
        // String.valueOf turns a null argument into the text "null", so the query still runs and
        // looks for that literal.
        Cursor cursor  = db.rawQuery("SELECT * FROM vendors WHERE name = ? AND model = ?;", new String[]{String.valueOf(vendor), String.valueOf(model)});
        if(cursor.moveToFirst()) {
            URLTemplate.setVendor(cursor.getString(cursor.getColumnIndex("name")));
            URLTemplate.setModel(cursor.getString(cursor.getColumnIndex("model")));
            URLTemplate.setPrefix(cursor.getString(cursor.getColumnIndex("prefix")));
            // Columns are read by their exact names, so "Source" and "AudioModel" must match the
            // capitalisation used in the bundled database.
            URLTemplate.setTypeSource(cursor.getString(cursor.getColumnIndex("Source")));
            URLTemplate.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            URLTemplate.setAudioModel(cursor.getString(cursor.getColumnIndex("AudioModel")));
            // port is read as an integer, while every other field is read as a string.
            URLTemplate.setPort(cursor.getInt(cursor.getColumnIndex("port")));
            URLTemplate.setFlags(cursor.getString(cursor.getColumnIndex("flags")));
            URLTemplate.setCookies(cursor.getString(cursor.getColumnIndex("cookies")));
        }
        cursor.close();

        return URLTemplate;
    }

    public List<String> getModelsByVendorList(String vendor)
    {
        List<String> models = new ArrayList<String>();

        SQLiteDatabase db = getReadableDatabase();
        // NOCASE orders names alphabetically without regard to case, so "acti", "Bosch" and
        // "canon" sort in that order rather than uppercase first.
        Cursor c = db.rawQuery("SELECT DISTINCT model FROM vendors WHERE name = ? ORDER BY model COLLATE NOCASE ASC;", new String[]{String.valueOf(vendor)});
        int modelIndex = c.getColumnIndex("model");
        c.moveToFirst();
        do {
            models.add(c.getString(modelIndex));
        }while(c.moveToNext());
        c.close();

        return models;
    }

    public List<String> getVendorsList()
    {
        List<String> vendors = new ArrayList<String>();

        SQLiteDatabase db = getReadableDatabase();
        // The query has no placeholders, so no selection arguments are passed.
        Cursor c = db.rawQuery("SELECT DISTINCT name FROM vendors ORDER BY name COLLATE NOCASE ASC;", null);
        int vendorIndex = c.getColumnIndex("name");
        c.moveToFirst();
        do {
            vendors.add(c.getString(vendorIndex));
        }while(c.moveToNext());
        c.close();

        return vendors;
    }

    /**
     * Creates nothing, so the vendors table must already be present in the copied file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
