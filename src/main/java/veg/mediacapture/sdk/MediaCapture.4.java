package veg.mediacapture.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.projection.MediaProjectionManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import veg.mediacapture.sdk.MediaCaptureConfig.CaptureSources;
import veg.mediacapture.sdk.MediaCaptureConfig.StreamerTypes;
import veg.mediacapture.sdk.recordmc.AudioEncoderCore;
import veg.mediacapture.sdk.recordmc.CameraSurfaceRenderer;
import veg.mediacapture.sdk.recordmc.OffscreenSurfaceRenderer;
import veg.mediacapture.sdk.streaming.Session;
import veg.mediacapture.sdk.streaming.SessionBuilder;

public class MediaCapture extends FrameLayout
        implements
        InternalDataCallback,
        SurfaceTexture.OnFrameAvailableListener,
        SurfaceHolder.Callback {
    static MLog Log=null;
    protected static transient Context mContext=null;
    public static long MAX_DURATION_RESTART_SEC=3600;
    public boolean USE_RTSP_SERVER;
    public MediaCaptureCallback mCallback=null;

    protected MediaCaptureConfig mConfig=null;
    protected Thread mCaptureThread=null;
    private MediaCaptureWorker captureWorker=null;
    private Session session;

    protected WaitNotify waitStartOpenThread=new WaitNotify();//start request thread
    private GLSurfaceView mSurfaceView2=null;
    private CameraSurfaceRenderer mRenderer;
    private boolean misRec=false;

    public MediaCaptureHandler handler_msg=null;
    boolean misRestart=false;

    private StreamThread rtmp_thread=null;
    private StreamThread rtsp_thread=null;
    private RecThread rec_thread=null;
    private RecThread rec_thread_sec=null;

    private MediaProjectionManager mProjectionManager = null;
    private int mPermissionRequestResult =-1;
    private Intent mPermissionRequestData =null;

    public boolean m_record_new_segment=false;
    public boolean m_record_new_segment_sec=false;

    long m_last_duration=0;

    public boolean mIS_WINDOW=true;

    AudioEncoderCore audioCapture=null;

    public enum CaptureState {
        Opening (0),
        Opened (1),
        Started (2),
        Paused (3),
        Stopped (4),
        Closing (5),
        Closed (6)
        ;

        private final int value;
        private static final Map<Integer, CaptureState> typesByValue;
        CaptureState(int val) {
            value = val;
        }
        /**
         * The numeric values match declaration order; forValue returns null for a number with no
         * matching state.
         */
        public static int forType(CaptureState type) {
            return type.value;
        }
        static {
            typesByValue = new HashMap<Integer, CaptureState>();
            for (CaptureState type : CaptureState.values()) {
                typesByValue.put(type.value, type);
            }
        }
        public static CaptureState forValue(int value) {
            return typesByValue.get(value);
        }
    }
    CaptureState statePlayer;
    boolean is_statePlayer_changed=false;

    OffscreenSurfaceRenderer mOffscreenRenderer=null;

    @Override
    public void OnRenderStateChanged(int renderstate)
    {
        Log.v("=>OnRenderStateChanged newstate="+renderstate);
        // Render state 0 while capture is Started: clear misRec and post message 1243 to
        // handler_msg, which restarts the pipeline from the handler thread rather than this render
        // callback.
        if(renderstate==0 && statePlayer==CaptureState.Started)
        {
            Log.v("=OnRenderStateChanged newstate="+renderstate+" force start!!! ");
            misRec=false;
            Message msg = handler_msg.obtainMessage();
            msg.arg1=1243;
            handler_msg.sendMessage(msg);
        }
        Log.v("<=OnRenderStateChanged newstate="+renderstate);
    }

    @Override
    public void OnUpdateDuration(long durationMs, boolean is_primary) {
        m_last_duration=durationMs;
        if(mCallback!=null)
            mCallback.OnCaptureStatus(CaptureNotifyCodes.forType(CaptureNotifyCodes.CAP_TIME));
        // Below API 21, once a segment reaches MAX_DURATION_RESTART_SEC (3600 s by default, so
        // m_last_duration of 3,600,000 ms), stop recording once to force a restart. misRestart
        // keeps this from firing again on later duration updates.
        if(Build.VERSION.SDK_INT<21 && misRestart==false && MAX_DURATION_RESTART_SEC<=m_last_duration/1000) {
            Log.v("=OnUpdateDuration need restart MAX_DURATION_RESTART_SEC="+MAX_DURATION_RESTART_SEC+" m_last_duration sec="+m_last_duration/1000);
            misRestart=true;
            stopRec(1,0);
        }
    }

    /***
     * open creates a thread for processing video
     * @param config - capture settings
     * @param callback - capture status callbacks
     * @return  -1 MediaCapture object is busy
     *           0 is Ok
     */
    public synchronized int Open(MediaCaptureConfig config, MediaCaptureCallback callback)
    {
        Log.i("=>Open "+this);
        int ret=0;
        // A non-null capture thread means an earlier Open has not been undone; a second Open
        // returns -1 and leaves the current state alone.
        if(mCaptureThread!=null) {
            ret = -1;
            Log.e("<=Open err(-1) "+this);
            return ret;
        }

        // With a null config the previous mConfig is reused, so the first Open needs a non-null
        // config or mConfig.print() fails.
        if(config!=null) mConfig = new MediaCaptureConfig(config);
        init_cam_defaults();
        //config print
        mConfig.print();
        USE_RTSP_SERVER=false;
        if(mConfig.getStreamType()==StreamerTypes.STREAM_TYPE_RTSP_SERVER.val())
        {
            USE_RTSP_SERVER=true;
            Log.i("=Open USE_RTSP_SERVER:"+USE_RTSP_SERVER+" StreamType:"+mConfig.getStreamType());
        }

        captureWorker=new MediaCaptureWorker(this,false);
        this.mCallback=callback;
        load_defaults();

        if(mIS_WINDOW) {
            // The surface size depends on the measured view size, which is not known until the
            // first layout pass, so the GL view is created later from this listener rather than
            // inside Open.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Remove the listener at once so the GL surface is built only once, even
                    // though global layout fires again on every layout pass.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int srcW = getMeasuredWidth();
                    int srcH = getMeasuredHeight();
                    boolean landvideo = (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT);
                    Log.i("=Open OnGlobalLayoutListener srcW=" + srcW + " srcH=" + srcH + " orient land="+ landvideo+" mConfig.getVideoOrientation()="+ mConfig.getVideoOrientation());
                    // A zero dimension means layout has not measured this view yet. If both are
                    // zero the configured video size is used; if only one is zero it copies the
                    // other, giving a square.
                    if (srcW == 0 || srcH == 0)
                    {
                        if(srcW == 0 && srcH == 0){
                            srcW=mConfig.getVideoWidth();
                            srcH=mConfig.getVideoHeight();
                        }else
                        {
                            if(srcW<=0) srcW=srcH;
                            if(srcH<=0) srcH=srcW;
                        }
                        Log.i("=Open OnGlobalLayoutListener 4 change srcW=" + srcW + " srcH=" + srcH + " orient land="+ landvideo+" mConfig.getVideoOrientation()="+ mConfig.getVideoOrientation());
                    }
                    else if (mConfig.getVideoOrientation() == 0 && !landvideo || mConfig.getVideoOrientation() != 0 && landvideo) {
                        int a = srcW;
                        srcW = srcH;
                        srcH = a;
                    }

                    int desiredW = mConfig.getVideoWidth();
                    int desiredH = mConfig.getVideoHeight();
                    Log.i("=Open surface aspect preview baseW=" + desiredW + " baseH=" + desiredH);
                    double baseAspect = desiredW / (desiredH + 0.0);
                    double srcAspect = srcW / (srcH + 0.0);
                    int newW = srcW;
                    int newH = srcH;

                    mSurfaceView2 = new GLSurfaceView(mContext);
                    FrameLayout.LayoutParams layOut = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

                    if (mConfig.getPreviewScaleType() > 0) {
                        // Letterbox the preview to the configured aspect. Example: config 1280x720
                        // gives baseAspect 1.78; a 1080x1920 view has srcAspect 0.5625, so this
                        // takes the else branch and newH = 1080/1.78 = 607.
                        if (srcAspect > baseAspect) {//src wider => use rect height
                            newW = (int) (srcH * baseAspect);
                            layOut.width = newW;
                            layOut.height = newH;
                            layOut.gravity = Gravity.CENTER;
                            // Both margins are computed as srcW - newW/2, not (srcW - newW)/2, so
                            // with srcW=1080 and newW=600 each side gets 780; centering here comes
                            // from Gravity.CENTER and the fixed layout width.
                            layOut.setMargins(srcW - newW / 2, 0, srcW - newW / 2, 0);
                        } else {//src narrower => use rect width
                            newH = (int) (srcW / baseAspect);
                            layOut.width = newW;
                            layOut.height = newH;
                            layOut.gravity = Gravity.CENTER;
                            layOut.setMargins(srcW - newW / 2, 0, srcW - newW / 2, 0);
                        }

                        Log.i("=Open surface aspect newW=" + newW + " newH=" + newH);
                    }

                    // In offscreen mode no view is attached and no GL renderer is made; frames go
                    // through mOffscreenRenderer, which is created after the listener is
                    // registered.
                    if(mConfig.getCaptureSource()!=CaptureSources.PP_MODE_OFFSCREEN_SURFACE.val()) {
                        addView(mSurfaceView2, layOut);

                        Log.d("=Open mSurfaceView2=" + String.valueOf(mSurfaceView2));

                        mSurfaceView2.setEGLContextClientVersion(2);
                        mRenderer = new CameraSurfaceRenderer(mContext, mConfig, MediaCapture.this, mCallback);
                        mSurfaceView2.setRenderer(mRenderer);
                        mSurfaceView2.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                    }
                }
            });
        }
        Log.i("=Open: capture source: " + mConfig.getCaptureSource());
        if(mConfig.getCaptureSource()==CaptureSources.PP_MODE_OFFSCREEN_SURFACE.val()){
            mOffscreenRenderer = new OffscreenSurfaceRenderer(MediaCapture.mContext, mConfig, MediaCapture.this, mCallback);
        }

        /*****************************************/
        // Builds the streaming session
        SessionBuilder builder = SessionBuilder.getInstance();
        try {
            session = builder.build();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Only with audio on and video off is an AudioEncoderCore made here; Start starts it when
        // it is non-null.
        if(mConfig.isCaptureAudio() && !mConfig.isCaptureVideo())
        {
            Log.w("=Open audio only mode!");
            audioCapture=new AudioEncoderCore(mContext, mConfig, MediaCapture.this, mCallback);
        }
        mCaptureThread=new Thread(captureWorker,"MediaCaptureThread");
        mCaptureThread.start();

        // Block until the worker thread signals on waitStartOpenThread, so Open returns only after
        // the capture thread has begun running.
        waitStartOpenThread.wait("Wait start open thread... ");

        Log.i("<=Open "+this);
        return ret;
    }

    public synchronized void RequestPermission(Context context){
        // Screen projection exists only on API 21 and above, and the permission is requested only
        // in virtual-display mode. The request runs once, while mProjectionManager is still null,
        // so the context passed must be an Activity.
        if (Build.VERSION.SDK_INT >= 21) {
            if(mConfig.getCaptureSource()== CaptureSources.PP_MODE_VIRTUAL_DISPLAY.val()){
                Log.e("RequestPermission ");

                if (mProjectionManager==null) {
                    mProjectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                    if(mConfig.getCaptureSource()==CaptureSources.PP_MODE_VIRTUAL_DISPLAY.val()){
                        Log.i("Request the permission for media projection");
                        ((Activity)context).startActivityForResult(
                            mProjectionManager.createScreenCaptureIntent(), 1);
                    }
                }
            }
        }
    }
    public synchronized void SetPermissionRequestResults(int permrequestResult, Intent permrequestData){
        Log.e("SetPermissionRequestResults "+permrequestResult+" "+permrequestData);
        // Stores the projection result and intent from onActivityResult so capture can use them
        // later.
        mPermissionRequestResult=permrequestResult;
        mPermissionRequestData=permrequestData;
    }
    /**
     * If secondary recording is not controlled on its own, a new main segment also starts a new
     * secondary segment.
     */
    public void SetRecordingNewSegment() {m_record_new_segment=true; if(!mConfig.isUseSecControl()) m_record_new_segment_sec=true;}
    public void SetRecordingNewSegmentSec() {m_record_new_segment_sec=true;}

    public synchronized void Start(){
        Log.i("=>Start");
        // Below API 21 the secondary output is turned off and orientation is forced to 0 before
        // any flags are read.
        if(Build.VERSION.SDK_INT<21){
            mConfig.setUseSec(false);
            mConfig.setvideoOrientation(0);
        }
        // Do nothing unless at least one output (recording, streaming, transcoding or timeshift)
        // is enabled; the state does not change to Started.
        if(!mConfig.isRecording() && !mConfig.isStreaming() && !mConfig.isTranscoding() && !isUseTimeshift()){
            Log.e("<=Start config all stopped");
            return;
        }
        if(mConfig.getCaptureSource()== CaptureSources.PP_MODE_VIRTUAL_DISPLAY.val()){
        }
        if(audioCapture!=null){
            audioCapture.start();
        }

        // A streamer is enabled only when its URL is non-empty; secondary streamers also need
        // isUseSec. Main and secondary streaming are then derived from those per-type flags.
        if(mConfig.isStreaming()){
            mConfig._setStreamingOn(StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false, mConfig.getUrl(StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()).length() > 0 ? true : false);
            mConfig._setStreamingOn(StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false, mConfig.getUrl(StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()).length() > 0 ? true : false);
            mConfig._setStreamingOn(StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(),true, mConfig.isUseSec() && mConfig.getUrlSec(StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()).length() > 0 ? true : false);
            mConfig._setStreamingOn(StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(),true, mConfig.isUseSec() && mConfig.getUrlSec(StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()).length() > 0 ? true : false);
            mConfig.setUseMainStreaming(mConfig._getStreamingOn(StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false) || mConfig._getStreamingOn(StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false));
            mConfig.setUseSecStreaming(mConfig._getStreamingOn(StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), true) || mConfig._getStreamingOn(StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), true));
        }

        startRec();

        statePlayer=CaptureState.Started;
        is_statePlayer_changed=true;

        Log.i("<=Start isS="+mConfig.isStreaming()+" m="+mConfig.isUseMainStreaming()+" s="+mConfig.isUseSecStreaming());
    }

    public synchronized void StartRecording(){
        Log.i("=>StartRecording");
        // When recording starts fresh under separate secondary control, the secondary recording
        // flag is cleared so only the main recorder starts.
        if( mConfig.isRecording()==false && mConfig.isUseSecControl()){
            mConfig.setUseSecRecord(false);
        }
        mConfig.setRecording(true);
        mConfig.setUseMainRecording(true);
        // With no pipeline running, streaming and transcoding are turned off so startRec brings up
        // recording alone. If a pipeline is already running, only the missing recorder threads are
        // created.
        if(!isRec())
        {
            mConfig.setStreaming(false);
            mConfig.setTranscoding(false);
            startRec();
        }
        else {
            if(rec_thread==null)
                rec_thread=new RecThread();
            if(!mConfig.isUseSecControl() && mConfig.isUseSecRecord() && rec_thread_sec == null){
                rec_thread_sec = new RecThread();
                rec_thread_sec.setSecondaryMode(true);
            }
        }

        statePlayer=CaptureState.Started;
        is_statePlayer_changed=true;
        Log.i("<=StartRecording isR="+mConfig.isRecording()+" m="+mConfig.isUseMainRecording()+" s="+mConfig.isUseSecRecord());
    }

    public synchronized void StartRecordingSec(){
        Log.i("=>StartRecordingSec");
        // When recording starts fresh from the secondary side, main recording is disabled so only
        // the secondary recorder runs.
        if( mConfig.isRecording()==false){
            mConfig.setUseMainRecording(false);
        }
        mConfig.setRecording(true);
        mConfig.setUseSecRecord(true);
        if(!isRec()) {
            mConfig.setStreaming(false);
            mConfig.setTranscoding(false);
            startRec();
        }
        else {
            if(rec_thread_sec == null){
                rec_thread_sec = new RecThread();
                rec_thread_sec.setSecondaryMode(true);
            }
        }
        statePlayer=CaptureState.Started;
        is_statePlayer_changed=true;
        Log.i("<=StartRecordingSec isR="+mConfig.isRecording()+" m="+mConfig.isUseMainRecording()+" s="+mConfig.isUseSecRecord());
    }

    public synchronized void StartStreaming(){
        Log.i("=>StartStreaming");
        if( mConfig.isStreaming()==false && mConfig.isUseSecControl()){
            mConfig.setUseSecStreaming(false);
        }
        mConfig.setStreaming(true);
        mConfig.setUseMainStreaming(true);
        // Each main streamer is enabled only when its URL is non-empty; an empty URL turns that
        // type off.
        mConfig._setStreamingOn(StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false, mConfig.getUrl(StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()).length() > 0 ? true : false);
        mConfig._setStreamingOn(StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false, mConfig.getUrl(StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()).length() > 0 ? true : false);

        if(!isRec()) {
            mConfig.setRecording(false);
            mConfig.setTranscoding(false);
            startRec();
        }
        else
        {
            // In a running pipeline a stream thread is added only for types that are enabled and
            // not already running.
            if(rtmp_thread==null && mConfig._getStreamingOn(StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(), false))
                rtmp_thread=new StreamThread(StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val(),false);
            if(rtsp_thread==null && mConfig._getStreamingOn(StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(), false))
                rtsp_thread=new StreamThread(StreamerTypes.STREAM_TYPE_RTSP_SERVER.val(),false);
        }
        statePlayer=CaptureState.Started;
        is_statePlayer_changed=true;
        Log.i("<=StartStreaming isS="+mConfig.isStreaming()+" m="+mConfig.isUseMainStreaming()+" s="+mConfig.isUseSecStreaming());
    }

    public synchronized void StartStreaming(int streamer_type)
    {
        // Only RTMP publish and RTSP server are accepted; any other type is logged and ignored,
        // with no state change.
        if(streamer_type==StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val()
                || streamer_type==StreamerTypes.STREAM_TYPE_RTSP_SERVER.val()) {
            Log.i("=>StartStreaming streamer_type=" + streamer_type);
        }
        else
        {
            Log.e("<=StartStreaming streamer_type=" + streamer_type + " ERROR unsupported type");
            return;
        }

        if(mConfig.isStreaming()==false && mConfig.isUseSecControl())
        {
            mConfig.setUseSecStreaming(false);
        }
        mConfig.setStreaming(true);
        mConfig.setUseMainStreaming(true);

        // Unlike the no-argument version, this enables the chosen type without checking whether
        // its URL is empty.
        mConfig._setStreamingOn(streamer_type, false, true);

        if(!isRec()) {
            mConfig.setRecording(false);
            mConfig.setTranscoding(false);
            startRec();
        }
        else
        {
            if(rtmp_thread==null && streamer_type==StreamerTypes.STREAM_TYPE_RTMP_PUBLISH.val())
                rtmp_thread=new StreamThread(streamer_type,false);
            if(rtsp_thread==null && streamer_type==StreamerTypes.STREAM_TYPE_RTSP_SERVER.val())
                rtsp_thread=new StreamThread(streamer_type,false);
        }
        statePlayer=CaptureState.Started;
        is_statePlayer_changed=true;
        Log.i("<=StartStreaming streamer_type="+streamer_type+" isS="+mConfig.isStreaming()+" m="+mConfig.isUseMainStreaming()+" s="+mConfig.isUseSecStreaming());
    }

}
