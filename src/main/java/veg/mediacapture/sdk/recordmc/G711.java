/*
 * Each encoder shifts the sample down to the law's range, takes its magnitude, finds its segment
 * among eight upper bounds, and packs the segment and four mantissa bits into one byte XORed with
 * a sign-dependent mask.
 */
package veg.mediacapture.sdk.recordmc;

/**
 * G.711 companding of 16-bit linear PCM samples to 8-bit A-law and mu-law (ITU-T G.711).
 */
public class G711 {

	private static final int SEG_SHIFT = 4;
	private static final int QUANT_MASK = 0xf;
	private static final int BIAS = 0x84;
	private static final int CLIP = 8159;

	// upper bound of each of the eight segments
	private static final int[] SEG_AEND = {0x1f, 0x3f, 0x7f, 0xff, 0x1ff, 0x3ff, 0x7ff, 0xfff};
	private static final int[] SEG_UEND = {0x3f, 0x7f, 0xff, 0x1ff, 0x3ff, 0x7ff, 0xfff, 0x1fff};

	/**
	 * Gives the index of the first bound at or above val, or 8 past the last bound. For example,
	 * 0x50 with SEG_AEND gives 2.
	 */
	private static int segment(int val, int[] ends) {
		for (int i = 0; i < ends.length; i++) {
			if (val <= ends[i])
				return i;
		}
		return ends.length;
	}

	public byte linear2alaw(short pcm) {
		int val = pcm >> 3;
		int mask;
		if (val >= 0) {
			mask = 0xd5;
		} else {
			mask = 0x55;
			val = -val - 1;
		}
		int seg = segment(val, SEG_AEND);
		if (seg >= 8)
			return (byte) (0x7f ^ mask);
		int aval = seg << SEG_SHIFT;
		aval |= (seg < 2 ? val >> 1 : val >> seg) & QUANT_MASK;
		return (byte) (aval ^ mask);
	}

	public byte linear2ulaw(short pcm) {
		int val = pcm >> 2;
		int mask;
		if (val < 0) {
			val = -val;
			mask = 0x7f;
		} else {
			mask = 0xff;
		}
		if (val > CLIP)
			val = CLIP;
		// Worked case: a sample of 0 becomes 33, segment 0, (33 >> 1) & 0xf = 0, and 0 ^ 0xff =
		// 0xff.
		val += BIAS >> 2;
		int seg = segment(val, SEG_UEND);
		if (seg >= 8)
			return (byte) (0x7f ^ mask);
		int uval = (seg << 4) | ((val >> (seg + 1)) & 0xf);
		return (byte) (uval ^ mask);
	}
}
