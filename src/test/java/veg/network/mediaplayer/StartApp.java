/*
 * Starts MainActivity under Robolectric on a 360×640 dp xhdpi screen with native graphics. It
 * prints the action bar title, each grid item's name and URL, and the empty-list text when that
 * text is visible. It then draws the whole window into a bitmap and writes it as a PNG.
 */
package veg.network.mediaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import veg.network.mediaplayer.activity.MainActivity;
import veg.network.mediaplayer.data.GridData;
import veg.network.mediaplayer.library.R;

/**
 * The start (README): runs MainActivity as a new user opens it, prints what the screen shows and
 * saves it as target/screen.png. Not a test: run it with mvn -q test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        System.out.println("Title: " + activity.getActionBar().getTitle());
        // Each item of the listDocuments grid is cast to GridData, so the adapter must hold only
        // GridData items.
        ListAdapter list = ((GridView) activity.findViewById(R.id.listDocuments)).getAdapter();
        for (int i = 0; i < list.getCount(); i++) {
            GridData item = (GridData) list.getItem(i);
            System.out.println("  " + item.name + "  " + item.url);
        }
        TextView empty = (TextView) activity.findViewById(R.id.textListEmpty);
        if (empty.getVisibility() == View.VISIBLE)
            System.out.println("  " + empty.getText());

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, which exists only because setup has laid the
        // window out; a zero width or height would make createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }
}
