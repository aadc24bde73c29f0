/*
 * Builds the settings screen from the preferences XML resource, removes the categories and items
 * that do not apply to the current app variant, and links options so that sub-options are editable
 * only while their parent checkbox is on. onCreate sets the starting enabled state from the stored
 * values and installs change listeners that apply the same rules when the user toggles a parent;
 * SetRecordSplitBy maps the recording split mode to which split fields are editable. onResume
 * appends the current value of each text and list preference to its summary and registers the
 * activity as a shared-preference listener, which onPause removes, so onSharedPreferenceChanged
 * refreshes summaries only while the screen is in the foreground.
 */
package veg.network.mediaplayer.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MenuItem;

import java.util.Map;

import veg.network.mediaplayer.library.R;
import veg.network.mediaplayer.util.IntEditTextPreference;
import veg.network.mediaplayer.util.IntListPreference;

/*
 * Settings screen
 */

 public class PreferencesActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener 
{
    /**
     * Default shared preferences for this context, loaded in onCreate after the XML hierarchy is
     * inflated.
     */
    private SharedPreferences settings;
	private SharedPreferences.Editor editor;

    /**
     * Parent checkboxes whose checked state drives the enabled state of dependent items; they are
     * looked up only in the non-Plus branch of onCreate, so in the Plus variant they stay null.
     */
    private CheckBoxPreference prefSynchroEnable;
	private CheckBoxPreference prefShowThumbnails;
	private CheckBoxPreference prefconnectionABR;

	private CheckBoxPreference prefDecodingType;
       
    private CheckBoxPreference prefShowPreview;
    /**
     * Recording master switch and split-mode list; RecordFlags stores its mode as a string that is
     * parsed with Integer.valueOf before it goes to SetRecordSplitBy.
     */
    private CheckBoxPreference RecordOn;
	IntListPreference RecordFlags;
	


@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

		getResources().getString(MainActivity.isProVersion(this) ? R.string.app_label_pro : R.string.app_label);
		
        try 
        {
        	// The title is set only after the package lookup succeeds; on NameNotFoundException
        	// the stack trace is printed and the default title is kept.
        	getPackageManager().getPackageInfo(getPackageName(), 0);
			setTitle( (String)getText(R.string.action_settings) );
        } 
        catch (PackageManager.NameNotFoundException e) 
        {
        	e.printStackTrace();
        }	   

        // Inflation must come first, because every findPreference lookup below returns null until
        // the hierarchy exists.
        addPreferencesFromResource(R.xml.preferences);

        settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());


		// The Plus variant drops media, preview, thumbnail, gesture and hint items from their
		// categories, and removes the Audio, Media, Streams and Record categories from the root;
		// each removal is null-guarded, so a key missing from the XML is skipped, and no listeners
		// are installed in this branch.
		if(MainActivity.isMediaPlayerPlus(getBaseContext()) == true)
		{
			// remove options relative to media
            PreferenceCategory inlinePrefCat = (PreferenceCategory)findPreference("CategoryList");
            if(inlinePrefCat != null)
            {
            	CheckBoxPreference MediaPref = (CheckBoxPreference)findPreference("showPreview");
            	if(MediaPref != null) inlinePrefCat.removePreference(MediaPref);
            	MediaPref = (CheckBoxPreference)findPreference("enablePreviewMove");
            	if(MediaPref != null) inlinePrefCat.removePreference(MediaPref);
            	MediaPref = (CheckBoxPreference)findPreference("hidePreviewOnDisconnect");
            	if(MediaPref != null) inlinePrefCat.removePreference(MediaPref);

            	MediaPref = (CheckBoxPreference)findPreference("AllowPlayStreamsSequentially");
            	if(MediaPref != null) inlinePrefCat.removePreference(MediaPref);
                MediaPref = (CheckBoxPreference)findPreference("showThumbnails");
                if(MediaPref != null) inlinePrefCat.removePreference(MediaPref);
                // thumbnailThreadCount is an IntEditTextPreference rather than a checkbox, so it
                // needs its own typed variable.
                IntEditTextPreference mediaInt = (IntEditTextPreference)findPreference("thumbnailThreadCount");
                if(mediaInt != null) inlinePrefCat.removePreference(mediaInt);
                MediaPref = (CheckBoxPreference)findPreference("thumbnailAlwaysUpdateWhenVisible");
                if(MediaPref != null) inlinePrefCat.removePreference(MediaPref);                
            }
            inlinePrefCat = (PreferenceCategory)findPreference("CategoryPlayer");
            if(inlinePrefCat != null)
            {
            	CheckBoxPreference MediaPref = (CheckBoxPreference)findPreference("resumePlayFromLastPosition");
            	if(MediaPref != null) inlinePrefCat.removePreference(MediaPref);
            	// These keys are IntListPreference items, hence the separate variable MediaPref1.
            	IntListPreference MediaPref1 = (IntListPreference)findPreference("rendererAspectRatioMode");
            	if(MediaPref1 != null) inlinePrefCat.removePreference(MediaPref1);

            	MediaPref1 = (IntListPreference)findPreference("GestureControlDoubleTap");
            	if(MediaPref1 != null) inlinePrefCat.removePreference(MediaPref1);
            	MediaPref1 = (IntListPreference)findPreference("GestureControlRightSwipe");
            	if(MediaPref1 != null) inlinePrefCat.removePreference(MediaPref1);
            	MediaPref1 = (IntListPreference)findPreference("GestureControlLeftSwipe");
            	if(MediaPref1 != null) inlinePrefCat.removePreference(MediaPref1);
            	
            	MediaPref = (CheckBoxPreference)findPreference("hintOnSeek");
            	if(MediaPref != null) inlinePrefCat.removePreference(MediaPref);
            	MediaPref = (CheckBoxPreference)findPreference("hintOnZoom");
            	if(MediaPref != null) inlinePrefCat.removePreference(MediaPref);
            	MediaPref = (CheckBoxPreference)findPreference("hintOnMove");
            	if(MediaPref != null) inlinePrefCat.removePreference(MediaPref);
            }
            
            // Whole categories are children of the root screen, so they are removed from root
            // rather than from a parent category.
            PreferenceScreen root = this.getPreferenceScreen();
            Preference AudioPref = getPreferenceManager().findPreference("CategoryAudio");
            if(AudioPref != null) root.removePreference(AudioPref);
            AudioPref = getPreferenceManager().findPreference("CategoryMedia");
            if(AudioPref != null) root.removePreference(AudioPref);
            AudioPref = getPreferenceManager().findPreference("CategoryStreams");
            if(AudioPref != null) root.removePreference(AudioPref);
            AudioPref = getPreferenceManager().findPreference("CategoryRecord");
            if(AudioPref != null) root.removePreference(AudioPref);
		}
		else
		{
			// For RTSP or IPTV builds only file-list grouping and adding audio to the file list
			// are removed; the dependency wiring below runs for every non-Plus variant.
			if(MainActivity.isRTSPPlayer(getBaseContext()) == true || MainActivity.isIPTVPlayer(getBaseContext()) == true)
			{
	            CheckBoxPreference CameraPref = (CheckBoxPreference)findPreference("fileslistGroupBy");
	            PreferenceCategory inlinePrefCat = (PreferenceCategory)findPreference("CategoryList");
	            if(inlinePrefCat != null && CameraPref != null) inlinePrefCat.removePreference(CameraPref);
	            CheckBoxPreference CameraPref1 = (CheckBoxPreference)findPreference("fileslistAddAudio");
	            inlinePrefCat = (PreferenceCategory)findPreference("CategoryAudio");
	            if(inlinePrefCat != null && CameraPref1 != null) inlinePrefCat.removePreference(CameraPref1);
			}

			prefSynchroEnable = (CheckBoxPreference) findPreference("synchroEnable");
			prefShowThumbnails = (CheckBoxPreference) findPreference("showThumbnails");
			prefconnectionABR = (CheckBoxPreference) findPreference("connectionABR");
			
			// Dependents start enabled only if their parent is checked in the stored values; these
			// lookups have no null check, so the keys have to exist in the XML or setEnabled
			// throws.
			findPreference("synchroNeedDropVideoFrames").setEnabled( prefSynchroEnable.isChecked() );
	    	findPreference("thumbnailThreadCount").setEnabled( prefShowThumbnails.isChecked() );
	    	findPreference("thumbnailAlwaysUpdateWhenVisible").setEnabled( prefShowThumbnails.isChecked() );
			


			prefShowPreview = (CheckBoxPreference) findPreference("showPreview");
			if (prefShowPreview != null)
			{
				// Preview can only be switched on from API 16; below that it is disabled, and its
				// two sub-options follow both its enabled and checked state, so on API 15 with
				// showPreview checked, enablePreviewMove still stays disabled.
				prefShowPreview.setEnabled( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN );
				findPreference("enablePreviewMove").setEnabled( prefShowPreview.isEnabled() && prefShowPreview.isChecked() );
				findPreference("hidePreviewOnDisconnect").setEnabled( prefShowPreview.isEnabled() && prefShowPreview.isChecked() );
			}

			RecordOn = (CheckBoxPreference)findPreference("RecordOn");
			if(RecordOn != null)
			{
				// All eight recording options follow RecordOn; the two split fields are then
				// narrowed again by SetRecordSplitBy below, so this step has to run first.
				findPreference("RecordQuota").setEnabled(RecordOn.isEnabled() && RecordOn.isChecked()); 
				findPreference("RecordFlags").setEnabled(RecordOn.isEnabled() && RecordOn.isChecked()); 
				findPreference("RecordSplitByTime").setEnabled(RecordOn.isEnabled() && RecordOn.isChecked()); 
				findPreference("RecordSplitBySize").setEnabled(RecordOn.isEnabled() && RecordOn.isChecked()); 
				findPreference("RecordVideoOnly").setEnabled(RecordOn.isEnabled() && RecordOn.isChecked()); 
				findPreference("RecordOnFiles").setEnabled(RecordOn.isEnabled() && RecordOn.isChecked()); 
				findPreference("RecordOnStart").setEnabled(RecordOn.isEnabled() && RecordOn.isChecked()); 
				findPreference("RecordStop").setEnabled(RecordOn.isEnabled() && RecordOn.isChecked()); 
			}

			// With recording on, the stored split mode overrides the blanket enable above, for
			// example mode "1" leaves RecordSplitByTime enabled and disables RecordSplitBySize.
			RecordFlags = (IntListPreference)findPreference("RecordFlags");
			if(RecordFlags != null && RecordOn.isChecked())
			{
				int FlagValue = Integer.valueOf(RecordFlags.getValue());
				SetRecordSplitBy(FlagValue);
	         }

			// Change listeners run before the new value is saved, so they read newValue rather
			// than isChecked(); returning true lets the change be stored.
			prefShowPreview.setOnPreferenceChangeListener( new Preference.OnPreferenceChangeListener() 
			{
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					findPreference("enablePreviewMove").setEnabled((Boolean)newValue);
					findPreference("hidePreviewOnDisconnect").setEnabled((Boolean)newValue);
					return true;
				}
			});



	
			
			prefSynchroEnable.setOnPreferenceChangeListener( new Preference.OnPreferenceChangeListener() 
			{
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					findPreference("synchroNeedDropVideoFrames").setEnabled((Boolean)newValue);
					return true;
				}
			});
			// Accepts every change with no side effects.
			prefconnectionABR.setOnPreferenceChangeListener( new Preference.OnPreferenceChangeListener() 
			{
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					return true;
				}
			});
	
			prefShowThumbnails.setOnPreferenceChangeListener( new Preference.OnPreferenceChangeListener() 
			{
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					findPreference("thumbnailThreadCount").setEnabled((Boolean)newValue);
					findPreference("thumbnailAlwaysUpdateWhenVisible").setEnabled((Boolean)newValue);
					return true;
				}
			});

	
			
			// Turning recording on first enables every recording field and then lets
			// SetRecordSplitBy disable whichever split field the current mode excludes; turning it
			// off leaves all of them disabled and does not consult the mode.
			RecordOn.setOnPreferenceChangeListener( new Preference.OnPreferenceChangeListener() 
			{
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					findPreference("RecordQuota").setEnabled((Boolean)newValue);
					findPreference("RecordFlags").setEnabled((Boolean)newValue);
					findPreference("RecordSplitByTime").setEnabled((Boolean)newValue);
					findPreference("RecordSplitBySize").setEnabled((Boolean)newValue);
					findPreference("RecordVideoOnly").setEnabled((Boolean)newValue);
					findPreference("RecordOnFiles").setEnabled((Boolean)newValue);
					findPreference("RecordOnStart").setEnabled((Boolean)newValue);
					findPreference("RecordStop").setEnabled((Boolean)newValue);
					if (RecordFlags != null && (boolean)newValue == true)
					{
						int FlagValue = Integer.valueOf(RecordFlags.getValue());
						SetRecordSplitBy(FlagValue);
					}
					
					return true;
				}
			});
			// newValue arrives as the chosen entry value in string form, so the new mode is
			// applied before it is persisted, for example choosing "2" leaves only
			// RecordSplitBySize enabled.
			RecordFlags.setOnPreferenceChangeListener( new Preference.OnPreferenceChangeListener() 
			{
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					int FlagValue = Integer.valueOf((String) newValue);
					SetRecordSplitBy(FlagValue);

					return true;
				}
			});
			

		}

		// The up arrow is handled in onOptionsItemSelected; the custom indicator is set only from
		// API 18, so older devices keep the default one.
		ActionBar libActionBar = getActionBar();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) changeHomeUpIndicator();
		libActionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	
	
	/**
	 * Mode 0 disables both split fields, 1 enables only time and 2 enables only size; any other
	 * value hits default and disables both, since both flags start false. The recording-state
	 * callers in onCreate and the RecordOn listener call it only when recording is on, because it
	 * enables fields regardless of RecordOn.
	 */
	public void SetRecordSplitBy(int FlagValue)
	{
		
		  Boolean bSplitByTime = false;
		  Boolean bSplitBySize = false;

		  switch (FlagValue)
		       {
		           case 0: // No Split
		        	    bSplitByTime = false;
		      			bSplitBySize = false;
		                break;
		           case 1: // Split by Time
		        	    bSplitByTime = true;
		      			bSplitBySize = false;
		                 break;
		           case 2: // Split by Size
		        	    bSplitByTime = false;
		      			bSplitBySize = true;
		                 break;
		           default:
		                 break;
		       }

		findPreference("RecordSplitByTime").setEnabled(bSplitByTime); 
		findPreference("RecordSplitBySize").setEnabled(bSplitBySize); 
	}

	
	/**
	 * The lint check for a newer API is suppressed because the only caller checks for API 18
	 * first.
	 */
	@SuppressLint("NewApi")
	void changeHomeUpIndicator()
	{
		getActionBar().setHomeAsUpIndicator(veg.network.mediaplayer.library.R.drawable.ic_up);
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean retVal = true;
	    int id = item.getItemId();

		// The action bar home button behaves like Back and consumes the event; any other item goes
		// to the superclass.
		if(id == android.R.id.home)
		{
			onBackPressed();
		}
		else
		{
			retVal = super.onOptionsItemSelected(item);
		}
		
		return retVal;
	}

    //Unregister the listener while paused
	@Override 
	protected void onPause() 
	{ 
		super.onPause(); 
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this); 
	} 

	//Setup the listener, and initially show the current values in the summary text
	@Override 
	protected void onResume() 
	{ 
		super.onResume();

	    // Iterates the stored keys, not the preferences on screen, so a preference with no saved
	    // value gets no current-value line until it is changed.
	    Map<String,?> keys = getPreferenceScreen().getSharedPreferences().getAll();

	    // The marker with a leading newline is stripped before appending, so repeated resumes do
	    // not stack lines: a summary ending in newline, marker and "554" is cut back to the text
	    // before that newline, then the current value is appended again.
	    String CurValue = getResources().getString(R.string.pref_cur_value) + " ";

	    for(Map.Entry<String,?> entry : keys.entrySet())
	    {
			// Keys not on this screen, such as items removed in the Plus variant, give null, and
			// instanceof is false for null, so they are skipped.
			Preference pref = findPreference(entry.getKey());

			if(pref instanceof EditTextPreference)
	        {
				EditTextPreference editTextPref = (EditTextPreference)pref;
	            // getSummary() has to be non-null here, otherwise toString throws.
	            String summary = pref.getSummary().toString();
	            if(summary.indexOf("\n" + CurValue) >= 0)
	                summary = summary.replace(summary.substring(summary.indexOf("\n" + CurValue)), "");
	            summary = summary + "\n" + CurValue + editTextPref.getText().toString();
	            pref.setSummary(summary);
	        }
	        if(pref instanceof ListPreference)
	        {
	        	ListPreference listPref = (ListPreference)pref;
	            String summary = pref.getSummary().toString();
	            if(summary.indexOf("\n" + CurValue) >= 0)
	                summary = summary.replace(summary.substring(summary.indexOf("\n" + CurValue)),"");
	            // For lists the human-readable entry is shown rather than the stored value.
	            summary = summary + "\n" + CurValue + listPref.getEntry();
	            pref.setSummary(summary);
	        }
		} 

		// Registration is redone on every resume and undone in onPause, so changes are tracked
		// only while this screen is visible.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this); 
	}

	//When the key changes, re-set the summary text
	@Override 
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
	{
		// Runs after a value is saved; keys not on the screen give null and fall through both type
		// checks.
		Preference pref = findPreference(key);

	    // The marker includes its leading newline, so everything from it to the end of the summary
	    // is cut and rebuilt with the new text or list entry.
	    String CurValue = "\nCurrent value: ";

	    if(pref instanceof EditTextPreference)
	    {
	    	EditTextPreference editTextPref = (EditTextPreference)pref;
	        String summary = pref.getSummary().toString();;
	        if(summary.indexOf(CurValue) >= 0)
	            summary = summary.replace(summary.substring(summary.indexOf(CurValue)),"");
	        summary = summary + CurValue + editTextPref.getText().toString();
	        pref.setSummary(summary);
	    }
	    if(pref instanceof ListPreference)
	    {
	    	ListPreference listPref = (ListPreference)pref;
	        String summary = pref.getSummary().toString();;
	        if(summary.indexOf(CurValue) >= 0)
	            summary = summary.replace(summary.substring(summary.indexOf(CurValue)),"");
	        summary = summary + CurValue + listPref.getEntry();
	        pref.setSummary(summary);
	    }
	} 
}
