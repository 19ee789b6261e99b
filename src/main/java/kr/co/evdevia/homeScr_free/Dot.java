package kr.co.evdevia.homeScr_free;

/**
 * A placed item mark on the screen.
 */
public final class Dot {
	
	/**
	 * Dot grid point X
	 */
	private final float x;
	/**
	 * Dot grid point y
	 */
	private final float y;
	/**
	 * Dot item index
	 */
	private int firstItem;
	/**
	 * Dot type index
	 */
	private int secondItem;
	/**
	 *  item degree
	 */
	private int orientation;
	
	/**
	 * Constructor of dot
	 * @param _x
	 * @param _y
	 */
	public Dot(float _x, float _y, int first, int second, int _orientation) {
		// x and y are fixed for the dot's life. The item, type and orientation fields have no
		// setters, so they also stay as given here.
		this.x = _x;
		this.y = _y;
		firstItem = first;
		secondItem = second;
		orientation = _orientation;
	}

	/**
	 * Copies all five fields. They are primitives, so the copy shares no state with the source
	 * dot.
	 */
	public Dot(Dot dot){
		this.x = dot.x;
		this.y = dot.y;
		firstItem = dot.firstItem;
		secondItem = dot.secondItem;
		orientation = dot.orientation;
	}
	/**
	 * Getter of x for dot
	 * @return x point of dot
	 */
	public float getX() {
		return x;
	}
	/**
	 * Getter of  Y for dot
	 * @return y of point y
	 */
	public float getY() {
		return y;
	}
	/**
	 * Get item index for dot
	 * @return index of stamp
	 */
	public int getFirstItem(){
		return firstItem;
	}
	/**
	 * get second index of dot
	 * @return second index
	 */
	public int getSecondItem(){
		return secondItem;
	}
	/**
	 * getter of item like rotate degree
	 * @return degree
	 */
	public int getOrientation(){
		return orientation;
	}


}
