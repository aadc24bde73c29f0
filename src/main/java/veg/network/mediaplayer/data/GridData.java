/*
 * Holds one entry of a media grid (a local file, a network stream or a directory) together with
 * its connection settings, display flags, sort keys and a list of key-value info pairs.
 * parseAdditionalInfo reads a StreamInfo XML document into that pair list and into fileFPS,
 * fileResolution and is_audio_only, which getContentType and GridDataComparator later read.
 * parseAdditionalInfo_Ext reads the same kind of XML into a separate StreamInfoExt with one
 * StreamInfo per video, audio and subtitle stream and leaves the item itself untouched. DrawItem
 * turns image_file into a ShadowImage on an item view, and Destroy recycles the bitmap held in
 * draw.
 */
package veg.network.mediaplayer.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import veg.mediaplayer.sdk.Thumbnailer;
import veg.network.mediaplayer.adapter.GridAdapter;
import veg.network.mediaplayer.library.R;
import veg.network.mediaplayer.util.ScaleGridView;
import veg.network.mediaplayer.util.ShadowImage;
import veg.network.mediaplayer.util.SupportedFormats;

public class GridData {

	private static final String TAG = "GridItem";
	public boolean is_adv;
	public List<GridData> itemListSubGrid;
	public ScaleGridView grid_view;
	public GridAdapter grid_adapter;
	public int split_ratio;
	public GridData parent_item;

	public String name;							// Descriptive name	
	public String url;							// URL for network, full file name for local file
	public String user;							// For network
	public String password;						// For network
	public String vendor;
	public String model;
	public String host;
	public int 	port;
	public String camerachannel;

	public ContentType type;			// Type of content
	/**
	 * Primary key for GridDataComparator order 0, where a smaller id sorts first and equal ids
	 * fall back to the name.
	 */
	public long id;							// Sorting index
	public int image;							// Image index
	public String image_file;					// File name to display on list
	public boolean isBack;
	public boolean isDirectory;
	public boolean isUpdate;
	public boolean isContainNew;
	public boolean isLoading;
	public boolean isCheck;
	public long lastModified;
	public long lastViewedPosition;
	public int flags;							// Bit 0 is set when the item was viewed
	public long fileSize;
	public long lastTimePlayback;
	/**
	 * Pixel count of the first video stream, width times height, set by parseAdditionalInfo; for
	 * example 1920 and 1080 give 2073600. It is the sort key of comparator order 5.
	 */
	public long fileResolution;
	public boolean isDirNewFiles;
	/**
	 * Copied from the fps element of the first video stream by parseAdditionalInfo.
	 */
	public String fileFPS;
	/**
	 * parseAdditionalInfo only ever sets this to true, when audio but no video is found;
	 * getContentType then reports Audio whatever the url is.
	 */
	public boolean is_audio_only;
	/**
	 * Stays -1 unless the constructor that takes a media store id is used.
	 */
	protected long mediastore_id;
	/**
	 * Raw list of Pair(String key, String value); addAdditionalInfo keeps at most one pair per
	 * non-null key.
	 */
	private ArrayList listAdditionalInfo;
	public UpdateState update_state;
	public Thumbnailer thumbnailer;
	/**
	 * Destroy recycles the bitmap inside this drawable when it is exactly a BitmapDrawable.
	 */
	public Drawable draw;
	public int selectR;
	public int selectA;
	public int selectS;
	
	/**
	 * Link to another item, read and written only through get_prev and set_prev.
	 */
	private GridData gd_prev;
	
	/**
	 * Every field is first reset to its default and then the arguments overwrite name, url, user,
	 * password, id, image and image_file, so a null argument stays null.
	 */
	public GridData(	String name,		// Name of content 
						String url,			// URL for network, full file name for local file
						String user,		// For network
						String pass,		// For network
						long id,
						int icon,			// Index of the item image
						String image_file)	// Picture file name
	{
		this.is_adv = false;
		this.itemListSubGrid = null;
		this.grid_view = null;
		this.grid_adapter = null;
		this.split_ratio = 1;
		this.parent_item = null;
		this.name = "";
		this.url = "";
		this.user = "";
		this.password = "";
		this.vendor = "";
		this.model = "";
		this.host = "";
		this.port = 0;
		this.camerachannel = "";
		this.type = ContentType.Video;
		this.image_file = "";
		this.isBack = false;
		this.isDirectory = false;
		this.isUpdate = false;
		this.isContainNew = false;
		this.isLoading = false;
		this.isCheck =  false;
		this.lastModified = 0;
		this.lastViewedPosition = -1;
		this.flags = 0;
		this.fileSize = 0;
		this.lastTimePlayback = 0;
		this.fileResolution = 0;
		this.isDirNewFiles = false;
		this.fileFPS = "";
		this.is_audio_only = false;
		this.mediastore_id = -1;
		this.listAdditionalInfo = null;
		this.update_state = UpdateState.none;
		this.thumbnailer = null;
		this.draw = null;
		this.selectR = -1;
		this.selectA = -1;
		this.selectS = -1;
		this.gd_prev = null;

		this.name = name;
		this.url = url;
		this.user = user;
		this.password = pass;
		this.id = id;
		this.image = icon;
		this.image_file = image_file;
		this.update_state = UpdateState.none;
		this.mediastore_id = -1;
		this.lastModified = 0;
		this.lastViewedPosition = -1;
		this.flags = 0;
		this.isContainNew = false;
		// The reset above leaves the list null, so it is created last; addAdditionalInfo and
		// getAdditionalInfoSize depend on it being non-null.
		listAdditionalInfo = new ArrayList();
	}

	/**
	 * Same reset and assignments as the first constructor, except that mediastore_id takes the
	 * given value instead of -1.
	 */
	public GridData(	String name,		// Name of content 
					String url,			// URL for network, full file name for local file
					String user,		// For network
					String pass,		// For network
					long id,
					int icon,			// Index of the item image
					String image_file,	// Picture file name
					long medistore_id)	// Medistore ID
	{
		this.is_adv = false;
		this.itemListSubGrid = null;
		this.grid_view = null;
		this.grid_adapter = null;
		this.split_ratio = 1;
		this.parent_item = null;
		this.name = "";
		this.url = "";
		this.user = "";
		this.password = "";
		this.vendor = "";
		this.model = "";
		this.host = "";
		this.port = 0;
		this.camerachannel = "";
		this.type = ContentType.Video;
		this.image_file = "";
		this.isBack = false;
		this.isDirectory = false;
		this.isUpdate = false;
		this.isContainNew = false;
		this.isLoading = false;
		this.isCheck =  false;
		this.lastModified = 0;
		this.lastViewedPosition = -1;
		this.flags = 0;
		this.fileSize = 0;
		this.lastTimePlayback = 0;
		this.fileResolution = 0;
		this.isDirNewFiles = false;
		this.fileFPS = "";
		this.is_audio_only = false;
		this.mediastore_id = -1;
		this.listAdditionalInfo = null;
		this.update_state = UpdateState.none;
		this.thumbnailer = null;
		this.draw = null;
		this.selectR = -1;
		this.selectA = -1;
		this.selectS = -1;
		this.gd_prev = null;

		this.name = name;
		this.url = url;
		this.user = user;
		this.password = pass;
		this.id = id;
		this.image = icon;
		this.image_file = image_file;
		this.update_state = UpdateState.none;
		this.mediastore_id = medistore_id;
		this.lastModified = 0;
		this.lastViewedPosition = -1;
		this.flags = 0;
		this.isContainNew = false;
		// Created here so that addAdditionalInfo and getAdditionalInfoSize can use it without a
		// null check.
		listAdditionalInfo = new ArrayList();
	}

	public void Destroy() {
		if( this.draw != null ) {
			// An exact class comparison, so a subclass of BitmapDrawable is left alone and its
			// bitmap is not recycled.
			if( this.draw.getClass() == BitmapDrawable.class ) {
				if( ((BitmapDrawable)this.draw).getBitmap() != null )
					((BitmapDrawable)this.draw).getBitmap().recycle();
			}
		}
		this.update_state = UpdateState.none;

	}

	/**
	 * This variant draws nothing and always reports failure.
	 */
	public boolean DrawItem(Context context, View v, float wi, float he) {
		return false;
	}
	
	/**
	 * Returns true only when image_file names an existing file that BitmapFactory can decode; a
	 * null or empty name, a missing file or an undecodable file returns false and leaves the view
	 * as it was. The decoded bitmap is wrapped in a ShadowImage built from wi, he, off and sh and
	 * shown with FIT_CENTER.
	 */
	public boolean DrawItem(Context context, View v, float wi, float he, float sh, PointF off) {
		ImageView imageView = (ImageView) v.findViewById(R.id.document_item);
		imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if( image_file != null && !image_file.isEmpty() ) {
        	File imgFile = new  File(image_file);
        	if( imgFile.exists() ) {
        		BitmapFactory.Options options = new BitmapFactory.Options();		
        		// Default options decode the image at full size; a null result means the file is
        		// not a readable image.
        		Bitmap bitmap1 = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
        		if( bitmap1 ==  null )
        			return false;
        		imageView.setImageDrawable(new ShadowImage(context.getResources(), bitmap1, wi, he, off, sh));
        		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        		bitmap1.recycle();
    			Log.i(TAG, "=DrawItem Sh OK thumbWidth=" + wi + " thumbHeight=" + he + " image_file=" + image_file);
        		return true;
        	}
        }
		Log.i(TAG, "=DrawItem Sh FAIL thumbWidth=" + wi + " thumbHeight=" + he + " image_file=" + image_file);
        return false;
	}
	
	/**
	 * Replaces the value of an existing key by removing its pair and appending a new one, so a
	 * replaced key moves to the end; for example [duration, resolution] plus duration gives
	 * [resolution, duration]. A null key never matches, so pairs with null keys accumulate.
	 */
	public void addAdditionalInfo(String key, String value) {
		for( Iterator it = listAdditionalInfo.iterator();  it.hasNext(); ) {
			Pair pair = (Pair)it.next();
			if( pair.first!= null && ((String)pair.first).equals(key) ) {
				listAdditionalInfo.remove(pair);
				// Leaving the loop right after remove keeps the iterator from being advanced over
				// a modified list, which would throw ConcurrentModificationException.
				break;
			}
		}
		listAdditionalInfo.add(new Pair(key, value));
	}
	
	public void clearAdditionalInfo() {
		if( listAdditionalInfo != null )
			listAdditionalInfo.clear();
	}
	
	/**
	 * Returns null when the list is null or empty or when index is at or past its size. A negative
	 * index is not checked, so ArrayList.get throws for it.
	 */
	public Pair getAdditionalInfo(int index) {
		Pair p = null;
		if( listAdditionalInfo != null && listAdditionalInfo.size() > 0 ) {
			if( index >= listAdditionalInfo.size() )
				return null;
			p = (Pair)listAdditionalInfo.get(index);
		}
		return p;
	}

	public int getAdditionalInfoSize() {
		return listAdditionalInfo.size();
	}
	
	/**
	 * Splits a count of seconds into parts; 3725 gives 1, 2 and 5, so "01:02:05", and 125 gives
	 * "02:05". Java division keeps the sign, so 0 or any negative value leaves every part at or
	 * below zero and yields an empty string.
	 */
	private String convertSecondsToTime(long position) {
		long hours = position / 3600;
		long remainder = position % 3600;
		long minutes = remainder / 60;
		long seconds = remainder % 60;
		
		if (hours <= 0 && minutes <= 0 && seconds <= 0) {
			return "";
		}

		// Hours is not displayed if there is no hour
		if (hours <= 0) {
			return String.format("%02d:%02d", minutes, seconds);
		}

		return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}

	/**
	 * Chooses the type from the url and is_audio_only, not from the type field. A null or empty
	 * url gives Video, is_audio_only gives Audio, and otherwise the url is Video unless it ends
	 * with one of SupportedFormats.AUDIO_SSFORMATS; endsWith is case-sensitive.
	 */
	public ContentType getContentType() {
		ContentType type;
		
		if( this.url != null && !this.url.isEmpty() ) {
			if( !this.is_audio_only ) {
				type = ContentType.Video;
				for (String ext : SupportedFormats.AUDIO_SSFORMATS) {
					if (this.url.endsWith(ext)) {
						type = ContentType.Audio;
						break;
					}
				}
			} else {
				type = ContentType.Audio;
			}
		} else {
			type = ContentType.Video;
		}
		return type;
	}
	
	public long getMediaStoreId() {
		return this.mediastore_id;
	}

	public boolean isViewed() {
		return (this.flags & 0x01) == 1 ? true : false;
	}
	
	public boolean isCheck() {
		return isCheck;
	}
	
	public void setCheck(boolean c) {
		isCheck = c;
	}
	
	/**
	 * Expects a StreamInfo root whose name, duration and stream property elements carry their data
	 * in a "value" attribute. Only the first VideoStream and the first AudioStream are read. Any
	 * exception is caught and printed, so a failure part way leaves whatever was already stored.
	 */
	public void parseAdditionalInfo(String xmlcode) {
		if( xmlcode == null || xmlcode.isEmpty() )
			return;

		boolean videoFound = false;
		boolean audioFound = false;
        DocumentBuilder builder;
		try {
			builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		    InputSource src = new InputSource();
		    src.setCharacterStream(new StringReader(xmlcode));
			Document doc = builder.parse(src);
			if( doc != null ) {
				// Old pairs are cleared only after the XML has parsed, so malformed input keeps
				// the previous info.
				clearAdditionalInfo();
				XPath xpath = XPathFactory.newInstance().newXPath();
				
				// Name
				String name = "";
				Node node = (Node) xpath.compile("/StreamInfo/name").evaluate(doc, XPathConstants.NODE);
				if( node != null ) {
					Element pathNode = (Element) node;
					name = pathNode.getAttribute("value");
				}
	
				// Duration
				long duration = 0;
				node = (Node) xpath.compile("/StreamInfo/duration").evaluate(doc, XPathConstants.NODE);
				if( node != null ) {
					Element pathNode = (Element) node;
					String value = pathNode.getAttribute("value");

					// getAttribute gives an empty string for a missing attribute, which leaves
					// duration at 0 and adds no pair. A non-numeric value throws
					// NumberFormatException, caught below, which also skips both stream blocks.
					if( !value.isEmpty() )
						duration = Long.parseLong(value);

					if( duration > 0 )
						this.addAdditionalInfo("duration", convertSecondsToTime(duration / 1000));
				}

				// Lists of video and audio streams			
				do {
					// Video streams
					NodeList videoStreams = (NodeList) xpath.compile("/StreamInfo/VideoStreams/VideoStream").evaluate(doc, XPathConstants.NODESET);
					if( videoStreams.getLength() <= 0 )
						break;
	
					String title = "";
					String str_width = "";
					String str_height = "";
					// Only the first VideoStream is read; any further ones are ignored here.
					NodeList videoStream = videoStreams.item(0).getChildNodes();
					if ( videoStream == null )
						break;
	
					videoFound = true;
					for(int j=0; j< videoStream.getLength(); j++){
						Node property = videoStream.item(j);
						if( property.getNodeType() == Node.ELEMENT_NODE ) {
							Element element = (Element) property;
							if( element.getNodeName().equalsIgnoreCase("title") ) {
								title = element.getAttribute("value");
							} else if( element.getNodeName().equalsIgnoreCase("format") ) {
								String format = element.getAttribute("value");
							} else if( element.getNodeName().equalsIgnoreCase("duration") ) {
								String time = element.getAttribute("value");
							} else if( element.getNodeName().equalsIgnoreCase("fps") ) {
								fileFPS = element.getAttribute("value");
							} else if( element.getNodeName().equalsIgnoreCase("width") ) {
								str_width = element.getAttribute("value");
							} else if( element.getNodeName().equalsIgnoreCase("height") ) {
								str_height = element.getAttribute("value");
							}
						}
					}
					// A stream without a title gets a zero frame rate
					if( title.isEmpty() )
						fileFPS = "0";
					// The resolution pair is stored as the raw text "WxH" even if the numbers do
					// not parse; fileResolution is set only when both do, for example "1280" and
					// "720" give 921600.
					if( str_width != null && !str_width.isEmpty() && str_height != null && !str_height.isEmpty() ) {
						this.addAdditionalInfo("resolution", str_width+"x"+str_height);
						try {
							long width = Long.parseLong(str_width);
							fileResolution = Long.parseLong(str_height) * width;
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					
				} while( false );
				
				// The only state this block changes is audioFound, which decides is_audio_only
				// below.
				do {
					// Audio streams
					NodeList audioStreams = (NodeList) xpath.compile("/StreamInfo/AudioStreams/AudioStream").evaluate(doc, XPathConstants.NODESET);
					if( audioStreams.getLength() <= 0 )
						break;
	
					NodeList audioStream = audioStreams.item(0).getChildNodes();
					if ( audioStream == null )
						break;
	
					audioFound = true;
					for(int j=0; j< audioStream.getLength(); j++){
						Node property = audioStream.item(j);
						if( property.getNodeType() != Node.ELEMENT_NODE )
	                    	continue;
						
						Element element = (Element) property;
						if( element.getNodeName().equalsIgnoreCase("format") ) {
							String format = element.getAttribute("value");
						} else if( element.getNodeName().equalsIgnoreCase("duration") ) {
							String time = element.getAttribute("value");
						} else if( element.getNodeName().equalsIgnoreCase("samplerate") ) {
							String samplerate = element.getAttribute("value");
						} else if( element.getNodeName().equalsIgnoreCase("channels") ) {
							String channels = element.getAttribute("value");
						}
					}
				} while( false );
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs after the try as well as after any caught exception, using whichever flags were set
		// before it.
		if( !videoFound && audioFound ) {
			this.is_audio_only = true;
		}

	}
	
	/**
	 * Returns null for null or empty input. Each VideoStream, AudioStream and SubtitleStream
	 * becomes one StreamInfo in document order, typed 0, 1 or 2. This item's pair list and fields
	 * are not changed. On an exception the partly filled result is still returned.
	 */
	public StreamInfoExt parseAdditionalInfo_Ext(String xmlcode) {
		if( xmlcode == null || xmlcode.isEmpty() )
			return null;

		StreamInfoExt si_ext = new StreamInfoExt(this);
        DocumentBuilder builder;
		try {
			builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		    InputSource src = new InputSource();
		    src.setCharacterStream(new StringReader(xmlcode));
			Document doc = builder.parse(src);
			if( doc != null ) {
				XPath xpath = XPathFactory.newInstance().newXPath();
				
				// Name
				String name = "";
				Node node = (Node) xpath.compile("/StreamInfo/name").evaluate(doc, XPathConstants.NODE);
				if( node != null ) {
					Element pathNode = (Element) node;
					name = pathNode.getAttribute("value");
				}
	
				// Duration
				node = (Node) xpath.compile("/StreamInfo/duration").evaluate(doc, XPathConstants.NODE);
				if( node != null ) {
					Element pathNode = (Element) node;
					String value = pathNode.getAttribute("value");
				}

				// Lists of video, audio, subtitle streams			

				// Video streams
				NodeList videoStreams = (NodeList) xpath.compile("/StreamInfo/VideoStreams/VideoStream").evaluate(doc, XPathConstants.NODESET);
				for(int i=0; i< videoStreams.getLength(); i++){
					NodeList videoStream = videoStreams.item(i).getChildNodes();
					if ( videoStream == null )
						break;

					StreamInfo streamInfo = new StreamInfo(this);
					streamInfo.type = 0;
					String str_width = "";
					String str_height = "";
					for(int j=0; j< videoStream.getLength(); j++){
						Node property = videoStream.item(j);
						if( property.getNodeType() != Node.ELEMENT_NODE )
	                    	continue;
						
						Element element = (Element) property;
						if( element.getNodeName().equalsIgnoreCase("title") ) {
							streamInfo.title = element.getAttribute("value");
						} else if( element.getNodeName().equalsIgnoreCase("format") ) {
							streamInfo.format = element.getAttribute("value");
						} else if( element.getNodeName().equalsIgnoreCase("fps") ) {
							streamInfo.fps = element.getAttribute("value");
							// Drops a ".00" ending, so "25.00" becomes "25" while "29.97" is kept
							// as is.
							if( streamInfo.fps.endsWith(".00") )
								streamInfo.fps = streamInfo.fps.substring(0, streamInfo.fps.lastIndexOf('.'));
						} else if( element.getNodeName().equalsIgnoreCase("width") ) {
							str_width = element.getAttribute("value");
						} else if( element.getNodeName().equalsIgnoreCase("height") ) {
							str_height = element.getAttribute("value");
						}
					}
					// resolution stays empty unless both width and height are present.
					if( str_width != null && !str_width.isEmpty() && str_height != null && !str_height.isEmpty() )
						streamInfo.resolution = str_width+"x"+str_height;
					si_ext.videoStreams.add(streamInfo);
				}

				NodeList audioStreams = (NodeList) xpath.compile("/StreamInfo/AudioStreams/AudioStream").evaluate(doc, XPathConstants.NODESET);
				for(int i=0; i< audioStreams.getLength(); i++){
					NodeList audioStream = audioStreams.item(i).getChildNodes();
					if ( audioStream == null )
						break;
	
					StreamInfo streamInfo = new StreamInfo(this);
					streamInfo.type = 1;
					for(int j=0; j< audioStream.getLength(); j++){
						Node property = audioStream.item(j);
						if( property.getNodeType() != Node.ELEMENT_NODE )
	                    	continue;
						
						Element element = (Element) property;
						if( element.getNodeName().equalsIgnoreCase("title") ) {
							streamInfo.title = element.getAttribute("value");
						} else if( element.getNodeName().equalsIgnoreCase("format") ) {
							streamInfo.format = element.getAttribute("value");
						} else if( element.getNodeName().equalsIgnoreCase("samplerate") ) {
							streamInfo.samplerate = element.getAttribute("value");
						} else if( element.getNodeName().equalsIgnoreCase("channels") ) {
							streamInfo.channels = element.getAttribute("value");
							// Maps the channel count to a label: 1 gives "Mono", 2 gives "Stereo",
							// 6 gives "5.1" and 8 gives "7.1". Zero, negative or non-numeric text
							// leaves ic at or below 0, so the raw text is kept.
							int ic = 0;
							try {
								ic = Integer.parseInt(streamInfo.channels);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							switch( ic ) {
							case 2:
								streamInfo.channels = "Stereo";
								break;
							case 1:
								streamInfo.channels = "Mono";
								break;
							default:
								if( ic > 2 )
									streamInfo.channels = ((ic-1)+".1");
								break;
							}
						}
					}
					si_ext.audioStreams.add(streamInfo);
				}

				// Subtitle streams keep only title and format.
				NodeList subtStreams = (NodeList) xpath.compile("/StreamInfo/SubtitleStreams/SubtitleStream").evaluate(doc, XPathConstants.NODESET);
				for(int i=0; i< subtStreams.getLength(); i++){
					NodeList audioStream = subtStreams.item(i).getChildNodes();
					if ( audioStream == null )
						break;
	
					StreamInfo streamInfo = new StreamInfo(this);
					streamInfo.type = 2;
					for(int j=0; j< audioStream.getLength(); j++){
						Node property = audioStream.item(j);
						if( property.getNodeType() != Node.ELEMENT_NODE )
	                    	continue;
						
						Element element = (Element) property;
						if( element.getNodeName().equalsIgnoreCase("title") ) {
							streamInfo.title = element.getAttribute("value");
						} else if( element.getNodeName().equalsIgnoreCase("format") ) {
							streamInfo.format = element.getAttribute("value");
						}
					}
					si_ext.subtStreams.add(streamInfo);
				}
		
				return si_ext;
			}
			return null;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// On a parsing error the streams collected so far are returned
		return si_ext;
	}
	
	public GridData get_prev() {
		return gd_prev;
	}
	
	public void set_prev(GridData p) {
		gd_prev = p;
	}
	

	public enum ContentType {
	    Video,
	    Audio,
	}

	/**
	 * A raw Comparator; compare(Object, Object) casts both arguments, so anything other than a
	 * GridData throws ClassCastException.
	 */
	public static class GridDataComparator implements Comparator {

		/**
		 * Selects the sort key: 0 id, 2 fileSize, 3 lastModified, 4 lastTimePlayback, 5
		 * fileResolution; any other value sorts by name alone.
		 */
		int nOrder = 0;

		public GridDataComparator(int o) {
			nOrder = o;
		}

		@Override
		public int compare(Object lhs, Object rhs) {
			return compare((GridData)lhs, (GridData)rhs);
		}

		// Directories first; orders 2-5 sort in descending order
		public int compare(GridData e1, GridData e2) {
			int rc = 1;
			// A directory always sorts before a non-directory, whatever the order.
			if( e1.isDirectory != e2.isDirectory ) {
				rc = e1.isDirectory ? -1 : 1;
			} else if( e1.name == null || e2.name== null  ) {
	    		rc = 0;
			} else if( nOrder == 0 ) {
				// Order 0 is ascending by id; for example ids 3 and 7 give -1, so 3 comes first.
				if( e1.id == e2.id )
					rc = e1.name.compareTo(e2.name);
				else  
					rc = e1.id <= e2.id ? -1 : 1;
			} else if( nOrder == 5 ) {
				if( e1.fileResolution == e2.fileResolution )
					rc = e1.name.compareTo(e2.name);
				else  
					rc = e1.fileResolution <= e2.fileResolution ? 1 : -1;
			} else if( nOrder == 4 ) {
				if( e1.lastTimePlayback == e2.lastTimePlayback )
					rc = e1.name.compareTo(e2.name);
				else  
					rc = e1.lastTimePlayback <= e2.lastTimePlayback ? 1 : -1;
			} else if( nOrder == 3 ) {
				// Equal keys were handled above, so the <= works as a strict test; lastModified
				// 100 against 200 gives 1, which puts the newer item first.
				if( e1.lastModified == e2.lastModified )
					rc = e1.name.compareTo(e2.name);
				else  
					rc = e1.lastModified <= e2.lastModified ? 1 : -1;
			} else if( nOrder == 2 ) {
				if( e1.fileSize == e2.fileSize )
					rc = e1.name.compareTo(e2.name);
				else
					rc = e1.fileSize <= e2.fileSize ? 1 : -1;
			} else {
				rc = e1.name.compareTo(e2.name);
			}
			return rc;
		}

	}

	/**
	 * All string fields start empty, so a property missing from the XML leaves "" rather than
	 * null.
	 */
	public static class StreamInfo {
		final GridData owner;
		public int type;	// 0-video, 1-audio, 2-subtitle
		public String title;
		public String format;
		public String fps;
		public String resolution;
		public String samplerate;
		public String channels;
		public StreamInfo(GridData p) {
			owner = p;
			type = 0;
			title = "";
			format = "";
			fps = "";
			resolution = "";
			samplerate = "";
			channels = "";
		}
	}

	/**
	 * Three raw lists of StreamInfo, always created in the constructor and filled in document
	 * order by parseAdditionalInfo_Ext.
	 */
	public static class StreamInfoExt {
		final GridData owner;
		public ArrayList videoStreams;
		public ArrayList audioStreams;
		public ArrayList subtStreams;
		public StreamInfoExt(GridData p) {
			owner = p;
			videoStreams = null;
			audioStreams = null;
			subtStreams = null;
			videoStreams = new ArrayList();
			audioStreams = new ArrayList();
			subtStreams = new ArrayList();
		}
	}

	/**
	 * update_state starts as none in both constructors, and Destroy sets it back to none.
	 */
	public enum UpdateState {
		none,
		updating,
		update,
	}
}
