// Stand-in for the FFmpeg Java binding's sample format (au.notzed.jjmpeg, not served by any registry).
package au.notzed.jjmpeg;

public enum SampleFormat {
	SAMPLE_FMT_S16,
	SAMPLE_FMT_FLT
}
