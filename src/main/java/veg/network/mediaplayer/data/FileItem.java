/*
 * A grid entry for a file or a directory, with two drawing overloads that each let the base class
 * draw first. A directory always shows a fixed archive icon scaled with CENTER_INSIDE. Any other
 * entry shows the inherited drawable and clears isUpdate once it is shown. The copy constructor
 * carries the mediastore id and the file metadata over to the new item.
 */
package veg.network.mediaplayer.data;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.widget.ImageView;

import veg.network.mediaplayer.library.R;

public class FileItem extends GridData
{
    public FileItem(String _name, String _url, String _user, String _password,
                    long _id, int _image, String _image_file) {
        super(_name, _url, _user, _password, _id, _image, _image_file);
    }

    public FileItem(String _name, String _url, String _user, String _password,
                    long _id, int _image, String _image_file, long _mediastore_id) {
        super(_name, _url, _user, _password, _id, _image, _image_file, _mediastore_id);
    }

    /**
     * Copy constructor: the base constructor takes the id, and the file metadata below is
     * not a constructor argument, so it is copied by hand.
     */
    public FileItem(FileItem store_item) {
        super(store_item.name, store_item.url, store_item.user, store_item.password,
                store_item.id, store_item.image, store_item.image_file, store_item.mediastore_id);
        this.lastModified = store_item.lastModified;
        this.fileSize = store_item.fileSize;
        this.lastTimePlayback = store_item.lastTimePlayback;
        this.fileResolution = store_item.fileResolution;
    }

    @Override
    public boolean DrawItem(Context context, View layout,
                            float scaleW, float scaleH) {
        // If the base class has already drawn the item, the image view is left as it is and true
        // is returned.
        if (super.DrawItem(context, layout, scaleW, scaleH) == true) return (true);

        ImageView img = (ImageView) layout.findViewById(R.id.document_item);
        img.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // An entry that is not a directory and has no drawable yet sets no image and returns
        // false. Directories skip this check because their icon comes from a resource.
        if ((isDirectory == false) && (draw == null)) return false;

        if (isDirectory) {
            img.setImageResource(R.drawable.ic_menu_archive);
            img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            // This overload sets no scale type, so a file image keeps whatever scale type the view
            // already has, which may be a CENTER_INSIDE left over from a directory drawn into the
            // same view.
            img.setImageDrawable(draw);
            isUpdate = false;
        }

        return (true);
    }

    @Override
    public boolean DrawItem(Context context, View layout,
                            float scaleW, float scaleH, float scale_w_h, PointF mcroppedImageCenter) {
        if (super.DrawItem(context, layout, scaleW, scaleH, scale_w_h, mcroppedImageCenter) == true) return (true);
        ImageView img = (ImageView) layout.findViewById(R.id.document_item);
        img.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Same rule as the shorter overload: a file with no drawable returns false. The only
        // difference is that file images here are forced to FIT_CENTER.
        if ((isDirectory == false) && (draw == null)) return false;
        if (isDirectory) {
            img.setImageResource(R.drawable.ic_menu_archive);
            img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            img.setImageDrawable(draw);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            isUpdate = false;
        }
        return (true);
    }
}
