package veg.network.mediaplayer.activity;

/**
 * Passes the finished recording's filename to StopRecordUpdateDB when run.
 */
class MainActivity$55 implements Runnable {
    final MainActivity this$0; final String val$rec_filename;

    MainActivity$55(MainActivity this$0, String rec_filename) {
        this.this$0 = this$0;
        val$rec_filename = rec_filename;
    }

    @Override
    public void run() {
                this$0.StopRecordUpdateDB(val$rec_filename);
            }
}
