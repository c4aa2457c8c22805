// Stand-in for ShareSDK cn.sharesdk.framework.Platform: a share platform known by its name, and the
// parameters of one share (nested ShareParams).
package cn.sharesdk.framework;

public class Platform {
	private String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** 一次分享的内容 */
	public static class ShareParams {
		private String text;
		private String url;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
