/*
 * Stand-in for the ad service's banner view (com.admob.android.ads), which is not served. It
 * fetches nothing and shows only the word "Ad"; no ad ever arrives, so it calls no listener.
 */
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context) {
		this(context, null);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Ad");
		setGravity(Gravity.CENTER);
	}

	public void setAdListener(AdListener listener) {
	}

	public void setPrimaryTextColor(int color) {
		setTextColor(color);
	}

	public void setSecondaryTextColor(int color) {
	}

	public void requestFreshAd() {
	}
}
