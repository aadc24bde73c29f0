package veg.network.mediaplayer.uploader;

/**
 * The upload service of the pro build; UploaderActivity starts this one when the build is pro.
 */
public class MyServicePro extends MyService
{
}
