package veg.network.mediaplayer.uploader;

import fi.iki.elonen.NanoHTTPD.TempFileManager;
import fi.iki.elonen.NanoHTTPD.TempFileManagerFactory;

/**
 * Factory that creates the file manager used for temporary upload files.
 */
class HTTPFileManagerFactory implements TempFileManagerFactory
{
    @Override
    public TempFileManager create()
    {
        // Each call returns a new HTTPFileManager, so no instance is shared between uses.
        return new HTTPFileManager();
    }
}
