/*
 * Hosts the game's Android activity: it sets screen orientation and debug behaviour from native
 * queries, then runs a Downjoy SDK session for login, payment, user info and exit dialogs. Native
 * code reaches it through the static staticAppActivity set in onCreate. initSdk posts
 * InitSdkRunnable to the UI thread, which creates the SDK instance, and the SDK's init callback
 * then opens the login dialog. Lifecycle overrides forward resume, pause and destroy to the SDK
 * only while that instance is non-null. In debug mode it also checks for Wi-Fi or Ethernet and
 * records the Wi-Fi IPv4 address that getLocalIpAddress returns.
 */
package org.cocos2dx.lua;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.InitListener;
import com.downjoy.LoginInfo;
import com.downjoy.LogoutListener;
import com.downjoy.UserInfo;
import com.downjoy.util.Util;
import com.umeng.mobclickcpp.MobClickCppHelper;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
	/**
	 * Runs at class load, so the analytics native library is loaded before onCreate calls
	 * MobClickCppHelper.init.
	 */
	static
    {
        MobClickCppHelper.loadLibrary();
    }

    private static final String appId = "YOUR_APP_ID";
    private static final String merchantId = "YOUR_MERCHANT_ID";
    private static final String appKey = "YOUR_APP_KEY";
    private static final String serverSeqNum = "1";
    
    private Context mContext;
    private Downjoy downjoy;
    
    /**
     * Set in onCreate and read by initSdk and InitSdkRunnable; while it is still null, initSdk
     * does nothing.
     */
    public static AppActivity staticAppActivity;
    
    private static native boolean nativeIsDebug();
    private static native boolean nativeIsLandScape();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	staticAppActivity = this;
    	mContext = this;
    	
    	if(nativeIsLandScape()) {
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    	} else {
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    	}
    	
    	// In debug mode the screen stays on, and if neither Wi-Fi nor Ethernet is active a dialog
    	// offers Wi-Fi settings. OK opens them and ends the process with System.exit(0); Cancel
    	// only closes the dialog and startup continues.
    	if(nativeIsDebug()) {
    	    getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
    	    //if disconnect wifi, prompt user to open wifi
    	    if(!isNetworkConnected()) {
    	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Warning");
                builder.setMessage("Please open WIFI for debuging...");
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                finish();
                                System.exit(0);
                            }
                        });
                builder.setNegativeButton("Cancel", null);
                builder.setCancelable(true);
                builder.show();
    	    }
    	    hostIPAdress = getHostIpAddress();
    	}
    	
    	MobClickCppHelper.init(this);
    }
    
    public static void initSdk() {
    	if (staticAppActivity != null)
        {
    		staticAppActivity.runOnUiThread(new InitSdkRunnable());
        }
    }
    
    public void initDownjoy(){
    	// The init listener chains straight into downjoyLogin, so the login dialog opens as soon
    	// as the SDK reports that init is complete.
    	downjoy = Downjoy.getInstance(mContext, merchantId, appId, 
    			serverSeqNum, appKey, new InitListener() {
			@Override
			public void onInitComplete() {
				downjoyLogin();
			}
		});
		// If getInstance yields null, downjoy stays null and every later downjoy* method and
		// lifecycle hook skips its work.
		if (null != downjoy) {
			downjoy.showDownjoyIconAfterLogined(true);
			
			//设置悬浮图标的初始位置
			downjoy.setInitLocation(4);
			
			// After a successful logout, downjoyLogout shows a notice and reopens the login
			// dialog.
			downjoy.setLogoutListener(new LogoutListener() {
				@Override
				public void onLogoutSuccess() {
					//注销后重新打开登录框
					downjoyLogout();
				}
				@Override
				public void onLogoutError(String msg) {
					Util.alert(mContext, "注销失败：" + msg);
				}
			});
		} else {
			Util.alert(mContext, "--初始化失败");
		}
    }
    
    protected void onResume() {
		super.onResume();
		if (null != downjoy) {
			downjoy.resume(this);
		}
	}

	protected void onPause() {
		super.onPause();
		if (null != downjoy) {
			downjoy.pause();
		}
	}

	public void onDestroy() {
		super.onDestroy();
		if (null != downjoy) {
			downjoy.destroy();
			// Clearing the field turns any later SDK call into a no-op.
			downjoy = null;
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back opens the exit dialog, and the key event is still passed on to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			downjoyExit();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {
		switch(v.getId()){
		}
	}
	
	public  void downjoyInfo() {
		if (null != downjoy) {
			downjoy.getInfo(mContext, new CallbackListener<UserInfo>() {
				@Override
				public void callback(int responseCode, UserInfo data) {
					// Only codes 2000 and 2001 produce an alert; any other code is ignored.
					if (responseCode == 2000) {
						Util.alert(mContext, "downjoyInfo" + data.toString());
					} else if (responseCode == 2001) {
						Util.alert(mContext, "onError:" + data.getMsg());
					}
				}
			});
		}
	}
	
	public  void downjoyPayment(float price) {
		if (null != downjoy) {
			String productName = "测试商品";
			// Each call draws a fresh transaction number and description from getRandString.
			String transNo = getRandString();
			String serverName = "Serer001";
			String userName = "Player001";
			
			String desc = getRandString();
			downjoy.openPaymentDialog(mContext, price, productName,
					desc, transNo, serverName, userName,
					new CallbackListener<String>() {
						@Override
						public void callback(int responseCode, String data) {
							if (responseCode == 2000) {
								Util.alert(mContext, "payment success! \n data:" + data);
							} else if (responseCode == 2001) {
								Util.alert(mContext, "onError:" + data);
							}
						}
			});
	     }
	}
		
	public  void downjoyLogout() {
		if (null != downjoy) {
			Util.alert(mContext, "正在注销");
		 	// This opens the login dialog again. Unlike downjoyLogin, code 2002 here also finishes
		 	// the activity and calls System.exit(-1).
		 	downjoy.openLoginDialog(mContext,
		 	  new CallbackListener<LoginInfo>() {
		 		@Override
		 		public void callback(int responseCode, LoginInfo data) {
		 			// On 2000, the login info's string form goes to TEST.txt through
		 			// writeFileData, replacing earlier content.
		 			if (responseCode == 2000 && data != null) {
		 				String filename = "TEST.txt";
						writeFileData(filename, data.toString());
		 			} else if (responseCode == 2001 && data != null) {
		 				Util.alert(mContext, "onError:" + data.getMsg());
		 			} else if (responseCode == 2002 && data != null) {
		 				Util.alert(mContext, "downjoyLogout2" + data.getMsg());
		 				AppActivity.this.finish();
		 				System.exit(-1);
		 			}
		 		}
		 	});
		}
	}
	
	public void writeFileData(String fileName,String message){
		 try{
		    // MODE_PRIVATE truncates any existing file. getBytes uses the platform default
		    // charset. Any exception is printed and swallowed, so callers get no signal.
		    FileOutputStream fout = openFileOutput(fileName, Context.MODE_PRIVATE);
		    byte [] bytes = message.getBytes();
		    fout.write(bytes);
		    fout.close();
		  }
		 catch(Exception e){
		   e.printStackTrace();
		  }
	}
	
	public  void downjoyLogin() {
		if (null != downjoy) {
		 	downjoy.openLoginDialog(mContext,
		 	  new CallbackListener<LoginInfo>() {
		 		@Override
		 		public void callback(int responseCode, LoginInfo data) {
		 			if (responseCode == 2000 && data != null) {
						String filename = "TEST.txt";
						writeFileData(filename, data.toString());
					} else if (responseCode == 2001 && data != null) {
		 				Util.alert(mContext, "onError:" + data.getMsg());
					} else if (responseCode == 2002 && data != null) {
		 				Util.alert(mContext, "downjoyLogin" + data.getMsg());
		 			}
		 		}
		 	});
		}
	}
	
	public  void downjoyExit() {
		if (null != downjoy) {
			downjoy.openExitDialog(mContext,
		       new CallbackListener<String>() {
		    	  @Override
		    	  public void callback(int responseCode, String data) {
		    		  // Code 2000 finishes the activity, 2002 only alerts, and other codes are
		    		  // ignored.
		    		  if (2000 == responseCode ) {
		    			  finish();
		    		  } else if (2002 == responseCode ) {
		    			  Util.alert(mContext, "cancel exit " + data);
		    		  }
		      	  }
		     });
		}
	}
	
	public  String getRandString() {
		// Appends ten digits, each (int)(random*10) in 0..9, then a fixed suffix; for example
		// "4071938265" followed by the suffix.
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 10; i++) {
		 	b.append((int) (Math.random() * 10));
		}
		b.append("测试");
		return b.toString();
	}
	
	private static class InitSdkRunnable implements Runnable
    {

        @Override
        public void run() {
        	
        	// Creates the SDK on the UI thread, then calls onResume so the new instance also
        	// receives resume(this).
        	staticAppActivity.initDownjoy();
        	staticAppActivity.onResume();
        } 
    }
    
    private boolean isNetworkConnected() {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            //check wifi and wired network
            ArrayList<Integer> connectivityTypeList = new ArrayList<Integer>();
            connectivityTypeList.add(ConnectivityManager.TYPE_WIFI);
            try {
                // TYPE_ETHERNET is looked up by reflection; if the field is absent, only Wi-Fi
                // counts as connected.
                Field field = ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET");
                connectivityTypeList.add(field.getInt(null));
            } catch (NoSuchFieldException nsfe) {
                //TYPE_ETHERNET is not available on every platform version
            } catch (IllegalAccessException iae) {
                throw new RuntimeException(iae);
            }
            
            // Only the active network's type is checked, so mobile data alone gives false.
            if (networkInfo != null &&
                    connectivityTypeList.contains(networkInfo.getType())) {
                result = true;
            }
        }
        return result;
    }
    
    public String getHostIpAddress() {
        WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        return ((ip & 0xFF) + "." +
        ((ip >>>= 8) & 0xFF) + "." +
        ((ip >>>= 8) & 0xFF) + "." +
        (ip >>> 8 & 0xFF));
    }
    
    /**
     * Default value until onCreate runs in debug mode.
     */
    static String hostIPAdress = "0.0.0.0";
    public static String getLocalIpAddress() {
        return hostIPAdress;
    }
    
}
