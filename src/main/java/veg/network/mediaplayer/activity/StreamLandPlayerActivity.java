/*
 * Hosts a full-screen player for one cloud channel taken from the launching intent. Around the
 * player it adds a timeline with switchable scale, a calendar page that marks days with video, a
 * lock mode that pins orientation and hides the controls, and a panel that shows a QR code for the
 * channel. onCreate builds the views and the player through initViews, then hands the intent's
 * channel string to the player, while onStart and onStop acquire and release the wake lock and
 * start and stop the status thread. Player events arrive through onStatus and are replayed on the
 * UI thread; CloudStatusThread polls the player, updates the record indicator and status text, and
 * saves a JPEG thumbnail for the cached channel row. A once-a-second runnable on mHandler
 * refreshes the clock text between onResume and onPause.
 */
package veg.network.mediaplayer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnRangeSelectedListener;
import com.vxg.b.c.c;
import com.vxg.b.d.g;
import com.vxg.b.d.h;
import com.vxg.b.d_2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import veg.mediaplayer.sdk.MediaPlayerConfig;
import veg.network.mediaplayer.controllers.DashboardController;
import veg.network.mediaplayer.controllers.NetworkController;
import veg.network.mediaplayer.data.CameraItem;
import veg.network.mediaplayer.database.ChannelListDatabaseHelper;
import veg.network.mediaplayer.interfaces.IReadyBitmap;
import veg.network.mediaplayer.library.R;
import veg.network.mediaplayer.tasks.GenerateQrCodeBitmapTask;
import veg.network.mediaplayer.util.SharedSettings;
import veg.network.mediaplayer.views.Page;
import veg.network.mediaplayer.views.SimplePage;
import veg.network.mediaplayer.views.TimeLineSet;

/**
 * Passes itself to the player constructor in initViews and to GenerateQrCodeBitmapTask; the
 * results come back through onStatus and onReadyBitmapWithQrCode.
 */
public class StreamLandPlayerActivity extends AppCompatActivity implements c, IReadyBitmap {
    /**
     * Page ids that showPage compares against the ids given to the two SimplePage objects built in
     * initViews.
     */
    public final static int PAGE_PLAYER = 0;
    public final static int PAGE_CALENDAR = 1;
    private final static String TAG = StreamLandPlayerActivity.class.getSimpleName();

    /**
     * Icons indexed by shared_settings.rendererAspectRatioMode; filled in onCreate before
     * initViews runs, because initViews indexes it at once.
     */
    private int[] imgAspects;
    TextView page_player_12h_but;
    TextView page_player_hr_but;
    TextView page_player_min_but;
    com.vxg.b.a_2 mCloudPlayer;
    SharedSettings shared_settings = SharedSettings.getInstance();
    ArrayList<Page> share_pages = new ArrayList<Page>();
    LinearLayout page_player_bottom_panel;
    View player_view;
    /**
     * Tracks only the play/pause button; it starts true, so the first tap shows the play icon and
     * calls c() on the player.
     */
    boolean isPlaying = true;
    TimeLineSet t_set;
    TimeLineSet.TimeLine timeLine;
    MaterialCalendarView page_calendar_v;
    FrameLayout page_player_v;
    FrameLayout page_player_bar;
    FrameLayout page_player_listener_con;
    ImageView page_player_calendar_but;
    ImageView page_player_live_image;
    ImageView player_unlock;
    ImageView player_lock;
    ImageView player_aspect;
    ImageView player_prev;
    ImageView player_next;
    ImageView player_play_pause;
    private ProgressBar mPlayerLoader = null;
    CameraItem dbCameraItem;
    ChannelListDatabaseHelper dbChannelList;
    /**
     * Raw value of the "STREAMLAND_CHANNEL" intent extra; when null the QR button stays hidden and
     * onStart skips reloading the player.
     */
    private String mChannel = null;


    TextView timer;
    private TextView textPlayerTitle;
    private View page_player_status_bar;
    private ImageView record_led_red;
    private TextView record_status_text;


    /**
     * Set in onCreate to the instance being created.
     */
    public static StreamLandPlayerActivity self;
    private WifiManager.MulticastLock multicastLock;

    private PowerManager.WakeLock mWakeLock;

    /**
     * Set when the calendar page is opened, so that onBackPressed returns to the player page
     * instead of leaving the activity.
     */
    boolean calendar_visible = false;
    /**
     * Mirrors the last argument passed to lockPlayer.
     */
    boolean locked = false;

    private ImageView mBtnShowQrCode = null;
    private ImageView mImageQrCodeStreamer = null;
    /**
     * Becomes true only once a non-null QR bitmap arrives while the panel is visible; until then
     * each tap on the QR button starts a new GenerateQrCodeBitmapTask.
     */
    private boolean misQRCreated = false;
    private TextView mImage_qrcode_bundle_id = null;
    private TextView mImage_qrcode_weburl = null;
    /**
     * Cached code from get_bundle_id; an empty value makes the QR button ask for a new one.
     */
    private String mBundleID = "";
    /**
     * Expiry in milliseconds, converted from the seconds in the server reply; 0 means no expiry is
     * known, so the refresh check is skipped.
     */
    private long mBundleID_expired_time = 0;

    DashboardController mDashboardController = DashboardController.getInstance();

    private FrameLayout mFrameQrCodeStreamer = null;

    private String mQrCodeUrl = null;


    /**
     * Clock shown over the player, rescheduled every second. Example: a shifted value of 3,723,000
     * ms gives 3723 s, so seconds 3, minutes 3723 % 3600 / 60 = 2, hours 3723 % 86400 / 3600 = 1,
     * shown as "01:02:03"; the % 86400 keeps only the time of day.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {

            long time = 0;
            // With no player, or a player in the CLOSED state, time stays 0 and the clock shows
            // "00:00:00".
            if (mCloudPlayer != null && mCloudPlayer.e() != com.vxg.b.a.d.CLOSED) {
                // The value from f() is shifted by the raw offset of the timeline calendar's zone;
                // getRawOffset leaves out daylight-saving time, so the clock can differ from wall
                // time by that amount.
                time = mCloudPlayer.f() + timeLine.cal.getTimeZone().getRawOffset();
                Log.i(TAG, "time= " + time);
            }

            long secondsAll = time / 1000;
            long seconds = secondsAll % 60;
            long minutes = secondsAll % 3600 / 60;
            long hours = secondsAll % 86400 / 3600;

            // Locale.US keeps the digits ASCII; the "Live " prefix is added whenever g() on the
            // player returns true.
            String strTime = String.format(Locale.US, "%s%02d:%02d:%02d",
                    mCloudPlayer != null && mCloudPlayer.g() ? "Live " : "",
                    hours,
                    minutes,
                    seconds
            );
            timer.setText(strTime);
            // Reposting keeps the loop going until stopTimer removes the runnable from the
            // handler.
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Has no message handling; it is used only as a queue for timerRunnable, so the clock runs on
     * the thread that created the activity.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

        }
    };

    /**
     * One thread object for the whole activity: startCloudStatus starts it and stopCloudStatus
     * calls stop(-1) on it.
     */
    CloudStatusThread mThCloudStatus = new CloudStatusThread();

    private void check_and_set_options() {

    }

    /**
     * Must run after setContentView and after imgAspects is set. It creates the player first,
     * because the timeline, the buttons and the status code all use mCloudPlayer, then wires every
     * control and registers the two pages.
     */
    private void initViews() {
        // player init
        player_view = (FrameLayout) findViewById(R.id.cloud_player_view);
        // Renderer options are taken from SharedSettings before the player is constructed, since
        // the constructor receives them.
        h mVideoViewRendererOptions = new h();
        mVideoViewRendererOptions.a(shared_settings.rendererAspectRatioMode);
        mVideoViewRendererOptions.a((long) shared_settings.connectionBufferingTime);
        mVideoViewRendererOptions.b(shared_settings.latencyControl);
        mCloudPlayer = new com.vxg.b.a_2(player_view, mVideoViewRendererOptions, this);

        // The config is read back from the player, changed and written back with a(...), so fields
        // not set here keep the player's values.
        MediaPlayerConfig playerConfig = mCloudPlayer.n();
        playerConfig.setConnectionNetworkProtocol(shared_settings.connectionProtocol);
        playerConfig.setConnectionBufferingTime(shared_settings.connectionBufferingTime);
        playerConfig.setConnectionDetectionTime(shared_settings.connectionDetectionTime);
        mCloudPlayer.a(playerConfig);


        player_aspect = (ImageView) findViewById(R.id.player_aspect);


        player_aspect.setImageResource(imgAspects[shared_settings.rendererAspectRatioMode]);


        // The timeline gets the player reference so that its scale and live controls work on the
        // same player.
        t_set = (TimeLineSet) findViewById(R.id.time_line_set);
        timeLine = t_set.getTimeLine();
        timeLine.setPlayer(mCloudPlayer);


        timer = (TextView) findViewById(R.id.timer);

        page_player_12h_but = (TextView) findViewById(R.id.page_player_12h_but);
        page_player_hr_but = (TextView) findViewById(R.id.page_player_hr_but);
        page_player_min_but = (TextView) findViewById(R.id.page_player_min_but);
        // The three scale buttons act as a radio group by alpha: the active one is 1, the others
        // 0.3, and the hour scale is active at start.
        page_player_12h_but.setAlpha(0.3f);
        page_player_hr_but.setAlpha(1f);
        page_player_min_but.setAlpha(0.3f);
        page_player_12h_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page_player_12h_but.setAlpha(1f);
                page_player_hr_but.setAlpha(0.3f);
                page_player_min_but.setAlpha(0.3f);
                timeLine.set_12h_scale();
            }
        });
        page_player_hr_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page_player_12h_but.setAlpha(0.3f);
                page_player_hr_but.setAlpha(1f);
                page_player_min_but.setAlpha(0.3f);
                timeLine.set_h_scale();
            }
        });
        page_player_min_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page_player_12h_but.setAlpha(0.3f);
                page_player_hr_but.setAlpha(0.3f);
                page_player_min_but.setAlpha(1f);
                timeLine.set_min_scale();
            }
        });


        // Position changes from the timeline are accepted but ignored here.
        timeLine.setCallBack(new TimeLineSet.TimeLineCallback() {
            @Override
            public void videoPositionChanged(long time) {
            }
        });


        page_calendar_v = (MaterialCalendarView) findViewById(R.id.page_calendar_v);

        page_player_bar = (FrameLayout) findViewById(R.id.page_player_bar);
        page_player_bottom_panel = (LinearLayout) findViewById(R.id.page_player_bottom_panel);

        page_player_calendar_but = (ImageView) findViewById(R.id.page_player_calendar_but);


        page_player_v = (FrameLayout) findViewById(R.id.page_player_v);
        page_player_listener_con = (FrameLayout) findViewById(R.id.page_player_listener_con);
        page_player_live_image = (ImageView) findViewById(R.id.page_player_live_image);

        player_lock = (ImageView) findViewById(R.id.player_lock);

        player_unlock = (ImageView) findViewById(R.id.page_player_unlock_but);


        player_prev = (ImageView) findViewById(R.id.player_prev);

        player_play_pause = (ImageView) findViewById(R.id.player_play_pause);

        player_next = (ImageView) findViewById(R.id.player_next);


        // Cycles the mode 0 → 1 → 2 → 0 (from 2 the increment gives 3, which is over 2 and resets
        // to 0). The mode is saved to preferences, written into the player's current options as
        // field b, pushed back with a(opt), and the icon is updated.
        player_aspect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shared_settings.rendererAspectRatioMode++;
                if (shared_settings.rendererAspectRatioMode > 2) {
                    shared_settings.rendererAspectRatioMode = 0;
                }
                shared_settings.savePrefSettings();
                h opt = mCloudPlayer.a();
                opt.b = shared_settings.rendererAspectRatioMode;
                mCloudPlayer.a(opt);
                player_aspect.setImageResource(imgAspects[shared_settings.rendererAspectRatioMode]);

            }
        });

        check_and_set_options();
        player_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockPlayer(true);

            }
        });

        player_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockPlayer(false);
            }
        });

        // Toggles between calling c() and b() on the player, swapping the icon to match the new
        // state.
        player_play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying) {
                    player_play_pause.setImageResource(R.drawable.ic_player_play);

                    mCloudPlayer.c();
                    isPlaying = false;
                } else {
                    player_play_pause.setImageResource(R.drawable.ic_player_pause);
                    mCloudPlayer.b();
                    isPlaying = true;
                }
            }
        });
        // Only these two pages are registered, so showPage can switch between just the calendar
        // and the player.
        SimplePage calendar_page = new SimplePage(PAGE_CALENDAR, null);
        calendar_page.addView(page_calendar_v);
        SimplePage player_page = new SimplePage(PAGE_PLAYER, null);
        player_page.addView(page_player_v);
        share_pages.add(calendar_page);
        share_pages.add(player_page);

        // Calls a(g.c_3) on the player, then moves the timeline to live as well, so the player and
        // the timeline agree.
        page_player_live_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCloudPlayer.a(g.c_3);
                timeLine.goToLive();
            }
        });
        // The flag is set first so that back returns to the player; invalidateDecorators re-asks
        // shouldDecorate for each day, because the timeline's video days may have changed since
        // the calendar was last drawn.
        page_player_calendar_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar_visible = true;
                page_calendar_v.invalidateDecorators();
                showPage(PAGE_CALENDAR);
            }
        });

        // Each ACTION_DOWN toggles page_player_v between visible and invisible. Returning true
        // consumes the gesture, so the rest of that touch is delivered here as well.
        page_player_listener_con.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        int vis = View.INVISIBLE;
                        if (page_player_v.getVisibility() == View.INVISIBLE) {
                            vis = View.VISIBLE;
                        }
                        page_player_v.setVisibility(vis);
                        break;
                }
                return true;
            }
        });

        // Marks each day that the timeline reports as having video. The temporary ImageView only
        // turns the resource id into a drawable for the day background.
        page_calendar_v.addDecorator(new DayViewDecorator() {
            @Override
            public void decorate(DayViewFacade view) {
                ImageView new_icon = new ImageView(StreamLandPlayerActivity.this);
                new_icon.setImageResource(d_2.a_2.blue);
                view.setBackgroundDrawable(new_icon.getDrawable());
            }

            @Override
            public boolean shouldDecorate(CalendarDay day) {
                Calendar date = day.getCalendar();
                if (date != null) {
                    // Calendar.MONTH is zero-based and is passed on unchanged, so
                    // isDayAmongVideoDays gets 0 for January.
                    return timeLine.isDayAmongVideoDays(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
                } else {
                    return false;
                }
            }
        });
        // Alpha 00 makes the selection colour fully transparent, so a tapped day gets no visible
        // highlight.
        page_calendar_v.setSelectionColor(Color.parseColor("#00ffffff"));
        page_calendar_v.setOnRangeSelectedListener(new OnRangeSelectedListener() {
            @Override
            public void onRangeSelected(MaterialCalendarView widget, List<CalendarDay> dates) {
                timeLine.goToLive();
            }
        });
        // After the timeline moves to the chosen date, onBackPressed returns to the player page;
        // if the QR frame is visible at that moment, that call closes the frame instead and the
        // calendar stays shown.
        page_calendar_v.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                timeLine.calendarDateSelected(date);
                onBackPressed();
            }
        });

        // The loader stays visible until onStatus reports STARTED or PAUSED, or the status thread
        // hides it.
        mPlayerLoader = (ProgressBar) findViewById(R.id.playerLoader);
        if (mPlayerLoader != null) {
            mPlayerLoader.setVisibility(View.VISIBLE);
        }

        textPlayerTitle = (TextView) findViewById(R.id.player_title);

        page_player_status_bar = findViewById(R.id.page_player_status_bar);
        record_led_red = (ImageView) findViewById(R.id.record_led_red);
        record_status_text = (TextView) findViewById(R.id.record_status_text);

        // The status bar stays hidden until startCloudStatus finds a valid channel.
        page_player_status_bar.setVisibility(View.GONE);


        mFrameQrCodeStreamer = (FrameLayout) findViewById(R.id.frame_qrcode_streamer);
        // A tap anywhere on the QR overlay closes it.
        mFrameQrCodeStreamer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFrameQrCodeStreamer.setVisibility(View.GONE);
            }
        });
        mImageQrCodeStreamer = (ImageView) findViewById(R.id.image_qrcode_streamer);
        mImage_qrcode_bundle_id = (TextView) findViewById(R.id.image_qrcode_bundle_id);
        mImage_qrcode_weburl = (TextView) findViewById(R.id.image_qrcode_weburl);
        mBtnShowQrCode = (ImageView) findViewById(R.id.btn_show_qr_code);
        // Shows the QR panel, generates the QR bitmap if none has been made yet, and asks for a
        // new code when there is no cached one, unless the channel JSON blocks the request.
        mBtnShowQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean shouldReqestNewCode = true;


                // The cached code is dropped 120000 ms before expiry. Example: with an expiry of
                // 1,000,000 and a value of 880,001 from com.vxg.a.b.c.a(), 880,001 > 880,000, so a
                // new code is requested.
                if (mBundleID_expired_time != 0 && com.vxg.a.b.c.a() > (mBundleID_expired_time - 120000L)) {
                    mBundleID = "";
                    shouldReqestNewCode = true;
                }

                // With no code the labels are cleared; otherwise each label is its string resource
                // prefix plus the code, and no request is made.
                if (mBundleID == null || mBundleID.length() < 1) {
                    mImage_qrcode_bundle_id.setText("");
                    mImage_qrcode_weburl.setText("");
                    shouldReqestNewCode = true;
                } else {
                    mImage_qrcode_bundle_id.setText(getResources().getString(R.string.bundle_id) + mBundleID);
                    mImage_qrcode_weburl.setText(getResources().getString(R.string.url_https) + mBundleID);
                    shouldReqestNewCode = false;
                }


                // The frame is shown before the bitmap task starts, because
                // onReadyBitmapWithQrCode only uses the bitmap while the frame is visible.
                mFrameQrCodeStreamer.setVisibility(View.VISIBLE);
                if (!misQRCreated) {
                    mImageQrCodeStreamer.setImageBitmap(GenerateQrCodeBitmapTask.prepareWhiteBitmap("Please wait..."));
                    com.vxg.a.b.c.a(new GenerateQrCodeBitmapTask(StreamLandPlayerActivity.this, mQrCodeUrl));
                }
                // The channel string is Base64-decoded and parsed as JSON; JSON that fails to
                // parse, or a non-empty "svcp" value, cancels the request.
                if (shouldReqestNewCode) {
                    if (mChannel != null) {
                        String channel = new String(Base64.decode(mChannel, Base64.DEFAULT));
                        String svcp = "";
                        try {
                            final JSONObject json = new JSONObject(channel);
                            if (json.has("svcp") && !json.isNull("svcp")) {
                                svcp = json.getString("svcp");
                            }
                        } catch (JSONException e) {
                            shouldReqestNewCode = false;
                        }

                        if (svcp != null && svcp.length() > 0) {
                            shouldReqestNewCode = false;
                        }
                    }
                }
                // get_bundle_id runs on a new thread. The reply must be non-null with non-empty
                // text, and its JSON must hold data.code_id; any failure simply returns and leaves
                // the labels as they were.
                if (shouldReqestNewCode) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Pair<Integer, String> answer_pair = mDashboardController.get_bundle_id(mChannel);
                            if (answer_pair == null || answer_pair.second == null || answer_pair.second.length() <= 0) {
                                return;
                            }
                            final String bundle_id;
                            try {
                                final JSONObject json = new JSONObject(answer_pair.second);
                                final JSONObject dataObj = json.getJSONObject("data");
                                bundle_id = dataObj.getString("code_id");
                                if (dataObj.has("expired")) {
                                    // Optional expiry in seconds, scaled by SECOND_IN_MILLIS: 600
                                    // becomes 600,000 ms. It is written here on the worker thread,
                                    // while mBundleID is set later on the UI thread.
                                    mBundleID_expired_time = dataObj.getLong("expired") * DateUtils.SECOND_IN_MILLIS;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return;
                            }

                            // The code and labels are updated on the UI thread, because views can
                            // only be changed there.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    mBundleID = bundle_id;
                                    mImage_qrcode_bundle_id.setText(getResources().getString(R.string.bundle_id) + mBundleID);
                                    mImage_qrcode_weburl.setText(getResources().getString(R.string.url_https) + mBundleID);
                                }
                            });

                        }
                    }).start();
                }
            }
        });
        // Hidden until prepareUrlForQrCode finds a channel and shows it.
        mBtnShowQrCode.setVisibility(View.INVISIBLE);
    }

    /**
     * Locking pins the current orientation and hides the bottom panel, page_player_v and the bar,
     * leaving only the unlock button. Unlocking sets UNSPECIFIED, so the system chooses the
     * orientation again.
     */
    private void lockPlayer(boolean lock) {
        if (lock) {
            lockOrientation();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        locked = lock;
        page_player_bottom_panel.setVisibility(lock ? View.INVISIBLE : View.VISIBLE);
        page_player_v.setVisibility(lock ? View.INVISIBLE : View.VISIBLE);
        page_player_bar.setVisibility(lock ? View.INVISIBLE : View.VISIBLE);
        player_unlock.setVisibility(lock ? View.VISIBLE : View.INVISIBLE);

    }

    /**
     * Used when SOURCE_CHANGED reports h() == -1: a short toast, d() on the player, then the
     * activity finishes.
     */
    private void exitWithToast(final String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        mCloudPlayer.d();
        finish();
    }

    /**
     * Builds the QR target as the endpoint string resource followed by the URL-encoded channel;
     * URLEncoder turns Base64 characters such as "+", "/" and "=" into %2B, %2F and %3D. The
     * cloudPlayer argument is not read.
     */
    private void prepareUrlForQrCode(com.vxg.b.a_2 cloudPlayer) {

        if (mChannel == null) {
            mBtnShowQrCode.setVisibility(View.INVISIBLE);
            return;
        }

        String endpoint = getResources().getString(R.string.endpoint_channel);
        try {
            String channel_url_encoded = URLEncoder.encode(mChannel,
                    "utf-8");
            mQrCodeUrl = endpoint + channel_url_encoded;
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }

        // the URL carries the channel access data, so it is not logged
        Log.i(TAG, "mQrCodeUrl prepared");

        mBtnShowQrCode.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the page whose id matches and hides every other page; an id matching none of them
     * hides both.
     */
    private void showPage(int id) {
        for (Page page : share_pages) {
            if (page.getId() == id) {
                page.show();
            } else {
                page.hide();
            }
        }
    }

    /**
     * Turns the current orientation and display rotation into a fixed orientation. In landscape,
     * rotation 0 or 90 gives LANDSCAPE and 180 or 270 gives REVERSE_LANDSCAPE; in portrait,
     * rotation 0 or 270 gives PORTRAIT and anything else gives REVERSE_PORTRAIT. Any other
     * configuration leaves 0, which is the value of SCREEN_ORIENTATION_LANDSCAPE.
     */
    public void lockOrientation() {
        int currentOrientation = getResources().getConfiguration().orientation;
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int orientation = 0;

        switch (currentOrientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (display.getRotation() == Surface.ROTATION_0 || display.getRotation() == Surface.ROTATION_90) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                if (display.getRotation() == Surface.ROTATION_0 || display.getRotation() == Surface.ROTATION_270) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                }
                break;
            default:
                break;
        }
        setRequestedOrientation(orientation);
    }

    /**
     * Back works in layers: it first closes the QR frame, then leaves the calendar, and only then
     * stops the status thread, calls d() on the player and lets the activity close.
     */
    @Override
    public void onBackPressed() {
        if (mFrameQrCodeStreamer.getVisibility() == View.VISIBLE) {
            mFrameQrCodeStreamer.setVisibility(View.GONE);
        } else if (calendar_visible) {
            calendar_visible = false;
            showPage(PAGE_PLAYER);
        } else {
            stopCloudStatus();
            mCloudPlayer.d();
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        check_and_set_options();
    }

    /**
     * Window features are requested before super.onCreate and setContentView, since requestFeature
     * must come before content is added. The wake lock is only created here and is acquired in
     * onStart; the multicast lock is acquired once here and released in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_PROGRESS);

        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        self = this;
        Log.v(TAG, "onCreate()");
        setContentView(R.layout.activity_streamland_player);

        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "veg.network.mediaplayer");

        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        multicastLock = wm.createMulticastLock("multicastLock");
        multicastLock.setReferenceCounted(true);
        multicastLock.acquire();
        imgAspects = new int[]{
                R.drawable.ic_player_screen_stretch,
                R.drawable.ic_player_screen_aspect,
                R.drawable.ic_player_screen_crop,
                R.drawable.ic_player_screen_realsize,
                R.drawable.ic_player_screen_zoom
        };

        dbChannelList = new ChannelListDatabaseHelper(this);

        initViews();

        // The extra may be null, and it is still passed to the player; prepareUrlForQrCode then
        // keeps the QR button hidden.
        Intent intent = getIntent();
        if (intent != null) {
            Log.v(TAG, "Try start mCloudPlayer");
            mChannel = intent.getStringExtra("STREAMLAND_CHANNEL");
            mCloudPlayer.a(mChannel);
            prepareUrlForQrCode(null);
        }
    }

    /**
     * Hides the loader, calls d() on the player and releases the multicast lock, setting the field
     * to null so the release happens only once.
     */
    @Override
    protected void onDestroy() {
        Log.v(TAG, "onDestroy()");
        super.onDestroy();
        mPlayerLoader.setVisibility(View.INVISIBLE);
        mCloudPlayer.d();
        if (multicastLock != null) {
            multicastLock.release();
            multicastLock = null;
        }
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
    }

    /**
     * The bitmap is used only while the frame is still visible. A null bitmap, or a frame the user
     * already closed, hides the frame and leaves misQRCreated false, so the next tap generates the
     * bitmap again.
     */
    @Override
    public void onReadyBitmapWithQrCode(Bitmap qrBitmap) {
        if (qrBitmap != null && mFrameQrCodeStreamer.getVisibility() == View.VISIBLE) {
            mImageQrCodeStreamer.setImageBitmap(qrBitmap);
            misQRCreated = true;
        } else {
            mFrameQrCodeStreamer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startTimer();
    }

    /**
     * The wake lock is held until onStop. Because onStop calls d() on the player, each start
     * reloads the channel with a(mChannel) and calls b() before starting the status thread.
     */
    @Override
    public void onStart() {
        super.onStart();
        mWakeLock.acquire();
        if (mCloudPlayer != null && mChannel != null) {
            mCloudPlayer.a(mChannel);
            mCloudPlayer.b();
        }
        startCloudStatus();
    }

    /**
     * Events are logged and then handled on the UI thread, because every case changes views.
     */
    @Override
    public void onStatus(final com.vxg.b.a.c player_event, com.vxg.b.c.b player_error) {
        Log.v(TAG, "=CloudPlayer onStatus player_event=" + player_event);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (player_event) {
                    /**
                     * PLAY EVENTS
                     */
                    case SOURCE_CHANGED:
                        // An h() of -1 after a source change ends the activity with "Camera not
                        // found".
                        if (mCloudPlayer.h() == -1) {
                            stopCloudStatus();
                            exitWithToast("Camera not found");
                            return;
                        }

                        // The title comes from j() only when NetworkController.sNETWORK_ON is set;
                        // otherwise the connection-failed text is shown and the timeline is not
                        // updated.
                        if (NetworkController.sNETWORK_ON == true) {
                            textPlayerTitle.setText(mCloudPlayer.j());
                        } else {
                            textPlayerTitle.setText(getResources().getText(R.string.connection_failed));
                        }


                        timeLine.setPlayerProgress((ProgressBar) findViewById(R.id.playerLoader));
                        if (NetworkController.sNETWORK_ON) {
                            timeLine.updatePlayer(mCloudPlayer);
                            mCloudPlayer.b();
                        }

                        // Reached both here and from onStart; each call goes through the same h()
                        // check.
                        startCloudStatus();
                        break;
                    case CONNECTING:
                        mPlayerLoader.setVisibility(View.VISIBLE);
                        break;
                    case STARTED:
                    case PAUSED:
                        mPlayerLoader.setVisibility(View.INVISIBLE);
                        break;
                    // Terminal events are only logged; the loader keeps whatever visibility it
                    // had.
                    case EOS:
                    case CLOSED:
                    case ERROR:
                    case TRIAL_VERSION:

                        Log.v(TAG, "ConnectFailed: ");
                        break;
                }
            }
        });

    }

    /**
     * The wake lock is released only if held, since releasing a reference-counted lock that is not
     * held throws a RuntimeException.
     */
    @Override
    public void onStop() {
        super.onStop();
        mCloudPlayer.d();
        stopCloudStatus();
        if (mWakeLock.isHeld()) mWakeLock.release();

    }

    /**
     * Scales by display density: at density 2.0, 16 dp gives 32 px.
     */
    protected float pxFromDp(final float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    /**
     * Does nothing unless the player exists and h() is not -1. The first row of the "sl_play"
     * presentation whose channel_id equals h() is cached in dbCameraItem; if no row matches, the
     * field stays null, the query runs again on the next call, and both the database update and
     * thumbnails are skipped.
     */
    void startCloudStatus() {
        if (mCloudPlayer != null && mCloudPlayer.h() != -1) {
            mThCloudStatus.start();
            if (dbCameraItem == null) {
                Cursor cursor = dbChannelList.readChannelForPresentation("sl_play");
                while (cursor.moveToNext()) {
                    final long channelId = cursor.getLong(cursor
                            .getColumnIndexOrThrow("channel_id"));
                    if (channelId == mCloudPlayer.h()) {

                        dbCameraItem = new CameraItem(
                                cursor.getString(cursor.getColumnIndexOrThrow("name")),
                                cursor.getString(cursor.getColumnIndexOrThrow("url")),
                                cursor.getString(cursor.getColumnIndexOrThrow("user")),
                                cursor.getString(cursor.getColumnIndexOrThrow("password")),
                                cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                                cursor.getInt(cursor.getColumnIndexOrThrow("image_url")),
                                cursor.getString(cursor.getColumnIndexOrThrow("image_url_str"))
                        );

                        // Fields the constructor does not take are copied after it; the "working"
                        // column is stored as channel_state.
                        dbCameraItem.user = cursor.getString(cursor.getColumnIndexOrThrow("user"));
                        dbCameraItem.password = cursor.getString(cursor.getColumnIndexOrThrow("password"));
                        dbCameraItem.vendor = cursor.getString(cursor.getColumnIndexOrThrow("vendor"));
                        dbCameraItem.model = cursor.getString(cursor.getColumnIndexOrThrow("model"));
                        dbCameraItem.camerachannel = cursor.getString(cursor.getColumnIndexOrThrow("camerachannel"));
                        dbCameraItem.host = cursor.getString(cursor.getColumnIndexOrThrow("host"));
                        dbCameraItem.port = cursor.getInt(cursor.getColumnIndexOrThrow("port"));
                        dbCameraItem.channel_id = cursor.getLong(cursor.getColumnIndexOrThrow("channel_id"));
                        dbCameraItem.channel_state = cursor.getInt(cursor.getColumnIndexOrThrow("working"));
                        break;
                    }
                }
                cursor.close();
            }
            // Clears the record indicator and status text until the status thread fills them in,
            // then shows the bar.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    record_led_red.setVisibility(View.INVISIBLE);
                    record_status_text.setVisibility(View.INVISIBLE);

                    page_player_status_bar.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * A zero delay queues the first clock tick right away; the runnable then reschedules itself
     * every second.
     */
    public void startTimer() {
        mHandler.postDelayed(timerRunnable, 0);
    }

    /**
     * Hides the bar, stops the thread, and when a row is cached, saves the player's j() name and
     * the channel_state mapped from k() back to the database.
     */
    void stopCloudStatus() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                page_player_status_bar.setVisibility(View.GONE);
            }
        });
        mThCloudStatus.stop(-1);
        if (mCloudPlayer != null && mCloudPlayer.j() != null && dbCameraItem != null) {
            dbCameraItem.name = mCloudPlayer.j();
            dbCameraItem.channel_state = com.vxg.b.a.b.a(mCloudPlayer.k());
            dbChannelList.updateChannel(dbCameraItem);
        }
    }

    public void stopTimer() {
        mHandler.removeCallbacks(timerRunnable);
    }

    /**
     * Polling loop that runs while is_started() is true; each pass updates the UI through
     * runOnUiThread and may write a thumbnail, then sleeps.
     */
    class CloudStatusThread extends com.vxg.b.b.d {
        @Override
        protected void runt() {
            // lastStatus starts as OFFLINE, so a first reading of ACTIVE counts as a change and
            // makes a refresh due at once.
            long statusChecked = com.vxg.a.b.c.a();
            com.vxg.b.a.b lastStatus = com.vxg.b.a.b.OFFLINE;
            while (is_started()) {
                // Waits one second per pass while there is no player or h() is -1.
                if (mCloudPlayer == null || mCloudPlayer.h() == -1) {
                    sleep(1000);
                    continue;
                }
                mCloudPlayer.o();
                final boolean isRecording = mCloudPlayer.l();
                final com.vxg.b.a.b currentStatus = mCloudPlayer.k();
                boolean is_status_changed = false;
                // A refresh is due when the status has just become ACTIVE or when more than 10000
                // has passed since the last due pass. With ACTIVE steady and about 3 s per pass,
                // the differences reach 3000, 6000, 9000 and then 12000, so roughly every fourth
                // pass is due.
                if ((currentStatus == com.vxg.b.a.b.ACTIVE && currentStatus != lastStatus)
                        ||
                        (com.vxg.a.b.c.a() - statusChecked) > 10000) {
                    is_status_changed = true;
                }
                if (is_status_changed) {
                    statusChecked = com.vxg.a.b.c.a();
                }

                // Final copy so the UI runnable can read this pass's decision.
                final boolean refresh_due = is_status_changed;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isRecording) {
                            record_led_red.setVisibility(View.VISIBLE);
                        } else {
                            record_led_red.setVisibility(View.INVISIBLE);
                        }
                        // INACTIVE and INACTIVE_BY_SCHEDULER map to "Inactive", OFFLINE to
                        // "Offline" and UNAUTHORIZED to "Unauthorized"; any other status, ACTIVE
                        // included, shows "Active".
                        String statusString = "Active";
                        if (currentStatus == com.vxg.b.a.b.INACTIVE_BY_SCHEDULER || currentStatus == com.vxg.b.a.b.INACTIVE) {
                            statusString = "Inactive";
                        } else if (currentStatus == com.vxg.b.a.b.OFFLINE) {
                            statusString = "Offline";
                        } else if (currentStatus == com.vxg.b.a.b.UNAUTHORIZED) {
                            statusString = "Unauthorized";
                        }
                        record_status_text.setText(statusString);
                        record_status_text.setVisibility(View.VISIBLE);

                        // Only for an Active channel with g() true: a CLOSED or EOS state calls
                        // b() on due passes only, and a PAUSED or STARTED state hides the loader.
                        if (statusString.equals("Active")) {
                            com.vxg.b.a.d state = mCloudPlayer.e();

                            if (mCloudPlayer.g() && (state == com.vxg.b.a.d.CLOSED || state == com.vxg.b.a.d.EOS)) {
                                if (refresh_due) {
                                    mCloudPlayer.b();
                                }
                            }
                            if (mCloudPlayer.g() && (state == com.vxg.b.a.d.PAUSED || state == com.vxg.b.a.d.STARTED)) {
                                if (mPlayerLoader.getVisibility() == View.VISIBLE) {
                                    mPlayerLoader.setVisibility(View.INVISIBLE);
                                }
                            }

                        }
                    }
                });


                // A snapshot is saved only while the state is STARTED and the cached row has no
                // image_file yet, so each channel row gets one thumbnail.
                if (mCloudPlayer != null && mCloudPlayer.e() == com.vxg.b.a.d.STARTED && dbCameraItem != null) {

                    if (dbCameraItem.image_file == null || dbCameraItem.image_file.length() < 1) {

                        // snapshot from the player for the channel thumbnail
                        Bitmap bmp = mCloudPlayer.a(192, 144);

                        if (bmp != null) {


                            // thumbnail storage directory
                            File mediaStorageDir = new File(getExternalFilesDir(null), getResources().getString(R.string.storage_thumbs));
                            // If mkdirs fails but the path is already a directory, the write still
                            // goes ahead; otherwise bmp is set to null and the pass skips the
                            // file.
                            if (!mediaStorageDir.exists()) {
                                if (!mediaStorageDir.mkdirs()) {
                                    if (mediaStorageDir.isDirectory()) {

                                    } else {
                                        Log.e(TAG, "<=error mediaStorageDir can't created" + mediaStorageDir);
                                        bmp = null;

                                    }
                                }
                            }

                            if (bmp != null) {

                                // The name is a timestamp down to milliseconds. The JPEG (quality
                                // 100) is first written to the name with a trailing "_" and then
                                // renamed, so a partly written file never has the final .jpg name.
                                String filename = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date());
                                String filename_tmp = mediaStorageDir.getPath() + File.separator + filename + ".jpg";
                                String filename_done = filename_tmp;

                                try {
                                    FileOutputStream out = new FileOutputStream(filename_tmp + "_");
                                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    out.close();

                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                File file_tmp = new File(filename_tmp + "_");
                                File file_done = new File(filename_done);
                                boolean is_rename_ok = false;
                                if (file_tmp.exists()) {
                                    is_rename_ok = file_tmp.renameTo(file_done);

                                }


                                if (bmp != null) {
                                    bmp.recycle();
                                }
                                // image_file is set only after a successful rename; after a
                                // failure the next STARTED pass tries again with a new name.
                                if (is_rename_ok) {
                                    dbCameraItem.image_file = file_done.getAbsolutePath();
                                }
                            }
                        }
                    }
                }
                // lastStatus is updated after the sleep, so the next pass compares against this
                // pass's status.
                sleep(3000);
                lastStatus = currentStatus;
            }
        }
    }


}
