/*
 * Fills ListView rows from PrizeInfo records as a gift catalogue: name, description, a stock label
 * derived from the remaining count, a coin price and a picture. Each row is inflated once, and its
 * child views are kept in a ViewHolder set as the row tag, then refilled on each recycle. Pictures
 * are looked up in a per-adapter LruCache keyed by URL. On a miss the row shows a placeholder
 * while AsyncImageLoader fetches the bitmap, and the callback locates the row by its URL tag
 * before drawing and caching it.
 */
package com.belvebex.ttlapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.PrizeInfo;
import com.belvebex.ttlapp.util.AsyncImageLoader;

import java.util.List;

public class SuroriseGiftAdapter extends BaseAdapter {

	private Context context;
	private ListView listView;
	private List<PrizeInfo> prizeInfos;

	public SuroriseGiftAdapter(Context context, ListView listView,
			List<PrizeInfo> prizeInfos) {
		this.context = context;
		this.listView = listView;
		this.prizeInfos = prizeInfos;
	}

	private AsyncImageLoader imageLoader = new AsyncImageLoader();

	/**
	 * The cache budget is an eighth of the heap limit in kilobytes, which matches sizeOf, since
	 * that also reports kilobytes.
	 */
	int maxMemory2 = (int) (Runtime.getRuntime().maxMemory() / 1024);
	int cacheSize = maxMemory2 / 8;
	// 为Bitmap开辟缓存区域
	private LruCache<String, Bitmap> imgcache = new LruCache<String, Bitmap>(
			cacheSize) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
		}
	};

	@Override
	public int getCount() {
		return prizeInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		public ImageView sur_gift_item_img;
		public TextView sur_gift_item_title;
		public TextView sur_gift_item_commemt;
		public TextView sur_gift_item_type;
		public TextView sur_gift_item_gold;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder view = null;
		// Inflation and view lookups happen only for a new row; a recycled row reuses the holder
		// kept in its tag.
		if (convertView == null) {
			view = new ViewHolder();// 缓存类

			convertView = LayoutInflater.from(context).inflate(
					R.layout.sur_gift_adapter_item, null);

			view.sur_gift_item_img = (ImageView) convertView
					.findViewById(R.id.sur_gift_item_img);

			view.sur_gift_item_title = (TextView) convertView
					.findViewById(R.id.sur_gift_item_title);

			view.sur_gift_item_commemt = (TextView) convertView
					.findViewById(R.id.sur_gift_item_commemt);

			view.sur_gift_item_type = (TextView) convertView
					.findViewById(R.id.sur_gift_item_type);

			view.sur_gift_item_gold = (TextView) convertView
					.findViewById(R.id.sur_gift_item_gold);

			convertView.setTag(view);// 缓存类
		} else {
			view = (ViewHolder) convertView
					.getTag();
		}

		TextView sur_gift_item_title = view.sur_gift_item_title;
		TextView sur_gift_item_commemt = view.sur_gift_item_commemt;
		TextView sur_gift_item_type = view.sur_gift_item_type;
		TextView sur_gift_item_gold = view.sur_gift_item_gold;

		sur_gift_item_title.setText(prizeInfos.get(position).getName());
		sur_gift_item_commemt.setText(prizeInfos.get(position).getDescription());

		// The stock label comes from the surplus count: 0 is sold out, 1 to 4 (e.g. 3) is nearly
		// sold out, and 5 or more, or any negative value, falls through to the plenty-in-stock
		// label.
		if (prizeInfos.get(position).getSurplus() == 0) {
			sur_gift_item_type.setText("已经售完");
		} else if (prizeInfos.get(position).getSurplus() > 0
				&& prizeInfos.get(position).getSurplus() < 5) {
			sur_gift_item_type.setText("即将售罄");
		} else {
			sur_gift_item_type.setText("商品充足");
		}

		// The price text is the score followed by the coin unit, so 50 becomes 50金币.
		sur_gift_item_gold.setText(prizeInfos.get(position).getScore() + "金币");

		// 处理图片
		ImageView sur_gift_item_img = view.sur_gift_item_img;
		// The loader callback searches for this URL tag, so a row recycled for another item stops
		// matching the old request.
		sur_gift_item_img.setTag(prizeInfos.get(position).getPic());

		Bitmap bitmap = imgcache
				.get(prizeInfos.get(position).getPic());

		if (bitmap != null) {
			sur_gift_item_img.setImageBitmap(bitmap);
		} else {
			sur_gift_item_img.setImageResource(R.drawable.listview_img_bg);
			imageLoader.loadDrawable_ToBitmap(prizeInfos.get(position)
					.getPic(), context, new AsyncImageLoader.ImageCallback_bitmap() {
				@Override
				public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
					// The result is drawn and cached only if a view in the list still has this URL
					// as its tag; otherwise it is discarded.
					if (imageDrawable != null && listView != null) {
						ImageView img = (ImageView) listView
								.findViewWithTag(imageUrl);
						if (img != null) {
							img.setImageBitmap(imageDrawable);
							imgcache.put(imageUrl, imageDrawable);
						}
					}
				}
			});

		}
		return convertView;
	}
}
