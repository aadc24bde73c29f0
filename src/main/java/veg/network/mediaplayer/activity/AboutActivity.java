/*
 * Builds an About screen with header text (a tagline, the app name and version as a link, and a
 * footer) and a grid of tappable tiles for the homepage, upgrade, rating, help and changelog.
 * onCreate fills two tile adapters up front, one for portrait and one for landscape, and shows the
 * one that matches the current orientation. onConfigurationChanged swaps between them later. Each
 * tap passes the tile's data to onAboutClick, which turns its surl into a browser, store or
 * social-app intent. Which tiles appear depends on a pro check made once in onCreate through
 * MainActivity's static helpers and its shared sMainActivity instance.
 */
package veg.network.mediaplayer.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import veg.network.mediaplayer.adapter.AboutGridAdapter;
import veg.network.mediaplayer.data.AboutGridData;
import veg.network.mediaplayer.library.R;

public class AboutActivity extends Activity
{
	final String TAG = "AboutActivity";

	/**
	 * Set to the running instance in onCreate and cleared in its onDestroy.
	 */
	public static AboutActivity sAboutActivity = null;
	
	/**
	 * Both adapters are built once in onCreate and kept for the activity's life. grid_adapter_cur
	 * always refers to the one currently set on grid_view, so click positions resolve against the
	 * list the user actually sees.
	 */
	GridView 				grid_view;	
	AboutGridAdapter 		grid_adapter_port 	= null;
	AboutGridAdapter 		grid_adapter_land 	= null;
	AboutGridAdapter 		grid_adapter_cur 	= null;
	
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_about);
    	sAboutActivity = this;

    	ActionBar actionBar = getActionBar();
		// setHomeAsUpIndicator exists only from API 18, so the custom up arrow is set only on
		// those versions. Older versions keep the default indicator while home-as-up is still
		// enabled below.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 )
			changeHomeUpIndicator();
		actionBar.setDisplayHomeAsUpEnabled(true); 
    	
		// Read once here; the header label and both tile lists depend on it, and nothing later in
		// this class reads it again.
		boolean is_pro = MainActivity.isProVersion(MainActivity.sMainActivity);
		
        // text1
        TextView tv = (TextView) this.findViewById(R.id.text1);
        tv.setText ( getResources().getString(R.string.about_bottom1) );

        // changelog link with app name and version
        tv = (TextView) this.findViewById(R.id.text_changelog);
        
        // The label becomes one HTML anchor pointing at the changelog, such as <a
        // href="...">AppName version</a>, and LinkMovementMethod makes it tappable. If the package
        // lookup fails, versionName stays empty and the link reads just the app name followed by a
        // space.
        String link1 	= "<a href=\"" + getResources().getString(R.string.changelog_url) + "\">";  
        String s_app_name = "";
        String link_end = "</a>";
		PackageInfo pi;
		try {
			pi = getPackageManager().getPackageInfo(getPackageName(),0);
			s_app_name = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}        
        if (is_pro)
            s_app_name = link1+getResources().getString(R.string.app_name_pro) + " " + s_app_name;
        else
            s_app_name = link1+getResources().getString(R.string.app_name) + " " + s_app_name;
        s_app_name += link_end;
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText( Html.fromHtml(s_app_name) );
        
        // For these two variants the link is drawn in a fixed dark grey instead of the theme's
        // default link colour.
        if (MainActivity.isMediaPlayerPlus(MainActivity.sMainActivity) || MainActivity.isIPTVPlayer(MainActivity.sMainActivity))
        {
            tv.setLinkTextColor (Color.parseColor ("#343434"));
        }
        
        // text2
        tv = (TextView) this.findViewById(R.id.text2);
        // The leading newline leaves a blank line between the changelog link and the footer text.
        tv.setText ( "\n" + getResources().getString(R.string.about_bottom2) );
        
    	grid_view = (GridView)findViewById(R.id.listDocuments);
    	// With clipping off, tiles scroll through the padding area instead of being cut at its
    	// edge. Drawing the selector on top puts the press highlight over the tile content.
    	grid_view.setClipToPadding(false);
    	grid_view.setDrawSelectorOnTop(true);
    	
    	// portrait
    	//
    	grid_adapter_port = new AboutGridAdapter(this,grid_view);
		// Indices are fixed slots, and continue drops a slot. Non-pro gets home, go pro, rate and
		// a split help/changelog tile; pro gets home, rate, help and changelog. Either way the
		// portrait grid has four tiles.
		for(int i = 0; i < 5; i++)
    	{
    		AboutGridData elem = new AboutGridData();
    		if (i == 0)
    		{
    			elem.s1 = getResources().getString(R.string.about_homepage1);
    			elem.s2 = getResources().getString(R.string.about_homepage2);
    			elem.surl = getResources().getString(R.string.about_homepage3);
    		}
    		else if (i == 1) // go pro
    		{
    			if (is_pro)
    				continue;
    			elem.s1 = getResources().getString(R.string.about_gopro1);
    			elem.s2 = getResources().getString(R.string.about_gopro2);
    			elem.surl = getResources().getString(R.string.pro_package_name);
    		}        		
    		else if (i == 2) // rate us
    		{
    			elem.s1 = getResources().getString(R.string.about_rateus1);
    			elem.s2 = getResources().getString(R.string.about_rateus2);
    			// The surl is set to this app's own package name, which onAboutClick recognises as
    			// a request to open the store page.
    			elem.surl = getPackageName();
    			elem.need_rate = true;
    		}
    		else if (i == 3) // help
    		{
    			if (is_pro)
    			{
    				elem.s1 = getResources().getString(R.string.about_help);
    				elem.s2 = "";
    				elem.surl = getResources().getString(R.string.about_help3);
    			}
    			else
    			{
    				// Instead of one target, this tile holds two sub-entries in split_list, help
    				// and changelog. That lets the non-pro portrait grid show the changelog
    				// without a fifth slot.
    				elem.s1 = "Split base";
    				elem.split_list = new ArrayList<AboutGridData>();
    				AboutGridData s;
    				
    				
    				s = new AboutGridData();
    				s.s1 = getResources().getString(R.string.about_help);
    				s.s2 = "";
    				s.surl = getResources().getString(R.string.about_help3);
    				elem.split_list.add(s);

    				s = new AboutGridData();
    				s.s1 = getResources().getString(R.string.about_changelog);
    				s.s2 = "";
    				s.surl = getResources().getString(R.string.about_changelog3);
    				s.need_img = true;        				
    				elem.split_list.add(s);        				
    			}
    		}
    		else if (i == 4) // change log
    		{
    			if (!is_pro)
    				continue;
    			elem.s1 = getResources().getString(R.string.about_changelog);
    			elem.s2 = "";
    			elem.surl = getResources().getString(R.string.about_changelog3);
    			elem.need_img = true;
    		}
    		
    		grid_adapter_port.itemList.add(elem);
    	}
        	      
    	// landscape 
    	//
    	grid_adapter_land = new AboutGridAdapter(this,grid_view);
    	// Here help and changelog are separate tiles. The filler slot is used only for pro, taking
    	// the place of the dropped go-pro tile. Both variants end with five tiles: non-pro gets
    	// home, go pro, rate, help, changelog; pro gets home, rate, help, changelog, filler.
    	for(int i = 0; i < 6; i++)
    	{
    		AboutGridData elem = new AboutGridData();
    		if (i == 0)
    		{
    			elem.s1 = getResources().getString(R.string.about_homepage1);
    			elem.s2 = getResources().getString(R.string.about_homepage2);
    			elem.surl = getResources().getString(R.string.about_homepage3);
    		}
    		else if (i == 1) // go pro
    		{
    			if (is_pro)
    				continue;
    			elem.s1 = getResources().getString(R.string.about_gopro1);
    			elem.s2 = getResources().getString(R.string.about_gopro2);
    			elem.surl = getResources().getString(R.string.pro_package_name);
    		}        		
    		else if (i == 2) // rate us
    		{
    			elem.s1 = getResources().getString(R.string.about_rateus1);
    			elem.s2 = getResources().getString(R.string.about_rateus2);
    			elem.surl = getPackageName();
    			elem.need_rate = true;
    		}
    		else if (i == 3) // help
    		{
    			elem.s1 = getResources().getString(R.string.about_help);
    			elem.s2 = "";
    			elem.surl = getResources().getString(R.string.about_help3);
    		}
    		else if (i == 4) // changelog
    		{
    				elem.s1 = getResources().getString(R.string.about_changelog);
    				elem.s2 = "";
    				elem.surl = getResources().getString(R.string.about_changelog3);
    				elem.need_img = true;
    		}
    		else if (i == 5) // empty filler item
    		{
    			if (!is_pro)
    				continue;
    			elem.s1 = "";
    			elem.s2 = "";
    			// "empty" is the marker onAboutClick ignores, so tapping the filler does nothing.
    			elem.surl = "empty";
    		}        		        		        		
    		
    		grid_adapter_land.itemList.add(elem);
    	}
    	
        // select orientation
        int space_elem = getResources().getDimensionPixelSize(R.dimen.grid_spacing_about);
        grid_view.setHorizontalSpacing(space_elem);
        grid_view.setVerticalSpacing(space_elem);
        // Padding equal to the spacing makes the outer margin match the gaps between tiles.
        grid_view.setPadding(space_elem, space_elem, space_elem, space_elem);
        
        boolean is_portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // onConfigurationChanged applies the same orientation test. Both must agree so the adapter
        // on screen is the one grid_adapter_cur refers to.
        grid_adapter_cur =  is_portrait ? grid_adapter_port : grid_adapter_land;
        grid_view.setAdapter(grid_adapter_cur);
        grid_adapter_cur.notifyDataSetChanged();
        grid_view.setOnItemClickListener(new GridView.OnItemClickListener() 
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{
				// The item is looked up through grid_adapter_cur rather than the parent's adapter.
				// These are the same object only while setAdapter and grid_adapter_cur are always
				// changed together.
				onAboutClick( (AboutGridData) grid_adapter_cur.getItem(position));                
			}
		});
    }
    
    /**
     * Returns a view intent for the product's social page. If the social app's package is
     * installed, it builds a deep link into that app; otherwise it falls back to the web page.
     * getPackageInfo throws when the package is missing, which selects the fallback. The plus
     * variant uses a different page from all other variants.
     */
    public static Intent getOpenFacebookIntent(Context context) 
    {
    	Intent fb;
    	boolean is_plus = MainActivity.isMediaPlayerPlus(MainActivity.sMainActivity);
    	if (is_plus)
    	{
	    	try 
	    	{
	    	    context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
	    	    fb = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000001"));
	    	} 
	    	catch (Exception e) 
	    	{
	    	    fb = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example.page.one"));
	    	}
    	}
    	else
    	{
	    	try 
	    	{
	    	    // get the Facebook app if possible
 	    	    context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
 	    	    fb = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000002"));
	    	} 
	    	catch (Exception e) 
 	    	{
	    		// no Facebook app, revert to browser
	    		fb = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example.page.two"));
 	    	}
    	}   	
    		
    	return fb;
    }
    /**
     * Makes the same app-or-web choice as the page intent above, but for a profile link. Only the
     * in-app link gets FLAG_ACTIVITY_NEW_TASK.
     */
    public static Intent getOpenTwitterIntent(Context context) 
    {
    	Intent ti;
    	if (MainActivity.isMediaPlayerPlus(MainActivity.sMainActivity))
    	{
        	try 
        	{
        		context.getPackageManager().getPackageInfo("com.twitter.android", 0);
    	    	ti = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=example_account_one"));
    	    	ti.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	} 
        	catch (Exception e) 
        	{
    	    	ti = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_account_one"));        			
        	}    	
    	}
    	else
    	{
        	try 
        	{
        		context.getPackageManager().getPackageInfo("com.twitter.android", 0);
    	    	ti = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=example_account_two"));
    	    	ti.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	} 
        	catch (Exception e) 
        	{
    	    	ti = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_account_two"));        			
        	}
    	}    	
    	return ti;
    }    
    
    /**
     * Dispatches on the tile's surl in this order: the "empty" marker, the social keywords, this
     * app's package, the pro package, and otherwise a generic URI. An surl shorter than two
     * characters, such as "", is first replaced by the help URL, so it ends in the generic branch.
     */
    public void onAboutClick(AboutGridData ad)
    { 	    
	    String surl = ad.surl;
	    if(surl.length() < 2) surl = getString(R.string.help_url);
	    String package_name = getPackageName();
	    String pro_package_name = getString(R.string.pro_package_name);
	    
	    if(surl.equals("empty"))
	    {
	        // placeholder item, nothing to open
	    }
	    else
	    {
	    	if (surl.equals("facebook")) 
    	    {
    	    	Intent i = getOpenFacebookIntent(AboutActivity.this);
    	    	if (i != null)
    	    		AboutActivity.this.startActivity(i);
    	    } 
	    	else if (surl.equals("twitter")) 
	    	{
    	    	Intent i = getOpenTwitterIntent(AboutActivity.this);
    	    	if (i != null)
    	    		AboutActivity.this.startActivity(i);
    	    } 
	    	else if (surl.equals(package_name))
	    	{
			    String url = "";
				Intent i = null;	    		
				try 
				{
					this.getPackageManager().getPackageInfo("com.android.vending", 0);
				    url  = "market://details?id=" + surl;
				} 
				catch (Exception e) 
				{
				    url = "https://play.google.com/store/apps/details?id=" + surl;
				}
	
				i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// NEW_TASK launches the store page as a separate task, and CLEAR_WHEN_TASK_RESET
				// lets a task reset drop it.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				startActivity(i);				 
	    	}
	    	else if (surl.equals(pro_package_name))
	    	{
			    String url = "";
				Intent i = null;	    		
				try 
				{
					this.getPackageManager().getPackageInfo("com.android.vending", 0);
				    url  = "market://details?id=" + surl;
				} 
				catch (Exception e) 
				{
				    url = "https://play.google.com/store/apps/details?id=" + surl;
				}
	
				i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				startActivity(i);				 				
	    	}
	    	else 
	    	{
	    		// NO_HISTORY keeps the opened activity out of the history stack once the user
	    		// navigates away from it.
	    		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(surl));
	    		i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
	        			| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	    		startActivity(i);	    		
	    	}
	    }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    	super.onConfigurationChanged(newConfig);
    	
        // select orientation
        boolean need_datachange = false;
        // The adapter is swapped only when it does not match the new orientation. Configuration
        // changes that keep the same orientation leave the grid untouched.
        boolean is_portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        
        if (is_portrait && (grid_adapter_cur != grid_adapter_port)) 
        {
        	need_datachange = true;
        	grid_adapter_cur = grid_adapter_port;
        }
        else if (!is_portrait && (grid_adapter_cur != grid_adapter_land)) 
        {
        	need_datachange = true;
        	grid_adapter_cur = grid_adapter_land;
        }        
        if (need_datachange)
        {
        	grid_view.setAdapter(grid_adapter_cur);
        	grid_adapter_cur.notifyDataSetChanged();
        }
    }
    
    @Override
	protected void onDestroy() 
    {
		super.onDestroy();
		// Clears the static reference only if it still points at this instance. Otherwise an older
		// instance destroyed after a newer one was created would wipe the newer reference.
		if (sAboutActivity == this)
			sAboutActivity = null;
	}
    
    @Override
	protected void onStart()
    {
    	super.onStart();  
    }    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
    	return true;
    }
    
    /**
     * The lint check is suppressed because the call needs API 18. The version guard in onCreate is
     * what keeps it from running on older systems.
     */
    @SuppressLint("NewApi")
	void changeHomeUpIndicator()
    {
		ActionBar actionBar = getActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.ic_up);
    }    
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) 
    {
		switch (item.getItemId()) 
		{
			// The action bar's up button acts like Back and simply closes this screen rather than
			// navigating to a parent activity.
			case android.R.id.home:
				onBackPressed();
				return true;
		}
    	
    	return super.onOptionsItemSelected(item);
    }    
    
}
