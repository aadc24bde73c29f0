package veg.network.mediaplayer.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vxg.b.b_2;
import com.vxg.b.c.e;
import com.vxg.b.c_2;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import veg.mediacapture.sdk.MediaCapture;
import veg.network.mediaplayer.controllers.DashboardController;
import veg.network.mediaplayer.controllers.MainController;
import veg.network.mediaplayer.controllers.NetworkController;
import veg.network.mediaplayer.data.CameraItem;
import veg.network.mediaplayer.database.ChannelListDatabaseHelper;
import veg.network.mediaplayer.enums.ViewMode;
import veg.network.mediaplayer.interfaces.IReadyBitmap;
import veg.network.mediaplayer.library.R;
import veg.network.mediaplayer.tasks.GenerateQrCodeBitmapTask;
import veg.network.mediaplayer.util.SharedSettings;
import veg.network.mediaplayer.views.MediaCaptureWrapper;

/**
 * Implements IReadyBitmap so that GenerateQrCodeBitmapTask, which is given this activity, can
 * deliver the finished QR bitmap to onReadyBitmapWithQrCode.
 */
public class StreamLandCaptureActivity extends AppCompatActivity implements IReadyBitmap {
	
	/**
	 * Static flag that is true from onStart until onStop of any instance, readable without a
	 * reference to the activity.
	 */
	public static boolean IS_BROADCASTING = false;
	
    private final String TAG = StreamLandCaptureActivity.class.getSimpleName();
    /**
     * The default of 15*60*1000 = 900000 is replaced in onCameraConnected and at the start of
     * ThreadTimer.runt by mCloudStreamer.d() minus com.vxg.a.b.c.a(); ThreadTimer reads it only
     * while USE_CAPTURE_LIMIT is true.
     */
    private long CAPTURE_LIMIT_MS = 15*60*1000L; // Максимальное время в миллисекундах
    /**
     * Set in onCameraConnected: true when mCloudStreamer.d() is positive. It selects between a
     * count-down and a count-up display in ThreadTimer; the direct RTMP path never sets it, so it
     * counts up.
     */
    private boolean USE_CAPTURE_LIMIT = false;

    private boolean closedByUser = false;

    private TextView mTextViewCountDown;

    private RelativeLayout controlInitializing;
    private TextView initializingStatus;

    private RelativeLayout controlStream;
    private LinearLayout frameStartBroadcast;
    private LinearLayout frameStopBroadcast;
    private TextView txtBroadcastTitle;
    private TextView txtCloudState;

    private RelativeLayout mStreamTopPanelControl;
    private ImageButton buttonSwitchOrientation;
    private ImageButton buttonSwitchCamera;
    private ImageButton buttonMuteMicro;

    private android.support.v7.app.AlertDialog.Builder errorDialogBuilder;
    private android.support.v7.app.AlertDialog errorDialog;

    private PowerManager.WakeLock mWakeLock;
    private WifiManager.MulticastLock multicastLock;

    private MediaCaptureWrapper mMediaCaptureWrapper;

    /**
     * Static reference set in onCreate and returned by getSelf; it keeps pointing at the last
     * created instance after that instance is destroyed.
     */
    private static StreamLandCaptureActivity self;

    public static StreamLandCaptureActivity getSelf() {
        return self;
    }

    /**
     * Path returned by the wrapper's getFilePreview. take_screen clears it, the timer loop refills
     * it, and update_db copies it into the database item.
     */
    String mScreenShot = null;

    /**
     * elapsedRealtime of the last back press that only showed the exit hint; onBackPressed uses it
     * to require a second press within 2000 ms.
     */
    long mLastTimeBack = 0;
    
    /**
     * Drives updateUIState. INITIALIZATION is the initial state; START_BROADCAST follows setup or
     * a stop; BROADCASTING follows a click on the start frame.
     */
    public enum StreamActivityState {
		INITIALIZATION,
		START_BROADCAST,
		BROADCASTING
	}
    
    private StreamActivityState mState = StreamActivityState.INITIALIZATION;
    
    private ImageButton mBtnShowQrCode = null;
    private ImageView mImageQrCodeStreamer = null;
    /**
     * Becomes true once a QR bitmap has been shown, so later clicks on the QR button reuse it
     * instead of starting another GenerateQrCodeBitmapTask.
     */
    private boolean misQRCreated = false;

    private TextView mImage_qrcode_bundle_id = null;
    private TextView mImage_qrcode_weburl = null;
    private String mBundleID = "";
    /**
     * Absolute expiry of mBundleID, computed as the server "expired" value times 1000. Zero means
     * no expiry is known, and the bundle ID is then kept until replaced.
     */
    private long mBundleID_expired_time = 0;

    private FrameLayout mFrameQrCodeStreamer = null;

    /**
     * Built by prepareUrlForQrCode as the endpoint_channel string plus the URL-encoded channel. It
     * is the text encoded in the QR image.
     */
    private String mQrCodeUrl = null;
    
    DashboardController mDashboardController = DashboardController.getInstance();

    /**
     * Registered for CONNECTIVITY_ACTION in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mNetworkInfoReceiver = new NetworkController();

    private boolean mIgnorePauseResume = false;

	/**
	 * Looks up every view and installs all click handlers. It needs mMediaCaptureWrapper to exist
	 * already, which onCreate ensures by creating it first.
	 */
	private void initViews() {
        initializingStatus = (TextView) findViewById(R.id.txt_init_status);

        controlInitializing = (RelativeLayout) findViewById(R.id.control_initializing);
        controlStream = (RelativeLayout) findViewById(R.id.control_stream);

        mTextViewCountDown = (TextView)findViewById(R.id.txtCountDown);

        frameStartBroadcast = (LinearLayout) findViewById(R.id.frame_start_broadcast);
        frameStartBroadcast.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Log.e(TAG, "frameStartBroadcast click 1");
            	// The UI switches to BROADCASTING before streaming is requested, which also locks
            	// the orientation on Lollipop and later. On the cloud path the wrapper's
            	// StartStreaming runs later, from onStarted, with the URL that callback delivers.
            	updateUIState(StreamActivityState.BROADCASTING);

                if (isChannelDirectRTMP()) {
                    mMediaCaptureWrapper.StartStreaming();
                } else {
                    mCloudStreamer.a();
                }

                // take_screen clears mScreenShot, and the timer loop started next polls
                // getFilePreview until a new preview path appears.
                take_screen();
                startTimer();
            }
        });

        frameStopBroadcast = (LinearLayout) findViewById(R.id.frame_stop_broadcast);
        frameStopBroadcast.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// False keeps the activity open and returns the UI to START_BROADCAST, so the user
            	// can broadcast again.
            	stopBroadcastDialog(false);
            }
        });

        txtBroadcastTitle = (TextView) findViewById(R.id.txtBroadcastTitle);

        mStreamTopPanelControl = (RelativeLayout) findViewById(R.id.topPanelStreamControl);

        txtCloudState = (TextView) findViewById(R.id.txt_cloud_state);
        txtCloudState.setText("Ready");

        buttonSwitchOrientation = (ImageButton) findViewById(R.id.button_switch_orientation);
        buttonSwitchOrientation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to the opposite of the current configuration orientation; any other
                // orientation value leaves the capture unchanged.
                int orientation = getResources().getConfiguration().orientation;

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mMediaCaptureWrapper.changeToLandscape(StreamLandCaptureActivity.this);
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                	mMediaCaptureWrapper.changeToPortrait(StreamLandCaptureActivity.this);
                }
            }
        });

        buttonSwitchCamera = (ImageButton) findViewById(R.id.button_switch_camera);
        buttonSwitchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	mMediaCaptureWrapper.changeCameraFacing();
            }
        });

        buttonMuteMicro = (ImageButton) findViewById(R.id.button_broadcast_mute);
        buttonMuteMicro.setImageResource(R.drawable.btn_broadcast_unmute);
        // The mute button is shown only when audio streaming is enabled in SharedSettings.
        buttonMuteMicro.setVisibility(SharedSettings.getInstance().streamer_audio_enable ? View.VISIBLE : View.GONE);
        buttonMuteMicro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// The icon is swapped together with the microphone state, so btn_broadcast_mute is
            	// shown while the microphone is disabled.
            	if (mMediaCaptureWrapper.isMicrophoneEnabled()) {
                    buttonMuteMicro.setImageResource(R.drawable.btn_broadcast_mute);
                    mMediaCaptureWrapper.microphoneDisable();
                } else {
                    buttonMuteMicro.setImageResource(R.drawable.btn_broadcast_unmute);
                    mMediaCaptureWrapper.microphoneEnable();
                }
            }
        });

        mBtnShowQrCode = (ImageButton) findViewById(R.id.btn_show_qr_code);
        mFrameQrCodeStreamer = (FrameLayout) findViewById(R.id.frame_qrcode_streamer);
        // Tapping the overlay hides it; onBackPressed also hides it before doing anything else.
        mFrameQrCodeStreamer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFrameQrCodeStreamer.setVisibility(View.GONE);
            }
        });

        // In VM_Streams_Stream mode onCreate also skips prepareUrlForQrCode, so the button stays
        // hidden for this activity.
        if (MainController.getInstance().getPrevMode() == ViewMode.VM_Streams_Stream)
            mBtnShowQrCode.setVisibility(View.INVISIBLE);

        mImageQrCodeStreamer = (ImageView) findViewById(R.id.image_qrcode_streamer);
        mImage_qrcode_bundle_id = (TextView) findViewById(R.id.image_qrcode_bundle_id);
        mImage_qrcode_weburl = (TextView) findViewById(R.id.image_qrcode_weburl);

        mBtnShowQrCode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Bundle ID is requested unless a valid one is already known
                boolean need_bundle_id = true;

                // The cached bundle ID is dropped 2 * 60 * 1000 = 120000 ms before its expiry. For
                // example, with an expiry of 5000000 it is cleared once com.vxg.a.b.c.a() returns
                // more than 4880000, and a new one is requested below.
                if( mBundleID_expired_time != 0) {
                    long current_time = com.vxg.a.b.c.a();
                    if( current_time > (mBundleID_expired_time - 2 * 60 * 1000) ) {
                        mBundleID = "";
                    }
                }
                // With no usable ID both labels are cleared, so a stale ID is never shown while a
                // new request runs.
                if( mBundleID == null || mBundleID.length() < 1) {
                    mImage_qrcode_bundle_id.setText("");
                    mImage_qrcode_weburl.setText("");
                }
                else {
                    need_bundle_id = false;
                    mImage_qrcode_bundle_id.setText(getResources().getString(R.string.bundle_id) + mBundleID);
                    mImage_qrcode_weburl.setText(getResources().getString(R.string.url_https) + mBundleID);
                }

                mFrameQrCodeStreamer.setVisibility(View.VISIBLE);
                // Shows a white placeholder bitmap at once; the real image replaces it when
                // onReadyBitmapWithQrCode is called.
                if (!misQRCreated) {
                    mImageQrCodeStreamer.setImageBitmap(GenerateQrCodeBitmapTask.prepareWhiteBitmap("Please wait..."));
                    com.vxg.a.b.c.a(new GenerateQrCodeBitmapTask(StreamLandCaptureActivity.this, mQrCodeUrl));
                }

                if( need_bundle_id ) {
                    boolean do_req_bundle_id = true;
                    // mChannel is Base64-decoded and parsed as JSON. A non-empty "svcp" value, or
                    // text that is not JSON, suppresses the bundle-ID request; a null mChannel
                    // leaves the request enabled.
                    if (mChannel != null) {
                        String str_json = new String(Base64.decode(mChannel, Base64.DEFAULT));
                        try {
                            JSONObject j_main = new JSONObject(str_json);
                            String serverURL = "";
                            if(j_main.has("svcp") && !j_main.isNull("svcp")) {
                                serverURL = j_main.getString("svcp");
                            }
                            if( serverURL != null && serverURL.length() > 0) {
                                do_req_bundle_id = false;
                            }
                        } catch (JSONException ignored) {
                            do_req_bundle_id = false;
                        }
                    }
                    if( do_req_bundle_id) {
                        // get_bundle_id runs on a new thread, and its result is applied to the
                        // views through runOnUiThread, because Android views may be changed only
                        // on the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Like prepareUrlForQrCode, this prefers mChannel_play over
                                // mChannel when both are present.
                                Pair<Integer, String> ris = mDashboardController.get_bundle_id((mChannel_play != null) ? mChannel_play : mChannel);
                                // The response must be JSON with data.code_id. A parse failure
                                // returns without touching the UI, leaving the labels empty.
                                if (ris != null && ris.second != null && ris.second.length() > 0) {
                                    final String bundle_id;
                                    try {
                                        JSONObject json = new JSONObject(ris.second);
                                        JSONObject data = json.getJSONObject("data");
                                        bundle_id = data.getString("code_id");
                                        if (data.has("expired")) {
                                            // "expired" is multiplied by 1000; for example 5000
                                            // becomes 5000000, the value checked against
                                            // com.vxg.a.b.c.a() on the next click.
                                            mBundleID_expired_time = 1000 * data.getLong("expired");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mBundleID = bundle_id;
                                            mImage_qrcode_bundle_id.setText(getResources().getString(R.string.bundle_id) + mBundleID);
                                            mImage_qrcode_weburl.setText(getResources().getString(R.string.url_https) + mBundleID);
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                }
            }
        });

        // The button stays invisible until prepareUrlForQrCode builds a URL, which onCreate calls
        // after initViews.
        mBtnShowQrCode.setVisibility(View.INVISIBLE);
	}
	
	private boolean isChannelDirectRTMP() {
		// A null channel counts as not direct, so onCreate then takes the cloud path.
		return mChannel != null && mChannel.startsWith("rtmp://");
	}

	private void notifyNoConnection() {
		Toast.makeText(this, "No connection", Toast.LENGTH_LONG).show();
	}

    /**
     * Runs only when at least one channel string is known. If URL encoding fails it returns before
     * showing the button, so the QR feature stays unavailable.
     */
    private void prepareUrlForQrCode(c_2 mCloudStreamer){
        if (mChannel != null || mChannel_play != null) {
            String strServer = getResources().getString(R.string.endpoint_channel);
            try {
                mQrCodeUrl = strServer+URLEncoder.encode(mChannel_play!=null ? mChannel_play : mChannel, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
                return;
            }

            mBtnShowQrCode.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * reset stores the current com.vxg.a.b.c.a() value as time_start before the thread starts, so
     * elapsed time is measured from the click.
     */
    private void startTimer() {
    	ThreadTimer t = mTimer;
    	t.reset();
    	t.start();
    }

	/**
	 * This stops the stream (cloud or direct RTMP) and the timer and returns the UI to
	 * START_BROADCAST. Only when from_backpressed is true does it also save the preview to the
	 * database, close capture and finish the activity.
	 */
	private void stopBroadcastDialog(boolean from_backpressed)
	{
        // Only the direct path stops the wrapper here. On the cloud path b() is called on
        // mCloudStreamer, and the wrapper's StopStreaming for that path is in the onStopped
        // callback.
        if (isChannelDirectRTMP())
            mMediaCaptureWrapper.StopStreaming();
        if (mCloudStreamer != null) {
            mCloudStreamer.b();
        }

        stopTimer();

        updateUIState(StreamActivityState.START_BROADCAST);

        if (from_backpressed) {
            // The preview is re-read just before saving. update_db runs only when the stored item
            // has no image_file yet, so an existing thumbnail is not replaced.
            mScreenShot = mMediaCaptureWrapper.getFilePreview();
            if (mScreenShot != null) {
                if (dbCameraItem != null) {
                    if (dbCameraItem.image_file == null || dbCameraItem.image_file.length() < 1) {
                        update_db();
                    }
                }
            }

            // The capture is closed before finish so the camera is released while the activity is
            // still in the foreground.
            mMediaCaptureWrapper.Close();
            finish();
        }
    }
	
	private void stopTimer() {
		ThreadTimer t = mTimer;
    	// Ends the loop in runt, which runs only while is_started() is true.
    	t.stop(-1);
	}
	
	ThreadTimer mTimer = new ThreadTimer();
	/**
	 * Background loop that updates mTextViewCountDown and picks up the preview path, with a pause
	 * of sleep(500) between passes. time_start is set by reset before each start.
	 */
	class ThreadTimer extends com.vxg.b.b.d {
		long time_start;
		void reset() {
    		time_start = com.vxg.a.b.c.a();
    	}
		protected void runt() {
			if (USE_CAPTURE_LIMIT) {
                // The remaining limit is recomputed when the thread starts, so a stream started
                // later still gets the current remainder from mCloudStreamer.d().
                CAPTURE_LIMIT_MS = mCloudStreamer.d() - com.vxg.a.b.c.a();
            }

            // По умолчанию стрим работаем бесконечно.
            // Если же указан диапазон лимита по времени, то отсчитываем вообратную сторону.
            while (is_started()) {
                long delta_sec;

                if (USE_CAPTURE_LIMIT) {
                    // Count-down case: with CAPTURE_LIMIT_MS = 900000 and 30000 elapsed, delta =
                    // 870000 and delta_sec = 870, shown as "14:30 ".
                    long delta_get_up = com.vxg.a.b.c.a() - time_start;
                    long delta = CAPTURE_LIMIT_MS - delta_get_up;
                    delta_sec = delta / 1000L;
                } else {
                    long delta = com.vxg.a.b.c.a() - time_start;
                    delta_sec = delta / 1000L;
                }

                // A negative remainder happens only in count-down mode. It shows the expiry alert,
                // on MainActivity.sMainActivity when that is set, and stops with true, which also
                // finishes this activity.
                if (delta_sec < 0) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showAlert(MainActivity.sMainActivity != null ? MainActivity.sMainActivity : StreamLandCaptureActivity.this, getResources().getString(R.string.streamland_tchannel_expired));
                            stopBroadcastDialog(true);
                        }
                    });
                } else {
                    final long ti1 = delta_sec;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Splits seconds into minutes and seconds; for example ti1 = 125 gives
                            // min = 2 and sec = 5, shown as "02:05 ".
                            long min = ti1 / 60;
                            long sec = ti1 - min * 60;
                            mTextViewCountDown.setText(String.format(Locale.getDefault(), "%02d:%02d ", min, sec));
                        }
                    });
                }

                // Polls the wrapper each pass until a preview path is available after take_screen
                // cleared it.
                if (mScreenShot == null) {
                    mScreenShot = mMediaCaptureWrapper.getFilePreview();
                    if (mScreenShot != null) {
                    }
                }

                sleep(500);
            }
		}
	}
	
	/**
	 * Safe to call from any thread because all view work is posted to the UI thread. A null state
	 * re-applies the current mState.
	 */
	private void updateUIState(StreamActivityState state) {
		if (state != null)
			mState = state;
		
		runOnUiThread(new Runnable() {
            public void run() {
                // Each branch checks the visibility of one key view first, so repeated calls for
                // the same state leave the views as they are.
                if (mState == StreamActivityState.INITIALIZATION) {
                    if (initializingStatus.getVisibility() != View.VISIBLE) {
                        initializingStatus.setVisibility(View.VISIBLE);
                        frameStartBroadcast.setVisibility(View.GONE);
                        controlStream.setVisibility(View.GONE);
                        frameStopBroadcast.setVisibility(View.GONE);
                        mTextViewCountDown.setVisibility(View.GONE);
                        txtCloudState.setVisibility(View.GONE);
                    }
                } else if (mState == StreamActivityState.START_BROADCAST) {
                    if (frameStartBroadcast.getVisibility() != View.VISIBLE) {
                        initializingStatus.setVisibility(View.GONE);
                        controlStream.setVisibility(View.VISIBLE);
                        frameStartBroadcast.setVisibility(View.VISIBLE);
                        frameStopBroadcast.setVisibility(View.GONE);
                        mTextViewCountDown.setVisibility(View.GONE);
                        txtCloudState.setVisibility(View.GONE);

                        // Title priority: the cloud channel's e() value, then for direct URLs the
                        // database name or else the raw URL; otherwise the title is hidden but
                        // keeps its space.
                        if (mCloudStreamer != null && mCloudStreamer.e() != null) {
                            txtBroadcastTitle.setText(mCloudStreamer.e());
                            txtBroadcastTitle.setVisibility(View.VISIBLE);
                        } else if (isChannelDirectRTMP()) {
                            if (dbCameraItem != null && dbCameraItem.name != null && dbCameraItem.name.length() > 0) {
                                txtBroadcastTitle.setText(dbCameraItem.name);
                            } else {
                                txtBroadcastTitle.setText(mChannel);
                            }
                            txtBroadcastTitle.setVisibility(View.VISIBLE);
                        } else {
                            txtBroadcastTitle.setVisibility(View.INVISIBLE);
                        }
                    }
                } else if (mState == StreamActivityState.BROADCASTING) {
                    if (frameStopBroadcast.getVisibility() != View.VISIBLE) {
                        // controlInitializing is hidden only on entering BROADCASTING; the other
                        // states leave it as it is.
                        controlInitializing.setVisibility(View.GONE);
                        initializingStatus.setVisibility(View.GONE);
                        frameStartBroadcast.setVisibility(View.GONE);
                        controlStream.setVisibility(View.VISIBLE);
                        frameStopBroadcast.setVisibility(View.VISIBLE);
                        mTextViewCountDown.setVisibility(View.VISIBLE);
                    }
                }
                
                // On Lollipop and later, orientation is free until broadcasting; onCreate fixes
                // older versions to sensor landscape instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    boolean landscapeOrientation  = mState == StreamActivityState.BROADCASTING;
                    if (landscapeOrientation) {
                        buttonSwitchOrientation.setVisibility(View.VISIBLE);
                    }

                    // While broadcasting, the current orientation is locked.
                    if (landscapeOrientation) {
                        int orientation = getResources().getConfiguration().orientation;
                        // Locks to the sensor variant of the current orientation, so the device
                        // can still flip 180 degrees but cannot switch between portrait and
                        // landscape mid-stream.
                        setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                }
            }
        });
	}
	
	/**
	 * Does nothing below Lollipop, so on those versions mScreenShot is not cleared here.
	 */
	private void take_screen()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			File mediaStorageDir = new File(getExternalFilesDir(null), getResources().getString(R.string.storage_thumbs));
		    // Logs an error only if the thumbnail directory does not exist, cannot be created, and
		    // still is not a directory afterwards.
		    if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs() && !mediaStorageDir.isDirectory()) {
		    	Log.e(TAG, "<=error mediaStorageDir can't created" + mediaStorageDir);
		    } else {
		    	// Clearing the path first lets the timer loop tell the new preview from an earlier
		    	// one.
		    	mScreenShot = null;
		    	mMediaCaptureWrapper.takeScreenshot(mediaStorageDir.getAbsolutePath());
		    }
		}
	}
	
	/**
	 * Database row for the current channel, loaded once by update_db and then reused and updated.
	 */
	CameraItem dbCameraItem;
	ChannelListDatabaseHelper dbChannelList;
	c_2 mCloudStreamer;
	
	/**
	 * Writes the channel's name, state and preview path to its database row. It needs either
	 * mCloudStreamer or a direct URL, and does nothing otherwise.
	 */
	void update_db()
	{
		if (mCloudStreamer != null || isChannelDirectRTMP())
		{
			// Direct URLs use channel_id 1 and their URL as the name; cloud channels use c() and
			// e() from mCloudStreamer.
			long channelID = isChannelDirectRTMP() ? 1 : mCloudStreamer.c();
			String channelName = isChannelDirectRTMP() ? mChannel : mCloudStreamer.e();
			// The state stays 4 for direct URLs and when f() is null; otherwise it is the result
			// of com.vxg.b.a.b.a applied to f().
			int channelState = 4;
			
			if (!isChannelDirectRTMP()) {
				channelState = mCloudStreamer.f() != null ? com.vxg.b.a.b.a(mCloudStreamer.f()) : 4;
			}

			// The row is searched only while no item is cached: in "ns_broadcasts" for direct
			// URLs, else in "sl_broadcasts".
			if (dbCameraItem == null) {
				Cursor c = dbChannelList.readChannelForPresentation(isChannelDirectRTMP() ? "ns_broadcasts" :
                                                                                            "sl_broadcasts");
				while (c.moveToNext()) {
					// Matching needs equal channel_id, and for direct URLs also a url column equal
					// to mChannel, because every direct URL shares channel_id 1.
					if (c.getLong(c.getColumnIndexOrThrow("channel_id")) == channelID &&
							(!isChannelDirectRTMP() || (c.getString(c.getColumnIndexOrThrow("url")).equals(mChannel)))) {
						dbCameraItem = new CameraItem(
								c.getString(c.getColumnIndexOrThrow("name")),
								c.getString(c.getColumnIndexOrThrow("url")),
                                c.getString(c.getColumnIndexOrThrow("user")),
                                c.getString(c.getColumnIndexOrThrow("password")),
								c.getInt(c.getColumnIndexOrThrow("id")),
								c.getInt(c.getColumnIndexOrThrow("image_url")),
								c.getString(c.getColumnIndexOrThrow("image_url_str")));
						dbCameraItem.user = c.getString(c.getColumnIndexOrThrow("user"));
						dbCameraItem.password = c.getString(c.getColumnIndexOrThrow("password"));
						dbCameraItem.vendor = c.getString(c.getColumnIndexOrThrow("vendor"));
						dbCameraItem.model = c.getString(c.getColumnIndexOrThrow("model"));
						dbCameraItem.camerachannel = c.getString(c.getColumnIndexOrThrow("camerachannel"));
					    dbCameraItem.host = c.getString(c.getColumnIndexOrThrow("host"));
					    dbCameraItem.port = c.getInt(c.getColumnIndexOrThrow("port"));
						dbCameraItem.channel_id = c.getLong(c.getColumnIndexOrThrow("channel_id"));
						dbCameraItem.channel_state = c.getInt(c.getColumnIndexOrThrow("working"));
						// The first matching row wins; later duplicates are ignored.
						break;
					}
				}
				c.close();
			}
			
			// With no matching row nothing is written; no new row is inserted here.
			if (dbCameraItem != null && channelName != null) {
                // For direct URLs channelName is the URL, so the stored display name is kept.
                if (!isChannelDirectRTMP()) {
                    dbCameraItem.name = channelName;
                }

				dbCameraItem.channel_state = channelState;

				// A null screenshot keeps the previously stored image_file.
				if (mScreenShot != null)
					dbCameraItem.image_file = mScreenShot;

				dbChannelList.updateChannel(dbCameraItem);
			}
		}
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // permissions and grantResults are parallel arrays; only the CAMERA entry is acted on.
        for (int index=0; index<permissions.length; index++) {
            String permissionStr = permissions[index];
            int permissionRes = grantResults[index];

            if (permissionStr.equals( Manifest.permission.CAMERA )) {
                if (permissionRes != PackageManager.PERMISSION_GRANTED) {
                    Log.e(TAG, "=onRequestPermissionsResult Manifest.permission.CAMERA not GRANTED");
                } else {
                    // Once the camera is granted, the current orientation is applied again through
                    // the wrapper, with this activity passed in.
                    if (mMediaCaptureWrapper != null) {
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                            mMediaCaptureWrapper.changeToPortrait(StreamLandCaptureActivity.this);
                        else mMediaCaptureWrapper.changeToLandscape(StreamLandCaptureActivity.this);
                    }
                }
            }
        }
    }
    
	@Override
	public void onBackPressed() {
        // Back first closes an open QR overlay, and nothing else happens on that press.
        if (mFrameQrCodeStreamer.getVisibility() == View.VISIBLE)
            mFrameQrCodeStreamer.setVisibility(View.GONE);
        else {
            long curtime = SystemClock.elapsedRealtime();
            // While broadcasting, the first press only shows a hint. For example, presses at 10000
            // and 11500 ms differ by 1500, at most 2000, so the second one stops and finishes; a
            // second press at 12500 would just show the hint again.
            if ((curtime - mLastTimeBack) > 2000 && mState == StreamActivityState.BROADCASTING) {
                mLastTimeBack = curtime;
                String guide = getResources().getString(R.string.toast_exit_msg_streaming);
                Toast toast = Toast.makeText(this, guide, Toast.LENGTH_SHORT);
                toast.show();
                return;
            }

            stopBroadcastDialog(true);
        }
	}

    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        // Window features are requested before super.onCreate and setContentView, because Android
        // rejects requestFeature once content has been added.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
                Window.PROGRESS_VISIBILITY_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_streamland_capture);

        // Published before any other setup, so getSelf returns this instance even if a later step
        // throws.
        self = this;

        dbChannelList = new ChannelListDatabaseHelper(this);
        
        PowerManager powermanager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // Acquired in onStart and released in onStop when held, keeping the screen on while the
        // activity is visible.
        mWakeLock = powermanager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "veg.network.mediaplayer");
        
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        multicastLock = wifi.createMulticastLock("multicastLock");
        // Reference counted and acquired once here; onDestroy releases it once and nulls the
        // field.
        multicastLock.setReferenceCounted(true);
        multicastLock.acquire();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // Must exist before initViews, whose click handlers use it.
        mMediaCaptureWrapper = new MediaCaptureWrapper((MediaCapture) findViewById(R.id.capture_view), getApplicationContext());

        initViews();

        Intent intent = getIntent();
        if (intent != null) {
            Log.v(TAG, "Try start mCloudStreamer");

            String[] permissionsRequest = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            // CAMERA and RECORD_AUDIO are passed to b_2.a; onRequestPermissionsResult handles the
            // CAMERA answer.
            b_2.a(permissionsRequest);

            // The play channel, when present, is used only for the QR link and the bundle-ID
            // request.
            mChannel = intent.getStringExtra("STREAMLAND_CHANNEL");
            mChannel_play = intent.getStringExtra("STREAMLAND_CHANNEL_PLAY");

            if (isChannelDirectRTMP()) {
                mMediaCaptureWrapper.setUrl(mChannel);

                txtCloudState.setVisibility(View.INVISIBLE);

                // The database row is loaded before the UI state is set, so updateUIState can take
                // the title from dbCameraItem.name.
                update_db();
                updateUIState(StreamActivityState.START_BROADCAST);
            } else {
                // Cloud path: these callbacks drive the UI. Work on views is posted to the UI
                // thread because the callbacks are not assumed to arrive there.
                mCloudStreamer = new c_2(new e() {
                    @Override
                    public void onCameraConnected() {
                        if (mCloudStreamer.d() > 0) { // Если задано время лимит стрима, то пишем результат в переменную
                            CAPTURE_LIMIT_MS = mCloudStreamer.d() - com.vxg.a.b.c.a();
                            USE_CAPTURE_LIMIT = true;
                        } else USE_CAPTURE_LIMIT = false;

                        runOnUiThread(new Runnable() {
                            public void run() {
                                // A non-zero g() is treated as a connect failure: g() and h() are
                                // shown in a toast and stopBroadcastDialog(true) closes the
                                // activity.
                                if (mCloudStreamer.g() != 0) {
                                    String errMessage = mCloudStreamer.h();
                                    Toast toast = Toast.makeText(getApplicationContext(),
                                            "Error=" + mCloudStreamer.g() + " " + errMessage,
                                            Toast.LENGTH_LONG);
                                    toast.show();
                                    stopBroadcastDialog(true);
                                } else {
                                    if (USE_CAPTURE_LIMIT) {
                                        showAlert(StreamLandCaptureActivity.this, getResources().getString(R.string.streamland_tchannel_comment));
                                    }

                                    update_db();

                                    updateUIState(StreamActivityState.START_BROADCAST);

                                    // A thumbnail is taken only when the stored row has none yet.
                                    if (dbCameraItem != null) {
                                        if (dbCameraItem.image_file == null || dbCameraItem.image_file.length() < 1) {
                                            take_screen();
                                        }
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final int result) {
                        Log.v(TAG, "=onError");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                txtCloudState.setText("Ready");

                                String strError = mCloudStreamer.h();
                                // Result -5051 gets its own message in place of the text from h().
                                if (result == -5051)
                                    strError = "No cloud connection";
                                Toast toast = Toast.makeText(getApplicationContext(),
                                        "Error " + result + " : " + strError,
                                        Toast.LENGTH_LONG);
                                toast.show();

                                // False keeps the activity open in START_BROADCAST after the
                                // error.
                                stopBroadcastDialog(false);
                            }
                        });
                    }

                    @Override
                    public void onStarted(String surl) {
                        Log.v(TAG, "=>onStarted surl=" + surl);

                        // The cloud path streams through the same wrapper, to the URL this
                        // callback delivers.
                        mMediaCaptureWrapper.setUrl(surl);
                        mMediaCaptureWrapper.StartStreaming();

                        runOnUiThread(new Runnable() {
                            public void run() {
                                txtCloudState.setText("Active");
                            }
                        });
                    }

                    @Override
                    public void onStopped() {
                        Log.v(TAG, "<=onStopeed");

                        mMediaCaptureWrapper.StopStreaming();

                        runOnUiThread(new Runnable() {
                            public void run() {
                                txtCloudState.setText("Ready");
                            }
                        });
                    }

                });

                // a(false) is called before a(mChannel); the callbacks above must be in place
                // before either call.
                mCloudStreamer.a(false);
                mCloudStreamer.a(mChannel);
            }

            // Same VM_Streams_Stream check as in initViews, so the QR button stays hidden in that
            // mode.
            if (MainController.getInstance().getPrevMode() != ViewMode.VM_Streams_Stream)
                prepareUrlForQrCode(null);

            // Network changes are handled in onEvent, which receives EventBus events only between
            // onStart and onStop.
            registerReceiver(mNetworkInfoReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // While broadcasting the orientation is locked, so the wrapper is switched only in the
        // other states; null is passed as the activity here.
        if (mMediaCaptureWrapper != null && mState != StreamActivityState.BROADCASTING) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mMediaCaptureWrapper.changeToLandscape(null);
            } else {
                mMediaCaptureWrapper.changeToPortrait(null);
            }
        }
    }

    protected void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();

        // Pause and resume are forwarded to the wrapper unless mIgnorePauseResume is set.
        if (!mIgnorePauseResume) mMediaCaptureWrapper.onResume();
    }

    protected void onStart() {
        Log.d(TAG, "onStart()");
    	IS_BROADCASTING = true;
        super.onStart();
        mWakeLock.acquire();
        mMediaCaptureWrapper.onStart();
        // Paired with unregister in onStop, so onEvent runs only while the activity is started.
        EventBus.getDefault().register(this);
    }

    protected void onPause() {
        Log.d(TAG, "onPause()");
        super.onPause();

        if (!mIgnorePauseResume) mMediaCaptureWrapper.onPause();
    }

    protected void onStop() {
        Log.v(TAG, "onStop()");
        super.onStop();
        
        EventBus.getDefault().unregister(this);
        
        if (mMediaCaptureWrapper.isStarted() && !closedByUser) {
        }

        // A started capture is stopped and closed when the activity leaves the screen, which also
        // ends any broadcast in progress.
        if (mMediaCaptureWrapper.isStarted()) {
        	mMediaCaptureWrapper.onStop();
        	mMediaCaptureWrapper.Close();
        }

        // Checked first, because releasing a wake lock that is not held throws.
        if (mWakeLock.isHeld())
            mWakeLock.release();
        
        IS_BROADCASTING = false;
    }
    
    public void onWindowFocusChanged(boolean hasFocus) {
    	Log.e(TAG, "onWindowFocusChanged(): " + hasFocus);
		super.onWindowFocusChanged(hasFocus);
		mMediaCaptureWrapper.onWindowFocusChanged(hasFocus);
	}

    protected void onDestroy() {
        Log.v(TAG, "onDestroy()");

        mMediaCaptureWrapper.onDestroy();
        unregisterReceiver(mNetworkInfoReceiver);

        // Nulled after release so a second onDestroy path cannot release it twice.
        if (multicastLock != null) {
            multicastLock.release();
            multicastLock = null;
        }
        
        errorDialogBuilder = null;

        super.onDestroy();
    }

    @Subscribe
    public void onEvent(NetworkController.NetworkEvent event) {
        // On disconnect b() is called on mCloudStreamer, the same call stopBroadcastDialog makes,
        // and a toast is shown. Direct URLs get only the toast because mCloudStreamer is null for
        // them.
        boolean connected = event.connected;

        if (!connected) {
            if (mCloudStreamer != null) {
                mCloudStreamer.b();
            }

            notifyNoConnection();
        } else {
            // On reconnect a() is called again, as on a start click, but only if the UI is still
            // in BROADCASTING.
            if (mState == StreamActivityState.BROADCASTING) {
                if (mCloudStreamer != null)
                    mCloudStreamer.a();
            }
        }
    }

    @Override
    public void onReadyBitmapWithQrCode(Bitmap qrCode) {
        // The bitmap is kept only if the overlay is still open; otherwise the overlay stays hidden
        // and misQRCreated stays false, so the next click generates it again.
        if( qrCode != null && mFrameQrCodeStreamer.getVisibility() == View.VISIBLE) {
            mImageQrCodeStreamer.setImageBitmap(qrCode);

            misQRCreated = true;
        }
        else {
            mFrameQrCodeStreamer.setVisibility(View.GONE);
        }
    }

    /**
     * Non-cancelable dialog with a single OK button. The message is drawn in black, and web URLs
     * in it become clickable links.
     */
    public void showAlert(Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder.show();

        TextView textView = (TextView) alert11.findViewById(android.R.id.message);
        if (textView != null) {
            textView.setTextColor(Color.BLACK);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            Linkify.addLinks(textView, Linkify.WEB_URLS);
            textView.setLinksClickable(true);
        }
    }
    
    private String mChannel = null;
    private String mChannel_play = null;
}
