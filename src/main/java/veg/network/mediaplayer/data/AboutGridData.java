/*
 * A plain holder of public fields: three strings, a grid view with its adapter, a split ratio, two
 * flags and an untyped list. It has no behavior of its own.
 */
package veg.network.mediaplayer.data;

import java.util.List;

import veg.network.mediaplayer.adapter.AboutGridAdapter;
import veg.network.mediaplayer.util.ScaleGridView;

public class AboutGridData {

    public String s1 = "";
    public String s2 = "";
    public String surl = "";
    public ScaleGridView grid_view = null;
    public AboutGridAdapter grid_adapter = null;
    public int split_ratio = 1;
    public boolean need_rate = false;
    public boolean need_img = false;
    public List split_list = null;
}
