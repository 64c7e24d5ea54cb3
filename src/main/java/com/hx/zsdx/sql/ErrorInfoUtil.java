/*
 * Records an error report in the local database: it gathers the user name from the "userinfo"
 * preferences, the current time, the app version and device and network details, and inserts one
 * ErrorInfo row. The database helper is fetched once from OpenHelperManager and kept in a static
 * field for later calls.
 */
package com.hx.zsdx.sql;

import android.content.Context;
import android.content.SharedPreferences;

import com.hx.zsdx.BaseApplication;
import com.hx.zsdx.utils.GetNetType;
import com.hx.zsdx.utils.HttpUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.net.URLEncoder;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ErrorInfoUtil {
    private static ErrorInfo ei = null;
    private static ErrorInfoDao eid = null;
    protected static DatabaseHelper sqlHelper;

    /**
     * Lazily obtains the helper with the application context on first use and reuses that same
     * instance on every later call.
     */
    protected static DatabaseHelper getHelper() {
        if (sqlHelper == null) {
            sqlHelper = OpenHelperManager.getHelper(BaseApplication.getInstance(),
                    DatabaseHelper.class);
        }
        return sqlHelper;
    }
    public static void InsertErrorInfo(String errType, String errDesc){
        SharedPreferences userinfo_sp = BaseApplication.getInstance()
                .getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String userId = "";
        if (userinfo_sp.getString("username", "") != null) {
            userId = userinfo_sp.getString("username", "");
        }
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(d);
        // Any failure, from the database or from collecting version, device or network details, is
        // printed and swallowed, so the caller never learns whether the row was saved.
        try {
            eid = getHelper().getErrorInfoDao();
            String appversion = HttpUtils.getVersionName(BaseApplication.getInstance());
            ErrorInfo errorInfo = new ErrorInfo();
            errorInfo.setAppversion(appversion);
            errorInfo.setOs("android");
            errorInfo.setOsVersion(GetNetType.getOSVersion());



            errorInfo.setDevVersion(GetNetType.getMobileBand());

            errorInfo.setErrType(errType);
            errorInfo.setErrDesc(errDesc);
            // URL-encoding changes the stored text: in the time value the space becomes + and each
            // colon becomes %3A.
            errorInfo.setUserId(URLEncoder.encode(userId, "utf-8"));
            errorInfo.setErrTime(URLEncoder.encode(time, "utf-8"));
            errorInfo.setNetType(GetNetType.getNetTypeInfo(BaseApplication.getInstance()));
            errorInfo.setNetWork(GetNetType.getNetWorkInfo(BaseApplication
                    .getInstance()));
            ei = eid.insertInfo(errorInfo);

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static String upLoadError(){
        return "";
    }
}
