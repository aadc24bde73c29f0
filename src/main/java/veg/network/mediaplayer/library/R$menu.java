package veg.network.mediaplayer.library;

/**
 * Menu resource IDs, inflated into option menus.
 */
public final class R$menu {
    public static final int actions = 2131558400;
    public static final int actions_plus = 2131558401;
    public static final int main = 2131558402;
}
