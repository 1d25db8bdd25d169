/*
 * Static helpers for an Android game's in-app purchase code. They keep a user id and an
 * append-only log in the app's private files, hash strings to a short MD5 tag, and query network,
 * SIM and package information. They also map numeric shop ids to pay codes, prices and display
 * names. Methods without a Context parameter get one from IAPJni.getContext() or
 * IAPJni.getAppActivity(). All file and system queries catch their exceptions and fall back to an
 * empty string, false or 0 instead of throwing.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.util.EncodingUtils;

public class IAPUtil {
	// 用户唯一标识
	private static final String uIdFile = "userId.txt";
	private static final String CannonDefenderLog = "CannonDefenderLog.txt";//日志

	/**
	 * The mode decides overwrite versus append: MODE_PRIVATE truncates the file before writing,
	 * and MODE_APPEND adds to its end. I/O errors are only printed, so callers never learn that a
	 * write failed.
	 */
	private static void writeDataToFile(Context context, String fileName,
			String fileContent, int mode) {
		try (FileOutputStream fos = context.openFileOutput(fileName, mode)) {
			fos.write(fileContent.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads the whole file in one read into a buffer sized by available() and decodes it as UTF-8.
	 * A missing file leaves res as "", which is what getUserId returns before any id is written.
	 */
	private static String readDataFromFile(Context context, String filename){
	    String res = "";
	    try{
	  	    FileInputStream fin = context.openFileInput(filename);
	        int length = fin.available(); 
	        byte [] buffer = new byte[length]; 
	        fin.read(buffer); 
	        res = EncodingUtils.getString(buffer, "UTF-8"); 
	        fin.close();    
	    }
	  
	    catch(FileNotFoundException e){
	    	e.printStackTrace();
	    }
	    catch(IOException e){
	    	e.printStackTrace();
	    }
	    return res; 
	}
	
	/**
	 * Rebuilds the text line by line, and readLine strips either "\n" or "\r\n". For example, log
	 * entries "a" and "b" written by writeUserLog are stored as "a\r\nb\r\n" and come back as
	 * "a\nb\n".
	 */
	private static String readAllDataFromFile(Context context ,String fileName){
		String res = "";
    	try{
	  	    FileInputStream fin = context.openFileInput(fileName);
	  	    if (fin != null) {
	  	        InputStreamReader inputreader = new InputStreamReader(fin);
	  	        BufferedReader buffreader = new BufferedReader(inputreader);
	  	        String line="";
	  	        while (( line = buffreader.readLine()) != null) {
	  	        	res += line+"\n";
	  	        }
	  	        fin.close();
	  	    }
  	    }     
  	    catch(FileNotFoundException e){
  	    	e.printStackTrace();
  	    }
  	    catch(IOException e){
  	    	e.printStackTrace();
  	    }
   	  return res;
	}
	
	/**
	 * Returns "" if writeUserId has never been called, because the file does not exist yet.
	 */
	public static String getUserId(Context context) {
		return readDataFromFile(context, uIdFile);
	}

	/**
	 * MODE_PRIVATE replaces any previous id rather than appending to it.
	 */
	public static void writeUserId(Context context, String userId) {
		writeDataToFile(context, uIdFile, userId, Context.MODE_PRIVATE);
	}
	//写入日志
	public static void writeUserLog(String value) {
		// Each entry gets its own "\r\n" terminator, so successive calls build a multi-line log.
		writeDataToFile(IAPJni.getContext(), CannonDefenderLog, value+"\r\n",Context.MODE_APPEND);
	}
	//清理覆盖日志
	public static void clearUserLog() {
		// Writing an empty string in MODE_PRIVATE truncates the log to zero bytes while keeping
		// the file.
		writeDataToFile(IAPJni.getContext(), CannonDefenderLog, "", Context.MODE_PRIVATE);
	}
	//读取所有日志
	public static String readUserLog() {
		return readAllDataFromFile(IAPJni.getContext(), CannonDefenderLog);
	}

	/**
	 * The result is the middle 16 hex characters of the 32-character MD5 hex string, in upper
	 * case.
	 */
	public static String getMD5(String val)
	{
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(val.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			// Bytes below 0x10 give a single hex digit, for example 0x0A gives "a". Padding it to
			// "0a" keeps every byte at two characters, so the substring offsets below always point
			// to the same bytes.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}
		// Characters 8 to 23 correspond to digest bytes 4 through 11.
		return md5StrBuff.substring(8,24).toUpperCase();
	}

	/**
	 * 检查当前网络是否可用
	 * 
	 * @return
	 */
	public static boolean isNetworkAvailable()
	{
		try
		{
			Context context = IAPJni.getContext();
			ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity == null)
			{
			} else
			{
				// This checks every network, not only the active one, so any interface in the
				// CONNECTED state counts as available.
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null)
				{
					for (int i = 0; i < info.length; i++)
					{
						if (info[i].getState() == NetworkInfo.State.CONNECTED)
						{
							return true;
						}
					}
				}
			}
		}
		catch(Exception e){}
		// This is reached when there is no ConnectivityManager, no connected network, or an
		// exception was swallowed.
		return false;
	}
	
	/**
	 * 判断是否是wifi连接
	 */
	public static boolean isWifi(Context context)
	{
		try
		{
	        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        // Only the active network is considered, so a connected but inactive Wi-Fi interface
	        // returns false.
	        NetworkInfo info = cm.getActiveNetworkInfo();
	        if(info!=null && info.getType()==ConnectivityManager.TYPE_WIFI)
	        	return true;
	        return false;
		}
		catch(Exception e)
		{
			return false;
		}
    }

	public static boolean isCanUseSim() {
        boolean sim = false;
    	try{
            TelephonyManager mgr = (TelephonyManager)IAPJni.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Only SIM_STATE_READY counts. Absent, locked or unknown SIM states all return false.
            if(TelephonyManager.SIM_STATE_READY == mgr.getSimState())
            {
                sim = true;    
            } 
    	}catch(Exception e){
    		e.printStackTrace();
    	}
        return sim;
    }
	
	/**
	 * Valid ids are 1 to 16, matching getShopPrice and getShopName. Any other id returns "". For
	 * id 1 the returned code is the same text as its shop name.
	 */
	public static String getPayCode(int shopId) {
		String payCode = "";
		switch (shopId) {
		case 1:
			payCode = "免费礼包";
			break;
		case 2:
			payCode = "002";
			break;
		case 3:
			payCode = "003";
			break;
		case 4:
			payCode = "004";
			break;
		case 5:
			payCode = "001";
			break;
		case 6:
			payCode = "005";
			break;
		case 7:
			payCode = "006";
			break;
		case 8:
			payCode = "010";
			break;
		case 9:
			payCode = "011";
			break;
		case 10:
			payCode = "012";
			break;
		case 11:
			payCode = "015";
			break;
		case 12:
			payCode = "014";
			break;
		case 13:
			payCode = "013";
			break;
		case 14:
			payCode = "007";
			break;
		case 15:
			payCode = "008";
			break;
		case 16:
			payCode = "009";
			break;
		}
		return payCode;
	}
	
	/**
	 * Ids outside 1 to 16 return 0, which is the same as the price of id 1.
	 */
	public static float getShopPrice(int shopId) {
		float price = 0.00f;
		switch (shopId) {
		case 1:
			price = 0;
			break;
		case 2:
			price = 6;
			break;
		case 3:
			price = 15;
			break;
		case 4:
			price = 25;
			break;
		case 5:
			price = 0.01f;
			break;
		case 6:
			price = 3;
			break;
		case 7:
			price = 3;
			break;
		case 8:
			price = 20;
			break;
		case 9:
			price = 15;
			break;
		case 10:
			price = 20;
			break;
		case 11:
			price = 25;
			break;
		case 12:
			price = 15;
			break;
		case 13:
			price = 6;
			break;
		case 14:
			price = 2;
			break;
		case 15:
			price = 10;
			break;
		case 16:
			price = 10;
			break;
		}
		return price;
	}

	public static String getShopName(int shopId) {
		String shopName = "";
		switch (shopId) {
		case 1:
			shopName = "免费礼包";
			break;
		case 2:
			shopName = "10万金币";
			break;
		case 3:
			shopName = "25万金币";
			break;
		case 4:
			shopName = "50万金币";
			break;
		case 5:
			shopName = "新兵礼包";
			break;
		case 6:
			shopName = "必杀礼包";
			break;
		case 7:
			shopName = "防御礼包";
			break;
		case 8:
			shopName = "通关大礼包";
			break;
		case 9:
			shopName = "限时大礼包";
			break;
		case 10:
			shopName = "勋章大礼包";
			break;
		case 11:
			shopName = "上将大礼包";
			break;
		case 12:
			shopName = "少将大礼包";
			break;
		case 13:
			shopName = "每日特价礼包";
			break;
		case 14:
			shopName = "立即复活";
			break;
		case 15:
			shopName = "强制解锁";
			break;
		case 16:
			shopName = "一键满级";
			break;
		}
		return shopName;
	}

	/**
	 * This uses a different id order from getShopName, over 1 to 15. For example, index 1 returns
	 * the name of shopId 5, and index 7 returns the name of shopId 14. Non-numeric input throws
	 * NumberFormatException from parseInt, because it is not caught.
	 */
	public static String getShopNameByIndex(String shopIdStr) {
		String shopName = "";
		int shopId = Integer.parseInt(shopIdStr);
		switch (shopId) {
		case 1:
			shopName = "新兵礼包";
			break;
		case 2:
			shopName = "10万金币";
			break;
		case 3:
			shopName = "25万金币";
			break;
		case 4:
			shopName = "50万金币";
			break;
		case 5:
			shopName = "必杀礼包";
			break;
		case 6:
			shopName = "防御礼包";
			break;
		case 7:
			shopName = "立即复活";
			break;
		case 8:
			shopName = "强制解锁";
			break;
		case 9:
			shopName = "一键满级";
			break;
		case 10:
			shopName = "通关大礼包";
			break;
		case 11:
			shopName = "限时大礼包";
			break;
		case 12:
			shopName = "勋章大礼包";
			break;
		case 13:
			shopName = "每日特价礼包";
			break;
		case 14:
			shopName = "少将大礼包";
			break;
		case 15:
			shopName = "上将大礼包";
			break;
		}
		return shopName;
	}
	
	/**
	 * Returns 0 for every propsId.
	 */
	public static int getPropsPrice(int propsId) {
		return 0;
	}
	
	//获取application中指定的meta-data
	public static String getMetaValue(String metaKey) {
		String metaValue = "";
		try{
		   ApplicationInfo appInfo = IAPJni.getAppActivity().getPackageManager()
		   .getApplicationInfo(IAPJni.getAppActivity().getPackageName(), PackageManager.GET_META_DATA);
		   // If the key is absent, Bundle.getString returns null rather than "". If the manifest
		   // has no meta-data, the resulting exception is swallowed and "" is returned.
		   metaValue = appInfo.metaData.getString(metaKey);
		}catch(Exception e){}
		return metaValue;
	}
	
	public static String getVersion() {
		try {
			PackageInfo pi = IAPJni.getContext().getPackageManager().getPackageInfo(
					IAPJni.getContext().getPackageName(), 0);
			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// This fallback is reached only when the package lookup throws NameNotFoundException.
		return "unknow";
	}
	
	public static int getVersionCode()
	{
		int val = 0;
		try {
			PackageInfo pi = IAPJni.getContext().getPackageManager().getPackageInfo(
					IAPJni.getContext().getPackageName(), 0);
			val = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return  val;
	}
	
	/*
	 * 获取用户IMSI,如果返回空，说明有问题
	 */
	public static String getProvidersName() {
		String imsi = "";
		// When the SIM is not ready, this returns "" without querying the subscriber id.
		if(!isCanUseSim()){
			return imsi;
		}
        try {
            // Any exception here leaves imsi as "". Otherwise it holds whatever getSubscriberId
            // returns.
            TelephonyManager telephonyManager = (TelephonyManager)IAPJni.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            imsi = telephonyManager.getSubscriberId();
        }
        catch(Exception e)
        {
        }
        return imsi;
	}
	
	public static String getApplicationName() { 
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = IAPJni.getAppActivity().getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(IAPJni.getAppActivity().getPackageName(), 0);
		}
		catch(PackageManager.NameNotFoundException e)
		{
		}

		// This uses packageManager and applicationInfo even when the lookup above threw, in which
		// case they are still null.
		String applicationName = (String)packageManager.getApplicationLabel(applicationInfo);
		return applicationName;
	}
	/**
	 * Deletes depth-first, removing children before their parent, because File.delete only removes
	 * empty directories. listFiles returns null for plain files and for missing paths, and that
	 * ends the recursion.
	 */
	public static void DeleteFolder(String sPath) {
		File file = new File(sPath);
		File[] files = file.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++)
				DeleteFolder(files[i].getPath());
		}
		file.delete();
	}
}
