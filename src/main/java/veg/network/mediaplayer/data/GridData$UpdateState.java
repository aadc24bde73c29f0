package veg.network.mediaplayer.data;

/**
 * Thumbnail or data refresh state; Destroy resets it to none.
 */
public enum GridData$UpdateState {
	none,
	updating,
	update,
}
