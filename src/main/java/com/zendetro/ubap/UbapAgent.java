/*
 * Static entry point of a usage-statistics SDK. It stores app opens, first runs, page visits,
 * events, crash details and an event trail as JSON in ReportData rows kept by ReportDataDao, then
 * sends pending rows over a NettyClient connection. updateOnlineConfig must run first, because it
 * fills the static context, DAO, collector, Gson, client and SharedPreferences that nearly every
 * other method reads, and loadProperties must fill UbapConstants.properties before the cluster
 * address is read. Start methods save a row that the matching end method fetches back through find
 * and rewrites with a close time and a duration.
 */
package com.zendetro.ubap;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.zendetro.ubap.io.ConfigThread;
import com.zendetro.ubap.io.LoadBalance;
import com.zendetro.ubap.io.MinloadLoadBalance;
import com.zendetro.ubap.io.NettyClient;
import com.zendetro.ubap.io.RoundRobinLoadBalance;
import com.zendetro.ubap.model.CrashData;
import com.zendetro.ubap.model.EventData;
import com.zendetro.ubap.model.EventTrace;
import com.zendetro.ubap.model.FirstRunData;
import com.zendetro.ubap.model.PageData;
import com.zendetro.ubap.model.ReportData;
import com.zendetro.ubap.model.ReportDataDao;
import com.zendetro.ubap.model.RuntimeData;
import com.zendetro.ubap.report.DataCollector;
import com.zendetro.ubap.report.ReportTaskReceiver;
import com.zendetro.ubap.util.UbapConstants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.I0Itec.zkclient.ZkClient;
import org.json.JSONObject;

/**
 * UBAP统计SDK代理类 主要提供各种数据统计
 * 
 */
public class UbapAgent {
	private static final String TAG = UbapAgent.class.getCanonicalName();

	/**
	 * Rows in the latest send batch still waiting for an acknowledgement; report and strategy 0
	 * set it to the batch size, and sendSuccess counts it down and closes the client at zero.
	 */
	private static Integer msgNumber = 0;

	/**
	 * Set by updateOnlineConfig; saveReportStrategy needs it for AlarmManager and the broadcast
	 * intent, so it must be set before any strategy is applied.
	 */
	private static Context context;

	private static ReportDataDao reportDataDao;

	/**
	 * Shared connection; close() sets it back to null, and report() gets a new instance and
	 * reconnects when it is null or closed.
	 */
	private static NettyClient client = null;

	private static DataCollector dataCollector;

	/**
	 * Holds the first-use flag, the event trace id, the report strategy and frequency, and the
	 * chosen data-center node; it is null until updateOnlineConfig runs.
	 */
	public static SharedPreferences sharedPrefs;	
	
	private static Gson gson;
	/**
	 * Gates the logging of stored rows, built JSON and each sent row.
	 */
	public static boolean DEBUG = false;
	//获取城市信息url
	private static String CITY_INFO_URL="http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json";
	//国家信息
	private static String country=null;
	//省信息
	private static String province=null;
	//市
	private static String city=null;
	
	public static void setDebug(boolean debug){
		DEBUG=debug;
	}
	
	/**
	 * 初始化数据访问与采集对象，并启动配置线程
	 */
	public static void updateOnlineConfig(Context context) {
		// Every field set here is shared static state, so this call has to come before any
		// collect, page, event or report method.
		UbapAgent.context = context;
		reportDataDao = new ReportDataDao(context);
		dataCollector = new DataCollector(context);
		gson = new Gson();
		client = NettyClient.getInstance();
		// The DAO cleanup runs before the debug dump below, so the dump lists only the rows that
		// remain.
		reportDataDao.deleteUncerrectData();
		sharedPrefs = context.getApplicationContext().getSharedPreferences(
				"UBAP_PREFERENCES", Context.MODE_PRIVATE);
		if(DEBUG){
			List<ReportData> reports = reportDataDao.getAll(-1);
			for (ReportData report : reports) {
				Log.d(TAG,report.getId()+"    "+report.getType()+"    "+report.getContent());
			}
		}
		// Configuration work runs on its own thread, so this method returns without waiting for
		// it.
		Thread thread=new ConfigThread();
		thread.start();
	}

	/**
	 * 设置用户所在的地域信息
	 */
	public static void getCityInfo() {
		StringBuffer buffer = new StringBuffer();
		BufferedReader br = null;
		try {
			URL url = new URL(CITY_INFO_URL);
			InputStream is = url.openConnection().getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			br = new BufferedReader(isr);
			// Joins every line of the reply into one string before parsing, because the JSON may
			// span several lines.
			while (true) {
				String input = br.readLine();
				if (input == null) {
					break;
				}
				buffer.append(input);
			}
			// A missing key makes getString throw, and the catch only prints it, so fields
			// assigned earlier keep their new values; for example, a reply with city but no
			// province updates city and leaves province and country unchanged.
			JSONObject json = new JSONObject(buffer.toString());
			city=json.getString("city");
			province=json.getString("province");
			country=json.getString("country");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// br stays null if opening the connection failed, so only a reader that was actually
			// created gets closed.
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 判断上报服务是否正在运行
	 */
	public static boolean isServiceRunning(Context context) {
		// Integer.MAX_VALUE asks for every running service, and the fully qualified class name
		// must match exactly for a true result.
		ActivityManager myManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : myManager.getRunningServices(Integer.MAX_VALUE)) {
			if("com.zendetro.ubap.report.ReportService".equals(info.service.getClassName())){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 收集包括应用打开时间在内的应用启动基本数据
	 */
	public static void collectOpenInfo(){
		RuntimeData runtimeData = dataCollector.getRuntimeData();
		runtimeData.setCity(city);
		runtimeData.setCountry(country);
		runtimeData.setProvince(province);
		//应用打开时间
		runtimeData.setOpenedTime(new Date().getTime());
		// The open time is in epoch milliseconds; exitApp later subtracts it from the close time
		// to get the usage duration.
		String runtimeJson = gson.toJson(runtimeData);
		if(DEBUG){
			Log.d(TAG, runtimeJson);
		}
		ReportData reportData = new ReportData();
		reportData.setId(UUID.randomUUID().toString());
		reportData.setContent(runtimeJson);
		// Saved as type 1 with no explicit status, whereas first-use, trace, trigger and crash
		// rows set status 1; exitApp fetches this row with find(1) and only amends it while its
		// status is 0.
		reportData.setType(1);
		reportDataDao.save(reportData);
	}
	
	/**
	 * 收集首次注册数据
	 */
	public static void collectFirstUseInfo(){
		// The flag defaults to true, so a fresh install or cleared preferences produces exactly
		// one first-run row.
		Boolean isFirst = sharedPrefs.getBoolean(
				"UBAP_FIRST_USE", true);
		if (isFirst) {
			//首次启动保存数据
			FirstRunData firstRunData = dataCollector.collectFirstRunData();
			firstRunData.setRegTime(new Date().getTime());
			firstRunData.setCity(city);
			firstRunData.setCountry(country);
			firstRunData.setProvince(province);
			String firstRunJson = gson.toJson(firstRunData);
			if(DEBUG){
				Log.d(TAG, firstRunJson);
			}
			ReportData reportData = new ReportData();
			reportData.setId(UUID.randomUUID().toString());
			reportData.setContent(firstRunJson);
			reportData.setType(0);
			reportData.setStatus(1);// 首次使用信息立即上报
			reportDataDao.save(reportData);

			// 保存不是第一次启动设置首次启动变量为FALSE
			SharedPreferences.Editor editor = sharedPrefs.edit();
			// The flag is cleared only after the row is saved; commit writes synchronously, so a
			// second call in the same run already reads false.
			editor.putBoolean("UBAP_FIRST_USE", false);
			editor.commit();
		}
	}
	
	/**
	 * 追踪事件
	 */
	public static void openEventTrace(){
		// This id serves both as the row id and as the value stored under UBAP_EVENT_TRACE_ID,
		// which is how startEvent and triggerEvent find the row again with findById.
		String eventId = UUID.randomUUID().toString();
		ReportData reportData = new ReportData();
		reportData.setId(eventId);
		reportData.setType(4);
		reportData.setStatus(1);
		EventTrace trace = new EventTrace();
		trace.setAppKey(getAppKey());
		trace.setAppVersion(dataCollector.getVersion());
		trace.setChannelNo(dataCollector.getChannel());
		trace.setUuid(dataCollector.getUUID());
		reportData.setContent(gson.toJson(trace));
		reportDataDao.save(reportData);
		//记录追踪ID
		SharedPreferences.Editor editor = sharedPrefs.edit();
		// Overwriting the stored id means each call starts a new trail; older trace rows get no
		// further event codes.
		editor.putString("UBAP_EVENT_TRACE_ID", eventId);
		editor.commit();
	}

	/**
	 * 连接数据中心节点并上报数据
	 */
	public static void getConfig() {
		// 获取配置文件中配置的Ubap数据中心节点
		String dcNodeIp = UbapConstants.properties
				.getProperty("UBAP_CLUSTER_IP");
		// The port falls back to 8000 when UBAP_CLUSTER_PORT is absent; a non-numeric value throws
		// NumberFormatException here, outside the try block.
		Integer dcNodePort = Integer
				.valueOf(UbapConstants.properties.getProperty(
						"UBAP_CLUSTER_PORT", "8000"));
		if(DEBUG){
			Log.d(TAG,"获取到的数据接收节点为：" + dcNodeIp + ":" + dcNodePort);
		}
		try {		
			client.connect(dcNodeIp, dcNodePort);
			// The fixed three-second pause gives the connection time to come up;
			// saveReportStrategy(0, 0) then records the send-now strategy, cancels any alarm and
			// sends every row from getAll(1).
			Thread.sleep(3000);
			//尝试发送未发送的历史数据
			saveReportStrategy(0, 0);
		} catch (Exception e) {
			Log.e(TAG,e.getLocalizedMessage(),e);
		}
	}
	
	/**
	 * 获取负载均衡策略-默认直接发送数据
	 */
	private static int getBalanceStrategy(){
		// Reads an integer from the ZooKeeper node named by UBAP_BALANCE_STRATEGY_ROOT and returns
		// 0 when that node does not exist; a client is opened and closed on each call.
		String zkServer = UbapConstants.properties
		.getProperty("UBAP_ZOOKEEPER_SERVER");
		ZkClient zkClient = new ZkClient(zkServer);
		String balanceRoot = UbapConstants.properties
				.getProperty("UBAP_BALANCE_STRATEGY_ROOT");
		
		Integer strategy = 0;// 默认为直接发送
		if (zkClient.exists(balanceRoot)) {

			strategy = zkClient.readData(balanceRoot);
		}
		zkClient.close();
		return strategy;
	}
	
	/**
	 * 使用轮询负载均衡从zookeeper中获取节点
	 * 
	 * @return
	 */
	private static String getNodeByRoundRobin() {
		// select yields "host:port", which is split on ':' and stored as UBAP_DC_IP and
		// UBAP_DC_PORT; for example "nodeA:9000" stores "nodeA" and 9000. A null selection stores
		// nothing and is returned unchanged.
		LoadBalance loadBlance = new RoundRobinLoadBalance();
		String serverInfo = loadBlance.select();
		if (serverInfo != null) {
			String serverInfos[] = serverInfo.split(":");
			String dcNodeIp = serverInfos[0];
			Integer dcNodePort = Integer.valueOf(serverInfos[1]);
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putString("UBAP_DC_IP", dcNodeIp);
			editor.putInt("UBAP_DC_PORT", dcNodePort);
			editor.commit();
		}
		return serverInfo;
	}

	/**
	 * 使用最小负载均衡策略获取节点
	 * 
	 * @return
	 */
	private static String getNodeByOverload() {
		// Unlike the round-robin variant, the chosen node is returned without being saved to
		// preferences.
		LoadBalance loadBalance = new MinloadLoadBalance();
		return loadBalance.select();
	}

	
	/**
	 * 应用关闭时记录使用时长和页面状态
	 */
	public static void exitApp(Context context) {
		// 保存应用使用时长
		ReportData reportData = reportDataDao.find(1);
		// Only a record whose status is still 0 is amended; duration is close time minus open
		// time, so a record opened at 1,000,000 ms and closed at 1,090,000 ms gets 90,000 ms.
		if (reportData != null && reportData.getStatus() == 0) {
			String content = reportData.getContent();
			RuntimeData runtimeData = gson.fromJson(content, RuntimeData.class);
			long closedTime = new Date().getTime();
			long operatingTime = closedTime - runtimeData.getOpenedTime();
			runtimeData.setClosedTime(closedTime);
			runtimeData.setOperatingTime(operatingTime);
			reportData.setContent(gson.toJson(runtimeData));
			reportDataDao.update(reportData);
		}

		// 退出前修改页面状态为退出
		reportData = reportDataDao.find(2);
		// The page row is closed with quit set to true, marking that the app exited while that
		// page was showing; leavePage sets false instead.
		if (reportData != null && reportData != null
				&& reportData.getStatus() == 0) {
			String content = reportData.getContent();
			PageData pageData = gson.fromJson(content, PageData.class);
			if (pageData != null) {
				long closedTime = new Date().getTime();
				long operatingTime = closedTime - pageData.getOpenedTime();
				pageData.setClosedTime(closedTime);
				pageData.setOperatingTime(operatingTime);
				pageData.setQuit(true);// 设置退出时停留在当前页面
				reportData.setContent(gson.toJson(pageData));
				reportDataDao.update(reportData);
			}
		}
	}

	/**
	 * 加载属性文件
	 */
	public static void loadProperties(Context context) {

		// Looks up the raw resource named ubap in the host app's package; if none exists
		// getIdentifier returns 0, openRawResource throws, and the error is only logged, leaving
		// the properties as they were.
		int id = context.getResources().getIdentifier("ubap", "raw",
				context.getPackageName());
		try {
			UbapConstants.properties.load(context.getResources()
					.openRawResource(id));
		} catch (Exception e) {
			Log.e(TAG,e.getLocalizedMessage(),e);
		}
	}
	/**
	 * Alarm intent for periodic reporting; while it is non-null, strategy 1 does not schedule a
	 * second alarm, and strategy 0 cancels this one.
	 */
	public static PendingIntent pi = null;
	/**
	 * 保存数据上报策略
	 * @param reportStrategy
	 * @param frequency
	 */
	public static void saveReportStrategy(int reportStrategy, int frequency) {
		// The strategy and frequency are saved first, whatever the switch below does with them; a
		// value other than 0 or 1 is only stored.
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("UBAP_REPORT_STRATEGY",
				reportStrategy);
		editor.putInt("UBAP_REPORT_FREQUENCY", frequency);
		editor.commit();
		switch (reportStrategy) {
		case 0:
			if(pi!=null){
				AlarmManager am = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				am.cancel(pi);	
				pi = null;
			}
			List<ReportData> reports = reportDataDao
					.getAll(1);
			if(DEBUG){
				Log.d(TAG, "需要上报的数据有：" + reports.size());
			}
			// Set to the batch size so that sendSuccess can close the connection after that many
			// acknowledgements.
			msgNumber=reports.size();
			for (ReportData report : reports) {
				if(DEBUG){
					Log.d(TAG, "上报数据：" + report.getContent());
				}
				if(report.getContent()!=null){
					client.report(report);
					try {
						// Half-second gap between sends, so a batch of 10 rows holds this thread
						// for at least 5 seconds.
						Thread.sleep(500);
					} catch (Exception e) {
					}
				}
			}
			
			break;
		case 1:
			// If an alarm already exists, a new frequency is saved, but the running alarm keeps
			// its old interval until strategy 0 cancels it.
			if(pi==null){
				// 设置间隔时间启动服务上报数据
				Intent intent = new Intent(context,
						ReportTaskReceiver.class);
				intent.putExtra("UBAP_REPORT_FREQUENCY", frequency);
				// FLAG_CANCEL_CURRENT replaces any earlier matching broadcast, so the extra
				// carries the current frequency.
				pi = PendingIntent.getBroadcast(context, 0,
						intent, PendingIntent.FLAG_CANCEL_CURRENT);
				AlarmManager am = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				long now = System.currentTimeMillis();
				// The first trigger is now, and frequency is the repeat interval in milliseconds,
				// for example 60000 for one minute; inexact repeating lets the system batch
				// deliveries.
				am.setInexactRepeating(AlarmManager.RTC_WAKEUP,
						now, frequency, pi);
			}
			break;
		}
	}

	/**
	 * 进入某个页面，记录当前时间和页面ID
	 */
	public static void enterPage(String pageCode) {
		// Each call saves a new type 2 row; leavePage and exitApp fetch a type 2 row back through
		// find(2) to close it.
		PageData pageData = new PageData();
		pageData.setUuid(dataCollector.getUUID());
		pageData.setPageCode(pageCode);
		pageData.setAppKey(dataCollector.getAppKey());
		pageData.setAppVersion(dataCollector.getVersion());
		pageData.setChannelNo(dataCollector.getChannel());
		pageData.setOpenedTime(new Date().getTime());
		String pageJson = gson.toJson(pageData);
		ReportData reportData = new ReportData();
		reportData.setId(UUID.randomUUID().toString());
		reportData.setContent(pageJson);
		reportData.setType(2);
		reportDataDao.save(reportData);
	}

	/**
	 * 离开某个页面，记录当前时间
	 */
	public static void leavePage() {
		ReportData reportData = reportDataDao
				.find(2);
		// Only a row with status 0 is closed; quit false separates a normal page leave from the
		// exit case set in exitApp.
		if (reportData != null && reportData.getStatus() == 0) {
			String content = reportData.getContent();
			PageData pageData = gson.fromJson(content, PageData.class);
			long closedTime = new Date().getTime();
			// 停留时长
			long operatingTime = closedTime - pageData.getOpenedTime();
			pageData.setClosedTime(closedTime);
			pageData.setOperatingTime(operatingTime);
			pageData.setQuit(false);
			reportData.setContent(gson.toJson(pageData));
			reportDataDao.update(reportData);
		}
	}

	/**
	 * 用户开始点击某个控件时，记录事件ID
	 * @param eventCode 事件ID
	 */
	public static void startEvent(String eventCode) {
		// Saved as type 3 with no explicit status so that endEvent can complete it through
		// find(3); triggerEvent instead saves a finished row with status 1.
		EventData eventData = new EventData();
		eventData.setEventCode(eventCode);
		eventData.setUuid(dataCollector.getUUID());
		eventData.setAppKey(dataCollector.getAppKey());
		eventData.setAppVersion(dataCollector.getVersion());
		eventData.setChannelNo(dataCollector.getChannel());
		eventData.setOpenedTime(new Date().getTime());
		String pageJson = gson.toJson(eventData);
		ReportData reportData = new ReportData();
		reportData.setId(UUID.randomUUID().toString());
		reportData.setContent(pageJson);
		reportData.setType(3);
		reportDataDao.save(reportData);
		//记录追踪事件
		String eventId = sharedPrefs.getString("UBAP_EVENT_TRACE_ID", null);
		// When openEventTrace has run, the code is appended to that trace row followed by '|', so
		// codes "a" then "b" give "a|b|".
		if(eventId!=null){
			reportData = reportDataDao.findById(eventId);
			if(reportData!=null){
				EventTrace eventTrace = gson.fromJson(reportData.getContent(), EventTrace.class);
				String trace = eventTrace.getTrace();
				if(trace==null){
					trace = eventCode+"|";
				}else{
					trace+=eventCode+"|";
				}
				eventTrace.setTrace(trace);
				reportData.setContent(gson.toJson(eventTrace));
				reportDataDao.update(reportData);
			}
		}
	}

	/**
	 * 用户结束事件
	 */
	public static void endEvent() {
		ReportData reportData = reportDataDao
				.find(3);
		if (reportData != null && reportData.getStatus() == 0) {
			String content = reportData.getContent();
			EventData eventData = gson.fromJson(content, EventData.class);
			long closedTime = new Date().getTime();
			// Duration is now minus the open time saved by startEvent, and only while the row's
			// status is still 0.
			long operatingTime = closedTime - eventData.getOpenedTime();
			eventData.setClosedTime(closedTime);
			eventData.setOperatingTime(operatingTime);
			reportData.setContent(gson.toJson(eventData));
			reportDataDao.update(reportData);
		}
	}

	/**
	 * 获取基站信息
	 */
	public static void getBaseStationInfo() {
		// The DAO is passed in, so the collector saves its own rows.
		dataCollector.getBaseStationInfo(reportDataDao);
	}

	/**
	 * 触发事件
	 * 
	 * @param eventCode
	 *            事件ID
	 */
	public static void triggerEvent(String eventCode) {
		EventData eventData = new EventData();
		eventData.setUuid(dataCollector.getUUID());
		eventData.setEventCode(eventCode);
		eventData.setAppKey(dataCollector.getAppKey());
		eventData.setAppVersion(dataCollector.getVersion());
		eventData.setChannelNo(dataCollector.getChannel());
		eventData.setOpenedTime(new Date().getTime());
		// The open and close times are read separately, so they can differ by a millisecond while
		// the operating time is fixed at 0.
		eventData.setClosedTime(new Date().getTime());
		eventData.setOperatingTime(0L);
		String pageJson = gson.toJson(eventData);
		ReportData reportData = new ReportData();
		reportData.setId(UUID.randomUUID().toString());
		reportData.setStatus(1);
		reportData.setContent(pageJson);
		reportData.setType(3);
		reportDataDao.save(reportData);
		//记录追踪事件
		String eventId = sharedPrefs.getString("UBAP_EVENT_TRACE_ID", null);
		if(eventId!=null){
			reportData = reportDataDao.findById(eventId);
			if(reportData!=null){
				EventTrace eventTrace = gson.fromJson(reportData.getContent(), EventTrace.class);
				String trace = eventTrace.getTrace();
				if(trace==null){
					trace = eventCode+"|";
				}else{
					trace+=eventCode+"|";
				}
				eventTrace.setTrace(trace);
				reportData.setContent(gson.toJson(eventTrace));
				reportDataDao.update(reportData);
			}
		}
	}

	/**
	 * 删除数据
	 * 
	 * @param id
	 */
	public static void deleteReportData(String id) {
		reportDataDao.delete(id);
	}

	/**
	 * 获取appKey
	 * 
	 * @return
	 */
	public static String getAppKey() {
		return dataCollector.getAppKey();
	}

	/**
	 * 上报数据
	 */
	public static void report() {
		// 获取需要上报的数据
		List<ReportData> reports = reportDataDao
				.getAll(1);
		// Returns early when nothing is pending, so no connection is opened for an empty batch.
		if (reports.size() == 0) {
			if(DEBUG){
				Log.d(TAG, "没有需要上报的数据");
			}
			return;
		}
		if(DEBUG){
			Log.d(TAG, "需要上报的数据有：" + reports.size());
		}
		// 没有连接则尝试重新连接
		if ((client == null || client.isClosed())) {
			// Reconnects with the same properties, default port and three-second wait as
			// getConfig, for example after close() has nulled the client.
			String dcNodeIp = UbapConstants.properties
					.getProperty("UBAP_CLUSTER_IP");
			Integer dcNodePort = Integer
					.valueOf(UbapConstants.properties.getProperty(
							"UBAP_CLUSTER_PORT", "8000"));
			if (client == null) {
				client = NettyClient.getInstance();
			}
			client.connect(dcNodeIp, dcNodePort);
			try {
				Thread.sleep(3000);
			} catch (Exception e) {
			}
		}
		try {
			msgNumber = reports.size();
			for (ReportData report : reports) {
				if(DEBUG){
					Log.d(TAG, "上报数据：" + report.getContent());
				}
				if(report.getContent()!=null){
					client.report(report);
					try {
						Thread.sleep(500);
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG,e.getLocalizedMessage(),e);
		}
	}

	/**
	 * 接收成功
	 */
	public static synchronized void sendSuccess() {
		// Synchronized, so concurrent acknowledgements decrement one at a time; reaching zero or
		// below closes the client and resets the count, so a batch of 3 closes on the third call.
		msgNumber--;
		if (msgNumber<=0) {
			close();
			msgNumber = 0;
		}
	}

	/**
	 * 关闭连接
	 */
	public static void close() {
		if (client != null) {
			// Nulling the client afterwards makes report() create a new instance next time.
			client.close();
			client = null;
		}
	}

	/**
	 * 上报错误或者崩溃数据
	 */
	public static void reportError(Throwable ex) {
		CrashData crashData = new CrashData();
		crashData.setAppKey(dataCollector.getAppKey());
		crashData.setAppVersion(dataCollector.getVersion());
		crashData.setChannelNo(dataCollector.getChannel());
		crashData.setUuid(dataCollector.getUUID());
		crashData.setOccuredTime(new Date().getTime());
		crashData.setCarrierCode(dataCollector.getCarrierType());
		crashData.setManufacturer(dataCollector.getManufacturer());
		crashData.setModel(dataCollector.getModel());
		crashData.setNetworkType(dataCollector.getNetworkType());
		crashData.setOsVersion(dataCollector.getOSVersion());
		// The exception class name goes in errorMessgae; the reason and stack come from the cause
		// when there is one, otherwise from the exception itself.
		crashData.setErrorMessgae(ex.getClass().getCanonicalName());
		Throwable t = ex.getCause();
		if (t != null) {
			crashData.setReason(t.getMessage());
		} else {
			crashData.setReason(ex.getMessage());
		}
		try {
			StackTraceElement[] elements = null;
			if (t != null) {
				elements = t.getStackTrace();
			} else {
				elements = ex.getStackTrace();
			}
			StringBuffer stack = new StringBuffer();
			// Each frame becomes one line of the form "at Class.method(line N)".
			for (StackTraceElement element : elements) {
				String className = element.getClassName();
				stack.append("at ");
				stack.append(className).append(".").append(element.getMethodName()).append("(line ").append(element.getLineNumber()).append(")\n");
			}
			crashData.setStack(stack.toString());
		} catch (Exception e) {
			Log.e(TAG,e.getLocalizedMessage(),e);

		}
		String runtimeJson = gson.toJson(crashData);
		if(DEBUG){
			Log.d(TAG,runtimeJson);
		}
		ReportData reportData = new ReportData();
		reportData.setId(UUID.randomUUID().toString());
		reportData.setContent(runtimeJson);
		// Type 10 marks crash rows; status 1 puts them in the next batch sent.
		reportData.setStatus(1);// 错误信息立即上报
		reportData.setType(10);
		reportDataDao.save(reportData);
		
	}
}
