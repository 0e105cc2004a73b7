/*
 * Runs the cocos2d-x game in a GLES 2.0 surface and, alongside it, handles network reports, an
 * update check and a pop-up ad. onCreate checks for GLES 2.0 and starts a background thread that
 * sends channel and device data and then checks for an update. It then builds a frame with a text
 * field under the GL view. The first onResume starts PostThread, which polls the native side for
 * when to show the ad. PostThread and checkUpdate both post to freshListHandler, so the ad window
 * and the update dialogs are opened on the main thread.
 */
package com.dallelia.crazyradishtown;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallelia.crazyradishtown.adview.PopAdWindow;
import com.dallelia.crazyradishtown.update.UpdateAppUtils;
import com.dallelia.crazyradishtown.util.CommonUtils;
import com.dallelia.crazyradishtown.util.LogTag;
import com.dallelia.crazyradishtown.webservice.HttpUtils;
import com.dallelia.crazyradishtown.webservice.WebServiceRequest;

import java.util.Map;

import net.youmi.android.AdManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class TestAndroid extends Cocos2dxActivity {
	/**
	 * Polling loop started on the first onResume and kept so onDestroy can stop it.
	 */
	private PostThread pThread;
	/**
	 * Set in onCreate and cleared on the first onResume, so only one PostThread is started per
	 * activity instance.
	 */
	private boolean isFisrtRun;

	/**
	 * Written only by the PostThread loop, with the latest result of nativeCloudIsShowAD.
	 */
	private boolean mainIsRunning;
	private Cocos2dxGLSurfaceView mGLView;
	private PopAdWindow popAdWindow;

	private static native boolean nativeCloudIsShowAD();

	private static native boolean nativeCloudIsFirstRun();

	private static native void nativeCloudPause();

	private static native void nativeCloudResume();

	static {
		// Loads the native game library when the class is initialised, before any native method
		// above can be called.
		System.loadLibrary("game");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		isFisrtRun = true;

		// Without GLES 2.0 the activity finishes without building any view or starting the network
		// thread.
		if (detectOpenGLES20()) {
			AdManager.init(this, "YOUR_APP_ID", "YOUR_APP_SECRET", 25,
					false);
			// Read on the main thread and captured as final so the background thread below can use
			// it.
			final boolean isfisrtrun = nativeCloudIsFirstRun();
			LogTag.e("TestAndroid", "nativeCloudGetIsFirstRun=" + isfisrtrun);
			// Network calls run off the main thread in this order: the channel report (first run
			// only), the device report, then the update check, whose result goes to
			// freshListHandler.
			new Thread() {
				public void run() {

					if (isfisrtrun) {

						sendWebserviceRequset();
					}

					sendDeviceRequset();
					checkUpdate();
				}
			}.start();

			String packageName = getApplication().getPackageName();
			// The package name is passed to the cocos2d-x base activity before its views are
			// created.
			super.setPackageName(packageName);

			ViewGroup.LayoutParams framelayout_params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			FrameLayout framelayout = new FrameLayout(this);
			framelayout.setLayoutParams(framelayout_params);

			ViewGroup.LayoutParams edittext_layout_params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			Cocos2dxEditText edittext = new Cocos2dxEditText(this);
			edittext.setLayoutParams(edittext_layout_params);

			// The text field is added first, so the GL view added next is drawn over it in the
			// FrameLayout. The renderer receives the field through setTextField for text input.
			framelayout.addView(edittext);

			mGLView = new Cocos2dxGLSurfaceView(this);
			framelayout.addView(mGLView);

			mGLView.setEGLContextClientVersion(2);
			mGLView.setCocos2dxRenderer(new Cocos2dxRenderer());
			mGLView.setTextField(edittext);

			setContentView(framelayout);

		} else {
			Log.d("activity", "don't support gles2.0");
			finish();
		}

	}

	@Override
	protected void onPause() {

		super.onPause();

		// Forwards the pause to the native side after the base class has paused.
		nativeCloudPause();

	}

	@Override
	protected void onResume() {

		super.onResume();

		nativeCloudResume();

		if (isFisrtRun) {
			isFisrtRun = false;
			LogTag.e("游戏", " is first run");
			// Only the first resume starts the loop; later resumes leave the running thread alone.
			pThread = new PostThread();
			new Thread(pThread).start();

		} else {
			LogTag.e("游戏", " is not first run");
			LogTag.e("游戏", " Thread(pThread).start()");
		}
	}

	public void callPayFromC() {
		Log.e("游戏", " ------callPayFromC-------");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			// Clears the loop's flag. The loop ends at its next check, after any sleep already in
			// progress.
			if (pThread != null && pThread.runcondition) {
				pThread.stopMe();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Keeps at most one pop-up. A window that is already showing is left alone; otherwise a new
	 * PopAdWindow is shown at the bottom centre of the GL view.
	 */
	private void showAdView() {

		if (popAdWindow != null && popAdWindow.isShowing()) {
			LogTag.e("游戏", " popAdWindow.isShowing()=");
			return;
		}
		popAdWindow = new PopAdWindow(this);
		popAdWindow.showAtLocation(mGLView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		LogTag.e("游戏", " .showAsDropDown(mGLView, 0, 0);");

	}

	/**
	 * Created on the main thread, so every message below is handled there. A what of 0 shows the
	 * ad window. IS_NOT_LAST and MUST_UPDATE open the update dialog with the APK URL from msg.obj,
	 * and MUST_UPDATE makes it forced.
	 */
	private Handler freshListHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 0) {

				LogTag.e("游戏", " msg.what ==" + msg.what);
				try {
					showAdView();
				} catch (Exception e) {

				}

			} else if (msg.what == UpdateAppUtils.IS_NOT_LAST) {
				String apkURL = (String) msg.obj;
				try {

					UpdateAppUtils.showUpdateDialog(false, apkURL,
							TestAndroid.this);
				} catch (Exception e) {

				}

			} else if (msg.what == UpdateAppUtils.MUST_UPDATE) {
				String apkURL = (String) msg.obj;
				try {
					UpdateAppUtils.showUpdateDialog(true, apkURL,
							TestAndroid.this);
				} catch (Exception e) {

				}

			}

		}
	};

	/**
	 * Runs until stopMe clears the volatile flag, which is set from the main thread in onDestroy.
	 */
	class PostThread implements Runnable {
		private volatile boolean runcondition = true;

		public PostThread() {

		}

		public void stopMe() {

			runcondition = false;

		}

		public void run() {
			// Polls the native flag once a second. When the flag is true, the loop waits 60
			// seconds and asks again, and posts message 0 only if it is still true. Example: true
			// at one poll and true again 60 seconds later gives one ad request, then one-second
			// polling resumes.
			while (runcondition) {
				try {
					mainIsRunning = nativeCloudIsShowAD();

				} catch (Exception e) {

				}

				if (mainIsRunning) {
					LogTag.e("游戏", " sleep 60秒");

					try {
						Thread.sleep(1000 * 60);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
					if (nativeCloudIsShowAD()) {
						freshListHandler.sendEmptyMessage(0);

						LogTag.e("游戏", " freshListHandler.sendEmptyMessage(0)");
					}

				} else {

					try {
						Thread.sleep(1000 * 1);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}

				}

			}
		}
	}

	/**
	 * Runs on the background thread started in onCreate and tries the server up to 3 times. Only
	 * IS_NOT_LAST and MUST_UPDATE are posted, because the dialogs must be opened on the main
	 * thread.
	 */
	private void checkUpdate() {
		String url = "http://" + HttpUtils.getServer()
				+ "/RTSys/getLastVersion.action?terminalType=14";
		Map<String, Object> map = UpdateAppUtils.checkUpdate(this,
				url, 3);
		int isLastVersion = (Integer) map.get("isLastVersion");
		String apkURL = (String) map.get("apkURL");
		LogTag.e("checkUpdate", "isLastVersion=" + isLastVersion);

		switch (isLastVersion) {

		case UpdateAppUtils.IS_NOT_LAST:
			// 程序版本低于服务器最新版本，提示用户升级
			Message msg = new Message();
			msg.what = UpdateAppUtils.IS_NOT_LAST;
			msg.obj = apkURL;
			freshListHandler.sendMessage(msg);

			break;
		case UpdateAppUtils.MUST_UPDATE:
			// 需要强制更新版本，提示用户立即更新，否则退出应用
			Message message = new Message();
			message.what = UpdateAppUtils.MUST_UPDATE;
			message.obj = apkURL;
			freshListHandler.sendMessage(message);

			break;

		default:
			// 1,当前已经是最新版本
			// 6,比较版本号意外错误
			break;

		}

	}

	/**
	 * Called only when the native side reports a first run. It reports a channel tag made of
	 * "CrazyRadishTown_" plus the version name and logs the result; any exception is dropped.
	 */
	private void sendWebserviceRequset() {

		String versionName = CommonUtils.getApplicationTrueVerson(this
				.getApplicationContext());

		try {
			WebServiceRequest serviceRequest = new WebServiceRequest();
			boolean result = serviceRequest.sendCannelWebServiceRequset(
					"CrazyRadishTown_" + versionName, this
							.getApplicationContext());
			LogTag.e("initApp", "webService请求发出---");
			if (result) {
				LogTag.e("initApp", "渠道数据发送成功---");

			} else {
				LogTag.e("initApp", "渠道数据发送失败---");

			}

		} catch (Exception e) {

		}

	}

	/**
	 * Sends the device report on every launch that passes the GLES check. Failures are only logged
	 * and exceptions are dropped.
	 */
	private void sendDeviceRequset() {

		try {
			WebServiceRequest serviceRequest = new WebServiceRequest();
			boolean result = serviceRequest.sendIMEIWebServiceRequset(this
					.getApplicationContext());

			LogTag.e("initApp", "设备信息webService请求发出---");
			if (result) {
				LogTag.e("initApp", "设备信息数据发送成功---");

			} else {
				LogTag.e("initApp", "设备信息数据发送失败---");

			}

		} catch (Exception e) {

		}

	}

	/**
	 * reqGlEsVersion holds the major version in the high 16 bits and the minor in the low 16, so
	 * 0x20000 means 2.0 and any 2.x or 3.x passes.
	 */
	private boolean detectOpenGLES20() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();

		return (info.reqGlEsVersion >= 0x20000);
	}
}
