/*
 * Shows a confirmation dialog that summarizes an exchange order before it is submitted: the item
 * title, quantity, coin cost, and the recipient's name, phone and mailing address. The
 * eight-argument constructor stores these strings and the confirm listener. onCreate then calls
 * init to inflate the layout, fill each row and wire the buttons. Each data row is built by
 * textAddColor, which keeps a fixed label in front and colors only the value. Unlike the other
 * confirmation dialogs, only cancel-on-outside-touch is turned off, so the back key can still
 * cancel this one.
 */
package com.belvebex.ttlapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telleza.yyl.R;

import java.net.URLDecoder;

/**
 * 确认框（默认两个按钮）
 */
public class MyExchangeConfirmDialog extends Dialog {

	private Context context;		//上下文
	private String description;		//兑换项标题
	private String num;				//兑换的数量
	private String scrore;			//所花费的金币
	private String name;			//收货人姓名
	private String phone;			//收货人电话
	private String idcard;			//收货地址
	private View.OnClickListener listener;
	private TextView dialog_confirm_exchange_name;			//收货人姓名
	private TextView dialog_confirm_exchange_phone;			//收货人电话
	private TextView dialog_confirm_exchange_idcard;		//收货地址
	private TextView dialog_confirm_exchange_description;	//兑换项标题
	private TextView dialog_confirm_exchange_num;			//兑换的数量
	private TextView dialog_confirm_exchange_scrore;		//所花费的金币
	private Button dialog_confirm_exchange_cancel;
	private Button dialog_confirm_exchange_confirm;
	
	public MyExchangeConfirmDialog(Context context) {
		super(context);
	}
	
	public MyExchangeConfirmDialog(Context context,
			String description,String num,String scrore,String name,String phone,String idcard,View.OnClickListener listener) {
		super(context, R.style.alertDialog);
		this.context = context;
		this.description = description;
		this.num = num;
		this.scrore = scrore;
		this.name = name;
		this.phone = phone;
		this.idcard = idcard;
		this.listener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	private void init(){
		setCanceledOnTouchOutside(false);
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_exchange, null);
		dialog_confirm_exchange_description = (TextView) view.findViewById(R.id.dialog_confirm_exchange_description);
		dialog_confirm_exchange_num = (TextView) view.findViewById(R.id.dialog_confirm_exchange_num);
		dialog_confirm_exchange_scrore = (TextView) view.findViewById(R.id.dialog_confirm_exchange_scrore);
		dialog_confirm_exchange_name = (TextView) view.findViewById(R.id.dialog_confirm_exchange_name);
		dialog_confirm_exchange_phone = (TextView) view.findViewById(R.id.dialog_confirm_exchange_phone);
		dialog_confirm_exchange_idcard = (TextView) view.findViewById(R.id.dialog_confirm_exchange_idcard);
		dialog_confirm_exchange_cancel = (Button) view.findViewById(R.id.dialog_confirm_exchange_cancel);
		dialog_confirm_exchange_confirm = (Button) view.findViewById(R.id.dialog_confirm_exchange_confirm);
		
		dialog_confirm_exchange_description.setText(description);
		// The leading spaces belong to the label strings themselves, and the two-character name
		// label carries more of them than the four-character labels. Changing the wording of one
		// label therefore means rechecking the padding of the others.
		Spanned span_num = textAddColor("        兑换数量: ", num);
		dialog_confirm_exchange_num.setText(span_num);
		// Only the recipient name is URL-decoded before display, so it is expected to arrive
		// percent-encoded; the other values are shown exactly as they were passed. The
		// one-argument decode uses the platform default charset.
		Spanned span_name = textAddColor("                姓名: ", URLDecoder.decode(name));
		dialog_confirm_exchange_name.setText(span_name);
		Spanned span_scrore = textAddColor("        花费金币: ", scrore);
		dialog_confirm_exchange_scrore.setText(span_scrore);
		Spanned span_phone = textAddColor("        手机号码: ", phone);
		dialog_confirm_exchange_phone.setText(span_phone);
		Spanned span_idcard = textAddColor("        邮寄地址: ", idcard);
		dialog_confirm_exchange_idcard.setText(span_idcard);
		dialog_confirm_exchange_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyExchangeConfirmDialog.this.dismiss();
			}
		});
		// The confirm listener is attached unchanged, so closing the dialog after confirming is up
		// to the caller.
		dialog_confirm_exchange_confirm.setOnClickListener(listener);
		
		setContentView(view);
	}
	
	/**
	 * 文字拼色（仅给前缀后面的数据加颜色）
	 * @param str   前缀文字
	 * @param id    要着色的数据
	 */
	private Spanned textAddColor(String str,String id){
		// Joins the label with the value wrapped in a font tag and parses the result as HTML. For
		// example, the label 兑换数量: with num 3 parses 兑换数量: <font color=#2ECCFA>3</font>, so only
		// the 3 is colored.
		Spanned span = Html.fromHtml(str+"<font color=#2ECCFA>"+id+"</font>");
		return span;
	}
}
