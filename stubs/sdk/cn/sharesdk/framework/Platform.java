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
		private String title;
		private String text;
		private String imageUrl;
		private String imagePath;
		private String url;
		private String site;
		private String siteUrl;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getImagePath() {
			return imagePath;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getSite() {
			return site;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public String getSiteUrl() {
			return siteUrl;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}
	}
}
