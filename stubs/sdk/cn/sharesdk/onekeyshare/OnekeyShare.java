// Stand-in for ShareSDK OnekeyShare cn.sharesdk.onekeyshare.OnekeyShare (the one-tap share dialog).
// No dialog and no network: show(ctx) keeps the share as the last one, "picks" the SMS platform
// (ShortMessage.NAME), builds its ShareParams and runs the customize callback on them.
// Test hooks: getLastShare(), getLastShareParams(), reset().
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.system.text.ShortMessage;

public class OnekeyShare {
	private static OnekeyShare lastShare;
	private static Platform.ShareParams lastShareParams;

	private String title;
	private String text;
	private String imageUrl;
	private String imagePath;
	private String url;
	private ShareContentCustomizeCallback customizeCallback;

	public OnekeyShare() {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setSilent(boolean silent) {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	/** 分享：记录本次分享，并按所选平台生成分享参数 */
	public void show(Context context) {
		Platform platform = new Platform(ShortMessage.NAME);
		Platform.ShareParams params = new Platform.ShareParams();
		params.setText(text);
		params.setUrl(url);
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, params);
		}
		lastShare = this;
		lastShareParams = params;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getUrl() {
		return url;
	}

	/** 最近一次 show 的分享（未分享过为 null） */
	public static OnekeyShare getLastShare() {
		return lastShare;
	}

	/** 最近一次分享发给平台的参数（已经过定制回调） */
	public static Platform.ShareParams getLastShareParams() {
		return lastShareParams;
	}

	/** 测试用：清除记录 */
	public static void reset() {
		lastShare = null;
		lastShareParams = null;
	}
}
