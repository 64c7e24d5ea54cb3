/*
 * Cordova plugin that routes JavaScript calls by action name to UbapAgent's page and event
 * methods, or, for findReport, returns every stored report row as a JSON array. The DAO is created
 * lazily with the Cordova activity, and UbapAgent must already be set up through
 * updateOnlineConfig for the forwarded actions to work.
 */
package com.zendetro.ubap;

import com.google.gson.Gson;
import com.zendetro.ubap.model.ReportData;
import com.zendetro.ubap.model.ReportDataDao;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供给cordova的插件
 */
public class UbapPlugin extends CordovaPlugin {

	private ReportDataDao reportDataDao;

	@Override
	public boolean execute(String action, JSONArray data,final CallbackContext callbackContext) throws JSONException {
		// Created once and reused; only findReport uses it, while the other actions go through
		// UbapAgent's own DAO.
		if(reportDataDao==null){
			reportDataDao = new ReportDataDao(cordova.getActivity());
		}
		// 进入页面
		if ("enterPage".equals(action)) {
			// getString(0) throws JSONException when the argument is missing, and execute passes
			// that exception on to Cordova.
			String pageCode = data.getString(0);
			UbapAgent.enterPage(pageCode);
			callbackContext.success();
		}
		// 离开页面
		else if ("leavePage".equals(action)) {
			UbapAgent.leavePage();
			callbackContext.success();
		}
		// 开始事件
		else if ("startEvent".equals(action)) {
			String eventCode = data.getString(0);
			UbapAgent.startEvent(eventCode);
			callbackContext.success();
		}
		// 结束事件
		else if ("endEvent".equals(action)) {
			UbapAgent.endEvent();
			callbackContext.success();
		}
		// 触发事件
		else if ("triggerEvent".equals(action)) {
			String eventCode = data.getString(0);
			UbapAgent.triggerEvent(eventCode);
			callbackContext.success();
		}else if ("findReport".equals(action)) {
			List<ReportData> reports = reportDataDao.getAll(-1);
			JSONArray array = new JSONArray();
			Gson gson = new Gson();
			for (ReportData report : reports) {
				// Each row is serialized by Gson and parsed back into a JSONObject so that it fits
				// the org.json array sent to the callback.
				String jsonStr = gson.toJson(report);
				JSONObject json = new JSONObject(jsonStr);
				array.put(json);
			}
			callbackContext.success(array);
			return true;
		} else {
			// Unrecognised actions return false so Cordova reports an invalid action to the caller.
			return false;
		}
		// Each action handled above reaches this point after calling success.
		return true;
	}
}
