package veg.mediacapture.sdk;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import java.util.HashMap;
import java.util.Map;
import veg.mediacapture.sdk.recordmc.CameraSurfaceRenderer;
import veg.mediacapture.sdk.recordmc.OffscreenSurfaceRenderer;

public class MediaCapture
    extends FrameLayout
implements SurfaceTexture.OnFrameAvailableListener, SurfaceHolder.Callback, InternalDataCallback
{
    /**
     * Starts null and must be assigned before any logging code runs.
     */
    static MLog Log = null;

    private CameraSurfaceRenderer mRenderer;
    protected MediaCaptureConfig mConfig = null;

    /////////////////// STATISTICS ////////////////////////////////////////////////////////////////////////
    //ABR
    private long stat_abr_actual_bitrate=0;
    private long stat_abr_actual_framerate=0;
    private long stat_abr_actual_bitrate_sec=0;
    private long stat_abr_actual_framerate_sec=0;

    public class AdaptiveBitrateControl {
        final long PERIOD_DOWN = 5 * 1000;
        final long PERIOD_UP = 10 * 1000;

        boolean is_abc_enabled = true;
        boolean is_sec = false;
        int stat_video = 0, stat_audio = 0;
        long cnt_time_down = 0, cnt_time_up = 0;
        int frames_v = 0, frames_a = 0;
        int br_declared_video, br_declared_audio, br_set;
        int fps_declared, fps_set;

        /**
         * mConfig and Log must be non-null before construction, since both are used unguarded.
         */
        public AdaptiveBitrateControl(boolean is_sec) {
            this.is_sec = is_sec;
            // A bitrate mode of -1 turns off adjustment, but the counters and published statistics
            // are still initialised and updated.
            if (is_sec)
                is_abc_enabled = (mConfig.getVideoSecBitrateMode() != -1);
            else
                is_abc_enabled = (mConfig.getVideoBitrateMode() != -1);
            br_declared_video = is_sec ? mConfig.getSecVideoBitrate() : mConfig.getVideoBitrate();
            br_declared_audio = (mConfig.isCaptureAudio()) ? mConfig.getAudioBitrate() : 0;
            br_set = br_declared_video;

            cnt_time_down = SystemClock.elapsedRealtime();
            cnt_time_up = cnt_time_down;

            fps_declared = is_sec ? mConfig.getSecVideoFramerate() : mConfig.getVideoFramerate();
            fps_set = fps_declared;

            if (is_sec){
                // The published statistics start at the declared values until the first
                // measurement replaces them with measured bandwidth.
                stat_abr_actual_bitrate_sec = br_set;
                stat_abr_actual_framerate_sec = fps_set;
            } else {
                stat_abr_actual_bitrate = br_set;
                stat_abr_actual_framerate = fps_set;
            }

            Log.v("=ABR bitrate sec="+is_sec+"set br_declared_video=" + br_declared_video + " br_declared_audio=" + br_declared_audio + " fps="+fps_declared);
        }

        // Lowers the bitrate (down to 400), then halves the framerate, when measured bandwidth falls short
        private void calc_down() {
            long tn = SystemClock.elapsedRealtime();
            // Every downward check restarts the upward window, so a rise needs PERIOD_UP without
            // any downward checks.
            cnt_time_up = tn;
            if (Math.abs(tn - cnt_time_down) >= PERIOD_DOWN && (mRenderer!=null || mOffscreenRenderer!=null))
            {
                // Below 8192 bytes the counters are kept and the window grows until enough data
                // exists to measure.
                if ((stat_video + stat_audio) >= 1024*8) {
                    // Bytes times 8 over elapsed milliseconds gives bits per millisecond, i.e.
                    // kilobits per second. The division is on longs, so it truncates before the
                    // result becomes a double. Example: 100000 bytes over 5000 ms gives 800000 /
                    // 5000 = 160.
                    double bandwidth = ((stat_video + stat_audio) * 8 / (tn - cnt_time_down));
                    stat_video = 0;
                    stat_audio = 0;
                    cnt_time_down = tn;
                    if (is_abc_enabled) {
                        // The expected rate is the current bitrate scaled by the share of the
                        // declared framerate now in use, plus audio. Example: br_set 2000 at 15 of
                        // 30 fps with 64 audio expects 1000 + 64 = 1064. A zero declared framerate
                        // throws ArithmeticException here.
                        if ((int) bandwidth <= br_set * fps_set/fps_declared + br_declared_audio) {
                            int br = ((int) bandwidth - br_declared_audio);
                            br = (br < 400) ? 400 : br;
                            // Nothing is applied when the bitrate would not change and framerate
                            // is already 1, so the stream stays at 400 and 1 fps.
                            if (br != br_set || fps_set != 1) {
                                // Once the bitrate is already pinned at the 400 floor, framerate
                                // is halved instead, never going below 1.
                                if (br == 400 && br_set == br) {
                                    fps_set /= 2;
                                    fps_set = (fps_set < 2) ? 1 : fps_set;
                                    if (mRenderer!=null)
                                        mRenderer.ApplyFramerate(fps_set, is_sec);
                                    if (mOffscreenRenderer!=null)
                                        mOffscreenRenderer.ApplyFramerate(fps_set, is_sec);
                                } else {
                                    br_set = br;
                                    if (mRenderer!=null)
                                        mRenderer.ApplyBitrate(br_set, is_sec);
                                    if (mOffscreenRenderer!=null)
                                        mOffscreenRenderer.ApplyBitrate(br_set, is_sec);
                                }
                                if (is_sec){
                                    stat_abr_actual_bitrate_sec = (long)bandwidth;
                                    stat_abr_actual_framerate_sec = fps_set;
                                } else {
                                    stat_abr_actual_bitrate = (long)bandwidth;
                                    stat_abr_actual_framerate = fps_set;
                                }
                                Log.v("=ABR bitrate "  + is_sec + " -- declared=" + br_declared_video + " bandwidth=" + bandwidth + " set=" + br_set + " fps="+fps_set+" v=" + frames_v + " a=" + frames_a);
                            }
                        }
                    }
                }
            }
        }

        // Restores the framerate first, then raises the bitrate in steps of 100 up to the declared one
        private void calc_up() {
            long tn = SystemClock.elapsedRealtime();
            if (Math.abs(tn - cnt_time_up) >= PERIOD_UP && (mRenderer!=null || mOffscreenRenderer!=null))
            {
                // Same threshold as the downward check: too little data extends the window rather
                // than resetting it.
                if ((stat_video + stat_audio) >= 1024*8) {
                    double bandwidth = ((stat_video + stat_audio) * 8 / (tn - cnt_time_up));
                    stat_video = 0;
                    stat_audio = 0;
                    cnt_time_up = tn;
                    // Both windows restart here, so a downward step cannot reuse bytes counted
                    // during the upward window.
                    cnt_time_down = tn;
                    // The 100 of slack lets the rate climb back when measured bandwidth only just
                    // trails the expected rate.
                    if (is_abc_enabled && (((int)bandwidth)+100) >= br_set*fps_set/fps_declared + br_declared_audio)
                    {
                        {
                            // Framerate is restored, doubling up to the declared value, before any
                            // bitrate is added back.
                            if (fps_set < fps_declared) {
                                fps_set *= 2;
                                fps_set = (fps_set > fps_declared) ? fps_declared : fps_set;
                                if (mRenderer!=null) mRenderer.ApplyFramerate(fps_set, is_sec);
                                if (mOffscreenRenderer!=null) mOffscreenRenderer.ApplyFramerate(fps_set, is_sec);
                            } else {
                                int br = br_set + 100;
                                // Steps of 100 snap to the declared bitrate once within 100 of it.
                                // Example: declared 1000, set 850 gives 950, and 1000 - 950 = 50,
                                // so 1000 is used.
                                br_set = (br_declared_video-br > 100) ? br : br_declared_video;
                                if (mRenderer!=null) mRenderer.ApplyBitrate(br_set, is_sec);
                                if (mOffscreenRenderer!=null) mOffscreenRenderer.ApplyBitrate(br_set, is_sec);
                            }
                            if (is_sec){
                                stat_abr_actual_bitrate_sec = (long)bandwidth;
                                stat_abr_actual_framerate_sec = fps_set;
                            } else {
                                stat_abr_actual_bitrate = (long)bandwidth;
                                stat_abr_actual_framerate = fps_set;
                            }

                            Log.v("=ABR bitrate " + is_sec + "  ++ declared=" + br_declared_video + " bandwidth=" + bandwidth + " set=" + br_set + " fps="+fps_set+" v=" + frames_v + " a=" + frames_a);
                        }
                    }
                }
            }
        }

        public void putA(int len, int frames) {
            frames_a = frames;
            // Audio bytes count only when audio capture is configured, matching the zero audio
            // share in the expected rate.
            if (br_declared_audio != 0)
                stat_audio += len;
        }

        public void putV(int len, int frames) {
            stat_video += len;
            frames_v = frames;
            // More than 10 frames routes to the lowering check. Otherwise the raising check runs,
            // and only while the set bitrate is below the declared one.
            if (frames > 10)
                calc_down();
            else if (br_declared_video > br_set)
                calc_up();
        }
    }

    /**
     * The flag keeps a notify that arrives before wait from being lost.
     */
    public static class WaitNotify
    {
        private Object obj = new Object();
        private boolean wasSignalled = false;

        public Object getObject
                (){
            return this.obj;
        }

        /**
         * This overload sets the flag under the same lock that waiters hold.
         */
        protected void notify(String f){
            synchronized (obj) {
                this.wasSignalled = true;
                obj.notifyAll();
                Log.e(f);
            }
        }

        /**
         * This is an overload taking a String, not Object.wait, and it always returns true.
         */
        public boolean wait(String f){
            synchronized (obj) {
                while (!this.wasSignalled) {
                    try{
                        Log.e(f);
                        obj.wait();
                    }
                    catch (InterruptedException e){}
                }
                // The flag is cleared on return, so each notify releases one wait cycle, not all
                // later ones.
                this.wasSignalled = false;
            }
            return true;
        }
    }

    public enum PlayerRecordStat
    {
        PP_RECORD_STAT_LASTERROR(0),
        PP_RECORD_STAT_DURATION(1),
        PP_RECORD_STAT_SIZE(2),
        PP_RECORD_STAT_DURATION_TOTAL(3),
        PP_RECORD_STAT_SIZE_TOTAL(4),
        PP_RECORD_STAT_FILE_NAME(5),
        PP_RECORD_STAT_FILE_NAME_STOPPED(6),
        PP_RECORD_STAT_DURATION_SEC(7),
        PP_RECORD_STAT_SIZE_SEC(8),
        PP_RECORD_STAT_DURATION_TOTAL_SEC(9),
        PP_RECORD_STAT_SIZE_TOTAL_SEC(10),
        PP_RECORD_STAT_FILE_NAME_SEC(11),
        PP_RECORD_STAT_FILE_NAME_STOPPED_SEC(12),

        PP_RECORD_STAT_ACTUAL_BITRATE(101),
        PP_RECORD_STAT_ACTUAL_FRAMERATE(102),
        PP_RECORD_STAT_ACTUAL_BITRATE_SEC(103),
        PP_RECORD_STAT_ACTUAL_FRAMERATE_SEC(104);


        private final int value;

        PlayerRecordStat(int value) {
            this.value = value;
        }

        /**
         * Values 0 to 12 and 101 to 104 form two separate ranges, so the ordinal cannot stand in
         * for the value.
         */
        public static int forType(PlayerRecordStat type)
        {
            return type.value;
        }
    }

    public enum PlayerRecordFlags
    {
        PP_RECORD_NO_START(0x0),
        PP_RECORD_AUTO_START(0x1),
        PP_RECORD_SPLIT_BY_TIME(0x2),
        PP_RECORD_SPLIT_BY_SIZE(0x4),
        PP_RECORD_DISABLE_VIDEO(0x8),
        PP_RECORD_DISABLE_AUDIO(0x10);

        private final int value;

        PlayerRecordFlags(int value) {
            this.value = value;
        }

        /**
         * The flags are distinct bits, meant to be ORed together; PP_RECORD_NO_START is 0 and adds
         * no bit.
         */
        public static int forType(PlayerRecordFlags type)
        {
            return type.value;
        }
    }

    public enum CaptureNotifyCodes {
        CAP_OPENED(700),
        CAP_STARTED(701),
        CAP_STOPPED(702),
        CAP_CLOSED(703),
        CAP_ERROR(704),
        CAP_TIME(705),
        CAP_SURFACE_CREATED(706),
        CAP_SURFACE_DESTROYED(707),
        CAP_PREVIEW_START_FAILED(708),
        CAP_FILESTREAM_START_FAILED(709),
        CAP_RECORD_STARTED(710),
        CAP_RECORD_STOPPED(711),
        CAP_RECORD_STARTED_SEC(712),
        CAP_RECORD_STOPPED_SEC(713),
        CAP_SURFACE_CHANGED(714);


        private final int value;
        CaptureNotifyCodes(int value) {this.value = value;}
        public static int forType(CaptureNotifyCodes type) {
            return type.value;
        }

        private static final Map<Integer, CaptureNotifyCodes> typesByValue = new HashMap<Integer, CaptureNotifyCodes>();

        static {
            for (CaptureNotifyCodes type : CaptureNotifyCodes.values()) {
                typesByValue.put(type.value, type);
            }
        }

        /**
         * Returns null for a value that matches no code.
         */
        public static CaptureNotifyCodes forValue(int value) {
            return typesByValue.get(value);
        }
    }

    public enum CaptureState {
        Opening(0),
        Opened(1),
        Started(2),
        Paused(3),
        Stopped(4),
        Closing(5),
        Closed(6);

        private final int value;
        CaptureState(int value) {this.value = value;}
        public static int forType(CaptureState type) {
            return type.value;
        }

        private static final Map<Integer, CaptureState> typesByValue = new HashMap<Integer, CaptureState>();

        static {
            for (CaptureState type : CaptureState.values()) {
                typesByValue.put(type.value, type);
            }
        }

        /**
         * Returns null for a value outside 0 to 6.
         */
        public static CaptureState forValue(int value) {
            return typesByValue.get(value);
        }
    }

    OffscreenSurfaceRenderer mOffscreenRenderer = null;
}
