package veg.network.mediaplayer.activity;

/**
 * Delayed task that shows the change log dialog after the first layout.
 */
class MainActivity$41$1 implements Runnable {
    final MainActivity$41 this$1;

    MainActivity$41$1(MainActivity$41 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void run() {
                    // This check has an empty body, so the dialog is shown in every case.
                    if (MainActivity.isIPTVPlayer(MainActivity.sMainActivity)) {
                    }

                    this$1.activity.changeLog.showLogDialog();
                }
}
