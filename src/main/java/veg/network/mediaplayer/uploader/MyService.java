/*
 * An Android service that runs the upload HTTP server in the background and posts notifications
 * about it. The first onStartCommand builds the server and sets its context, the temp-file factory
 * and an upload callback; the callback posts a notification that opens MainActivity with the new
 * file's path. It then starts a Runner on a new thread, and later start commands do nothing while
 * that Runner exists. The Runner starts the server, moving on to the next port with a newly
 * configured server whenever a start fails. It then broadcasts the started status and URI and
 * shows an ongoing notification. onDestroy stops the Runner, which broadcasts the stopped status
 * and clears that notification, and bound clients reach the service through MyBinder.
 */
package veg.network.mediaplayer.uploader;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import java.io.IOException;

import veg.network.mediaplayer.activity.MainActivity;
import veg.network.mediaplayer.activity.UploaderActivity;
import veg.network.mediaplayer.library.R;
import veg.network.mediaplayer.util.SharedSettings;

public class MyService extends Service
{
    /**
     * Notifications id
     */
    protected static final int NOTIFICATION_ID_BASE = 31337;

    public static final int NOTIFICATION_SERVICE_RUNNING_ID = NOTIFICATION_ID_BASE + 1;
    public static final int NOTIFICATION_FILE_UPLOADED_ID = NOTIFICATION_ID_BASE + 2;
    /**
     * Static, assigned in onCreate and used by both notifications, so onCreate must run before any
     * notification is posted.
     */
    public static NotificationManager nm;

//**********************************************************************************************
    final String LOG_TAG = "ServiceLog";
    private Runner runner = null;
    /**
     * The Runner replaces this when it has to move to another port, so getUri and isAlive check
     * the server that is actually bound.
     */
    private MyHTTPServer server = null;
//**********************************************************************************************
    public MyService() {
    }

    public String getUri() {
        if (runner != null) {
            // Null until a Runner exists and while the server is not yet running.
            return (server.isAlive() ? server.getHostUri() : null);
        }
        return null;
    }

    public boolean isAlive() {
        return (server != null ? server.isAlive() : false);
    }
//**********************************************************************************************
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
//**********************************************************************************************
    private final IBinder mBinder = new MyBinder();
//**********************************************************************************************
    @Override
    public void onCreate() {
        super.onCreate();
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }
//**********************************************************************************************
    @Override
    public void onDestroy() {
        // The server is stopped only if a start command created a Runner.
        if (runner != null)
            runner.stop();
        super.onDestroy();
    }
//**********************************************************************************************
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Only the first start command builds and starts the server; START_STICKY asks the system
        // to recreate the service if it is killed.
        if( runner == null )
        {
            server = new MyHTTPServer( SharedSettings.getInstance(this).RecordPath );
            //
            server.setContext(this);
            server.setCallbackInterface(new EventCallbackInterface() {
                @Override
                @SuppressLint("NewApi")
                public void onFileUploaded(String newfile) {
                    
                    Intent intent = new Intent(MyService.this, MainActivity.class).
                            putExtra("file", newfile).
                            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates
                    // its extras, so tapping the notification opens the latest uploaded file.
                    PendingIntent pendingIntent = PendingIntent.getActivity(MyService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // Create the notification
                    Notification.Builder nb = new Notification.Builder(MyService.this)

                            .setContentTitle(
                                    MainActivity.isProVersion(MyService.this) ? MyService.this.getString(R.string.app_name_pro) : MyService.this.getString(R.string.app_name))
                            .setContentText(String.format(MyService.this.getString(R.string.notify_uploaded_fmt), newfile))
                            .setSmallIcon(R.drawable.fu_file_play)
                            .setNumber(0)
                            .setOngoing(false)
                            .setContentIntent(pendingIntent);

                    nb.setWhen(0);
                    // Auto-cancel removes the notification when the user taps it.
                    nb.setAutoCancel(true);

                    Notification notification;
                    // Notification.Builder.build() exists only from Jelly Bean on; older versions
                    // use getNotification().
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        //Working on Jelly Bean or newer
                        notification = nb.build();
                    } else {
                        //Working on older Versions
                        notification = nb.getNotification();
                    }

                    // The fixed ID makes each new upload replace the previous upload notification
                    // instead of adding another one.
                    nm.notify(NOTIFICATION_FILE_UPLOADED_ID, notification);
                }
            });
            //
            server.setTempFileManagerFactory(new HTTPFileManagerFactory());
            
            runner = new Runner( startId, server );
            new Thread(runner).start();
            
        }
        return START_STICKY;
    }

//**********************************************************************************************
    interface EventCallbackInterface
    {
        void onFileUploaded( String newfile );
    }
//**********************************************************************************************
    public class MyBinder extends Binder
    {
        public MyService getService() {
            // Return this instance of MyService so clients can call public methods
            return MyService.this;
        }
    }
//**********************************************************************************************
    class Runner implements Runnable
    {
        int startId;
        MyHTTPServer server;
        public Runner( int startId, MyHTTPServer server ) {
            this.startId = startId;
            this.server = server;
        }
        @SuppressLint("NewApi")
        public void run()
        {
            int port = MyHTTPServer.DEFAULT_PORT;

            // Try successive ports until the server starts
            while (!server.isAlive()) {
                try {
                    server.start();
                } catch (IOException ex) {
                    port++;
                    // NanoHTTPD binds the port it was built with: the next port takes a new server, set up alike
                    MyHTTPServer next = new MyHTTPServer(port, server.uploadDir.getDirectoryPath());
                    next.setContext(server.context);
                    next.setCallbackInterface(server.cb);
                    next.setTempFileManagerFactory(new HTTPFileManagerFactory());
                    // Both the Runner's reference and the service's reference are updated, so
                    // stop(), getUri and isAlive all act on the new server.
                    server = MyService.this.server = next;
                }
            }

            //Broadcast for all that service running
            Intent bcintent = new Intent("veg.network.mediaplayer.uploader");
            bcintent.putExtra("status", UploaderActivity.SERVICE_STARTED);

            // Can be null when no IPv4 address is found, in which case the broadcast carries a
            // null uri.
            String curIpAddress = server.getHostUri();

            bcintent.putExtra("uri", curIpAddress);
            MyService.this.sendBroadcast(bcintent);

            // Create the pending intent
            Intent intent = new Intent(MyService.this, UploaderActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT, like the upload notification, but this one
            // opens UploaderActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(MyService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Create the notification
            Notification.Builder nb = new Notification.Builder(MyService.this)
                    .setContentTitle(MainActivity.isProVersion(MyService.this) ? MyService.this.getString(R.string.app_name_pro) : MyService.this.getString(R.string.app_name))
                    .setContentText(MyService.this.getString(R.string.notify_uploader_text))
                    .setSmallIcon(R.drawable.s_fuploader_small)
                    .setNumber(0)
                    .setOngoing(true)
                    .setContentIntent(pendingIntent)
                    .setWhen(0);

            Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                //Working on Jelly Bean or newer
                notification = nb.build();
            }
            else {
                //Working on older Versions
                notification = nb.getNotification();
            }

            // The ongoing notification stays until stop() cancels it under the same ID.
            nm.notify(MyService.NOTIFICATION_SERVICE_RUNNING_ID, notification);
        }

        void stop()
        {
            // Stops any playback in the directory manager, stops the server, broadcasts the
            // stopped status and removes the ongoing notification, in that order.
            if( server.uploadDir!=null )
                server.uploadDir.playStop();
            server.stop();
            Intent bcintent = new Intent( "veg.network.mediaplayer.uploader" );
            bcintent.putExtra("status", UploaderActivity.SERVICE_STOPPED);
            MyService.this.sendBroadcast(bcintent);
            //Close the notification
            nm.cancel(MyService.NOTIFICATION_SERVICE_RUNNING_ID);
        }
    }
//**********************************************************************************************
}
