// Stand-in for the ad SDK's banner view, which is not served here: it shows no ad.
// loadAd keeps the request as the view's tag, so a screen's request for an ad can be seen.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		setTag(request);
	}
}
