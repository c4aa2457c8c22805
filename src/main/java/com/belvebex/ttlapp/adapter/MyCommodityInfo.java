/*
 * Binds a list of PrizeInfo records to ListView rows, showing each prize's claim state, type
 * label, name, description, date and picture. getView inflates a row only once and keeps its child
 * views in a ViewHolder stored as the row tag, so a recycled row is simply refilled. Pictures come
 * from a per-adapter LruCache keyed by picture URL. On a miss the row shows a placeholder while
 * AsyncImageLoader fetches the bitmap, and its callback finds the row through the URL tag before
 * drawing and caching it.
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

public class MyCommodityInfo extends BaseAdapter {

	public Context context;
	private ListView listView;
	private List<PrizeInfo> prizeInfos;

	public MyCommodityInfo(Context context, ListView listView,
			List<PrizeInfo> prizeInfos) {
		this.context = context;
		this.listView = listView;
		this.prizeInfos = prizeInfos;
	}

	private AsyncImageLoader imageLoader = new AsyncImageLoader();

	/**
	 * Heap limit in kilobytes, so the cache budget and sizeOf use the same unit; a 64 MB heap
	 * gives 65536, and so a cache of 8192 KB.
	 */
	int maxMemory2 = (int) (Runtime.getRuntime().maxMemory() / 1024);
	int cacheSize = maxMemory2 / 8;
	// 为Bitmap开辟缓存区域
	private LruCache<String, Bitmap> imgcache = new LruCache<String, Bitmap>(
			cacheSize) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Weighs each entry in kilobytes; a 200x200 ARGB_8888 bitmap has 800 row bytes, so
			// 800*200/1024 = 156.
			return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
		}
	};

	@Override
	public int getCount() {
		return prizeInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index, not the PrizeInfo at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		public ImageView my_comm_item_img;// 商品图片
		public ImageView my_comm_item_gettype;// 商品是否领取
		public TextView my_comm_item_name;// 商品名称
		public TextView my_comm_item_dis;// 商品描述
		public TextView my_comm_item_date;// 获取日期
		public TextView my_comm_item_type;// 奖品类型

	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder view = null;
		// Only a new row pays for inflation and findViewById; a recycled row already carries its
		// holder as its tag.
		if (convertView == null) {
			view = new ViewHolder();// 缓存类
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_commodity_item, null);

			view.my_comm_item_img = (ImageView) convertView
					.findViewById(R.id.my_comm_item_img);
			view.my_comm_item_gettype = (ImageView) convertView
					.findViewById(R.id.my_comm_item_gettype);
			view.my_comm_item_name = (TextView) convertView
					.findViewById(R.id.my_comm_item_name);
			view.my_comm_item_dis = (TextView) convertView
					.findViewById(R.id.my_comm_item_dis);
			view.my_comm_item_date = (TextView) convertView
					.findViewById(R.id.my_comm_item_date);
			view.my_comm_item_type = (TextView) convertView
					.findViewById(R.id.my_comm_item_type);

			convertView.setTag(view);// 缓存类
		} else {
			view = (ViewHolder) convertView.getTag();
		}
		ImageView my_comm_item_gettype = view.my_comm_item_gettype;// 商品是否领取
		TextView my_comm_item_name = view.my_comm_item_name;// 商品名称
		TextView my_comm_item_dis = view.my_comm_item_dis;// 商品描述
		TextView my_comm_item_date = view.my_comm_item_date;// 获取日期
		TextView my_comm_item_type = view.my_comm_item_type;// 商品类型

		// 设置是否领取
		if (prizeInfos.get(position).getExchanged() == 0) {
			my_comm_item_gettype.setBackgroundResource(R.drawable.prizes_no_get_bg);
		} else {
			my_comm_item_gettype.setBackgroundResource(R.drawable.prizes_ok_get_bg);
		}
		// 设置商品类型
		if (prizeInfos.get(position).getType() == 1) {
			my_comm_item_type.setText("金币兑换");
		} else {
			my_comm_item_type.setText("互动奖品");
		}

		// 设置商品名称
		my_comm_item_name.setText(prizeInfos.get(position).getName());
		// 设置商品描述
		my_comm_item_dis.setText(prizeInfos.get(position).getDescription());
		// 设置商品获取日期
		my_comm_item_date.setText(prizeInfos.get(position).getGetTime());

		// 处理图片
		ImageView my_comm_item_img = view.my_comm_item_img;
		// The URL tag is what the async callback searches for; a recycled row gets the new URL
		// here, so a late result for its old URL no longer matches it.
		my_comm_item_img.setTag(prizeInfos.get(position).getPic());

		Bitmap bitmap = imgcache
				.get(prizeInfos.get(position).getPic());

		if (bitmap != null) {
			my_comm_item_img.setImageBitmap(bitmap);
		} else {
			// The placeholder replaces whatever bitmap a recycled row still showed for its
			// previous item.
			my_comm_item_img.setImageResource(R.drawable.listview_img_bg);
			imageLoader.loadDrawable_ToBitmap(prizeInfos.get(position)
					.getPic(), context,
					new AsyncImageLoader.ImageCallback_bitmap() {
						@Override
						public void imageLoaded(Bitmap imageDrawable,
								String imageUrl) {
							// The bitmap is drawn and cached only while some view in the list
							// still carries this URL as its tag; otherwise the result is dropped.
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
