package veg.network.mediaplayer.library;

public final class R {
}
