/*
 * Binds each ListenInfo row: title, summary, a join count for certain model codes, a type name, a
 * reward button and a picture. The reward button's look and clickability depend on the prize code,
 * score code, scoreType and prizeType. When a gift can be claimed, a tap sends the caller's
 * handler a message with what 3 and arg1 set to the row position, or opens the login page if no
 * user is signed in. The picture loads through the AsyncImageLoader singleton, and the image
 * view's tag holds its URL so a late callback paints only if the row still shows that URL.
 */
package com.belvebex.ttlapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telleza.yyl.R;
import com.belvebex.ttlapp.model.ListenInfo;
import com.belvebex.ttlapp.service.UserService;
import com.belvebex.ttlapp.ui.UserLogin;
import com.belvebex.ttlapp.util.AsyncImageLoader;
import com.belvebex.ttlapp.util.Constant;
import com.belvebex.ttlapp.util.Utils;

import java.util.List;

public class ListenAdapter extends BaseAdapter {

    private List<ListenInfo> listenInfos;

    private Handler handler;

    public Context context;

    private AsyncImageLoader imageLoader = new AsyncImageLoader();
    private ListView listView;

    int maxMemory2 = (int) (Runtime.getRuntime().maxMemory() / 1024);
    int cacheSize = maxMemory2 / 8;

    private LruCache<String, Bitmap> imgcache = new LruCache<String, Bitmap>(
            cacheSize) {

        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
        }
    };

    /**
     * The list is kept by reference and getCount reads its size on each call, so changes to it
     * show after the usual adapter data-change notification.
     */
    public ListenAdapter(Context context, List<ListenInfo> listenInfos, Handler handler, ListView listView) {
        this.context = context;
        this.listView = listView;
        this.listenInfos = listenInfos;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return listenInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than a ListenInfo; callers index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.test_layout, null);
            holder.item_img = (ImageView) convertView.findViewById(R.id.item_img);
            holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
            holder.item_ds = (TextView) convertView.findViewById(R.id.item_ds);
            holder.item_join_number = (TextView) convertView
                    .findViewById(R.id.item_join_number);
            holder.item_activity_type = (TextView) convertView
                    .findViewById(R.id.item_activity_type);
            holder.item_gold_btn = (TextView) convertView
                    .findViewById(R.id.item_gold_btn);
            holder.item_gold_btns = (LinearLayout) convertView
                    .findViewById(R.id.item_gold_btns);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TextView item_title = holder.item_title;
        TextView item_ds = holder.item_ds;
        TextView item_join_number = holder.item_join_number;
        TextView item_activity_type = holder.item_activity_type;
        TextView item_gold_btn = holder.item_gold_btn;
        LinearLayout item_gold_btns = holder.item_gold_btns;

        item_title.setText(listenInfos.get(position).getTitle());
        item_ds.setText(listenInfos.get(position).getSummary());

        listenInfos.get(position).getModel();
        // Only model codes "5", "11" and "10" show the join count; other rows use INVISIBLE, which
        // keeps the space so row height stays the same.
        if (listenInfos.get(position).getModel().equals("5") || listenInfos.get(position).getModel().equals("11")
                || listenInfos.get(position).getModel().equals("10")) {
            // Html.fromHtml draws the join number in a colored font between the two fixed text
            // parts.
            String join = "已有" + "<font color=#f64c59>" + listenInfos.get(position).getJoinNum() + "</font>" + "人参与";
            item_join_number.setText(Html.fromHtml(join));
            item_join_number.setVisibility(View.VISIBLE);
        } else {
            item_join_number.setVisibility(View.INVISIBLE);
        }

        item_activity_type.setText(listenInfos.get(position).getModelName());
        // The button is hidden only when both the prize code and the score code are empty.
        if (listenInfos.get(position).getHomePrizeInfo().getPrizeCode().equals("") && listenInfos.get(position).getScoreInfo().getScoreCode().equals("")) {
            item_gold_btn.setVisibility(View.INVISIBLE);
        } else {
            item_gold_btn.setVisibility(View.VISIBLE);
        }

        // With no prize, the button shows the score. An empty score or a non-zero scoreType gives
        // the grey, unlabeled look instead.
        if (listenInfos.get(position).getHomePrizeInfo().getPrizeCode().equals("")) {
            if (listenInfos.get(position).getScoreInfo().getScore().equals("") || listenInfos.get(position).getScoreType() != 0) {
                item_gold_btn.setText("");
                item_gold_btn.setBackgroundResource(R.drawable.listen_adapter_item_get_gold_no_bg);
                item_gold_btn.setClickable(false);
                item_gold_btns.setClickable(false);
            } else {
                item_gold_btn.setText(listenInfos.get(position).getScoreInfo().getScore());
                item_gold_btn.setBackgroundResource(R.drawable.listen_adapter_item_get_gold_bg);
                item_gold_btn.setClickable(false);
                item_gold_btns.setClickable(false);
            }
        } else {
            // A prize with prizeType 0 gets the claimable gift look and click handlers on both the
            // button and its container.
            if (listenInfos.get(position).getPrizeType() == 0 && !listenInfos.get(position).getHomePrizeInfo().getPrizeCode().equals("")) {
                item_gold_btn
                        .setText("");
                item_gold_btn
                        .setBackgroundResource(R.drawable.listen_adapter_item_get_gift_bg);
                item_gold_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserService.getUsedUser(context) != null) {
                            // Tapping row 0 also sets Constant.isHistory before the message is
                            // sent.
                            if (position == 0) {
                                Constant.isHistory = true;
                            }
                            // The handler gets only the row index in arg1 and must look up the
                            // ListenInfo itself.
                            Message message = new Message();
                            message.what = 3;
                            message.arg1 = position;
                            handler.sendMessage(message);
                        } else {
                            Utils.goOtherPage(context, UserLogin.class);
                        }

                    }
                });

                // The container repeats the button's handler, so a tap anywhere on the area does
                // the same thing.
                item_gold_btns.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (UserService.getUsedUser(context) != null) {
                            if (position == 0) {
                                Constant.isHistory = true;
                            }
                            Message message = new Message();
                            message.what = 3;
                            message.arg1 = position;
                            handler.sendMessage(message);
                        } else {
                            Utils.goOtherPage(context, UserLogin.class);
                        }

                    }
                });
            } else {

                // A prize with any other prizeType gets the greyed gift look and no clickable
                // area.
                item_gold_btn
                        .setText("");
                item_gold_btn
                        .setBackgroundResource(R.drawable.listen_adapter_item_get_gift_no_bg);
                item_gold_btn.setClickable(false);
                item_gold_btns.setClickable(false);
            }
        }

        final ImageView item_img = holder.item_img;
        String imageurl = listenInfos.get(position).getListPic();
        // The file name taken from the URL is passed to the loader together with the URL itself.
        String substring = Utils.getFileName(imageurl);
        // Clearing the image and setting the tag before loading keeps a recycled row from showing
        // its last picture and lets the callback check which URL is current.
        item_img.setImageDrawable(null);
        item_img.setTag(imageurl);
        if (imageurl != null && !imageurl.trim().equals("")) {
            Bitmap bitmap = AsyncImageLoader.getInstance().loadBitmap(context,
                    imageurl, substring, false,
                    new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Bitmap imageBitmap,
                                                String imageUrl) {
                            // The callback can arrive after the row has been reused, so it paints
                            // only when the tag still equals the loaded URL.
                            if (item_img != null && imageBitmap != null && imageUrl.equals(item_img.getTag())) {
                                item_img.setImageBitmap(imageBitmap);
                            }
                        }
                    });
            // A bitmap already available is returned directly and painted at once, without waiting
            // for the callback.
            if (bitmap != null) {
                item_img.setImageBitmap(bitmap);
            }
        }

        return convertView;
    }

    /**
     * Caches one row's views once per inflation; it is stored as the row's tag.
     */
    public class ViewHolder {
        public ImageView item_img;
        public TextView item_title;
        public TextView item_ds;
        public TextView item_join_number;
        public TextView item_activity_type;
        public TextView item_gold_btn;
        private LinearLayout item_gold_btns;

    }

}
