/*
 * Adapter for a grid of About entries; each entry is either a plain tile or a group whose
 * split_list is shown in a nested ScaleGridView backed by its own AboutGridAdapter.
 * getItemViewType separates the two kinds so that recycled views keep a matching layout. A tile
 * shows either two lines of text with an optional tinted rating bar, or a pair of image buttons.
 * Clicks on nested items and on those buttons go to AboutActivity.sAboutActivity when it is set. A
 * group keeps its grid view and child adapter on its AboutGridData, and getView checks these
 * against a recycled view to decide whether to rebuild.
 */
package veg.network.mediaplayer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import veg.network.mediaplayer.activity.AboutActivity;
import veg.network.mediaplayer.data.AboutGridData;
import veg.network.mediaplayer.library.R;
import veg.network.mediaplayer.util.ScaleGridView;
import veg.network.mediaplayer.util.ScaleImageView;

public class AboutGridAdapter extends BaseAdapter{

	public static String TAG = "AboutGridAdapter";
	
	/**
	 * View type ids must lie in 0 to TYPE_MAX_COUNT-1, as BaseAdapter requires; groups use 1 and
	 * tiles use 0.
	 */
	private static final int TYPE_GROUP = 1;
	
	private static final int TYPE_ITEM = 0;


	private static final int TYPE_MAX_COUNT = 2;

	/**
	 * Holds AboutGridData entries; a nested adapter's list is filled from its group's split_list.
	 */
	public List itemList = new ArrayList();
	ViewGroup mParent = null;
	/**
	 * Blank drawable that every tile image is set to before display.
	 */
	private ColorDrawable drawableBlank = new ColorDrawable(Color.WHITE);
	Context mContext;
	private LayoutInflater mInflater;
 

	public AboutGridAdapter(Context context, ViewGroup parent) {
		mContext = context;
		mParent = parent;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		

	}

	/**
	 * Tints the whole rating drawable with one fixed color; called only on Lollipop or later,
	 * where setTint exists.
	 */
	@SuppressLint("NewApi")
	private void draw_stars_lollopop(RatingBar rb)
	{
		rb.getProgressDrawable().setTint(Color.parseColor("#ffd93600"));
	}
	
	@Override
	public int getCount() {
		return itemList.size();
	}
	
	/**
	 * Positions out of range give null instead of throwing.
	 */
	@Override
	public Object getItem(int position) {
		Object o = null;
		try {
			o = itemList.get(position);
		} catch (IndexOutOfBoundsException ex) {
			o = null;
		}
		return o;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		return TYPE_MAX_COUNT;
	}

	/**
	 * Null entries and positions out of range count as tiles.
	 */
	@Override
	public int getItemViewType(int position)
	{
		Object o = getItem(position);
		if (o != null)
		{
			AboutGridData aboutGridData = (AboutGridData) o;
			return (aboutGridData != null && aboutGridData.split_list != null) ? TYPE_GROUP
					: TYPE_ITEM;
		}
		return TYPE_ITEM;

	}

	@Override
	public View getView(final int position, View itemLayout, ViewGroup parent) 
	{
		ViewHolder holder = null;
		final AboutGridData aboutGridData = (AboutGridData)getItem(position);
		// A new view is built when none is given, or for a group whose stored grid_view is not the
		// nested grid inside the recycled view.
		if (itemLayout == null || (aboutGridData.split_list != null && aboutGridData.grid_view != itemLayout.findViewById(R.id.listDocuments2))) {
			holder = new ViewHolder();
			final int type = getItemViewType(position);
			// A group row gets its nested grid built anew unless the view given is the one
			// already built for this entry; a recycled view of another group is not reused.
			if (aboutGridData != null && aboutGridData.split_list != null)
			{
				itemLayout = mInflater.inflate(R.layout.item_row_grid2, parent,
						false);
				holder.container = (FrameLayout) itemLayout
						.findViewById(R.id.container);
				aboutGridData.grid_view = (ScaleGridView) itemLayout
						.findViewById(R.id.listDocuments2);
				aboutGridData.grid_adapter =  new AboutGridAdapter(mContext, aboutGridData.grid_view);
				// Exactly two children get ratio 2 and a single column; any other count gets ratio
				// 1 and two columns. For example, three children get ratio 1, and the third child
				// sits alone in the second row.
				int split_ratio = 1;
				if (aboutGridData.split_list.size() == 2)
					split_ratio = 2;

				Iterator it = aboutGridData.split_list.iterator();
				while (it.hasNext())
				{
					AboutGridData a = ((AboutGridData) it.next());
					a.split_ratio = split_ratio;
					// Each rebuild creates a fresh child adapter, so its list holds exactly the
					// split_list entries, in order.
					aboutGridData.grid_adapter.itemList.add(a);
				}
				if (aboutGridData.split_list.size() == 2)
					aboutGridData.grid_view.setNumColumns(1);
				else
					aboutGridData.grid_view.setNumColumns(2);

				int  spacing = mContext.getResources().getDimensionPixelSize(R.dimen.grid_spacing_about);
				aboutGridData.grid_view.setHorizontalSpacing(spacing);
				aboutGridData.grid_view.setVerticalSpacing(spacing);
				aboutGridData.grid_view.setPadding(0, 0, 0, 0);
				aboutGridData.grid_view.setDrawSelectorOnTop(true);
				aboutGridData.grid_view.setVisibility(View.VISIBLE);
				aboutGridData.grid_view.setAdapter(aboutGridData.grid_adapter);
				// Items were added straight to itemList, so the grid is told to refresh.
				aboutGridData.grid_adapter.notifyDataSetChanged();
				// A tap inside the nested grid passes the tapped child entry to the About screen.
				aboutGridData.grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						AboutGridData a = (AboutGridData)parent.getItemAtPosition(position);
						if (AboutActivity.sAboutActivity!=null)
							AboutActivity.sAboutActivity.onAboutClick(a);
					}
				});
			}
			else {
				itemLayout = mInflater.inflate(R.layout.item_row_grid_about, parent,
						false);
				holder.container = (FrameLayout) itemLayout
						.findViewById(R.id.container);
			}

			// The holder is stored on the view so that recycled views find their container without
			// another lookup.
			itemLayout.setTag(holder);
		} else {
			holder = (ViewHolder) itemLayout.getTag();
		}

		// Only tiles are filled here; a group's contents come from its nested adapter.
		if (aboutGridData.split_list==null) {
			ScaleImageView document = (ScaleImageView) holder.container
					.findViewById(R.id.document_item);
			document.setSplitRatio(aboutGridData.split_ratio);
			document.setImageDrawable(drawableBlank);
			document.setScaleType(ImageView.ScaleType.FIT_CENTER);
			int spacing = mContext.getResources().getDimensionPixelSize(R.dimen.grid_spacing_about);
			document.setSpacing(spacing);

			final View doc = holder.container.findViewById(R.id.document_layout);
			final View doc_img = holder.container.findViewById(R.id.document_layout_img);

            // A text tile hides the image row. s2 must be non-null because its length is read, and
            // an empty s2 hides the second line.
            if (!aboutGridData.need_img) {
                doc.setVisibility(View.VISIBLE);
                doc_img.setVisibility(View.GONE);

                TextView text1 = (TextView) holder.container.findViewById(R.id.document_text1);
                text1.setText(aboutGridData.s1);
                TextView text2 = (TextView) holder.container.findViewById(R.id.document_text2);
                text2.setText(aboutGridData.s2);
                if (aboutGridData.s2.length() < 1) {
                    text2.setVisibility(View.GONE);
                } else {
                    text2.setVisibility(View.VISIBLE);
                }
                RatingBar rb = (RatingBar) holder.container.findViewById(R.id.ratingBar1);
                if (aboutGridData.need_rate) {
                    // Before Lollipop a color filter is put on layer 2 of the layered rating
                    // drawable, the progress layer in the standard RatingBar drawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        draw_stars_lollopop(rb);
                    } else
                        ((LayerDrawable) rb.getProgressDrawable()).getDrawable(2).setColorFilter(mContext.getResources().getColor(R.color.color_about_background), PorterDuff.Mode.SRC_ATOP);
                    rb.setVisibility(View.VISIBLE);
                } else {
                    rb.setVisibility(View.GONE);
                }
            }
            else {
                doc.setVisibility(View.GONE);
                doc_img.setVisibility(View.VISIBLE);

                // Each button sends a new entry whose surl names the target; the tile's own data
                // is only stored as the tag.
                ImageButton ib1 = (ImageButton) holder.container.findViewById(R.id.document_img1);
                ib1.setTag(aboutGridData);
                ib1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AboutGridData tag = new AboutGridData();
                        tag.surl = "facebook";
                        if (AboutActivity.sAboutActivity!=null)
                            AboutActivity.sAboutActivity.onAboutClick(tag);
                    }
                });

                ImageButton ib2 = (ImageButton) holder.container.findViewById(R.id.document_img2);
                ib2.setTag(aboutGridData);
                ib2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AboutGridData tag = new AboutGridData();
                        tag.surl = "twitter";
                        if (AboutActivity.sAboutActivity!=null)
                            AboutActivity.sAboutActivity.onAboutClick(tag);
                    }
                });

            }
        }


		return itemLayout;

	}
}
