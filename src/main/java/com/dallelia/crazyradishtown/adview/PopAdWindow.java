/*
 * Shows a banner ad from the ad SDK in a full-width pop-up window that closes itself. The
 * constructor starts AdTimer, inflates the xmlsample layout, wires click listeners and adds an
 * AdView to the ad container. A click on the frame or the ad container dismisses the window at
 * once; otherwise AdTimer dismisses it on the UI thread after about 45 seconds.
 */
package com.dallelia.crazyradishtown.adview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dallelia.crazyradishtown.R;

import net.youmi.android.AdView;

public class PopAdWindow extends PopupWindow implements
		android.view.View.OnClickListener, android.view.View.OnTouchListener {
	/** 广告计时器 */
	private AdTimer adTimer;

	/**
	 * Cast from the constructor's Context, so the caller must pass an Activity; AdTimer uses it to
	 * reach the UI thread.
	 */
	private Activity activity;
	private LayoutInflater inflater;
	/** 广告图层 */
	private LinearLayout adLayout;

	private FrameLayout parantLayout;

	public PopAdWindow(Context context) {
		super(context);
		activity = (Activity) context;
		adTimer = new AdTimer();
		adTimer.start();

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initView();
		initEvent();
		showAd();

	}

	private void initView() {

		View contentView = inflater.inflate(R.layout.xmlsample, null);
		setContentView(contentView);

		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setInputMethodMode(INPUT_METHOD_NEEDED);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setBackgroundDrawable(null);

		adLayout = (LinearLayout) contentView.findViewById(R.id.adViewLayout);

		parantLayout = (FrameLayout) contentView
				.findViewById(R.id.parent_frameLayout1);

	}

	private void initEvent() {
		parantLayout.setOnClickListener(this);
		adLayout.setOnClickListener(this);
		parantLayout.setOnTouchListener(this);
	}

	public void showAd() {
		AdView adView = new AdView(activity);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// The AdView fills the container's width and takes the height it needs.
		adLayout.addView(adView, params);

	}

	@Override
	public void onClick(View v) {

		this.dismiss();

	}

	/**
	 * Returning false leaves the touch unconsumed, so the click listener on the frame still fires.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	public void closeAd() {
		this.dismiss();

	}

	/** 广告计时线程 */
	private class AdTimer extends Thread {

		/** 计数间隔 */
		private final int CHECK_DELAY = 1000;

		/** 线程是否继续执行标志 */
		private boolean runcondition = true;

		/** 计数秒 */
		private int time;

		@Override
		public void run() {
			super.run();

			while (runcondition) {
				try {
					Thread.sleep(CHECK_DELAY);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// time counts one-second ticks starting at 1, so the first value above 44 is the
				// 45th tick, about 45 seconds after construction. The window is then closed on the
				// UI thread and the loop ends.
				time++;
				if (time > 11 * 4) {
					// 在主线程关闭广告
					activity.runOnUiThread(new Runnable() {
						public void run() {
							closeAd();
						}
					});
					time = 0;
					runcondition = false;
				}
			}

		}

	}

}
