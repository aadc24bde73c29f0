/*
 * Shows the change log dialog when run; it is posted one second after the first layout on a first
 * run.
 */
package veg.network.mediaplayer.activity;

class MainActivity$41$1 implements Runnable {
    final MainActivity$41 parent;

    MainActivity$41$1(MainActivity$41 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
                    if (MainActivity.isIPTVPlayer(MainActivity.sMainActivity)) {
                    }

                    parent.activity.changeLog.showLogDialog();
                }
}
