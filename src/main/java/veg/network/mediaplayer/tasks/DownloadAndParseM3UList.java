/*
 * Downloads and parses an M3U playlist on a background thread, then adds each entry whose URL does
 * not look like an audio stream to the activity's stream list. For each entry it keeps,
 * doInBackground stores the entry's position in iIndex and posts a Runnable to the UI thread. It
 * then waits on that Runnable's monitor until the UI thread has added the channel and called
 * notify, so the two threads pass one entry at a time. onPreExecute shows a progress dialog whose
 * Cancel button sets the stop flag, which the loop checks before each entry. Both completion
 * callbacks dismiss the dialog, clear the activity's task reference, reset stop and restart
 * thumbnail updates.
 */
package veg.network.mediaplayer.tasks;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import veg.network.mediaplayer.activity.MainActivity;
import veg.network.mediaplayer.dialog.ChannelInfo;
import veg.network.mediaplayer.util.M3U;
import veg.network.mediaplayer.util.SupportedFormats;

public class DownloadAndParseM3UList extends AsyncTask <String, Void, Boolean>
{
    static final String TAG = "DownloadAndParseM3UList";
//*********************************************************************************************************************
    MainActivity mMainActivity = null;
    private ProgressDialog mDialog = null;
    /**
     * Set by Stop(), by an interrupted wait or by a parse error, and checked before each entry;
     * onPreExecute and both completion callbacks clear it again.
     */
    private boolean         stop = false;
    /**
     * Position in mList of the entry the UI-thread Runnable must add; it is written inside the
     * synchronized block before posting, so the Runnable reads the value for the current entry.
     */
    int                     iIndex = 0;
    List mList = null;
//*********************************************************************************************************************
    public DownloadAndParseM3UList( MainActivity parent )
    {
        mMainActivity = parent;
        mDialog = new ProgressDialog(mMainActivity);
    }
//*********************************************************************************************************************
    public void Stop()
    {
        stop = true;
    }
//*********************************************************************************************************************
    protected Boolean doInBackground(String ... url)
    {
        //url[0] - url
        final Runnable runnerPostAddToChannelList = new Runnable() {
            public void run() {
                if( mList != null && iIndex >= 0 ) {
                    ChannelInfo chan_t = new ChannelInfo();
                    chan_t.setName(((M3U.M3UChannel)mList.get(iIndex)).title);
                    chan_t.setUrl(((M3U.M3UChannel)mList.get(iIndex)).url);
                    chan_t.setPreviewID(1);
                    chan_t.setChannelID(1);
                    mMainActivity.addChannel(mMainActivity.getStreamsList(), chan_t);
                }
                //Notify main thread
                synchronized(this) {
                    notify();
                }
            }
        };

        try
        {
            // The body runs at most once: a full pass ends in break, and an exception sets stop,
            // which the check at the bottom turns into a break.
            while(true)
            {
                try
                {
                    M3U inst_m3u = new M3U();
                    inst_m3u.getDataAndParse(url[0]);
                    mList = inst_m3u.getChannelList();

                    for(int i = 0; i < mList.size() && !stop && !isCancelled(); i++) {
                        // checks the url
                        String suffix = "";
                        String chanUrl = ((M3U.M3UChannel)mList.get(i)).url;

                        if (chanUrl.length() > 5)
                            suffix = ((M3U.M3UChannel)mList.get(i)).url.substring(chanUrl.length() - 5);
                        else
                            suffix = ((M3U.M3UChannel)mList.get(i)).url;

                        suffix = suffix.toLowerCase();

                        // if there is no audio suffix, let's add the channel
                        boolean isAudio = false;
                        for (String fmt : SupportedFormats.AUDIO_SSFORMATS)
                            if (suffix.indexOf(fmt) != -1) isAudio = true;
                        if (!isAudio) {
                            //Synchronize main and this threads
                            synchronized (runnerPostAddToChannelList) {
                                // The background thread holds the Runnable's monitor while it
                                // posts, so the UI thread's synchronized(this) cannot reach notify
                                // until wait() below has released the monitor; the notification
                                // therefore cannot come before the wait.
                                iIndex = i;
                                mMainActivity.runOnUiThread(runnerPostAddToChannelList);
                                //Wait for main thread
                                try {
                                    runnerPostAddToChannelList.wait();
                                } catch (InterruptedException ex) {
                                    // An interrupt ends the loop through the stop flag instead of
                                    // leaving the method.
                                    stop = true;
                                }
                            }
                        }
                    }
                    break;
                }
                catch( Exception ex ) {
                    Log.e( TAG, "Error m3u: " + ex.getMessage() );
                    ex.printStackTrace();
                    stop = true;
                }
                if( stop || isCancelled() )
                    break;
            }
        }
        catch (Exception e)
        {
            Log.e( TAG, "Error m3u: " + e.getMessage() );
            e.printStackTrace();
        }
        // Reset vars
        iIndex = 0;
        mList = null;
        // Returns true on every path, so onPostExecute cannot tell a failed parse from a finished
        // one.
        return true;
    }
    //*****************************************************************************************************************
    protected void onCancelled()
    {
        super.onCancelled();
        if( mDialog.isShowing() ){
            mDialog.dismiss();
        }
        // Reset the download task reference
        mMainActivity.resetPlayerM3UDownloadTask();
        // Reset stop flag
        stop = false;
        // Run thumbnail update
        if( mMainActivity.getCurrentList()!=null )
            mMainActivity.getCurrentList().StartThumbnailUpdate();
    }
    //*****************************************************************************************************************
    protected void onPostExecute(final Boolean success)
    {
        // Stop() only ends the loop and does not cancel the task, so pressing the dialog's Cancel
        // button leads here, not to onCancelled.
        super.onPostExecute(success);
        if( mDialog.isShowing() ){
            mDialog.dismiss();
        }
        // Reset the download task reference
        mMainActivity.resetPlayerM3UDownloadTask();
        // Reset stop flag
        stop = false;
        // Run thumbnail update
        if( mMainActivity.getCurrentList()!=null )
            mMainActivity.getCurrentList().StartThumbnailUpdate();
    }
    //*****************************************************************************************************************
    protected void onPreExecute() {
        super.onPreExecute();
        mDialog.setMessage(mMainActivity.getResources().getString(veg.network.mediaplayer.library.R.string.download_streams_message));
        // The dialog cannot be dismissed with Back or an outside touch; only the Cancel button
        // closes it, and that button sets stop.
        mDialog.setCancelable(false);
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mMainActivity.getResources().getString(veg.network.mediaplayer.library.R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Stop();
                dialog.dismiss();
            }
        });
        mDialog.show();
        // Clears any stop request left from earlier, before doInBackground starts.
        stop = false;
    }
    //*****************************************************************************************************************
    //*****************************************************************************************************************
}
