package veg.network.mediaplayer.library;

/**
 * Attribute IDs for custom view attributes. Layouts refer to these attributes by name, while code
 * reads them through these IDs.
 */
public final class R$attr {
    /**
     * The values are not in name order, so neither a constant's position nor its name says
     * anything about its ID.
     */
    public static final int absoluteMaxValue = 2130771975;
    public static final int absoluteMinValue = 2130771974;
    public static final int adSize = 2130771968;
    public static final int adSizes = 2130771969;
    public static final int adUnitId = 2130771970;
    public static final int behindOffset = 2130771980;
    public static final int behindScrollScale = 2130771982;
    public static final int behindWidth = 2130771981;
    public static final int circleCrop = 2130771973;
    public static final int fadeDegree = 2130771988;
    public static final int fadeEnabled = 2130771987;
    public static final int imageAspectRatio = 2130771972;
    public static final int imageAspectRatioAdjust = 2130771971;
    public static final int mode = 2130771977;
    public static final int selectorDrawable = 2130771990;
    public static final int selectorEnabled = 2130771989;
    public static final int shadowDrawable = 2130771985;
    public static final int shadowWidth = 2130771986;
    public static final int singleThumb = 2130771976;
    public static final int touchModeAbove = 2130771983;
    public static final int touchModeBehind = 2130771984;
    public static final int viewAbove = 2130771978;
    public static final int viewBehind = 2130771979;
}
