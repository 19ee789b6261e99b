/*
 * Holds one mutable point with x and y coordinates, a burn flag and a click time, each with a
 * getter and setter that do no checks on the values.
 */
package kr.co.evdevia.homeScr_free;

public class FireAniPoint {
	int pos_x;
	int pos_y;
	boolean isBurn;
	long ClickTime;
	
	public FireAniPoint(int pos_x, int pos_y, boolean isBurn, long clicktime ){
		this.pos_x = pos_x;
		this.pos_y = pos_y;
		this.isBurn = isBurn;
		ClickTime = clicktime;

	}

	public long getClickTime() {
		return ClickTime;
	}
	public void setClickTime(long clickTime) {
		ClickTime = clickTime;
	}

	public int getPos_x() {
		return pos_x;
	}
	public void setPos_x(int pos_x) {
		this.pos_x = pos_x;
	}
	public int getPos_y() {
		return pos_y;
	}
	public void setPos_y(int pos_y) {
		this.pos_y = pos_y;
	}
	public boolean isBurn() {
		return isBurn;
	}
	public void setBurn(boolean isBurn) {
		this.isBurn = isBurn;
	}
	
}
