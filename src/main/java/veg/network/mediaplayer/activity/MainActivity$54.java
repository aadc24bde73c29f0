/*
 * Clears the aspect mode informer text, then calls StartRecord(false) when run.
 */
package veg.network.mediaplayer.activity;

class MainActivity$54 implements Runnable {
    final MainActivity activity;

    MainActivity$54(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
                        activity.textPanelPlayerInformerAspectMode.setText("");
                        activity.StartRecord(false);
                    }
}
