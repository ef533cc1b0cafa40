/*
 * Bottom dialog that offers five share targets in a grid and, on a tap, passes the share info to
 * an API created for that target. The constructor sizes the window, builds the item list before
 * attaching the grid adapter, and sets the share URL on the supplied share info. When onItemClick
 * cannot share, it posts a message id to messageHandler, which shows the matching toast. This
 * dialog is the ApiCallback for each share, so onComplete receives the result, shows its message
 * and, for code 1, may request the sign chest.
 */
package com.welnotix.android.wxapi.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.utils.constant.KeyConfig;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.wxapi.ShareApiFactory;
import com.welnotix.android.wxapi.ShareInfoResult;
import com.welnotix.android.wxapi.ShareResult;
import com.welnotix.android.wxapi.ShareSelectItem;
import com.welnotix.android.wxapi.api.ApiCallback;
import com.welnotix.android.wxapi.api.BaseApi;
import com.welnotix.android.wxapi.api.WeChatApi;
import com.sensorsdata.analytics.android.runtime.AdapterViewOnItemClickListenerAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class SignShareSelectDialog extends BaseDialog implements AdapterView.OnItemClickListener,ApiCallback  {

	/**
	 * Join point for onItemClick, built once by the static initializer and reused on every call,
	 * together with that call's arguments, for the analytics aspect.
	 */
	private static JoinPoint.StaticPart onItemClickJoinPoint = null;
	private Activity activity;
	private List<ShareSelectItem> shareItems;
	private KeyConfig.ShareType selectedShareType;
	private BaseApi shareApi;
	private ShareInfoResult shareInfo;
	/**
	 * Maps the ids sent by onItemClick to toast strings: 2 is no network, 3 is WeChat not
	 * installed, 4 is friend share unsupported, and 5 and 6 share the local_song_no_share text.
	 * Any id not listed leaves msgId at -1 and shows nothing.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {

			int msgId = -1;
			switch (msg.what) {
			case 2:
				msgId = R.string.share_no_network;
				break;

			case 3:
				msgId = R.string.no_wechat;
				break;

			case 4:
				msgId = R.string.wechat_not_support_friend;
				break;

			case 5:
			case 6:
				msgId = R.string.local_song_no_share;
				break;
				
			case 7:
				msgId = R.string.message_bug_share_failed;
				break;
			}

			if (msgId != -1) {
				PromptUtils.showToast(msgId);
			}
		}
	};

	private static void createJoinPoints() {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory(
		"SignShareSelectDialog.java", SignShareSelectDialog.class);
		onItemClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick",
			"com.welnotix.android.wxapi.dialog.SignShareSelectDialog", "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 157);
	}

	static 
	{
	  createJoinPoints();
	}
	
	public SignShareSelectDialog(final Activity context, final ShareInfoResult shareInfo) 
	{
		super(context, R.layout.layout_sign_success_share_view);
		this.activity = context;

		this.configureWindow(activity);

		GridView gditem = (GridView) findViewById(R.id.id_share_select);

		// Fills shareItems before the adapter is attached, so the grid's first layout sees all
		// five entries; getCount would report 0 while shareItems is null.
		initShareItems();
		gditem.setOnItemClickListener(this);
		ShareSelectAdapter shareAdapter = new ShareSelectAdapter();
		gditem.setAdapter(shareAdapter);
	    // A click on id_empty_view dismisses the dialog, and the click is reported to the
	    // analytics aspect in finally, so it is recorded even if dismiss throws.
	    findViewById(R.id.id_empty_view).setOnClickListener(new View.OnClickListener(){
	    	  private JoinPoint.StaticPart clickJoinPoint = null;
	    	
	
	    	  {
	    					
	    	    // The anonymous listener builds its own join point in its instance initializer,
	    	    // once per listener instance.
	    	    createJoinPoints();
	    	  }
	    	
	    	  private void createJoinPoints() {
	    	   org.aspectj.runtime.reflect.Factory factory = 
	    	          new org.aspectj.runtime.reflect.Factory(
	    	           "SignShareSelectDialog.java", 
	    	           SignShareSelectDialog.class);
	    	    clickJoinPoint = factory.makeSJP(
	    	     "method-execution",
	    	           factory.makeMethodSig(
	    	                 "1", 
	    	                 "onClick", 
	    	                 "com.welnotix.android.wxapi.dialog.SignShareSelectDialog$2", 
	    	                 "android.view.View", 
	    	                 "v", 
	    	                 "", 
	    	                 "void"),
	    	        122);
	    	 }
	    	
	    	  @Override
	    	  public void onClick(View v){
	    		  JoinPoint clickPoint=Factory.makeJP(
	    	             clickJoinPoint, this, this, v);
	    	   try{
					dismiss();
	    	   }
	    	   finally{
	    	    ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(clickPoint);
	    	   }
	    	  }


	      });

		this.shareInfo = shareInfo;
		// shareInfo may be null; the URL is set only when it is present and becomes the web host
		// followed by a share page path whose room parameter has no value.
		if(this.shareInfo != null) {
			this.shareInfo.setShareUrl(APIConfig.getWebHost() + "/mobile/share.html?room=");
		}
	}

	/**
	 * Uses the full display width and half its height, anchored bottom-centre; a 1080x1920 display
	 * gives a 1080x960 window. The cast relies on the constructor passing its Activity.
	 */
	private void configureWindow(Context context) {
		WindowManager wManager = ((Activity) context).getWindowManager();
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();

		Display d = wManager.getDefaultDisplay();
		wl.width = d.getWidth();
		wl.height = d.getHeight() / 2;

		// 设置Dialog显示的位置
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// 设置WindowManager生效
		window.setAttributes(wl);
		window.setWindowAnimations(R.style.Share_Theme_Dialog);
	}

	private void initShareItems() {
		this.shareItems = new ArrayList<ShareSelectItem>();
		shareItems = new ArrayList<ShareSelectItem>();

		// The add order fixes grid positions 0 to 4 (QQ, QZone, WeChat, WeChat friends, Sina
		// Weibo), which onItemClick maps back through shareItems.get(position).
		shareItems.add(new ShareSelectItem(R.string.qq, 
				                           R.drawable.ic_qq, KeyConfig.ShareType.QQ));
		shareItems.add(new ShareSelectItem(R.string.qq_zone, 
				                           R.drawable.ic_qzone, KeyConfig.ShareType.QZONE));
		shareItems.add(new ShareSelectItem(R.string.wechat, 
				                           R.drawable.ic_wx, KeyConfig.ShareType.WECHAT));
		shareItems.add(new ShareSelectItem(R.string.wechat_friend, 
				                           R.drawable.ic_wfc, KeyConfig.ShareType.WECHAT_FRIENDS));
		shareItems.add(new ShareSelectItem( R.string.sina_weibo, 
	                                        R.drawable.ic_wb, KeyConfig.ShareType.SINA_WEIBO));
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// int and long arguments are boxed by Conversions so that they fit the Object array given
		// to the join point.
		JoinPoint clickPoint=Factory.makeJP(onItemClickJoinPoint, this, this, new Object[] { parent, view, Conversions.intObject(position), Conversions.longObject(id) });
		try
		{
			// Without network only id 2 is posted; the dialog is dismissed in either branch.
			if(EnvironmentUtils.Network.isAvailable()) 
			{
				this.selectedShareType = this.shareItems.get(position).getShareType();
				// A fresh API is created for every tap and kept in shareApi, replacing the one
				// from any earlier tap.
				this.shareApi = ShareApiFactory.getInstance().createShareApi(this.selectedShareType, activity);
				switch (this.selectedShareType) {
				case QQ:
				case QZONE:
					shareApi.share(shareInfo,this);
					break;
				case SINA_WEIBO:
					shareApi.share(shareInfo,this);
					break;
				case WECHAT:
				case WECHAT_FRIENDS:
					// A WeChat target shares only if the API is a WeChatApi, WeChat is installed,
					// friend sharing is supported and shareInfo has content; each failed check
					// posts its own id instead, and a non-WeChatApi does nothing.
					if (shareApi instanceof WeChatApi) 
					{ // 微信
						WeChatApi wechatApi = (WeChatApi) shareApi;
						if (wechatApi.isWeChatInstalled()) 
						{
							if (!(wechatApi.isFriendShareSupported())) {
								this.messageHandler.sendEmptyMessage(4);
							} else 
							{
								if (shareInfo != null && shareInfo.getShareContent() != null) {
									shareApi.share(shareInfo,this);
								} else {
									this.messageHandler.sendEmptyMessage(5);
								}
							}
						}
						else {
							this.messageHandler.sendEmptyMessage(3);
						}
					}
					break;
				default:
					break;
				}
			} else 
			{
				this.messageHandler.sendEmptyMessage(2);
			}
			// Dismisses right after starting the share; the outcome arrives later through
			// onComplete.
			dismiss();
		}
		finally
		{
			AdapterViewOnItemClickListenerAspectj.aspectOf().onItemClickAOP(clickPoint);
		}
	}
	
	@Override
	public void onComplete(ShareResult result) {
		// A null result closes the dialog after 2300 ms via a new Handler, with no toast and no
		// sign-chest check.
		if(result == null) {
		    new Handler().postDelayed(new Runnable() {
                
                @Override
                public void run() {
                   dismiss();
                }
            }, 2300);
		    return;
		}
		PromptUtils.showToast(result.getMessage());
		
		// The sign-chest command runs only for result code 1 and only when the shareToSignChest
		// preference is true (default false); any other code only shows the toast.
		boolean isShouldSignChest = Preferences.getBoolean("shareToSignChest", false);
		switch(result.getResultCode()){
		   case 1:
			  if(isShouldSignChest){
				   CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_SIGN_CHEST));
			  }
		   default:
			   break;
		}
	}
	
	/**
	 * Binds shareItems to the grid, inflating a row view only when none is recycled and rebinding
	 * the label and icon for each position.
	 */
	private class ShareSelectAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return getShareItem(position);
		}

		@Override
		public int getCount() {
			return shareItems == null ? 0 : shareItems.size();
		}

		public ShareSelectItem getShareItem(int position) {
			return shareItems.get(position);
		}

		@Override
		public long getItemId(int id) {
			// The item id is simply the position.
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(activity);
				convertView = inflater.inflate(R.layout.share_select_item, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.id_share_txt);
			ShareSelectItem item = getShareItem(position);
			tv.setText(item.getTextResId());
			
			// The icon goes in the top slot, above the label; 0 leaves the left, right and bottom
			// slots empty.
			tv.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconResId(), 0, 0);
			return convertView;
		}

	}
}
