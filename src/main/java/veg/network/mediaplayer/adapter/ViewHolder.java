/*
 * Holds a row's container view so that recycled rows can reuse it.
 */
package veg.network.mediaplayer.adapter;

import android.widget.FrameLayout;

public class ViewHolder
{
	public FrameLayout container = null;
}
