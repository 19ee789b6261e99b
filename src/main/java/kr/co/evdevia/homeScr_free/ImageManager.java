package kr.co.evdevia.homeScr_free;

/**
 * Geometry of the strokes drawn on the screen.
 */
public class ImageManager {

	/**
	 * Direction from point 1 to point 2 in whole degrees, -180..180, counted as on paper: 0 points
	 * right and 90 points up the screen.
	 */
	public static int computeDegree(int x1, int y1, int x2, int y2) {
		return (int) Math.round(Math.toDegrees(Math.atan2(y1 - y2, x2 - x1)));
	}
}
