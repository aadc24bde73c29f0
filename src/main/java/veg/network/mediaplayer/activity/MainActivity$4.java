/*
 * Background recording loop. It refreshes storage space, takes the storage list once and stamps
 * Record_start. It then posts the panel-update runnable to the UI thread about once a second. The
 * loop ends when Record_thread_Cancel is set or that runnable sets cancel, and
 * Record_thread_Working is true only while the loop runs.
 */
package veg.network.mediaplayer.activity;

import java.util.List;

class MainActivity$4 extends MainActivity.RecThread {
    final MainActivity activity;

    MainActivity$4(MainActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Written by the UI-thread runnable when the quota or timer stops recording; read here after
     * each post.
     */
    boolean cancel = false;
    @Override
    public void run() {
        Record_thread_Working = true;
        MainActivity.Recording_Image_state = 1;

        activity.stor_drives.update_stor_space();

        List si_list = activity.stor_drives.get_storInfo();

        MainActivity.Record_start = System.nanoTime();

        while (!Record_thread_Cancel) {
            activity.runOnUiThread(new MainActivity$4$1(this, si_list));

            if (cancel)
                break;

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Record_thread_Working = false;
    }
}
