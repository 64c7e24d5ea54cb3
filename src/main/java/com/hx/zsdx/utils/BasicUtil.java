/*
 * Static helpers for the app's UI and network code. They read the app's own version and treat
 * server strings whose text is null or undefined as empty. They rewrite image and video tags in
 * HTML to links unless picture reading mode is on, and parse JSON replies into StudentInfo,
 * TeacherInfo and AppInfos objects. Profile strings arrive as label@value pairs, which loadStuInfo
 * and loadTeaInfo split with getsplitStringkey and getsplitString into parallel label and value
 * lists for IndividualActivity. App list parse failures are logged through ErrorInfoUtil and
 * returned as a null list, and the remaining helpers read device data or send the user back to
 * login.
 */
package com.hx.zsdx.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.hx.zsdx.BaseApplication;
import com.hx.zsdx.IndividualActivity;
import com.hx.zsdx.LoginActivity;
import com.hx.zsdx.MainActivity;
import com.hx.zsdx.SetReadModelActivity;
import com.hx.zsdx.bean.AppInfos;
import com.hx.zsdx.bean.StudentInfo;
import com.hx.zsdx.bean.TeacherInfo;
import com.hx.zsdx.sql.ErrorInfoUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasicUtil {
	public static final String APP_PACKAGE_NAME = "com.hx.zsdx";
    
    /**
     * 获取当前应用的 versionCode 版本号
     */
    public static int getVersionCode(Context context){
        // Falls back to 1 if the package lookup throws.
        int version = 1;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取当前应用的 versionName 名称
     */
    public static String getVersionName(Context context){
        // Falls back to "1.0.0" if the package lookup throws.
        String version = "1.0.0";
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
    
    public static boolean isStringNull(String arg) {
    	// Treats as missing a Java null, text that is empty after trimming, and the exact
    	// case-sensitive literals "null" and "undefined".
    	if(arg == null || arg.trim().equals("") || arg.equals("null") || arg.equals("undefined"))
    		return true;
    	return false;
    }

    /** A like or comment count as the server sends it; an empty or missing count is 0. */
    public static int parseCount(String count) {
    	// Text that is not a number, including text made only of spaces, is not empty for
    	// TextUtils, so Integer.parseInt throws NumberFormatException.
    	return TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count);
    }
    
    /** 对大文本进行处理  **/
    public static String formatContent(Context context, String html) {
    	// In picture mode the HTML is returned as is; otherwise image tags are replaced first and
    	// video objects second, each by a bracketed link to its source.
    	boolean isImgMode = SetReadModelActivity.isPicReadMode(context);
    	if(!isImgMode) {
    		return BasicUtil.replaceVideoTag(BasicUtil.replaceImgTag(html));
    	}
    	return html;
    }
    
	/**
	 * Group 2 is the src value; groups 1 and 3 each need at least one character, so there must be
	 * text between img and src and between the closing quote and the next >.
	 */
	static final Pattern patternImgSrc = Pattern.compile("<img(.+?)src=\"(.+?)\"(.+?)>"); 
    /** 替换掉图片标签<img src=""/> **/
    public static String replaceImgTag(String html) {
        // Example: <img class=x src="a.png"/> becomes 【<a href="a.png">点击查看图片</a>】, with group 1
        // matching " class=x " and group 3 matching "/".
        Matcher m = patternImgSrc.matcher(html);
        while(m.find()) {
        	html = m.replaceAll("【<a href=\"$2\">点击查看图片</a>】"); 
	    }
        return html;
    }
    
	/**
	 * Group 3 is the value of the param named src inside an object element; the object tag needs a
	 * non-empty attribute part, and at least one character must follow the value's closing quote
	 * and precede </object>.
	 */
	static final Pattern patternVideoSrc = Pattern.compile("<object(.+?)>(.*?)<param name=\"src\" value=\"(.+?)\"(.+?)>(.+?)</object>"); 
    
    /** 替换掉视频标签 **/
    public static String replaceVideoTag(String html) {
        // The whole matched object element becomes a bracketed link whose href is the param's src
        // value ($3).
        Matcher m = patternVideoSrc.matcher(html);
        while(m.find()) {
        	html = m.replaceAll("【<a href=\"$3\">点击查看视频</a>】"); 
	    }
        return html;
    }
    
    /**
     * Always returns a new StudentInfo. If RESULT is not "0" it stays empty, and if the input is
     * not JSON or a key is missing the stack trace is printed. In the missing-key case, only the
     * fields set before that key are filled.
     */
    public static StudentInfo convertToStudentInfo(String json) {
    	StudentInfo si = new StudentInfo();
    	try {
			JSONObject object = new JSONObject(json);
			// A missing RESULT or detail makes getString or getJSONObject throw, which lands in
			// the catch and leaves si empty.
			String result = object.getString("RESULT");
			if("0".equals(result)) {
				JSONObject jo = object.getJSONObject("detail");
				// Each value passes through getString so that the text "null" is stored as an
				// empty string.
				si.setStuInfoBirthStr(getString(jo.getString("stuInfoBirthStr")));
		    	si.setStuInfoUid(getString(jo.getString("stuInfoUid")));
		    	si.setStuInfoName(getString(jo.getString("stuInfoName")));
		    	si.setStuInfoNation(getString(jo.getString("stuInfoNation")));
		    	si.setStuInfoSex(getString(jo.getString("stuInfoSex")));
		    	si.setStuInfoCid(getString(jo.getString("stuInfoCid")));
		    	si.setStuInfoBirthStr(getString(jo.getString("stuInfoBirthStr")));
		    	si.setStuInfoJg(getString(jo.getString("stuInfoJg")));
		    	si.setStuInfoInsch(getString(jo.getString("stuInfoInsch")));
		    	
		    	// The photo path is read from the stuInfoPicPath key.
		    	si.setPhoto(getString(jo.getString("stuInfoPicPath")));
		    	si.setStuClassId(getString(jo.getString("stuClassId")));
		    	
		    	si.setStuInfoAddr(getString(jo.getString("stuInfoAddr")));
		    	si.setStuInfoEmail(getString(jo.getString("stuInfoEmail")));
		    	si.setStuInfoQQ(getString(jo.getString("stuInfoQQ")));
		    	si.setStuInfoMobile(getString(jo.getString("stuInfoMobile")));
		    	si.setStuInfoYx(getString(jo.getString("stuInfoYx")));
		    	si.setStuInfoPro(getString(jo.getString("stuInfoPro")));
		    	si.setStuInfoClass(getString(jo.getString("stuInfoClass")));
		    	si.setStuInfoXz(getString(jo.getString("stuInfoXz")));
		    	
		    	si.setStuInfoSs(getString(jo.getString("stuInfoSs")));
		    	si.setStuInfoSsTel(getString(jo.getString("stuInfoSsTel")));
		    	si.setStuInfoZip(getString(jo.getString("stuInfoZip")));
		    	si.setStuClassId(getString(jo.getString("stuClassId")));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    	return si;
    }
    
    /**
     * Same contract as convertToStudentInfo, for a teacher: an empty TeacherInfo when RESULT is
     * not "0", a partly filled one when a key is missing.
     */
    public static TeacherInfo convertToTeacherInfo(String json) {
    	TeacherInfo ti = new TeacherInfo();
    	try {
			JSONObject object = new JSONObject(json);
			String result = object.getString("RESULT");
			if("0".equals(result)) {
				JSONObject jo = object.getJSONObject("detail");
				ti.setTeaInfoName(getString(jo.getString("teaInfoName")));
				ti.setFiveUid(getString(jo.getString("fiveUid")));
				ti.setEightUid(getString(jo.getString("eightUid")));
				
				ti.setTeaInfoSex(getString(jo.getString("teaInfoSex")));
				ti.setTeaInfoBirthStr(getString(jo.getString("teaInfoBirthStr")));
				ti.setTeaInfoNation(getString(jo.getString("teaInfoNation")));
				ti.setTeaInfoCid(getString(jo.getString("teaInfoCid")));
				ti.setTeaInfoJg(getString(jo.getString("teaInfoJg")));
				ti.setTeaInfoInsch(getString(jo.getString("teaInfoInsch")));
				ti.setTeaInfoPicPath(getString(jo.getString("teaInfoPicPath")));
				
				ti.setTeaInfoAddr(getString(jo.getString("teaInfoAddr")));
				ti.setTeaInfoEmail(getString(jo.getString("teaInfoEmail")));
				ti.setTeaInfoQQ(getString(jo.getString("teaInfoQQ")));
				ti.setTeaInfoMobile(getString(jo.getString("teaInfoMobile")));
				ti.setTeaInfoZip(getString(jo.getString("teaInfoZip")));
				ti.setTeaInfoDep(getString(jo.getString("teaInfoDep")));
				ti.setTeaInfoLevel(getString(jo.getString("teaInfoLevel")));
				ti.setTeaInfoFaddr(getString(jo.getString("teaInfoFaddr")));
				ti.setTeaInfoFtel(getString(jo.getString("teaInfoFtel")));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    	return ti;
    }
    
    /**
     * Maps the text null, in any letter case, to ""; every other value, including a Java null, is
     * returned unchanged.
     */
    public static String getString(String value) {
    	if("null".equalsIgnoreCase(value)) {
    		return "";
    	}
    	return value;
    }
    
    /**
     * Every profile string is expected as label@value: getsplitStringkey yields the label and
     * getsplitString the value. In each group the keys list and values list are filled with the
     * same getters in the same order, so index i of one matches index i of the other.
     */
    public static void loadStuInfo(StudentInfo result, String returnId,
    		Context context) {
		ArrayList<String> keys_card = new ArrayList<String>();
		ArrayList<String> values_card = new ArrayList<String>();
		ArrayList<String> keys_tab = new ArrayList<String>();
		ArrayList<String> values_tab = new ArrayList<String>();
		ArrayList<String> keys = new ArrayList<String>();
		ArrayList<String> values = new ArrayList<String>();
		Intent intent = new Intent(context, IndividualActivity.class);
		// These single extras carry only the value part of each string; uReturnId is passed
		// through unsplit.
		intent.putExtra("headPath", getsplitString(result.getPhoto()));

		intent.putExtra("name", getsplitString(result.getStuInfoName()));
		intent.putExtra("gentle", getsplitString(result.getStuInfoSex()));
		intent.putExtra("uReturnId", returnId);
		intent.putExtra("city", getsplitString(result.getStuInfoJg()));
		
		// Card group: Uid then Cid, in both lists.
		keys_card.add(getsplitStringkey(result.getStuInfoUid()));
		keys_card.add(getsplitStringkey(result.getStuInfoCid()));
		values_card.add(getsplitString(result.getStuInfoUid()));
		values_card.add(getsplitString(result.getStuInfoCid()));
		intent.putStringArrayListExtra("keys_card", keys_card);
		intent.putStringArrayListExtra("values_card", values_card);
		
		// Tab group: Insch, Xz, Ss, Class, in that order in both lists.
		keys_tab.add(getsplitStringkey(result.getStuInfoInsch()));
		keys_tab.add(getsplitStringkey(result.getStuInfoXz()));
		
		keys_tab.add(getsplitStringkey(result.getStuInfoSs()));
		keys_tab.add(getsplitStringkey(result.getStuInfoClass()));
		values_tab.add(getsplitString(result.getStuInfoInsch()));
		values_tab.add(getsplitString(result.getStuInfoXz()));
		
		values_tab.add(getsplitString(result.getStuInfoSs()));
		values_tab.add(getsplitString(result.getStuInfoClass()));
		intent.putStringArrayListExtra("keys_tab", keys_tab);
		intent.putStringArrayListExtra("values_tab", values_tab);

		
		// General group of seven entries: Addr, Email, QQ, Mobile, Yx, Pro, SsTel, mirrored below
		// in values.
		keys.add(getsplitStringkey(result.getStuInfoAddr()));
		keys.add(getsplitStringkey(result.getStuInfoEmail()));
		keys.add(getsplitStringkey(result.getStuInfoQQ()));
		keys.add(getsplitStringkey(result.getStuInfoMobile()));
		keys.add(getsplitStringkey(result.getStuInfoYx()));
		keys.add(getsplitStringkey(result.getStuInfoPro()));
		keys.add(getsplitStringkey(result.getStuInfoSsTel()));
		
		values.add(getsplitString(result.getStuInfoAddr()));
		values.add(getsplitString(result.getStuInfoEmail()));
		values.add(getsplitString(result.getStuInfoQQ()));
		values.add(getsplitString(result.getStuInfoMobile()));
		values.add(getsplitString(result.getStuInfoYx()));
		values.add(getsplitString(result.getStuInfoPro()));
		values.add(getsplitString(result.getStuInfoSsTel()));
		intent.putStringArrayListExtra("keys", keys);
		intent.putStringArrayListExtra("values", values);
		intent.putExtra("flag", true);
		context.startActivity(intent);
	}

	/**
	 * Same layout as loadStuInfo for a teacher. FiveUid and Cid form the card group, and Insch,
	 * Level, Zip and EightUid form the tab group.
	 */
	public static void loadTeaInfo(TeacherInfo result, String returnId,
			Context context) {
		ArrayList<String> keys_card = new ArrayList<String>();
		ArrayList<String> values_card = new ArrayList<String>();
		ArrayList<String> keys_tab = new ArrayList<String>();
		ArrayList<String> values_tab = new ArrayList<String>();

		ArrayList<String> keys = new ArrayList<String>();
		ArrayList<String> values = new ArrayList<String>();
		Intent intent = new Intent(context, IndividualActivity.class);

		intent.putExtra("headPath", getsplitString(result.getTeaInfoPicPath()));
		intent.putExtra("name", getsplitString(result.getTeaInfoName()));
		intent.putExtra("gentle", getsplitString(result.getTeaInfoSex()));
		intent.putExtra("uReturnId", returnId);
		intent.putExtra("city", getsplitString(result.getTeaInfoJg()));
		
		keys_card.add(getsplitStringkey(result.getFiveUid()));
		keys_card.add(getsplitStringkey(result.getTeaInfoCid()));

		values_card.add(getsplitString(result.getFiveUid()));
		values_card.add(getsplitString(result.getTeaInfoCid()));
		intent.putStringArrayListExtra("keys_card", keys_card);
		intent.putStringArrayListExtra("values_card", values_card);

		keys_tab.add(getsplitStringkey(result.getTeaInfoInsch()));
		keys_tab.add(getsplitStringkey(result.getTeaInfoLevel()));
		keys_tab.add(getsplitStringkey(result.getTeaInfoZip()));
		keys_tab.add(getsplitStringkey(result.getEightUid()));
		values_tab.add(getsplitString(result.getTeaInfoInsch()));
		values_tab.add(getsplitString(result.getTeaInfoLevel()));
		values_tab.add(getsplitString(result.getTeaInfoZip()));
		values_tab.add(getsplitString(result.getEightUid()));
		intent.putStringArrayListExtra("keys_tab", keys_tab);
		intent.putStringArrayListExtra("values_tab", values_tab);
		// These extras repeat some list values as single fields; schoolyear, room and classroom
		// all take the value part of TeaInfoJg.
		intent.putExtra("userid", getsplitString(result.getFiveUid()));// 教职工号
		intent.putExtra("cardid", getsplitString(result.getTeaInfoCid()));// 身份证号
		intent.putExtra("inschool", getsplitString(result.getTeaInfoInsch()));// 进校时间
		intent.putExtra("schoolyear", getsplitString(result.getTeaInfoJg()));
		intent.putExtra("room", getsplitString(result.getTeaInfoJg()));
		intent.putExtra("classroom", getsplitString(result.getTeaInfoJg()));

		// General group: Addr, Email, QQ, Mobile, Dep, Faddr, Ftel, mirrored below in values.
		keys.add(getsplitStringkey(result.getTeaInfoAddr()));
		keys.add(getsplitStringkey(result.getTeaInfoEmail()));
		keys.add(getsplitStringkey(result.getTeaInfoQQ()));
		keys.add(getsplitStringkey(result.getTeaInfoMobile()));
		keys.add(getsplitStringkey(result.getTeaInfoDep()));

		keys.add(getsplitStringkey(result.getTeaInfoFaddr()));
		keys.add(getsplitStringkey(result.getTeaInfoFtel()));
		
		values.add(getsplitString(result.getTeaInfoAddr()));
		values.add(getsplitString(result.getTeaInfoEmail()));
		values.add(getsplitString(result.getTeaInfoQQ()));
		values.add(getsplitString(result.getTeaInfoMobile()));
		values.add(getsplitString(result.getTeaInfoDep()));
		values.add(getsplitString(result.getTeaInfoFaddr()));
		values.add(getsplitString(result.getTeaInfoFtel()));
		
		intent.putStringArrayListExtra("keys", keys);
		intent.putStringArrayListExtra("values", values);
		intent.putExtra("flag", true);
		context.startActivity(intent);
	}

	public static String getsplitStringkey(String value) {
		String temp = returnStringValue(value);
		return temp.split("@")[0];
	}

	/**
	 * Converts anything isStringNull reports as missing to "", so callers can split without a null
	 * check.
	 */
	public static String returnStringValue(String value) {
		if (isStringNull(value)) {
			return "";
		} else {
			return value;
		}
	}

	public static String getsplitString(String value) {
		String temp = returnStringValue(value);
		String s = "";
		String[] temparray = temp.split("@");
		if (temparray.length >= 2) {
			// Appends pieces 2 onward to piece 1, restoring the @ separators that split removed.
			if (temparray.length > 2) {
				for (int i = 2; i < temparray.length; i++) {
					temparray[1] = temparray[1] + "@" + temparray[i];
				}
			}
			s = returnStringValue(temparray[1]);
		}
		return s;
	}
	
	/**
	 * 解析返回的app集合
	 */
	public static List<AppInfos> getAllAppList(String dataString) {
		// Builds one AppInfos per entry of the items array. Any JSONException, such as a required
		// key missing from a single entry, discards the whole list, and null is returned after
		// logging. groupName is only set on entries whose name contains |.
		String groupName = "";
		String appName = "";
		List<AppInfos> listApp = new ArrayList<AppInfos>();
		try {
			JSONObject object = new JSONObject(dataString);
			JSONArray jsonArray = object.getJSONArray("items");
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each element of items is cast to JSONObject.
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				AppInfos app = new AppInfos();
				app.setApkId(jsonObject.getString("appId"));
				
				//截取APP名称
				String apkName = jsonObject.getString("appName");
				// Names take the form group|name, and everything from the first _ onward is
				// dropped. "Office|Mail_v2" gives group "Office" and name "Mail"; "Mail_v2" gives
				// name "Mail" and no group.
				if(apkName.contains("|")) {
					//如果第一个字符串里面包含 | 
					String[] name = apkName.split("\\|");
					groupName = name[0];//此时分为前面和后面
					app.setGroupName(groupName);
					
					appName = name[1];
					//判断后面部分是否有下划线
					if(appName.contains("_")) {
						String[] apkNameStrings = appName.split("_");
						appName = apkNameStrings[0];
						app.setApkName(appName);
					}else {
						app.setApkName(appName);
					}
				}else {
					if(apkName.contains("_")) {
						String[] names = apkName.split("_");
						apkName = names[0];
						app.setApkName(apkName);
					}else {
						app.setApkName(apkName);
					}
				}
				
				
				// appIcon, appUrl, code, urlType, type, special, isTel and isHidePic must be
				// present in every entry, or getString throws.
				app.setApkIcon(jsonObject.getString("appIcon"));
				app.setApkUrl(jsonObject.getString("appUrl"));
				app.setCode(jsonObject.getString("code"));
				// APP 分类标识
				app.setUrltype(jsonObject.getString("urlType"));
				
				// packageName is read only for urlType 1 and link only for urlType 4 or 5, so
				// other entries need not carry those keys.
				if(app.getUrltype().equals("1")){
					app.setAppFile(jsonObject.getString("packageName"));
				}
				if(app.getUrltype().equals("5") || app.getUrltype().equals("4")) {
					app.setLink(jsonObject.getString("link"));
				}
				app.setType(jsonObject.getString("type"));
				app.setSpecial(jsonObject.getString("special"));
				app.setIsTel(jsonObject.getString("isTel"));
				String isHidePic = jsonObject.getString("isHidePic");
				
				// loginPath takes kindName only when isHidePic is exactly "Y"; otherwise it is
				// empty.
				if(isHidePic.equals("Y")) {
					app.setLoginPath(jsonObject.getString("kindName"));
				}else {
					app.setLoginPath("");
				}
				
				// An entry is kept when it has urlType 4 or 5 and a non-empty link, or urlType 1
				// and a non-empty appUrl, or any other urlType.
				if("4".equals(jsonObject.getString("urlType")) || "5".equals(jsonObject.getString("urlType"))){
					if(!jsonObject.getString("link").equals("")) {
						listApp.add(app);
					}
				}else{
					if(app.getUrltype().equals("1")) {
						if(!jsonObject.getString("appUrl").equals("")) {
							listApp.add(app);
						}
					}else {
						listApp.add(app);
					}
				}
			}
		} catch (JSONException e) {
    		// The trace is printed, then captured as text and cut to its first 5000 characters
    		// before ErrorInfoUtil stores it with the exception's class name.
    		listApp = null;
			e.printStackTrace();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			e.printStackTrace(new PrintStream(baos));
			String exception = baos.toString();
			if(exception.length()>5000){
				exception = exception.substring(0, 5000);
			}
			ErrorInfoUtil.InsertErrorInfo(e.getClass().getName() , exception);
		}
		return listApp;
	}
	
	
	/**
	 * 解析返回的app集合
	 */
	public static List<AppInfos> getAppList(String dataString) {
		// Parses like getAllAppList, but entries with urlType 3 or 5 are skipped before any other
		// field is read, so they need no other keys and are never in the result.
		String groupName = "";
		String appName = "";
		List<AppInfos> listApp = new ArrayList<AppInfos>();
		try {
			JSONObject object = new JSONObject(dataString);
			JSONArray jsonArray = object.getJSONArray("items");
			for (int i = 0; i < jsonArray.length(); i++) {
				
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				AppInfos app = new AppInfos();
				if("3".equals(jsonObject.getString("urlType")) || "5".equals(jsonObject.getString("urlType"))) {
					// 跳过这两类APP
				}else { 
					app.setApkId(jsonObject.getString("appId"));
					//APP名称
					String apkName = jsonObject.getString("appName");
					if(apkName.contains("|")) {
						//如果第一个字符串里面包含 | 
						String[] name = apkName.split("\\|");
						groupName = name[0];//此时分为前面和后面
						app.setGroupName(groupName);
						
						appName = name[1];
						//判断后面部分是否有下划线
						if(appName.contains("_")) {
							String[] apkNameStrings = appName.split("_");
							appName = apkNameStrings[0];
							app.setApkName(appName);
						}else {
							app.setApkName(appName);
						}
					}else {
						if(apkName.contains("_")) {
							String[] names = apkName.split("_");
							apkName = names[0];
							app.setApkName(apkName);
						}else {
							app.setApkName(apkName);
						}
					}

					
					
					//获取APP图标
					app.setApkIcon(jsonObject.getString("appIcon"));
					// APP地址
					app.setApkUrl(jsonObject.getString("appUrl"));
					app.setCode(jsonObject.getString("code"));
					// APP 分类
					app.setUrltype(jsonObject.getString("urlType"));
					if(app.getUrltype().equals("1")){
						app.setAppFile(jsonObject.getString("packageName"));
					}
					// Only urlType 4 can reach this branch, since entries with urlType 5 were
					// already skipped.
					if(app.getUrltype().equals("5") || app.getUrltype().equals("4")) {
						app.setLink(jsonObject.getString("link"));
					}
					app.setType(jsonObject.getString("type"));
					
					app.setSpecial(jsonObject.getString("special"));
					app.setIsTel(jsonObject.getString("isTel"));
					String isHidePic = jsonObject.getString("isHidePic");
					
					if(isHidePic.equals("Y")) {
						app.setLoginPath(jsonObject.getString("kindName"));
					}else {
						app.setLoginPath("");
					}
					
					// An entry is kept when it has urlType 4 and a non-empty link, or urlType 1
					// and a non-empty appUrl, or any other remaining urlType.
					if("4".equals(jsonObject.getString("urlType"))) {
						
						if(!jsonObject.getString("link").equals("")) {
							listApp.add(app);
						}
					}else if("1".equals(jsonObject.getString("urlType"))) {
						if(!jsonObject.getString("appUrl").equals("")) {
							listApp.add(app);
						}
					}else {
						listApp.add(app);
					}
				
				}				
			}
		} catch (JSONException e) {
			// Same error handling as getAllAppList: the list becomes null and the trace, cut to
			// 5000 characters, goes to ErrorInfoUtil.
			listApp = null;
			e.printStackTrace();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			e.printStackTrace(new PrintStream(baos));
			String exception = baos.toString();
			if(exception.length()>5000){
				exception = exception.substring(0, 5000);
			}
			ErrorInfoUtil.InsertErrorInfo(e.getClass().getName() , exception);
		}
		return listApp;
	}
	
	/**
	 * 获取本机的MAC地址
	 */
	public static String getMacAddress(Context context) {
		// Returns twelve zeros when there is no Wi-Fi service, no connection info, an empty
		// address or any exception. Otherwise it returns the address with colons removed, so
		// aa:bb:cc:dd:ee:ff becomes aabbccddeeff.
		String macAddress = "000000000000";
		try {
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
			if (null != info) {
				if (!TextUtils.isEmpty(info.getMacAddress()))
					macAddress = info.getMacAddress().replace(":", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddress;
	}
	
	/**
	 * 登录过期
	 */
	public static void loginOut(Activity activity)
	{
		// Shows an expiry toast, then opens LoginActivity with login=false and
		// FLAG_ACTIVITY_CLEAR_TOP.
		ToastUtil.showToast(BaseApplication.getInstance(), "登录过期");
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("login",false);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        // Any exception from fetching or finishing the MainActivity instance is swallowed, so the
        // switch to login still stands.
        try {
            MainActivity.getInstance().finish();
        } catch (Exception e) {
        }
	}
	
	/**
     * 获取用户手机的品牌别名
     */
    public static String getMobileTag() {
    	 // Returns the device brand straight from android.os.Build.
    	 return Build.BRAND;
    }
    

    /**
     * 获取手机机型说明
     */
    public static String getMobileAlias() {
    	  // Returns the device model string straight from android.os.Build.
    	  return Build.MODEL;
    }
}
