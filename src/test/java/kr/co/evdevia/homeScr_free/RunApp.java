package kr.co.evdevia.homeScr_free;

import android.app.Activity;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): launches the manifest's launcher activity with Robolectric as the
 * device and saves a screenshot of its window. Not a test: run it with -Dtest=RunApp.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void start() throws Exception {
		Activity main = Device.launch().get();
		Bitmap shot = Device.draw(main.getWindow().getDecorView());
		File file = new File(System.getProperty("user.dir"), "target/cuscreen-start.png");
		try (OutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + main.getClass().getName() + "; screenshot saved to " + file);
	}
}
