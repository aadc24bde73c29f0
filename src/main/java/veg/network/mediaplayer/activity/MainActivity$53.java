/*
 * Handler for player notifications. A message with arg1 999 only refreshes the options menu; any
 * other message carries a PlayerNotifyCodes value in obj. A disconnect reconnects the current
 * item. End of stream goes back, plays the next channel, pauses or closes, depending on how the
 * activity started and on settings. Build and connect events track HLS streams and the progress
 * view, and stop events close the player. player_state_error keeps end of stream from being
 * handled twice in a row.
 */
package veg.network.mediaplayer.activity;

import android.os.Handler;
import android.os.Message;

import veg.mediaplayer.sdk.M3U8.HLSStream;
import veg.mediaplayer.sdk.MediaPlayer.PlayerNotifyCodes;
import veg.network.mediaplayer.library.R;
import veg.network.mediaplayer.util.SharedSettings;

class MainActivity$53 extends Handler {
    /**
     * strText starts as Status: and gains one token per handled code, for example Status:
     * CP_CONNECT_STARTING PLP_BUILD_SUCCESSFUL.
     */
    final MainActivity activity; String strText = "Status:";

    MainActivity$53(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
            // A 999 message carries no code and adds nothing to strText.
            if (msg.arg1 == 999)
                activity.invalidateOptionsMenu();
            else {
                // Every other message must carry a PlayerNotifyCodes in obj; a null obj throws
                // NullPointerException when the switch runs.
                PlayerNotifyCodes cur_e = (PlayerNotifyCodes) msg.obj;

                switch (cur_e) {
                    case CP_INTERRUPTED:
                        {
                            activity.hideProgressView();
                        }
                        break;
                    case CP_ERROR_DISCONNECTED:
                        {
                            //reconnect
                            if (!activity.isPlayerBusy() && !activity.isFileUrl) {
                                // This runs only when the player is not busy and the source is not
                                // a file. The background takes the preview colour while the panel
                                // is shown, then the player is closed and connects to m_cur_item
                                // again.
                                if (activity.mPanelIsVisible)
                                    activity.player.backgroundColor(activity.getResources().getColor(R.color.color_preview));
                                activity.playerClose();

                                // The start preroll in the player config is set to 0 before
                                // playerConnect runs again.
                                activity.player.getConfig().setStartPreroll(0);
                                activity.playerConnect(activity.m_cur_item,false);
                            }
                        }
                        break;
                    case ARP_VOLUME_DETECTED:
                        activity.onVolumeDetected();
                        break;
                    case PLP_EOS:
                        {
                            // Setting Eos first turns repeated PLP_EOS messages into no-ops until
                            // another case sets the state to None or Disconnected.
                            if (!activity.isPlayerBusy() && activity.player_state_error != MainActivity.PlayerStatesError.Eos) {
                                activity.player_state_error = MainActivity.PlayerStatesError.Eos;

                                // An activity started by an intent closes the player and goes
                                // back, and return skips the strText append.
                                if (activity.isStartedByIntent) {
                                    activity.playerClose();
                                    activity.onBackPressed();
                                    return;
                                } else {
	                                if (!activity.mPanelIsVisible) {

		                                // With the panel hidden and sequential play on, the player
		                                // pauses when rec_trim_state is 1 or rec_file_playback is
		                                // set. Otherwise, in file mode, the last viewed position
		                                // is reset to 0, and the next channel plays or the
		                                // activity goes back.
		                                if (SharedSettings.getInstance().AllowPlayStreamsSequentially) {
			                                if (activity.rec_trim_state == 1 || activity.rec_file_playback != null) {
				                                activity.player.Pause();
				                                return;
			                                } else {
				                                if (activity.isModeFile())
					                                activity.updateLastViewedPosition(0);

				                                activity.playNextChannelOrBack();
				                                return;
			                                }
		                                } else {
			                                // Without sequential play, the stream is closed and
			                                // the activity goes back. The player view is hidden
			                                // unless showPreview is on and hidePreviewOnDisconnect
			                                // is off.
			                                if (activity.isModeFile())
					                            activity.updateLastViewedPosition(0);

			                                activity.playerClose();
			                                if (!SharedSettings.getInstance().showPreview || SharedSettings.getInstance().hidePreviewOnDisconnect)
				                                activity.hidePlayerView();
			                                activity.onBackPressed();
			                                return;
		                                }
	                                } else {
		                                // With the panel visible the player closes but the
		                                // activity stays. This branch has no return, so the code
		                                // is still added to strText.
		                                if(activity.mPanelIsVisible)
		                                activity.player.backgroundColor(activity.getResources().getColor(R.color.color_preview));
		                                if (activity.isModeFile())
			                                activity.updateLastViewedPosition(0);

		                                activity.playerClose();
		                                if (!SharedSettings.getInstance().showPreview || SharedSettings.getInstance().hidePreviewOnDisconnect)
			                                activity.hidePlayerView();
	                                }
                                }
                            }
                        }
                        break;
                    case PLP_CLOSE_SUCCESSFUL:
                        {
                            activity.hideProgressView();
                            activity.updatePlayerPanelControlButtons(activity.isLocked, false,SharedSettings.getInstance().rendererAspectRatioMode);
                            System.gc();
                        }
                        break;
                    case PLP_BUILD_SUCCESSFUL:
                        {
                            if (activity.isPlayerPanelVisible)
                                activity.updatePlayerPanelControl(activity.isPlayerPanelVisible, activity.isLocked);

                            activity.player_state_error = MainActivity.PlayerStatesError.None;
                            // HLS tracking applies only to an item whose selectR is not -1 and
                            // whose url contains .m3u8. The first build stores the stream list and
                            // current id; later builds compare ids.
                            if (activity.m_cur_item != null && activity.m_cur_item.selectR != -1 && activity.m_cur_item.url != null && activity.m_cur_item.url.contains(".m3u8")) {
                                if (activity.player_HLSlistStreams == null) {
                                    
                                    activity.player_HLSlistStreams = activity.player.abrGetListStreams();

                                    activity.player_HLSid = activity.player.adrGetCurrentId();
                                } else {
                                    // The bounds check uses the new id, the one get() reads.
                                    if (activity.player_HLSid != activity.player.adrGetCurrentId() && (activity.player_HLSlistStreams != null && activity.player_HLSlistStreams.size() > activity.player.adrGetCurrentId())) {
                                        
                                        // For example, with stored id 0, current id 2 and three
                                        // streams, the id becomes 2. The informer then shows
                                        // adatptive_change_channel followed by stream 2's
                                        // RESOLUTION, with arguments 0 and 3000.
                                        activity.player_HLSid = activity.player.adrGetCurrentId();
                                        activity.showTextOnPanelPlayerInformer(activity.getResources()
                                                        .getString(R.string.adatptive_change_channel)
                                                        + ((HLSStream) activity.player_HLSlistStreams.get(activity.player_HLSid)).RESOLUTION,
                                                0, 3000);
                                    }
                                }
                            }

                            activity.hideProgressView();
                            activity.updatePlayerPanelControlButtons(activity.isLocked, true,SharedSettings.getInstance().rendererAspectRatioMode);
                        }
                        break;
                    case CP_CONNECT_STARTING:
                        {
                            if (activity.m_cur_item != null && activity.m_cur_item.selectR != -1 && activity.m_cur_item.url != null && activity.m_cur_item.url.contains(".m3u8")) {
                                // The list is filled at connect start only while it is null. The
                                // following build then finds it set and only checks for an id
                                // change.
                                if (activity.player_HLSlistStreams == null) {
                                    activity.player_HLSlistStreams = activity.player.abrGetListStreams();

                                    activity.player_HLSid = activity.player.adrGetCurrentId();
                                }
                            }
                            activity.player_state_error = MainActivity.PlayerStatesError.None;
                            activity.showProgressView(true);
                        }
                        break;
                    // Any of these stop codes closes the player unless it is busy. While the panel
                    // is visible, the background first takes the preview colour.
                    case ADP_STOPPED:
                    case ARP_STOPPED:
                    case VDP_STOPPED:
                    case CP_STOPPED:
                    case VRP_STOPPED:
                        {
                            if (!activity.isPlayerBusy()) {
                                if(activity.mPanelIsVisible)
                                    activity.player.backgroundColor(activity.getResources().getColor(R.color.color_preview));

                                activity.playerClose();
                            }
                        }
                        break;
                    case PLP_ERROR:
                        {
                            // Disconnected also re-arms end-of-stream handling, since the PLP_EOS
                            // branch only skips while the state is already Eos.
                            activity.player_state_error = MainActivity.PlayerStatesError.Disconnected;

                            activity.hideProgressView();
                        }
                        break;
                    case PLP_SEEK_COMPLETED:
                        activity.onSeekComplete();
                        break;
                    default:
                        break;
                }
                // Reached by every code except the end-of-stream paths that return.
                strText = strText + " " + cur_e;
            }
        }
}
