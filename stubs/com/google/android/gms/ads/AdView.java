// Stand-in for the Google Mobile Ads SDK's AdView, which no registry here serves. It takes the
// banner's place in the layout and accepts the calls Main makes; it loads and shows no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Does nothing here, whereas the SDK's AdView requests and shows a banner.
	 */
	public void loadAd(AdRequest adRequest) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
