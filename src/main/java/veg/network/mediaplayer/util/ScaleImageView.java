package veg.network.mediaplayer.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A tile image as high as it is wide. With a split ratio n above 1, n tiles stacked with spacing
 * between them fill one square, so each is (width - (n - 1) * spacing) / n high.
 */
public class ScaleImageView extends ImageView {

	private int splitRatio = 1;
	private int spacing = 0;

	public ScaleImageView(Context context) {
		super(context);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Ratio must be 1 or more; it is the divisor of the height in onMeasure.
	 */
	public void setSplitRatio(int ratio) {
		// Layout is requested only on a real change, so setting the same value each bind costs no
		// extra pass.
		if (splitRatio != ratio) {
			splitRatio = ratio;
			requestLayout();
		}
	}

	public void setSpacing(int spacing) {
		if (this.spacing != spacing) {
			this.spacing = spacing;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		// Example: width 300, split ratio 2, spacing 10 gives (300 - 10) / 2 = 145 for each tile.
		int height = (width - (splitRatio - 1) * spacing) / splitRatio;
		// Spacing wider than the width would give a negative height, so it is held at 0.
		setMeasuredDimension(width, Math.max(0, height));
	}
}
