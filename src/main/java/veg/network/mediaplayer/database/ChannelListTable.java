package veg.network.mediaplayer.database;

/**
 * Column names of the channel table ("table_name") that ChannelListDatabaseHelper uses.
 */
public final class ChannelListTable {
	/** Newest rows first: the row id grows with each insert. */
	public static final String COLUMN_NAME_UPDATED = "id";
	/** A column that may be null, for inserts of an empty row. */
	public static final String COLUMN_NAME_NULLABLE = "url";

	/**
	 * Holds only column names; the private constructor keeps it from being instantiated.
	 */
	private ChannelListTable() {
	}
}
