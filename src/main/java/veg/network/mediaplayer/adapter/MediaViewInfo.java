package veg.network.mediaplayer.adapter;

/**
 * Encapsulates minimal pieces of MediaStore information that this application uses.
 */
class MediaViewInfo {
    /**
     * Paths, type and title start as empty strings, thumbId as -1 and count as 1.
     */
    String filePath;
    String mimeType;
    String title;
    String thumbPath;
    long thumbId;
    int count;
	final FilesListExt owner;

    MediaViewInfo(FilesListExt owner) {
    	this.owner = owner;
        this.filePath = "";
        this.mimeType = "";
        this.title = "";
        this.thumbPath = "";
        this.thumbId = -1;
        this.count = 1;
    }

}
