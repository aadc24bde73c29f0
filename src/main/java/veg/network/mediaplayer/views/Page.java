package veg.network.mediaplayer.views;

/**
 * One of a screen's pages, of which one is shown at a time. onShow, when not null, runs each
 * time the page is shown.
 */
public abstract class Page {

	private final int id;
	private final Runnable onShow;

	protected Page(int id, Runnable onShow) {
		this.id = id;
		this.onShow = onShow;
	}

	public int getId() {
		return id;
	}

	public void show() {
		// Views are made visible before onShow runs, so onShow sees them shown.
		setVisible(true);
		if (onShow != null)
			onShow.run();
	}

	public void hide() {
		setVisible(false);
	}

	protected abstract void setVisible(boolean visible);
}
