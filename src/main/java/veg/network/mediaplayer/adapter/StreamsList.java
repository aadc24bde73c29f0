/*
 * Grid adapter for saved network streams. Refresh reads the channels tagged ITEM_TAG from the
 * channel database, keeps those whose lowercased name contains the search query, fills each item
 * from the item-info database, sorts the list and starts thumbnail extraction. Add, update and
 * delete write to the channel database first, then change itemList and notify the grid. Thumbnails
 * come from an ExtractLinkThumbs instance limited to 20 threads, and the Start and Close paths
 * stop the current instance before dropping it. Draw only sets a blank audio or stream
 * placeholder.
 */
package veg.network.mediaplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

import veg.network.mediaplayer.data.GridData;
import veg.network.mediaplayer.data.StreamItem;
import veg.network.mediaplayer.database.ChannelListDatabaseHelper;
import veg.network.mediaplayer.database.ItemInfoDatabaseHelper;
import veg.network.mediaplayer.dialog.ChannelInfo;
import veg.network.mediaplayer.library.R;
import veg.network.mediaplayer.util.ShadowImage;
import veg.network.mediaplayer.util.SharedSettings;

public class StreamsList extends GridAdapter {
    static final String TAG = "StreamsList";
    static final String ITEM_TAG = "my";
    /**
     * Passed to each Thumbnailer the extractor creates.
     */
    Context				context 			= null;
    private ChannelListDatabaseHelper dbChannelList = null;
    /**
     * Read and written by the extractor as well as by Refresh and DeleteItem.
     */
    ItemInfoDatabaseHelper	dbItemInfo			= null;
    private ShadowImage drawableAudioBlank 		= null;
    private ShadowImage	drawableBlank 			= null;
    /**
     * Shadow values are in dp until the constructor converts them to pixels.
     */
    private float 		shadowRadius 			= 1.0f;
    private PointF 		shadowDirection 		= new PointF(1,1);
    private float 		thumbWidth 				= 96;		// Width in dp, converted to px in the constructor
    private float 		thumbHeight 			= 72;		// Height in dp, converted to px in the constructor
    /**
     * The single running extractor, or null when thumbnails are off or stopped.
     */
    private ExtractLinkThumbs linkExtractor		= null;
    boolean				is_image_persistent		= true;	// true - items with their own image file and a known FPS are not re-thumbnailed unless forced

    /**
     * Sizes are converted from dp to px before the two placeholders are built, so ShadowImage gets
     * pixel values: a 96x72 dp tile with a 1 dp shadow offset and radius.
     */
    public StreamsList(Context context, ChannelListDatabaseHelper dbChnnelList, ItemInfoDatabaseHelper dbItemInfo, GridAdapterCallback callback, ViewGroup viewList)
    {
        super(context, callback, viewList);
        this.context = context;
        this.dbChannelList = dbChnnelList;
        this.dbItemInfo = dbItemInfo;

        thumbWidth 		= pxFromDp(thumbWidth);
        thumbHeight 	= pxFromDp(thumbHeight);

        shadowDirection = new PointF(pxFromDp(shadowDirection.x), pxFromDp(shadowDirection.y));
        shadowRadius 	= pxFromDp(shadowRadius);

        drawableAudioBlank = new ShadowImage(mContext.getResources(), BitmapFactory.decodeResource(context.getResources(), R.drawable.blank_audio), thumbWidth, thumbHeight, shadowDirection, shadowRadius);
        drawableBlank = new ShadowImage(mContext.getResources(), BitmapFactory.decodeResource(context.getResources(), R.drawable.blank_stream), thumbWidth, thumbHeight, shadowDirection, shadowRadius);
    }

    @Override
    public boolean Load() {
        // empty, playlist loads in Refresh() method
        return false;
    }

    @Override
    public boolean Refresh() {
        // Close sets the running extractor's finish flag before the list is cleared and rebuilt
        // under the list lock.
        synchronized (itemList)	{
            Close();	// stop thumbnail updating

            String query = getQuery();

            clearList();

            Cursor cursor = dbChannelList.readChannelForPresentation(ITEM_TAG);

            while (cursor.moveToNext()) {

                StreamItem file = new StreamItem(cursor.getString(cursor.getColumnIndexOrThrow("name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("url")),
                        cursor.getString(cursor.getColumnIndexOrThrow("user")),
                        cursor.getString(cursor.getColumnIndexOrThrow("password")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("image_url")),
                        cursor.getString(cursor.getColumnIndexOrThrow("image_url_str"))
                );

                file.user = cursor.getString(cursor.getColumnIndexOrThrow("user"));
                file.password = cursor.getString(cursor.getColumnIndexOrThrow("password"));
                file.vendor = cursor.getString(cursor.getColumnIndexOrThrow("vendor"));
                file.model = cursor.getString(cursor.getColumnIndexOrThrow("model"));
                file.camerachannel = cursor.getString(cursor.getColumnIndexOrThrow("camerachannel"));
                file.host = cursor.getString(cursor.getColumnIndexOrThrow("host"));


                // A null query keeps every row; otherwise a row whose name is null is dropped, and
                // the rest are kept only if their lowercased name contains the query.
                if (query != null) {
                    String filename = file.name == null? null: file.name.toLowerCase();
                    if (filename == null || !filename.contains(query))
                        continue;
                }

                file.lastTimePlayback = dbItemInfo.getItemLastTimePlayback(file.url);	// get the last playback position for the movie from the database
                file.fileResolution = dbItemInfo.getItemResolution(file.url);			// get resolution from the database

                // Indexes 0, 1 and 2 are read into selectR, selectA and selectS.
                file.selectR = dbItemInfo.getItemSelectedV(file.url, 0);
                file.selectA = dbItemInfo.getItemSelectedV(file.url, 1);
                file.selectS = dbItemInfo.getItemSelectedV(file.url, 2);

                ItemInfoDatabaseHelper.ItemInfo item = dbItemInfo.getItemInfo(file.url, file.lastModified);
                if (item != null) {
                    if (item.additional_info != null)
                        file.parseAdditionalInfo(item.additional_info);
                }

                itemList.add(file);
            }
        }

        // Sorting and restarting thumbnail work happen after the lock has been released.
        Sort();

        StartThumbnailUpdate();
        return true;
    }

    @Override
    public boolean DeleteItem(long itemId)	{

        // The database row is deleted even when no list row has this id.
        dbChannelList.deleteChannel(itemId);

        for(GridData row: itemList) {

            if (row == null)
                continue;

            // Rows are matched by id, the channel database id, not by their position in the
            // list.
            if (row.id == itemId)		{

                // The row's own image file is removed from storage if it exists.
                if (row.image_file != null && row.image_file.length() > 0) {
                    File file = new File(row.image_file);
                    if (file.exists())
                        file.delete();
                }

                dbItemInfo.setDeleteUrl(row.url);		// mark the record as already deleted (don't suggest / add to the list of already visited again)
                // The break right after remove keeps the for-each iterator from being advanced
                // over the changed list.
                itemList.remove(row);
                break;
            }
        }

        notifyDataSetChanged();

        return true;
    }

    @Override
    public boolean DeleteItem(GridData row) {
        // empty
        return false;
    }

    @Override
    public boolean AddItem(ChannelInfo channel) {
        // insert item into DB
        long id = dbChannelList.addChannel(ITEM_TAG, channel);

        // update item list
        if (id != -1) {
            // The list changes only when addChannel returns an id other than -1; the method
            // returns true either way.
            itemList.add(new StreamItem(id, channel));
            notifyDataSetChanged();
        }

        return true;
    }

    @Override
    public boolean UpdateItem(long id_item, ChannelInfo channel) {

        // Looked up by channel id; returns false if the item is not in the list.
        GridData item = getItem(id_item);
        if (item == null)
            return false;

        item.name = channel.getName();
        item.url = channel.getUrl();
        item.user = channel.getUsername();
        item.password = channel.getPassword();
        item.image = channel.getPreviewID();
        item.host = channel.getHost();
        item.port = channel.getPort();
        item.model = channel.getModel();
        item.vendor = channel.getVendor();
        item.camerachannel = channel.getCameraChannel();

        // An empty image file from the dialog keeps the item's current image_file.
        if (null != channel.getImageFile() && !channel.getImageFile().isEmpty()) {
            item.image_file = channel.getImageFile();
        }

        dbChannelList.updateChannel(item);

        notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean Draw(Context context, View view, GridData.ContentType contentType, float thumbWidth, float thumbHeight,
                           float tile_width, PointF shadow_direction) {
        // The size and shadow arguments are not used; only the content type picks the placeholder.
        ImageView imageView = view.findViewById(R.id.document_item);

        imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        if (contentType == GridData.ContentType.Audio)
            imageView.setImageDrawable(drawableAudioBlank);
        else
            imageView.setImageDrawable(drawableBlank);

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        return true;
    }

    @Override
    public GridData getFirstItem() {
        // Skips directory rows; returns null for an empty list or one holding only directories.
        for (int i = 0; i < getCount(); i++) {
            GridData item = (GridData)getItem(i);
            if (item.isDirectory)
                continue;
            return item;
        }
        return null;
    }

    @Override
    public GridData getPreviousSelectedItem(long id_item) {
        // Returns the row just before the match. For example, with ids [1,2,3]: id 2 gives row 1,
        // id 1 gives null, and an id not in the list gives row 3, because the loop ends with the
        // last row stored.
        boolean has_previous = false;
        GridData previous_file = null;
        for(GridData row: itemList) {
            if (row.id == id_item)	{
                break;
            }
            has_previous = true;
            previous_file = row;
        }

        if (!has_previous || previous_file == null)
            return null;

        return previous_file;
    }

    @Override
    public GridData getNextSelectedItem(long id_item) {
        // Returns the row just after the match. For example, with ids [1,2,3]: id 2 gives row 3,
        // while id 3 or an unknown id gives null.
        boolean found_current = false;
        GridData next_file = null;
        for(GridData row: itemList) {
            if (found_current) {
                next_file = row;
                break;
            }

            if (row.id == id_item)	{
                found_current = true;
                continue;
            }
        }

        if (!found_current || next_file == null)
            return null;

        return next_file;
    }

    @Override
    public GridData getItem(long id_item)		{
        for(GridData row: itemList) {
            if (row.id == id_item)
                return row;
        }
        return null;
    }
    @Override
    public boolean isItemExistByUrl(String url)	{
        // Exact string match against each row's URL.
        for(GridData row: itemList) {
            if (row.url.equals(url))
                return true;
        }
        return false;
    }

    @Override
    public boolean SelectItem(long id_item)	{
        return false;
    }

    @Override
    public boolean SelectItem(GridData item)	{
        set_sel(item);
        notifyDataSetInvalidated();
        return true;
    }

    @Override
    public GridData getSelectedItem()	{
        return get_sel();
    }

    @Override
    public boolean GoBackFromSelectedItem() {
        return false;
    }
    @Override
    public boolean IsCanBackFromSelectedItem() {
        return false;
    }

    @Override
    public boolean StartThumbnailUpdate()	{
        // Any current extractor is stopped first. The thread count is clamped to 20, so a setting
        // of 32 runs 20 threads. With thumbnails off or a count of zero or less, no new extractor
        // is started.
        int 	maxNumThreads = 20;

        StopThumbnailUpdate();

        showThumbnails = SharedSettings.getInstance().showThumbnails;
        if (!showThumbnails)
            return true;

        int num_threads = SharedSettings.getInstance().thumbnailThreadCount;
        if (num_threads <= 0)
            return true;

        num_threads = num_threads <= maxNumThreads ? num_threads : maxNumThreads;

        linkExtractor = new ExtractLinkThumbs(this);
        linkExtractor.start(num_threads);
        return true;
    }
    @Override
    public boolean StopThumbnailUpdate()	{
        if (linkExtractor != null) {
            linkExtractor.stop();
            linkExtractor = null;
        }
        return true;
    }
    @Override
    public boolean Close() {
        if (linkExtractor != null) {
            linkExtractor.stop();
            linkExtractor = null;
        }
        return false;
    }

    @Override
    public int RenameItem(GridData row, String new_name) {
        return 0;
    }

    @Override
    public boolean RefreshThumbnailUpdate()	{
        // Unlike StartThumbnailUpdate, this keeps the current extractor while any of its tasks is
        // running and creates a new one only when none is; the thread clamp is the same.
        int maxNumThreads = 20;

        showThumbnails = SharedSettings.getInstance().showThumbnails;
        if (!showThumbnails)
            return true;

        if (linkExtractor != null && linkExtractor.nWorkedThreadCount > 0)
            return true;

        int num_threads = SharedSettings.getInstance().thumbnailThreadCount;
        if (num_threads <= 0)
            return true;

        num_threads = num_threads <= maxNumThreads ? num_threads : maxNumThreads;

        linkExtractor = new ExtractLinkThumbs(this);
        linkExtractor.start(num_threads);

        return true;
    }

}
