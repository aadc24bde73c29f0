package veg.network.mediaplayer.activity;

import android.os.Handler;
import android.os.Message;

import veg.mediaplayer.sdk.M3U8.HLSStream;
import veg.mediaplayer.sdk.MediaPlayer.PlayerNotifyCodes;
import veg.network.mediaplayer.library.R;
import veg.network.mediaplayer.util.SharedSettings;

/**
 * UI thread handler for player notifications; arg1 999 is a menu refresh request, anything else
 * carries a PlayerNotifyCodes in obj.
 */
class MainActivity$53 extends Handler {
    final MainActivity this$0; String strText = "Status:";

    MainActivity$53(MainActivity this$0) {
        super();
        this.this$0 = this$0;
    }

    @Override
    public void handleMessage(Message msg) {
            if (msg.arg1 == 999)
                this$0.invalidateOptionsMenu();
            else {
                // A message without arg1 999 must carry a PlayerNotifyCodes, or the cast fails; a
                // null obj throws when the switch runs.
                PlayerNotifyCodes cur_e = (PlayerNotifyCodes) msg.obj;

                switch (cur_e) {
                    case CP_INTERRUPTED:
                        {
                            this$0.hideProgressView();
                        }
                        break;
                    // Automatic reconnect runs only when the player is idle and the source is not
                    // a file; preroll is set to 0 so playback resumes at once.
                    case CP_ERROR_DISCONNECTED:
                        {
                            //reconnect
                            if (!this$0.isPlayerBusy() && !this$0.isFileUrl) {
                                if (this$0.mPanelIsVisible)
                                    this$0.player.backgroundColor(this$0.getResources().getColor(R.color.color_preview));
                                this$0.playerClose();

                                this$0.player.getConfig().setStartPreroll(0);
                                this$0.playerConnect(this$0.m_cur_item,false);
                            }
                        }
                        break;
                    case ARP_VOLUME_DETECTED:
                        this$0.onVolumeDelected();
                        break;
                    case PLP_EOS:
                        {
                            // The Eos state makes end of stream run once; repeated notifications
                            // are ignored until a build or connect resets the state.
                            if (!this$0.isPlayerBusy() && this$0.player_state_error != MainActivity.PlayerStatesError.Eos) {
                                this$0.player_state_error = MainActivity.PlayerStatesError.Eos;

                                // When started by an intent, end of stream closes the player and
                                // leaves the activity.
                                if (this$0.isStartedByIntent) {
                                    this$0.playerClose();
                                    this$0.onBackPressed();
                                    return;
                                } else {
	                                // With the panel hidden the player is fullscreen; sequential
	                                // mode moves to the next channel, otherwise playback closes
	                                // and goes back.
	                                if (!this$0.mPanelIsVisible) {

		                                if (SharedSettings.getInstance().AllowPlayStreamsSequentially) {
			                                // Trim or recorded file playback pauses on its last
			                                // frame instead of advancing.
			                                if (this$0.rec_trim_state == 1 || this$0.rec_file_playback != null) {
				                                this$0.player.Pause();
				                                return;
			                                } else {
				                                // A finished file resets its saved position to 0, so
				                                // it plays from the start next time.
				                                if (this$0.isModeFile())
					                                this$0.updateLastViewedPosition(0);

				                                this$0.playNextChannelOrBack();
				                                return;
			                                }
		                                } else {
			                                if (this$0.isModeFile())
					                            this$0.updateLastViewedPosition(0);

			                                this$0.playerClose();
			                                // The player view is hidden unless preview is enabled
			                                // and not set to hide on disconnect.
			                                if (!SharedSettings.getInstance().showPreview || SharedSettings.getInstance().hidePreviewOnDisconnect)
				                                this$0.hidePlayerView();
			                                this$0.onBackPressed();
			                                return;
		                                }
	                                } else {
		                                if(this$0.mPanelIsVisible)
		                                this$0.player.backgroundColor(this$0.getResources().getColor(R.color.color_preview));
		                                if (this$0.isModeFile())
			                                this$0.updateLastViewedPosition(0);

		                                this$0.playerClose();
		                                if (!SharedSettings.getInstance().showPreview || SharedSettings.getInstance().hidePreviewOnDisconnect)
			                                this$0.hidePlayerView();
	                                }
                                }
                            }
                        }
                        break;
                    case PLP_CLOSE_SUCCESSFUL:
                        {
                            this$0.hideProgressView();
                            this$0.updatePlayerPanelControlButtons(this$0.isLocked, false,SharedSettings.getInstance().rendererAspectRatioMode);
                            // A GC is requested after close to free player resources sooner.
                            System.gc();
                        }
                        break;
                    case PLP_BUILD_SUCCESSFUL:
                        {
                            if (this$0.isPlayerPanelVisible)
                                this$0.updatePlayerPanelControl(this$0.isPlayerPanelVisible, this$0.isLocked);

                            this$0.player_state_error = MainActivity.PlayerStatesError.None;
                            // HLS handling applies only to .m3u8 URLs where selectR is not -1; the
                            // stream list is fetched once and later builds only report variant
                            // changes.
                            if (this$0.m_cur_item != null && this$0.m_cur_item.selectR != -1 && this$0.m_cur_item.url != null && this$0.m_cur_item.url.contains(".m3u8")) {
                                if (this$0.player_HLSlistStreams == null) {
                                    
                                    this$0.player_HLSlistStreams = this$0.player.abrGetListStreams();

                                    this$0.player_HLSid = this$0.player.adrGetCurrentId();
                                } else {
                                    // The bounds check uses the new id, the one get() reads.
                                    if (this$0.player_HLSid != this$0.player.adrGetCurrentId() && (this$0.player_HLSlistStreams != null && this$0.player_HLSlistStreams.size() > this$0.player.adrGetCurrentId())) {
                                        
                                        this$0.player_HLSid = this$0.player.adrGetCurrentId();
                                        this$0.showTextOnPanelPlayerInformer(this$0.getResources()
                                                        .getString(R.string.adatptive_change_channel)
                                                        + ((HLSStream) this$0.player_HLSlistStreams.get(this$0.player_HLSid)).RESOLUTION,
                                                0, 3000);
                                    }
                                }
                            }

                            this$0.hideProgressView();
                            this$0.updatePlayerPanelControlButtons(this$0.isLocked, true,SharedSettings.getInstance().rendererAspectRatioMode);
                        }
                        break;
                    case CP_CONNECT_STARTING:
                        {
                            // The stream list is loaded at connect only if not yet fetched;
                            // switches are reported later at build.
                            if (this$0.m_cur_item != null && this$0.m_cur_item.selectR != -1 && this$0.m_cur_item.url != null && this$0.m_cur_item.url.contains(".m3u8")) {
                                if (this$0.player_HLSlistStreams == null) {
                                    this$0.player_HLSlistStreams = this$0.player.abrGetListStreams();

                                    this$0.player_HLSid = this$0.player.adrGetCurrentId();
                                }
                            }
                            this$0.player_state_error = MainActivity.PlayerStatesError.None;
                            this$0.showProgressView(true);
                        }
                        break;
                    // Any stopped pipeline stage closes the player unless the player is busy.
                    case ADP_STOPPED:
                    case ARP_STOPPED:
                    case VDP_STOPPED:
                    case CP_STOPPED:
                    case VRP_STOPPED:
                        {
                            if (!this$0.isPlayerBusy()) {
                                if(this$0.mPanelIsVisible)
                                    this$0.player.backgroundColor(this$0.getResources().getColor(R.color.color_preview));

                                this$0.playerClose();
                            }
                        }
                        break;
                    case PLP_ERROR:
                        {
                            // Disconnected replaces any earlier Eos, so a later end of stream is
                            // handled again.
                            this$0.player_state_error = MainActivity.PlayerStatesError.Disconnected;

                            this$0.hideProgressView();
                        }
                        break;
                    case PLP_SEEK_COMPLETED:
                        this$0.onSeekComplete();
                        break;
                    default:
                        break;
                }
                // strText only accumulates event names and grows with every notification.
                strText = strText + " " + cur_e;
            }
        }
}
