package kr.co.evdevia.homeScr_free;

import android.widget.FrameLayout;

public class CustomBombAnimationListener implements Runnable {
	
	// Set by the view that this listener ends, once the view exists.
	CustomBombAnimationImageView mBombView = null;
	private FrameLayout root = null;
	
	public CustomBombAnimationListener(FrameLayout root,CustomBombAnimationImageView bombView)
	{
		this.root = root;
		mBombView = bombView;
	}
	
	/**
	 * After the first run mBombView is null, so repeated callbacks do nothing.
	 */
	public void run() {
		
		if(mBombView != null)
		{
			mBombView.StopAnimation();
			root.removeView(mBombView);
			mBombView = null;
		}
		
	}

}
