package kr.co.evdevia.homeScr_free;

import java.util.ArrayList;
import java.util.List;

/**
 * The marks recorded on a gallery picture or a camera preview, in the order they were made.
 * Items add dots from their timer threads, so every access is synchronized.
 */
public class Dots {
	private final ArrayList<Dot> mDots = new ArrayList<Dot>();

	public synchronized void addDot(float x, float y, int item, int secondItem, int degree) {
		mDots.add(new Dot(x, y, item, secondItem, degree));
	}

	public synchronized void clearDots() {
		mDots.clear();
	}

	/**
	 * A copy, so the caller can read it while items keep adding.
	 */
	public synchronized List<Dot> getDots() {
		return new ArrayList<Dot>(mDots);
	}
}
