/*
 * Keeps one lazily created controller, returned by getInstance, whose constructor only sets its
 * log tag and logs its creation; because the constructor is public, callers can still build more
 * instances.
 */
package veg.network.mediaplayer.controllers;

import android.util.Log;

public class MainActivityController
{
    private final String TAG;

    private static MainActivityController self;

    public static MainActivityController getInstance()
    {
        if (self == null)
            self = new MainActivityController();
        return(self);
    }

    public MainActivityController()
    {
        TAG = "MainActivityController";
        Log.i(TAG, "MainActivityController init");
    }

}
