/*
 * Stand-in for the ad service's banner view, which no registry here serves. It is an empty View
 * that loads and shows no ad; only the members that the app calls are here.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	/** With no ad, the banner takes no room from the screen it is added to. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	/** Loads no ad. */
	public void loadAd(AdRequest request) {
	}
}
