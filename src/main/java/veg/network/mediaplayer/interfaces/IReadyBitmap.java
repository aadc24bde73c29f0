package veg.network.mediaplayer.interfaces;

import android.graphics.Bitmap;

/**
 * Told when a QR code bitmap is ready, on the UI thread; null when it could not be made.
 */
public interface IReadyBitmap {
	/**
	 * GenerateQrCodeBitmapTask calls this from onPostExecute, once per run.
	 */
	void onReadyBitmapWithQrCode(Bitmap qrCode);
}
