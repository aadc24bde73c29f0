/*
 * Orders MediaViewInfo records by filePath, and each time two paths compare equal it adds one to
 * the count of both records.
 */
package veg.network.mediaplayer.adapter;

import java.util.Comparator;

class MediaViewInfoComparator implements Comparator {
	
	final FilesListExt owner;
	MediaViewInfoComparator(FilesListExt owner)
	{
		this.owner = owner;
	}

	public int compare(Object a, Object b) {
		return compare((MediaViewInfo) a, (MediaViewInfo) b);
	}

	public int compare(MediaViewInfo a, MediaViewInfo b) {
		if (a.filePath.compareTo(b.filePath) == 0) {
			a.count++;
			b.count++;
		}
		return a.filePath.compareTo(b.filePath);
	}

}
