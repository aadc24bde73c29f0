package veg.network.mediaplayer.uploader;

import fi.iki.elonen.NanoHTTPD.TempFile;
import fi.iki.elonen.NanoHTTPD.TempFileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Temporary files of one HTTP session. They are hidden files in the upload directory, so that
 * UploadDirectoryManager.addFile can move a finished upload into place with renameTo (a rename
 * works only on the same file system); clear deletes what is still there.
 */
class HTTPFileManager implements TempFileManager
{
    private final List<TempFile> tempFiles = new ArrayList<TempFile>();

    @Override
    public TempFile createTempFile() throws Exception
    {
        // The directory must exist, or createTempFile throws IOException. The leading dot hides
        // the file from plain listings.
        HTTPFile tempFile = new HTTPFile(File.createTempFile(".upload-", ".tmp", new File(UploadDirectoryManager.UploadDirName)));
        tempFiles.add(tempFile);
        return tempFile;
    }

    @Override
    public void clear()
    {
        // A file that fails to delete is logged, and the rest are still deleted.
        for (TempFile file : tempFiles) {
            try {
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tempFiles.clear();
    }

    static class HTTPFile implements TempFile
    {
        private final File file;
        private OutputStream stream = null;

        HTTPFile(File file) {
            this.file = file;
        }

        @Override
        public OutputStream open() throws Exception {
            // Each open truncates the file and keeps the newest stream, which delete closes.
            stream = new FileOutputStream(file);
            return stream;
        }

        @Override
        public void delete() throws Exception {
            if (stream != null)
                stream.close();
            // Returns false without throwing when the file has already been moved away by
            // renameTo.
            file.delete();
        }

        @Override
        public String getName() {
            // The absolute path lets the caller find the file again, e.g. to rename it into place.
            return file.getAbsolutePath();
        }
    }
}
