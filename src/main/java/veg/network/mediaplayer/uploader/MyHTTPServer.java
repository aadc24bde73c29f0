/*
 * Serves a small HTTP interface over an upload directory. GET requests list the directory as JSON,
 * download or delete a file given by the filename parameter, or otherwise return a bundled asset
 * such as index.html. A POST to /upload with multipart/form-data streams one file part into a
 * temporary file and hands it to the directory manager. That manager is held in a static field
 * that every constructor replaces, so the most recently built server decides which manager is
 * used. setContext must be called before asset or upload requests are served, because both use the
 * context, and setCallbackInterface must be called before an upload is stored, because a stored
 * upload calls the callback.
 */
package veg.network.mediaplayer.uploader;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHTTPServer extends NanoHTTPD
{
    static final int DEFAULT_PORT = 8080;
    final String LOG_TAG = "ServiceHTTPD";
    /**
     * Static: each constructor assigns a new manager here, so all instances share the one made by
     * the latest constructor.
     */
    public static UploadDirectoryManager uploadDir = null;
    protected MyService.EventCallbackInterface cb = null;
    int port = DEFAULT_PORT;
    Context context;
    /*********************************************************
     * Construct HTTP server
     ********************************************************/
    public MyHTTPServer() {
        super(DEFAULT_PORT);
        uploadDir = new UploadDirectoryManager();
    }
    /*********************************************************
     * Construct HTTP server
     ********************************************************/
    public MyHTTPServer(String uploadDirectory) {
        super(DEFAULT_PORT);
        uploadDir = new UploadDirectoryManager(uploadDirectory);
    }
    /*********************************************************
     * Construct HTTP server
     ********************************************************/
    public MyHTTPServer(
            int port,
            String uploadDirectory ) {
        super(port);
        uploadDir = new UploadDirectoryManager(uploadDirectory);
    }
    /*********************************************************
     * Gets the ip and port the service is running on.
     ********************************************************/
    public String getHostUri()
    {
        try {
            List<NetworkInterface> interfaces = java.util.Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                        if (isIPv4) {
                            return "http://" + sAddr + ":" + getListeningPort() + "/";
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }
    /*********************************************************
     * Client request handler
     ********************************************************/
    @Override
    public Response serve(IHTTPSession session)
    {
        Response res;
        Method method = session.getMethod();
        String uri = session.getUri();

        if( Method.GET.equals(method) ) {
            // /api/files answers with the JSON from uploadDir.toJSON().
            if( uri.startsWith("/api/files")) { //start if(uri)

                ArrayList files = uploadDir.listFiles();
                JSONObject json = new JSONObject();
                try {
                    json.put("files",new JSONArray(files));
                }
                catch(JSONException e) {
                    e.printStackTrace();
                }

                String body = uploadDir.toJSON().toString();
                res = new Response(Status.OK, "application/json", body);
            } //end if(uri)
            else if( uri.startsWith("/download") ) {  //start else if (uri)
                String fileName = session.getParms().get("filename");
                // A missing name, or one containing the path separator, gets 404, so only names
                // directly inside the upload directory reach getFile; for example filename=a/b.mp4
                // is refused.
                if (fileName == null || fileName.contains(File.separator))
                    res = new Response(Status.NOT_FOUND, "text/html", "File not found");
                else {
                    File downloadFile = uploadDir.getFile(fileName);
                    if (downloadFile != null) {
                        try {
                            FileInputStream fis = new FileInputStream(downloadFile);
                            // Returns at once with the open stream as the body, and NanoHTTPD
                            // reads from it while sending; if opening fails, control falls through
                            // to the 404 below.
                            res = new Response(Status.OK, "application/octet-stream", fis);
                            // Content-Disposition carries the stored name, so the browser can save
                            // the file under the same name.
                            res.addHeader("Content-Disposition", "file; filename=\"" + fileName + "\"");
                            return res;
                        } catch (FileNotFoundException fne) {}
                    }
                    res = new Response(Status.NOT_FOUND, "text/html", "File not found");
                }
            } //end else if (uri)
            else if( uri.startsWith("/delete") ) { //start else if(uri)
                String fileName = session.getParms().get("filename");
                if( fileName == null || fileName.contains( File.separator ) )
                    res = new Response( Status.NOT_FOUND, "text/html", "File not found" );
                else {
                    File delFile = uploadDir.getFile(fileName);
                    // The reply is 200 "File deleted" whether or not getFile found the file and
                    // whether or not delete succeeded.
                    if (delFile != null)
                        delFile.delete();
                    res = new Response(Status.OK, "text/html", "File deleted");
                }
            
            } //end else if(uri)
            else { //start else index

                // Every other GET is served from the app assets: "/" becomes "/index.html", and
                // the leading slash is removed to form the asset path. For example "/style.css"
                // opens asset "style.css" as text/css, other names are sent as text/html, and a
                // missing asset gives 404.
                AssetManager assetManager = context.getAssets();

                String mime = "text/html";
                try {
                    if (uri.equals("/")) uri = "/index.html";
                    if (uri.endsWith("css")) mime = "text/css";
                    InputStream istr = assetManager.open(uri.substring(1));
                    res = new Response(Status.OK, mime, istr);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    res = new Response(Status.NOT_FOUND, "text/html", "File not found");
                }

            } //end else
        } //end if (method)
        else if( Method.POST.equals(method) ) { //start else if (method)

            if( uri.equals( "/upload" ) ) {
                Map<String, String> files = new HashMap<String,String>();
                String contentType = "";
                String contentTypeHeader = session.getHeaders().get("content-type");
                StringTokenizer st = null;
                if (contentTypeHeader != null) {
                    // Splits the header on commas, semicolons and spaces; for
                    // "multipart/form-data; boundary=xyz" the first token is "multipart/form-data"
                    // and "boundary=xyz" is still left as a token.
                    st = new StringTokenizer(contentTypeHeader, ",; ");
                    if (st.hasMoreTokens()) {
                        contentType = st.nextToken();
                    }
                }
                if ("multipart/form-data".equalsIgnoreCase(contentType)) {
                    // Handle multipart/form-data
                    if (!st.hasMoreTokens()) {
                        return new Response(Status.BAD_REQUEST, "text/plain", "BAD REQUEST: Content type is multipart/form-data but boundary missing.");
                    }

                    String boundaryStartString = "boundary=";
                    // The boundary is everything after "boundary=" to the end of the header, with
                    // surrounding quotes removed; boundary="abc" gives abc.
                    int boundaryContentStart = contentTypeHeader.indexOf(boundaryStartString) + boundaryStartString.length();
                    String boundary = contentTypeHeader.substring(boundaryContentStart, contentTypeHeader.length());
                    if (boundary.startsWith("\"") && boundary.endsWith("\"")) {
                        boundary = boundary.substring(1, boundary.length() - 1);
                    }
                    // The same 512 bytes hold each header line, read one byte at a time, and later
                    // each file chunk; a header line must fit within them.
                    byte[] buf = new byte[512];
                    buf[0] = 0;

                    long size = 0;
                    Map<String, String> headers = new HashMap<String, String>();
                    RandomAccessFile randomAccessFile = null;
                    try {
                        TempFile fileInfo = new HTTPFileManagerFactory().create().createTempFile();

                        randomAccessFile = new RandomAccessFile(fileInfo.getName(), "rw");

                        // size starts at Content-Length, and each header line read is subtracted
                        // from it, so after the headers it holds the bytes left in the body.
                        if( session.getHeaders().containsKey("content-length") ) {
                            size = Long.parseLong(session.getHeaders().get("content-length"));
                        } else {
                            Log.e(LOG_TAG, "no content-size in upload request");
                        }

                    //*************************************************
                    //extract headers
                        int rlen = 0;
                        byte lastByte = 0;

                        // read the first line, byte by byte up to '\n'
                        while (lastByte != -1 && lastByte != '\n') {
                            session.getInputStream().read(buf, rlen, 1);
                            lastByte = buf[rlen];
                            rlen++;
                        }
                        size -= rlen;

                        String mpline = new String(buf, 0, rlen);

                        // The part headers are read only if the first line contains the boundary.
                        // Each "Name: value" line is stored with its name lower-cased, and a line
                        // that trims to empty (just the CRLF) ends the headers.
                        if (!mpline.isEmpty() && mpline.contains(boundary)) {
                            lastByte = 0;
                            rlen = 0;
                            while (lastByte != -1 && lastByte != '\n') {
                                session.getInputStream().read(buf, rlen, 1);
                                lastByte = buf[rlen];
                                rlen++;
                            }
                            mpline = new String(buf, 0, rlen);
                            size -= rlen;

                            // part headers end with an empty line
                            while (mpline != null && mpline.trim().length() > 0) {
                                int idx = mpline.indexOf(':');
                                if (idx != -1) {
                                    headers.put(mpline.substring(0, idx).trim().toLowerCase(Locale.US), mpline.substring(idx + 1).trim());
                                }

                                lastByte = 0;
                                rlen = 0;
                                while (lastByte != -1 && lastByte != '\n') {
                                    session.getInputStream().read(buf, rlen, 1);
                                    lastByte = buf[rlen];
                                    rlen++;
                                }
                                mpline = new String(buf, 0, rlen);

                                size -= rlen;
                            }
                        }

                        String contentDisposition = headers.get("content-disposition");
                        if (contentDisposition == null) {
                            randomAccessFile.close();
                            return new Response(Status.BAD_REQUEST, "text/plain", "BAD REQUEST: Content type is multipart/form-data but no content-disposition info found.");
                        }
                        StringTokenizer st2 = new StringTokenizer(contentDisposition, ";");
                        Map<String, String> disposition = new HashMap<String, String>();
                        while (st2.hasMoreTokens()) {
                            String token = st2.nextToken().trim();
                            int p = token.indexOf('=');
                            if (p != -1) {
                                disposition.put(token.substring(0, p).trim().toLowerCase(Locale.US), token.substring(p + 1).trim());
                            }
                        }
                        String pathInContentDisposition = disposition.get("filename");
                        // Drops the first and last characters of the filename parameter to remove
                        // its quotes, so filename="clip.mp4" gives clip.mp4. getName then keeps
                        // only the last path element, so "dir/clip.mp4" becomes clip.mp4 before
                        // the checks for empty, "." and "..".
                        String outputFileName = pathInContentDisposition.substring(1, pathInContentDisposition.length() - 1);
                        outputFileName = new File(outputFileName).getName();
                        if (outputFileName.isEmpty() || outputFileName.equals(".") || outputFileName.equals("..")) {
                            randomAccessFile.close();
                            return new Response(Status.BAD_REQUEST, "text/plain", "BAD REQUEST: invalid file name.");
                        }
                        System.out.println("filename: " + outputFileName);

                        // The file length comes from the uploadfilesize request header, not from
                        // the part, so the client must send it; a missing or non-numeric value
                        // throws and ends in the 500 reply below.
                        String filesize = session.getHeaders().get("uploadfilesize");
                        long fileLength = Long.parseLong(filesize);

                        System.out.println("filesize: " + fileLength);
                    //*************************************************

                //write file
                        int numRead = 0;

                        // Copies at most fileLength bytes in chunks of up to 512. fileLength
                        // reaches zero only when the copy is complete; it stays above zero if the
                        // stream ends first, and the check after closing reports that case.
                        while( numRead >= 0 && fileLength > 0 )
                        {
                            numRead = session.getInputStream().read(buf, 0, (int) Math.min(buf.length, fileLength));
                            fileLength -= numRead;
                            if( numRead > 0 )
                                randomAccessFile.write(buf, 0, numRead);
                        }
                        // the rest of the body (the closing boundary) too, or a kept-alive connection's next request reads it
                        session.getInputStream().skip(size - Long.parseLong(filesize));

                        randomAccessFile.close();

                        if( fileLength != 0 ) {
                            return new Response(Status.INTERNAL_ERROR, "text/plain", "Internal error: file not fully uploaded");
                        }

                        File file = new File( fileInfo.getName() );

                        // The temporary file is passed to the directory under the client's name.
                        // On success, a broadcast and the callback both receive the full stored
                        // path; a failure gives 500.
                        if( uploadDir.addFile(file, outputFileName) ) {

                            Intent upintent = new Intent("veg.network.mediaplayer.uploader");
                            upintent.putExtra("file", uploadDir.getDirectoryPath()+File.separator+outputFileName);
                            context.sendBroadcast(upintent);
                            cb.onFileUploaded( uploadDir.getDirectoryPath()+File.separator+outputFileName );
                        } else {
                            return new Response(Status.INTERNAL_ERROR, "text/plain", "Internal error: file not stored");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            if (randomAccessFile != null)
                                randomAccessFile.close();
                        } catch (IOException ioe) {}
                        return new Response(Status.INTERNAL_ERROR, "text/plain", "Internal error");
                    }
                } else {
                    // Handle application/x-www-form-urlencoded
                    try {

                        // Any other content type is parsed by NanoHTTPD's parseBody into the files
                        // map; errors are only logged, and the request still receives the OK
                        // below.
                        session.parseBody( files );

                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    } catch (ResponseException re) {
                        re.printStackTrace();
                    }
                }
            } //end if (uri)

            // Every POST that reaches this point gets 200 OK, including a finished multipart
            // upload and POSTs to paths other than /upload.
            res = new Response(Status.OK, "text/plain", "OK");
        } //end else if (method)
        else {
            // Methods other than GET and POST get 400.
            res = new Response(Status.BAD_REQUEST, "text/plain", "Bad request");
        }

        return res;
    }

    public void setCallbackInterface( MyService.EventCallbackInterface inst ) {
        cb = inst;
    }

    public void setContext( Context cxt ) {
        context = cxt;
        // Also hands the context to the static directory manager, so it configures the manager
        // made by the latest constructor.
        uploadDir.setContext(cxt);
    }
}
