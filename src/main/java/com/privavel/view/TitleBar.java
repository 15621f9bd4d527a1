/*
 * Draws a title bar with a network icon, a title and a page label. The constructor inflates the
 * layout, looks up the views, sets the icon from the active network and registers a connectivity
 * receiver on the given context. That receiver re-runs the network check on each change until
 * unregReceiver is called. setTitle and setPage write straight to their text views.
 */
package com.privavel.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vontronix.R;

public class TitleBar extends RelativeLayout {
	public int netStatus;

	public View view;
	public Context mContext;
	/**
	 * 控件属性
	 */
	public ImageView net_status_iv;
	public ImageView delete_iv;
	public TextView title_type_tv;
	public TextView page_tv;
	public View line_view;
	
	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		view = LayoutInflater.from(getContext()).inflate(R.layout.include_title, this);
		initView();
		// initView must run first, since setNetStatus uses the network icon that initView finds.
		initStatus();
		regReceiver();
	}

	private void initView() {
		net_status_iv = (ImageView) view.findViewById(R.id.net_status_iv);
		delete_iv = (ImageView) view.findViewById(R.id.delete_iv);
		title_type_tv = (TextView) view.findViewById(R.id.title_type_tv);
		page_tv = (TextView) view.findViewById(R.id.page_tv);
	}

	private void initStatus() {
		netStatus = getNetworkConnect(mContext);
		setNetStatus();
	}

	/**
	 * 方法用途和描述: 注册广播
	 */
	private void regReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(networkReceiver, filter);
	}

	public void unregReceiver() {
		mContext.unregisterReceiver(networkReceiver);
	}

	/**
	 * 重新设置网络图标
	 * 
	 */
	private void setNetStatus() {
		// Returns early when the icon view is missing from the layout. For 1 and 2 the icon is
		// shown with the Wi-Fi or LAN drawable, for 0 it is hidden, and any other value leaves it
		// as it is.
		if(net_status_iv==null){return;}
		switch (netStatus) {
		case 2:	// 有线已连接
			net_status_iv.setVisibility(View.VISIBLE);
			net_status_iv.setBackgroundResource(R.drawable.lan_ico);
			break;
		case 1:	// 无线已连接
			net_status_iv.setVisibility(View.VISIBLE);
			net_status_iv.setBackgroundResource(R.drawable.wifi_ico);
			break;
		case 0:	// 未连接
			net_status_iv.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	public BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                initStatus();
            }
        }
    };
	
    private int getNetworkConnect(Context context) {
		  try {
		        ConnectivityManager conManager = (ConnectivityManager) context
		                .getSystemService(Context.CONNECTIVITY_SERVICE);
		        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		        if (networkInfo != null) {
		            // The type name is matched ignoring case: wifi gives 1, and ETH or ETHERNET
		            // gives 2. Any other name, no active network or an exception gives 0.
		            String type = networkInfo.getTypeName();

		            if ( type.equalsIgnoreCase("wifi")) {
		                return 1;
		            } else if ( type.equalsIgnoreCase("ETH") || type.equalsIgnoreCase("ETHERNET")) {
		                return 2;
		            }
		        } 
		        return 0;
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		  return 0;
		
    }

	public void setPage(String page) {
		// An empty page hides the label and clears its text; a non-empty page shows it.
		if (TextUtils.isEmpty(page)) {
			page_tv.setVisibility(View.INVISIBLE);
			page_tv.setText("");
		} else {
			page_tv.setVisibility(View.VISIBLE);
			page_tv.setText(page);
		}
	}

	public void setTitle(String title) {
		if (TextUtils.isEmpty(title)) {
			// A null or empty title clears the text, while the view stays visible.
			title_type_tv.setText("");
		} else {
			title_type_tv.setText(title);
		}
	}
	
}
