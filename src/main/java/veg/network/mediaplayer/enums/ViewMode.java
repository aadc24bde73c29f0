package veg.network.mediaplayer.enums;

/**
 * What the main grid shows: one value per mode of the side panel.
 */
public enum ViewMode {
    /**
     * The first mode; MainController starts with it as the previous mode.
     */
    VM_Streams_Stream,  // the stream channels
    VM_Files_Media,     // the media files of the device
    VM_Files_M3U,       // the playlists (.m3u files)
    VM_Files_Records,   // the recordings folder
}
