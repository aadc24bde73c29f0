package veg.network.mediaplayer.util;

import java.util.Locale;

/**
 * File name suffixes of the video and audio files the player shows and plays. Callers match
 * them with endsWith, which is case-sensitive, so each suffix is listed in lower and upper case.
 */
public class SupportedFormats {

	public static String[] VIDEO_SSFORMATS = bothCases(
			".3g2", ".3gp", ".3gp2", ".3gpp", ".asf", ".avi", ".divx", ".dv", ".f4v", ".flv", ".m1v",
			".m2t", ".m2ts", ".m2v", ".m4v", ".mkv", ".mov", ".mp4", ".mpeg", ".mpg", ".mts", ".mxf",
			".ogm", ".ogv", ".rm", ".rmvb", ".ts", ".vob", ".webm", ".wmv");

	public static String[] AUDIO_SSFORMATS = bothCases(
			".3ga", ".a52", ".aac", ".ac3", ".adt", ".adts", ".aif", ".aifc", ".aiff", ".amr", ".aob",
			".ape", ".awb", ".caf", ".dts", ".flac", ".it", ".m4a", ".m4p", ".mid", ".mka", ".mlp",
			".mod", ".mpa", ".mp1", ".mp2", ".mp3", ".mpc", ".mpga", ".oga", ".ogg", ".oma", ".opus",
			".ra", ".ram", ".rmi", ".s3m", ".spx", ".tta", ".voc", ".vqf", ".w64", ".wav", ".wma",
			".wv", ".xa", ".xm");

	/**
	 * Lower case first, then the upper-case copies in the same order: ".mp4" at i, ".MP4" at n +
	 * i. A mixed case such as ".Mp4" matches neither. Locale.US keeps "i" from becoming a dotted
	 * capital.
	 */
	private static String[] bothCases(String... lower) {
		String[] all = new String[lower.length * 2];
		for (int i = 0; i < lower.length; i++) {
			all[i] = lower[i];
			all[lower.length + i] = lower[i].toUpperCase(Locale.US);
		}
		return all;
	}
}
