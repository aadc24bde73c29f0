/*
 * Passes rec_filename, fixed at construction, to StopRecordUpdateDB when the runnable runs.
 */
package veg.network.mediaplayer.activity;

class MainActivity$55 implements Runnable {
    final MainActivity activity; final String rec_filename;

    MainActivity$55(MainActivity activity, String rec_filename) {
        this.activity = activity;
        this.rec_filename = rec_filename;
    }

    @Override
    public void run() {
                activity.StopRecordUpdateDB(rec_filename);
            }
}
