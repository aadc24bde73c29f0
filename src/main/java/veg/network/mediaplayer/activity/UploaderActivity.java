/*
 * Screen that starts and stops a file upload service and shows the current Wi-Fi network name and
 * the service's address. The service class is the free or the pro variant, as MainActivity
 * reports. onCreate finds the views and the WifiManager, registers a Wi-Fi state receiver and a
 * receiver for the service's broadcasts, and builds the service intent with the DCIM record
 * folder. It also binds to the service if it is already running. The start button toggles the
 * service, starting it only over a connected Wi-Fi network, and ChangeState then redraws the
 * labels and button icon. Binding fills myService, which ConnectionChangeReceiver and the
 * broadcast receiver read together with the shared label views; onDestroy unregisters and unbinds
 * what was set up.
 */
package veg.network.mediaplayer.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;

import veg.network.mediaplayer.library.R;
import veg.network.mediaplayer.uploader.MyService;
import veg.network.mediaplayer.uploader.MyServiceFree;
import veg.network.mediaplayer.uploader.MyServicePro;

public class UploaderActivity extends Activity
{
    final String TAG = "UploaderActivityLog";
    /**
     * Action shared with the service's broadcasts; onCreate registers bcastRecv for exactly this
     * action.
     */
    public static final String BROADCAST_ACTION = "veg.network.mediaplayer.uploader";

    public static final int SERVICE_STARTED = 0x100;
    public static final int SERVICE_STOPPED = 0x200;

    /**
     * Extra keys read from the service's broadcasts: an int status, a file name and the server
     * address.
     */
    final public static String PARAM_STATUS = "status";
    final public static String PARAM_FILE = "file";
    final public static String PARAM_URI = "uri";

    /**
     * Null when the system gives no Wi-Fi service; onCreate then registers no receivers, builds no
     * service intent and does not bind.
     */
    WifiManager wifiManager;
    ConnectionChangeReceiver wifiWatcher;

    TextView logView = null;
    TextView tv_address = null;
    TextView tv_wifi = null;

    BroadcastReceiver bcastRecv = null;
    /**
     * Built in onCreate only when wifiManager is non-null; it targets MyServiceFree or
     * MyServicePro.
     */
    Intent serviceIntent = null;
    ImageButton Start_Stop_Button = null;
    /**
     * Filled by the ServiceConnection once binding completes; bound records whether onDestroy
     * still owes an unbindService call.
     */
    MyService myService = null;
    boolean bound = false;

    /**
     * On connect, the binder yields the service instance, and its address is shown at once,
     * whether or not its server was already alive.
     */
    private ServiceConnection connection = new ServiceConnection() {

        // Called when the connection with the service is established
        public void onServiceConnected(ComponentName className, IBinder service) {
            MyService.MyBinder binder = (MyService.MyBinder)service;
            myService = binder.getService();
            bound = true;
            if (myService.isAlive()) {
                Log.d(TAG, "HTTP Server already started!");
                Log.d(TAG, "HTTP Server uri: " + myService.getUri());
            }
            tv_address.setText(myService.getUri());
        }

        // Called when the connection with the service disconnects unexpectedly
        public void onServiceDisconnected(ComponentName className) {
            bound = false;
        }
    };

    /**
     * Creates the receiver only once, then registers it for network, supplicant and Wi-Fi
     * enable-state changes so that the labels follow any Wi-Fi change.
     */
    private void RegisterWifiWatcher() {

        if (wifiWatcher==null) wifiWatcher = new ConnectionChangeReceiver(this);

        IntentFilter filters = new IntentFilter();
        filters.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filters.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        filters.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filters.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);

        registerReceiver(wifiWatcher, filters);
    }

    /**
     * Makes the same free-or-pro class choice as onCreate, then compares that class name against
     * every running service; Integer.MAX_VALUE asks for the whole list.
     */
    private boolean isServiceRunning()
    {
        Class <?> cls = MyServiceFree.class;
        if (MainActivity.isProVersion(this))
            cls = MyServicePro.class;
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a message dialog that cannot be cancelled and is dismissed only with its OK button.
     * The message text is recoloured after show(), once the dialog's message view exists.
     */
    public static void showAlert(Activity a, String s)
    {
        AlertDialog.Builder dlg = new AlertDialog.Builder(a);
        dlg.setMessage(s);
        dlg.setCancelable(false);
        dlg.setNegativeButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog  al = dlg.show();
        TextView msg = (TextView)al.findViewById(android.R.id.message);
        msg.setTextColor(Color.BLACK);
    }

    /**
     * Redraws the labels and the button from the current state. With no WifiManager, both labels
     * show fixed text. Otherwise the label shows the SSID, or the unavailable text when the
     * network id is -1. The button shows the stop icon while the service runs; when it is not
     * running, it shows the start icon and the not-running text. The address label is left as it
     * is while the service runs, because binding and broadcasts fill it.
     */
    public void ChangeState() {
        if (wifiManager==null)
        {
            tv_wifi.setText(R.string.file_uploader_wifi_network_not_available1);
            tv_address.setText(R.string.file_uploader_service_not);
        }
        else {
            WifiInfo info =  wifiManager.getConnectionInfo();
            if (info.getNetworkId() != -1)
                tv_wifi.setText(info.getSSID());
            else
                tv_wifi.setText(R.string.file_uploader_wifi_network_not_available);


            if (isServiceRunning())
                Start_Stop_Button.setImageResource(R.drawable.fu_stop);
            else {
                Start_Stop_Button.setImageResource(R.drawable.fu_start);
                tv_address.setText(R.string.file_uploader_service_not);
            }

        }

    }

    /**
     * Called only on JELLY_BEAN_MR2 or later, where setHomeAsUpIndicator exists; the annotation
     * silences the lint API check.
     */
    @SuppressLint("NewApi")
    void changeHomeUpIndicator()
    {
        getActionBar().setHomeAsUpIndicator(R.drawable.ic_up);
    }

    /**
     * Returns the recorder folder under the public DCIM directory and creates it if needed. If
     * mkdirs fails but the path is still a directory, the path is returned; only an uncreatable
     * folder yields an empty string.
     */
    public String getRecordPath() {

        File dir =  new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), this.getString(R.string.recorder_path));
        if (!dir.exists())
            if (!dir.mkdirs())
                if (!dir.isDirectory())
                    return "";
        return dir.getPath();
    }

    @SuppressWarnings("static-method")
    public void onClickGotoToFiles(@SuppressWarnings("unused") View view)
    {
        if(getParent() == null)
        {
            // UploaderActivity is not a Tab.
            setResult(RESULT_OK, null);
        }
        else
        {
            // UploaderActivity is a Tab
            getParent().setResult(RESULT_OK,null);
        }
        // Closes the screen after the result is set on whichever activity hosts it.
        finish();
    }

    /**
     * Toggles the service. Starting needs an active network that is connected or connecting and of
     * Wi-Fi type; otherwise nothing starts, though the free version notice is still shown first.
     * startService must come before bindService, because binding with flags 0, that is without
     * BIND_AUTO_CREATE, attaches only to an existing service.
     */
    public void onClickServiceStart(@SuppressWarnings("unused") View view)
    { 
        if (!isServiceRunning()) {
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (!MainActivity.isProVersion(this))
                showAlert(this,
                        String.format(getResources()
                                .getString(R.string.dialog_free_version_uploader),
                                getResources().getString(R.string.app_name)));


            NetworkInfo info = connManager.getActiveNetworkInfo();
            // info is checked for null before its type is read. A mobile data connection leaves
            // isWifiConn false.
            boolean isWifiConn = info != null && info.isConnectedOrConnecting();
            isWifiConn = isWifiConn && (info.getType() == ConnectivityManager.TYPE_WIFI);
            if (isWifiConn) {
                startService(serviceIntent);
                // Skips binding when a connection from onCreate or an earlier start is already
                // held.
                if (!bound)
                    bindService(serviceIntent, connection, 0);
            }
        }
        else {
            stopService(serviceIntent);
        }
        // Redraws right after the start or stop, using whatever the running services list reports
        // at this moment.
        ChangeState();
    }

    /**
     * Clears both labels before stopping; ChangeState is not called, so the button icon stays
     * until the next redraw.
     */
    public void onClickServiceStop(@SuppressWarnings("unused") View view)
    {
        tv_wifi.setText("");
        tv_address.setText("");
        stopService(serviceIntent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The view lookups must come before ChangeState and the receivers, which all write to tv_wifi,
     * tv_address and Start_Stop_Button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uploader);
        Start_Stop_Button = (ImageButton) findViewById(R.id.UploaderButton);
        tv_address = (TextView) findViewById(R.id.UploaderAddress);
        tv_wifi = (TextView) findViewById(R.id.UploaderWifi);
        String title = (String) getText(R.string.tab_name_wifitransfer);
        setTitle(title);
        ActionBar actionBar = getActionBar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            changeHomeUpIndicator();
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);

        // Without a WifiManager only the labels are set; no receivers are registered and
        // serviceIntent stays null.
        if (wifiManager==null)
            ChangeState();
        else {
            RegisterWifiWatcher();
            ChangeState();
            Class <?> cls = MyServiceFree.class;
            if (MainActivity.isProVersion(this))
                cls = MyServicePro.class;
            serviceIntent = new Intent(this, cls);
            // The record folder path goes to the service under files_root; it is empty if
            // getRecordPath could not make the folder.
            serviceIntent.putExtra("files_root", getRecordPath());
            // Every status value takes the default branch. A non-empty address from the service
            // replaces the address label, while a null or empty one leaves it unchanged.
            bcastRecv = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String filename = intent.getStringExtra(PARAM_FILE);
                    String address = intent.getStringExtra(PARAM_URI);
                    int status = intent.getIntExtra(PARAM_STATUS, 0);
                    switch (status) {
                    default:
                        if (filename != null && !filename.isEmpty()) {
                        }
                        if (address != null && !address.isEmpty()) {
                            tv_address.setText(address);
                        }
                    }
                }
            };
            IntentFilter intentFilt = new IntentFilter(BROADCAST_ACTION);
            registerReceiver(bcastRecv, intentFilt);

            // Reattaches to a service still running from earlier, so myService and the address
            // label get filled.
            if (isServiceRunning())
                bindService(serviceIntent, connection, 0);
        }

    }

    /**
     * Returns true without adding items, so the options menu has no entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate registers the receivers only when there is a WifiManager.
        if (bcastRecv != null)
            unregisterReceiver(bcastRecv);
        if (wifiWatcher != null)
            unregisterReceiver(wifiWatcher);
        // bound becomes true only in onServiceConnected, so a bind that never connected is not
        // unbound here.
        if (bound)
            unbindService(connection);
    }

    /**
     * The action bar's up arrow (android.R.id.home) acts as back; every other item goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean isOption = false;
        switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            isOption = true;
            break;
        }
        if (isOption)
            return isOption;
        else
            return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }
}
