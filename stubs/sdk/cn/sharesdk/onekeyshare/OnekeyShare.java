// Stand-in for ShareSDK OnekeyShare cn.sharesdk.onekeyshare.OnekeyShare (the one-tap share dialog).
// No dialog and no network: show(ctx) keeps the share as the last one, "picks" the platform a test chose
// (setPlatform, default ShortMessage.NAME), builds its ShareParams and runs the customize callback on them.
// Test hooks: setPlatform(String), getLastShare(), getLastPlatform(), getLastShareParams(), reset().
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.system.text.ShortMessage;

public class OnekeyShare {
	private static String platformName = ShortMessage.NAME; // 用户将选择的平台
	private static OnekeyShare lastShare;
	private static Platform lastPlatform;
	private static Platform.ShareParams lastShareParams;

	private boolean disableSSO;
	private int notificationIcon;
	private String notificationTitle;
	private String title;
	private String text;
	private String imageUrl;
	private String imagePath;
	private String url;
	private String site;
	private String siteUrl;
	private boolean silent;
	private ShareContentCustomizeCallback customizeCallback;

	public OnekeyShare() {
	}

	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setNotification(int icon, String title) {
		notificationIcon = icon;
		notificationTitle = title;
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
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	/** 分享：记录本次分享，并按所选平台生成分享参数 */
	public void show(Context context) {
		Platform platform = new Platform(platformName);
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setText(text);
		params.setImageUrl(imageUrl);
		params.setImagePath(imagePath);
		params.setUrl(url);
		params.setSite(site);
		params.setSiteUrl(siteUrl);
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, params);
		}
		lastShare = this;
		lastPlatform = platform;
		lastShareParams = params;
	}

	public boolean isDisableSSO() {
		return disableSSO;
	}

	public int getNotificationIcon() {
		return notificationIcon;
	}

	public String getNotificationTitle() {
		return notificationTitle;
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

	public String getSite() {
		return site;
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	public boolean isSilent() {
		return silent;
	}

	public ShareContentCustomizeCallback getShareContentCustomizeCallback() {
		return customizeCallback;
	}

	/** 测试用：设置下次分享时用户选择的平台名 */
	public static void setPlatform(String name) {
		platformName = name;
	}

	/** 最近一次 show 的分享（未分享过为 null） */
	public static OnekeyShare getLastShare() {
		return lastShare;
	}

	public static Platform getLastPlatform() {
		return lastPlatform;
	}

	/** 最近一次分享发给平台的参数（已经过定制回调） */
	public static Platform.ShareParams getLastShareParams() {
		return lastShareParams;
	}

	/** 测试用：清除记录，平台恢复为短信 */
	public static void reset() {
		platformName = ShortMessage.NAME;
		lastShare = null;
		lastPlatform = null;
		lastShareParams = null;
	}
}
