package veg.network.mediaplayer.library;

/**
 * Raw resource IDs, opened as streams by ID.
 */
public final class R$raw {
    public static final int about = 2131034112;
    public static final int changelog = 2131034113;
    public static final int vendors = 2131034114;
}
