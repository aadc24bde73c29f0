// Stand-in for the FFmpeg Java binding's rational number (au.notzed.jjmpeg, not served by any
// registry): a stream's time base, changed in place.
package au.notzed.jjmpeg;

public class AVRational {
	int num = 0;
	int den = 1;

	public void setNum(int num) {
		this.num = num;
	}

	public void setDen(int den) {
		this.den = den;
	}
}
