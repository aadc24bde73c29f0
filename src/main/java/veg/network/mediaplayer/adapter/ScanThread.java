/*
 * Background scan that registers playable files with the MediaStore. runt gathers the folder tree
 * under the owner's parent folder, or under the root, and removes folders and files already in the
 * media store. It then inserts or updates a row for each remaining file and broadcasts a
 * media-scan request for the last file stored. Finally it clears the owner's scanning flag and
 * reports the outcome to the main activity.
 */
package veg.network.mediaplayer.adapter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import veg.mediacapture.sdk.api.ThreadHelper;
import veg.network.mediaplayer.activity.MainActivity;
import veg.network.mediaplayer.data.GridData;
import veg.network.mediaplayer.data.GridData.GridDataComparator;
import veg.network.mediaplayer.util.SharedSettings;

/**
 * Reads the owner's package-private fields mParentFolder, context and mFileExt directly, and
 * clears is_scan_running when done.
 */
class ScanThread extends ThreadHelper {
	
	final FilesListExt owner;
	ScanThread(FilesListExt owner)
	{
		this.owner = owner;
		
	}

	@Override
	public void runt() {

		Uri uri = MediaStore.Files.getContentUri("external");
		
		Uri uri2 = null;

		List<GridData> list_files_new = new ArrayList<GridData>();

		if(owner.mParentFolder != null) {
			
			File dir = new File(owner.mParentFolder.url);
							
			// fill_list_from_dir is the owner's browsing method, so each call here also moves the
			// owner's mDir and may set m_prev.
			owner.fill_list_from_dir(dir, list_files_new);
			
		} else {
			
			// Null starts at the root, which also adds the secondary drives.
			owner.fill_list_from_dir(null, list_files_new);
		}

		// content of subfolders is appended to the same list while walking it
		GridData g = null;
		int g_index = 0;
		
		if(list_files_new.size() > 0) {
			
			g = list_files_new.get(g_index);
			
		}

		// The walk goes by index, so entries appended while walking are visited too, giving a
		// breadth-first walk. Example: the root lists [A/, x.mp4]; visiting A appends A's entries
		// after x.mp4, and they are visited next. The loop ends when the index reaches the list
		// size.
		while(g != null) {

			if(g.isDirectory)
			{
				
				File f = new File(g.url);
				
				if(f != null && f.exists()) {

					owner.fill_list_from_dir(f, list_files_new);
					
				}
				
			}

			g_index++;
			
			if(list_files_new.size() > g_index)
				g = list_files_new.get(g_index);
			else
				g = null;
			
		}
		
		int sort_param = SharedSettings.getInstance().getIntValueForKey("SortOrder");
		
		// The sort order decides which file is stored last and so becomes uri2.
		Collections.sort(list_files_new, new GridDataComparator(sort_param));

		ContentResolver cr = owner.context.getContentResolver();

		String[] columns = {
			MediaStore.Files.FileColumns._ID,	
			MediaStore.Files.FileColumns.DATA,
			MediaStore.Files.FileColumns.MEDIA_TYPE,
			MediaStore.Files.FileColumns.MIME_TYPE,
			};

		MimeTypeMap mime = MimeTypeMap.getSingleton();
		
		String mime_type = mime.getMimeTypeFromExtension(owner.mFileExt);

	    String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
	    String[] values = { mime_type };

	        Cursor cursor = null;
	        
	        try {
	        	
			cursor = cr.query(
					uri,
					columns,
					selection,
					values,
					null
					);
	        
	        } catch(Exception e) { e.printStackTrace(); }
	        
			// If the query failed, nothing is inserted, uri2 stays null and the callback receives
			// 1.
			if(cursor != null) {

			// keep only files the media store does not know yet
			g_index = 0;

			g = null;

			if(list_files_new.size() > 0) {
				
				g = list_files_new.get(0);
				
			}

			while(g != null) {
				
				// Removing at g_index shifts the next entry into that slot, so the index is not
				// advanced.
				if(g.isDirectory) {
					list_files_new.remove(g_index);
					
					if(list_files_new.size() > g_index)
						g = list_files_new.get(g_index);
					else
						g = null;
					
					continue;
				}
				
	    		boolean found = false;

	            // Each file rescans the cursor from its first row until a stored DATA path equals
	            // the file's url exactly, so the cost grows with files times rows.
	            if(cursor.moveToFirst()) {
	            	
		                do {

						String path = Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA))).getPath();
		    			
		    			if(path != null && !path.isEmpty() && path.equals(g.url))
		    				found = true;
	            	
		                } while(!found && cursor.moveToNext());
	            }
				
	            // A matched file is removed and the index stays; otherwise the index moves on.
	            // Afterwards only files unknown to the media store remain.
	            if(found) {
					list_files_new.remove(g_index);
	            } else {
	            	g_index++;
	            }
	            
	            if(list_files_new.size() > g_index)
					g = list_files_new.get(g_index);
				else
					g = null;
				
			}
			
			cursor.close();
			
			g_index = 0;

			g = null;
			
			if(list_files_new.size() > 0) {
				
				g = list_files_new.get(0);
				
			}

			// Stores each remaining file. The title is its name without the extension, for example
			// "/sdcard/a/clip.mp4" gives "clip".
			while(g != null) {

				String title = g.url;
				
				int index = title.lastIndexOf(System.getProperty("file.separator"));
				
				if(index != -1) {
					title = title.substring(index + 1);
				}
				
				index = title.lastIndexOf(".");
				
				if(index != -1) {
					title = title.substring(0, index);
				}
				
				ContentValues cvContent = new ContentValues(4);
				
				cvContent.put(MediaStore.Files.FileColumns.TITLE, title);
				
				cvContent.put(MediaStore.Files.FileColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
				
				cvContent.put(MediaStore.Files.FileColumns.MIME_TYPE, mime_type);
				
				cvContent.put(MediaStore.Files.FileColumns.DATA, g.url);

				Uri u = null;
				
				try {

				u = owner.context.getContentResolver().insert(uri, cvContent);
				
				} catch(Exception e) { }
				
				// If the insert fails, the single existing row for the path is updated instead. An
				// update that changes no rows counts as not stored.
				if(u == null) {

			    	Cursor cursor2 = null;
			        
			        String[] projection = {
			        		MediaStore.Files.FileColumns._ID,
			        		MediaStore.Files.FileColumns.TITLE
		        		};
			        
				    String[] selectionArgs = { g.url };
				    
				    try {
				    
				    cursor2 = owner.context.getContentResolver().query(
				    		MediaStore.Files.getContentUri("external"),
				    		projection,
				    		MediaStore.Files.FileColumns.DATA + " = ?",
				    		selectionArgs,
				    		null);

				    } catch(Exception e) { }
				    	
				    if(cursor2 != null && cursor2.getCount() == 1) {

	                        cursor2.moveToFirst();

		                    long id = cursor2.getLong(cursor2.getColumnIndex(MediaStore.Files.FileColumns._ID));
		                    
		                    cursor2.close();
		                    
		                    u = MediaStore.Files.getContentUri("external", id);
		                    
		                    if(u != null && owner.context.getContentResolver().update(u, cvContent, null, null) == 0)
		                    	u = null;
				    } else if(cursor2 != null) {
				    	cursor2.close();
				    }
				}
				
				// remember the last entry stored in the media store
				if(u != null)
					uri2 = u;
				
				g_index++;

				if(list_files_new.size() > g_index)
					g = list_files_new.get(g_index);
				else
					g = null;
				
			}
		}
	
		// One broadcast is sent, naming only the last file stored.
		if(uri2 != null) {
		    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri2);
		    owner.context.sendBroadcast(mediaScanIntent);
		}
		
		// Cleared before the callback, so isScanning already returns false when
		// onScanRefreshFinished runs.
		owner.is_scan_running = false;
		
	    if(MainActivity.sMainActivity != null) {
	    	// Reports 0 when at least one file was stored and 1 otherwise.
	    	MainActivity.sMainActivity.onScanRefreshFinished(uri2 != null ? 0 : 1);
	    } 
		
	}
}
