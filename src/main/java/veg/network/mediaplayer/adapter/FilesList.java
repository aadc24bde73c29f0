/*
 * Shows the device's video files, and audio files when the setting is on, in a grid adapter. Lists
 * are built from the Android MediaStore, either as one entry per parent folder or as the files of
 * one folder or of a search. Pool threads in ExtractLinkThumbs fill thumbnails: each item's cached
 * PNG and info text are read from dbItemInfo, or the item is opened with a Thumbnailer and the
 * result is written back. ScanThread walks the storage tree, inserts into MediaStore the media
 * files it does not know and asks the media scanner to scan. Delete and rename change the disk and
 * then update the MediaStore rows and the item-info records for the old paths. Every thread shares
 * itemList, and each change to it or to an item's update state is made under
 * synchronized(itemList).
 */
package veg.network.mediaplayer.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.TreeSet;

import veg.mediacapture.sdk.api.ThreadHelper;
import veg.mediaplayer.sdk.Thumbnailer;
import veg.mediaplayer.sdk.ThumbnailerConfig;
import veg.network.mediaplayer.activity.MainActivity;
import veg.network.mediaplayer.data.FileItem;
import veg.network.mediaplayer.data.GridData;
import veg.network.mediaplayer.database.ChannelListDatabaseHelper;
import veg.network.mediaplayer.database.ItemInfoDatabaseHelper;
import veg.network.mediaplayer.dialog.ChannelInfo;
import veg.network.mediaplayer.library.R;
import veg.network.mediaplayer.util.ShadowImage;
import veg.network.mediaplayer.util.SharedSettings;
import veg.network.mediaplayer.util.StorageDrives;
import veg.network.mediaplayer.util.SupportedFormats;
import veg.network.mediaplayer.util.ThreadPool;

/**
 * Grid adapter for media stored on the device. Refresh rebuilds itemList from MediaStore.
 * StartThumbnailUpdate starts background workers that draw thumbnails into the visible cells. The
 * remaining methods handle navigation between folders and files, selection and file operations on
 * the listed items.
 */
public class FilesList extends GridAdapter {
    public static final String TAG = "FilesList";
    public static final boolean USE_THUMB_ANDROID = false;

    /**
     * Current folder for fill_list_from_dir. It starts at the parent of the public DCIM folder.
     * fill_list_from_dir moves it to the listed folder, or back to mRootDir when asked for a root.
     */
    private File mDir = null;
    /**
     * Fixed storage root taken once in the constructor. isRootDir compares against it, and
     * set_root_dir restores mDir to it.
     */
    private File mRootDir = null;
    Context context;
    ItemInfoDatabaseHelper dbItemInfo = null;
    private ShadowImage drawableAudioBlank = null;
    private ShadowImage drawableVideoBlank = null;
    private float shadowRadius = 1;
    private PointF shadowDirection = new PointF(1, 1);
    /**
     * Given in dp here; the first constructor turns it into pixels, so the copy constructor
     * receives values that are already in pixels.
     */
    private float thumbWidth = 96;
    private float thumbHeight = 72;
    private StorageDrives stor_drives = null;
    /**
     * Active thumbnail worker set. It is null while no thumbnails are being loaded, and
     * StartThumbnailUpdate, StopThumbnailUpdate and Close replace or clear it.
     */
    private ExtractLinkThumbs linkExtractor = null;

    /**
     * When true, update also skips items that already have an image_file and a known FPS value.
     */
    boolean is_image_persistent = false;
    /**
     * 0 lists single files; any other value groups files by folder. Refresh sets it to 0 for a
     * search or when a parent folder is set, and otherwise reads it from the settings.
     */
    private int fileslistGroupBy = 1;
    private boolean fileslistAddAudio = false;
    /**
     * Set by ScanStart and cleared at the end of ScanThread.runt. isScanning reports it only once
     * mScanThread exists.
     */
    boolean is_scan_running = false;
    ScanThread mScanThread = null;
    /**
     * Folder the user opened. While it is set, Refresh lists only the files whose parent path
     * equals its url, and ScanThread starts its walk there instead of at the root.
     */
    GridData mParentFolder = null;

    public FilesList(Context context, ChannelListDatabaseHelper dbChanList, ItemInfoDatabaseHelper dbItemInfo, GridAdapterCallback callback, ViewGroup parent) {
        super(context, callback, parent);

        this.context = context;
        stor_drives = new StorageDrives(context);
        this.dbItemInfo = dbItemInfo;
        // The root is the parent of DCIM; for example, /storage/emulated/0/DCIM gives
        // /storage/emulated/0. The null check keeps both folders null when no external directory
        // is returned.
        mDir = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DCIM );
        if (mDir != null) {
            mDir = mDir.getParentFile();
        }
        stor_drives.update_stor_space();
        mRootDir = mDir;

        /* init drawables */
        thumbWidth = pxFromDp(thumbWidth);
        // Sizes are converted to pixels before the placeholders are built, because ShadowImage
        // takes its width, height, offset and radius as pixel values.
        thumbHeight = pxFromDp(thumbHeight);
        shadowDirection = new PointF(pxFromDp(shadowDirection.x), pxFromDp(shadowDirection.y));
        shadowRadius = pxFromDp(shadowRadius);
        // The two placeholders are built once and shared by every cell that Draw paints, so no
        // per-cell bitmap is decoded.
        drawableAudioBlank = new ShadowImage(mContext.getResources(), BitmapFactory.decodeResource(context.getResources(), R.drawable.blank_audio), thumbWidth, thumbHeight, shadowDirection, shadowRadius);
        drawableVideoBlank = new ShadowImage(mContext.getResources(), BitmapFactory.decodeResource(context.getResources(), R.drawable.blank), thumbWidth, thumbHeight, shadowDirection, shadowRadius);
    }

    /**
     * Builds a copy that shares the context, database helper, storage drives, folders and
     * placeholder images of the given adapter, so both draw the same blanks.
     */
    public FilesList(FilesList callback) {
        super(callback.context, callback.callback, callback.parent);
        context = callback.context;
        dbItemInfo = callback.dbItemInfo;
        stor_drives = callback.stor_drives;
        mDir = callback.mDir;
        mRootDir = callback.mRootDir;
        thumbWidth = callback.thumbWidth;
        thumbHeight = callback.thumbHeight;
        // shadowRadius is left at its initial value because it is only read when the placeholders
        // are built, and this copy reuses the built ones.
        shadowDirection = callback.shadowDirection;

        /* init drawables */
        drawableAudioBlank = callback.drawableAudioBlank;
        drawableVideoBlank = callback.drawableVideoBlank;
    }

    /**
     * Formats a count of seconds as MM:SS, or as HH:MM:SS from one hour up. For example, 3725
     * gives hour 1, min 125/60 = 2 and sec 5, so the result is "01:02:05", while 65 gives "01:05".
     * Hours of 100 or more print all their digits.
     */
    private String convertSecondsToTime(long stream_position) {
        long ms = stream_position;

        long hour   = ms/3600;

        long min = (ms%3600)/60;
        long sec = (ms%60);
        // Each part is padded to two digits, and a zero part is written as "00".
        String hourString = hour > 0 ? (hour < 10 ? ("0"+hour) : (hour+"")) : "00";
        String minString = min > 0 ? (min < 10 ? ("0"+min) : (min+"")) : "00";
        String secString = sec > 0 ? (sec < 10 ? ("0"+sec) : (sec+"")) : "00";

        if (hour > 0 || min > 0 || sec > 0) {
            if (hour > 0)
                return hourString+":"+minString+":"+secString;
            else
                return minString+":"+secString;
        }

        // A zero duration gives an empty string, and the caller then adds no duration text to the
        // item.
        return "";
    }

    /**
     * Background thumbnail loader. start submits one task per thread to a ThreadPool, and each
     * task walks itemList outward from the visible cells, calling update for each position. The
     * workers never touch the GridView directly: they post runnables to the main looper and block
     * until those runnables have run. stop sets finish and closes the pool.
     */
    private class ExtractLinkThumbs {
        private int nThreadCount = 0;
        private ThreadPool threadPool = null;
        /**
         * Set by stop and polled by every worker between steps, so that long loops and thumbnail
         * opens end early.
         */
        boolean finish = false;
        private Handler mainUiHandler = new Handler(mContext.getMainLooper());
        /**
         * Visible range shared by all tasks of this extractor. isVisibleChanged rewrites it from
         * the main thread and every worker reads it.
         */
        int startVisible = 0;
        int stopVisible = 0;

        /**
         * Reads the grid's visible positions on the main thread while the calling worker waits. It
         * must be called from a worker thread: on the main thread the posted runnable could never
         * run, so the wait would never be woken.
         */
        final boolean isVisibleChanged() {

            /* update visible screen - positions */
            int startVisible_prev = startVisible;
            final Runnable do_stuff = new Runnable() {
                public void run() {
                    GridView gridList = (GridView) getAdapterList();

                    // One extra item below the last visible cell is included. An invalid first
                    // position, such as -1 when the grid has no children, widens the range to the
                    // whole list; for example, 10 items give 0..9.
                    startVisible = gridList.getFirstVisiblePosition();
                    stopVisible = gridList.getLastVisiblePosition();
                    synchronized (itemList) {
                        if (stopVisible+1 < itemList.size()) {
                            stopVisible = stopVisible+1;
                        }
                        if (startVisible < 0 || startVisible >= itemList.size()) {
                            startVisible = 0;
                            stopVisible = (itemList.size() > 0 ? itemList.size()-1 : 0);
                        }
                    }

                    // Inside the runnable, this is do_stuff itself, so the notify wakes the worker
                    // that waits on do_stuff.
                    synchronized(this) {
                        notify();
                    }
                }
            };
            // The lock on do_stuff is taken before posting, so the runnable's own synchronized
            // block cannot notify until wait has released the monitor, and no wake-up is lost.
            synchronized(do_stuff) {
                mainUiHandler.post(do_stuff);
                try {
                    do_stuff.wait();
                }
                catch(InterruptedException e) { }
            }

            // Returns true only when the first visible position moved. A change in the last
            // position alone counts as no change.
            return startVisible_prev != startVisible;
        }

        /**
         * Redraws, on the main thread, the cell that shows update_data, if that cell is on screen,
         * and blocks the worker until the redraw is done. The cell is found by object identity
         * rather than by index, because items may have moved since the position was taken.
         */
        private void synroUpdateItemUI(final int update_position, final GridData update_data) {
            final Runnable do_stuff = new Runnable() {
                @Override
                public void run() {
                    GridView gridList = (GridView) getAdapterList();
                    int start = gridList.getFirstVisiblePosition();
                    int end = gridList.getLastVisiblePosition();
                    for (int n = start; n <= end; n++) {
                        if (update_data == gridList.getItemAtPosition(n)) {

                            // Grid children are indexed from the first visible cell; for example,
                            // n = 12 with start = 10 is child 2. getView is given the existing
                            // child so that it refreshes the cell in place.
                            int viewPos = n - start;
                            View view = gridList.getChildAt(viewPos);

                            gridList.getAdapter().getView(n, view, gridList);
                            break;
                        }
                    }

                    synchronized(this) {
                        notify();
                    }
                }
            };
            synchronized(do_stuff) {
                mainUiHandler.post(do_stuff);
                try {
                    do_stuff.wait();
                }
                catch(InterruptedException e) { }
            }
        }

        /**
         * Loads one item's thumbnail and info. The item is claimed under the itemList lock, then
         * the cached data is read from dbItemInfo. In fast mode the method stops when the cache is
         * incomplete; otherwise a Thumbnailer is opened, its frame and info are stored in the
         * database, a drawable is built and a redraw of the cell is posted. On success
         * update_state ends as update, and the other exits release the item with Destroy.
         */
        final void update(int update_position, int threadID, boolean fastMode) {
            GridData update_data = null;
            boolean fps_exist = false;

            synchronized (itemList) {
                try {
                    // The list may have shrunk since the worker chose this position. The exception
                    // then leaves update_data null, and the item is skipped.
                    update_data = itemList.get(update_position);
                } catch (IndexOutOfBoundsException ignore) {
                }

                if (finish) return;

                if (update_data != null) {
                    // An FPS value of "0" is taken to mean the info is not known yet.
                    fps_exist = !update_data.fileFPS.equals("0");
                }
                // The skip test and the update_state write below sit in one synchronized block, so
                // when several workers reach the same position only one of them claims the item.
                if (update_data == null || update_data.is_adv || update_data.update_state != GridData.UpdateState.none || update_data.draw != null || update_data.isDirectory || update_data.is_audio_only ||
                        (is_image_persistent == true && update_data.image_file != null && !update_data.image_file.isEmpty() && fps_exist))
                    return;

                if (finish) return;

                update_data.update_state = GridData.UpdateState.updating;
                update_data.thumbnailer = new Thumbnailer(context);
                if (update_data == null || update_data.thumbnailer == null) {
                    if (update_data != null) update_data.Destroy();
                    return;
                }
            }

            try {
                Bitmap thumbImage = null;

                /* get data from database */
                ItemInfoDatabaseHelper.ItemInfo itemInfo = dbItemInfo.getItemInfo(update_data.url, update_data.lastModified);
                if (itemInfo != null) {
                    if (itemInfo.thumb_img1 != null) {

                        ByteArrayInputStream imageStream = new ByteArrayInputStream(itemInfo.thumb_img1);
                        thumbImage = BitmapFactory.decodeStream(imageStream);
                        try {
                            imageStream.close();
                        } catch (IOException ignored) {}
                    }
                    update_data.lastViewedPosition = itemInfo.last_viewed_position;
                    update_data.flags = itemInfo.flags;
                    // Parsing the stored info can change fileResolution, and the resolution column
                    // is rewritten only when it did change.
                    if (itemInfo.additional_info != null && !itemInfo.additional_info.isEmpty()) {
                        long k = update_data.fileResolution;
                        update_data.parseAdditionalInfo(itemInfo.additional_info);
                        if (k != update_data.fileResolution) {
                            dbItemInfo.setItemResolution(update_data.url, update_data.fileResolution);
                        }
                        fps_exist = !update_data.fileFPS.equals("0");
                    }
                }
                // In fast mode, an item whose info is cached but whose thumbnail is not is
                // released without opening a Thumbnailer.
                if (fastMode == true && thumbImage == null && fps_exist == true) {

                    synchronized (itemList) {
                        update_data.thumbnailer = null;
                        update_data.Destroy();
                    }
                    return;
                }
                // A Thumbnailer is opened when either part is missing; for example, a cached image
                // with FPS "0" is opened again to fetch the info text.
                if (thumbImage == null || fps_exist == false) {

                    synchronized (itemList) {
                        if (finish) {
                            update_data.thumbnailer = null;
                            update_data.Destroy();
                            return;
                        }
                    }

                    if (update_data != null && update_data.thumbnailer != null) {
                        // The cell is marked as loading and redrawn before the open, which can
                        // take a long time.
                        update_data.isLoading = true;
                        synroUpdateItemUI(update_position, update_data);

                        ThumbnailerConfig config = new ThumbnailerConfig();
                        config.setConnectionUrl(update_data.url);

                        // Output size: 240x240 for the variant that isMediaPlayerPlus detects, and
                        // 192x144 otherwise.
                        if (MainActivity.isMediaPlayerPlus(MainActivity.sMainActivity) == true) {
                            config.setOutWidth(240);
                            config.setOutHeight(240);
                        } else {
                            config.setOutWidth(192);
                            config.setOutHeight(144);
                        }

                        Object update_context = null;

                        // Open runs while itemList is locked, so other workers wait for it before
                        // they can claim items. When the open is interrupted, the unchecked
                        // exception thrown here is not caught by the InterruptedException handler
                        // below, so it leaves update.
                        synchronized (itemList) {
                            try {
                                if (update_data != null && update_data.thumbnailer != null)
                                    update_context = update_data.thumbnailer.Open(config);
                            } catch (InterruptedException e) {

                                synchronized (itemList) {
                                    update_data.Destroy();
                                }

                                throw new IllegalMonitorStateException();
                            }
                        }

                        // The worker waits on the object that Open returned until another thread
                        // notifies it. An interrupted wait simply falls through to the state
                        // check.
                        if (update_context != null) {
                            synchronized (update_context) {
                                try {
                                    update_context.wait();
                                } catch (InterruptedException e) {
                                }
                            }
                        }
                    }
                    // The item never got a Thumbnailer to open, so the loading mark is cleared on
                    // screen and the item is released.
                    if (update_data == null || update_data.thumbnailer == null) {

                        if (update_data != null && update_data.thumbnailer != null) {
                            update_data.thumbnailer.Close();
                            update_data.thumbnailer = null;
                        }

                        if (update_data != null) {
                            update_data.isLoading = false;
                            synroUpdateItemUI(update_position, update_data);

                            synchronized (itemList) {
                                update_data.Destroy();
                            }
                        }

                        return;
                    }

                    // An open that did not reach Opened clears the loading mark, releases the item
                    // and closes the Thumbnailer.
                    if (update_data.thumbnailer.getState() != Thumbnailer.ThumbnailerState.Opened) {

                        update_data.isLoading = false;
                        synroUpdateItemUI(update_position, update_data);

                        synchronized (itemList) {
                            update_data.Destroy();
                        }

                        update_data.thumbnailer.Close();
                        update_data.thumbnailer = null;

                        return;
                    }

                    // The frame and the info are read before Close, because the Thumbnailer is
                    // closed and dropped right after.
                    Thumbnailer.ThumbnailFrame frame = update_data.thumbnailer.getFrame();
                    String fInfo = update_data.thumbnailer.getInfo();

                    update_data.isLoading = false;
                    synroUpdateItemUI(update_position, update_data);

                    update_data.thumbnailer.Close();
                    update_data.thumbnailer = null;

                    if (finish) {
                        synchronized (itemList) {
                            update_data.Destroy();
                        }
                        return;
                    }
                    // Without a frame, only the info text is saved and the item still ends as
                    // update. The is_audio_only value before the parse is kept, so that a cell
                    // whose kind changed can be redrawn.
                    if (frame == null || frame.getData() == null) {

                        boolean new_is_audio_only = update_data.is_audio_only;

                        synchronized (itemList) {

                            update_data.update_state = GridData.UpdateState.update;

                            /* save data into database */
                            ItemInfoDatabaseHelper.ItemInfo itemInfo2 = dbItemInfo.new ItemInfo();
                            itemInfo2.url = update_data.url;
                            itemInfo2.last_modify_date = update_data.lastModified;
                            itemInfo2.additional_info = fInfo;
                            itemInfo2.last_time_playback = update_data.lastTimePlayback;
                            itemInfo2.resolution = update_data.fileResolution;
                            // The folder hash is taken from the url up to its last slash; for
                            // example, /sdcard/Movies/a.mp4 stores the hashCode of /sdcard/Movies.
                            // A url whose last slash is at index 0, or that has no slash, stores
                            // no hash.
                            if (update_data.url != null && !update_data.url.isEmpty() && update_data.url.lastIndexOf("/") > 0) {
                                String folder_path = update_data.url.substring(0, update_data.url.lastIndexOf("/"));
                                if (folder_path != null && !folder_path.isEmpty()) {
                                    itemInfo2.folder_path_hash = folder_path.hashCode();
                                }
                            }
                            dbItemInfo.updateOrAddInfo(itemInfo2);

                            if (itemInfo2.additional_info != null && !itemInfo2.additional_info.isEmpty()) {
                                long k = update_data.fileResolution;
                                update_data.parseAdditionalInfo(itemInfo2.additional_info);
                                if (k != update_data.fileResolution) {
                                    dbItemInfo.setItemResolution(update_data.url, update_data.fileResolution);
                                }
                            }
                        }

                        // The redraw is posted without waiting, because this path returns right
                        // away.
                        if (new_is_audio_only != update_data.is_audio_only) {

                            final GridData curRow = update_data;
                            /* refresh visible stream */
                            final Runnable do_stuff = new Runnable() {
                                public void run() {
                                    GridView gridList = (GridView) getAdapterList();
                                    int start = gridList.getFirstVisiblePosition();
                                    int end = gridList.getLastVisiblePosition();
                                    for (int n = start; n <= end; n++) {
                                        if (curRow == gridList.getItemAtPosition(n)) {

                                            int viewPos = n - start;
                                            View view = gridList.getChildAt(viewPos);

                                            gridList.getAdapter().getView(n, view, gridList);
                                            break;
                                        }
                                    }
                                }
                            };
                            mainUiHandler.removeCallbacks(do_stuff);
                            mainUiHandler.post(do_stuff);
                        }
                        return;
                    }

                    if (finish) {
                        synchronized (itemList) {
                            update_data.Destroy();
                        }
                        return;
                    }

                    /* rewind from current position to zero position */
                    frame.getData().rewind();

                    // The bitmap is ARGB_8888, so the frame buffer must hold at least
                    // width*height*4 bytes; a 192x144 frame needs 110592 bytes.
                    thumbImage = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
                    if (thumbImage != null) {
                        thumbImage.copyPixelsFromBuffer(frame.getData());
                    }

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    thumbImage.compress(Bitmap.CompressFormat.PNG, 100, stream);

                    /* save data into database */
                    ItemInfoDatabaseHelper.ItemInfo itemInfo2 = dbItemInfo.new ItemInfo();
                    itemInfo2.url = update_data.url;
                    itemInfo2.thumb_width = frame.getWidth();
                    itemInfo2.thumb_height = frame.getHeight();
                    itemInfo2.thumb_img1 = stream.toByteArray();
                    itemInfo2.last_modify_date = update_data.lastModified;
                    itemInfo2.additional_info = fInfo;
                    itemInfo2.last_time_playback = update_data.lastTimePlayback;
                    itemInfo2.resolution = update_data.fileResolution;
                    if (update_data.url != null && !update_data.url.isEmpty() && update_data.url.lastIndexOf("/") > 0) {
                        String folder_path = update_data.url.substring(0, update_data.url.lastIndexOf("/"));
                        if (folder_path != null && !folder_path.isEmpty()) {
                            itemInfo2.folder_path_hash = folder_path.hashCode();
                        }
                    }
                    dbItemInfo.updateOrAddInfo(itemInfo2);
                    try {
                        stream.close();
                    } catch (IOException ignored) {}
                    // The new info can change fileResolution, and the change is written back as in
                    // the cache branch.
                    long k = update_data.fileResolution;
                    update_data.parseAdditionalInfo(itemInfo2.additional_info);
                    if (k != update_data.fileResolution) {
                        dbItemInfo.setItemResolution(update_data.url, update_data.fileResolution);
                    }
                }

                // When the workers are stopping, the item is released and the decoded bitmap is
                // freed instead of being shown.
                if (finish) {
                    synchronized (itemList) {
                        update_data.Destroy();
                    }
                    if (thumbImage != null) thumbImage.recycle();
                    return;
                }

                if (thumbImage != null) {

                    // With more than one column, the bitmap is shown as it is. A single-column
                    // list wraps it in a ShadowImage of 96x72 dp with a 3 dp shadow offset and a 2
                    // dp radius.
                    int cols = 1;
                    if (parent != null) {
                        cols = ((GridView) parent).getNumColumns();
                    }

                    if (cols > 1) {
                        update_data.draw = new BitmapDrawable(mContext.getResources(), thumbImage);
                    } else {
                        update_data.draw = new ShadowImage(mContext.getResources(), thumbImage, pxFromDp(96), pxFromDp(72), new PointF(pxFromDp(3), pxFromDp(3)), pxFromDp(2));
                    }
                    // isUpdate is set on the item, and its Thumbnailer reference is dropped
                    // because the Thumbnailer has already been closed.
                    update_data.isUpdate = true;
                    update_data.thumbnailer = null;

                    final GridData curRow = update_data;

                    final Runnable do_stuff = new Runnable() {
                        public void run() {
                            GridView gridList = (GridView) getAdapterList();
                            int start = gridList.getFirstVisiblePosition();
                            int end = gridList.getLastVisiblePosition();
                            for (int n = start; n <= end; n++) {
                                if (curRow == gridList.getItemAtPosition(n)) {

                                    int viewPos = n - start;
                                    View view = gridList.getChildAt(viewPos);

                                    /* update thumb image directly to screen cell */
                                    gridList.getAdapter().getView(n, view, gridList);
                                    break;
                                }
                            }
                        }
                    };
                    mainUiHandler.removeCallbacks(do_stuff);
                    mainUiHandler.post(do_stuff);

                    /* the shadow image keeps its own copy of the bitmap */
                    if (cols <= 1) {
                        thumbImage.recycle();
                    }
                }

                if (finish) {
                    return;
                }

                // The short sleep gives an interrupt a point to arrive, and the handler below
                // releases the claimed item when it does.
                Thread.sleep(1);
            } catch (InterruptedException ignored) {
                synchronized (itemList) {
                    update_data.Destroy();
                }
                return;
            }

            // The item is marked done under the lock, so other workers reading update_state see a
            // consistent value.
            synchronized (itemList) {
                update_data.update_state = GridData.UpdateState.update;
            }
        }

        /**
         * Builds the work loop of worker index. Workers with an even index go down from the
         * visible range first, and odd ones go up first. A fast pass over cached data comes first,
         * then full passes that restart whenever the first visible position moves. For example,
         * with cells 10..20 visible in 50 items, an even task passes 10..19, then 20..49, then
         * 10..0.
         */
        private Runnable createTask(final int index) {
            return new Runnable() {
                public void run() {
                    // The shared visible range is refreshed before the first pass, so the pass
                    // starts from where the user is looking.
                    isVisibleChanged();

                    boolean isBottomDirection = (index % 2) == 0;
                    /* update visible screen */
                    for(int n = startVisible; n < stopVisible && !finish; n++) {
                        update(n, index, true);
                    }

                    if (finish) {
                        return;
                    }

                    if (isBottomDirection) {
                        // itemList.size is read again on every step, and update copes with a
                        // position past the end.
                        for(int n = stopVisible; n < itemList.size() && !finish; n++) {
                            update(n, index, true);
                        }

                        for(int n = startVisible; n >= 0 && !finish; n--) {
                            update(n, index, true);
                        }
                    } else {
                        for(int n = startVisible; n >= 0 && !finish; n--) {
                            update(n, index, true);
                        }

                        for(int n = stopVisible; n < itemList.size() && !finish; n++) {
                            update(n, index, true);
                        }
                    }

                    /* repeat while the visible range keeps changing */
                    boolean isChange = false;
                    // Each full-mode update is followed by a check of the visible range, which is
                    // a round trip to the main thread. When the range has moved, the sweep stops
                    // and starts again from the new range. The loop ends after a sweep with no
                    // move, or when the workers are stopping.
                    do {
                        for(int n = startVisible; n < stopVisible && !finish; n++) {
                            update(n, index, false);
                            isChange = isVisibleChanged();
                            if (isChange) {
                                break;
                            }
                        }

                        if (finish) {
                            return;
                        }

                        if (isChange) {
                            continue;
                        }

                        if (isBottomDirection) {
                            for(int n = stopVisible; n < itemList.size() && !finish; n++) {
                                update(n, index, false);
                                isChange = isVisibleChanged();
                                if (isChange) {
                                    break;
                                }
                            }

                            if (finish) {
                                return;
                            }

                            if (!isChange) {
                                for(int n = startVisible; n >= 0 && !finish; n--) {
                                    update(n, index, false);
                                    isChange = isVisibleChanged();
                                    if (isChange) {
                                        break;
                                    }
                                }

                                if (finish) {
                                    return;
                                }
                            }
                        } else {
                            for(int n = startVisible; n >= 0 && !finish; n--) {
                                update(n, index, false);
                                isChange = isVisibleChanged();
                                if (isChange) {
                                    break;
                                }
                            }

                            if (finish) {
                                return;
                            }

                            if (!isChange) {
                                for(int n = stopVisible; n < itemList.size() && !finish; n++) {
                                    update(n, index, false);
                                    isChange = isVisibleChanged();
                                    if (isChange) {
                                        break;
                                    }
                                }

                                if (finish) {
                                    return;
                                }
                            }
                        }
                    } while (!finish && isChange);
                }
            };
        }

        /**
         * @param nThreadCount Threads count
         */
        public void start(int nThreadCount) {
            // While a pool exists a second start does nothing, and a count of zero or less is
            // ignored.
            if (threadPool != null || nThreadCount <= 0) return;

            finish = false;

            this.nThreadCount = nThreadCount;
            if (threadPool == null) {
                threadPool = new ThreadPool(nThreadCount);
            }

            // One task is submitted per thread, with indexes 0..n-1, so both scan directions run
            // when two or more threads are requested.
            for(int n = 0; n < nThreadCount; n++) {
                threadPool.runTask(createTask(n));
            }
        }

        public void stop() {
            if (threadPool != null) {
                // finish is set before the pool is closed, so that running tasks leave their
                // loops. The pool reference is cleared so that start can run again.
                finish = true;
                threadPool.close();
                threadPool = null;
            }
        }
    }

    /**
     * Removes the MediaStore row whose DATA column equals the item's url. Only the first matching
     * row is deleted, and a failed query does nothing.
     */
    private void DB_DeleteItem(GridData item) {
        if (item == null) return;

        Uri uri0 = MediaStore.Files.getContentUri("external");
        String[] files0 = { MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.TITLE };
        String select0 = MediaStore.Files.FileColumns.DATA + " = ?";
        String[] selectArgs0 = new String[] { item.url };
        Cursor cursorDelete = null;
        try {
            cursorDelete = context.getContentResolver().query(uri0, files0, select0, selectArgs0, null);
        } catch (Exception ignored) {}
        if (cursorDelete != null) {
            if (cursorDelete.getCount() > 0) {
                cursorDelete.moveToFirst();
                final long lId = cursorDelete.getLong(cursorDelete.getColumnIndex(MediaStore.Files.FileColumns._ID));
                cursorDelete.close();
                final Uri uri3 = MediaStore.Files.getContentUri("external", lId);
                if (uri3 != null) {
                    context.getContentResolver().delete(uri3, null, null);
                }
            } else {
                cursorDelete.close();
            }
        }
    }

    /**
     * Registers the item's file in MediaStore. The title is the file name without its extension,
     * and the MIME type is built from the extension. For example, /sdcard/Movies/clip.mp4 gives
     * the title clip and the type video/mp4. Audio titles get the prefix audio, so song.mp3
     * becomes audiosong.
     */
    private void DB_InsertItem(GridData item) {
        if (item == null) return;

        Uri uri2 = null;
        String file_name = item.url;
        int index = file_name.lastIndexOf(System.getProperty("file.separator"));
        if (index != -1) {
            file_name = file_name.substring(index + 1);
        }
        String file_extension = "";
        int index2 = file_name.lastIndexOf(".");
        if (index2 != -1) {
            file_extension = file_name.substring(index2 + 1);
            file_name = file_name.substring(0, index2);
        }

        if (item.getContentType() == GridData.ContentType.Video) {
            ContentValues values = new ContentValues(4);
            values.put(MediaStore.Video.Media.TITLE, file_name);
            // DATE_ADDED is stored in seconds, so the millisecond clock is divided by 1000.
            values.put(MediaStore.Video.Media.DATE_ADDED, (System.currentTimeMillis() / 1000));
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/" + file_extension);
            values.put(MediaStore.Video.Media.DATA, item.url);

            try {
                uri2 = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception ignored) {}

            if (uri2 == null) { /* the path is already known: remove the old record and insert again */
                Uri uri0 = MediaStore.Files.getContentUri("external");
                String[] files0 = { MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.TITLE };
                String select0 = MediaStore.Files.FileColumns.DATA + " = ?";
                String[] selectArgs0 = new String[] { item.url };
                Cursor cursorDelete = null;
                try {
                    cursorDelete = context.getContentResolver().query(uri0, files0, select0, selectArgs0, null);
                } catch (Exception ignored) {}
                if (cursorDelete != null) {
                    // The row is replaced only when exactly one row has this path. With no rows or
                    // several rows, the failed insert stays null.
                    if (cursorDelete.getCount() == 1) {
                        cursorDelete.moveToFirst();
                        final long lId = cursorDelete.getLong(cursorDelete.getColumnIndex(MediaStore.Files.FileColumns._ID));
                        cursorDelete.close();
                        final Uri uri3 = MediaStore.Files.getContentUri("external", lId);
                        if (uri3 != null) {
                            context.getContentResolver().delete(uri3, null, null);
                            try {
                                uri2 = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                            } catch (Exception ignored) {}
                        }
                    } else {
                        cursorDelete.close();
                    }
                }
            }
        } else {
            ContentValues values = new ContentValues(4);
            values.put(MediaStore.Audio.Media.TITLE, "audio" + file_name);
            values.put(MediaStore.Audio.Media.DATE_ADDED, (System.currentTimeMillis() / 1000));
            values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/" + file_extension);
            values.put(MediaStore.Audio.Media.DATA, item.url);

            try {
                uri2 = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception ignored) {}
            if (uri2 == null) {
                Uri uri0 = MediaStore.Files.getContentUri("external");
                String[] files0 = { MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.TITLE };
                String select0 = MediaStore.Files.FileColumns.DATA + " = ?";
                String[] selectArgs0 = new String[] { item.url };
                Cursor cursorDelete = null;
                try {
                    cursorDelete = context.getContentResolver().query(uri0, files0, select0, selectArgs0, null);
                } catch (Exception ignored) {}
                if (cursorDelete != null) {
                    if (cursorDelete.getCount() == 1) {
                        cursorDelete.moveToFirst();
                        final long lId = cursorDelete.getLong(cursorDelete.getColumnIndex(MediaStore.Files.FileColumns._ID));
                        cursorDelete.getString(cursorDelete.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
                        cursorDelete.close();
                        final Uri uri3 = MediaStore.Files.getContentUri("external", lId);
                        if (uri3 != null) {
                            context.getContentResolver().delete(uri3, null, null);

                            try {
                                uri2 = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                            } catch (Exception ignored) {}

                        }
                    } else {
                        cursorDelete.close();
                    }
                }
            }
        }
    }

    @Override
    public boolean Draw(Context context, View contentView, GridData.ContentType mediaType, float videoDuration, float videoResolution, float videoFPS, PointF videoSize) {
        ImageView drawView = (ImageView) contentView.findViewById(R.id.document_item);

        drawView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        if (mediaType == GridData.ContentType.Audio) {
            drawView.setImageDrawable(drawableAudioBlank);
        } else {
            drawView.setImageDrawable(drawableVideoBlank);
        }

        drawView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        return true;
    }

    @Override
    public boolean Load() {
        return false;
    }

    @Override
    public boolean Refresh() {

        synchronized (itemList) {
            Close();

            /* search mode: no grouping by folder */
            String search_str = getQuery();
            if (search_str != null && search_str.length() >= 1) {
                fileslistGroupBy = 0;
            } else {
                fileslistGroupBy = SharedSettings.getInstance().fileslistGroupBy;
            }
            if (mParentFolder != null) {
                fileslistGroupBy = 0;
            }
            if (fileslistGroupBy == 0) {
                fill_list_from_mediastore(mParentFolder);
            } else {
                fill_list_from_mediastore();
            }
        }

        Sort();

        return true;
    }

    /**
     * Appends to list the media files and media-holding subfolders of fdir, or of the root when
     * fdir is null or is a root. It never clears list. It also moves mDir, and below a root it
     * sets m_prev to a back entry. At the root, the other mounted volumes are added as folders.
     */
    public void fill_list_from_dir(File fdir, List<GridData> list) {
        /* get files info from folder */
        if (fdir != null && !isRootDir(fdir)) {
            mDir = fdir;
        } else {
            set_root_dir();
        }

        if (mDir == null) return;

        FilenameFilter filterFile = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return true;
            }
        };

        // File.list returns null when the folder cannot be read, and the method then adds nothing.
        String[] fNames = mDir.list(filterFile);

        if (fNames == null) return;

        // A back entry is made only below a root folder, so the root shows no way up.
        if (mDir.getParentFile() != null && !isRootDir(mDir)) {
            m_prev = new GridData("..", mDir.getAbsolutePath(), "", "", 0, 0, "");
            m_prev.isBack = true;
            m_prev.isDirectory = true;
            m_prev.isUpdate = true;
        }

        for (String fName: fNames) {
            File fPath = new File(mDir.getAbsolutePath(), fName);

            if (fName.startsWith(".")) continue; // exclude all hidden files

            // Suffix matching uses String.endsWith, so it is case-sensitive.
            if (!fPath.isDirectory()) { // skip files that are neither video nor audio
                boolean good_file = false;
                for (String format : SupportedFormats.VIDEO_SSFORMATS) {
                    if (fName.endsWith(format)) {
                        good_file = true;
                        break;
                    }
                }
                if (good_file == false) {
                    for (String format : SupportedFormats.AUDIO_SSFORMATS) {
                        if (fName.endsWith(format)) {
                            good_file = true;
                            break;
                        }
                    }
                    if (good_file == false) {
                        continue;
                    }
                }
            }

            // The display name drops the extension; for example, clip.mp4 is shown as clip.
            FileItem cItem = new FileItem(removeExtension(fName), fName, "", "", 0, 0, "");

            if (fPath.isDirectory()) {
                cItem.isDirectory = true;
                cItem.isUpdate = true;

                // A folder is shown only when somewhere below it there is at least one playable
                // file, which costs a tree walk for each folder.
                if (!isFilesToPlayRecursive(fPath)) continue;
            }
            cItem.url = fPath.getAbsolutePath();
            cItem.lastModified = fPath.lastModified();

            list.add(cItem);
        }
        if (isRootDir(mDir)) {
            List<StorageDrives.StorageInfo> stor = stor_drives.get_storInfo();

            // Extra volumes are added only when more than one storage entry is known.
            if (stor != null && stor.size() > 1) {
                int number_mount_sd = 0;
                for (StorageDrives.StorageInfo rec : stor) {
                    number_mount_sd++;

                    if (number_mount_sd == 1) { /* skip primary memory, it has been configured earlier */
                        continue;
                    }

                    String external_dir_str = rec.path;

                    File external_dir = new File(external_dir_str);
                    if (external_dir == null || !external_dir.exists()) {
                        continue;
                    }

                    FileItem cItem2 = new FileItem(rec.getDisplayName(), external_dir_str, "", "", 0, 0, "");
                    if (external_dir.isDirectory()) {
                        cItem2.isDirectory = true;
                        cItem2.isUpdate = true;

                        if (!isFilesToPlayRecursive(external_dir)) continue;
                    }
                    cItem2.url = external_dir.getAbsolutePath();
                    cItem2.lastModified = (external_dir.lastModified());
                    list.add(cItem2);
                }
            }
        }
    }

    /**
     * Depth-first search that returns true at the first video or audio file found under directory.
     * Hidden files are skipped, but hidden folders are still searched. A null entry ends the
     * search with false.
     */
    private boolean isFilesToPlayRecursive(File directory) {
        if (directory == null || directory.isDirectory() == false) return false;

        File[] files = directory.listFiles();
        if (files == null) return false;

        for (File f : files) {
            if (f == null) return false;
            if (f.isDirectory()) {

                if (isFilesToPlayRecursive(f)) return true;
            } else {

                String fName = f.getName();
                if (fName.startsWith(".")) continue; // exclude all hidden files
                for (String format : SupportedFormats.VIDEO_SSFORMATS) {
                    if (fName.endsWith(format)) {
                        return true;
                    }
                }
                for (String format : SupportedFormats.AUDIO_SSFORMATS) {
                    if (fName.endsWith(format)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same test as isFilesToPlayRecursive without recursion: folders found are replaced in the
     * work list by their contents, so the walk is depth-first.
     */
    private boolean isFilesToPlayNonRecursive(File directory) {
        if (directory == null || directory.isDirectory() == false) return false;

        FileFilter filterFileSimple = new FileFilter() {
            @Override
            public boolean accept(File basef) {
                if (basef == null) return false;
                if (basef.isDirectory()) return true;

                String basefName = basef.getName();
                if (basefName == null || basefName.startsWith(".")) return false; // exclude all hidden files

                for (String format : SupportedFormats.VIDEO_SSFORMATS) {
                    if (basefName.endsWith(format)) {
                        return true;
                    }
                }
                for (String format : SupportedFormats.AUDIO_SSFORMATS) {
                    if (basefName.endsWith(format)) {
                        return true;
                    }
                }
                return false;
            }
        };

        // The filter lets only folders and media files through, so any non-folder taken from the
        // work list is a media file.
        File[] folder = directory.listFiles(filterFileSimple);
        if (folder == null) return false;

        List<File> files = new LinkedList<>();
        files.addAll(Arrays.asList(folder));
        if (files.isEmpty()) {
            return false;
        }
        ListIterator<File> iter = files.listIterator();
        while (iter.hasNext()) {
            File f = iter.next();
            if (f == null) continue;
            if (f.isDirectory() == false) {
                return true;
            } else {
                // The folder is removed and its children are added at the cursor, with previous
                // stepping back each time. The children therefore come next in reverse order; for
                // example, [A, B] with A holding A1 and A2 becomes [A2, A1, B].
                iter.remove();
            }
            folder = f.listFiles(filterFileSimple);
            if (folder != null) {
                for (File f1 : folder) {
                    iter.add(f1);
                    iter.previous();
                }
            }
        }
        return false;
    }

    /**
     * Background scan that brings MediaStore up to date for the folder tree. It collects every
     * media file under the start folder, drops the folders and the files MediaStore already lists,
     * inserts the rest, broadcasts one scan request per media kind and reports to MainActivity.
     */
    class ScanThread extends ThreadHelper {

        ScanThread() {
            super();
        }

        @Override
        public void runt() {
            ArrayList<GridData> list = new ArrayList<>();

            // The walk starts at the open parent folder, or at the storage root when no folder is
            // open.
            if (mParentFolder != null) {
                File d = new File(mParentFolder.url);
                fill_list_from_dir(d, list);
            } else {
                fill_list_from_dir(null, list);
            }

            GridData data = null;

            /* collect files of all subfolders */
            int n = 0;
            if (list.size() > 0) {
                data = list.get(n);
            }
            // The list grows while it is being read. Each folder appends its children at the end,
            // and the loop reaches them later, so the whole tree is covered breadth-first. Each
            // call also moves mDir.
            while (data != null) {
                if (data.isDirectory) {
                    File d = new File(data.url);
                    if (d != null && d.exists()) {
                        fill_list_from_dir(d, list);
                    }
                }
                n++;
                if (list.size() > n) {
                    data = list.get(n);
                } else {
                    data = null;
                }
            }
            Collections.sort(list, new GridData.GridDataComparator(0));

            Cursor cursorDelete = null;
            try {
                // Both MediaStore tables are fetched once and searched linearly for each file, so
                // the cost grows with the number of files times the number of rows.
                cursorDelete = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            } catch (Exception ignored) {}
            Cursor cursorDeleteAudio = null;
            try {
                cursorDeleteAudio = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
            } catch (Exception ignored) {}

            n = 0;
            data = null;
            if (list.size() > n) {
                data = list.get(n);
            }
            // After a removal the next element moves into index n, so n is not advanced.
            while (data != null) {
                if (data.isDirectory) {
                    list.remove(n);

                    if (list.size() > n) {
                        data = list.get(n);
                    } else {
                        data = null;
                    }
                    continue;
                }

                /* search the file in media.db */
                GridData.ContentType ct = data.getContentType();
                boolean fileReaded = false;
                if (ct == GridData.ContentType.Video) {
                    if (cursorDelete != null && cursorDelete.moveToFirst()) {
                        do {
                            String videoData = cursorDelete.getString(cursorDelete.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                            // The stored path is compared as a URI path and must equal the file
                            // path exactly, including case.
                            String file_uri = Uri.parse(videoData).getPath();
                            if (file_uri != null && !file_uri.isEmpty()) {
                                if (file_uri.equals(data.url)) {
                                    fileReaded = true;
                                }
                            }
                        }
                        while (!fileReaded && cursorDelete.moveToNext());
                    }
                } else if (ct == GridData.ContentType.Audio) {
                    if (cursorDeleteAudio != null && cursorDeleteAudio.moveToFirst()) {
                        do {
                            String videoData = cursorDeleteAudio.getString(
                                    cursorDeleteAudio.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                            String file_uri = Uri.parse(videoData).getPath();
                            if (file_uri != null && !file_uri.isEmpty()) {
                                if (file_uri.equals(data.url)) {
                                    fileReaded = true;
                                }
                            }
                        }
                        while (!fileReaded && cursorDeleteAudio.moveToNext());
                    }
                }
                if (fileReaded) {

                    /* media.db already has the file */
                    list.remove(n);
                    if (list.size() > n) {
                        data = list.get(n);
                    } else {
                        data = null;
                    }
                    continue;
                }

                n++;
                if (list.size() > n) {
                    data = list.get(n);
                } else {
                    data = null;
                }
            }
            if (cursorDelete != null) {
                cursorDelete.close();
            }
            if (cursorDeleteAudio != null) {
                cursorDeleteAudio.close();
            }

            // The remaining entries are files MediaStore does not list, and they are inserted with
            // the same steps as DB_InsertItem.
            n = 0;
            data = null;
            if (list.size() > n) {
                data = list.get(n);
            }
            Uri uriVideo = null;
            Uri uriAudio = null;
            while (data != null) {
                String file_name = data.url;
                int index = file_name.lastIndexOf(System.getProperty("file.separator"));
                if (index != -1) {
                    file_name = file_name.substring(index + 1);
                }
                String file_extension = "";
                int index2 = file_name.lastIndexOf(".");
                if (index2 != -1) {
                    file_extension = file_name.substring(index2 + 1);
                    file_name = file_name.substring(0, index2);
                }

                Uri uri2 = null;
                if (data.getContentType() == GridData.ContentType.Video) {
                    ContentValues values = new ContentValues(4);
                    values.put(MediaStore.Video.Media.TITLE, file_name);
                    values.put(MediaStore.Video.Media.DATE_ADDED, (System.currentTimeMillis() / 1000));
                    values.put(MediaStore.Video.Media.MIME_TYPE, "video/" + file_extension);
                    values.put(MediaStore.Video.Media.DATA, data.url);

                    try {
                        uri2 = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                    } catch (Exception ignored) {}
                    if (uri2 == null) { /* the path is already known: remove the old record and insert again */
                        Uri uri0 = MediaStore.Files.getContentUri("external");
                        String[] files0 = { MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.TITLE };
                        String select0 = MediaStore.Files.FileColumns.DATA + " = ?";
                        String[] selectArgs0 = new String[] { data.url };
                        Cursor cursorDelete2 = null;
                        try {
                            cursorDelete2 = context.getContentResolver().query(uri0, files0, select0, selectArgs0, null);
                        } catch (Exception ignored) {}
                        if (cursorDelete2 != null) {
                            if (cursorDelete2.getCount() == 1) {
                                cursorDelete2.moveToFirst();
                                final long lId = cursorDelete2.getLong(cursorDelete2.getColumnIndex(MediaStore.Files.FileColumns._ID));
                                cursorDelete2.getString(cursorDelete2.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
                                cursorDelete2.close();
                                final Uri uri3 = MediaStore.Files.getContentUri("external", lId);
                                if (uri3 != null) {
                                    context.getContentResolver().delete(uri3, null, null);

                                    try {
                                        uri2 = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                                    } catch (Exception ignored) {}
                                }
                            } else {
                                cursorDelete2.close();
                            }
                        }
                    }
                    if (uri2 != null) {
                        // Only the last successful URI of each kind is kept, so one broadcast per
                        // kind is sent however many files were added.
                        uriVideo = uri2;
                    }
                } else {
                    ContentValues values = new ContentValues(4);
                    values.put(MediaStore.Audio.Media.TITLE, "audio" + file_name);
                    values.put(MediaStore.Audio.Media.DATE_ADDED, (System.currentTimeMillis() / 1000));
                    values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/" + file_extension);
                    values.put(MediaStore.Audio.Media.DATA, data.url);

                    try {
                        uri2 = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                    } catch (Exception ignored) {}

                    if (uri2 == null) {
                        Uri uri0 = MediaStore.Files.getContentUri("external");
                        String[] files0 = { MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.TITLE };
                        String where_clause_a2 = MediaStore.Files.FileColumns.DATA + " = ?";
                        String[] selectArgs2 = new String[] { data.url };
                        Cursor cursorDelete2 = null;
                        try {
                            cursorDelete2 = context.getContentResolver().query(uri0, files0, where_clause_a2, selectArgs2, null);
                        } catch (Exception ignored) {}
                        if (cursorDelete2 != null) {
                            if (cursorDelete2.getCount() == 1) {
                                cursorDelete2.moveToFirst();
                                final long lId = cursorDelete2.getLong(cursorDelete2.getColumnIndex(MediaStore.Files.FileColumns._ID));
                                cursorDelete2.getString(cursorDelete2.getColumnIndex(MediaStore.Files.FileColumns.TITLE));
                                cursorDelete2.close();
                                final Uri uri3 = MediaStore.Files.getContentUri("external", lId);
                                if (uri3 != null) {
                                    context.getContentResolver().delete(uri3, null, null);

                                    try {
                                        uri2 = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                                    } catch (Exception ignored) {}
                                }
                            } else {
                                cursorDelete2.close();
                            }
                        }
                    }
                    if (uri2 != null) {
                        uriAudio = uri2;
                    }
                }

                n++;
                if (list.size() > n) {
                    data = list.get(n);
                } else {
                    data = null;
                }
            }

            if (uriVideo != null) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uriVideo);
                context.sendBroadcast(intent);
            }
            if (uriAudio != null) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uriAudio);
                context.sendBroadcast(intent);
            }

            // The flag is cleared before the callback, so isScanning already reports false when
            // the activity reacts.
            is_scan_running = false;

            if (MainActivity.sMainActivity != null) {
                // The activity receives 1 when nothing was inserted and 0 otherwise.
                MainActivity.sMainActivity.onScanRefreshFinished(uriVideo == null && uriAudio == null ? 1 : 0);
            }
        }
    }

    @Override
    public boolean IsCanBackFromSelectedItem() {
        GridData itemSel = get_sel();

        if (itemSel == null || getGroupBy() == 0) {
            return false;
        }

        return true;
    }

    @Override
    public boolean GoBackFromSelectedItem() {
        GridData itemSel = get_sel();

        if (itemSel == null || getGroupBy() == 0) {
            return false;
        }

        set_sel(null);

        fill_list_from_mediastore();

        Sort();

        return true;
    }

    public GridData getParentFolder() {
        return mParentFolder;
    }

    public void setParentFolder(GridData item) {
        mParentFolder = item;
    }

    public int getGroupBy() {
        return fileslistGroupBy;
    }

    public boolean getAddAudio() {
        return fileslistAddAudio;
    }

    /**
     * The ScanThread object is made once and reused. The flag is set before start, so isScanning
     * is true as soon as this call returns. Returns true even when a scan was already running.
     */
    public boolean ScanStart() {
        if (isScanning() == false) {
            is_scan_running = true;

            if (mScanThread == null) {
                mScanThread = new ScanThread();
            }
            mScanThread.stop(-1);
            mScanThread.start();
        }
        return true;
    }

    public void ScanStop() {
        if (isScanning() == true) {
            mScanThread.stop(1000);
        }
    }

    public boolean isScanning() {
        return (mScanThread != null && is_scan_running == true);
    }

    @Override
    public boolean DeleteItem(GridData item) {
        if (item == null || item.itemListSubGrid != null) return false;

        File fItem = new File(item.url);

        if (fItem.exists()) {
            boolean res = false;

            if (item.isDirectory == true) {

                ArrayList<GridData> sub_items = new ArrayList<GridData>();
                // A folder's media entries one level down are deleted one by one;
                // fill_list_from_dir also moves mDir to this folder. File.delete removes a listed
                // subfolder only when it is empty.
                fill_list_from_dir(fItem, sub_items);

                boolean existing_found = false;
                boolean at_least_one = false;
                for (GridData sub_item : sub_items) {
                    File f2 = new File(sub_item.url);
                    if (!f2.exists()) {
                        DB_DeleteItem(sub_item);
                        dbItemInfo.setDeleteUrl(sub_item.url);
                        continue;
                    }

                    boolean res2 = f2.delete();
                    if (res2 == true) {
                        if (itemList != null) {
                            itemList.remove(sub_item);
                        }

                        DB_DeleteItem(sub_item);
                        dbItemInfo.setDeleteUrl(sub_item.url);

                        at_least_one = true;
                    }
                    existing_found = true;
                }
                // True when no listed entry existed, or when at least one of them was deleted;
                // false when entries existed but none could be deleted.
                res = existing_found ? at_least_one : true;
            } else {

                if (!fItem.exists()) {
                    DB_DeleteItem(item);
                    dbItemInfo.setDeleteUrl(item.url);

                    res = true;
                } else {
                    res = fItem.delete();
                    if (res == true) {
                        DB_DeleteItem(item);
                        dbItemInfo.setDeleteUrl(item.url);
                    }
                }
            }

            if (res == true) {
                if (itemListBackup != null) {
                    // A parent_item with the same url as the item is the same entry at a higher
                    // level, so it is removed from the backup list too.
                    if (item.parent_item != null && item.parent_item.url.equals(item.url)) {
                        itemListBackup.remove(item.parent_item);
                    }
                    itemListBackup.remove(item);
                }
                if (itemList != null) {
                    itemList.remove(item);
                }

                // Items that belong to a parent are sorted again; top-level removals only notify
                // the view.
                if (item.parent_item != null) {
                    Sort();
                } else {
                    notifyDataSetChanged();
                }
            }
            return res;

        } else {

            if (item.isDirectory == true) { /* clear db items */

                ArrayList<GridData> sub_items = new ArrayList<GridData>();
                fill_list_from_dir(fItem, sub_items);

                for (GridData sub_item : sub_items) {
                    DB_DeleteItem(sub_item);
                    dbItemInfo.setDeleteUrl(sub_item.url);
                }
            } else {
                DB_DeleteItem(item);
                dbItemInfo.setDeleteUrl(item.url);
            }

            if (itemListBackup != null) {
                if (item.parent_item != null && item.parent_item.url.equals(item.url)) {
                    itemListBackup.remove(item.parent_item);
                }
                itemListBackup.remove(item);
            }
            if (itemList != null) {
                itemList.remove(item);
            }

            if (item.parent_item != null) {
                Sort();
            } else {
                notifyDataSetChanged();
            }
            return true;
        }
    }

    @Override
    public boolean DeleteItem(long id) {
        return false;
    }

    @Override
    public boolean AddItem(ChannelInfo info) {

        return false;
    }

    /**
     * Renames the file or folder; a file keeps its old extension. Returns -1 for null, -2 when the
     * source is missing, -4 for an empty name or one with \ / * ? : < > |, -3 when the target
     * exists, 0 on success and 1 when renameTo fails.
     */
    @Override
    public int RenameItem(GridData item, String newName) {

        // Checks run in this order: null, missing source, bad name, then existing target.
        if (item == null) return -1;

        File src = new File(item.url);
        if (src.exists() == false) return -2;

        String ext = "";
        // Only files keep their extension; for example, clip.mp4 renamed to holiday becomes
        // holiday.mp4, while a folder gets no extension.
        int pos = item.isDirectory ? -1 : src.getName().lastIndexOf('.');
        if (pos > -1) {
            ext = src.getName().substring(pos);
        }
        /* check validate name */
        if (newName.length() < 1 || newName.indexOf('\\') != -1 || newName.indexOf('/') != -1 || newName.indexOf('*') != -1 || newName.indexOf('?') != -1 || newName.indexOf(':') != -1 || newName.indexOf('<') != -1 || newName.indexOf('>') != -1 || newName.indexOf('|') != -1) {
            return -4;
        }

        File src0 = new File(src.getParent() + File.separator + newName + ext);

        // The folder's old contents are listed before the rename, because their old paths no
        // longer exist after it.
        ArrayList<GridData> sub_items = new ArrayList<GridData>();
        ArrayList<GridData> sub_items2 = new ArrayList<GridData>();
        if (item.isDirectory == true) {
            fill_list_from_dir(src, sub_items);
        }


        if (src0.exists()) {
            return -3;
        }

        boolean res = src.renameTo(src0);
        if (res == true) {

            if (item.isDirectory == false) { /* remove old*/
                DB_DeleteItem(item);
            }

            String old_url = item.url;

            item.url = src0.getAbsolutePath();
            item.name = newName;

            if (item.isDirectory == false) {

                /* add new */
                DB_InsertItem(item);
                dbItemInfo.setRenameUrl(old_url, item.url);
            } else {

                // The MediaStore rows under the old folder are removed, and the files under the
                // new path are inserted.
                for (GridData sub_item : sub_items) {
                    DB_DeleteItem(sub_item);
                }

                fill_list_from_dir(src0, sub_items2);

                for (GridData sub_item : sub_items2) {
                    DB_InsertItem(sub_item);

                    GridData delete_item = null;
                    for (GridData old_sub_item : sub_items) {
                        // Old and new files are matched by name, and the item-info record moves
                        // only when setRenameUrl reports success. When several names match, the
                        // last of them is the entry removed from the leftover list.
                        if (old_sub_item.name.equals(sub_item.name) && dbItemInfo.setRenameUrl(old_sub_item.url, sub_item.url)) {
                            delete_item = old_sub_item;
                        }
                    }
                    if (delete_item != null) {
                        sub_items.remove(delete_item);
                    }
                }

                /* clear items which were not reused */
                for (GridData sub_item : sub_items) {
                    dbItemInfo.setDeleteUrl(sub_item.url);
                }

            }
            notifyDataSetChanged();
        } else {
            src.canWrite();
        }

        return (res ? 0 : 1);
    }

    @Override
    public boolean SelectItem(long videoId) {
        return false;
    }

    @Override
    public boolean SelectItem(GridData item) {

        if (item != null) {
            set_sel(item);

            if (item.isDirectory) {
                fill_list_from_mediastore(item);
                Sort();
            } else {

                notifyDataSetInvalidated();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean UpdateItem(long videoId, ChannelInfo info) {
        return false;
    }

    private void set_root_dir() {
        mDir = mRootDir;
    }

    /**
     * Keeps the last path part without its final extension; for example, /a/b/clip.final.mp4 gives
     * clip.final, and README stays README.
     */
    private String removeExtension(String path) {
        int ext = path.lastIndexOf(System.getProperty("file.separator"));
        if (ext != -1) {
            path = path.substring(ext + 1);
        }
        ext = path.lastIndexOf(".");
        if (ext == -1) {
            return path;
        }
        return path.substring(0, ext);
    }

    /**
     * True for mRootDir, or for the parent folder of any storage volume other than the first; for
     * example, a volume at /storage/sdcard1 makes /storage a root. File.compareTo compares path
     * strings, not resolved files.
     */
    private boolean isRootDir(File directory) {
        if (directory == null) return false;

        if (mRootDir.compareTo(directory) == 0) return true;

        List<StorageDrives.StorageInfo> stor = stor_drives.get_storInfo();

        if (stor.size() >= 2) {
            int number_mount_sd = 0;
            for (StorageDrives.StorageInfo rec : stor) {
                number_mount_sd++;

                if (number_mount_sd == 1) { /* skip primary memory, it has been configured earlier */
                    continue;
                }

                String external_dir_str = rec.path;

                File storageParent = new File(external_dir_str).getParentFile();
                if (storageParent != null && storageParent.compareTo(directory) == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public GridData getNextSelectedItem(long id) {
        GridData sel = get_sel();

        if (sel == null) {
            return null;
        }

        boolean sel_item = false;
        int count = getCount();

        for (int i = 0; i < count; i++) {
            GridData item = (GridData) getItem(i);
            if (item.itemListSubGrid != null && item.itemListSubGrid.size() > 0) {
                Iterator iter = item.itemListSubGrid.iterator();
                while (iter.hasNext()) {
                    GridData item2 = (GridData) iter.next();

                    /* the selected item was found, return the next one */
                    if (sel_item == true) {
                        return item2;
                    }

                    if (sel_item == false && item2.isDirectory == false && item2.url != null && item2.url.equalsIgnoreCase(sel.url)) {
                        sel_item = true;
                    }
                }
            } else if (item.isDirectory == false && item.is_adv == false && sel_item == true) {
                return item;
            }

            if (sel_item == false && item.isDirectory == false && item.url != null && item.url.equalsIgnoreCase(sel.url) && item.itemListSubGrid == null) {
                sel_item = true;
            }
        }

        return null;
    }

    @Override
    public GridData getPreviousSelectedItem(long id) {
        GridData res = null;

        GridData sel = get_sel();

        if (sel == null) {
            return null;
        }

        int count = getCount();

        for (int i = 0; i < count; i++) {
            GridData item = (GridData) getItem(i);
            if (item.itemListSubGrid != null && item.itemListSubGrid.size() > 0) {
                Iterator iter = item.itemListSubGrid.iterator();
                while (iter.hasNext()) {
                    GridData item2 = (GridData) iter.next();

                    /* the selected item was found, return the one before it */
                    if (item2.isDirectory == false && item2.is_adv == false && item2.url != null && item2.url.equalsIgnoreCase(sel.url)) {
                        return res;
                    }

                    res = item2;
                }
            }

            if (item.isDirectory == false && item.url != null && item.url.equalsIgnoreCase(sel.url) && item.itemListSubGrid == null) {
                return res;
            }

            if (item.isDirectory == false && item.itemListSubGrid == null && item.is_adv == false) {
                res = item;
            }
        }

        return null;
    }

    @Override
    public GridData getSelectedItem() {
        return get_sel();
    }

    @Override
    public boolean isItemExistByUrl(String url) {
        for (GridData item : itemList) {
            if (item.itemListSubGrid != null && item.itemListSubGrid.size() > 0) {

                for (GridData item2 : item.itemListSubGrid) {

                    if (item2.url.equals(url)) {
                        return true;
                    }
                }
            } else {
                if (item.url.equals(url)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public GridData getItem(long id) {
        for (GridData data: itemList) {
            if (data.id ==  id) {
                return data;
            }
        }
        return null;
    }

    @Override
    public GridData getFirstItem() {
        if (getCount() > 0) {

            GridData item = (GridData) getItem(0);
            if (item == null) {
                return null;
            }
            if (item.itemListSubGrid == null) {
                return item;
            }
            if (item.itemListSubGrid.size() > 0) {
                return item.itemListSubGrid.get(0);
            }
        }
        return null;
    }

    @Override
    public boolean StartThumbnailUpdate() {

        StopThumbnailUpdate();
        SharedSettings settings = SharedSettings.getInstance();
        showThumbnails = settings.showThumbnails;
        if (showThumbnails) {
            int nThreadCount = settings.thumbnailThreadCount;
            if (nThreadCount >= 1) {
                if (nThreadCount > 20) nThreadCount = 20; // max 20 thread pool

                /* create linkextractor */
                linkExtractor = new ExtractLinkThumbs();
                linkExtractor.start(nThreadCount);
            }
        }

        return true;
    }

    @Override
    public boolean RefreshThumbnailUpdate() {
        return true;
    }

    @Override
    public boolean StopThumbnailUpdate() {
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

        return true;
    }

    /**
     * Orders by folder path only, so a TreeSet treats two infos for the same folder as equal and
     * refuses the second one.
     */
    private static class MediaViewInfoComparator
            implements Comparator<MediaViewInfo> {
        public int compare(MediaViewInfo mediaViewInfo, MediaViewInfo otherMediaViewInfo) {
            return mediaViewInfo.filePath.compareTo(otherMediaViewInfo.filePath);
        }
    }

    /**
     * Per-folder totals built while grouping. count starts at 1 for the first file. isDirNewFiles
     * becomes true when any file in the folder was never played.
     */
    static class MediaViewInfo {
        String filePath = "";
        String mimeType = "";
        String title = "";
        String thumbPath = "";
        long thumbId = -1;
        int count = 1;
        long fileSize = 0;
        long lastTimePlayback = 0;
        long fileResolution = 0;
        boolean isDirNewFiles = false;
    }

    /**
     * Fills itemList with single files. With column set, only files whose parent path equals
     * column.url, ignoring case, are kept; with null, every file is kept. Rows whose file is gone,
     * whose path has no slash or whose title does not contain the query are skipped. Audio rows
     * are added when the setting allows.
     */
    private void fill_list_from_mediastore(GridData column) {
        synchronized (itemList) {
            Cursor cursor;
            long videoId = 0;
            String search_str = getQuery();
            String fileName;
            // The old items are cleared inside the lock, so other threads never see a half-built
            // list.
            clearList();

            String[] video_projection = new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.VideoColumns.TITLE, MediaStore.Video.VideoColumns.MIME_TYPE, MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.RESOLUTION };

            try {
                cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video_projection, null, null, null);
            } catch (Exception ignored) {
                cursor = null;
            }

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    try {

                        videoId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                        String videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

                        // In a do-while, continue jumps to the moveToNext test, so skipped rows
                        // still move the cursor on.
                        if (videoPath == null || videoPath.isEmpty()) {

                            continue;
                        }
                        try {
                            // A path without a slash makes substring throw, and that row is
                            // skipped. For example, /sdcard/Movies/a.mp4 gives the parent
                            // /sdcard/Movies and the file name a.mp4.
                            String videoParent = videoPath.substring(0, videoPath.lastIndexOf("/"));
                            if (column != null && !videoParent.equalsIgnoreCase(column.url)) {

                                continue;
                            }

                            fileName = videoPath.substring(videoPath.lastIndexOf("/") + 1);
                        }
                        catch(IndexOutOfBoundsException ignored) {

                            continue;
                        }
                        String videoTitle = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.MIME_TYPE));
                        String videoDuration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.RESOLUTION));

                        File videoFile = new File(videoPath);
                        if (videoFile == null || !videoFile.exists())
                            continue;
                        // A null title passes the search filter, and it is then replaced by the
                        // file name.
                        if (search_str != null && videoTitle != null && !videoTitle.toLowerCase().contains(search_str)) {
                            continue;
                        }
                        if (videoTitle == null || videoTitle.isEmpty()) {
                            videoTitle = fileName;
                        }

                        GridData cItem = new FileItem(videoTitle, videoPath, "", "", 0, 0, "", videoId);
                        cItem.lastModified = videoFile.lastModified();
                        cItem.fileSize = videoFile.length();
                        if (videoDuration != null && !videoDuration.isEmpty()) {
                            // A duration without a colon is taken as milliseconds; for example,
                            // 125000 gives 125 seconds and the text 02:05. A non-numeric value
                            // throws NumberFormatException, which is an IllegalArgumentException,
                            // so that row is skipped.
                            if(!videoDuration.contains(":")) {
                                videoDuration = convertSecondsToTime(Long.parseLong(videoDuration)/1000);
                            }

                            if (!videoDuration.isEmpty()) {
                                cItem.addAdditionalInfo("", videoDuration);
                            }
                        }
                        cItem.lastTimePlayback = dbItemInfo.getItemLastTimePlayback(videoPath);
                        cItem.fileResolution = dbItemInfo.getItemResolution(videoPath);
                        cItem.selectR = dbItemInfo.getItemSelectedV(cItem.url, 0);
                        cItem.selectA = dbItemInfo.getItemSelectedV(cItem.url, 1);
                        cItem.selectS = dbItemInfo.getItemSelectedV(cItem.url, 2);

                        itemList.add(cItem);
                    }
                    catch(IllegalArgumentException ignored) {
                        ignored.printStackTrace();
                    }

                } while (cursor.moveToNext());

                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }

            Cursor cursorAudio = null;

            // The audio setting is read again on each fill and kept for getAddAudio.
            fileslistAddAudio = SharedSettings.getInstance().fileslistAddAudio;
            if (fileslistAddAudio == true) {
                String[] audio_projection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.AudioColumns.MIME_TYPE, MediaStore.Audio.AudioColumns.DURATION};

                try {
                    cursorAudio = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio_projection, null, null, null);
                } catch (Exception ignored) {
                    cursorAudio = null;
                }
                if (cursorAudio != null && cursorAudio.moveToFirst()) {
                    do {
                        try {
                            String videoPath = cursorAudio.getString(cursorAudio.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

                            if (videoPath == null || videoPath.isEmpty()) {

                                continue;
                            }
                            try {
                                String videoParent = videoPath.substring(0, videoPath.lastIndexOf("/"));
                                if (column != null && !videoParent.equalsIgnoreCase(column.url)) {

                                    continue;
                                }

                                fileName = videoPath.substring(videoPath.lastIndexOf("/") + 1);
                            }
                            catch(IndexOutOfBoundsException ignored) {

                                continue;
                            }
                            String videoTitle = cursorAudio.getString(cursorAudio.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                            cursorAudio.getString(cursorAudio.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.MIME_TYPE));

                            File videoFile = new File(videoPath);
                            if (videoFile == null || !videoFile.exists())
                                continue;
                            if (search_str != null && videoTitle != null && !videoTitle.toLowerCase().contains(search_str)) {
                                continue;
                            }
                            if (videoTitle == null || videoTitle.isEmpty()) {
                                videoTitle = fileName;
                            }

                            // Unlike video rows, audio items are built without a MediaStore id.
                            // Their cached info text is parsed right away.
                            GridData cItem = new FileItem(videoTitle, videoPath, "", "", 0, 0, "");
                            cItem.lastModified = videoFile.lastModified();
                            cItem.fileSize = videoFile.length();
                            cItem.lastTimePlayback = dbItemInfo.getItemLastTimePlayback(videoPath);
                            cItem.fileResolution = dbItemInfo.getItemResolution(videoPath);

                            ItemInfoDatabaseHelper.ItemInfo itemInfo = dbItemInfo.getItemInfo(cItem.url, cItem.lastModified);
                            if (itemInfo != null && itemInfo.additional_info != null) {
                                cItem.parseAdditionalInfo(itemInfo.additional_info);
                            }

                            itemList.add(cItem);
                        } catch (IllegalArgumentException ignored) {
                            ignored.printStackTrace();
                        }

                    } while (cursorAudio.moveToNext());
                    cursorAudio.close();
                } else if (cursorAudio != null) {
                    cursorAudio.close();
                }
            }
        }
    }

    /**
     * Fills itemList with one folder entry per parent folder of the MediaStore video files, and of
     * audio files when the setting is on. Thumbnail workers are stopped first. Each entry carries
     * its file count, total size, latest playback, highest resolution and flags for new content.
     */
    private void fill_list_from_mediastore() {
        StopThumbnailUpdate();

        synchronized (itemList) {
            Cursor cursor;
            clearList();
            String search_str = getQuery();

            String[] video_projection = new String[] { MediaStore.Video.Media.DATA };
            try {
                cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video_projection, null, null, null);
            } catch (Exception ignored) {
                cursor = null;
            }

            /* media files grouped by their parent folder */
            Set<MediaViewInfo> mediaViewInfos = new TreeSet<>(new MediaViewInfoComparator());
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    try {

                        MediaViewInfo mediaViewInfo = new MediaViewInfo();
                        mediaViewInfo.filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

                        if (mediaViewInfo.filePath == null || mediaViewInfo.filePath.isEmpty()) {

                            continue;
                        }
                        // The search is matched against the lowercased file name here, not against
                        // the title.
                        if (search_str != null && mediaViewInfo.filePath != null && !mediaViewInfo.filePath.substring(mediaViewInfo.filePath.lastIndexOf("/") + 1).toLowerCase().contains(search_str)) {

                            continue;
                        }

                        File videoFile = new File(mediaViewInfo.filePath);
                        // Files that no longer exist are still counted, with a size of 0.
                        if (videoFile.exists()) {
                            mediaViewInfo.fileSize = videoFile.length();
                        }
                        mediaViewInfo.lastTimePlayback = dbItemInfo.getItemLastTimePlayback(mediaViewInfo.filePath);
                        mediaViewInfo.fileResolution = dbItemInfo.getItemResolution(mediaViewInfo.filePath);
                        if (mediaViewInfo.lastTimePlayback == 0) {

                            mediaViewInfo.isDirNewFiles = true;
                        }

                        if (mediaViewInfo.filePath == null || mediaViewInfo.filePath.isEmpty() || mediaViewInfo.filePath.lastIndexOf("/") < 0) {

                            continue;
                        }

                        // filePath becomes the parent folder and title becomes that folder's last
                        // part; for example, /sdcard/Movies/a.mp4 gives /sdcard/Movies and Movies.
                        mediaViewInfo.filePath = mediaViewInfo.filePath.substring(0, mediaViewInfo.filePath.lastIndexOf("/"));

                        mediaViewInfo.title = mediaViewInfo.filePath.substring(mediaViewInfo.filePath.lastIndexOf("/") + 1);

                        // add fails for a folder already in the set. TreeSet offers no lookup, so
                        // the stored entry is found by iterating, and its totals are merged. For
                        // example, a.mp4 (size 10, played 500) and then b.mp4 (size 20, never
                        // played) give count 2, size 30, last playback 500 and isDirNewFiles true.
                        if (!mediaViewInfos.add(mediaViewInfo)) {
                            /* the folder already exists, merge the file into it */
                            Iterator it = mediaViewInfos.iterator();
                            while (it.hasNext()) {
                                MediaViewInfo info = (MediaViewInfo) it.next();
                                if (info.filePath.compareTo(mediaViewInfo.filePath) != 0) {
                                    continue;
                                }
                                info.count++;
                                info.fileSize += mediaViewInfo.fileSize;
                                if (mediaViewInfo.lastTimePlayback > info.lastTimePlayback) {

                                    info.lastTimePlayback = mediaViewInfo.lastTimePlayback;
                                }
                                if (mediaViewInfo.fileResolution > info.fileResolution) {

                                    info.fileResolution = mediaViewInfo.fileResolution;
                                }
                                if (mediaViewInfo.lastTimePlayback == 0) {

                                    info.isDirNewFiles = true;
                                }
                                break;
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }

            Cursor cursorAudio = null;

            fileslistAddAudio = SharedSettings.getInstance().fileslistAddAudio;
            if (fileslistAddAudio == true) {
                String[] audio_projection = new String[]{MediaStore.Audio.Media.DATA};
                try {
                    cursorAudio = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio_projection, null, null, null);
                } catch (Exception ignored) {
                    cursorAudio = null;
                }
                if (cursorAudio != null && cursorAudio.moveToFirst()) {
                    do {
                        try {

                            MediaViewInfo mediaViewInfo = new MediaViewInfo();
                            mediaViewInfo.filePath = cursorAudio.getString(cursorAudio.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

                            if (mediaViewInfo.filePath == null || mediaViewInfo.filePath.isEmpty()) {

                                continue;
                            }
                            if (search_str != null && mediaViewInfo.filePath != null && !mediaViewInfo.filePath.substring(mediaViewInfo.filePath.lastIndexOf("/") + 1).toLowerCase().contains(search_str)) {

                                continue;
                            }

                            File videoFile = new File(mediaViewInfo.filePath);
                            if (videoFile.exists()) {
                                mediaViewInfo.fileSize = videoFile.length();
                            }
                            mediaViewInfo.lastTimePlayback = dbItemInfo.getItemLastTimePlayback(mediaViewInfo.filePath);
                            mediaViewInfo.fileResolution = dbItemInfo.getItemResolution(mediaViewInfo.filePath);
                            if (mediaViewInfo.lastTimePlayback == 0) {

                                mediaViewInfo.isDirNewFiles = true;
                            }

                            if (mediaViewInfo.filePath == null || mediaViewInfo.filePath.isEmpty() || mediaViewInfo.filePath.lastIndexOf("/") < 0) {

                                continue;
                            }

                            mediaViewInfo.filePath = mediaViewInfo.filePath.substring(0, mediaViewInfo.filePath.lastIndexOf("/"));

                            mediaViewInfo.title = mediaViewInfo.filePath.substring(mediaViewInfo.filePath.lastIndexOf("/") + 1);

                            if (!mediaViewInfos.add(mediaViewInfo)) {
                                /* the folder already exists, merge the file into it */
                                Iterator it = mediaViewInfos.iterator();
                                while (it.hasNext()) {
                                    MediaViewInfo info = (MediaViewInfo) it.next();
                                    if (info.filePath.compareTo(mediaViewInfo.filePath) != 0) {
                                        continue;
                                    }
                                    info.count++;
                                    info.fileSize += mediaViewInfo.fileSize;
                                    if (mediaViewInfo.lastTimePlayback > info.lastTimePlayback) {

                                        info.lastTimePlayback = mediaViewInfo.lastTimePlayback;
                                    }
                                    if (mediaViewInfo.fileResolution > info.fileResolution) {

                                        info.fileResolution = mediaViewInfo.fileResolution;
                                    }
                                    if (mediaViewInfo.lastTimePlayback == 0) {

                                        info.isDirNewFiles = true;
                                    }
                                    break;
                                }
                            }
                        } catch (IllegalArgumentException ignored) {
                        } catch (IndexOutOfBoundsException ignored) {
                        }
                    } while (cursorAudio.moveToNext());
                    cursorAudio.close();
                } else if (cursorAudio != null) {
                    cursorAudio.close();
                }
            }

            // Folders come out in path order from the TreeSet, and folders missing on disk are
            // dropped.
            if (!mediaViewInfos.isEmpty()) {
                for (MediaViewInfo info : mediaViewInfos) {
                    File fi = new File(info.filePath);
                    if (fi == null || !fi.exists()) {

                        continue;
                    }

                    FileItem cItem = new FileItem(info.title, info.filePath, "", "", 0, 0, "");
                    cItem.isDirectory = true;
                    cItem.isUpdate = true;
                    cItem.lastModified = fi.lastModified();
                    cItem.fileSize = info.fileSize;
                    cItem.lastTimePlayback = info.lastTimePlayback;
                    cItem.fileResolution = info.fileResolution;
                    cItem.isDirNewFiles = info.isDirNewFiles;
                    // The info text is the count followed by the singular or plural resource
                    // string, such as 1 with folder_file or 3 with folder_files.
                    cItem.addAdditionalInfo("", "" + info.count + " " + (info.count == 1 ? context.getResources().getString(R.string.folder_file) : context.getResources().getString(R.string.folder_files)));
                    // The folder path passed here is the same string whose hashCode update stores
                    // as folder_path_hash.
                    cItem.isContainNew = dbItemInfo.isNotViewedItemExistForFolderHash(info.filePath);

                    itemList.add(cItem);
                }
                mediaViewInfos.clear();
            }
        }
    }
}
