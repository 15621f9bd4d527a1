/*
 * Draws a status bar with a logo, network icons, the device MAC address, a clock and a scrolling
 * message line. The constructor inflates the layout, looks up the views, sets the network icons
 * once, registers a connectivity receiver on the given context and starts a one-second timer. Each
 * timer tick posts a message to timeHandler, which rewrites the clock on the handler's thread, and
 * each connectivity broadcast re-reads the active network and resets the icons. The owner must
 * call unregReceiver to release the receiver, because detaching from the window only cancels the
 * timer.
 */
package com.privavel.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privavel.util.MacAddressUtil;

import com.privavel.util.Logger;
import com.vontronix.R;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

public class StatusBar extends LinearLayout {

	public SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy h:mm");
	public Context mContext;
	public ImageView imgLogo;
	public ImageView imgLan;
	public ImageView imgWifi;
	public ImageView imgUsb;
	public TextView txtMac;
	public TextView txtTime;

	public MarqueeTextView marqueeTextView;
	/**
	 * Holds 0 for no connection, 1 for Wi-Fi and 2 for Ethernet, as returned by getNetworkConnect.
	 */
	public int netStatus;	// 网络类型
	public View view;
	public static final String TIME_FORMAT_12_HOURS = "h:mm";
	public static final String TIME_FORMAT_24_HOURS = "HH:mm";
	
	public Timer timer;
	 
	public StatusBar(Context context) {
		this(context, null);
	}

	public StatusBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		view = LayoutInflater.from(getContext()).inflate(R.layout.view_status, this);
		// initView must run first, because setNetStatus in initStatus changes the LAN and Wi-Fi
		// icons that initView looks up.
		initView();
		initStatus();
		regReceiver();
		timerStart();
	}

	/**
	 * This handler is created during construction, so the no-argument Handler binds to the
	 * constructing thread's looper, and the timer's background ticks update the text view on that
	 * thread. The hour is turned into 12-hour form: 13:05 gives temp 1 and shows 1:05 PM, 00:30
	 * shows 12:30 AM, and 12:10 shows 12:10 PM.
	 */
	public Handler timeHandler = new Handler () {
		@Override
		public void handleMessage(Message msg) {

			long sysTime = System.currentTimeMillis();
			CharSequence date = DateFormat.format("dd-MMM-yyyy", sysTime);
			CharSequence clock = DateFormat.format("HH:mm:ss", sysTime);

			String time = clock.toString();

			int temp = 0;
			String newTime = "";

			if (!TextUtils.isEmpty(time)) {
				time = time.replace("--", ":");
				String[] timeParts = time.split(":");

				temp = Integer.valueOf(timeParts[0]) - 12;
				if (temp < 0) {
					temp = Integer.valueOf(timeParts[0]);
					// 0 点显示为 12 AM
					if (temp == 0) {
						temp = 12;
					}

					DecimalFormat decimalFormat = new DecimalFormat("0");
					newTime = decimalFormat.format(temp);
					newTime = newTime + ":" + timeParts [1] + " AM";
				}else{
					temp = Integer.valueOf(timeParts[0]) - 12;
					// 12 点显示为 12 PM
					if (temp == 0) {
						temp = 12;
					}

					DecimalFormat decimalFormat = new DecimalFormat("0");
					newTime = decimalFormat.format(temp);
					newTime = newTime + ":" + timeParts [1] + " PM";
				}
			}
			txtTime.setText(date + " " + newTime);

			super.handleMessage(msg);
		}
	};

	private void initView() {
		imgLogo = view.findViewById(R.id.img_logo);
		imgLan = view.findViewById(R.id.status_lan);
		imgWifi = view.findViewById(R.id.status_wifi);
		imgUsb = view.findViewById(R.id.status_usb);
		txtMac = view.findViewById(R.id.status_mac);
		txtTime = view.findViewById(R.id.status_time);

		if (TextUtils.isEmpty(MacAddressUtil.getMacAddress())) {
			txtMac.setText(R.string.unknown);
		} else {
			txtMac.setText(MacAddressUtil.getMacAddress());
		}

		marqueeTextView = view.findViewById(R.id.txt_msg);
		// The message line stays hidden until updateText receives a non-empty text.
		marqueeTextView.setVisibility(INVISIBLE);
	}

	public void setScrollMode(int mode) {
		marqueeTextView.setScrollMode(mode);
	}
    
    public void setScrollMode(int mode, int scrollTimes) {
        marqueeTextView.setScrollMode(mode, scrollTimes);
    }

	public void updateLogo(String text) {
		// Only an empty text changes anything, by hiding the logo; a non-empty text leaves the
		// logo as it is.
		if (TextUtils.isEmpty(text)) {
			imgLogo.setVisibility(INVISIBLE);
		}
	}

	public void updateText(String text) {
		// Scrolling is stopped before the text changes; a null or empty text then clears the line
		// and hides it.
		marqueeTextView.stopScroll();
		if (text == null || text.isEmpty()) {
			marqueeTextView.setText("");
			marqueeTextView.setVisibility(INVISIBLE);
			return;
		}
		
		// The message is padded on both sides with the marquee's empty text, then scrolls with a
		// fixed duration of 15000 and no first delay.
		text = marqueeTextView.getEmptyText() + text + marqueeTextView.getEmptyText();
		marqueeTextView.setText(text);
		marqueeTextView.setVisibility(VISIBLE);
		marqueeTextView.setRndDuration(15000);
		marqueeTextView.setScrollFirstDelay(0);
		marqueeTextView.startScroll();

	}
    
    public void updateText(String text, int duration) {
        marqueeTextView.stopScroll();
        if (text == null || text.isEmpty()) {
            marqueeTextView.setText("");
            marqueeTextView.setVisibility(INVISIBLE);
            return;
        }
        
        text = marqueeTextView.getEmptyText() + text + marqueeTextView.getEmptyText();
        marqueeTextView.setText(text);
        marqueeTextView.setVisibility(VISIBLE);
		// The duration has a floor of 15000: 8000 becomes 15000 and 20000 stays 20000. Scrolling
		// here starts after a first delay of 2000 rather than at once.
		if (duration < 15000) {
			marqueeTextView.setRndDuration(15000);
		} else {
			marqueeTextView.setRndDuration(duration);
		}
        marqueeTextView.setScrollFirstDelay(2000);
        marqueeTextView.startScroll();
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
        // The receiver stays registered on mContext until unregReceiver is called.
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
		// Any value other than 0, 1 or 2 leaves both icons unchanged.
		switch (netStatus) {
		case 2:	// 有线已连接
			imgLan.setVisibility(VISIBLE);
			imgWifi.setVisibility(GONE);
			break;
		case 1:	// 无线已连接
			imgLan.setVisibility(GONE);
			imgWifi.setVisibility(VISIBLE);
			break;
		case 0:	// 未连接
			imgLan.setVisibility(GONE);
			imgWifi.setVisibility(GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置 SD卡 状态
	 */
	private void setSdcardStatus() {
		// Counts mounted volumes by calling the StorageManager's getVolumePaths and getVolumeState
		// methods through reflection. The USB icon is shown only when more than one volume is
		// mounted, and an exception leaves the count at whatever it had reached.
		StorageManager storageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
		String[] paths = null;
		int count = 0;
		try {
			Method methodGetPaths = storageManager.getClass().getMethod("getVolumePaths");
			paths = (String[]) methodGetPaths.invoke(storageManager);

			for (int i = 0; i < paths.length; i++) {
				Logger.getInstance().debug("CheckSdcard paths" + i + "=" + paths[i]);
				Method getVolumeState = storageManager.getClass().getMethod("getVolumeState", String.class);

				String state = (String) getVolumeState.invoke(storageManager, paths[i]);
				if (state.equals("mounted")) {
					count++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		imgUsb.setVisibility(count > 1 ? VISIBLE : GONE);
	}

	public BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};



	public BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Each connectivity change re-reads the active network and resets the icons.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				initStatus();
            }
        }
    };
	
    private int getNetworkConnect(Context context) {
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nwinfo = conManager.getActiveNetworkInfo();

		// No active network counts as not connected, and so does any type other than Wi-Fi or
		// Ethernet.
		if (nwinfo != null) {
			int type = nwinfo.getType();
			if (type == ConnectivityManager.TYPE_WIFI) // wifi连接
				return 1;

			if (type == ConnectivityManager.TYPE_ETHERNET) // 有线连接
				return 2;
		}

		return 0; // 无连接
    }
	
	private void timerStart(){
		timer=new Timer();
		TimerTask timerTask=new TimerTask() {
			@Override
			public void run() {
				timeHandler.sendEmptyMessage(1);
			}
		};
		// The first tick comes after one second and then one every second; run only posts a
		// message and leaves the view change to timeHandler.
		timer.schedule(timerTask, 1000, 1000);
	}

	/**
	 * The bar leaves its window when its screen is destroyed; the clock's timer ends with it.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only the timer ends here; the network receiver stays registered until unregReceiver is
		// called.
		timer.cancel();
	}
}
