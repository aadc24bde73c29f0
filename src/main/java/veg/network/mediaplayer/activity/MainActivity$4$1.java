/*
 * Runs on the UI thread once per tick of the recording loop. It reads the total recorded duration
 * and size from the player, then checks free space on the first storage drive against RecordQuota
 * and the elapsed time against Record_timer. If either limit is hit it stops recording; otherwise
 * it refreshes the size and time text and the blinking indicator. Both stop checks run before any
 * panel text is written, so a stopping tick leaves the old figures shown.
 */
package veg.network.mediaplayer.activity;

import android.annotation.SuppressLint;

import java.util.List;
import java.util.concurrent.TimeUnit;

import veg.mediaplayer.sdk.MediaPlayer.PlayerRecordStat;
import veg.network.mediaplayer.library.R;
import veg.network.mediaplayer.util.SharedSettings;
import veg.network.mediaplayer.util.StorageDrives.StorageInfo;

class MainActivity$4$1 implements Runnable {
    /**
     * parent is the recording loop that posts this runnable and owns the cancel flag. si_list is
     * its storage list, taken once before the loop; only entry 0 is read.
     */
    final MainActivity$4 parent; final List si_list;

    MainActivity$4$1(MainActivity$4 parent, List si_list) {
        this.parent = parent;
        this.si_list = si_list;
    }

    @Override
    @SuppressLint({"DefaultLocale"})
    public void run() {
                    // The duration stat is divided by 1000 before it reaches convertSecondsToTime,
                    // so 65000 becomes 65. With no player, both totals stay 0.
                    long recordTotalDuration = 0;
                    if (parent.activity.player != null)
                        recordTotalDuration =
                                parent.activity.player.RecordGetStat(PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_DURATION_TOTAL)) / 1000;

                    double recordTotalSize = 0;
                    if (parent.activity.player != null)
                        recordTotalSize =
                                parent.activity.player.RecordGetStat(PlayerRecordStat.forType(PlayerRecordStat.PP_RECORD_STAT_SIZE_TOTAL));

                    // Sizes above 1048576 are shown in M and the rest in K, with one decimal:
                    // 3145728 gives 3.0M and 512000 gives 500.0K. The format uses the default
                    // locale's decimal separator.
                    String strSizeRes =
                            String.format("%.1f%c", (recordTotalSize > (1024F * 1024F)) ? (recordTotalSize / (1024F * 1024F)) : (recordTotalSize / 1024F),
                                    (recordTotalSize > (1024F * 1024F)) ? 'M' : 'K');

                    // Stays 0 when the storage list is empty. The quota check is then skipped and
                    // the panel reads 0M.
                    long minFreeMem = 0;
                    if (si_list.size() > 0) {
                        StorageInfo sinfo = (StorageInfo) si_list.get(0);
                        minFreeMem = parent.activity.stor_drives.get_storFreeMemory(sinfo.path);

                        // stop recording when free space drops below the configured quota
                        if (minFreeMem < SharedSettings.getInstance().RecordQuota) {
                            parent.activity.showTextOnPanelPlayerInformer(parent.activity.getResources()
                                            .getString(R.string.record_storage_quota_exceeded), 0,
                                    3000);
                            parent.activity.StopRecord(1);

                            // cancel makes the recording loop leave at its next cancel check, and
                            // return skips the panel refresh for this tick.
                            parent.cancel = true;
                            return;
                        }
                    }

                    // A Record_timer of 0 or less turns the time limit off.
                    if (MainActivity.Record_timer > 0) {
                        // Record_start is stamped with System.nanoTime by the loop before its
                        // first post. The difference is cut down to whole seconds, so with
                        // Record_timer 60 the stop comes on the first tick where 61 seconds have
                        // passed.
                        long timeDiff = System.nanoTime() - MainActivity.Record_start;
                        if (TimeUnit.SECONDS.convert(timeDiff, TimeUnit.NANOSECONDS) > MainActivity.Record_timer) {
                            parent.activity.showTextOnPanelPlayerInformer(parent.activity.getResources()
                                            .getString(R.string.record_storage_stopped_by_timer),
                                    0, 3000);
                            parent.activity.StopRecord(1);

                            parent.cancel = true;
                            return;
                        }
                    }

                    // Shows recorded size over first-drive free space, for example 3.0M/512M.
                    parent.activity.textPanelPlayerRecordInformationSize.setText(strSizeRes + "/" + minFreeMem + "M");
                    parent.activity.textPanelPlayerRecordInformationTime.setText(parent.activity.convertSecondsToTime(recordTotalDuration));

                    // blink the record indicator
                    if (MainActivity.Recording_Image_state == 1) {
                        MainActivity.Recording_Image_state = 0;
                        parent.activity.textPanelPlayerRecord.setImageResource(R.drawable.rec_2);
                    } else {
                        MainActivity.Recording_Image_state = 1;
                        parent.activity.textPanelPlayerRecord.setImageResource(R.drawable.rec_3);
                    }
                }
}
