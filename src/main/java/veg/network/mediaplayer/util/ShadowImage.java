package veg.network.mediaplayer.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

/**
 * A picture fitted, aspect kept, into a width x height bitmap with a blurred drop shadow offset
 * by shadowDir. The bitmap is its own copy, so the caller may recycle the source at once. The
 * shadow's blur needs a software layer on the view that shows it.
 */
public class ShadowImage extends BitmapDrawable {

	public ShadowImage(Resources res, Bitmap src, float width, float height, PointF shadowDir, float shadowRadius) {
		super(res, render(src, width, height, shadowDir, shadowRadius));
	}

	private static Bitmap render(Bitmap src, float width, float height, PointF shadowDir, float shadowRadius) {
		// Held at 1 because createBitmap throws on a zero width or height.
		int w = Math.max(1, Math.round(width));
		int h = Math.max(1, Math.round(height));
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		// Room is left on every side for the blur and on the shadow's side for its offset.
		float dx = shadowDir != null ? shadowDir.x : 0;
		float dy = shadowDir != null ? shadowDir.y : 0;
		float r = Math.max(0, shadowRadius);
		// Example: 100 x 100, radius 4, offset (3, 3) leaves the area (4, 4, 93, 93).
		RectF area = new RectF(r + Math.max(0, -dx), r + Math.max(0, -dy),
				w - r - Math.max(0, dx), h - r - Math.max(0, dy));
		// With a radius and offset too large for the bitmap, the whole bitmap is used and the blur
		// may be cut at the edges.
		if (area.width() <= 0 || area.height() <= 0)
			area.set(0, 0, w, h);

		// fit the picture into the area, centred
		float scale = Math.min(area.width() / src.getWidth(), area.height() / src.getHeight());
		float pw = src.getWidth() * scale;
		float ph = src.getHeight() * scale;
		RectF pic = new RectF(area.centerX() - pw / 2, area.centerY() - ph / 2,
				area.centerX() + pw / 2, area.centerY() + ph / 2);

		Canvas canvas = new Canvas(out);
		Paint shadow = new Paint(Paint.ANTI_ALIAS_FLAG);
		shadow.setColor(Color.argb(160, 0, 0, 0));
		if (r > 0)
			shadow.setMaskFilter(new BlurMaskFilter(r, BlurMaskFilter.Blur.NORMAL));
		// The shadow is drawn first so the picture covers all of it but the offset rim.
		RectF shadowRect = new RectF(pic);
		shadowRect.offset(dx, dy);
		canvas.drawRect(shadowRect, shadow);

		// A null source rect draws the whole source; bitmap filtering smooths the scaling.
		canvas.drawBitmap(src, null, pic, new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}
}
