/*
 * Lists the files that have one configured extension. Entries come either from the Android
 * MediaStore, filtered by that extension's MIME type, or from a walk of the folders below the
 * parent of the public DCIM directory plus any secondary storage drives. Refresh, and SelectItem
 * on a folder, rebuild itemList from the media store, limited to the direct children of a folder
 * when one is given. ScanStart runs a ScanThread that walks the folders and registers files the
 * media store lacks. Delete and rename change files on disk and update the MediaStore rows and the
 * ItemInfoDatabaseHelper records by path.
 */
package veg.network.mediaplayer.adapter;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import veg.network.mediaplayer.data.FileItem;
import veg.network.mediaplayer.data.GridData;
import veg.network.mediaplayer.data.GridData.ContentType;
import veg.network.mediaplayer.data.GridData.GridDataComparator;
import veg.network.mediaplayer.database.ChannelListDatabaseHelper;
import veg.network.mediaplayer.database.ItemInfoDatabaseHelper;
import veg.network.mediaplayer.dialog.ChannelInfo;
import veg.network.mediaplayer.library.R;
import veg.network.mediaplayer.util.ShadowImage;
import veg.network.mediaplayer.util.SharedSettings;
import veg.network.mediaplayer.util.StorageDrives;
import veg.network.mediaplayer.util.StorageDrives.StorageInfo;

public class FilesListExt extends GridAdapter {

	public static final String TAG = "FilesListExt";
	
	public final static boolean USE_THUMB_ANDROID = false;
	
	/**
	 * Folder most recently listed by fill_list_from_dir; it is reset to mRootDir whenever a
	 * root-like or null folder is requested.
	 */
	private File mDir = null;
	
	/**
	 * Top of the browsable tree, fixed in the constructor to the starting folder; isRootDir
	 * compares folders against it.
	 */
	private File mRootDir = null; 
	
	/**
	 * Extension without a leading dot: it is appended after "." for name tests and passed as is to
	 * MimeTypeMap to get the MIME type used in media store queries.
	 */
	String mFileExt = "";
	
	private ItemInfoDatabaseHelper dbItemInfo = null;

    /**
     * One shared drawable that Draw puts on every item view.
     */
    private ShadowImage drawableVideoBlank = null;
	
	/**
	 * These four sizes are given in dp here; the constructor converts each of them to pixels
	 * before building drawableVideoBlank.
	 */
	private float shadowRadius = 1.0f;

	private PointF shadowDirection = new PointF(1.0f, 1.0f);

	private float thumbWidth = 96.0f;
	
	private float thumbHeight = 72.0f;

	/**
	 * The first entry of its storage list is treated as the primary drive and skipped; later
	 * entries are treated as secondary drives.
	 */
	private StorageDrives stor_drives = null;
	
	/**
	 * Close and StopThumbnailUpdate stop this extractor and set it back to null.
	 */
	private ExtractLinkThumbs linkExtractor = null;

	/**
	 * Zero means no grouping. IsCanBackFromSelectedItem allows going back only when this is
	 * nonzero, and Refresh resets it to zero when a parent folder is set.
	 */
	private int fileslistGroupBy = 0;

	private boolean fileslistAddAudio = false;

	/**
	 * Set by ScanStart and cleared by ScanThread at the end of its run, so it is written from two
	 * threads.
	 */
	boolean is_scan_running = false;
	
	/**
	 * Created on the first ScanStart and reused for later scans.
	 */
	ScanThread mScanThread = null;

	/**
	 * When non-null, the media store listing and the scan cover only this folder's url; when null
	 * they cover every matching file, or start from the root.
	 */
	GridData mParentFolder = null;

	Context context;

	/**
	 * Takes the parent of the public DCIM directory as both the current folder and the root. It
	 * then converts the thumbnail and shadow sizes to pixels and builds the shared blank drawable
	 * from them.
	 */
	public FilesListExt(
			Context context,
			ChannelListDatabaseHelper dbMainHelper, 
			ItemInfoDatabaseHelper dbItemInfo,
			GridAdapterCallback gridAdapterCallback,
			ViewGroup panel_container,
			String fileExt) {
		super(context, gridAdapterCallback, panel_container);
		
		this.context = context;
		
		stor_drives = new StorageDrives(context);
				
		this.dbItemInfo = dbItemInfo;	
		
		mFileExt = fileExt;		
		
		// getExternalStoragePublicDirectory can return null, so the parent is taken only when a
		// directory came back.
		mDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		if(mDir != null)
			mDir = mDir.getParentFile();

		stor_drives.update_stor_space();
		
		mRootDir = mDir;
		
		// thumbnail size and shadow in pixels
		thumbWidth = pxFromDp(thumbWidth);
		
		thumbHeight = pxFromDp(thumbHeight);
		
		// The shadow vector is rebuilt from its own dp values, so the (1, 1) default becomes a
		// pixel offset.
		shadowDirection = new PointF(pxFromDp(shadowDirection.x), pxFromDp(shadowDirection.y));
		
		shadowRadius = pxFromDp(shadowRadius);
		
		drawableVideoBlank = new ShadowImage(mContext.getResources(),
				BitmapFactory.decodeResource(context.getResources(), R.drawable.blank_m3u),
				thumbWidth,
				thumbHeight,
				shadowDirection,
				shadowRadius
				);

	}
	
	/**
	 * Ignores type, the percentages, radius and adjust. Each item view gets the shared blank
	 * drawable, scaled to fit, on a software layer, and the method returns true.
	 */
	@SuppressLint("InlinedApi")
	@Override
	public boolean Draw(
			Context context,
			View view,			
			ContentType type,
			float percentHorizontal,
			float percentVertical,
			float radius,
			PointF adjust) {

		ImageView ivDoc = (ImageView)view.findViewById(R.id.document_item);
		ivDoc.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		ivDoc.setImageDrawable(drawableVideoBlank);
		ivDoc.setScaleType(ScaleType.FIT_CENTER);									
								
		return true;		
	}	
	
	/**
	 * Finds the MediaStore Files row whose DATA column equals gridData.url and deletes it by its
	 * _ID. A query that throws is ignored and leaves nothing deleted, and a null item is ignored.
	 */
	private void DB_DeleteItem(GridData gridData) {
		
		if(gridData != null) {
			
			Uri uri =  
					MediaStore.Files.getContentUri("external");
			String projection[] = { MediaStore.Files.FileColumns._ID };
			
			String selectionArgs[] = { gridData.url };
			
			Cursor cursor = null;
			
			try {

				cursor =  
						context.getContentResolver().query(uri, projection, 
								MediaStore.Files.FileColumns.DATA + " = ?", selectionArgs, null);
				
			} catch(Exception e) { }
			
			// Only the first matching row is deleted.
			if(cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// The _ID column index is found because the projection asks for _ID. The cursor is
				// closed before the delete call.
				long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
				cursor.close();
				uri = 
					MediaStore.Files.getContentUri("external", id);
				if(uri != null) {
					context.getContentResolver().delete(uri, null, null);				
				}
			} else if(cursor != null) {
				cursor.close();
			}
		}
		
	}

	/**
	 * Adds a MediaStore Files row for gridData.url. The title is the file name without its
	 * extension, the MIME type is derived from mFileExt rather than from the file's own name, and
	 * DATE_ADDED is in seconds. If the insert returns null or throws, the existing row for that
	 * path is updated with the same values.
	 */
	private void DB_InsertItem(GridData gridData) {
		
		if(gridData != null) {
			
			Uri uri =  
					MediaStore.Files.getContentUri("external");
			
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			
			String mimeType = mime.getMimeTypeFromExtension(mFileExt);
			
			String title = gridData.url;
			
			// Example: "/sdcard/Movies/clip.mp4" is cut after the last separator to "clip.mp4",
			// then before the last dot to "clip".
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
			// MediaStore DATE_ADDED holds seconds since the epoch, hence the division of
			// milliseconds by 1000.
			cvContent.put(MediaStore.Files.FileColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
			cvContent.put(MediaStore.Files.FileColumns.MIME_TYPE, mimeType);	
			cvContent.put(MediaStore.Files.FileColumns.DATA, gridData.url);

			Uri inserted = null;
			
			try {

				inserted = context.getContentResolver().insert(uri, cvContent);
				
			} catch(Exception e) { }
			
			if(inserted == null) {
				Cursor cursor = null;
				String[] projection = {
						MediaStore.Files.FileColumns._ID,
						MediaStore.Files.FileColumns.TITLE
					};
				
				String selectionArgs[] = { gridData.url };
				
				try {

					cursor = context.getContentResolver().query(
									uri,
									projection,
									MediaStore.Files.FileColumns.DATA + " = ?",
									selectionArgs,
									null);

				} catch(Exception e) { }
					
				if(cursor != null) {

					// Only a single matching row is updated. Zero or several matches leave the
					// store unchanged, and the cursor is still closed.
					if(cursor.getCount() == 1) {
					
						cursor.moveToFirst();

		                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
		                
		                cursor.close();
		                
		                uri = MediaStore.Files.getContentUri("external", id);
		                
		                if(uri != null) {
		                	context.getContentResolver().update(uri, cvContent, null, null);
		                }
	                
	                } else {
	                	cursor.close();
	                }
				}
			}
		}
	}
	
	/**
	 * Splits seconds into hours, minutes and seconds. Example: 3725 gives 1 h, 2 min, 5 s and
	 * returns "01:02:05", while 125 gives "02:05" because the hours part is dropped when it is
	 * zero.
	 */
	private String convertSecondsToTime(long seconds) {
	
	    String timerString = "";
	    long hours = 0;
	    long minutes = 0;
	
	    hours = (seconds / 3600);
	    minutes = ((seconds % 3600) / 60);
	    seconds = (seconds % 60);

        // An input of zero, or one where no part is positive, returns the empty string.
        if ((hours > 0) || (minutes > 0) || (seconds > 0)) {            

	    if(hours < 1) {
	        timerString = String.format("%02d:%02d",
	                minutes,		       
	                seconds);
	    } else {
	        timerString = String.format("%02d:%02d:%02d",
	                hours,
	                minutes,
	                seconds);
        }
	    }
	
	    return timerString;
	}
	
	/**
	 * Rebuilds itemList while holding its lock. It queries every MediaStore file whose MIME type
	 * matches mFileExt and keeps rows whose parent path equals gridData.url when one is given.
	 * Rows must also exist on disk and have a lower-cased name containing the search query. Each
	 * kept row gets its last playback time and resolution from dbItemInfo, and the list is then
	 * sorted by the SortOrder setting.
	 */
	private void fill_list_from_mediastore(GridData gridData) {

		synchronized(itemList) {

		String query = getQuery();
		
		// The list is cleared before the query runs, so a query that throws returns with an empty
		// list.
		clearList();
		
		ContentResolver cr = context.getContentResolver();

		Uri uri =  
				MediaStore.Files.getContentUri("external");

		MimeTypeMap mime = MimeTypeMap.getSingleton();
		String mime_type = mime.getMimeTypeFromExtension(mFileExt);
		
		String[] columns = {
			MediaStore.Files.FileColumns._ID,	
			MediaStore.Files.FileColumns.DATA,
			MediaStore.Files.FileColumns.MEDIA_TYPE,
			MediaStore.Files.FileColumns.MIME_TYPE,
			};

	    String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
	    String[] values = { mime_type };

	    String LastPosition = "";
	    
	Cursor cursor = null;
	
	try {
		
		cursor = cr.query(
				uri,
				columns,
				selection,
				values,
				null
				);
		
	} catch(Exception e) { e.printStackTrace(); return; }
	
		if( cursor != null && cursor.moveToFirst() ) {

						do {

							try {

							long _id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));

							String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));

							// Inside a do-while, continue jumps to the moveToNext condition, so a
							// skipped row still advances the cursor.
							if(path == null || path.isEmpty())
								continue;
							
							String path_parent = "";
							try {
								// Example: "/storage/emulated/0/Movies/a.mp4" gives
								// "/storage/emulated/0/Movies". A path with no "/" makes substring
								// throw, and that row is skipped.
								path_parent = path.substring(0, path.lastIndexOf("/"));
							} catch(IndexOutOfBoundsException e) {
								e.printStackTrace();
								continue;
							}
							// The parent comparison is exact apart from letter case, so files in
							// subfolders of gridData.url are not listed.
							if(gridData != null && !path_parent.equalsIgnoreCase(gridData.url))
								continue;
							
							String filename =  path.substring(path.lastIndexOf("/") + 1);
							
							File f = new File(path);

							if(f!=null && f.exists()) {

								String f_name = f.getName();
								
								// Only the name is lower-cased, so the query text is matched as
								// given against the lower-cased name.
								if(query != null && f_name != null) {
									if(!f_name.toLowerCase().contains(query))
										continue;
								}
								
								if(f_name == null || f_name.isEmpty())
									f_name = filename;
								
								// The item carries the MediaStore row _ID along with the display
								// name and full path.
								FileItem info = new FileItem(f_name, path, "", "", 0, 0, "", _id);
								info.lastModified = f.lastModified();

								if(LastPosition != null && !LastPosition.isEmpty()) {
									
									if(!LastPosition.contains(":")) {
										LastPosition = convertSecondsToTime(Long.parseLong(LastPosition) / 1000);
									}
									
										try {
											if(!LastPosition.isEmpty())
												info.addAdditionalInfo("", LastPosition);
										} catch(IllegalArgumentException e) { e.printStackTrace(); continue; }
								}

								// An item is added only when both database lookups finish without
								// an IllegalArgumentException.
								try {
									info.lastTimePlayback = dbItemInfo.getItemLastTimePlayback(path);

									info.fileResolution = dbItemInfo.getItemResolution(path);

									itemList.add(info);

								} catch(IllegalArgumentException e) { e.printStackTrace(); }

							} 

							} catch(IllegalArgumentException e) { e.printStackTrace(); }

						}
						while( cursor.moveToNext() );
						
						cursor.close();
					} else if(cursor != null) {
						cursor.close();
					}

					// Sorting uses the comparator mode stored under "SortOrder" and runs only when
					// something was found.
					if(! itemList.isEmpty() ) {

						int sort_param = SharedSettings.getInstance().getIntValueForKey("SortOrder");
							
						Collections.sort(itemList, new GridDataComparator(sort_param));

					}
			
		}

	}

	/**
	 * Depth-first search that returns true as soon as any visible file below dir ends with "." +
	 * mFileExt. The test is case-sensitive, so "a.MP4" does not match "mp4". Folders whose names
	 * start with a dot are still searched, and an unreadable folder counts as empty.
	 */
	private boolean isFilesToPlayRecursive(File dir) {

		boolean result = false;

		if(dir != null && dir.isDirectory()) {

		File[] content = dir.listFiles();

		if(content != null) {
		
		for(File file : content) {

			if(file == null)
				break;
			
			if(file.isDirectory()) {

				if(isFilesToPlayRecursive(file)) {
					result = true;
					break;
				}

			} else {
					String filename = file.getName();			

					// Only file names are checked for a leading dot; the folder branch above has
					// no such test.
					if(filename == null || filename.startsWith("."))
						continue;

					if(filename.endsWith("." + mFileExt)) {
						result = true;
						break;
					}						

            }
		}
		
		}
		
		}

		return result;
	}
	
	/**
	 * Same test as isFilesToPlayRecursive, but walks folders through one list instead of by
	 * recursion.
	 */
	private boolean isFilesToPlayNonRecursive(File dir) {
		
		boolean result = false;
		
		if(dir != null && dir.isDirectory()) {
			
			// accepts folders and visible files with the list extension
			FileFilter filter = new FileFilter() {
				public boolean accept(File name) {
					boolean result = false;
				  if(name != null) {
					  if(name.isDirectory()) {
						  result = true;
					  } else {
					  
					  String filename = name.getName();
					  
					  if(filename != null) {
							
							if(!filename.startsWith(".")) {
								if(filename.endsWith("." + mFileExt)) {
									result = true;									
								}
							}							
						 }
					  }
				  }
				  return result;
				}
			};

			// The filter keeps every folder plus the visible files with the extension, so any
			// non-folder entry in the list already counts as a match.
			File[] list = dir.listFiles(filter);

			if(list == null)
				return result;

			List<File> filesToPlay = new LinkedList<File>();
			
			filesToPlay.addAll(Arrays.asList(list));
			
			if(!filesToPlay.isEmpty()) {
				// Walks the list with one iterator. A folder is removed, and each of its children
				// is inserted at the cursor and stepped back over. next() therefore returns the
				// folder's children before its remaining siblings, with the last listed child
				// first.
				ListIterator<File> orig = filesToPlay.listIterator();
				while(orig.hasNext()) {
					File f = orig.next();
					if(f != null) {
					if(!f.isDirectory()) {
						result = true;
						break;
					}
					// remove() drops the folder just returned, so each folder is expanded once.
					orig.remove();
					} else
						continue;
				
					File[] list2 = f.listFiles(filter);
					
					if(list2 != null) {
						for(File f2 : list2) {
							orig.add(f2);
							orig.previous();
						}
					}					
				}
			}

		}
		
		return result;
	}
	
	/**
	 * True when dir equals mRootDir, or equals the parent of any storage entry after the first.
	 * For example, a secondary drive at "/storage/sdcard1" makes "/storage" a root.
	 */
	private boolean isRootDir(File dir) {
		boolean result = false;
		
		if(dir != null) {
			
					// File.compareTo compares abstract path names as text, not the files they
					// point to.
					if(mRootDir.compareTo(dir) == 0)
						result = true;

			if(result == true)
				return result;
			else {
				
				List<StorageInfo> list = stor_drives.get_storInfo();

				// the parent of each secondary drive counts as a root too
					if(list.size() >= 2) {
						int index = 0;
						for(StorageInfo inf : list) {
							index++;
							// The first entry is taken as the primary drive, which is already
							// covered by mRootDir.
							if(index == 1)
							continue;
							String path = inf.path;
							File rootDir = new File(path).getParentFile();
							if(rootDir != null && rootDir.compareTo(dir) == 0) {
								result = true;
								break;
							}
						}
					}
			}
		}
		
		return result;
	}

	/**
	 * Appends to ext_list without clearing it, so callers can gather several folders into one
	 * list. A null or root-like dir is replaced by mRootDir, and mDir records the folder listed.
	 * Visible files ending in "." + mFileExt are added, along with subfolders that hold such a
	 * file somewhere below. At the root, secondary drives are added too.
	 */
	public void fill_list_from_dir(File dir, List<GridData> ext_list) {

		if(dir == null || isRootDir(dir)) {
			
			mDir = mRootDir;
			dir = mRootDir;
			
		} else {
			mDir = dir;
		}
	
		if(dir != null) {
			
			String[] list = dir.list( new FilenameFilter() {
				public boolean accept(File dir, String filename) {
				    return true;
				}
			});

			// An unreadable or missing folder leaves ext_list unchanged, though mDir has already
			// moved.
			if(list == null){
				return;
			}

			GridData prev = null;

			if (dir.getParentFile() != null && !isRootDir(dir)) {
				
				// The back entry's url is the current folder's own path, not its parent. It is
				// stored only in m_prev and is not added to ext_list.
				prev = new GridData("..", dir.getAbsolutePath(), "", "", 0, 0, "");
				prev.isBack = true;
				prev.isDirectory = true;
				prev.isUpdate = true;
				m_prev = prev;
			}

			for(String fileName : list) {

				File f = new File(dir.getAbsolutePath(), fileName);
				
				if(fileName.startsWith(".")) continue;
				
				if(!f.isDirectory()) {
					
					boolean is_video_fortmat = false;
					
					if(fileName.endsWith("." + mFileExt))
						is_video_fortmat = true;	
					
					if(!is_video_fortmat)
						continue;
					
				}
				
				// The display name has its extension removed, and url is replaced by the absolute
				// path a few lines below.
				FileItem info = new FileItem(removeExtension(fileName), fileName, "", "", 0, 0, "");
				
				if (f.isDirectory()) {

					info.isDirectory = true;
						
					info.isUpdate = true;
											
					// Each subfolder is searched in full here, so folders without playable files
					// below them are left out.
					if(!isFilesToPlayRecursive(f))
						continue;
					
				}
				
				info.url = f.getAbsolutePath();
				
				info.lastModified = f.lastModified();

				ext_list.add(info);
			
			}
			
			// Drives after the first are added only when listing a root. A drive whose path does
			// not exist, or whose folder holds no playable file, is skipped.
			if(isRootDir(dir)) {
				List<StorageInfo> drives = stor_drives.get_storInfo();
				if(drives != null) {
					if(drives.size() > 1) {

						int index = 0;
						
						for(StorageInfo inf : drives) {
							index++;
						    if(index == 1)
						    continue;
							String path = inf.path;
							File f = new File(path);
							if(f == null)
								continue;
							if(!f.exists())
								continue;
							String displayName = inf.getDisplayName();
							FileItem info = new FileItem(displayName, path, "", "", 0, 0, ""); 
							
							if (f.isDirectory()) {
	
								info.isDirectory = true;
									
								info.isUpdate = true;

								if(!isFilesToPlayRecursive(f))
									continue;
								
							}
							
							info.url = f.getAbsolutePath();
							
							info.lastModified = f.lastModified();
														
							ext_list.add(info);							
						}
					}
				}
			}
		}
	}
	
	/**
	 * Strips any leading path, then everything from the last dot. Examples: "/x/movie.part.mp4"
	 * gives "movie.part", "README" stays "README", and ".hidden" gives the empty string because
	 * its only dot is at index 0.
	 */
	private String removeExtension(String s) {

	    String separator = System.getProperty("file.separator");
	    String filename;

	    // Remove the path upto the filename.
	    int lastSeparatorIndex = s.lastIndexOf(separator);
	    if (lastSeparatorIndex == -1) {
	        filename = s;
	    } else {
	        filename = s.substring(lastSeparatorIndex + 1);
	    }

	    // Remove the extension.
	    int extensionIndex = filename.lastIndexOf(".");
	    if (extensionIndex == -1)
	        return filename;

	    return filename.substring(0, extensionIndex);
	}

	
	private void set_root_dir() {
		mDir = mRootDir;
	}

	@Override
	public boolean Load() {
		return false;
	}

	@Override
	public boolean Close() {

		if(linkExtractor != null) {
			linkExtractor.stop();
			linkExtractor = null;
		}
				
		return true;
	}

	/**
	 * Under the itemList lock, it stops the link extractor, resets grouping when a parent folder
	 * is set and reloads from the media store for mParentFolder. The view is notified after the
	 * lock is released.
	 */
	@Override
	public boolean Refresh() {

		synchronized(itemList)	{

			Close();

			getQuery();
				
			if(mParentFolder != null) {
				
				fileslistGroupBy = 0;
			}
			
			fill_list_from_mediastore(mParentFolder);		

		}

		notifyDataSetChanged();
		
		return true;
	}

	@Override
	public boolean RefreshThumbnailUpdate() {
		return true;
	}
	
	public GridData getParentFolder() {
		return mParentFolder;
	}
	
	public void setParentFolder(GridData parent) {
		mParentFolder = parent; 
	}
	
	
	/**
	 * Starts a scan only when none is running, and returns true either way. The running flag is
	 * set before start, so a second call made meanwhile does nothing.
	 */
	public boolean ScanStart() {
		
		if(!isScanning()) {

			is_scan_running = true;
			
			if(mScanThread == null)
				mScanThread = new ScanThread(this);
			
			mScanThread.stop(-1);
			
			mScanThread.start();
			
		}

		return true;
	}
	
	public boolean isScanning() {

		return mScanThread != null && is_scan_running;
	}
	
	public void ScanStop() {

		if(isScanning())
			mScanThread.stop(1000);
		
	}

	/**
	 * Stops any current extractor first, then copies the showThumbnails setting into the inherited
	 * field.
	 */
	@Override
	public boolean StartThumbnailUpdate() {
		
		StopThumbnailUpdate();

		boolean thumbnailEnable = showThumbnails = SharedSettings.getInstance().showThumbnails;
		
		if(thumbnailEnable) {

			int thumbnailThreadCount = SharedSettings.getInstance().thumbnailThreadCount;
		}
		
		return true;
	}

	@Override
	public boolean StopThumbnailUpdate() {
		
		if(linkExtractor != null) {
			linkExtractor.stop();
			linkExtractor = null;
		}
		
		return true;
	}
	
	public boolean getAddAudio() {
		return fileslistAddAudio;
	}
	
	public int getGroupBy() {
		return fileslistGroupBy;
	}
	
	@Override
	public boolean AddItem(ChannelInfo channelInfo) {
		return false;
	}

	/**
	 * Linear search for an exact, case-sensitive url match, unlike the navigation methods below,
	 * which ignore case.
	 */
	@Override
	public boolean isItemExistByUrl(String url) {
		
		for(GridData item : itemList) {			
			if(item.url.equals(url))
				return true;			
		}
		
		return false;
	}
	
	@Override
	public boolean UpdateItem(long _id, ChannelInfo channelInfo) {
		return false;
	}


	/**
	 * For an existing file, the file is deleted, and on success its MediaStore row and info record
	 * are removed. For an existing folder, each entry that fill_list_from_dir lists for it is
	 * deleted; the folder itself is not passed to delete. For a path already gone, only the
	 * records are removed. On success the item leaves itemList and the view is notified.
	 */
	@Override
	public boolean DeleteItem(GridData data) {
		
		boolean result = false;
		
		if(data != null) {

			File file = new File(data.url);

			if(file.exists()) {

				if(data.isDirectory) {

					ArrayList<GridData> list_files_new = new ArrayList<GridData>();

					// fill_list_from_dir also moves mDir to this folder as a side effect.
					// Subfolders appear here as entries, and delete on a non-empty folder returns
					// false.
					fill_list_from_dir(file, list_files_new);

					File f = null;
										
					boolean isNoFileFound = true;
					
					boolean isAnyDeleteFile = false;

					for(GridData g : list_files_new) {
						
						f = new File(g.url);
						
						if(!f.exists()) {

							DB_DeleteItem(g);

							dbItemInfo.setDeleteUrl(g.url);
							
							continue;
						}
						
						if(f.delete()) {

							if(itemList != null) {
								
								itemList.remove(g);
								
							}														
							
							DB_DeleteItem(g);

							dbItemInfo.setDeleteUrl(g.url);
							
							isAnyDeleteFile = true;
						}
						
						isNoFileFound = false;
					}
					
					// succeeds when nothing was left on disk or at least one file was removed
					result = isNoFileFound || isAnyDeleteFile;
					
				} else {
					if(!file.exists()) {
						DB_DeleteItem(data);

						dbItemInfo.setDeleteUrl(data.url);
						
						result = true;						
					} else {
					
					// Records are removed only after the file is actually deleted.
					result = file.delete();
					
					if(result) {
					
						DB_DeleteItem(data);

						dbItemInfo.setDeleteUrl(data.url);
						
					}
					
					}
				}

			} else {
				
				// For a folder that no longer exists, dir.list returns null, so the list stays
				// empty and only the result is set.
				if(data.isDirectory) {
					ArrayList<GridData> list_files_new = new ArrayList<GridData>();

					fill_list_from_dir(file, list_files_new);

						for(GridData g : list_files_new) {
							
							DB_DeleteItem(g);

							dbItemInfo.setDeleteUrl(g.url);
							
						}
				
				} else {
					
				DB_DeleteItem(data);
				
				dbItemInfo.setDeleteUrl(data.url);
					
				}
				
				result = true;
				
			}
			
			// List.remove(Object) finds the item through GridData's equals.
			if(result) {
				
				if(itemList != null) {
				
				itemList.remove(data);
				
				}
				
				notifyDataSetChanged();
				
			}
			
		}
		
		return result;
	}

	@Override
	public boolean DeleteItem(long _id) {

		return false;
	}

	@Override
	public boolean GoBackFromSelectedItem() {
		
		get_sel();
		
		return false;
	}
	
	/**
	 * Returns the last file, skipping folders, that comes before the selected file in adapter
	 * order; channelId is not used. Example: with items [folder, a, b, c] and c selected it
	 * returns b, while selecting a gives null. It also gives null with no selection or when the
	 * selection is not in the list.
	 */
	@Override
	public GridData getPreviousSelectedItem(long channelId) {	
		GridData result = null;
		GridData sel = get_sel();
		
		if(sel != null) {
			
			boolean found = false;
		GridData previous = null;
		for(int i = 0; i < getCount(); i++) {

			GridData item = (GridData)getItem(i);

			if(!item.isDirectory && item.url != null && item.url.equalsIgnoreCase(sel.url)) {
				found = true;
				break;
			}

			if(!item.isDirectory) {
				previous = item;
			}
		}
		
		if(found && previous != null) {
			result = previous;
		}
		
		}
		return result;
	}


	/**
	 * Going back is allowed only when something is selected and a grouping mode is active.
	 */
	@Override
	public boolean IsCanBackFromSelectedItem() {

		boolean result = false;
		
		GridData sel = get_sel();
		
		if(sel != null) {

			if(getGroupBy() != 0)
			result = true;
			
		}
		
		return result;
	}
	
	/**
	 * Returns the first file, skipping folders, after the selected one; channelId is not used.
	 * Example: with [a, folder, b] and a selected it returns b. It returns null when the selection
	 * is last or missing.
	 */
	@Override
	public GridData getNextSelectedItem(long channelId) {	
		GridData result = null;
		GridData sel = get_sel();
		
		if(sel != null) {
			
			boolean found = false;
			
		for(int i = 0; i < getCount(); i++) {

			GridData item = (GridData)getItem(i);
						
			if(!item.isDirectory && found) {
				result = item;
				break;
				}

			// The found check runs before the match test, so the selected item itself is never
			// returned.
			if(!found) {
				if(!item.isDirectory && item.url != null && item.url.equalsIgnoreCase(sel.url)) {
					found = true;
				}
			} 
		}
		
		}
		return result;
	}
	
	/**
	 * Return codes: -1 means no item, -2 the file is missing, -4 the name is invalid, -3 the
	 * target exists, 0 success and 1 when renameTo fails. After a successful rename, MediaStore
	 * rows and info records are moved from the old paths to the new ones.
	 */
	@Override
	public int RenameItem(GridData data, String name) {
		
		int result = 0;
		
		if(data == null)
			return -1;
		
		File file = new File(data.url);
			
			if(!file.exists())
				return -2;
			
			boolean renameEnable = true;
						
			String ext = "";
			
			// A file keeps its old extension, for example renaming "/x/a.mp4" to "b" gives "/x/b.mp4";
			// a folder takes the new name whole.
			int lastPoint = data.isDirectory ? -1 : file.getName().lastIndexOf('.');

			if (lastPoint > -1) {
            	ext = file.getName().substring(lastPoint);
			}
			
			// Rejects an empty name or one containing / \ * ? : < > or |.
			if(name.length() < 1)
				renameEnable = false;
			
			if(name.indexOf('/') != -1)
				renameEnable = false;

			if(name.indexOf('\\') != -1)
				renameEnable = false;

			if(name.indexOf('*') != -1)
				renameEnable = false;

			if(name.indexOf('?') != -1)
				renameEnable = false;

			if(name.indexOf(':') != -1)
				renameEnable = false;

			if(name.indexOf('<') != -1)
				renameEnable = false;

			if(name.indexOf('>') != -1)
				renameEnable = false;            
            
			if(name.indexOf('|') != -1)
				renameEnable = false;
			
			if(renameEnable) {

				File file_new = new File(file.getParent() + File.separator + name + ext);

				ArrayList<GridData> list_files_old = new ArrayList<GridData>();

				ArrayList<GridData> list_files_new = new ArrayList<GridData>();
				
				// The old folder is listed before renameTo, because its old path no longer exists
				// afterwards.
				if(data.isDirectory)
					fill_list_from_dir(file, list_files_old);
				
				if(file_new.exists()) {
					result = -3;
				} else {
					boolean renameSucess = file.renameTo(file_new);
					if(renameSucess){
						
						// For a file, the old row is deleted and the item's url and name are
						// changed in place before the new row is inserted.
						if(!data.isDirectory)
							DB_DeleteItem(data);
					
						String old_data_url = data.url;
						
						data.url = file_new.getAbsolutePath();
						// The name becomes the full new file name, including its extension.
						data.name = file_new.getName();								
						if(!data.isDirectory) {

							DB_InsertItem(data);

							dbItemInfo.setRenameUrl(old_data_url, data.url);

						} else {
						
							for(GridData frecord : list_files_old) {
								
								DB_DeleteItem(frecord);
								
							}

							fill_list_from_dir(file_new, list_files_new);

							for(GridData frecord : list_files_new) {
								
								DB_InsertItem(frecord);								

								GridData frecord_old = null;
								
							// Children keep their names when a folder is renamed, so each new
							// entry is matched to an old one by name. The matched old entry is
							// dropped from the list when setRenameUrl reports success, and old
							// entries still left are deleted afterwards.
							for(GridData frecord_old_i : list_files_old) {
								
								if(frecord_old_i.name.equals(frecord.name)) {
									
								if(dbItemInfo.setRenameUrl(frecord_old_i.url, frecord.url))
									frecord_old = frecord_old_i;
								}
							}
							
							if(frecord_old != null)
							list_files_old.remove(frecord_old);
							}

							for(GridData frecord_old_i : list_files_old) {
								
								dbItemInfo.setDeleteUrl(frecord_old_i.url);
								
								}
						}
						notifyDataSetChanged();
					} else {
						file.canWrite();
					}
					// Only a rename that reached renameTo sets 0 or 1; the earlier checks keep
					// their own codes.
					result = renameSucess ? 0 : 1;
				}
			} else {
				result = -4;
			}
		return result;
	}

	/**
	 * Skips folders; returns null when the list holds only folders.
	 */
	@Override
	public GridData getFirstItem() {
		for(int ii = 0; ii < getCount(); ii++) {
			GridData first = (GridData)getItem(ii);
			if(!first.isDirectory)
				return first;
		}
		return null;
	}

	/**
	 * Linear search on GridData.id; returns null when no item has that id.
	 */
	@Override
	public GridData getItem(long id) {
		for(GridData item : itemList) {
			if(item.id == id)
				return item;
		}
		return null;
	}
	
	@Override
	public GridData getSelectedItem() {
		return get_sel();
	}

	@Override
	public boolean SelectItem(long _id) {

	    	return false;
	}

	/**
	 * Records the selection. A folder reloads the list from the media store with that folder's
	 * direct children and returns false. A file only invalidates the view and returns true.
	 * mParentFolder is not changed, so a later Refresh lists mParentFolder again.
	 */
	@Override
	public boolean SelectItem(GridData selectedItem) {
	
		boolean result = false;
		
		if(selectedItem != null) {
		
		set_sel(selectedItem);
			
			if(selectedItem.isDirectory) {
					
				fill_list_from_mediastore(selectedItem);
		
				notifyDataSetChanged();		
					
			} else {
				
				notifyDataSetInvalidated();
				
				result = true;

			}
		}
		return result;
	}
}
