/*
 * Stand-in for the ad service's listener interface (com.admob.android.ads): the callbacks that
 * the activities implement. The stand-in AdView never calls them.
 */
package com.admob.android.ads;

public interface AdListener {
	void onReceiveAd(AdView adView);

	void onFailedToReceiveAd(AdView adView);

	void onReceiveRefreshedAd(AdView adView);

	void onFailedToReceiveRefreshedAd(AdView adView);
}
