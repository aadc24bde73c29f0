/*
 * Maps finger gestures on the player to playback, display and navigation actions, with every call
 * forwarded to the owning activity and its player. Vertical scrolls change volume, brightness or
 * fast-forward rate depending on which half of the screen they start in and the gesture settings.
 * In aspect-ratio mode 4, pinches zoom and drags pan the picture, with results written both to the
 * shared settings and to the player's config before UpdateView. Taps toggle panels or pause and
 * resume, and swipes change channel or offer to hide the preview. touchDown resets the per-gesture
 * trackers that touchMove relies on, and touchUp ends a preview drag.
 */
package veg.network.mediaplayer.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.view.Display;
import android.view.WindowManager;

import veg.mediaplayer.sdk.MediaPlayer.PlayerState;
import veg.network.mediaplayer.library.R;
import veg.network.mediaplayer.util.OnSwipeTouchListener;
import veg.network.mediaplayer.util.SharedSettings;

class MainActivity$20 extends OnSwipeTouchListener {

    final MainActivity activity;

    /**
     * Last render position shown after a double-tap resume; a new hint appears only when the
     * position has moved past it.
     */
    long cur_pos = 0;
    /**
     * Time of the last applied zoom step, 0 until the first pinch; zoom steps are spaced at least
     * 10 ms apart by comparing against it.
     */
    long t_zoom = 0;
    /**
     * Pinch direction counter clamped to -5..5; its sign, not its size, picks whether a zoom step
     * grows or shrinks.
     */
    int Growing = 0;
    long t_move = 0;
    /**
     * Previous pointer position during a pan; -1 means no earlier point in this gesture, so the
     * first move only records its position.
     */
    int last_x = -1;
    int last_y = -1;
    int diff_x = -1;
    int diff_y = -1;
    /**
     * Display size, read once on the first pan and cached; -1 until then.
     */
    int max_x = -1;
    int max_y = -1;
    /**
     * Pan position in percent, 0..100 on each axis, starting centred at 50.
     */
    int _x = 50;
    int _y = 50;
    /**
     * Pan position last pushed to the player, used to skip UpdateView when a move does not change
     * the rounded percent.
     */
    int _x_last = -1;
    int _y_last = -1;

    MainActivity$20(MainActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    /**
     * Volume gesture on the music stream; the range runs past the system maximum by 10 extra
     * boost steps.
     */
    public void ChangeAudioValue(int nDir) {
        int cur = this.activity.audio_manager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int max = this.activity.audio_manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // volume_boost_cur can exceed the system maximum, so it is taken over the real stream
        // volume to stay inside the boost range.
        cur = Math.max(cur, this.activity.volume_boost_cur);
        int max_boost = max + 10;
        if (!this.activity.volume_boost_detected) {
            if (this.activity.player != null) {
                this.activity.player.startVolumeDetect(100);
            }
        }

        // The first call only records t_rate; later calls change the volume once more than 10 ms
        // (10,000,000 ns) have passed since that stored time.
        if (this.activity.t_rate != 0 && System.nanoTime() - this.activity.t_rate > 10000000) {
            if (cur < max_boost && nDir > 0) {
                // From mute the stream is first raised through the audio manager before the local
                // counter steps up.
                if (cur == 0) {
                    this.activity.audio_manager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
                }

                cur++;
                if (cur > max_boost) {
                    cur = max_boost;
                }
            } else if (cur > 0 && nDir < 0) {
                cur--;
                if (cur < 0) {
                    cur = 0;
                }
            }

            // Up to the system maximum the real stream volume is set and boost is 0; above it the
            // stream stays put and only the player boost grows.
            if (cur <= max) {
                this.activity.audio_manager.setStreamVolume(AudioManager.STREAM_MUSIC, cur, 0);
                this.activity.player.setVolumeBoost(0);
            } else if (this.activity.volume_boost_detected) {
                // This works out to cur - max, scaled by the detected boost level plus 2 over 10:
                // with max 15, cur 18 and volume_boost_max -8, ratio is 3 * 10 / 10 = 3.
                float ratio = max_boost - cur;
                ratio = 10.0f - ratio;
                ratio = (ratio * (Math.abs(this.activity.volume_boost_max) + 2)) / 10.0f;
                this.activity.player.setVolumeBoost((int) ratio);
            }

            this.activity.volume_boost_cur = cur;
        } else if (this.activity.t_rate == 0) {
            this.activity.t_rate = System.nanoTime();
        }

        // The hint turns red whenever the volume is in the boost range above the system maximum.
        int musthvol_color_hint_color = Color.parseColor("#FFFFFF");
        if (cur > max) {
            musthvol_color_hint_color = Color.parseColor("#BE0000");
        }

        this.activity.showPanelPlayerInformer(0, 0, 0, 0, this.activity.convertVolume(cur), cur == 0 ? R.drawable.sound_off : R.drawable.sound_on, musthvol_color_hint_color);
    }

    public void ChangeRate(int nDir) {
        // Rate changes apply only to started file playback; otherwise a speed-off icon is shown
        // and nothing changes.
        if (this.activity.isModeFile() && this.activity.player.getState() == PlayerState.Started) {
            if (this.activity.t_rate != 0 && System.nanoTime() - this.activity.t_rate > 10000000) {
                // The rate moves along the ladder 16000, 8000, 4000, 2000, then in steps of 100
                // below 2000; e.g. 2000 down gives 1900, and 1900 up gives 2000. At 16000 going up
                // or at 100 going down nothing changes.
                if (this.activity.ff_rate == 16000 && nDir < 0) {
                    this.activity.ff_rate = 8000;
                } else if (this.activity.ff_rate == 8000) {
                    this.activity.ff_rate = nDir >= 0 ? 16000 : 4000;
                } else if (this.activity.ff_rate == 4000) {
                    this.activity.ff_rate = nDir < 0 ? 2000 : 8000;
                } else if (this.activity.ff_rate == 2000) {
                    this.activity.ff_rate = nDir < 0 ? 1900 : 4000;
                } else if (this.activity.ff_rate < 2000 && nDir > 0) {
                    this.activity.ff_rate += 100;
                } else if (this.activity.ff_rate > 100 && nDir < 0) {
                    this.activity.ff_rate -= 100;
                }

                this.activity.player.setFFRate(this.activity.ff_rate);
            } else if (this.activity.t_rate == 0) {
                this.activity.t_rate = System.nanoTime();
            }

            this.activity.showPanelPlayerInformer(0, 0, 0, 0, this.activity.convertRate(this.activity.ff_rate), R.drawable.speed);
        } else {
            this.activity.showPanelPlayerInformer(0, 0, 0, 0, "", R.drawable.speed_off);
        }
    }

    public void ChangeScreenBrightness(int nDir) {
        WindowManager.LayoutParams lp = this.activity.getWindow().getAttributes();
        float brightness = lp.screenBrightness;
        // A value outside 0..1, such as the -1 Android uses to follow the system setting, is
        // replaced by 0.5 before stepping.
        if (brightness < 0.0f || brightness > 1.0f) {
            brightness = 0.5f;
            lp.screenBrightness = 0.5f;
        }

        if (this.activity.t_rate != 0 && System.nanoTime() - this.activity.t_rate > 10000000) {
            // Brightness moves in steps of 0.05 and is kept between 0.05 and 1.0, so 0.5 going up
            // becomes 0.55 and the screen never goes fully dark.
            if (brightness < 1.0d && nDir > 0) {
                brightness = (float) (brightness + 0.05d);
                lp.screenBrightness = brightness;
                if (lp.screenBrightness > 1.0f) {
                    lp.screenBrightness = 1.0f;
                }
            } else if (brightness > 0.05d && nDir < 0) {
                brightness = (float) (brightness - 0.05d);
                lp.screenBrightness = brightness;
                if (lp.screenBrightness < 0.05d) {
                    lp.screenBrightness = 0.05f;
                }
            }

            this.activity.getWindow().setAttributes(lp);
        } else if (this.activity.t_rate == 0) {
            this.activity.t_rate = System.nanoTime();
        }

        this.activity.showPanelPlayerInformer(0, 0, 0, 0, this.activity.convertBrightness(lp.screenBrightness), R.drawable.brightness);
    }

    public void doubleTap(int x, int y) {
        // Double-tap works only when unlocked, with the panel hidden, and with
        // GestureControlDoubleTap not 0.
        if (!this.activity.isLocked && !this.activity.mPanelIsVisible) {
            if (SharedSettings.getInstance().GestureControlDoubleTap != 0) {
                if (this.activity.player != null) {
                    if (this.activity.player.getState() == PlayerState.Started) {
                        this.activity.player.Pause();
                        this.activity.updatePlayerPanelControlButtons(this.activity.isLocked, false, SharedSettings.getInstance().rendererAspectRatioMode);
                    } else if (this.activity.player.getState() == PlayerState.Paused) {
                        // From pause, setting 1 resumes with Play(), while setting 2 calls Play(1)
                        // and then shows the render position as time if it has advanced past
                        // cur_pos.
                        if (SharedSettings.getInstance().GestureControlDoubleTap == 1) {
                            this.activity.player.Play();
                            this.activity.updatePlayerPanelControlButtons(this.activity.isLocked, true, SharedSettings.getInstance().rendererAspectRatioMode);
                        } else if (SharedSettings.getInstance().GestureControlDoubleTap == 2) {
                            this.activity.player.Play(1);
                            long streamPos = this.activity.player.getRenderPosition();
                            // A zero position or one not past cur_pos just updates cur_pos without
                            // a hint.
                            if (streamPos == 0 || this.cur_pos >= streamPos) {
                                this.cur_pos = streamPos;
                            } else {
                                this.activity.showPanelPlayerInformer(0, 0, 0, 0, this.activity.convertStreamPositionToTime(streamPos), 0);
                                this.cur_pos = streamPos;
                            }

                        }
                    }

                }
            }
        }
    }

    public void pinchMove(boolean bMoveUp) {
        if (!this.activity.isLocked) {
            this.activity.refreshPlayerPanelControlVisibleTimer();
            SharedSettings sets = SharedSettings.getInstance();
            // Pinch zoom is active only in aspect-ratio mode 4; in other modes the pinch only
            // restarts the panel timer.
            if (sets.rendererAspectRatioMode == 4) {
                if (bMoveUp) {
                    this.Growing++;
                    if (this.Growing >= 5) {
                        this.Growing = 5;
                    }
                } else {
                    this.Growing--;
                    if (this.Growing <= -5) {
                        this.Growing = -5;
                    }
                }

                // Like t_rate elsewhere, the first pinch only records t_zoom; after that a step is
                // applied at most once per 10 ms because t_zoom is refreshed on each step.
                if (this.t_zoom != 0 && System.nanoTime() - this.t_zoom > 10000000) {
                    if (this.Growing >= 0) {
                        // Zoom moves in steps of 4 and is held within 25..300, so 298 going up
                        // becomes 300 rather than 302.
                        if (sets.rendererAspectRatioZoomModePercent + 4 <= 300) {
                            sets.rendererAspectRatioZoomModePercent += 4;
                        } else {
                            sets.rendererAspectRatioZoomModePercent = 300;
                        }
                    } else if (sets.rendererAspectRatioZoomModePercent - 4 >= 25) {
                        sets.rendererAspectRatioZoomModePercent -= 4;
                    } else {
                        sets.rendererAspectRatioZoomModePercent = 25;
                    }

                    // Each zoom step resets the local pan position to the centre.
                    this._x = 50;
                    this._y = 50;
                    // Rounds the zoom up to an even number, e.g. 25 becomes 26.
                    sets.rendererAspectRatioZoomModePercent += sets.rendererAspectRatioZoomModePercent % 2;
                    this.activity.player.getConfig().setAspectRatioMoveModeX(sets.rendererAspectRatioMoveModeX);
                    this.activity.player.getConfig().setAspectRatioMoveModeY(sets.rendererAspectRatioMoveModeY);
                    this.activity.player.getConfig().setAspectRatioZoomModePercent(sets.rendererAspectRatioZoomModePercent);
                    this.activity.player.getConfig().setAspectRatioMode(sets.rendererAspectRatioMode);
                    this.activity.player.UpdateView();
                    this.t_zoom = System.nanoTime();
                    if (SharedSettings.getInstance().hintOnZoom) {
                        this.activity.showPanelPlayerInformer(sets.rendererAspectRatioMode, sets.rendererAspectRatioZoomModePercent, 99999, 99999, null, 0);
                    }
                } else if (this.t_zoom == 0) {
                    this.t_zoom = System.nanoTime();
                }

            }
        }
    }

    public void scrollDown(int old_x, int old_y, int new_x, int new_y) {
        if (!this.activity.isLocked) {
            this.activity.refreshPlayerPanelControlVisibleTimer();
            // Scroll gestures are off in mode 4, where drags pan the picture, and while the panel
            // is shown.
            if (SharedSettings.getInstance().rendererAspectRatioMode != 4 && !this.activity.mPanelIsVisible) {
                Display d = ((WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                int gestureControl;
                // The side is chosen by where the finger started: at or right of half the display
                // width uses the right-side setting, else the left one; 1 is volume, 2 brightness,
                // 3 rate.
                if (old_x >= d.getWidth() / 2) {
                    gestureControl = SharedSettings.getInstance().GestureControlRight;
                } else {
                    gestureControl = SharedSettings.getInstance().GestureControlLeft;
                }

                switch (gestureControl) {
                    case 1:
                        ChangeAudioValue(-1);
                        break;
                    case 2:
                        ChangeScreenBrightness(-1);
                        break;
                    case 3:
                        ChangeRate(-1);
                    default:
                }
            }
        }
    }

    public void scrollUp(int old_x, int old_y, int new_x, int new_y) {
        if (!this.activity.isLocked) {
            this.activity.refreshPlayerPanelControlVisibleTimer();
            // Mirror of scrollDown with direction +1, using the same side test and setting codes.
            if (SharedSettings.getInstance().rendererAspectRatioMode != 4 && !this.activity.mPanelIsVisible) {
                Display d = ((WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                int gestureControl;
                if (old_x >= d.getWidth() / 2) {
                    gestureControl = SharedSettings.getInstance().GestureControlRight;
                } else {
                    gestureControl = SharedSettings.getInstance().GestureControlLeft;
                }

                switch (gestureControl) {
                    case 1:
                        ChangeAudioValue(1);
                        break;
                    case 2:
                        ChangeScreenBrightness(1);
                        break;
                    case 3:
                        ChangeRate(1);
                    default:
                }
            }
        }
    }

    public void singleTap(int x, int y) {
        boolean visible = true;

        if (!this.activity.isLocked) {
            // A tap while the preview is being dragged only ends the drag mode and does nothing
            // else.
            if (SharedSettings.getInstance().enablePreviewMove && this.activity.movePreviewModeEnabled) {
                this.activity.coordPlayerMoveCount = 0;
                this.activity.movePreviewModeEnabled = false;
            } else {
                this.activity.refreshPlayerPanelControlVisibleTimer();
                // When started by an intent, a tap just toggles the player control panel and skips
                // the list panel handling.
                if (this.activity.isStartedByIntent) {
                    this.activity.updatePlayerPanelControl(!this.activity.isPlayerPanelVisible, this.activity.isLocked);
                    return;
                }
                // With the panel shown and the player closed, taps are ignored so the panel cannot
                // be hidden over a closed player.
                if (this.activity.mPanelIsVisible && this.activity.player != null && this.activity.player.getState() == PlayerState.Closed) {
                    return;
                }

                if (this.activity.mPanelIsVisible) {
                    this.activity.hideControlPanelAndGrid();
                    this.activity.mCloseIconsIsVisible = false;
                    if (this.activity.currentList != null) {
                        this.activity.currentList.notifyDataSetChanged();
                    }
                } else {
                    // With the panel hidden, a tap toggles the player controls: visible becomes
                    // false if they were shown, and true otherwise.
                    if (this.activity.isPlayerPanelVisible) {
                        visible = false;
                    }

                    this.activity.updatePlayerPanelControl(visible, this.activity.isLocked);
                    if (SharedSettings.getInstance().AllowFullscreenMode) {
                        this.activity.hider.hide();
                    }
                }
            }
        }
    }

    public void swipeLeft(int x, int y) {
        if (!this.activity.isLocked) {
            this.activity.refreshPlayerPanelControlVisibleTimer();
            // With the panel and preview shown, a left swipe asks to hide the preview; the answer
            // is handled by MainActivity$20$1 and MainActivity$20$2.
            if (this.activity.mPanelIsVisible && !this.activity.isStartedByIntent && this.activity.showPreview) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setMessage(this.activity.getResources().getString(R.string.dialog_hide_preview_video));
                builder.setPositiveButton(this.activity.getResources().getString(R.string.dialog_exit_yes), new MainActivity$20$1(this));
                builder.setNegativeButton(this.activity.getResources().getString(R.string.dialog_exit_no), new MainActivity$20$2(this));
                builder.show();
            }

            // Full-screen left swipe changes channel by setting: 1 plays the next channel and 2
            // the previous one; it is off in mode 4 and when started by an intent.
            if (!this.activity.mPanelIsVisible && !this.activity.isStartedByIntent && SharedSettings.getInstance().rendererAspectRatioMode != 4) {
                if (SharedSettings.getInstance().GestureControlLeftSwipe == 1) {
                    this.activity.playNextChannelOrBack();
                } else if (SharedSettings.getInstance().GestureControlLeftSwipe == 2) {
                    this.activity.playPreviousChannelOrBack();
                }

            }
        }
    }

    public void swipeRight(int x, int y) {
        if (!this.activity.isLocked) {
            this.activity.refreshPlayerPanelControlVisibleTimer();
            // Same channel switching as swipeLeft, driven by the right-swipe setting.
            if (SharedSettings.getInstance().rendererAspectRatioMode != 4 && !this.activity.mPanelIsVisible && !this.activity.isStartedByIntent) {
                if (SharedSettings.getInstance().GestureControlRightSwipe == 1) {
                    this.activity.playNextChannelOrBack();
                } else if (SharedSettings.getInstance().GestureControlRightSwipe == 2) {
                    this.activity.playPreviousChannelOrBack();
                }

            }
        }
    }

    public void touchDown(int absolute_x, int absolute_y, int new_x, int new_y) {
        // Clearing the trackers to -1 makes the first touchMove of a new gesture record a position
        // without applying a jump from the last gesture.
        this.last_x = -1;
        this.last_y = -1;
        this.diff_x = -1;
        this.diff_y = -1;
        this._x_last = -1;
        this._y_last = -1;
        // The touch-down Y is saved as the baseline for dragging the preview.
        if (this.activity.mPanelIsVisible && SharedSettings.getInstance().enablePreviewMove) {
            this.activity.coordPlayerTouchDownY = new_y;
            this.activity.coordPlayerMoveCount = 0;
            this.activity.coordPlayerMoveDeltaY = 0;
        }
    }

    public void touchMove(int absolute_x, int absolute_y, int new_x, int new_y) {
        if (!this.activity.isLocked) {
            if (this.activity.mPanelIsVisible) {
                if (SharedSettings.getInstance().enablePreviewMove) {
                    // delta is the Y change since the previous move event, because
                    // coordPlayerTouchDownY is overwritten at the end of each call.
                    int delta = new_y - this.activity.coordPlayerTouchDownY;
                    this.activity.coordPlayerMoveCount++;
                    // The first 5 move events only count, so a small jitter before a tap does not
                    // start dragging the preview.
                    if (this.activity.coordPlayerMoveCount > 5) {
                        this.activity.movePlayerPreview(absolute_x, this.activity.coordPlayerMoveDeltaY + delta, false);
                        this.activity.movePreviewModeEnabled = true;
                    }

                    this.activity.coordPlayerTouchDownY = new_y;
                }
            } else {
                this.activity.refreshPlayerPanelControlVisibleTimer();
                SharedSettings sets = SharedSettings.getInstance();
                if (sets.rendererAspectRatioMode == 4) {
                    if (-1 == this.max_x || -1 == this.max_y) {
                        Display d = ((WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                        this.max_x = d.getWidth();
                        this.max_y = d.getHeight();
                    }
                    if (this.last_x != -1) {
                        // Jumps of a tenth of the screen or more between events are ignored and
                        // only re-anchor last_x, so a lifted and replaced finger does not leap the
                        // picture.
                        if (Math.abs(this.last_x - absolute_x) < this.max_x / 10) {
                            this.diff_x = this.last_x - absolute_x;
                            // Horizontal pan scales by width / 1.5: on a 1080 px wide display, a
                            // 36 px move to the left adds 3600 / 720 = 5, taking _x from 50 to 55.
                            this._x = (int) (this._x + (this.diff_x * 100) / (this.max_x / 1.5d));
                            if (this._x > 100) {
                                this._x = 100;
                            }

                            if (this._x < 0) {
                                this._x = 0;
                            }
                        }
                    }

                    this.last_x = absolute_x;
                    if (this.last_y != -1) {
                        if (Math.abs(this.last_y - absolute_y) < this.max_y / 10) {
                            this.diff_y = this.last_y - absolute_y;
                            // Vertical pan scales by height / 2.5 with the opposite sign: on 1920
                            // px, a 24 px upward move subtracts 3.125, so 50 becomes 46 after the
                            // int cast.
                            this._y = (int) (this._y - (this.diff_y * 100) / (this.max_y / 2.5d));
                            if (this._y > 100) {
                                this._y = 100;
                            }

                            if (this._y < 0) {
                                this._y = 0;
                            }
                        }
                    }

                    this.last_y = absolute_y;
                    // The player is updated only when the clamped percent changed, and mode 5 is
                    // sent to the player config while the stored setting stays 4.
                    if (!(this._x_last == this._x && this._y_last == this._y)) {
                        sets.rendererAspectRatioMoveModeX = this._x;
                        sets.rendererAspectRatioMoveModeY = this._y;
                        this.activity.player.getConfig().setAspectRatioMoveModeX(sets.rendererAspectRatioMoveModeX);
                        this.activity.player.getConfig().setAspectRatioMoveModeY(sets.rendererAspectRatioMoveModeY);
                        this.activity.player.getConfig().setAspectRatioZoomModePercent(sets.rendererAspectRatioZoomModePercent);
                        this.activity.player.getConfig().setAspectRatioMode(5);
                        this.activity.player.UpdateView();
                        this.t_move = System.nanoTime();
                        if (SharedSettings.getInstance().hintOnMove) {
                            this.activity.showPanelPlayerInformer(5, sets.rendererAspectRatioZoomModePercent, sets.rendererAspectRatioMoveModeX, sets.rendererAspectRatioMoveModeY, null, 0);
                        }
                    }

                    this._x_last = this._x;
                    this._y_last = this._y;
                }

            }
        }
    }

    public void touchUp(int absolute_x, int absolute_y, int new_x, int new_y) {
        // Lifting the finger ends any preview drag and clears its counters, so the next tap is
        // handled normally.
        if (this.activity.mPanelIsVisible && SharedSettings.getInstance().enablePreviewMove) {
            this.activity.movePreviewModeEnabled = false;
            this.activity.coordPlayerMoveCount = 0;
            this.activity.coordPlayerMoveDeltaY = 0;
        }
    }
}
