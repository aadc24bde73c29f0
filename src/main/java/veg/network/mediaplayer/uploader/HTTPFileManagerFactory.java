package veg.network.mediaplayer.uploader;

import a.a.a.s;
import a.a.a.t;

/**
 * Factory that creates the file manager used for temporary upload files.
 */
class HTTPFileManagerFactory implements t
{
    @Override
    public s create()
    {
        HTTPFileManager tempFileManager = new HTTPFileManager();
        return tempFileManager;
    }
}
