package veg.network.mediaplayer.controllers;

import veg.network.mediaplayer.enums.ViewMode;

/**
 * Holds the mode the main screen showed last, for the screens it opens.
 */
public class MainController
{
    private static MainController self;

    private ViewMode prevMode = ViewMode.VM_Streams_Stream;

    /**
     * Synchronized so two threads asking at once still get the same instance. The mode starts as
     * the stream channels until someone sets it.
     */
    public static synchronized MainController getInstance()
    {
        if (self == null)
            self = new MainController();
        return(self);
    }

    public ViewMode getPrevMode()
    {
        return prevMode;
    }

    public void setPrevMode(ViewMode mode)
    {
        prevMode = mode;
    }
}
