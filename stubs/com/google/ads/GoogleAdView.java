// Stand-in for the ad service's view: the old ad SDK is served by no registry, and an ad service is
// not rebuilt. It keeps what it is given and shows no ads.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GoogleAdView extends View {
	private int autoRefreshSeconds;
	private AdSenseSpec spec;

	public GoogleAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAutoRefreshSeconds(int seconds) {
		autoRefreshSeconds = seconds;
	}

	public void showAds(AdSenseSpec spec) {
		this.spec = spec;
	}
}
