/*
 * Backs a GridView of media entries (GridData) held in a synchronized itemList, which getView
 * turns into recycled row or tile views; subclasses supply loading, selection, editing and
 * thumbnail updates through the abstract methods. Sort reorders the entries by the stored sort
 * order and, when the runtime class is FilesList, rebuilds itemList from an unsplit backup: it
 * puts ad copies between entries and, in split mode 2, folds runs of four files into group
 * entries. getView shows each group with a nested grid and its own FilesList adapter. Top-level
 * positions go through getCount/getItem, and flattened leaf positions go through
 * getCountSub/getItemSub. Edit and check-all flags are pushed down to nested adapters and sub
 * items.
 */
package veg.network.mediaplayer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import veg.network.mediaplayer.activity.MainActivity;
import veg.network.mediaplayer.data.FileItem;
import veg.network.mediaplayer.data.GridData;
import veg.network.mediaplayer.data.GridData.ContentType;
import veg.network.mediaplayer.dialog.ChannelInfo;
import veg.network.mediaplayer.library.R;
import veg.network.mediaplayer.util.OnGridTouchListener;
import veg.network.mediaplayer.util.ScaleGridView;
import veg.network.mediaplayer.util.ScaleImageView;
import veg.network.mediaplayer.util.ShadowImage;
import veg.network.mediaplayer.util.SharedSettings;

public abstract class GridAdapter extends BaseAdapter {
    public final static String TAG = "GridAdapter";

    public interface GridAdapterCallback 
    {
        public void onLoadComplete(boolean success);
    }
 
    /**
     * Tag stored on every inflated view: container is the view group handed to the drawing calls,
     * and url records which entry the view was last bound to, so getView can tell when a recycled
     * view needs rebuilding.
     */
    public static class ViewHolder {
    	public ViewGroup container = null; 
        public String url = ""; 
    }
    
    /**
     * Global switch read by Sort: only the value 2 makes FilesList group files into sub grids, and
     * the default 1 leaves the list flat.
     */
    public static int SPLIT_MODE = 1; 
    
    /**
     * View type ids returned by getItemViewType; TYPE_MAX_COUNT is their count, not a type.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_ADV = 2;
    private static final int TYPE_MAX_COUNT = 3;
    /**
     * Static, so it is shared by every adapter instance; Sort derives the ad spacing from it (half
     * of it for the first ad, then one and a half times it).
     */
    private static int mCountVisible = 12; 
    
    private LayoutInflater mInflater;
    protected Context mContext;
    /**
     * Entries currently shown; in FilesList with grouping, a group holder stands in for several
     * files here.
     */
    protected List<GridData> itemList   = null; 
    /**
     * Sorted, ungrouped copy of the FilesList entries that Sort rebuilds itemList from; clearList
     * resets it to null so the next Sort takes a fresh snapshot.
     */
    protected List<GridData> itemListBackup = null; 
    protected GridData m_sel = null; 
    protected GridData m_prev = null; 
    
 
    private ShadowImage drawableBlank = null;
    /**
     * These defaults are in dp and are rewritten as pixels by the constructor.
     */
    private float shadowRadius = 1;  
    private PointF shadowDirection = new PointF( 1, 1 );
    private float thumbWidth = 96; 
    private float thumbHeight = 72; 
    
    private Bitmap drawableBlankNoShadow = null;
    private ColorDrawable drawableBlankBlack = new ColorDrawable(Color.BLACK);
    /**
     * Light gray placeholder that DrawAdv puts into the ad image slot.
     */
    private ColorDrawable drawableBlankGray = new ColorDrawable(Color.parseColor("#ffeeeeee"));

    protected boolean showThumbnails = true; 
    protected String mQuery = null; 
    protected boolean isEdit = false; 
    protected boolean isCheckAll = false; 

    protected GridAdapterCallback callback = null; 
    /**
     * Grid this adapter feeds; Sort re-attaches the adapter to it, and getView's same-named
     * parameter shadows it inside that method.
     */
    protected ViewGroup parent = null; 
    
    public GridAdapter(Context context, GridAdapterCallback callback, ViewGroup parent) {
    	this.mContext = context; 
    	this.callback = callback; 
    	this.parent = parent; 
    	
    	// Converts the dp defaults before drawableBlank is built, so the placeholder gets pixel
    	// sizes; at density 2.0 the 96x72 thumb becomes 192x144 px and the shadow offset (1,1)
    	// becomes (2,2).
    	this.thumbWidth = pxFromDp(thumbWidth); 
    	this.thumbHeight = pxFromDp(thumbHeight); 
    	
    	shadowDirection = new PointF( pxFromDp(shadowDirection.x), pxFromDp(shadowDirection.y) );
    	shadowRadius = pxFromDp(shadowRadius); 

        // Shared shadowed placeholder used by the shadow variant of Draw for every entry that
        // cannot draw itself.
        this.drawableBlank = new ShadowImage(mContext.getResources(), 
                BitmapFactory.decodeResource(context.getResources(), R.drawable.blank), 
                thumbWidth, thumbHeight, 
                shadowDirection, shadowRadius);

        this.drawableBlankNoShadow = BitmapFactory.decodeResource(context.getResources(), R.drawable.blank); 
        
    	// Collections.synchronizedList locks on the list itself, which is why Sort can synchronize
    	// on itemList to block other list calls while it rebuilds.
    	itemList = Collections.synchronizedList(new ArrayList()); 
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Formats a count of seconds as mm:ss, or as hh:mm:ss once an hour is reached; 65 gives
     * "01:05", 3725 gives "01:02:05", and 0 gives an empty string.
     */
    private String convertSecondsToTime(long position) {
        long cur_secondsSec = (position) % 60;
        long cur_secondsMin = (position / 60) % 60;
        long cur_secondsHours = (position / 3600);

        if ((cur_secondsSec > 0) || (cur_secondsMin > 0) || (cur_secondsHours > 0)) {

            if (cur_secondsHours <= 0)
                return String.format("%02d:%02d",
                        cur_secondsMin, cur_secondsSec);

            return String.format("%02d:%02d:%02d",
                    cur_secondsHours, cur_secondsMin, cur_secondsSec);
        }

        return "";
    }

    /**
     * Static setter, so the new spacing applies to every adapter on its next Sort.
     */
    public static void setVisibleItemCountADV(int count) {
    	mCountVisible = count; 
    }

    /**
     * Fallback used by getView in multi-column grids when the entry's own DrawItem returns false:
     * shows a plain black image scaled to fit.
     */
    public boolean Draw(Context context, View view, ContentType content_type, float width, float height) {
    	ImageView image_view = (ImageView) view.findViewById(R.id.document_item);
        image_view.setImageDrawable(drawableBlankBlack);
        image_view.setScaleType( ImageView.ScaleType.FIT_CENTER);

        return true;
    }

    /**
     * Fallback for single-column rows: switches the image view to a software layer and shows the
     * shared shadowed placeholder.
     */
    public boolean Draw(Context context, View view, ContentType content_type, float width, float height, float a_fShadowSize, PointF a_poShadowDir) {
        ImageView image_view = (ImageView) view.findViewById(R.id.document_item);
        
        image_view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        image_view.setImageDrawable(drawableBlank);
        image_view.setScaleType( ImageView.ScaleType.FIT_CENTER); 

        return true;
    }

    /**
     * The ad layout might not hold the image view, so the placeholder is only set when it is
     * found.
     */
    public boolean DrawAdv(Context context, View view, ContentType content_type, float width, float height) {
    	ImageView image_view = (ImageView) view.findViewById(R.id.native_ad_main_image);
        
        if (image_view != null) {
	    	image_view.setImageDrawable(drawableBlankGray);
	        image_view.setScaleType( ImageView.ScaleType.FIT_CENTER);
        }

        return true;
    }

    abstract public boolean Close();
    abstract public boolean Load(); 
    abstract public boolean Refresh(); 

    abstract public GridData getFirstItem(); 
    abstract public boolean GoBackFromSelectedItem();
    abstract public boolean IsCanBackFromSelectedItem(); 
    
    abstract public boolean RefreshThumbnailUpdate();
    abstract public boolean StartThumbnailUpdate();
    abstract public boolean StopThumbnailUpdate();
    
    /**
     * Re-sorts the entries and returns true; for FilesList it also rebuilds ad slots and groups,
     * then either re-attaches the adapter and starts thumbnail loading, or just notifies the grid.
     */
    public boolean Sort() { 
		boolean isPlus = MainActivity.isMediaPlayerPlus(mContext); 
		boolean isNeedAdv = MainActivity.isMediaPlayerNeedAdv(mContext); 
 
    	SharedSettings sp = SharedSettings.getInstance(); 
		int sort_order = sp.getIntValueForKey("SortOrder");
		int sort_order_trim = sp.getIntValueForKey("SortOrder_trim");
		// The Plus build shifts both stored sort orders up by one before they reach the
		// comparator.
		if(isPlus) {
			sort_order += 1;
			sort_order_trim += 1;
		}
    	boolean is_need_update = false; 

    	// Held for the whole rebuild so that other synchronized list calls never see itemList half
    	// cleared.
    	synchronized (itemList) {
	        if(this.getClass() != FilesList.class) {
		        Collections.sort(itemList, new GridData.GridDataComparator(sort_order));
	        } else {
	        	GridData parent_item = ((FilesList)this).getParentFolder();
	        	// The backup is taken only once, from whatever itemList holds then, so later Sorts
	        	// regroup the same ungrouped set instead of the groups they made before.
	        	if(itemListBackup == null) {
	        		itemListBackup = new ArrayList();
		            for (GridData gdi : itemList)
		            	itemListBackup.add(gdi); 
	        	}
	        	int current_sort_order = sort_order; 
	        	// Inside a subfolder (a parent folder exists) the Plus build sorts by the separate
	        	// trimmed order.
	        	if(parent_item != null && isPlus)
	        		current_sort_order = sort_order_trim; 
	        	Collections.sort(itemListBackup, new GridData.GridDataComparator(current_sort_order));
	        	
	        	itemList.clear(); 
        	
	        	// Ad spacing example with mCountVisible 12: addv_index starts at 6, so the first
	        	// ad goes before the 7th real entry (last_insert_index 6); it then becomes 18, so
	        	// later ads fall at indexes 18, 36, 54. Ads do not advance last_insert_index.
	        	int addv_index = mCountVisible/2; 
	        	int last_insert_index = 0; 
	        	boolean is_adv_inserted = false; 
	            for (GridData gdi : itemListBackup) {
	            	// Clears grouping and ad marks left by an earlier Sort, since the backup holds
	            	// the same objects that were grouped before.
	            	gdi.itemListSubGrid = null; 
	            	gdi.parent_item = null; 
	            	gdi.is_adv = false; 
	            	// An ad slot is skipped when the entry at that index is a directory, and then
	            	// waits for the next multiple of the spacing.
	            	if(
		            		isNeedAdv &&  
		            		!gdi.isDirectory && 
		            		this.getClass() == FilesList.class && 
		            		last_insert_index > 0 && last_insert_index%addv_index == 0) { 
	            		addv_index = 3*mCountVisible/2; 
	            		// The ad is a copy of the file it precedes, with "adv" appended to url and
	            		// name so its url differs from the source and getView never reuses the
	            		// source's view for it.
	            		FileItem adv_item = new FileItem((FileItem)gdi);
	                    adv_item.url += "adv"; 
	                    adv_item.name += "adv"; 
	                    adv_item.itemListSubGrid = null; 
	                    adv_item.parent_item = null; 
	                    adv_item.is_adv = true;

	                    itemList.add(adv_item);
	                    is_adv_inserted = true; 
	            	}
	                itemList.add(gdi);
	                last_insert_index++;
		        }
	            // Lists too short to reach the first slot still get one ad, copied from the last
	            // entry, unless that entry is a directory.
	            if(isNeedAdv && this.getClass() == FilesList.class && itemList.size() > 0 && !is_adv_inserted) {
	        	   GridData last_item = itemList.get(itemList.size()-1);
	        	   if(last_item != null && !last_item.isDirectory) {
	           		FileItem adv_item = new FileItem((FileItem)last_item);
	                    adv_item.url += "adv"; 
	                    adv_item.name += "adv"; 
	                    adv_item.itemListSubGrid = null; 
	                    adv_item.parent_item = null; 
	                    adv_item.is_adv = true;
	                    itemList.add(adv_item);
	        	   }
	            }
	            
	            // A list that starts with a file rather than a folder needs thumbnails, so the
	            // grid is re-attached after the rebuild and not merely notified.
	            if(itemList.size() > 0) { 
	            	GridData first_item = itemList.get(0);
		            if(!first_item.isDirectory)
		            	is_need_update = true;
	            }
	            
	            // Grouping runs only for Plus builds in split mode 2 and only when there are more
	            // than four entries.
	            if(is_need_update && this.getClass() == FilesList.class && isPlus && SPLIT_MODE == 2) {
	            	Log.i(TAG, "=FilesList grid. Sort parent=" + parent + " itemList.size()=" + itemList.size());
		            if(itemList.size() > 4) {
		            	int count = itemList.size();
		            	GridData base_item = null; 
		            	// iglobal counts original positions and i indexes the shrinking list. Each
		            	// block of five keeps its first entry single and folds the next four into
		            	// one group; with 10 entries the result is [e0, group(e1..e4), e5,
		            	// group(e6..e9)].
		            	for(int i=0, iglobal=0; iglobal< count; iglobal++) {
		            		GridData gdi = itemList.get(i); 
		            		if((iglobal+5)%5 == 0) {
		            			Log.i(TAG, "=FilesList grid. single i=" + i + " iglobal=" + iglobal + " url=" + gdi.url);
		            			i++; 
		            			// Stops grouping when fewer than four entries remain from this
		            			// single, so with 7 entries e5 and e6 stay as singles after
		            			// group(e1..e4).
		            			if(count - iglobal < 4) { 
		            				//show last items as single 
		            				break;
		            			}
		            			base_item = null; 
		            		} else {
		            			boolean is_need_remove = true; 
		            			GridData sub_item = gdi; 
		            			if(base_item == null) {
			            			Log.i(TAG, "=FilesList grid. group base i=" + i + " iglobal=" + iglobal + " url=" + gdi.url);
			            			is_need_remove = false; 
			            			// the group's first item stays in the list as holder, its copy becomes the first sub item
				            		sub_item = new FileItem((FileItem)gdi);  
									gdi.itemListSubGrid = new ArrayList();
									base_item = gdi; 
		            			} else {
		            				Log.i(TAG, "=FilesList grid. group simple i=" + i + " iglobal=" + iglobal + " url=" + gdi.url);
		            			}
		            			sub_item.parent_item = base_item; 
        	                    base_item.itemListSubGrid.add(sub_item);
		            			
		            			// Members after the holder are removed from itemList, so i stays
		            			// put; the holder remains, so i moves past it.
		            			if(is_need_remove)
			            			itemList.remove(sub_item); 
		            			else i++; 
		            		}
		            	}
		            }
	            }
	        }
    	}
        
        // Re-attaching to the parent grid makes it drop its views and rebind them before thumbnail
        // loading starts.
        if(is_need_update) {
        	if(parent != null) {
                GridView adapterList = (GridView)parent;
        	   adapterList.setAdapter(this);
        	}
            StartThumbnailUpdate();
        } else notifyDataSetChanged();
        return true;
    }
    
    abstract public boolean UpdateItem(long id, ChannelInfo info); 
    
    abstract public boolean AddItem(ChannelInfo info);
    abstract public boolean DeleteItem(long id); 
    abstract public boolean DeleteItem(GridData gdi); 
    
    abstract public boolean SelectItem(long id); 
    abstract public boolean SelectItem(GridData gdi); 
    
    abstract public int RenameItem(GridData gdi, String new_name); 
    
    /**
     * Calls Destroy on each entry before emptying the list and drops the backup so Sort snapshots
     * the new contents.
     */
    public void clearList() {
    	itemListBackup = null; 
        if (itemList != null && !itemList.isEmpty()) {
	         for(int i=0; i<itemList.size(); i++) { 
	        		GridData gdi = null; 
	        		// An index that has run past the end because the list shrank meanwhile is
	        		// skipped, not thrown.
	        		try {
	        			gdi = itemList.get(i);
	        		} catch(IndexOutOfBoundsException e) {}
	        		if(gdi != null)
	        			gdi.Destroy();  
	         }
             itemList.clear();
        }
    }
    
    abstract public GridData getItem(long id);
    abstract public GridData getSelectedItem();
    abstract public GridData getNextSelectedItem(long id);
    abstract public GridData getPreviousSelectedItem(long id);
    

    /**
     * Linear search on exact url match; null or empty urls return null without scanning.
     */
    public GridData getItemByString(String url) {
    	if(url != null && url.length() >= 1 && itemList != null) {
	    	for (GridData gdi : itemList) {
	    		if(gdi.url.equals(url)) 
	    			return gdi; 
	    	}
    	}
    	return null; 
    }

    /**
     * Scales by the display density; at 1.5, 96 dp gives 144 px and dpFromPx(144) gives 96.
     */
    protected float pxFromDp(float dp) {
        return dp * mContext.getResources().getDisplayMetrics().density;
    }

    protected float dpFromPx(float px) {
        return px / mContext.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getCount() {
        return itemList.size(); 
    }

    /**
     * Counts leaves rather than top-level entries: a single counts one and a group counts its sub
     * items, so [e0, group of 4, e5, group of 4] gives 10 while getCount gives 4. Lists of other
     * classes, or ones starting with a folder, are never grouped, so they return getCount.
     */
    public int getCountSub() {
    	int ret = 0; 
    	int count = getCount(); 
    	if(count < 1)
    		return ret; 
    	if(this.getClass() != FilesList.class)
    		return count; 
        
        GridData gdi_first = itemList.get(0);
        if (gdi_first.isDirectory) 
       		return count;

    	for (GridData gdi : itemList) {
    		if(gdi.itemListSubGrid == null) 
    			ret++; 
    		else ret = ret + gdi.itemListSubGrid.size(); 
    	}
		
    	return ret; 
    }
    
    /**
     * Out-of-range positions return null instead of throwing, which getItemViewType relies on.
     */
    @Override
    public Object getItem(int position) { 
        Object ret = null;
        try {
        	ret = itemList.get(position); 
        } catch(IndexOutOfBoundsException e) {} 
    	return ret; 
    }

    @Override
    public long getItemId(int position) { 
    	GridData gdi = null;
    	
        try {
        	gdi = itemList.get(position); 
        	if(gdi != null)
        		return gdi.id; 
        } catch(IndexOutOfBoundsException e) {} 
        
        return -1;
    }

    /**
     * Maps a flat leaf position onto singles and group members in order, matching getCountSub; in
     * the 10-leaf example position 3 is the third sub item of the first group. Positions past the
     * last leaf return null.
     */
    public Object getItemSub(int position) { 
        Object ret = null;
        
        if(this.getClass() != FilesList.class) {
        	ret = getItem(position); 
        } else { 
            GridData gdi_first = itemList.get(0);
            if (gdi_first.isDirectory) {
            	ret = getItem(position); 
            } else {
    	        int size = 0; 
    	    	for (GridData gdi : itemList) {
    	    		ret = gdi; 
    	    		if(gdi.itemListSubGrid == null) {
    	    			if(size == position) 
    	    				return ret; 
    	    			size++; 
    	    		} else {
	    	    		for (GridData gdi2: gdi.itemListSubGrid) {
	    	    			ret = gdi2; 
	    	    			if(size == position) 
	    	    				return ret; 
	    	    			size++; 
	    	    		}
    	    		}
	    		}
            	return null; 
            }
        }

    	return ret; 
    }
    
    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    /**
     * getViewTypeCount must stay above the largest type returned.
     */
    @Override
    public int getItemViewType(int position) {
    	// Ads are checked before groups, so an entry marked as an ad is always drawn with the ad
    	// layout.
    	GridData gdi = (GridData)getItem(position); 
    	if(gdi != null && gdi.is_adv) 
    		return TYPE_ADV;  
    	if(gdi != null && gdi.itemListSubGrid != null) 
    		return TYPE_GROUP;  
        return TYPE_ITEM;
    }
    
    public List getList() {
    	return itemList; 
    }
    
    
    /**
     * Returns a new list, so callers can iterate it while itemList changes.
     */
    public synchronized List getListCopy() {
    	return new ArrayList(itemList);
    }
    
    /**
     * Positions are counted only among entries of the same kind (folder or file) as the target, so
     * in [dirA, dirB, file1] the result for file1 is 0, not 2; -1 means no match.
     */
    public int getPositionByItem(GridData gdi_equal) {
    	int ret = -1; 
    	if(itemList != null) {
    		int pos = 0; 
	    	for (GridData gdi : itemList) {
    			if(gdi.isDirectory == gdi_equal.isDirectory) {
	    			if(gdi.url.equals(gdi_equal.url))
	    				return pos; 
	    			pos++; 
    			} 
	    	}
    	}
    	
    	return ret; 
    }
    
    public String getQuery() {
    	return mQuery; 
    }
    
    public GridData get_sel() {
    	return m_sel; 
    }
    
    public GridData get_prev() {
    	return m_prev; 
    }
    
    public void set_sel(GridData gdi_sel) {
    	m_sel = gdi_sel; 
    }
    
    public ViewGroup getAdapterList() {
    	return parent;
    }
    
    public boolean getShowThumbnails() {
    	return showThumbnails; 
    }
    
    abstract public boolean isItemExistByUrl(String url); 
    
    /**
     * Matches the selection by id, not by reference, so a reloaded entry with the same id still
     * counts as present.
     */
    public boolean is_sel_exist() {
    	GridData sel_item = get_sel(); 
    		
    	if(sel_item != null && itemList != null && itemList.size() > 0) {
	    	for (GridData gdi : itemList) {
	    		if(gdi.id == sel_item.id) 
	    			return true; 
	    	}
    	}
    	return false; 
    }
    
    public boolean isEdit() {
    	return isEdit; 
    }
    
    public boolean isCheckAll() {
    	return isCheckAll; 
    }
    
    /**
     * Stores the query lower-cased; null or empty clears it.
     */
    public void setQuery(String query) {
    	if(query != null && query.length() > 0)
    		mQuery = query.toLowerCase(); 
    	else mQuery = null; 
    }
    
    /**
     * Acts only when the flag changes; for groups the check goes to each sub item, not to the
     * holder.
     */
    public void setCheckAll(boolean check) {
    	if(isCheckAll() != check) {
    		isCheckAll = check; 
	        for (GridData gdi : itemList) {
	        	if(gdi.itemListSubGrid != null) {
	 		        for (GridData gdi2 : gdi.itemListSubGrid) 
	 		        	gdi2.setCheck(check);
	 	        } else gdi.setCheck(check);
	        }
    	}
    }
 
    /**
     * Pushes the flag into every nested group adapter that exists and has items, and invalidates
     * it so its checkboxes are rebound.
     */
    public void setEdit(boolean edit) {
    	isEdit = edit; 
        for (GridData gdi_p : itemList) {
        	if(gdi_p.itemListSubGrid != null) {
        		if(gdi_p.itemListSubGrid.size() > 0 && gdi_p.grid_adapter != null) {
        			gdi_p.grid_adapter.setEdit(edit);
        			gdi_p.grid_adapter.notifyDataSetInvalidated();
        		}
        	}
        }
    }
    
    /**
     * Binds entry position to a view: ads get the ad layout, groups get a nested grid with its own
     * adapter, and other entries get a tile or row filled with image, progress, name, checkbox and
     * extra info.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	GridData gdi = null; 
    	try {
    		gdi = itemList.get(position);
    	} catch(IndexOutOfBoundsException e) {}

    	if(gdi == null)
    		return null;  

    	View v = convertView;
    	boolean is_recreate = false; 

    	// The column count decides tile versus row layout; multi-column grids use tiles without
    	// shadows and white text.
    	int split_ratio = 1; 
		if (parent != null) {
			GridView sgv = (GridView) parent;
			split_ratio = sgv.getNumColumns();
		}

		ViewHolder viewHolder = null; 
        // BaseAdapter only hands back recycled views of the same view type, so a kept view already
        // has the right layout family, and only a url mismatch forces rebinding.
        if(v != null) {
        	viewHolder = (ViewHolder) v.getTag();
        	if(!viewHolder.url.equals(gdi.url))
        		is_recreate = true; 
        }
        
        if (v == null || is_recreate) {
            if (viewHolder == null) {
            	viewHolder = new ViewHolder();
            } 

            // Ad views are inflated fresh every time they are rebuilt, even when a recycled view
            // exists.
            if(gdi.is_adv) {
                v = mInflater.inflate(R.layout.item_row_grid_ad, parent, false);
            	viewHolder.container = (ViewGroup) v.findViewById(R.id.container);
    			
            	ScaleImageView image_view = (ScaleImageView) v.findViewById(R.id.native_ad_main_image); 
                DrawAdv(mContext, viewHolder.container, gdi.getContentType(), thumbWidth, thumbHeight); 
            } else if(gdi.itemListSubGrid != null) {
        		if(v == null)
                    v = mInflater.inflate(R.layout.item_row_grid2, parent, false);
            	viewHolder.container = (ViewGroup) v.findViewById(R.id.container);
            	
            	gdi.grid_view = (ScaleGridView) v.findViewById(R.id.listDocuments2);
        		
        		// The nested adapter is made once per holder and kept on it; its list is emptied
        		// and refilled below, so repeated binds do not add duplicates.
        		if(gdi.grid_adapter == null) 
        			gdi.grid_adapter = new FilesList((FilesList)this); 
        		gdi.grid_adapter.parent = gdi.grid_view; 
            	gdi.grid_adapter.itemList.clear(); 
            	
            	// A pair is shown in one column with split_ratio 2 on each member; other group
            	// sizes use two columns with split_ratio 1.
            	boolean is_single_select = false; 
            	if(gdi.itemListSubGrid.size() == 2) 
            		is_single_select = true; 
            	for (GridData gdi2 : gdi.itemListSubGrid) {
            		if(is_single_select) 
						gdi2.split_ratio = 2; 	
            		else gdi2.split_ratio = 1; 
            		gdi.grid_adapter.itemList.add(gdi2); 
                }
            	
            	if(gdi.itemListSubGrid.size() == 2) 
            		gdi.grid_view.setNumColumns(1);
            	else gdi.grid_view.setNumColumns(2);
            	
            	final int gridPadding = mContext.getResources().getDimensionPixelSize(R.dimen.grid_spacing);
            	gdi.grid_view.setHorizontalSpacing(gridPadding);
            	gdi.grid_view.setVerticalSpacing(gridPadding);
            	gdi.grid_view.setPadding(0, 0, 0, 0);
            	gdi.grid_view.setDrawSelectorOnTop(true);
            	gdi.grid_view.setVisibility(View.VISIBLE);
            	
        		gdi.grid_view.setAdapter(gdi.grid_adapter); 
    		    gdi.grid_view.setOnTouchListener(new OnGridTouchListener(MainActivity.sMainActivity, false, gdi.grid_view)); 
    		    gdi.grid_adapter.StartThumbnailUpdate();
            } else {
            	// With a recycled view the existing layout is kept; otherwise tiles use
            	// item_row_grid and single-column rows use item_row_doc.
            	if(v == null) {
	    			if(split_ratio > 1)
	                    v = mInflater.inflate(R.layout.item_row_grid, parent, false);
	    			else v = mInflater.inflate(R.layout.item_row_doc, parent, false);
            	} 
            	viewHolder.container = (ViewGroup) v.findViewById(R.id.container);
            } 
        	
        	// Tagging with the current url is what lets the next getView for this view skip
        	// rebuilding.
        	viewHolder.url = gdi.url; 
        	v.setTag(viewHolder);
        }
    		
        ViewGroup container = viewHolder.container; 
        
        // Ads and group holders are complete after the branch above; only plain entries get
        // content bound here.
        if(!gdi.is_adv && gdi.itemListSubGrid == null) {
        	if(split_ratio > 1) {
                if (SharedSettings.getInstance().showThumbnails && SharedSettings.getInstance().thumbnailAlwaysUpdateWhenVisible)
                    RefreshThumbnailUpdate();
	            if(!gdi.DrawItem(mContext, container, thumbWidth, thumbHeight)) 
	            	Draw(mContext, container, gdi.getContentType(), thumbWidth, thumbHeight);  
        	} else {
                if (SharedSettings.getInstance().showThumbnails && SharedSettings.getInstance().thumbnailAlwaysUpdateWhenVisible)
                    RefreshThumbnailUpdate();
	            if(!gdi.DrawItem(mContext, container, thumbWidth, thumbHeight, shadowRadius, shadowDirection))
	            	Draw(mContext, container, gdi.getContentType(), thumbWidth, thumbHeight, shadowRadius, shadowDirection);  
        	}
            //icon progress bar
            ProgressBar pbar = (ProgressBar)container.findViewById(R.id.layout_thumbnail_progress);
	        // The spinner follows the entry's isLoading flag, and visibility is changed only when
	        // it differs from the wanted state.
	        if(pbar != null) {
	        	pbar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#B1B1B1"), PorterDuff.Mode.SRC_IN); 
	        	if(gdi.isLoading && pbar.getVisibility() != View.VISIBLE)
	        		pbar.setVisibility(View.VISIBLE); 
	        	else if(!gdi.isLoading && pbar.getVisibility() == View.VISIBLE)
	        		pbar.setVisibility(View.GONE); 
	        }
	        View document_layout = container.findViewById(R.id.document_layout);
	        
	        TextView textview_1 = (TextView) container.findViewById(R.id.document_text_1);
	        textview_1.setText(gdi.name);
	        // In rows, entries with a playback time and not marked as holding new files use the
	        // played color.
	        if(split_ratio > 1) {
	        	textview_1.setTextColor(Color.WHITE);
	        } else {
	        	if(gdi.lastTimePlayback != 0 && !gdi.isDirNewFiles)
	        		textview_1.setTextColor(mContext.getResources().getColor( R.color.color_text_name_played ));
	        	else textview_1.setTextColor(mContext.getResources().getColor( R.color.color_text_name_new ));
	        }
	        
	        // The tag is set to the current entry before setChecked, so a listener still attached
	        // from an earlier binding writes to this entry and not to the old one.
	        final CheckBox cb = (CheckBox)container.findViewById(R.id.document_checkbox);
	        if(cb != null) {
	        	cb.setTag(gdi);
	        	cb.setChecked(gdi.isCheck()); 
	       	 	cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { 
	       	 		@Override 
	       	 		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 
	       	 			GridData gdi = (GridData)buttonView.getTag(); 
	       	 			if(gdi != null) 
	       	 				gdi.setCheck(isChecked); 
	       	 	   }
	       	 	});
	        	if(isEdit())
		        	cb.setVisibility(View.VISIBLE); 
	        	else cb.setVisibility(View.GONE); 
	        }

	        // Info levels are cumulative: 0 hides the text area, 1 shows the name, 2 adds
	        // duration, 3 adds resolution, 4 adds file size. Folders and Plus single-column rows
	        // are forced to 4.
	        int playerShowInfoMode = SharedSettings.getInstance().playerShowInfo; 
	        if((split_ratio < 2 && MainActivity.isMediaPlayerPlus(MainActivity.sMainActivity)) || gdi.isDirectory)
        		playerShowInfoMode = 4; 

	        TextView textview_2 = (TextView) container.findViewById(R.id.document_text_2);
	        int textview_2_size = gdi.getAdditionalInfoSize();
	        if(textview_2_size > 0) {
                String extra_info = ""; 
                Pair<String, String> add_info;
                
                String fileSize; 
                // Sizes above 1 MiB are shown in M, others in K, with one decimal: 3145728 gives
                // "3.0M" and 512000 gives "500.0K".
                fileSize = String.format("%.1f%c", (gdi.fileSize > 1024.0f * 1024.0f) ? gdi.fileSize/ (1024.0f * 1024.0f) : gdi.fileSize/ (1024.0f), (gdi.fileSize > 1024.0f * 1024.0f) ? 'M' : 'K');
                
                // For folders every info pair is joined as label plus value plus a space, stopping
                // at the first null pair.
                if (gdi.isDirectory) {
                    for (int i1 = 0; i1 < textview_2_size; i1++) {
                        add_info = gdi.getAdditionalInfo(i1);
                        if (add_info != null) {
                            if (!add_info.first.isEmpty()) {
                                extra_info += add_info.first;
                            }
                            extra_info += add_info.second + " ";
                        } else {
                            break;
                        }
                    }
                } else {
                    // For files only duration and resolution pairs with non-empty label and value
                    // are used, each gated by the info level.
                    for (int i1 = 0; i1 < textview_2_size; i1++) {
                        add_info = gdi.getAdditionalInfo(i1);
                        if (add_info != null && !add_info.first.isEmpty() && !add_info.second.isEmpty()) {
                            if (playerShowInfoMode >= 2 && add_info.first.equalsIgnoreCase("duration")) {
                                extra_info += add_info.second + " ";
                            } else if (playerShowInfoMode >= 3 && add_info.first.equalsIgnoreCase("resolution")) {
                                extra_info += " " + add_info.second;
                            }
                        }
                    }
                }

                if (playerShowInfoMode >= 4 && gdi.fileSize > 0)
                    extra_info += " " + fileSize;

                textview_2.setText(extra_info);
                if(split_ratio > 1) {
                	textview_2.setTextColor(Color.WHITE);
                } else {
                	textview_2.setTextColor(Color.parseColor("#848584"));
                }
            }



	        // Any level other than 0 or 1 takes the default branch, which shows the second line
	        // only when the entry has extra info.
	        switch(playerShowInfoMode) {
	        	case 0: 
	        		document_layout.setVisibility(View.GONE); 
	        		textview_1.setVisibility(View.GONE); 
	        		textview_2.setVisibility(View.GONE); 
	        		break; 
	        	case 1: 
	        		document_layout.setVisibility(View.VISIBLE); 
	        		textview_1.setVisibility(View.VISIBLE); 
	        		textview_2.setVisibility(View.GONE); 
	        		break; 
        		default: 
	        		document_layout.setVisibility(View.VISIBLE); 
	        		textview_1.setVisibility(View.VISIBLE); 
	        		textview_2.setVisibility(textview_2_size > 0?View.VISIBLE:View.GONE); 
	        		break; 
	        }
        }

       
		// Returns the reused or newly inflated view; a position with no entry returned null
		// earlier.
		return v;
    }
}
