package veg.network.mediaplayer.views;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A page made of views: shown, they are visible; hidden, they are gone.
 */
public class SimplePage extends Page {

	private final List<View> views = new ArrayList<View>();

	public SimplePage(int id, Runnable onShow) {
		super(id, onShow);
	}

	public void addView(View view) {
		views.add(view);
	}

	@Override
	protected void setVisible(boolean visible) {
		// GONE rather than INVISIBLE, so a hidden page takes no room in the layout.
		for (View view : views)
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
