package veg.network.mediaplayer.database;

/**
 * Column names of the item info table (LIST_ITEM_INFO) that ItemInfoDatabaseHelper uses.
 */
public final class ItemInfoTable {
	public static final String COLUMN_NAME_UPDATED = "last_modify_date";
	/** A column that may be null, for inserts of an empty row. */
	public static final String COLUMN_NAME_NULLABLE = "url";

	/**
	 * Holds only column names; the private constructor blocks instances.
	 */
	private ItemInfoTable() {
	}
}
