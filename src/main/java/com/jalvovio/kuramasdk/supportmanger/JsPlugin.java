/*
 * Bridge object for a WebView's JavaScript that holds the activity hosting the page; methods
 * marked @JavascriptInterface can be called from page script. Page calls here log out or close the
 * hosting activity, return the login token, copy text to the clipboard, record or clear an ad's
 * no-more-show time in preferences, and open banner links. A banner link is rebuilt from the
 * link's path plus those SDK basic parameters whose keys the link's query names. It is then opened
 * in an external browser through a chooser unless the open type is self.
 */
package com.jalvovio.kuramasdk.supportmanger;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.jalvovio.kuramautils.BasicUtil;
import com.jalvovio.kuramautils.DateTools;
import com.jalvovio.kuramautils.DialogTools;
import com.jalvovio.kuramautils.PerfenceTools;
import com.jalvovio.kuramautils.ResUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 *         jsPlugin
 * 
 */
public class JsPlugin
{
	private static String TAG = JsPlugin.class.getSimpleName();

	private Activity mActivity;

	public interface RechargeCallBack
	{
		void onRechargeResult(int status);
	}

	public JsPlugin(Activity inst)
	{
		mActivity = inst;
	}

	public boolean isWhere()
	{
		return "center".equals(SbaBase.getInstance().getPaymentType());
	}

	public void setPaySDKProviderId(String providerId)
	{
		// Creates the shared payment-info map on first use so the provider id can be stored under
		// the PaySDK-ProviderId key.
		if (PayTools.getInstance().mPayInfo == null)
		{
			PayTools.getInstance().mPayInfo = new HashMap<String, String>();
		}

		PayTools.getInstance().mPayInfo.put("PaySDK-ProviderId", providerId);
	}

	/**
	 * 登出
	 */
	@JavascriptInterface
	public void logout()
	{
		// The page's activity is finished before the SDK logout runs.
		mActivity.finish();
		LoginTools.getInstance().logOut();
	}

	/**
	 * 取消
	 */
	@JavascriptInterface
	public void cancel()
	{
		mActivity.finish();
	}

	@JavascriptInterface
	public String getToken()
	{
		return LoginTools.getInstance().getUserInfo().token;
	}

	@JavascriptInterface
	public void SuccessRecharge(int res)
	{



	}

	@JavascriptInterface
	public void toCopy(String str)
	{
		// Only the trimmed text is copied, while the toast shows the string as received.
		String str1 = str.trim();
		ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(str1);
		DialogTools.showToast(mActivity, str + " " + ResUtils.getString(mActivity, "ucenter_tocope_success_mu"));
	}

	@JavascriptInterface
	public void close(String type)
	{
		BasicUtil.log(TAG, "type = " + type);
	}

	@JavascriptInterface
	public void noMoreShow(String advId, boolean noMore)
	{
		// Opting out stores the current Unix timestamp under the ad id; opting back in deletes
		// that key.
		if (noMore)
		{
			String currentDatetime = String.valueOf(DateTools.getCurrentUnixTimestamp());

			PerfenceTools.setAdvId(mActivity, advId, currentDatetime);
		}
		else
		{
			PerfenceTools.removeAdvKey(mActivity, advId);
		}
	}

	@JavascriptInterface
	public void clickBanner(String openType, String url)
	{
		String skipUrl = getSkipUrl(url);

		// Any open type other than self, including an empty one, goes to the external browser.
		if (openType.equals("self"))
		{
			skipSelfWeb(skipUrl);
		}
		else
		{
			skipBrowse(skipUrl);
		}
	}

	private void skipBrowse(String url)
	{
		Intent action = new Intent();
		action.setAction("android.intent.action.VIEW");
		action.setData(Uri.parse(url));
		mActivity.startActivity(Intent.createChooser(action, ResUtils.getString(mActivity, "please_choose_browse_mu")));
	}

	private String getSkipUrl(String url)
	{
		Map<String, String> kv = BasicUtil.getKeyByUrl(url);

		// Only keys are taken from the link and values come from the basic parameters; example: a
		// link whose query has a and b, with basic params holding a and c, yields the part before
		// ? with just a, carrying the basic-param value.
		HashMap<String, String> basicParams = BasicUtil.getWebUrl("yes", mActivity);

		Map<String, String> pMap = new HashMap<String, String>();

		// keep only the basic parameters whose keys appear in the url's query
		for (String key : kv.keySet())
		{
			if (basicParams.containsKey(key))
			{
				pMap.put(key, basicParams.get(key));
			}
		}

		String[] parts = url.split("[?]");

		String pUrl = HTTPTools.pingGetUrl(parts[0], pMap);

		return pUrl;
	}

	private void skipSelfWeb(String url)
	{

	}
}
