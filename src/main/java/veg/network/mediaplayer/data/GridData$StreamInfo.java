package veg.network.mediaplayer.data;

/**
 * One stream's details, with each text field stored as found in the XML; every field starts empty,
 * not null.
 */
public class GridData$StreamInfo {
	final GridData owner;
	public int type;	// 0-video, 1-audio, 2-subtitle
	public String title;
	public String format;
	public String fps;
	public String resolution;
	public String samplerate;
	public String channels;
	public GridData$StreamInfo(GridData p) {
		owner = p;
		type = 0;
		title = "";
		format = "";
		fps = "";
		resolution = "";
		samplerate = "";
		channels = "";
	}
}
