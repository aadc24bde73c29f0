/*
 * Fills in grid thumbnails for stream items on a pool of background worker tasks and pushes each
 * finished image to the owning adapter's GridView. start creates the pool and one task per thread.
 * Each task sweeps the item list outward from the visible window and calls update on each index,
 * restarting the sweep when the first visible position changes. update takes a cached thumbnail
 * and stream info from the item-info database, or opens a Thumbnailer on the item's URL, waits for
 * it, stores the frame as PNG and wraps it in a ShadowImage. Workers share startVisible,
 * stopVisible and finish, and all GridView reads are run on the main looper.
 */
package veg.network.mediaplayer.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import veg.mediaplayer.sdk.Thumbnailer;
import veg.mediaplayer.sdk.ThumbnailerConfig;
import veg.network.mediaplayer.activity.MainActivity;
import veg.network.mediaplayer.data.GridData;
import veg.network.mediaplayer.database.ItemInfoDatabaseHelper;
import veg.network.mediaplayer.util.ShadowImage;
import veg.network.mediaplayer.util.SharedSettings;
import veg.network.mediaplayer.util.ThreadPool;

class ExtractLinkThumbs {
    /**
     * Adapter whose itemList, databases and GridView the workers use; its itemList is also the
     * lock that guards each item's update_state and thumbnailer.
     */
    final StreamsList owner;
    /**
     * Number of tasks requested by the last start call.
     */
    private int 		nThreadCount;
    /**
     * Number of tasks currently inside run: incremented on entry and decremented before each
     * return of the task body. StreamsList.RefreshThumbnailUpdate reads it to decide whether
     * workers are still busy.
     */
    int 		nWorkedThreadCount;
    /**
     * Non-null from start until stop; while it is set, start does nothing.
     */
    private ThreadPool threadPool;
    /**
     * Stop flag set by stop; the sweep loops and the steps of update test it and return early.
     */
    boolean 	finish;

    /**
     * Handler on the context's main looper; every GridView access from a worker is posted through
     * it.
     */
    private Handler 	mainUiHandler;		// Обновляет UI задач
    private Runnable 	runnableUIUpdate;	// Implements general UI updates
    int					startVisible;		// First visible position in the grid.
    int					stopVisible;		// Last visible position in the grid.
    /**
     * Only stores the owner and builds the main-thread handler; no work starts until start is
     * called, and owner.mContext must already be set.
     */
    ExtractLinkThumbs(StreamsList owner) {
        this.owner 				= owner;

        nThreadCount			= 0;
        nWorkedThreadCount 		= 0;

        threadPool 				= null;
        finish 					= false;

        mainUiHandler 			= new Handler(owner.mContext.getMainLooper());
        runnableUIUpdate 		= new Runnable() {
            @Override
            public void run() {
                owner.notifyDataSetChanged();
            }
        };

        startVisible			= 0;
        stopVisible 			= 0;
    }

    /**
     * Builds the body of worker number iTask. The first phase is a cache pass (isPersistentCache
     * true) over the visible window and then both directions. The second phase repeats the sweep
     * with generation allowed and jumps back to the window whenever isVisibleChanged reports a
     * move. The task ends after a full second-phase sweep without a move, or once finish is set.
     */
    private Runnable createTask(final int iTask){
        // create new Task.
        return new Runnable() {
            public void run()	{
                int 	i;
                boolean bIsUpdate;
                boolean bForwardFirst;
                nWorkedThreadCount++;
                // Blocks until the main thread has copied the grid's current window into
                // startVisible and stopVisible.
                isVisibleChanged();	// Get the currently visible page size

                // Spreads the work between threads: for example, with four threads, tasks 0 and 2
                // scan past the window first while tasks 1 and 3 scan back toward index 0 first.
                bForwardFirst = iTask % 2 == 0;		// Even threads go forward from the visible window first, odd threads go backward first
                // stopVisible is an exclusive bound, so this covers the visible positions.
                for (i = startVisible; i < stopVisible && !finish; i++) {
                    update(i, iTask, true, false);          // Cache pass - prefer thumbnails stored in the DB
                }
                if (finish) {
                    nWorkedThreadCount--;
                    return;
                }
                if (bForwardFirst) {		// For even threads, first process the items after the visible ones
                    for (i = stopVisible; i <owner. itemList.size() && !finish; i++) {
                        update(i, iTask, true, false);
                    }
                    // Index startVisible is visited again here; update returns at once for items
                    // whose state is no longer none.
                    for (i = startVisible; i >= 0 && !finish; i--) {
                        update(i, iTask, true, false);
                    }
                }
                else {		// For odd threads, first process the items before the visible ones
                    for (i = startVisible; i >= 0 && !finish; i--) {
                        update(i, iTask, true, false);
                    }
                    for (i = stopVisible; i < owner.itemList.size() && !finish; i++) {
                        update(i, iTask, true, false);
                    }
                }
                // Records whether the first visible position moved during a pass; a move cuts the
                // pass short and restarts it at the new window.
                bIsUpdate 	= false;
                for(;;)	{
                    for (i=startVisible; i < stopVisible && !finish; i++)	{
                        // isForce is true only when both thumbnail settings are on, so visible
                        // items are regenerated even if they already have an image; an item
                        // another worker is updating is still skipped.
                        update(i, iTask, false, SharedSettings.getInstance().showThumbnails && SharedSettings.getInstance().thumbnailAlwaysUpdateWhenVisible);					// We update the current window and the existing ones with a queue
                        // Only a change of the first visible position counts, so a change at the
                        // end of the window alone does not restart the pass.
                        bIsUpdate = isVisibleChanged();
                        if (bIsUpdate) break;
                    }
                    if (finish) {
                        nWorkedThreadCount--;
                        return;
                    }
                    if (!bIsUpdate) {
                        if (bForwardFirst) {
                            for (i = stopVisible; i < owner.itemList.size() && !finish; i++) {
                                update(i, iTask, false, false);
                                bIsUpdate = isVisibleChanged();
                                if (bIsUpdate) break;
                            }
                            if (finish) {
                                nWorkedThreadCount--;
                                return;
                            }
                            // Goes back to the new window without scanning the other direction.
                            if (bIsUpdate) continue;
                            for (i = startVisible; i >= 0 && !finish; i--) {
                                update(i, iTask, false, false);
                                bIsUpdate = isVisibleChanged();
                                if (bIsUpdate) break;
                            }
                            if (finish) {
                                nWorkedThreadCount--;
                                return;
                            }
                        }
                        else {		// Conversely
                            for (i = startVisible; i >= 0 && !finish; i--) {
                                update(i, iTask, false, false);
                                bIsUpdate = isVisibleChanged();
                                if (bIsUpdate) break;
                            }
                            if (finish) {
                                nWorkedThreadCount--;
                                return;
                            }
                            if (bIsUpdate) continue;
                            for (i = stopVisible; i < owner.itemList.size() && !finish; i++) {
                                update(i, iTask, false, false);
                                bIsUpdate = isVisibleChanged();
                                if (bIsUpdate) break;
                            }
                            if (finish) {
                                nWorkedThreadCount--;
                                return;
                            }
                        }
                    }
                    // The loop repeats only after a window move; with no move, both directions
                    // have been covered and the task ends.
                    if (finish || !bIsUpdate) break;
                }
                nWorkedThreadCount--;
            }
        };
    }

    /**
     * Blocks the calling worker until the main thread has read the grid's window into the shared
     * fields, then reports whether the first position changed. For example, with positions 4..11
     * visible in a 20-item list, startVisible becomes 4 and stopVisible 12, so loops with i <
     * stopVisible cover 4..11. In a 12-item list stopVisible stays 11, and item 11 is reached by
     * the forward scan instead.
     */
    final boolean isVisibleChanged() {
        int startVisibleOld = startVisible;

        Runnable runnable = new Runnable() {
            public void run() {
                GridView grid = (GridView) owner.getAdapterList();
                startVisible = grid.getFirstVisiblePosition();
                stopVisible = grid.getLastVisiblePosition();
                if (stopVisible + 1 < owner.itemList.size())	// We add one tile at the end so that its items are updated before they appear
                    stopVisible++;
                synchronized (this) {
                    this.notify();
                }
            }
        };
        // Posting while holding the runnable's monitor means the main thread's notify cannot run
        // until wait has released it, so the wake-up cannot be missed.
        synchronized(runnable){
            mainUiHandler.post(runnable);
            try {
                runnable.wait();
            } catch (InterruptedException e) {}
        }
        return (startVisibleOld != startVisible);
    }

    // Update a single element in UI after changing its state.
    private void synchroUpdateItemUI(int id, GridData item) {
        // Finds the item by identity among the visible positions and rebinds its current child
        // view through the adapter's getView; an item that is scrolled off screen is left alone.
        // The worker waits for this the same way as in isVisibleChanged.
        Runnable runnable = new Runnable() {
            public void run() {
                GridView grid = (GridView) owner.getAdapterList();
                int fv = grid.getFirstVisiblePosition();
                int lv = grid.getLastVisiblePosition();

                for (int ig = fv;  ig <= lv; ig++) {
                    if (item == grid.getItemAtPosition(ig)) {
                        // Child indexes count from the first visible position; for example,
                        // position 7 with fv 4 is child 3.
                        View view = grid.getChildAt(ig - fv);
                        grid.getAdapter().getView(ig, view, grid);
                        break;
                    }
                }
                synchronized (this) {
                    this.notify();
                }
            }
        };
        synchronized(runnable){
            mainUiHandler.post(runnable);
            try {
                runnable.wait();
            } catch (InterruptedException e) {}
        }
    }

    // Updates the element with the code id.
    final void update (int id, int numThread, boolean isPersistentCache, boolean isForce)		{
        GridData item = null;
        boolean bFPS;

        // The checks and the switch to updating happen under one lock, so when several workers
        // reach the same index only the first finds state none and claims the item.
        synchronized (owner.itemList) {
            try {
                // An index past the end of a shrunken list leaves item null, and the null test
                // below returns.
                item = owner.itemList.get(id);
            }
            catch (IndexOutOfBoundsException e) {}

            if (finish)
                return;

            // While fileFPS is "0", bFPS is false, and a stored thumbnail alone is not enough to
            // skip opening the stream.
            bFPS = item != null && !item.fileFPS.equals("0");

                                                                            // The item is deleted
            if (item == null ||
                                                                            // Does not need to be updated
                    (item.update_state != GridData.UpdateState.none && !isForce) ||
                                                                            // Currently being updated
                    (item.update_state == GridData.UpdateState.updating && isForce) ||
                                                                            // Image already loaded
                    (item.draw != null && !isForce) ||
                                                                            // This is not a movie
                    item.is_audio_only ||
                                                                            // Image exists
                    (owner.is_image_persistent && item.image_file != null && !item.image_file.isEmpty() && bFPS && !isForce) )

                return;

            if (finish) {
                return;
            }

            // Load the thumbnail.
            item.update_state = GridData.UpdateState.updating;
            // The thumbnailer is attached while still holding the lock; the release paths below
            // clear it and call Destroy.
            item.thumbnailer = new Thumbnailer(owner.context);

            if (item == null || item.thumbnailer == null) {
                if (item != null)
                    item.Destroy();
                return;
            }
        }

        try {
            Bitmap bitmap = null;
            // Lookup by URL and modification time; it runs outside the list lock.
            ItemInfoDatabaseHelper.ItemInfo i_info = owner.dbItemInfo.getItemInfo(item.url, item.lastModified);

            // With isForce the stored record is ignored, so bitmap stays null and the stream is
            // opened.
            if (i_info != null && !isForce) {
                if (i_info.thumb_img1 != null) {
                    ByteArrayInputStream stream = new ByteArrayInputStream(i_info.thumb_img1);
                    bitmap = BitmapFactory.decodeStream(stream);
                    try {stream.close();} catch (IOException e) {}
                }
                item.lastViewedPosition = i_info.last_viewed_position;
                item.flags = i_info.flags;
                item.lastTimePlayback = i_info.last_time_playback;
                if (i_info.additional_info != null && !i_info.additional_info.isEmpty())    {
                    long old_resolution = item.fileResolution;
                    item.parseAdditionalInfo(i_info.additional_info);
                    // The resolution is written back only when parsing changed it.
                    if (old_resolution != item.fileResolution)
                        owner.dbItemInfo.setItemResolution(item.url, item.fileResolution);
                    bFPS = !item.fileFPS.equals("0");
                }
            }

            // In the cache pass, an item whose stream info is known but which has no stored
            // thumbnail is released without opening the stream.
            if (isPersistentCache && !isForce && bitmap == null && bFPS) {
                synchronized (owner.itemList) {
                    item.thumbnailer = null;
                    item.Destroy();
                }
                return;
            }
            else if (bitmap == null || !bFPS) {
                synchronized (owner.itemList) {
                    if (finish)                         // We recheck immediately before creating the thumbnailer, because it takes a long time and the finish  may already have been set.
                    {
                        item.thumbnailer = null;
                        item.Destroy();
                        return;
                    }
                }

                if (item != null && item.thumbnailer != null) {
                    // The tile shows its loading state before the worker blocks on the stream.
                    item.isLoading = true;                      // mark the item as loading
                    synchroUpdateItemUI(id, item);        // synchronous update UI after change

                    ThumbnailerConfig cfg = new ThumbnailerConfig();
                    cfg.setConnectionUrl(item.url);
                    // Output size is 192x144 unless isMediaPlayerPlus is true, in which case it is
                    // 240x240.
                    if (!MainActivity.isMediaPlayerPlus(MainActivity.sMainActivity)) {
                        cfg.setOutWidth(192);
                        cfg.setOutHeight(144);
                    } else {
                        cfg.setOutWidth(240);
                        cfg.setOutHeight(240);
                    }

                    Object sync = null;
                    synchronized(owner.itemList) {
                        // Open returns an object that the worker then waits on; a null result
                        // skips the wait.
                        sync = item != null && item.thumbnailer != null? item.thumbnailer.Open(cfg): null;
                    }

                    if (sync != null) {
                        synchronized (sync) {
                            try {
                                // There is no timeout, so the worker stays here until that object
                                // is notified or the thread is interrupted.
                                sync.wait();
                            } catch (InterruptedException e) {}
                        }
                    }
                }

                if (item == null || item.thumbnailer == null) {
                    if (item != null && item.thumbnailer != null) {
                        item.thumbnailer.Close();
                        item.thumbnailer = null;
                    }
                    if (item != null) {
                        item.isLoading = false;
                        synchroUpdateItemUI(id, item);
                        synchronized (owner.itemList) {
                            item.Destroy();
                        }
                    }
                    return;
                }

                // A thumbnailer that did not reach Opened gives no frame, so the loading mark is
                // cleared and the item released.
                if (item.thumbnailer.getState() != Thumbnailer.ThumbnailerState.Opened) {
                    item.isLoading = false;
                    synchroUpdateItemUI(id, item);
                    synchronized (owner.itemList) {
                        item.Destroy();
                    }
                    item.thumbnailer.Close();
                    item.thumbnailer = null;
                    return;
                }

                // Frame and info are read before Close because Close gives up the thumbnailer.
                Thumbnailer.ThumbnailFrame frame = item.thumbnailer.getFrame();
                String stream_info = item.thumbnailer.getInfo();

                item.isLoading = false;
                synchroUpdateItemUI(id, item);

                item.thumbnailer.Close();
                item.thumbnailer = null;

                if (finish) {
                    synchronized (owner.itemList) {
                        item.Destroy();
                    }
                    return;
                }

                // No frame: the stream info is still saved and the item marked update, so later
                // passes skip it although it has no image.
                if (frame == null || frame.getData() == null) {

                    boolean is_audio_only = item.is_audio_only;

                    synchronized (owner.itemList) {
                        item.update_state = GridData.UpdateState.update;

                        ItemInfoDatabaseHelper.ItemInfo info = owner.dbItemInfo.new ItemInfo();
                        info.url = item.url;
                        info.last_modify_date = item.lastModified;
                        info.additional_info = stream_info;
                        info.last_time_playback = item.lastTimePlayback;
                        info.resolution = item.fileResolution;

                        if (item.url != null && !item.url.isEmpty() && item.url.lastIndexOf("/") > 0) {
                            String folder = item.url.substring(0, item.url.lastIndexOf("/"));
                            if (folder != null && !folder.isEmpty())
                                info.folder_path_hash = folder.hashCode();
                        }
                        owner.dbItemInfo.updateOrAddInfo(info);                                                 // save info to the database

                        if (info.additional_info != null && !info.additional_info.isEmpty())    {
                            long old_resolution = item.fileResolution;
                            item.parseAdditionalInfo(info.additional_info);
                            if (old_resolution != item.fileResolution)
                                owner.dbItemInfo.setItemResolution(item.url, item.fileResolution);
                            if (!item.fileFPS.equals("0"))
                                bFPS = true;
                        }
                    }

                    // Only when parsing flipped the audio-only flag is the visible tile rebound,
                    // so its view reflects the new type.
                    if (is_audio_only != item.is_audio_only) {
                        final GridData curRow = item;
                        Runnable updRunnableUIUpdate = new Runnable() {
                            public void run() {
                                GridView grid = (GridView) owner.getAdapterList();
                                int firstPos = grid.getFirstVisiblePosition();
                                int lastPos = grid.getLastVisiblePosition();
                                for (int ig = firstPos; ig <= lastPos; ig++) {
                                    if (curRow == grid.getItemAtPosition(ig)) {
                                        View view = grid.getChildAt(ig - firstPos);
                                        grid.getAdapter().getView(ig, view, grid);
                                        break;
                                    }
                                }
                            }
                        };
                        mainUiHandler.removeCallbacks(updRunnableUIUpdate);
                        mainUiHandler.post(updRunnableUIUpdate);
                    }
                    return;
                }

                // Create the thumbnail bitmap
                if (finish) {
                    synchronized (owner.itemList) {
                        item.Destroy();
                    }
                    return;
                }

                // Rewinding makes the pixel copy start at the beginning of the buffer whatever was
                // read from it before.
                frame.getData().rewind();
                // ARGB_8888 uses 4 bytes per pixel, so the frame buffer must hold width*height*4
                // bytes; for example, 192x144 needs 110592.
                bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
                if (bitmap != null)
                    bitmap.copyPixelsFromBuffer(frame.getData());
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The PNG bytes are stored as thumb_img1, the same field decoded from the cache on
                // later runs.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                ItemInfoDatabaseHelper.ItemInfo info = owner.dbItemInfo.new ItemInfo();
                info.url = item.url;
                info.thumb_width = frame.getWidth();
                info.thumb_height = frame.getHeight();
                info.thumb_img1 = stream.toByteArray();
                info.last_modify_date = item.lastModified;
                info.additional_info = stream_info;
                info.last_time_playback = item.lastTimePlayback;
                info.resolution = item.fileResolution;

                owner.dbItemInfo.updateOrAddInfo(info);                                                 // save info to the database
                try {stream.close();} catch (IOException e) {}

                long old_resolution = item.fileResolution;
                item.parseAdditionalInfo(info.additional_info);
                if (old_resolution != item.fileResolution)
                    owner.dbItemInfo.setItemResolution(item.url, item.fileResolution);
            }

            // A stop that arrives at this point drops the result: the item is released and the
            // bitmap freed.
            if (finish) {
                synchronized (owner.itemList) {
                    item.Destroy();
                }
                if (bitmap != null)
                    bitmap.recycle();
                return;
            }

            if (bitmap != null) {
                // The tile image is 96x72 dp, the same size as the adapter's blank placeholders,
                // with a 3 dp shadow offset and 2 dp radius.
                item.draw = new ShadowImage(owner.mContext.getResources(), bitmap, owner.pxFromDp(96), owner.pxFromDp(72), new PointF(owner.pxFromDp(3), owner.pxFromDp(3)), owner.pxFromDp(2));
                item.isUpdate = true;
                item.thumbnailer = null;

                final GridData curRow = item;
                Runnable updRunnableUIUpdate = new Runnable() {
                    public void run() {
                        GridView grid = (GridView)owner.getAdapterList();
                        int firstPos = grid.getFirstVisiblePosition();
                        int lastPos = grid.getLastVisiblePosition();
                        for (int ig = firstPos;  ig <= lastPos; ig++) {
                            if (curRow == grid.getItemAtPosition(ig)) {
                                View view = grid.getChildAt(ig - firstPos);
                                grid.getAdapter().getView(ig, view, grid);
                                break;
                            }
                        }
                    }
                };
                mainUiHandler.removeCallbacks(updRunnableUIUpdate);
                mainUiHandler.post(updRunnableUIUpdate);

                bitmap.recycle();
            }
            if (finish)
                return;

            // Gives a short pause between items; an interrupt here lands in the catch below.
            Thread.sleep(1);
        }
        catch (InterruptedException e) {
            // An interrupted item is released without being marked done.
            synchronized (owner.itemList) {
                item.Destroy();
            }
            return;
        }

        // Marking the item update makes the state check at the top skip it in every later
        // non-forced pass.
        synchronized (owner.itemList) {
            item.update_state = GridData.UpdateState.update;
        }
    }

    /**
     * Ignored while a pool exists or when the count is zero or negative. Each task gets its own
     * index, so sweep direction alternates between even and odd tasks.
     */
    public void start(final int nThreadCount) {

        if (threadPool != null || nThreadCount <= 0)
            return;

        finish = false;
        this.nThreadCount = nThreadCount;

        if (threadPool == null) 	{
            threadPool = new ThreadPool(nThreadCount);
        }
        for (int i = 0; i < nThreadCount; i++) {
            threadPool.runTask(createTask(i));
        }
    }

    /**
     * finish is set before the pool is closed so running tasks leave their loops at their next
     * check; clearing threadPool lets start run again.
     */
    public void stop() {
        if (threadPool != null) {
            finish = true;
            threadPool.close();
            threadPool = null;
        }
    }
}
