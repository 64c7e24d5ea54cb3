/*
 * Gathers device and app facts into model objects. The app identity comes from the package's
 * manifest meta-data and version name, the device id from shared preferences, and the hardware and
 * OS facts from Build. getRuntimeData and collectFirstRunData share the same getters, so a run
 * record and a first-run record from one device carry the same uuid. getBaseStationInfo works
 * differently: it writes a row that is ready to report straight into the ReportDataDao it is
 * given.
 */
package com.zendetro.ubap.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.zendetro.ubap.model.FirstRunData;
import com.zendetro.ubap.model.ReportData;
import com.zendetro.ubap.model.ReportDataDao;
import com.zendetro.ubap.model.RuntimeData;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 采集设备与应用信息
 */
public class DataCollector {

    private static final String TAG = DataCollector.class.getSimpleName();

    private Context context;

    public DataCollector(Context context) {
        // Keeping only the application context lets the collector outlive the activity that
        // created it without holding that activity.
        this.context = context.getApplicationContext();
    }

    public RuntimeData getRuntimeData() {
        RuntimeData runtimeData = new RuntimeData();
        runtimeData.setUuid(getUUID());
        runtimeData.setAppKey(getAppKey());
        runtimeData.setAppVersion(getVersion());
        runtimeData.setChannelNo(getChannel());
        return runtimeData;
    }

    public FirstRunData collectFirstRunData() {
        FirstRunData firstRunData = new FirstRunData();
        firstRunData.setUuid(getUUID());
        firstRunData.setAppKey(getAppKey());
        firstRunData.setAppVersion(getVersion());
        firstRunData.setChannelNo(getChannel());
        firstRunData.setManufacturer(getManufacturer());
        firstRunData.setModel(getModel());
        firstRunData.setOsVersion(getOSVersion());
        return firstRunData;
    }

    public String getVersion() {
        try {
            // versionName is read from the package info; if the package lookup fails, null is
            // returned instead of an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getChannel() {
        // Reads a manifest meta-data value, which is null when the entry is absent or not stored
        // as a string.
        return getMetaData("com.zendetro.CHANNEL");
    }

    /**
     * 设备标识，首次使用时生成并保存
     */
    public String getUUID() {
        // On a device's first call, a random UUID is generated and stored. Later calls, including
        // calls from other DataCollector instances, read the stored value back, so the id stays
        // the same until the app's data is cleared. commit writes synchronously before the value
        // is returned.
        SharedPreferences prefs = context.getSharedPreferences("UBAP_PREFERENCES", Context.MODE_PRIVATE);
        String uuid = prefs.getString("UBAP_UUID", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("UBAP_UUID", uuid).commit();
        }
        return uuid;
    }

    public String getAppKey() {
        return getMetaData("com.zendetro.APP_KEY");
    }

    public String getCarrierType() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The MCC+MNC of the registered network, which can be empty when the device is not
        // registered.
        return tm.getNetworkOperator();
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Null when no network is active; otherwise the type name, such as WIFI or MOBILE.
        return info == null ? null : info.getTypeName();
    }

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 保存当前基站信息（运营商、位置区码、小区号）为一条可上报数据
     */
    public void getBaseStationInfo(ReportDataDao reportDataDao) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // instanceof is false for a null location and for non-GSM locations, so in those cases
            // nothing is saved.
            if (tm.getCellLocation() instanceof GsmCellLocation) {
                GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();
                JSONObject json = new JSONObject();
                json.put("uuid", getUUID());
                json.put("operator", tm.getNetworkOperator());
                json.put("lac", location.getLac());
                json.put("cid", location.getCid());
                ReportData reportData = new ReportData();
                // The row gets a fresh random id and status 1 with type 5. It is therefore counted
                // among the ready rows at once, without an update call.
                reportData.setId(UUID.randomUUID().toString());
                reportData.setContent(json.toString());
                reportData.setType(5);
                reportData.setStatus(1);
                reportDataDao.save(reportData);
            }
        } catch (Exception e) {
            // Any exception thrown while reading the cell or building the JSON, for example a
            // SecurityException when location permission is missing, is logged, and no row is
            // saved.
            Log.e(TAG, "获取基站信息失败", e);
        }
    }

    private String getMetaData(String name) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all, so it is checked
            // before getString.
            return appInfo.metaData == null ? null : appInfo.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
