/*
 * Asks the update server for the latest version, turns its XML reply into a status code, and shows
 * the upgrade dialog. The two-argument checkUpdate makes one GET with the current version appended
 * and parses the reply. It returns a map with the keys "date", "isLastVersion", "apkURL" and
 * "vesion_code". The three-argument overload repeats the check until it gets a definite answer.
 * showUpdateDialog takes the APK URL from that map and must run on the UI thread.
 */
package com.dallelia.crazyradishtown.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dallelia.crazyradishtown.util.CommonUtils;
import com.dallelia.crazyradishtown.util.LogTag;
import com.dallelia.crazyradishtown.webservice.HttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UpdateAppUtils {
	private static final String LOG_TAG = "UpdateAppUtils";
	/**
	 * Status codes stored under "isLastVersion"; checkUpdate sets 1, 2, 5 or 6.
	 */
	public static final int IS_LAST = 1;
	public static final int IS_NOT_LAST = 2;
	public static final int CONNECT_ERROR = 3;
	public static final int PARSE_ERROR = 4;
	public static final int MUST_UPDATE = 5;
	public static final int COMPARE_ERROR = 6;

	public static Map<String, Object> checkUpdate(Context context, String url) {
		Map<String, Object> map = new HashMap<String, Object>();
		String version = CommonUtils.getApplicationShowVerson(context);
		// The local show version is appended to the given URL, which already carries a query
		// string.
		String urlStr = url + "&&currentVersion=" + version;
		LogTag.e("检查更新", "url=" + urlStr);
		// A null stream leaves document null, which ends in COMPARE_ERROR.
		InputStream is = HttpUtils.httpGetRequset(urlStr);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止DOCTYPE，防止外部实体注入
		try {
			// If the parser does not support this feature, the exception is only printed and
			// parsing goes on without it.
			factory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		}
		Document document = null;

		if (is != null) {
			try {
				document = builder.parse(is);

			} catch (SAXException e) {
			} catch (IOException e) {
			}
		}

		String server_version_code = "";
		String apkURL = "";
		String date = "";
		String must = "";
		String isNewCurrent = "";
		if (document != null) {
			Element element = null;
			Element rootElement = document.getDocumentElement();
			// Each pass overwrites apkURL, so the last URLAddres element wins. Likewise, the last
			// UpdateInfo element supplies date, version, must and isNew.
			NodeList list = rootElement.getElementsByTagName("URLAddres");
			for (int i = 0; i < list.getLength(); i++) {
				element = (Element) list.item(i);
				apkURL = element.getAttribute("URL");
			}

			NodeList updateInfolist = rootElement
					.getElementsByTagName("UpdateInfo");
			for (int j = 0; j < updateInfolist.getLength(); j++) {
				element = (Element) updateInfolist.item(j);
				Element updateTime = (Element) element.getElementsByTagName(
						"UpdateTime").item(0);
				date = updateTime.getAttribute("Date");
				Element version_code = (Element) element.getElementsByTagName(
						"Version").item(0);
				server_version_code = version_code.getAttribute("Num");
				Element mustUpdate = (Element) element.getElementsByTagName(
						"MustUpdate").item(0);
				must = mustUpdate.getAttribute("must");
				Element isNew = (Element) element.getElementsByTagName(
						"IsNewCurrent").item(0);
				isNewCurrent = isNew.getAttribute("isNew");
			}

		}

		// Decision order: an empty server version gives COMPARE_ERROR, and the same string as the
		// local version gives IS_LAST. Otherwise must equal to 1 gives MUST_UPDATE, isNew equal to
		// 1 gives IS_LAST, and anything else gives IS_NOT_LAST. Plain string equality is used, so
		// any difference counts. Example: local "1.0", server "1.1", must "0" and isNew "0" give
		// IS_NOT_LAST. A non-numeric must or isNew throws, and the result stays COMPARE_ERROR.
		int isLastVersion = COMPARE_ERROR;

		if (server_version_code != null && !"".equals(server_version_code)) {
			try {
				if (!version.equals(server_version_code)) {
					int mustUpdate = Integer.parseInt(must);

					if (mustUpdate == 1) {
						// 需要更新,提示立即更新
						isLastVersion = MUST_UPDATE;

					} else {
						// 当前不是最新版本，但是不需要强制更新
						// 提醒稍后更新
						int isNew = Integer.parseInt(isNewCurrent);
						if (isNew == 1) {
							isLastVersion = IS_LAST;

						} else {
							isLastVersion = IS_NOT_LAST;

						}

					}

				} else {
					// 当前已经是最新版本
					isLastVersion = IS_LAST;

				}
			} catch (Exception e) {

			}

		} else {
			// 程序解析xml失败
			server_version_code = "";
			apkURL = "";
			isLastVersion = COMPARE_ERROR;
		}

		map.put("date", date);
		map.put("isLastVersion", isLastVersion);
		map.put("apkURL", apkURL);
		map.put("vesion_code", server_version_code);
		LogTag.e("检查更新 返回", "date=" + date);
		LogTag.e("检查更新 返回", "isLastVersion=" + isLastVersion);
		LogTag.e("检查更新 返回", "apkURL=" + apkURL);
		LogTag.e("检查更新 返回", "vesion_code=" + server_version_code);

		return map;
	}

	/**
	 * Calls the single check up to times times. Setting i to times ends the loop on 1, 2 or 5, so
	 * only COMPARE_ERROR leads to another try. With times at 0 the loop never runs and null is
	 * returned.
	 */
	public static Map<String, Object> checkUpdate(Context context, String url,
			int times) {
		Map<String, Object> map = null;
		for (int i = 0; i < times; i++) {
			map = checkUpdate(context, url);
			Integer isLastVersion = (Integer) map.get("isLastVersion");
			if (isLastVersion == IS_LAST || isLastVersion == IS_NOT_LAST
					|| isLastVersion == MUST_UPDATE) {
				i = times;
			}

		}
		return map;
	}

	/**
	 * The dialog cannot be cancelled, so the user has to pick a button. The upgrade button opens
	 * fileURL in whatever app handles ACTION_VIEW. For a forced update the other button finishes
	 * parentActivity; otherwise it only closes the dialog.
	 */
	public static void showUpdateDialog(boolean isMustUpdate,
			final String fileURL, final Activity parentActivity) {
		AlertDialog.Builder infoDialog = new AlertDialog.Builder(parentActivity);
		infoDialog.setTitle("提示");
		infoDialog.setIcon(android.R.drawable.ic_dialog_alert);
		infoDialog.setMessage("有新版本，是否升级？");
		infoDialog.setCancelable(false);
		infoDialog.setPositiveButton("立即升级",

		new DialogInterface.OnClickListener() {
			// 打开下载地址
			public void onClick(DialogInterface dialog, int which) {

				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(fileURL));
				parentActivity.startActivity(it);

			}

		});

		if (isMustUpdate) {
			// 如果是必须升级
			infoDialog.setNegativeButton("退出",

			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
					parentActivity.finish();

				}

			});

		} else {
			infoDialog.setNegativeButton("以后再说",

			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();

				}

			});

		}

		infoDialog.show();

	}

}
