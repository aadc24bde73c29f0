/*
 * Copies the raw resource vendors into the app's databases directory as vendors.sqlite, the
 * database name VendorsOpenHelper opens, because that helper creates no tables of its own. It
 * picks the target path by API level, creates the parent directory when the file is absent, and
 * then streams the bytes across in 1 KB chunks. I/O errors are logged and swallowed, so the caller
 * gets no signal that the copy failed.
 */
package veg.network.mediaplayer.database;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import veg.network.mediaplayer.library.R;

public class VendorsHelpers
{
    public final static String TAG = "VendorsHelpers";

    public static void copyDatabase(Context context)
    {
        try {
            InputStream in = context.getResources().openRawResource(R.raw.vendors);
            String path;
            // From API 17 the data directory comes from ApplicationInfo; older devices use the
            // fixed /data/data/<package> layout.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                path = context.getApplicationInfo().dataDir + "/databases/vendors.sqlite";
            }else{
                path = "/data/data/" + context.getPackageName() + "/databases/vendors.sqlite";
            }
            File f = new File(path);
            // The directory is created only when the file is missing; an existing file is
            // truncated and overwritten by FileOutputStream.
            if(!f.exists()){
                File file = new File(f.getParent());
                file.mkdirs();
            }
            OutputStream out = new FileOutputStream(path);

            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }

            out.flush();
            out.close();
            in.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "vendors (file not found): " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "vendors: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
