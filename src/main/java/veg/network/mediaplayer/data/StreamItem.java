/*
 * A grid entry for a stream channel. It can be built from explicit fields or from a ChannelInfo.
 * Drawing works as in CameraItem: the base class draws first, then the inherited drawable is
 * fitted into the item's image view.
 */
package veg.network.mediaplayer.data;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.widget.ImageView;

import veg.network.mediaplayer.dialog.ChannelInfo;
import veg.network.mediaplayer.library.R;

public class StreamItem extends GridData
{
    static final String TAG = "StreamItem";

    public StreamItem(String _name, String _url, String _user, String _password,
                    long _id, int _image, String _image_file) {
        super(_name, _url, _user, _password, _id, _image, _image_file);
    }

    /**
     * The caller supplies the id. The name, url, credentials, preview id and image file go through
     * the base constructor. Host, vendor, model, camera channel and port are set afterwards, and
     * updateChannel writes each of them to its own column.
     */
    public StreamItem(long _id, ChannelInfo channel) {
        super(channel.getName(), channel.getUrl(), channel.getUsername(), channel.getPassword(),
                _id, channel.getPreviewID(), channel.getImageFile());
        this.host = channel.getHost();
        this.vendor = channel.getVendor();
        this.model = channel.getModel();
        this.camerachannel = channel.getCameraChannel();
        this.port = channel.getPort();
    }


    @Override
    public boolean DrawItem(Context context, View layout,
                            float scaleW, float scaleH, float scale_w_h, PointF mcroppedImageCenter) {
        if (super.DrawItem(context, layout, scaleW, scaleH, scale_w_h, mcroppedImageCenter) == true) return (true);
        ImageView img = (ImageView) layout.findViewById(R.id.document_item);

        img.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Without a drawable the view keeps its previous image, isUpdate stays set, and false is
        // returned.
        if (draw == null) {
            return false;
        }
        img.setImageDrawable(draw);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        isUpdate = false;

        return (true);
    }

}
