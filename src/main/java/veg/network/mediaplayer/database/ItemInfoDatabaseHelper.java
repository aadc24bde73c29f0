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

/**
 * Rows are found only by hash, so two urls with equal hashCode values share one row. The
 * synchronized methods lock this helper instance; getCount does not take that lock.
 */
public class ItemInfoDatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG = "ItemInfoDatabaseHelper";
	/**
	 * Version 0 appears only as the value the v1 step returns when moving downward.
	 */
	private static final int DATABASE_VERSION0 = 0;
	private static final int DATABASE_VERSION1 = 1;
	private static final int DATABASE_VERSION2 = 2;
	private static final int DATABASE_VERSION3 = 3;
	private static final int DATABASE_VERSION4 = 4;
	/**
	 * Handed to SQLiteOpenHelper by the constructor, which compares it with the version stored in
	 * the file to choose onCreate, onUpgrade or onDowngrade.
	 */
	private static final int LATEST_DATABASE_VERSION = DATABASE_VERSION4;
	private static final String DATABASE_NAME = "ItemInfoDataBase.db";

	/**
	 * Opening is lazy: the file is created or migrated on the first getReadableDatabase or
	 * getWritableDatabase call made by the methods below.
	 */
	public ItemInfoDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, LATEST_DATABASE_VERSION);
	}

	/**
	 * Handles version 1 in the step chain. When the incoming version is exactly 1 and the target
	 * is higher, it adds two columns and returns 2; when the target is lower it only returns 0,
	 * with no schema change.
	 */
	private int dbUpgrate_1(SQLiteDatabase db, int oldVersion, int newVersion) {
		int ver;
		if (oldVersion == DATABASE_VERSION1 && oldVersion < newVersion) {
			// v1 to v2
			db.execSQL("ALTER TABLE LIST_ITEM_INFO ADD COLUMN flags  INTEGER");
			// folder_path holds a folder hash, matched against urlFolder.hashCode() in
			// isNotViewedItemExistForFolderHash and written by setRenameUrl.
			db.execSQL("ALTER TABLE LIST_ITEM_INFO ADD COLUMN folder_path  INTEGER");
			ver = DATABASE_VERSION2;
		} else if (oldVersion == DATABASE_VERSION1 && oldVersion > newVersion) {
			// v1 to v0
			ver = DATABASE_VERSION0;
		} else {
			// Returning the input unchanged lets a later step in the chain act on a version this
			// step does not handle.
			ver = oldVersion;
		}
		return ver;
	}

	/**
	 * Same pattern as dbUpgrate_1 for version 2: adds last_time_playback and resolution and
	 * returns 3 going up, or returns 1 going down.
	 */
	private int dbUpgrate_2(SQLiteDatabase db, int oldVersion, int newVersion) {
		int ver;
		if (oldVersion == DATABASE_VERSION2 && oldVersion < newVersion) {
			// v2 to v3
			db.execSQL("ALTER TABLE LIST_ITEM_INFO ADD COLUMN last_time_playback  LONG");
			db.execSQL("ALTER TABLE LIST_ITEM_INFO ADD COLUMN resolution  LONG");
			ver = DATABASE_VERSION3;
		} else if (oldVersion == DATABASE_VERSION2 && oldVersion > newVersion) {
			// v2 to v1
			ver = DATABASE_VERSION1;
		} else {
			ver = oldVersion;
		}
		return ver;
	}

	/**
	 * Same pattern for version 3: adds the three select_ columns used by getItemSelectedV and
	 * setItemSelectedV and returns 4.
	 */
	private int dbUpgrate_3(SQLiteDatabase db, int oldVersion, int newVersion) {
		int ver;
		if (oldVersion == DATABASE_VERSION3 && oldVersion < newVersion) {
			// v3 to v4
			db.execSQL("ALTER TABLE LIST_ITEM_INFO ADD COLUMN select_r  INTEGER");
			db.execSQL("ALTER TABLE LIST_ITEM_INFO ADD COLUMN select_a  INTEGER");
			db.execSQL("ALTER TABLE LIST_ITEM_INFO ADD COLUMN select_s  INTEGER");
			ver = DATABASE_VERSION4;
		} else if (oldVersion == DATABASE_VERSION3 && oldVersion > newVersion) {
			// v3 to v2
			ver = DATABASE_VERSION2;
		} else {
			ver = oldVersion;
		}
		return ver;
	}

	/**
	 * Returns the number of rows, or 0 when the file cannot be opened or the count fails, so 0
	 * does not tell an empty table from an error.
	 */
	public long getCount() {
		long res = 0;
		SQLiteDatabase db;
		try {
			db = this.getReadableDatabase();
			res = DatabaseUtils.queryNumEntries(db, "LIST_ITEM_INFO");
		} catch (SQLiteCantOpenDatabaseException e) {
		} catch (SQLiteException e) {
		}
		return res;
	}

	/**
	 * Returns the flags column of the url's row; 0 stands alike for a null or empty url, no row,
	 * or an SQL error.
	 */
	public synchronized int getItemFlags(final String url) {
		int res = 0;
		if (url != null && !url.isEmpty()) {
			final int hash = url.hashCode();
			SQLiteDatabase db;
			try {
				db = this.getReadableDatabase();
				// The hash is bound as its decimal text, for example "-1234" for a negative
				// hashCode, and SQLite converts it to match the INTEGER affinity of the column.
				Cursor cursor = db.query("LIST_ITEM_INFO", new String[] { "flags" },
						"hash = ? ", new String[] { hash + "" }, null, null, null);
				if (cursor.moveToFirst()) {
					res = cursor.getInt(cursor.getColumnIndex("flags"));
				}
				cursor.close();
			} catch (SQLiteException e) {
			}
		}
		return res;
	}

	/**
	 * Builds a full ItemInfo for the url's row, or returns null for a null or empty url, no match,
	 * or an SQL error. lastModifyDate 0 matches any date; any other value must equal the stored
	 * last_modify_date, so a different date returns null even though the row exists.
	 */
	public synchronized ItemInfo getItemInfo(final String url, final long lastModifyDate) {
		ItemInfo res = null;
		if (url != null && !url.isEmpty()) {
			final int hash = url.hashCode();
			try {
				final SQLiteDatabase db = this.getReadableDatabase();
				// Every column read below must appear here, since getColumnIndex returns -1 for a
				// column the cursor does not hold.
				final String[] ARR_COLUMNS = { "hash", "name",
						"url", "tag", "category",
						"user", "password", "flag_favarite",
						"lang", "language_code", "country",
						"country_code", "last_viewed_position",
						"last_modify_date",
						"thumb_width", "thumb_height", "thumb_img1",
						"thumb_img2", "thumb_img3", "thumb_img4",
						"thumb_img5", "additional_information",
						"flags", "folder_path", "last_time_playback",
						"resolution",
						"select_r", "select_a", "select_s"};
				
				final String ORDER_BY = ItemInfoTable.COLUMN_NAME_UPDATED + " DESC";
				// Example: lastModifyDate 0 gives the selection "hash = ? " with one argument,
				// while 1700 adds the date condition and a second argument.
				final boolean isLastModifyDateExist = (lastModifyDate != 0);
				final String SELECTION = isLastModifyDateExist ? ("hash = ? " + " AND last_modify_date = ? ") : ("hash = ? ");
				final String SELECTION_ARGS[] = isLastModifyDateExist ? new String[] { hash + "", lastModifyDate + "" } : new String[] { hash + "" };

				// UNIQUE(hash) allows at most one row per hash, and only the first row is read.
				Cursor cursor = db.query("LIST_ITEM_INFO", ARR_COLUMNS, SELECTION, SELECTION_ARGS, null, null, ORDER_BY);

				if (cursor.moveToFirst()) {
					// new ItemInfo() works here because ItemInfo is an inner class bound to this
					// helper; each assignment below overwrites a constructor default.
					res = new ItemInfo();
					// Taken from the computed value rather than the column; the WHERE clause makes
					// the two equal.
					res.hash = hash;
					res.name = cursor.getString(cursor.getColumnIndex("name"));
					res.url = cursor.getString(cursor.getColumnIndex("url"));
					res.tag = cursor.getString(cursor.getColumnIndex("tag"));
					res.category = cursor.getString(cursor.getColumnIndex("category"));
					res.user = cursor.getString(cursor.getColumnIndex("user"));
					res.password = cursor.getString(cursor.getColumnIndex("password"));
					res.isFavarite = cursor.getInt(cursor.getColumnIndex("flag_favarite"));
					res.lang = cursor.getString(cursor.getColumnIndex("lang"));
					res.lang_code = cursor.getString(cursor.getColumnIndex("language_code"));
					res.country = cursor.getString(cursor.getColumnIndex("country"));
					res.country_code = cursor.getString(cursor.getColumnIndex("country_code"));
					res.last_viewed_position = cursor.getLong(cursor.getColumnIndex("last_viewed_position"));
					res.last_modify_date = cursor.getLong(cursor.getColumnIndex("last_modify_date"));
					res.thumb_width = cursor.getInt(cursor.getColumnIndex("thumb_width"));
					res.thumb_height = cursor.getInt(cursor.getColumnIndex("thumb_height"));
					res.thumb_img1 = cursor.getBlob(cursor.getColumnIndex("thumb_img1"));
					res.thumb_img2 = cursor.getBlob(cursor.getColumnIndex("thumb_img2"));
					res.thumb_img3 = cursor.getBlob(cursor.getColumnIndex("thumb_img3"));
					res.thumb_img4 = cursor.getBlob(cursor.getColumnIndex("thumb_img4"));
					res.thumb_img5 = cursor.getBlob(cursor.getColumnIndex("thumb_img5"));
					res.additional_info = cursor.getString(cursor.getColumnIndex("additional_information"));
					res.flags = cursor.getInt(cursor.getColumnIndex("flags"));
					// The folder_path column is carried in ItemInfo as folder_path_hash.
					res.folder_path_hash = cursor.getInt(cursor.getColumnIndex("folder_path"));
					res.last_time_playback = cursor.getLong(cursor.getColumnIndex("last_time_playback"));
					res.resolution = cursor.getLong(cursor.getColumnIndex("resolution"));
					res.selectR = cursor.getInt(cursor.getColumnIndex("select_r"));
					res.selectA = cursor.getInt(cursor.getColumnIndex("select_a"));
					res.selectS = cursor.getInt(cursor.getColumnIndex("select_s"));
				}
				cursor.close();
			} catch (SQLiteException e) {
			}
		}
		return res;
	}

	/**
	 * Returns last_viewed_position for the url, or 0 when there is no row or on error, whereas a
	 * fresh ItemInfo uses -1 for this field.
	 */
	public synchronized long getItemLastPosition(final String url) {
		long res = 0;
		if (url != null && !url.isEmpty()) {
			final int hash = url.hashCode();
			SQLiteDatabase db;
			try {
				db = this.getReadableDatabase();
				Cursor cursor;
				cursor = db.query("LIST_ITEM_INFO", new String[] { "last_viewed_position" },
						"hash = ? ", new String[] { hash + "" }, null, null, null);
				if (cursor.moveToFirst()) {
					res = cursor.getLong(cursor.getColumnIndex("last_viewed_position"));
				}
				cursor.close();
			} catch (SQLiteException e) {
			}
		}
		return res;
	}
	
	/**
	 * Same lookup as getItemLastPosition for last_time_playback, giving 0 when missing.
	 */
	public synchronized long getItemLastTimePlayback(final String url) {
		long res = 0;
		if (url != null && !url.isEmpty()) {
			final int hash = url.hashCode();
			SQLiteDatabase db;
			try {
				db = this.getReadableDatabase();
				Cursor cursor;
				cursor = db.query("LIST_ITEM_INFO", new String[] { "last_time_playback" },
						"hash = ? ", new String[] { hash + "" }, null, null, null);
				if (cursor.moveToFirst()) {
					res = cursor.getLong(cursor.getColumnIndex("last_time_playback"));
				}
				cursor.close();
			} catch (SQLiteException e) {
			}
		}
		return res;
	}

	/**
	 * Same lookup for resolution, giving 0 when missing.
	 */
	public synchronized long getItemResolution(final String url) {
		long res = 0;
		if (url != null && !url.isEmpty()) {
			final int hash = url.hashCode();
			SQLiteDatabase db;
			try {
				db = this.getReadableDatabase();
				Cursor cursor;
				cursor = db.query("LIST_ITEM_INFO", new String[] { "resolution" },
						"hash = ? ", new String[] { hash + "" }, null, null, null);
				if (cursor.moveToFirst()) {
					res = cursor.getLong(cursor.getColumnIndex("resolution"));
				}
				cursor.close();
			} catch (SQLiteException e) {
			}
		}
		return res;
	}

	/**
	 * V chooses the column: 0 reads select_r, 1 select_a, 2 select_s. A V outside 0..2, a null or
	 * empty url, a missing row or an SQL error gives -1, the same value ItemInfo uses as its unset
	 * default.
	 */
	public synchronized int getItemSelectedV(final String url, int V) {
		int res = -1;
		final String colSelected;
		// Checked before the url, so an out-of-range V returns -1 without opening the database.
		if (V < 0 || V > 2) {
			return res;
		}
		switch (V) {
		case 0:
			colSelected = "select_r";
			break;
		case 1:
			colSelected = "select_a";
			break;
		case 2:
			colSelected = "select_s";
			break;
		default:
			colSelected = "select_r";
			break;
		}
		if (url != null && !url.isEmpty()) {
			final int hash = url.hashCode();
			try {
				SQLiteDatabase db = this.getReadableDatabase();
				Cursor cursor;
				cursor = db.query("LIST_ITEM_INFO", new String[] { colSelected }, "hash = ? ",
						new String[] { hash + "" }, null, null, null);
				if (cursor.moveToFirst()) {
					res = cursor.getInt(cursor.getColumnIndex(colSelected));
				}
				cursor.close();
			} catch (SQLiteException e) {
				res = -1;
			}
		}
		return res;
	}

	/**
	 * Tells whether some row in the folder lacks the viewed bit. The folder is matched by
	 * urlFolder.hashCode() against folder_path, so the caller must pass the same folder string
	 * whose hash was stored. The result stays true for a null or empty argument, a folder with no
	 * rows, or an error.
	 */
	public synchronized boolean isNotViewedItemExistForFolderHash(String urlFolder) {
		boolean res = true;
		if (urlFolder != null && !urlFolder.isEmpty()) {
			final int hash = urlFolder.hashCode();
			SQLiteDatabase db;
			try {
				db = this.getReadableDatabase();
				Cursor cursor = db.query("LIST_ITEM_INFO", new String[] { "flags" }, "folder_path"
						+ " = ? ", new String[] { hash + "" }, null, null, null);
				if (cursor.moveToFirst()) {
					int flags = 0;
					// bit 0 of flags marks a viewed item; stop at the first item without it
					do {
						flags = cursor.getInt(cursor.getColumnIndex("flags"));
					} while ((flags & 1) == 1 && cursor.moveToNext());
					// After the loop, flags holds either the first unviewed row or, if all are
					// viewed, the last row. Example: flags 1, 3, 0 stops at 0 and gives true;
					// flags 1, 3 runs out on 3 and gives false.
					res = ((flags & 1) == 1) ? false : true;
				}
				cursor.close();
			} catch (SQLiteException e) {
			}
		}
		return res;
	}

	/**
	 * Builds the whole version-4 schema at once, so a new file never runs the step methods. ON
	 * CONFLICT REPLACE means an insert or update that produces a duplicate hash deletes the other
	 * row first.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		final String SQL_CREATE_ENTRIES =
				"CREATE TABLE LIST_ITEM_INFO (id INTEGER PRIMARY KEY,hash INTEGER,name TEXT NOT NULL,url TEXT,tag TEXT,category TEXT,user TEXT,password TEXT,flag_favarite INTEGER,lang TEXT,language_code TEXT,country TEXT,country_code TEXT,last_viewed_position LONG,last_modify_date LONG,thumb_width INTEGER,thumb_height INTEGER,thumb_img1 BLOB,thumb_img2 BLOB,thumb_img3 BLOB,thumb_img4 BLOB,thumb_img5 BLOB,additional_information TEXT,flags INTEGER,folder_path INTEGER,last_time_playback LONG,resolution LONG,select_r INTEGER,select_a INTEGER,select_s INTEGER, UNIQUE(hash) ON CONFLICT REPLACE)";
		db.execSQL(SQL_CREATE_ENTRIES);
	}

	/**
	 * Moving to a lower version drops the table and recreates it, losing all stored items.
	 * Otherwise the steps run in descending order and only lower the version number; for example
	 * oldVersion 0 passes all three unchanged, since no step handles version 0.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion > 0 && oldVersion > newVersion) {
			db.execSQL("DROP TABLE IF EXISTS LIST_ITEM_INFO");
			onCreate(db);
		} else {
			int newV = oldVersion;
			newV = dbUpgrate_3(db, newV, newVersion);
			newV = dbUpgrate_2(db, newV, newVersion);
			newV = dbUpgrate_1(db, newV, newVersion);
		}
	}

	/**
	 * Runs each time a connection is opened, after any create or migration on that open.
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		// relax durability and locking settings for this connection
		final String PRAGMA_synchronous_off = "PRAGMA synchronous = OFF;";
		final String PRAGMA_journal_mode_off = "PRAGMA journal_mode = OFF;";
		final String PRAGMA_temp_store = "PRAGMA temp_store = MEMORY;";
		final String PRAGMA_count_changes_off = "PRAGMA count_changes = OFF;";
		final String PRAGMA_page_size = "PRAGMA PAGE_SIZE = 4096;";
		final String PRAGMA_default_cache_size = "PRAGMA default_cache_size=700000;";
		final String PRAGMA_cache_size = "PRAGMA cache_size=700000;";
		final String PRAGMA_read_uncommitted = "PRAGMA read_uncommitted = true;";
		db.rawQuery(PRAGMA_synchronous_off, null).close();
		db.rawQuery(PRAGMA_journal_mode_off, null).close();
		db.rawQuery(PRAGMA_temp_store, null).close();
		db.rawQuery(PRAGMA_count_changes_off, null).close();
		db.rawQuery(PRAGMA_page_size, null).close();
		db.rawQuery(PRAGMA_default_cache_size, null).close();
		db.rawQuery(PRAGMA_cache_size, null).close();
		db.rawQuery(PRAGMA_read_uncommitted, null).close();
		db.execSQL("PRAGMA synchronous = OFF;");
		db.execSQL("PRAGMA read_uncommitted = true;");
		db.setLockingEnabled(false);
	}

	/**
	 * Runs the steps in ascending order, each passing its returned version to the next. Example: a
	 * version-1 file becomes 2, then 3, then 4 in one call, while a version-3 file is passed over
	 * by the first two steps and only gains the select_ columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (LATEST_DATABASE_VERSION != oldVersion) {
			Log.i(TAG, "onUpgrade: old-" + oldVersion + ", new-" + newVersion);
			int newV = oldVersion;
			newV = dbUpgrate_1(db, newV, newVersion);
			newV = dbUpgrate_2(db, newV, newVersion);
			newV = dbUpgrate_3(db, newV, newVersion);
		}
	}

	/**
	 * Deletes the url's row. True means the call did not throw, including when no row matched;
	 * false for a null or empty url or an SQL error.
	 */
	public synchronized boolean setDeleteUrl(final String url) {
		boolean res = true;
		if (url != null && !url.isEmpty()) {
			final int hash = url.hashCode();
			SQLiteDatabase db;
			try {
				db = this.getWritableDatabase();
				db.delete("LIST_ITEM_INFO", "hash = ? ", new String[] { hash + "" });
			} catch (SQLiteException e) {
				res = false;
			}
		} else {
			res = false;
		}
		return res;
	}

	/**
	 * Overwrites flags on an existing row only; with no row the update changes nothing and still
	 * returns true. The other single-column setters below follow the same rules.
	 */
	public synchronized boolean setItemFlags(final String url, final int flags) {
		boolean res = true;
		if (url != null && !url.isEmpty()) {
			final int hash = url.hashCode();
			SQLiteDatabase db;
			try {
				db = this.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("flags", flags);
				db.update("LIST_ITEM_INFO", values, "hash = ? ", new String[] { hash + "" });
			} catch (SQLiteException e) {
				res = false;
			}
		} else {
			res = false;
		}
		return res;
	}

	/**
	 * Stores the playback position on an existing row, with the same return rules as setItemFlags.
	 */
	public synchronized boolean setItemLastPosition(final String url, final long position) {
		boolean res = true;
		if (url != null && !url.isEmpty()) {
			final int hash = url.hashCode();
			SQLiteDatabase db;
			try {
				db = this.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("last_viewed_position", position);
				db.update("LIST_ITEM_INFO", values, "hash = ? ", new String[] { hash + "" });
			} catch (SQLiteException e) {
				res = false;
			}
		} else {
			res = false;
		}
		return res;
	}
	
	/**
	 * Stores last_time_playback on an existing row, with the same return rules as setItemFlags.
	 */
	public synchronized boolean setItemLastTimePlayback(final String url, final long time) {
		boolean res = true;
		if (url != null && !url.isEmpty()) {
			final int hash = url.hashCode();
			SQLiteDatabase db;
			try {
				db = this.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("last_time_playback", time);
				db.update("LIST_ITEM_INFO", values, "hash = ? ", new String[] { hash + "" });
			} catch (SQLiteException e) {
				res = false;
			}
		} else {
			res = false;
		}
		return res;
	}

	/**
	 * Stores resolution on an existing row, with the same return rules as setItemFlags.
	 */
	public synchronized boolean setItemResolution(final String url, final long resolution) {
		boolean res = true;
		if (url != null && !url.isEmpty()) {
			final int hash = url.hashCode();
			SQLiteDatabase db;
			try {
				db = this.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("resolution", resolution);
				db.update("LIST_ITEM_INFO", values, "hash = ? ", new String[] { hash + "" });
			} catch (SQLiteException e) {
				res = false;
			}
		} else {
			res = false;
		}
		return res;
	}

	/**
	 * Writes selectedV into the column chosen by V, mapped as in getItemSelectedV. Returns false
	 * for a null or empty url or a V outside 0..2; both are checked before the database is opened.
	 */
	public synchronized boolean setItemSelectedV(final String url, final int V, final int selectedV) {
		boolean res = true;
		final String colSelected;
		if (url == null || url.isEmpty()) {
			return false;
		}
		if (V < 0 || V > 2) {
			return false;
		}
		switch (V) {
		case 0:
			colSelected = "select_r";
			break;
		case 1:
			colSelected = "select_a";
			break;
		case 2:
			colSelected = "select_s";
			break;
		default:
			colSelected = "select_r";
			break;
		}
		final int hash = url.hashCode();
		SQLiteDatabase db;
		try {
			db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(colSelected, selectedV);
			db.update("LIST_ITEM_INFO", values, "hash = ? ", new String[] { hash + "" });
		} catch (SQLiteException e) {
			res = false;
		}
		return res;
	}

	/**
	 * Moves the row keyed by oldUrl to newUrl by rewriting hash and url, and also folder_path when
	 * newUrl has a folder. If a row for newUrl already exists, the REPLACE conflict rule removes
	 * it during the update. Returns true also when no row matched oldUrl.
	 */
	public synchronized boolean setRenameUrl(final String oldUrl, final String newUrl) {
		boolean res = true;
		if (oldUrl == null || oldUrl.isEmpty() || newUrl == null || newUrl.isEmpty()) {
			return false;
		}
		final int oldHash = oldUrl.hashCode();
		final int newHash = newUrl.hashCode();
		// A url with no '/' gives an empty folder. Example: "a/b.mp4" gives the folder "a".
		final String newUrlFolder = newUrl.substring(0, Math.max(0, newUrl.lastIndexOf("/")));
		final int newUrlFolderHash;
		if (newUrlFolder != null && !newUrlFolder.isEmpty()) {
			newUrlFolderHash = newUrlFolder.hashCode();
		} else {
			// 0 marks no folder, and folder_path is then left as stored; a folder whose hashCode
			// is itself 0 is treated the same way. Example: "/x.mp4" has its last '/' at index 0,
			// giving an empty folder.
			newUrlFolderHash = 0;
		}
		SQLiteDatabase db;
		try {
			db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("hash", newHash);
			values.put("url", newUrl);
			if (newUrlFolderHash != 0) {
				values.put("folder_path", newUrlFolderHash);
			}
			db.update("LIST_ITEM_INFO", values, "hash = ? ", new String[] { oldHash + "" });
		} catch (SQLiteException e) {
			res = false;
		}
		return res;
	}

	/**
	 * Writes every column for url, updating its row or adding one. url must not be null:
	 * url.hashCode() throws NullPointerException, which the SQLiteException catch does not handle,
	 * and the ItemInfo overload checks for this first. Null byte arrays are stored as NULL
	 * thumbnails.
	 */
	public synchronized boolean updateOrAddInfo(final String name, final String url, final String tag, final String category, final String user,
			final String password, final int flag_favarite, final String lang, final String language_code, final String country, final String country_code,
			final long last_viewed_position, final long last_modify_date, final int thumb_width, final int thumb_height, final byte[] thumb_image1,
			final byte[] thumb_image2, final byte[] thumb_image3, final byte[] thumb_image4, final byte[] thumb_image5, final String additional_information,
			final int flags, final int folder_path_hash, final long last_time_playback, final long resolution,
			final int selectR, final int selectA, final int selectS) {
		boolean res = false;
		try {
			final int hash = url.hashCode();
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("hash", hash);
			values.put("name", name);
			values.put("url", url);
			values.put("tag", tag);
			values.put("category", category);
			values.put("user", user);
			values.put("password", password);
			values.put("flag_favarite", flag_favarite);
			values.put("lang", lang);
			values.put("language_code", language_code);
			values.put("country", country);
			values.put("country_code", country_code);
			values.put("last_viewed_position", last_viewed_position);
			values.put("last_modify_date", last_modify_date);
			values.put("thumb_width", thumb_width);
			values.put("thumb_height", thumb_height);
			values.put("thumb_img1", thumb_image1);
			values.put("thumb_img2", thumb_image2);
			values.put("thumb_img3", thumb_image3);
			values.put("thumb_img4", thumb_image4);
			values.put("thumb_img5", thumb_image5);
			values.put("additional_information", additional_information);
			values.put("flags", flags);
			values.put("folder_path", folder_path_hash);
			values.put("last_time_playback", last_time_playback);
			values.put("resolution", resolution);
			values.put("select_r", selectR);
			values.put("select_a", selectA);
			values.put("select_s", selectS);
			// update an existing item, insert a new one if none matched
			int rowsUpdated = db.update("LIST_ITEM_INFO", values, "hash = ? ", new String[] { hash + "" });
			// With UNIQUE(hash) the update matches at most one row, so 0 means the url has no row
			// yet.
			if (rowsUpdated == 0) {
				db.insert("LIST_ITEM_INFO", ItemInfoTable.COLUMN_NAME_NULLABLE, values);
			}
			res = true;
		} catch (SQLiteException e) {
			res = false;
		}
		return res;
	}

	/**
	 * Returns false without writing when info is null or its url is null or empty. Otherwise it
	 * passes each field to the full overload, with isFavarite going to flag_favarite and
	 * folder_path_hash to folder_path.
	 */
	public synchronized boolean updateOrAddInfo(final ItemInfo info) {
		boolean res = false;
		if (info != null && info.url != null && !info.url.isEmpty()) {
			res = updateOrAddInfo(info.name, info.url, info.tag, info.category, info.user, info.password, info.isFavarite, info.lang, info.lang_code,
					info.country, info.country_code, info.last_viewed_position, info.last_modify_date, info.thumb_width, info.thumb_height,
					info.thumb_img1, info.thumb_img2, info.thumb_img3, info.thumb_img4, info.thumb_img5, info.additional_info, 
					info.flags, info.folder_path_hash, info.last_time_playback, info.resolution, info.selectR, info.selectA, info.selectS);
		}
		return res;
	}

	/**
	 * Mutable holder for one LIST_ITEM_INFO row. As an inner class, code outside the helper
	 * creates it through a helper instance, as in helper.new ItemInfo().
	 */
	public class ItemInfo {

		public int hash;
		public String name;
		public String url;
		public String tag;
		public String category;
		public String user;
		public String password;
		public int isFavarite;
		public String lang;
		public String lang_code;
		public String country;
		public String country_code;
		public long last_viewed_position;
		public long last_modify_date;
		public int thumb_width;
		public int thumb_height;
		public byte[] thumb_img1;
		public byte[] thumb_img2;
		public byte[] thumb_img3;
		public byte[] thumb_img4;
		public byte[] thumb_img5;
		public String additional_info;
		public int flags;
		public int folder_path_hash;
		public long last_time_playback;
		public long resolution;
		public int selectR;
		public int selectA;
		public int selectS;

		/**
		 * Defaults mark unset values: -1 for hash, last_viewed_position, folder_path_hash and the
		 * three select fields, empty strings for text, null thumbnails and 0 elsewhere. Once url
		 * is set, passing a fresh ItemInfo to updateOrAddInfo stores these defaults as they are.
		 */
		public ItemInfo() {
			this.hash = -1;
			this.name = "";
			this.url = "";
			this.tag = "";
			this.category = "";
			this.user = "";
			this.password = "";
			this.isFavarite = 0;
			this.lang = "";
			this.lang_code = "";
			this.country = "";
			this.country_code = "";
			this.last_viewed_position = -1;
			this.last_modify_date = 0;
			this.thumb_width = 0;
			this.thumb_height = 0;
			this.thumb_img1 = null;
			this.thumb_img2 = null;
			this.thumb_img3 = null;
			this.thumb_img4 = null;
			this.thumb_img5 = null;
			this.additional_info = "";
			this.flags = 0;
			this.folder_path_hash = -1;
			this.last_time_playback = 0;
			this.resolution = 0;
			this.selectR = -1;
			this.selectA = -1;
			this.selectS = -1;
		}

		@Override
		public String toString() {
			// Byte arrays print as Java's default array text (type and identity hash), not their
			// contents, and the password is included in the output.
			StringBuffer sb = new StringBuffer();
			sb.append("hash: ").append(this.hash).append(" name: ").append(this.name).append(" url: ").append(this.url).append(" tag: ").append(tag)
					.append(" category: ").append(this.category).append(" user: ").append(this.user).append(" password: ").append(this.password)
					.append(" isFavarite: ").append(this.isFavarite).append(" lang: ").append(this.lang).append(" lang_code: ").append(this.lang_code)
					.append(" country: ").append(this.country).append(" country_code: ").append(this.country_code).append(" last_viewed_position: ")
					.append(this.last_viewed_position).append(" last_modify_date: ").append(this.last_modify_date).append(" thumb_width: ")
					.append(this.thumb_width).append(" thumb_height: ").append(this.thumb_height).append(" thumb_img1: ").append(this.thumb_img1)
					.append(" thumb_img2: ").append(this.thumb_img2).append(" thumb_img3: ").append(this.thumb_img3).append(" thumb_img4: ")
					.append(this.thumb_img4).append(" thumb_img5: ").append(this.thumb_img5).append(" flags: ").append(this.flags)
					.append(" folder_path_hash: ").append(this.folder_path_hash).append(" additional_info: ").append(this.additional_info)
					.append(" last_time_playback: ").append(this.last_time_playback).append(" resolution: ").append(this.resolution)
					.append(" selectR: ").append(this.selectR).append(" selectA: ").append(this.selectA).append(" selectS: ").append(this.selectS);
			return sb.toString();
		}
	}
}
