package veg.network.mediaplayer.data;

import java.util.ArrayList;

/**
 * Per-kind stream lists; they start empty and are never null after construction.
 */
public class GridData$StreamInfoExt {
	final GridData owner;
	public ArrayList videoStreams;
	public ArrayList audioStreams;
	public ArrayList subtStreams;
	public GridData$StreamInfoExt(GridData p) {
		owner = p;
		videoStreams = null;
		audioStreams = null;
		subtStreams = null;
		videoStreams = new ArrayList();
		audioStreams = new ArrayList();
		subtStreams = new ArrayList();
	}
}
