package kr.co.evdevia.homeScr_free;

import android.widget.FrameLayout;

public class CustomAnimationListener  implements Runnable {
	// Set by the view that this listener ends, once the view exists.
	CustomFireAnimationImageView fireView = null;
	private FrameLayout root = null;
	
	public CustomAnimationListener(FrameLayout root,CustomFireAnimationImageView fireView)
	{
		this.root = root;
		this.fireView = fireView;
	}
	
	/**
	 * After the first run fireView is null, so later runs do nothing.
	 */
	public void run() {
		
		if(fireView != null)
		{
			fireView.StopAnimation();
			root.removeView(fireView);
			fireView = null;
		}
		
	}

}
