/*
 * A grid entry for a camera. It adds a channel id and a state, which
 * ChannelListDatabaseHelper.updateChannel writes to the channel_id and working columns, and it
 * draws the inherited drawable fitted into the item's image view.
 */
package veg.network.mediaplayer.data;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import veg.network.mediaplayer.library.R;

public class CameraItem extends GridData
{
    static final String TAG = "CameraItem";

    /**
     * updateChannel copies this value into the channel_id column; other item types get 1 there.
     */
    public long channel_id;
    public int channel_state;

    public CameraItem(String _name, String _url, String _user, String _password,
                    long _id, int _image, String _image_file) {
        super(_name, _url, _user, _password, _id, _image, _image_file);
        Log.i(TAG, "debug CameraItem name: " + _name);
        Log.i(TAG, "debug CameraItem url: " + _url);
    }

    @Override
    public boolean DrawItem(Context context, View layout,
                            float scaleW, float scaleH, float scale_w_h, PointF mcroppedImageCenter) {
        // The base class draws first, and if it returns true this method stops. Otherwise the
        // document_item image is filled here. With no drawable, the view only switches to software
        // layering and false is returned with isUpdate still set; once the drawable is shown,
        // isUpdate is cleared.
        if (super.DrawItem(context, layout, scaleW, scaleH, scale_w_h, mcroppedImageCenter) == true) return (true);
        ImageView img = (ImageView) layout.findViewById(R.id.document_item);

        img.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (draw == null) {
            return false;
        }
        img.setImageDrawable(draw);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        isUpdate = false;

        return (true);
    }

}
