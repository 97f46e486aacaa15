/*
 * Static helpers that a host activity, stored through setContext, uses to collect device and app
 * facts, read channel configuration, request runtime permissions, set the clipboard and run Alipay
 * payments. getDeviceInfo is the main collector: it calls the identifier, battery, version and
 * emulator probes and turns their results, plus the OAID fields filled in elsewhere, into one JSON
 * string. Device identifiers fall back from MAC to IMEI to ANDROID_ID, and the chosen value seeds
 * a UUID saved in private preferences so later calls return the same one. Payments run on a worker
 * thread and report back through a Handler that maps the result status to WechatHelp success or
 * failure callbacks. Most methods read the shared static activity, so setContext must run before
 * them.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings.Secure;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import common.emulator.check.EmulatorDetector;
import common.emulator.check.EmulatorCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

public class AppHelp {
	protected static final String PREFS_FILE = "device_id.xml";
	protected static final String PREFS_DEVICE_ID = "device_id";
	protected static final String MAC_FILE = "mac_id.xml";
	/**
	 * Opened lazily by getLocalData and setLocalData on the "channel" preferences file and then
	 * reused.
	 */
	public static SharedPreferences m_preferences = null;
	/**
	 * Cache filled by readChannelCfg only after a successful parse, so it stays null, and the next
	 * read retries, if the asset is missing or invalid.
	 */
	public static JSONObject m_channelInfo = null;
	public static AppActivity mAppContent = null;
	/**
	 * Message code that links the payment worker thread to the handling branch in mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Assigned outside this class; getDeviceInfo clears all three whenever OAID is unsupported or
	 * the device is below Android Q.
	 */
	public static String strOaid 		= "";
	public static String strVaid 		= "";
	public static String strAaid 		= "";

	public static boolean isSupportOaid = false;

	/**
	 * Tries the first directory from getExternalFilesDirs on KitKat and later, then falls back to
	 * getExternalFilesDir; any exception, such as a null directory, gives null.
	 */
	public static String getDumpPath() {
		try {
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				String path = getDumpPathKitkat();
				if (path != null) {
					return path;
				}
			}
			File dir = mAppContent.getExternalFilesDir("dump");
			return dir.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	static String getDumpPathKitkat() {
		String path = null;
		try {
			// A null first entry throws here, is swallowed and returns null, which sends
			// getDumpPath to its fallback.
			File [] dirs = mAppContent.getExternalFilesDirs("dump");
			if (dirs.length > 0) {
				path = dirs[0].getAbsolutePath();
			}
		} catch (Exception ex) {
		}
		return path;
	}

	public static String getVersionCode() {
		String verCode = "0";
		PackageManager pm = mAppContent.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(mAppContent.getPackageName(), 0);
			// From Android P the long version code is used, which also carries the major part;
			// earlier releases only expose the int versionCode. A failed package lookup leaves
			// "0".
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				verCode = Long.toString(pi.getLongVersionCode());
			} else {
				verCode = Integer.toString(pi.versionCode);
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		if (verCode == null) {
			verCode = "0";
		}
		return verCode;
	}

	public static String getAndroidVerNum() {
		return Integer.toString(Build.VERSION.SDK_INT);
	}

	/**
	 * The reason passed to the callback is ignored; only the true or false verdict is kept, as 1
	 * or 0, for the JSON report.
	 */
	public static int checkIsRunningInEmulator() {
		return EmulatorDetector.isEmulator(mAppContent, new EmulatorCallback() {
			@Override
			public void onResult(String reason) {
			}
		}) ? 1 : 0;
	}

	private static String getAndroidId() {
		String android_id = "";
		try {
			android_id = Secure.getString(mAppContent.getContentResolver(), Secure.ANDROID_ID);
			// Only non-null IDs longer than 8 characters that differ from one fixed value are
			// accepted; anything else, including an exception, yields an empty string, so callers
			// test for emptiness.
			if (android_id != null && android_id.length() > 8 && !"9774d56d682e549c".equals(android_id)) {
				Log.i("getAndroidID", "seccess");
			} else {
				Log.i("getAndroidID", "error");
				android_id = "";
			}
		} catch (Exception ex) {
			android_id = "";
		}
		return android_id;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static int getBattery() {
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return 0;
		}
		int bt = 0;
		try {
			BatteryManager batteryManager = (BatteryManager) mAppContent.getSystemService(Context.BATTERY_SERVICE);
			bt = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bt;
	}

	public static int getBatteryCharge() {
		try {
			IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			// Registering a null receiver returns the last sticky battery broadcast without
			// keeping a registration.
			Intent batteryStatus = mAppContent.registerReceiver(null, ifilter);
			int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
					status == BatteryManager.BATTERY_STATUS_FULL;

			int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		    boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
		    boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
		    // Result codes: 1 for USB, 2 for AC, 0 for any other plug type, for not charging, or
		    // on error. Example: status FULL with plug AC gives 2.
		    if (isCharging) {
		    	return usbCharge ? 1 : (acCharge ? 2 : 0);
		    }
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * Locking on the class keeps two concurrent first calls from creating and storing different
	 * UUIDs. Once saved, the stored value is returned even if the underlying identifier later
	 * changes.
	 */
	private static UUID deviceUuid() {
		synchronized (AppHelp.class) {
			final SharedPreferences prefs = mAppContent.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
			final String id = prefs.getString(PREFS_DEVICE_ID, null);

			if (id != null) {
				return UUID.fromString(id);
			} else {
				final String phoneID = getPhoneID();
				final UUID uuid;
				try {
					// A name-based UUID makes the same phone ID always map to the same UUID, even
					// after the preferences are cleared; only when no ID is found is a random one
					// used.
					uuid = !TextUtils.isEmpty(phoneID) ? UUID.nameUUIDFromBytes(phoneID.getBytes("utf8")) : UUID.randomUUID();
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
				// commit writes synchronously, so the ID is on disk before it is returned.
				prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
				return uuid;
			}
		}
	}
	
	private static String getPhoneID() {
		String mac = getLocalMacAddress();
		// 取不到MAC时系统返回空串或固定的02:00:00:00:00:00，依次改用IMEI、ANDROID_ID
		if (TextUtils.isEmpty(mac) || "02:00:00:00:00:00".equals(mac)) {
			mac = getDeviceID();
		}
		if (TextUtils.isEmpty(mac)) {
			mac = getAndroidId();
		}
		// Returns an empty string when the MAC, IMEI and ANDROID_ID lookups all fail.
		return mac;
	}
	
	private static String getLocalMacAddress() {
		String mac = "";
		try {
			WifiManager wifiManager = (WifiManager) mAppContent.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				mac = wifiInfo.getMacAddress();
			}
		} catch (Exception e) { }
		if (mac == null) {
			mac = "";
		}
		return mac;
	}
	
	private static String getDeviceID() {
		// When permission is missing and a request was started, the call returns empty at once;
		// the request is asynchronous, so the IMEI can only be read on a later call. If no request
		// could be started, the read goes ahead and a SecurityException is caught.
		if (!checkPermission(Manifest.permission.READ_PHONE_STATE)) {
			if (requestPermissions(Manifest.permission.READ_PHONE_STATE)) {
				return "";
			}
		}
		TelephonyManager manager = (TelephonyManager) mAppContent.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = "";
		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				imei = manager.getImei();
			} else {
				imei = manager.getDeviceId();
			}
		} catch (SecurityException ex) {
			ex.printStackTrace();
		}
		return imei == null ? "" : imei;
	}

	/**
	 * Returns the OAID instead of an IMEI on Android Q and later when OAID is supported. Otherwise
	 * it reads the IMEI for the given SIM slot: directly on O and later if permission is granted,
	 * or by reflection before O. If that throws, getDeviceId(int) is tried by reflection, and an
	 * empty result falls back to the single-slot getDeviceID.
	 */
	public static String getDeviceIDNew(int slotid) {
		if (isSupportOaid && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
			return strOaid;
		}

		String deviceId ="";
		TelephonyManager devicesIdManager = null;
		try {
			devicesIdManager = (TelephonyManager)mAppContent.getSystemService(Context.TELEPHONY_SERVICE);
			String methodName = "getImei";
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				if (ContextCompat.checkSelfPermission(mAppContent, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
					// Without permission only a request is made, leaving deviceId empty so the
					// fallback below runs.
					requestPermissions(Manifest.permission.READ_PHONE_STATE);
				} else {
					 deviceId = devicesIdManager.getImei(slotid);
					 Log.i("getDeviceIDNew","getImei fun");
				}
			} else {
				 deviceId = getDoubleImei(devicesIdManager, methodName, slotid);
				 Log.i("getDeviceIDNew","getDoubleImei fun");

			}
		} catch (Exception e) {
			try {
				deviceId =  getDoubleImei(devicesIdManager, "getDeviceId", slotid);
			}catch (Exception ee){
				Log.e("getDeviceIDNew","get device id fail: " + e.toString() );
			}

		}

		if (deviceId == null || deviceId.length() == 0) {
			try{
				deviceId = getDeviceID();
			}catch (Exception e){
				Log.i("getDeviceIDNew" ,"getDeviceID fail"+ e.toString());
			}
		}
		return deviceId == null ? "" : deviceId;
	}

	/**
	 * Looks up a public one-int method by name on the runtime class and calls it with the slot;
	 * any failure or a null result gives null, which callers must handle.
	 */
	private static String getDoubleImei(TelephonyManager tm, String methodName, int slotid) {
		String imei = null;
		try {
			Method method = Class.forName(tm.getClass().getName()).getMethod(methodName, new Class[] {int.class});
			Object result = method.invoke(tm, slotid);
			if (result != null) {
				imei = result.toString();
			}
		}catch (Exception e) {

		}
		return imei;
	}

	private static String getDeviceIDOld() {
		String imei = "";
		if (isSupportOaid && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
			return strOaid;
		}
		TelephonyManager manager = (TelephonyManager) mAppContent.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			imei = manager.getDeviceId();
		} catch (SecurityException ex) {
			ex.printStackTrace();
		}
		return imei == null ? "" : imei;
	}

	/**
	 * Keeps only the permissions that are not yet granted, in their input order.
	 */
	private static String[] gePermissionList(String[] permissions) {
		int size = permissions.length;
		ArrayList<String> list = new ArrayList<>();
		for (int i = 0; i < size; ++i) {
			if (checkPermission(permissions[i]) == false) {
				list.add(permissions[i]);
			}
		}
		String[] res = new String[list.size()];
		list.toArray(res);
		return res;
	}

	private static void setAiHelpUserInfo(String userId, String serverName) {
	}

	private static void showConversation(String userId, String serverName) {
	}

    /**
     * Takes a comma-separated list and asks only for the missing ones; returns true only when a
     * request was actually started. Example: "A,B" with A already granted requests just B and
     * returns true. Below M, or when all are granted, it returns false.
     */
    public static boolean requestPermissions(String permissions) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissionlist = permissions.split(",");
                if (permissionlist.length > 0){
                    permissionlist = gePermissionList(permissionlist);
                    if (permissionlist.length > 0){
                    	// Results reach the activity's permission callback with request code 4.
                    	mAppContent.requestPermissions(permissionlist, 0x4);
                    	return true;
                    }
                }
            }
        } catch (Exception ex) {
            Log.i("permission", ex.getMessage());
        }
        return false;
    }

    /**
     * Below M, permissions are granted at install time, so true is returned; true is also returned
     * after an exception. On M and later, both the framework check and ContextCompat must report
     * granted.
     */
    public static boolean checkPermission(String permission) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				return mAppContent.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mAppContent, permission) == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Exception ex) {
            Log.i("permission", ex.getMessage());
        }
        return true;
    }
	
	public static String getLocalData(String key) {
		if (m_preferences == null)
			m_preferences = mAppContent.getSharedPreferences("channel", Context.MODE_PRIVATE);
		// A missing key reads as an empty string rather than null.
		return m_preferences.getString(key, "");
	}
	
	public static void setLocalData(String key, String val) {
		if (m_preferences == null)
			m_preferences = mAppContent.getSharedPreferences("channel", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = m_preferences.edit();
		editor.putString(key, val);
		editor.commit();
	}
    
	@SuppressLint("HandlerLeak")
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				Map<String, String> payResult = (Map<String, String>) msg.obj;
				// Only status "9000" counts as success; the listed codes get specific messages,
				// other codes a general one, and a missing map or status a plain failure.
				if (payResult != null && payResult.containsKey("resultStatus")) {
					String resultStatus = payResult.get("resultStatus");				
					if (resultStatus != null) {
						
						if (TextUtils.equals(resultStatus, "9000")) {
							WechatHelp.paySucc();
						}
						else {
			                /**
			                 * 判断resultStatus 为非"9000"则代表可能支付失败
			                 */
							String payDesc = "";
							
			                if (TextUtils.equals(resultStatus, "8000")) {
			                	payDesc = "正在处理中，支付结果未知[code:8000]";
			                } else if (TextUtils.equals(resultStatus, "4000")) {
			                	payDesc = "订单支付失败[code:4000]";
			                } else if (TextUtils.equals(resultStatus, "5000")) {
			                	payDesc = "重复请求[code:5000]";
			                } else if (TextUtils.equals(resultStatus, "6001")) {
			                	payDesc = "用户取消[code:6001]";
			                } else if (TextUtils.equals(resultStatus, "6002")) {
			                	payDesc = "网络连接出错[code:6002]";
			                } else if (TextUtils.equals(resultStatus, "6004")) {
			                	payDesc = "支付结果未知[code:6004]";
			                } else {
			        	    	payDesc = "其它支付错误";
			                }
			                
			        	    WechatHelp.payFail(payDesc);
						}
			        }
					else {
						WechatHelp.payFail("支付失败");
					}
				}
				else {
					WechatHelp.payFail("支付失败");
				}
				break;
			}
			default:
				break;
			}
		};
	};


    /**
     * Posts the clipboard write to the UI thread; errors are swallowed, so the caller gets no
     * signal of failure.
     */
    public static void setClipboard(final String text) {
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    	setClipboard11(text);
                    }
                    else {
                    	ClipboardManager clipboard = (ClipboardManager) mAppContent.getSystemService(Context.CLIPBOARD_SERVICE);
                    	clipboard.setText(text);
                    }
                }
                catch (Exception ex) {
                }
            }
        };
        mAppContent.runOnUiThread(runnable);
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void setClipboard11(String text) {
    	try {
            ClipboardManager clipboard = (ClipboardManager) mAppContent.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(null, text);
            clipboard.setPrimaryClip(clip);
        }
        catch (Exception ex) {
        }
    }

    /**
     * Reads the asset line by line and joins the lines without separators, which still parses as
     * JSON; later calls return the cached object without reading the file again.
     */
    public static JSONObject readChannelCfg(Context context) {
		if (m_channelInfo == null) {
			StringBuilder stringBuilder = new StringBuilder();
			AssetManager assetManager = context.getAssets();
			try (BufferedReader bf = new BufferedReader(new InputStreamReader(
					assetManager.open("_channel_info_.json")))) {
				String line;
				while ((line = bf.readLine()) != null) {
					stringBuilder.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (stringBuilder.length() > 0) {
				String value = stringBuilder.toString();
				try {
					m_channelInfo = JSON.parseObject(value);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return m_channelInfo;
	}

    /**
     * Reads only the cache, so it returns empty until readChannelCfg has parsed the file; a
     * missing key also gives empty.
     */
    public static String getChannelCfgByKey(String key) {
		JSONObject info = m_channelInfo;
		if((info != null) && info.containsKey(key)) {
			return m_channelInfo.getString(key);
		} else {
			return "";
		}
	}

	public static void setContext(AppActivity appActivity) {
    	mAppContent = appActivity;
	}

	/**
	 * Every value is stored as a string; battery, charge and emulator numbers are converted, so AC
	 * charging appears as hd_charge "2". The first identifier probes may start a permission
	 * request, and later probes in the same call can request it again.
	 */
	public static String getDeviceInfo() {
		JSONObject json = new JSONObject();
		json.put("hd_devid", getDeviceID());
		json.put("hd_android_id", getAndroidId());
		json.put("hd_imei", getDeviceIDNew(0));
		json.put("hd_imei_1", getDeviceIDNew(1));
		String manu = Build.MANUFACTURER;
		json.put("hd_manu", (manu == null ? "" : manu));
		UUID uuid = deviceUuid();
		json.put("hd_uuid", (uuid == null ? "" : uuid.toString()));
		json.put("hd_mac", getLocalMacAddress());
		json.put("hd_client_ver", getVersionCode());
		json.put("hd_battery", String.valueOf(getBattery()));
		json.put("hd_charge", String.valueOf(getBatteryCharge()));
		json.put("hd_emulator", String.valueOf(checkIsRunningInEmulator()));
		json.put("hd_platform", "android");

		// Clearing the shared statics here means later calls also report empty OAID fields until
		// they are assigned again.
		if (!isSupportOaid || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			strAaid = strVaid = strOaid = "";
		}
		json.put("oaid", strOaid);
		json.put("vaid", strVaid);
		json.put("aaid", strAaid);
		String ret = json.toString();
		Log.i("getDeviceInfo",ret);
		return ret;
	}

	/**
	 * payV2 blocks until the payment finishes, so it runs on its own thread; its result map is
	 * passed to mHandler under SDK_PAY_FLAG, where it is mapped to success or failure.
	 */
	public static void alipay(final String payInfo) {
		Log.i("ALIPAY",payInfo);
		try {
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(mAppContent);
					Map<String, String> result = alipay.payV2(payInfo, true);
					Log.i("ALIPAY", result.toString());
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}catch (Exception e){
			Log.i("ALIPAY",e.getMessage());
			WechatHelp.payFail(e.getMessage());
		}
	}
}
