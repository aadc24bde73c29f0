package veg.network.mediaplayer.uploader;

/**
 * The upload service of the free build; UploaderActivity starts this one unless the build is pro.
 */
public class MyServiceFree extends MyService
{
}
