/*
 * Stores channel entries in one SQLite table, table_name, inside DataBase.db at schema version 8.
 * Creating the database builds the base columns and then runs the same column additions as the
 * upgrade path (upgrade_6, then upgrade_7), so a new database and one upgraded from version 6 end
 * up with the same columns. Writers match an existing row, by name and url or by id, and update
 * it, or insert a new row when nothing matched. readChannelForPresentation returns a cursor over
 * selected columns, which the caller must close.
 */
package veg.network.mediaplayer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import veg.network.mediaplayer.data.CameraItem;
import veg.network.mediaplayer.data.GridData;
import veg.network.mediaplayer.dialog.ChannelInfo;

public class ChannelListDatabaseHelper extends SQLiteOpenHelper {

	public static final String TAG = "ChannelListDatabaseHelper";
	/**
	 * This is the version handed to SQLiteOpenHelper. A stored version lower than this calls
	 * onUpgrade and a higher one calls onDowngrade, in both cases with the stored version as
	 * oldVersion.
	 */
	public static final int LATEST_DATABASE_VERSION = 8;

	public static final String DATABASE_NAME = "DataBase.db";
	public static final int	DATABASE_VERSION6 = 6;
	public static final int	DATABASE_VERSION7 = 7;
	public static final int	DATABASE_VERSION8 = 8;

	public ChannelListDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, LATEST_DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqlite_database) {
		// These are the version 6 base columns. The two calls below add vendor, model,
		// camerachannel, host and port, which reaches the version 8 layout without going through
		// onUpgrade.
		sqlite_database.execSQL("CREATE TABLE table_name ("
				+ "id INTEGER PRIMARY KEY," + "name TEXT NOT NULL,"
				+ "url TEXT,"
				+ "user TEXT,"
				+ "password TEXT,"
				+ "connection_type TEXT,"
				+ "quality TEXT,"
				+ "tag TEXT,"
				+ "channel_id INTEGER,"
				+ "name_native TEXT,"
				+ "flag_fovourite INTEGER,"
				+ "lang TEXT,"
				+ "country TEXT,"
				+ "working INTEGER,"
				+ "url_alternatives TEXT,"
				+ "datareceive_timeout INTEGER,"
				+ "country_code TEXT,"
				+ "language_code TEXT,"
				+ "image_url INTEGER,"
				+ "image_url_str TEXT)");

		upgrade_6(sqlite_database);
		upgrade_7(sqlite_database);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Downgrades reuse the upgrade chain. For example, going from 9 to 8 matches none of its
		// branches (oldVersion is neither below 6 nor equal to 6 or 7, and newVersion is above 6),
		// so the schema stays as it is.
		onUpgrade(db, oldVersion, newVersion);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Versions below 6, and targets up to 6, recreate the table from scratch
		if (oldVersion < DATABASE_VERSION6 || newVersion <= DATABASE_VERSION6) {
			Log.i(TAG, "=Upgrade database " + DATABASE_NAME + " from " + 0 + " to " + DATABASE_VERSION6 + " version");
			// Dropping the table deletes every stored row. The table is rebuilt with the version 6
			// columns, and oldVersion is set to 6 so the following steps add the later columns.
			db.execSQL("DROP TABLE IF EXISTS table_name");
			db.execSQL("CREATE TABLE table_name ("
					+ "id INTEGER PRIMARY KEY," + "name TEXT NOT NULL,"
					+ "url TEXT,"
					+ "user TEXT,"
					+ "password TEXT,"
					+ "connection_type TEXT,"
					+ "quality TEXT,"
					+ "tag TEXT,"
					+ "channel_id INTEGER,"
					+ "name_native TEXT,"
					+ "flag_fovourite INTEGER,"
					+ "lang TEXT,"
					+ "country TEXT,"
					+ "working INTEGER,"
					+ "url_alternatives TEXT,"
					+ "datareceive_timeout INTEGER,"
					+ "country_code TEXT,"
					+ "language_code TEXT,"
					+ "image_url INTEGER,"
					+ "image_url_str TEXT)");
			oldVersion = DATABASE_VERSION6;
		}
		// The steps form a chain in which each one that succeeds advances oldVersion so the next
		// check can match. For example, going from 6 to 8 adds the four version 7 columns, sets
		// oldVersion to 7, and then adds port. If a step throws, the error is only logged and
		// oldVersion is not advanced, so later steps are skipped.
		if (oldVersion == DATABASE_VERSION6 && newVersion > DATABASE_VERSION6) {
			Log.i(TAG, "=Upgrade database " + DATABASE_NAME + " from " + DATABASE_VERSION6 + " to " + DATABASE_VERSION7 + " version");
			try {upgrade_6(db); oldVersion = DATABASE_VERSION7;}
			catch (final Exception e) {Log.e(TAG, "=Failed upgrade database " + DATABASE_NAME + " from " + DATABASE_VERSION6 + " to " + DATABASE_VERSION7 + " version. Exception: " + e.getMessage()); e.printStackTrace();}
		}
		if (oldVersion == DATABASE_VERSION7 && newVersion > DATABASE_VERSION7) {
			Log.i(TAG, "=Upgrade database " + DATABASE_NAME + " from " + DATABASE_VERSION7 + " to " + DATABASE_VERSION8 + " version");
			try {upgrade_7(db);}
			catch (final Exception e) {Log.e(TAG, "=Failed upgrade database " + DATABASE_NAME + " from " + DATABASE_VERSION7 + " to " + DATABASE_VERSION8 + " version. Exception: " + e.getMessage()); e.printStackTrace();}
		}
	}

	private void upgrade_6(SQLiteDatabase db) {
		// SQLite rejects ADD COLUMN for a column that already exists, so each upgrade step may run
		// only once per database.
		db.execSQL("ALTER TABLE table_name ADD COLUMN vendor  TEXT");
		db.execSQL("ALTER TABLE table_name ADD COLUMN model  TEXT");
		db.execSQL("ALTER TABLE table_name ADD COLUMN camerachannel  TEXT");
		db.execSQL("ALTER TABLE table_name ADD COLUMN host  TEXT");
	}

	private void upgrade_7(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE table_name ADD COLUMN port  INTEGER");

	}

	/**
	 * Updates every row that matches this name and url. A new row is inserted only when none
	 * match. The result is the id of the inserted row, or -1 when insert fails. It is also -1 when
	 * rows were updated, so -1 alone does not show which of these happened.
	 */
	public long addChannel(final String all_url, final ChannelInfo channel_info) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", channel_info.getName());
		values.put("url", channel_info.getUrl());
		values.put("user", channel_info.getUsername());
		values.put("password", channel_info.getPassword());
		// all_url is stored in the tag column, which readChannelForPresentation filters on.
		values.put("tag", all_url);
		values.put("channel_id", channel_info.getChannelID());
		values.put("image_url", channel_info.getPreviewID());
		values.put("vendor", channel_info.getVendor());
		values.put("model", channel_info.getModel());
		values.put("host", channel_info.getHost());
		values.put("camerachannel", channel_info.getCameraChannel());
		values.put("port", channel_info.getPort());

		// A non-empty image file also stores the file name; getImageFile must not return null
		// here.
		if (channel_info.getImageFile().isEmpty() == false)
		{
			values.put("image_url", channel_info.getPreviewID());
			values.put("image_url_str", channel_info.getImageFile());
		}

		// Because rows are matched on name and url, channels that share both end up in one row,
		// and changing either value inserts a new row instead of updating the old one.
		String where_clause = "name = ? AND url = ? ";
		String[] selection_args = {channel_info.getName(), channel_info.getUrl()};
		int rownum = db.update("table_name", values, where_clause, selection_args);

		return rownum == 0 ? db.insert("table_name", ChannelListTable.COLUMN_NAME_NULLABLE, values) : -1;
	}

	/**
	 * Inserts without checking for an existing row, so repeated calls create duplicate rows. It
	 * fills the version 6 columns only; vendor, model, camerachannel, host and port stay null.
	 */
	public void addChannel(
			final String _name, final String _url, final String _user, final String _password
			, final String _connection_type, final String _quality
			, final String _tag
			, final int _channel_id, final String _name_native, final int _flag_fovourite
			, final String _lang, final String _country, final int _working
			, final String _url_alternatives
			, final int _datareceive_timeout
			, final String _country_code, final String _language_code
			, final int _image_url, final String _image_url_str) {

		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", _name);
		values.put("url", _url);
		values.put("user", _user);
		values.put("password", _password);
		values.put("connection_type", _connection_type);
		values.put("quality", _quality);
		values.put("tag", _tag);
		values.put("channel_id", _channel_id);
		values.put("name_native", _name_native);
		values.put("flag_fovourite", _flag_fovourite);
		values.put("lang", _lang);
		values.put("country", _country);
		values.put("working", _working);
		values.put("url_alternatives", _url_alternatives);
		values.put("datareceive_timeout", _datareceive_timeout);
		values.put("country_code", _country_code);
		values.put("language_code", _language_code);
		values.put("image_url", _image_url);
		values.put("image_url_str", _image_url_str);

		db.insert("table_name", ChannelListTable.COLUMN_NAME_NULLABLE, values);
	}

	public void deleteChannel(final long id) {

		SQLiteDatabase db = getReadableDatabase();

		// The id is passed as text to a LIKE pattern. The digits and minus sign of a long contain
		// no LIKE wildcards, so the pattern matches only the row with that exact id, and since id
		// is the primary key, at most one row is deleted.
		String selection = "id LIKE ?";
		String[] selectionArgs = {String.valueOf(id)};
		db.delete("table_name", selection, selectionArgs);
	}

	/**
	 * Returns the number of rows. If the database cannot be opened or queried, 0 is returned
	 * instead of the initial -1, so -1 is never returned.
	 */
	public long getCount() {

		long result = -1;
		try {
			SQLiteDatabase db = getReadableDatabase();
			result = DatabaseUtils.queryNumEntries(db, "table_name");
		} catch (SQLiteCantOpenDatabaseException db_open_ex) {
			result = 0;
		} catch (SQLiteException e) {
			result = 0;
		}
		return result;
	}


	public Cursor readChannelForPresentation(String tag) {

		// An empty tag returns every row; any other tag returns only rows whose tag column equals
		// it. Rows are sorted by ChannelListTable.COLUMN_NAME_UPDATED with the largest value
		// first. A null tag throws when isEmpty is called on it.
		SQLiteDatabase db = getReadableDatabase();

		String[] projection = {
				"id",
				"name",
				"url",
				"user",
				"password",
				"channel_id",
				"image_url",
				ChannelListTable.COLUMN_NAME_UPDATED,
				"image_url_str",
				"vendor",
				"model",
				"camerachannel",
				"host",
				"port",
				"working"
		};

		// How you want the results sorted in the resulting Cursor
		String sortOrder =
				ChannelListTable.COLUMN_NAME_UPDATED + " DESC";

		String where_filter = null;
		String[] where_args = null;
		if (tag.isEmpty() == false) {
			where_filter = "tag = ? ";
			where_args = new String[]{tag};
		}

		Cursor cursor = db.query(
				"table_name",   // The table to query
				projection,             // The array of columns to return (pass null to get all)
				where_filter,              // The columns for the WHERE clause
				where_args,          // The values for the WHERE clause
				null,           // don't group the rows
				null,            // don't filter by row groups
				sortOrder               // The sort order
		);

		return cursor;
	}

	/**
	 * Runs inside a transaction. It updates the row whose id equals grid_data.id, or inserts a row
	 * when no such row exists. channel_id is 1 unless the item is a CameraItem. A null or empty
	 * image_file leaves image_url_str unchanged on an update and null on an insert.
	 */
	public void updateChannel(GridData grid_data) {

		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();


		ContentValues values = new ContentValues();
		values.put("name", grid_data.name);
		values.put("url", grid_data.url);
		values.put("user", grid_data.user);
		values.put("password", grid_data.password);
		values.put("channel_id", 1);
		values.put("image_url", grid_data.image);
		values.put("vendor", grid_data.vendor);
		values.put("model", grid_data.model);
		values.put("host", grid_data.host);
		values.put("camerachannel", grid_data.camerachannel);
		values.put("port", grid_data.port);

		if (grid_data.image_file != null && grid_data.image_file.isEmpty() == false)
			values.put("image_url_str", grid_data.image_file);

		// A cloud camera keeps its channel id and stores its state.
		if (grid_data instanceof CameraItem) {
			values.put("channel_id", ((CameraItem) grid_data).channel_id);
			values.put("working", ((CameraItem) grid_data).channel_state);
		}

		// The id is a long concatenated into SQL, so it cannot inject text.
		String where_clause = "id = " + grid_data.id;
		int rownum = db.update("table_name", values, where_clause, null);

		// No row with this id: insert a new one; the database assigns its own id, not the item's.
		if (rownum == 0) db.insert("table_name", null, values);
		// Without setTransactionSuccessful, endTransaction would roll back the update or insert.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Works like updateChannel, except that it ignores CameraItem fields, so channel_id is always
	 * 1 and working is never written. It also writes an empty image_url_str when there is no image
	 * file, which clears any stored file name.
	 */
	public void updateChannel2(GridData grid_data) {

		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();


		ContentValues values = new ContentValues();
		values.put("name", grid_data.name);
		values.put("url", grid_data.url);
		values.put("user", grid_data.user);
		values.put("password", grid_data.password);
		values.put("channel_id", 1);
		values.put("image_url", grid_data.image);
		values.put("vendor", grid_data.vendor);
		values.put("model", grid_data.model);
		values.put("host", grid_data.host);
		values.put("camerachannel", grid_data.camerachannel);
		values.put("port", grid_data.port);

		if (grid_data.image_file != null && grid_data.image_file.isEmpty() == false)
			values.put("image_url_str", grid_data.image_file);
		else values.put("image_url_str", "");

		String where_clause = "id = " + grid_data.id;
		int rownum = db.update("table_name", values, where_clause, null);

		if (rownum == 0) db.insert("table_name", null, values);
		db.setTransactionSuccessful();
		db.endTransaction();
	}
}
