/*
 * Wraps an Items object as a TimerTask so a Timer calls its runTask.
 */
package kr.co.evdevia.homeScr_free;

import java.util.TimerTask;

class ShotTask extends TimerTask {
	private Items mItem;
	
	ShotTask(Items i) {
		mItem = i;
	}

	public void run() {
		mItem.runTask();
	}
}
