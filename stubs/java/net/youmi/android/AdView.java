// Stand-in for the ad service's banner: a plain placeholder, one solid colour with a word on it.
package net.youmi.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Context context) {
		super(context);
		setText("AD");
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(30, 90, 200));
		setGravity(Gravity.CENTER);
		setMinHeight(48);
	}
}
