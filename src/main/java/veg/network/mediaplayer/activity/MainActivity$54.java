package veg.network.mediaplayer.activity;

/**
 * Clears the aspect mode text and starts recording; the false argument is passed unchanged.
 */
class MainActivity$54 implements Runnable {
    final MainActivity this$0;

    MainActivity$54(MainActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
                        this$0.textPanelPlayerInformerAspectMode.setText("");
                        this$0.StartRecord(false);
                    }
}
