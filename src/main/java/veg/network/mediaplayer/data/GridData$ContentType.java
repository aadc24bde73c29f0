package veg.network.mediaplayer.data;

/**
 * Content kind reported by getContentType.
 */
public enum GridData$ContentType {
    Video,
    Audio,
}
