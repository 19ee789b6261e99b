package kr.co.evdevia.homeScr_free;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.view.OrientationEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Bitmap helpers for the gallery and camera pictures: decoding, turning, laying the recorded marks
 * over a picture and saving it.
 */
public class ImageUtils {
	/**
	 * A cut shorter than this across its stroke is widened to it, as DotView does on screen.
	 */
	private static final int FIX_SIZE = 20;

	/**
	 * A turned copy; the source stays usable.
	 */
	public static Bitmap rotateBitmap(Bitmap b, float degrees) {
		Matrix m = new Matrix();
		m.setRotate(degrees);
		return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
	}

	/**
	 * Decodes the picture at uri, sampled down so that it keeps at most maxNumOfPixels pixels and
	 * its shorter side no less than minSideLength allows. Null when it can't be read.
	 */
	public static Bitmap makeBitmap(int minSideLength, int maxNumOfPixels, Uri uri, ContentResolver cr) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(uri, cr, options);
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight,
					minSideLength, maxNumOfPixels);
			options.inJustDecodeBounds = false;
			return decode(uri, cr, options);
		} catch (IOException e) {
			return null;
		}
	}

	private static Bitmap decode(Uri uri, ContentResolver cr, BitmapFactory.Options options)
			throws IOException {
		InputStream in = cr.openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * The power of two that brings w x h within maxNumOfPixels and, beyond that, halves the
	 * picture while its shorter side stays at least minSideLength.
	 */
	private static int computeSampleSize(int w, int h, int minSideLength, int maxNumOfPixels) {
		int sample = 1;
		while ((long) (w / sample) * (h / sample) > maxNumOfPixels
				|| Math.min(w, h) / (sample * 2) >= minSideLength) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * A transparent width x height bitmap holding the mark of every recorded dot, its position
	 * scaled from the viewWidth x viewHeight view that recorded it.
	 */
	public static Bitmap makeBitmapFromSavedPosition(int width, int height, int viewWidth,
			int viewHeight, Context context) {
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		float scaleX = (float) width / viewWidth;
		float scaleY = (float) height / viewHeight;
		Items[] items = SharedInstanceManager.item;
		List<Dot> dots = SharedInstanceManager.getDots().getDots();
		Bitmap burn = BitmapFactory.decodeResource(context.getResources(), R.drawable.burn_03);

		for (int i = 0; i < dots.size(); i++) {
			Dot dot = dots.get(i);
			float x = dot.getX() * scaleX;
			float y = dot.getY() * scaleY;
			int second = dot.getSecondItem();
			Bitmap mark = null;
			switch (dot.getFirstItem()) {
			case 0: // Gun, Snipe
			case 3: // MiniGun
				mark = items[1].mBitmap; // Snipe's bullet hole
				break;
			case 2: // Bomb
				mark = burn;
				break;
			case 4: // Missile
				mark = items[4].mBitmap;
				break;
			case 5: // Knife: a start dot and the end dot that follows it
				if (i + 1 < dots.size()) {
					Dot end = dots.get(++i);
					drawCut(canvas, items[5].mBitmap, x, y, end.getX() * scaleX, end.getY() * scaleY);
				}
				break;
			case 6:
				mark = ((Ax) items[6]).make_random_item(second);
				break;
			case 7:
				mark = ((Fire) items[7]).make_random_item(second);
				break;
			case 8:
				mark = ((NormalSpit) items[8]).make_random_item(second);
				break;
			case 10:
				mark = ((Poop) items[9]).make_random_item(second);
				break;
			case 11:
				mark = ((PaintBall) items[10]).make_random_item(second);
				break;
			}
			if (mark != null) {
				// Each dot keeps the degree its mark was turned by on screen.
				mark = rotateBitmap(mark, dot.getOrientation());
				canvas.drawBitmap(mark, x - mark.getWidth() / 2, y - mark.getHeight() / 2, null);
			}
		}
		return result;
	}

	/**
	 * Lays the slash along the stroke, stretched over the box of its two ends.
	 */
	private static void drawCut(Canvas canvas, Bitmap slash, float x1, float y1, float x2, float y2) {
		int degree = ImageManager.computeDegree((int) x1, (int) y1, (int) x2, (int) y2);
		Rect box = new Rect((int) Math.min(x1, x2), (int) Math.min(y1, y2),
				(int) Math.max(x1, x2), (int) Math.max(y1, y2));
		box.inset(Math.min(0, box.width() - FIX_SIZE) / 4, Math.min(0, box.height() - FIX_SIZE) / 4);
		canvas.drawBitmap(rotateBitmap(slash, -degree), null, box, null);
	}

	/**
	 * Writes bitmap as a JPEG under a new name into directory, made when missing, and adds it to
	 * the media store. title names the file; null gives a name from the time.
	 */
	public static void storeImage(Bitmap bitmap, String title, ContentResolver cr, String directory) {
		String name = (title != null ? title : "CuScreen_" + System.currentTimeMillis()) + ".jpg";
		File dir = new File(directory);
		dir.mkdirs();
		File file = new File(dir, name);
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return;
		}
		// The media store keeps its own copy: it may not point at a file of the app's.
		Images.Media.insertImage(cr, bitmap, name, null);
	}

	/**
	 * The nearest of 0, 90, 180 and 270; an unknown orientation gives 0.
	 */
	public static int roundOrientation(int orientation) {
		if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
			return 0;
		}
		return ((orientation + 45) / 90 * 90) % 360;
	}
}
