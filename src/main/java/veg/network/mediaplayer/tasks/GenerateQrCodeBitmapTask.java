package veg.network.mediaplayer.tasks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

import veg.network.mediaplayer.interfaces.IReadyBitmap;

/**
 * Encodes a URL as a QR code bitmap off the UI thread and hands it to the listener; the listener
 * gets null when the URL is null or can't be encoded.
 */
public class GenerateQrCodeBitmapTask extends AsyncTask<Void, Void, Bitmap> {

	/**
	 * The requested side in pixels. QRCodeWriter returns a larger matrix when the code needs more
	 * room, so the bitmap takes the matrix size.
	 */
	public static final int SIZE = 512;

	private final IReadyBitmap listener;
	private final String url;

	public GenerateQrCodeBitmapTask(IReadyBitmap listener, String url) {
		this.listener = listener;
		this.url = url;
	}

	/**
	 * A white square with the text in its middle, shown while the code is made.
	 */
	public static Bitmap prepareWhiteBitmap(String text) {
		Bitmap bmp = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		// Text height SIZE / 12 = 42 px (integer division). The text is centred at x 256, with its
		// baseline at y 256.
		paint.setTextSize(SIZE / 12);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, SIZE / 2, SIZE / 2, paint);
		return bmp;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		if (url == null)
			return null;
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		// A quiet zone of 2 modules instead of zxing's default 4 leaves more of the 512 px for the
		// code itself.
		hints.put(EncodeHintType.MARGIN, 2);
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
		} catch (WriterException | IllegalArgumentException e) {
			// An empty URL lands here too, as IllegalArgumentException.
			return null;
		}
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			// Row-major order: index y * w + x, e.g. (3, 1) in a 512-wide matrix is pixel 515.
			for (int x = 0; x < w; x++)
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
		}
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bmp.setPixels(pixels, 0, w, 0, 0, w, h);
		return bmp;
	}

	@Override
	protected void onPostExecute(Bitmap bmp) {
		listener.onReadyBitmapWithQrCode(bmp);
	}
}
