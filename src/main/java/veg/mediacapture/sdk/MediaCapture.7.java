package veg.mediacapture.sdk;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import veg.mediacapture.sdk.api.ThreadHelper;
import veg.mediacapture.sdk.streaming.mp4.AudioPacket;
import veg.mediacapture.sdk.streaming.mp4.VideoFrame;

public class MediaCapture extends FrameLayout
    implements SurfaceTexture.OnFrameAvailableListener,
               SurfaceHolder.Callback,
               InternalDataCallback
{
    static MLog Log = null;

    public MediaCaptureCallback mCallback = null;
    protected MediaCaptureConfig mConfig = null;

    /* Record */

    public static int sREC_STATUS = -1;
    public static int sREC_STATUS_SEC = -1;

    public enum PlayerRecordFlags {
        // Base options
        PP_RECORD_NO_START(0),
        PP_RECORD_AUTO_START(1),

        // Output control
        PP_RECORD_SPLIT_BY_TIME(1 << 1),
        PP_RECORD_SPLIT_BY_SIZE(1 << 2),

        // Input control
        PP_RECORD_DISABLE_VIDEO(1 << 3),
        PP_RECORD_DISABLE_AUDIO(1 << 4);

        private final int value;
        PlayerRecordFlags(int value) {
            this.value = value;
        }

        public static int forType(PlayerRecordFlags pprf) {
            return pprf.value;
        }
    }


    public long stat_duration = 0;
    public long stat_duration_total = 0;
    public long stat_file_size = 0;
    public long stat_file_size_total = 0;
    public String stat_file_name = "";
    public String stat_file_name_stopped = "";
    public long stat_duration_sec = 0;
    public long stat_duration_total_sec = 0;
    public long stat_file_size_sec = 0;
    public long stat_file_size_total_sec = 0;
    public String stat_file_name_sec = "";
    public String stat_file_name_stopped_sec = "";

    public boolean m_record_new_segment = false;
    public boolean m_record_new_segment_sec = false;

    public class RecThread extends ThreadHelper
    {
        MediaRec lrv_stream = null;
        ByteBuffer lrv_firstbuffer = null;
        public long last_pts_video = 0;
        public long last_pts_audio = 0;
        public int nstat_reconnect_count = 0;
        public boolean is_sec = false;
        boolean is_timeshift = false;
        public CopyOnWriteArrayList<VideoFrame> listFrames_v = new CopyOnWriteArrayList<VideoFrame>();
        public CopyOnWriteArrayList<AudioPacket> listFrames_a = new CopyOnWriteArrayList<AudioPacket>();

        /**
         * Moves the finished temp file to its final name. A temp file under 30 KiB (30*1024 =
         * 30720 bytes) is deleted and not renamed, so the result is false both then and when no
         * temp file exists.
         */
        private boolean FileComplete(String tmpPath_, String finalPath_)
        {
            File f1 = new File(finalPath_);
            File f2 = new File(tmpPath_);
            boolean f_success = false;
            if(f2.exists()) {
                if(f2.length() < 30*1024)
                    f2.delete();
                else
                    f_success = f2.renameTo(f1);
            }
            Log.i("=FileComplete f=" + f1.getPath() + " f_success=" + f_success + " is_sec=" + is_sec);
            return f_success;
        }


        /**
         * Copies values into the primary or secondary stat fields, picked by is_sec. A -1 number
         * or a null string means leave that field as it is, so callers can update one field at a
         * time.
         */
        private void update_stat(long _stat_duration, long _stat_duration_total,
                                 long _stat_file_size, long _stat_file_size_total,
                                 String _stat_file_name,
                                 String _stat_file_name_stopped)
        {
            if(is_sec) {
                if(_stat_duration != -1)
                    stat_duration_sec = _stat_duration;
                if(_stat_duration_total != -1)
                    stat_duration_total_sec = _stat_duration_total;
                if(_stat_file_size != -1)
                    stat_file_size_sec = _stat_file_size;
                if(_stat_file_size_total != -1)
                    stat_file_size_total_sec = _stat_file_size_total;
                if(_stat_file_name != null)
                    stat_file_name_sec = _stat_file_name;
                if(_stat_file_name_stopped != null)
                    stat_file_name_stopped_sec = _stat_file_name_stopped;
            } else {
                if(_stat_duration != -1)
                    stat_duration = _stat_duration;
                if(_stat_duration_total != -1)
                    stat_duration_total = _stat_duration_total;
                if(_stat_file_size != -1)
                    stat_file_size = _stat_file_size;
                if(_stat_file_size_total != -1)
                    stat_file_size_total = _stat_file_size_total;
                if(_stat_file_name != null)
                    stat_file_name = _stat_file_name;
                if(_stat_file_name_stopped != null)
                    stat_file_name_stopped = _stat_file_name_stopped;
            }
        }


        public int putAudio(AudioPacket a)
        {
            listFrames_a.add(a);
            return 0;
        }

        /**
         * Keeps only audio packets whose pts is at or after the first queued video frame, so the
         * recording does not begin with audio that has no picture. If no video is queued, every
         * packet is kept.
         */
        public synchronized void putAudioList(List<AudioPacket> _lvf_a)
        {
            long pts_v = -1;
            if(listFrames_v.size() > 0)
                pts_v = listFrames_v.get(0).pts;
            for (AudioPacket a : _lvf_a) {
                if(pts_v == -1 || pts_v <= a.pts) {
                    listFrames_a.add(a);
                    Log.v("=putAudioList a.pts=" + a.pts);
                }
            }
        }

        /**
         * Copies the whole buffer from position 0, whatever its current position, into a new
         * buffer. The copy's position is left at its end, not rewound. A non-null value here is
         * what lets runt() start writing.
         */
        public synchronized int putSPSPPS(ByteBuffer bb)
        {
            bb.rewind();
            lrv_firstbuffer = ByteBuffer.allocate(bb.remaining());
            lrv_firstbuffer.put(bb);
            return 0;
        }
        public int putVideo(VideoFrame vf)
        {
            listFrames_v.add(vf);
            return 0;
        }
        /**
         * Loading a list marks the thread as timeshift, which turns off the overflow drops in
         * runt(). It also resets this stream's status to -1 so the next start result is always
         * reported.
         */
        public synchronized void putVideoList(List<VideoFrame> _lvf_v)
        {
            for (VideoFrame vf : _lvf_v) {
                listFrames_v.add(vf);
                Log.v("=putVideoList v.pts=" + vf.pts + " width=" + vf.width);
            }
            is_timeshift = true;
            if(is_sec) {
                sREC_STATUS_SEC = -1;
            } else {
                sREC_STATUS = -1;
            }
        }

        public void setSecondaryMode(boolean _is_sec)
        {
            is_sec = _is_sec;
        }

        /**
         * The writer loop. It waits for the header and data, opens a new file when the recorder is
         * not started, and merges video and audio in pts order. It splits files at key frames and,
         * on exit, finalizes the last file.
         */
        @Override
        public void runt()
        {
            Log.v("=>RecThread runt is_sec=" + is_sec);

            boolean f_capture_audio = mConfig.isCaptureAudio();
            int sss = mConfig.getAudioSamplingRate();

            long stat_duration = 0;
            long stat_file_size = 0;
            String filename = "";
            String filename_tmp = "";
            int cur_file_num = 0;
            update_stat(0, 0, 0, 0, null, null);

            int RecordFlags;
            if (is_sec && mConfig.isUseSecControl())
                RecordFlags = mConfig.getRecordFlagsSec();
            else
                RecordFlags = mConfig.getRecordFlags();
            int RecordSplitTime;
            if (is_sec && mConfig.isUseSecControl())
                RecordSplitTime = mConfig.getRecordSplitTimeSec();
            else
                RecordSplitTime = mConfig.getRecordSplitTime();
            int RecordSplitSize;
            if (is_sec && mConfig.isUseSecControl())
                RecordSplitSize = mConfig.getRecordSplitSizeSec();
            else
                RecordSplitSize = mConfig.getRecordSplitSize();
            Log.i("=RecThread file RECORD is_sec=" + is_sec + " getRecordFlags()=" + RecordFlags + " getRecordSplitTime()=" + RecordSplitTime + " getRecordSplitSize()=" + RecordSplitSize);
            long stat_last_pts = 0;
            long total_stat_file_size = 0;
            long total_stat_duration = 0;
            int nframes_v = 0;

            // Nothing is written until putSPSPPS has supplied the header buffer.
            while(is_started()) {
                if(lrv_firstbuffer == null) {
                    sleep(100);
                    continue;
                }

                // When audio is captured, both queues must have data, so a frame is written only
                // when it can be compared against the other stream.
                if(listFrames_v.size() < 1 || (f_capture_audio && listFrames_a.size() < 1)) {
                    // We have no data, sleep for a while
                    sleep(10);
                    continue;
                }
                // We have data
                // Check state of the engine
                int lerr = 0;
                // The status -999 and -5 are checked here. Both drop all queued frames and keep
                // the recorder closed. -5 is then reset to -1, so it blocks only one round, while
                // -999 stays and blocks every round until changed from outside.
                if(lrv_stream == null || !lrv_stream.isStarted()) {

                    boolean err_exit = false;
                    if(lrv_stream == null)
                        lrv_stream = new MediaRec();
                    if(is_sec) {
                        if(sREC_STATUS_SEC == -999 || sREC_STATUS_SEC == -5) {
                            if(sREC_STATUS_SEC != -999)
                                sREC_STATUS_SEC = -1;
                            err_exit = true;
                        }
                    } else {
                        if(sREC_STATUS == -999 || sREC_STATUS == -5) {
                            if(sREC_STATUS != -999)
                                sREC_STATUS =-1;
                            err_exit = true;
                        }
                    }
                    if(err_exit) {
                        sleep(100);
                        listFrames_v.clear();
                        listFrames_a.clear();
                        continue;
                    }
                    stat_last_pts = 0;
                    stat_file_size = 0;
                    stat_duration = 0;
                    // Resets the per-file duration and size but keeps the running totals.
                    update_stat(0, -1, 0, -1, null, null);
                    // start
                    int video_bitrate = 0;
                    if(is_sec)
                        video_bitrate = mConfig.getSecVideoBitrate();
                    else
                        video_bitrate = mConfig.getVideoBitrate();
                    // The channel count is shifted left by 3 and ORed with two fixed flag bits.
                    // For example, 2 channels gives 0x1000|0x0200|0x10 = 0x1210.
                    int audio_flags = 0x1000 | 0x0200 | (mConfig.getAudioChannels()<<3);
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    String path_to_save = mConfig.getRecordPath();
                    if (is_sec && mConfig.isUseSecControl() && mConfig.getRecordPathSec() != null && mConfig.getRecordPathSec().length() > 0)
                        path_to_save = mConfig.getRecordPathSec();
                    String prefix;
                    if(is_sec)
                        prefix = mConfig.getRecordPrefixSec();
                    else
                        prefix = mConfig.getRecordPrefix();
                    // G.711 a-law and mu-law audio go into an mkv container, and everything else
                    // uses mp4.
                    String filesuffix = "mp4";
                    if(f_capture_audio && (mConfig.getAudioFormat().equals("audio/g711-mlaw") || mConfig.getAudioFormat().equals("audio/g711-alaw"))) {
                        filesuffix = "mkv";
                    }
                    // The file is written under a dot-prefixed temp name and renamed on
                    // completion. cur_file_num counts up for each file this thread opens, so
                    // splits within the same second still get distinct names.
                    filename = String.format("%s/%s_%s_%d.%s", path_to_save, prefix, timeStamp, cur_file_num, filesuffix);
                    filename_tmp = String.format("%s/.%s_%s_%d.%s", path_to_save, prefix, timeStamp, cur_file_num, filesuffix);
                    cur_file_num++;

                    Log.i("=RecThread filename=" + filename + " filename_tmp=" + filename_tmp + "is_sec=" + is_sec);

                    lrv_stream.setUrl(filename_tmp);
                    update_stat(-1, -1, -1, -1, filename, null);
                    if(is_sec)
                        lrv_stream.setVideoParams(mConfig.getSecVideoWidth(), mConfig.getSecVideoHeight(), mConfig.getSecVideoFramerate(), video_bitrate);
                    else
                        lrv_stream.setVideoParams(mConfig.getVideoWidth(), mConfig.getVideoHeight(), mConfig.getVideoFramerate(), video_bitrate);

                    // Audio codec id passed to the recorder
                    int lframe_codec = 0x15002;
                    if(mConfig.getAudioFormat().equals("audio/g711-alaw")) {
                        lframe_codec = 0x10007;
                    }
                    if(mConfig.getAudioFormat().equals("audio/mp4a-latm")) {
                        lframe_codec = 0x15002;
                    }
                    if(mConfig.getAudioFormat().equals("audio/g711-mlaw")) {
                        lframe_codec = 0x10006;
                    }
                    lrv_stream.setAudioParams(f_capture_audio, sss, audio_flags, lframe_codec);

                    lerr = lrv_stream.start();

                    // The error handling runs only when the status changed. A failure that repeats
                    // the same code is not reported again, and the loop goes on without the 2 s
                    // pause or the queue drop.
                    if(is_sec) {
                        if(sREC_STATUS_SEC != lerr) {
                            sREC_STATUS_SEC = lerr;
                            if(lerr != 0) {
                                if(mCallback != null && lerr != 0)
                                    mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_ERROR));
                                listFrames_v.clear();
                                listFrames_a.clear();
                                sleep(2000);
                                stat_last_pts = 0;
                                continue;
                            }
                        }
                    } else {
                        if(sREC_STATUS != lerr) {
                            sREC_STATUS = lerr;
                            if(lerr != 0) {
                                if(mCallback != null && lerr != 0)
                                    mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_ERROR));
                                listFrames_v.clear();
                                listFrames_a.clear();
                                sleep(2000);
                                stat_last_pts = 0;
                                continue;
                            }
                        }
                    }
                    // After a live start, a backlog over 100 frames in either queue is thrown away
                    // so the file starts near real time. The next pass then writes into the
                    // already-started recorder.
                    if (!is_timeshift && (listFrames_v.size() > 100 || listFrames_a.size() > 100)) {
                        listFrames_v.clear();
                        listFrames_a.clear();
                        stat_last_pts = 0;
                        continue;
                    }
                    stat_last_pts = 0;
                    stat_file_size = 0;
                    stat_duration = 0;
                }

                // The header is written once per file, and CAP_RECORD_STARTED is reported only at
                // that point.
                if(!lrv_stream.isHead()) {
                    lrv_stream.putHeaderVideo(lrv_firstbuffer);
                    if(mCallback != null)
                        mCallback.OnCaptureStatus(is_sec ? CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_RECORD_STARTED_SEC) : CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_RECORD_STARTED));
                }

                VideoFrame vf = listFrames_v.get(0);
                AudioPacket a = null;
                if(f_capture_audio) {
                    a = listFrames_a.get(0);
                }

                long pts_v = vf.pts;
                long pts_a = Long.MAX_VALUE;
                if(a != null)
                    pts_a = a.pts;
                int n_frames_v_in_list = listFrames_v.size();
                int n_frames_a_in_list = listFrames_a.size();
                if((nframes_v%100) == 0)
                    Log.v("=rec thread put v_frames=" + nframes_v + " pts_v="+pts_v+" pts_a="+pts_a+" vf.is_key="+vf.is_key+" cnt_v="+n_frames_v_in_list+" cnt_a="+n_frames_a_in_list + "is_sec=" + is_sec);


                // Writes the earlier of the two heads, with video winning ties only when its pts
                // is strictly lower. Without audio, pts_a is Long.MAX_VALUE, so video is always
                // chosen.
                if(pts_v < pts_a) {
                    a = null;
                } else {
                    vf = null;
                }

                // Splits happen only on a video key frame, so every new file begins with one.
                // After stop(), continue reopens a file on the next pass, and this key frame is
                // written there.
                if(vf != null && vf.is_key) {
                    if((is_sec && m_record_new_segment_sec == true) || (!is_sec && m_record_new_segment == true)) {
                        if(is_sec)
                            m_record_new_segment_sec = false;
                        else
                            m_record_new_segment = false;
                        // stat_duration is in pts units divided by 1000, which gives seconds if
                        // pts is in ms. A manual segment request is honored only after more than 1
                        // s of recording, and otherwise the flag is cleared and ignored.
                        long record_stat_duration = stat_duration/1000;
                        if(record_stat_duration > 1) {
                            Log.i("=RecThread file NEW SEGMENTis_sec=" + is_sec);
                            lrv_stream.stop();

                            boolean f_renamed = FileComplete(filename_tmp, filename);
                            update_stat(-1, -1, -1, -1, null, f_renamed ? (is_sec ? stat_file_name_sec : stat_file_name) : "");
                            if(mCallback != null)
                                mCallback.OnCaptureStatus(is_sec ? CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_RECORD_STOPPED_SEC) : CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_RECORD_STOPPED));
                            sleep(1);
                            continue;
                        }
                    }

                    // A time split needs a split time of at least 10 and fires once the current
                    // file is longer than that. For example, a split time of 60 fires at 61.
                    if((PlayerRecordFlags.forType(PlayerRecordFlags.PP_RECORD_SPLIT_BY_TIME) & RecordFlags) != 0 && RecordSplitTime >= 10 && RecordSplitTime < stat_duration/1000) {
                        Log.i("=RecThread file getRecordFlags()=" + RecordFlags + " mConfig.getRecordSplitTime()=" + RecordSplitTime + " stat_duration=" + stat_duration/1000 + "is_sec=" + is_sec);
                        lrv_stream.stop();

                        boolean f_renamed = FileComplete(filename_tmp, filename);
                        update_stat(-1, -1, -1, -1, null, f_renamed ? (is_sec ? stat_file_name_sec : stat_file_name) : "");
                        if(mCallback != null)
                            mCallback.OnCaptureStatus(is_sec ? CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_RECORD_STOPPED_SEC) : CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_RECORD_STOPPED));
                        sleep(1);
                        continue;
                    }

                    // Split by configured size, or always before the file reaches the maximum size
                    if(((PlayerRecordFlags.forType(PlayerRecordFlags.PP_RECORD_SPLIT_BY_SIZE) & RecordFlags) != 0 && RecordSplitSize > 0 && RecordSplitSize - 1 < stat_file_size/1024/1024)
                            || stat_file_size > 4190109696L) {
                        Log.i("=RecThread file stat_file_size=" + stat_file_size + " max_file_size=4190109696 getRecordFlags()=" + RecordFlags + " mConfig.getRecordSplitSize()=" + RecordSplitSize + " stat_file=" + stat_file_size/1024/1024 + "is_sec=" + is_sec);
                        lrv_stream.stop();

                        boolean f_renamed = FileComplete(filename_tmp, filename);
                        update_stat(-1, -1, -1, -1, null, f_renamed ? (is_sec ? stat_file_name_sec : stat_file_name) : "");
                        if(mCallback != null)
                            mCallback.OnCaptureStatus(is_sec ? CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_RECORD_STOPPED_SEC) : CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_RECORD_STOPPED));
                        sleep(1);
                        continue;
                    }
                }

                if(vf != null) {
                    // The first frame of a file sets the base pts. Later frames measure the
                    // duration from it, and the total grows by the change since the last frame, so
                    // it carries on across files.
                    if (stat_last_pts != 0) {
                        long rd = vf.pts - stat_last_pts;
                        total_stat_duration += (rd - stat_duration);
                        stat_duration = rd;
                        update_stat(stat_duration, total_stat_duration, -1, -1, null, null);
                    } else {
                        stat_last_pts = vf.pts;
                    }
                    last_pts_video = vf.pts;
                    lerr = lrv_stream.putVideo(vf);
                    listFrames_v.remove(0);
                    nframes_v++;
                    vf.framebuf.rewind();
                    // The size counts the payload bytes from the frame buffer, not the actual
                    // bytes on disk.
                    stat_file_size += vf.framebuf.remaining();
                    total_stat_file_size += vf.framebuf.remaining();
                    update_stat(-1, -1, stat_file_size, total_stat_file_size, null, null);
                }
                if(a != null) {
                    last_pts_audio = a.pts;
                    lerr = lrv_stream.putAudio(a);
                    listFrames_a.remove(0);
                    a.bb.rewind();
                    stat_file_size += a.bb.remaining();
                    total_stat_file_size += a.bb.remaining();
                    update_stat(-1, -1, stat_file_size, total_stat_file_size, null, null);
                }
                // Without timeshift, a backlog over 1500 video or 3000 audio frames drops both
                // queues and reports -12.
                if(!is_timeshift && (n_frames_v_in_list > 1500 || n_frames_a_in_list > 3000)) {
                    lerr = -12;
                    listFrames_v.clear();
                    listFrames_a.clear();
                }
                if(is_sec) {
                    if(sREC_STATUS_SEC != lerr) {
                        sREC_STATUS_SEC = lerr;
                        if(mCallback != null && lerr != 0)
                            mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_ERROR));
                    }
                } else {
                    if(sREC_STATUS != lerr) {
                        sREC_STATUS = lerr;
                        if(mCallback != null && lerr != 0)
                            mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_ERROR));
                    }
                }
                // Any other error stops the recorder, so the next pass opens a new file. That
                // file's temp name is not renamed until the final cleanup.
                if (lerr != 0 && lerr != -999) {
                    Log.e("=RecThread runt "+(is_sec ? "sREC_STATUS_SEC" : "sREC_STATUS")+" err=" + lerr);
                    lrv_stream.stop();
                }
            }
            // CAP_RECORD_STOPPED is reported only when a recorder was still running. The last file
            // is finalized in any case.
            boolean f_stopped = false;
            if(lrv_stream != null) {
                f_stopped = lrv_stream.isStarted();
                lrv_stream.stop();
                lrv_stream = null;
            }
            boolean f_renamed = FileComplete(filename_tmp, filename);
            update_stat(-1, -1, -1, -1, null, f_renamed ? (is_sec ? stat_file_name_sec : stat_file_name) : "");

            if(mCallback != null && f_stopped)
                mCallback.OnCaptureStatus(is_sec ? CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_RECORD_STOPPED_SEC) : CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_RECORD_STOPPED));
            listFrames_v.clear();
            listFrames_a.clear();
            // Clearing the header makes a restarted thread wait for a new putSPSPPS.
            lrv_firstbuffer = null;
            Log.v("<=RecThread runt is_sec="+is_sec);
        }
    }
}
