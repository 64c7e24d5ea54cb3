/*
 * Static helpers that fetch lists and profiles from the school server, turn JSON replies into bean
 * objects and hand the results to list adapters, list views or new activities. The two list
 * loaders fill a URL template from Constants, send an asynchronous GET through AbHttpUtil and, in
 * the success callback, parse the body before merging the items into the caller's list and
 * notifying its adapter. Static fields hold the shared HTTP client, the last parsed lists, the
 * context and the progress dialog, so each call overwrites what the previous call left. The
 * profile converters produce the beans that loadStuInfo and loadTeaInfo pack into an intent, and
 * exectueLoginPush posts credentials and, on success, saves the profile and opens the push home
 * screen.
 */
package com.hx.zsdx.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.hx.zsdx.BaseApplication;
import com.hx.zsdx.IndividualActivity;
import com.hx.zsdx.R;
import com.hx.zsdx.bean.ClientPush;
import com.hx.zsdx.bean.CommentInfo;
import com.hx.zsdx.bean.FileInfo;
import com.hx.zsdx.bean.StudentInfo;
import com.hx.zsdx.bean.StudyInfo;
import com.hx.zsdx.bean.TeacherInfo;
import com.hx.zsdx.bean.UserModel;
import com.hx.zsdx.sql.ErrorInfoUtil;
import com.hx.zsdx.utils.AppUtil;
import com.hx.zsdx.utils.CommonUtil;
import com.hx.zsdx.utils.Constants;
import com.hx.zsdx.utils.FileUtil;
import com.hx.zsdx.utils.GetDeviceInfo;
import com.hx.zsdx.utils.HttpUpload;
import com.hx.zsdx.utils.UrlBase;
import com.hx.zsdx.view.CustomProgressDialog;
import com.hx.zsdx.view.MainMarketListView;
import com.hx.zsdx.view.RefreshListView;
import com.ralviria.push.activity.PushBaseActivity;
import com.ralviria.push.activity.PushHomeActivity;
import com.ralviria.push.activity.PushLoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 所有的操作方法
 * 
 */
public class OperateHelper {

	/**
	 * Shared client reference; each list loader replaces it with the one it uses, so it always
	 * points at the client of the latest call.
	 */
	private static AbHttpUtil mAbHttpUtil;
	/**
	 * Holds the last parsed comment page; it is overwritten on every successful reply longer than
	 * RETURN_LEN and read only inside the same callback.
	 */
	private static ArrayList<CommentInfo> mCommentInfos = null;
	/**
	 * Holds the last parsed study page; it is replaced only when a reply is longer than
	 * RETURN_LEN, so shorter replies leave the previous page (or null before the first parse) for
	 * the success branches to see.
	 */
	private static ArrayList<StudyInfo> mStudyInfos = null;
	/**
	 * The dialog shown during the first study-list load; startProgressDialog replaces it with a
	 * new instance each time, and stopProgressDialog dismisses whichever instance it last held.
	 */
	private static CustomProgressDialog mProgressDialog;
	/**
	 * Context set by getStudyInfoList and used by its toasts and by startProgressDialog, so the
	 * dialog helpers rely on that call having run first.
	 */
	private static Context mContext;
	/**
	 * Reply bodies of this length or shorter are treated as carrying no list: a body like "{}" (2
	 * characters) is skipped without parsing.
	 */
	private static final int RETURN_LEN = 10;

	/** 加载评论列表
	 * @param abHttpUtil
	 * @param productId
	 * @param page
	 * @param row
	 * @param cInfos
	 * @param myAdapter
	 * @param lv_comm
	 * @param context
	 */
	public static void getCommentList(AbHttpUtil abHttpUtil, String productId,
			final int page, int row, final ArrayList<CommentInfo> cInfos,
			final BaseAdapter myAdapter, final MainMarketListView lv_comm,
			final Context context) {

		// Stores the caller's client in the shared static field, replacing any client left by an
		// earlier call.
		mAbHttpUtil = abHttpUtil;
		// Fills the three placeholders of the comment URL template; for productId "42", page 2 and
		// row 10 the template gets "42", "2" and "10" in place of {productId}, {page} and {row}.
		String urlExtra = Constants.URL_COMMENTLIST.replace("{productId}",
				productId);
		urlExtra = urlExtra.replace("{page}", page + "").replace("{row}",
				row + "");
		mAbHttpUtil.get(urlExtra, new AbStringHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// An empty body ends the callback early, so the refresh and load footers of
				// lv_comm stay as they were.
				if (TextUtils.isEmpty(content))
					return;
				if (content.length() > RETURN_LEN) {
					// parseCommenlistInfo returns a list in every case, empty when parsing fails
					// right away, so the branches below decide by its size.
					mCommentInfos = parseCommenlistInfo(content);
					if (mCommentInfos == null) {
						Toast.makeText(context, R.string.tips_timeout,
								Toast.LENGTH_SHORT).show();
					} else {
						if (mCommentInfos.size() != 0) {
							if (mCommentInfos.size() > 0) {
								// Page 1 is a fresh load, so the old comments are dropped before
								// the new page is appended; later pages are added after the
								// existing items.
								if (page == 1)
									cInfos.clear();
								cInfos.addAll(mCommentInfos);
								myAdapter.notifyDataSetChanged();
							}
						}
					}
					// Both footers are hidden only when the body passed the RETURN_LEN check;
					// shorter replies leave them visible.
					lv_comm.setRefreshViewGone();
					lv_comm.setLoadViewGone();
				}
			}

			// Failures do nothing here, so the list and its footers keep their current state.
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
			}
		});

	}

	/**
	 * Turns a reply of the form {"results":[...]} into CommentInfo items; if any key is missing or
	 * the JSON is malformed, the exception stops the loop and the items parsed so far are
	 * returned.
	 */
	private static ArrayList<CommentInfo> parseCommenlistInfo(String dataString) {
		CommentInfo cInfo;
		ArrayList<CommentInfo> list = new ArrayList<CommentInfo>();
		JSONObject jObject;
		try {
			JSONObject jObjectOri = new JSONObject(dataString);
			JSONArray contents = jObjectOri.getJSONArray("results");
			for (int i = 0; i < contents.length(); i++) {
				jObject = contents.getJSONObject(i);
				cInfo = new CommentInfo();
				cInfo.setContent(jObject.getString("content"));
				// The publish time comes from the "getReplayDate" key and the user id from
				// "displayName"; the avatar path is made absolute by prefixing UrlBase.CloudUrl.
				cInfo.setPublishtime(jObject.getString("getReplayDate"));
				cInfo.setUserId(jObject.getString("displayName"));
				cInfo.setPath(UrlBase.CloudUrl
						+ jObject.getString("headPath"));
				list.add(cInfo);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return list;
	}

	/**
	 * Loads one page of study posts for a school and merges it into sInfos, showing a progress
	 * dialog only when the list is still empty.
	 */
	public static void getStudyInfoList(String type, String title, int page,
			int row, String schoolId, final Context context,
			final ArrayList<StudyInfo> sInfos, final RefreshListView lv,
			final BaseAdapter adapter) {
		mContext = context;
		// Also sets the shared context used by the progress dialog helpers, so this must run
		// before startProgressDialog in the callback below.
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		// Request timeout in milliseconds, 10 seconds.
		mAbHttpUtil.setTimeout(10000);
		String urlExtra = Constants.URL_STUDYLIST;

		try {
			// The school id is encoded as UTF-8 before it replaces {schoolCode}; this encode call
			// can throw, which the outer catch handles.
			urlExtra = urlExtra.replace("{schoolCode}",
					URLEncoder.encode(schoolId, "UTF-8"));

			// Extra parameters are appended as ";name=value" segments; with type "2", page 1 and
			// row 10 the URL gains ";type=2;page=1;row=10".
			if (!TextUtils.isEmpty(type))
				urlExtra += ";type=" + type;
			// The string form of an int is never empty, so page and row are appended on every
			// call.
			if (!TextUtils.isEmpty("" + page))
				urlExtra += ";page=" + page;
			if (!TextUtils.isEmpty("" + row))
				urlExtra += ";row=" + row;

			// The title is encoded with the one-argument URLEncoder.encode, which uses the
			// platform default charset rather than the explicit UTF-8 used above.
			if (!TextUtils.isEmpty(title))
				urlExtra += ";title=" + URLEncoder.encode(title);

			mAbHttpUtil.get(urlExtra, new AbStringHttpResponseListener() {

				@Override
				public void onStart() {
					// The dialog appears only on the first load; later pages and refreshes rely on
					// the list view's own indicators.
					if (sInfos.size() == 0)
						startProgressDialog();
				}

				@Override
				public void onFinish() {
					stopProgressDialog();
				}

				@Override
				public void onSuccess(int statusCode, String content) {

					// Only bodies longer than RETURN_LEN are parsed; shorter ones leave
					// mStudyInfos as the previous call left it.
					if (content.length() > RETURN_LEN) {
						mStudyInfos = convertToStudyInfoList(content);
					}
					if (mStudyInfos == null) {
						Toast.makeText(mContext, R.string.tips_timeout,
								Toast.LENGTH_SHORT).show();
					} else if (mStudyInfos.size() == 0) {
						Toast.makeText(mContext, R.string.tips_nodata,
								Toast.LENGTH_SHORT).show();
						lv.stopLoadMore(true);
					} else if (mStudyInfos.size() > 0) {
						// A first page replaces the list and re-enables loading more by passing
						// false to stopLoadMore.
						if (page == 1) {
							sInfos.clear();
							lv.stopLoadMore(false);
						}
						sInfos.addAll(mStudyInfos);
						// 刷新列表显示
						adapter.notifyDataSetChanged();
					}
					// The refresh state is ended after every success, whichever branch ran above.
					lv.onRefreshFinish();
				}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {

				}
			});
		} catch (Exception e) {
			// Captures the full stack trace as text and keeps at most 5000 characters before
			// storing it with the exception class name through ErrorInfoUtil.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			e.printStackTrace(ps);
			String exception = baos.toString();
			if (exception.length() > 5000)
				exception = exception.substring(0, 5000);
			ErrorInfoUtil.InsertErrorInfo(e.getClass().getName(), exception);
			e.printStackTrace();
		}
	}

	/**
	 * Parses {"results":[...]} into StudyInfo items; a missing required key or bad value aborts
	 * the loop, logs the trace and returns the items already added.
	 */
	public static ArrayList<StudyInfo> convertToStudyInfoList(String str) {
		ArrayList<StudyInfo> list = new ArrayList<StudyInfo>();
		StudyInfo pInfo;
		JSONArray jArray;
		try {
			JSONObject jAll = new JSONObject(str);
			jArray = jAll.getJSONArray("results");

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jo = jArray.getJSONObject(i);
				pInfo = new StudyInfo();
				pInfo.setIdStr(jo.getString("id"));
				pInfo.setPosterStr(jo.getString("nickName"));
				String publishtime = jo.getString("publishTime");
				// A publish time longer than 17 characters keeps only its first 17; a 19-character
				// timestamp loses its last two characters.
				if (publishtime != null && publishtime.length() > 17)
					publishtime = publishtime.substring(0, 17);
				pInfo.setPostTimeStr(publishtime);
				// Star, comment count and label name are optional: a missing or unparsable value
				// is skipped and the field keeps the StudyInfo default.
				try {
					pInfo.setStar(Float.parseFloat(jo.getString("star")));
				} catch (Exception ex) {
				}
				pInfo.setAvatarStr(UrlBase.CloudUrl+jo.getString("headPath"));
				pInfo.setPostTitleStr(jo.getString("title"));
				pInfo.setPostContentStr(jo.getString("content"));
				// Integral, click times and reward integral are required; if any is missing,
				// getInt throws and parsing of all remaining items stops.
				pInfo.setScore(jo.getInt("integral"));
				try {
					pInfo.setReplyNum(jo.getInt("commentNum"));
				} catch (Exception ex) {
				}
				pInfo.setClickNum(jo.getInt("clickTimes"));
				pInfo.setZW(jo.getInt("reWardIntegral"));
				try {
					pInfo.setCategoryId(jo.getJSONObject("label").getString("labelName"));
				} catch (Exception ex) {
				}
				// Only the first product image is read; isNull(0) is true for an empty array or a
				// null first entry, leaving the photo and attachment fields unset.
				JSONArray jArray2 = jo.getJSONArray("productImgs");
				if (!jArray2.isNull(0)) {
					pInfo.setPhotoUrl(UrlBase.CloudUrl
							+ jArray2.getJSONObject(0).getString("ImgUrl"));
					pInfo.setPhotoId(jArray2.getJSONObject(0).getString("Id"));
					String sizeString = jArray2.getJSONObject(0).getString(
							"Size");
					// A missing size, or the literal text "null", becomes "0KB"; otherwise the
					// number is formatted by FileUtil.GetFileSize, and a non-numeric value is left
					// as received.
					if (TextUtils.isEmpty(sizeString)
							|| sizeString.equals("null"))
						sizeString = "0KB";
					else {
						try {
							sizeString = FileUtil.GetFileSize(Integer
									.parseInt(sizeString));
						} catch (Exception ex) {
						}
					}
					pInfo.setAttachSize(sizeString);
					// The share count is optional, as for the fields above.
					try {
						pInfo.setShareNum(jArray2.getJSONObject(0).getInt(
								"downNumber"));
					} catch (Exception ex) {
					}

					pInfo.setPhotoNameStr(jArray2.getJSONObject(0).getString(
							"Name"));
				}
				list.add(pInfo);
			}
		} catch (Exception ex) {
			// Same trace capture and 5000-character limit as in getStudyInfoList, but the trace is
			// not also printed here.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(baos);
			ex.printStackTrace(ps);
			String exception = baos.toString();
			if (exception.length() > 5000)
				exception = exception.substring(0, 5000);
			ErrorInfoUtil.InsertErrorInfo(ex.getClass().getName(), exception);
		}

		return list;
	}

	/**
	 * 开启进度条
	 */
	private static void startProgressDialog() {
		// Built on the shared mContext, so getStudyInfoList must have set it; a cancelable dialog
		// lets the user dismiss it with back.
		mProgressDialog = new CustomProgressDialog(mContext);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	/**
	 * 停止进度条
	 */
	private static void stopProgressDialog() {
		// Null check covers a finish before any dialog was ever created; a dialog already
		// dismissed is dismissed again.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Returns the productId from a reply whose "result" is "S000" (case ignored) and, as a side
	 * effect, stores "integralScore" in Constants.integralScore; any other result or a parse error
	 * gives null.
	 */
	public static String convertToId(String str) {
		try {
			JSONObject jo = new JSONObject(str);
			String result = jo.getString("result");
			if ("S000".equalsIgnoreCase(result)) {
				Constants.integralScore = jo.getInt("integralScore");
				return jo.getString("productId");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 上传文件
	 */
	public static boolean uploadfile(FileInfo fileInfo, String productId) {
		// Stays false unless the upload returns a body whose "msg" equals "S000", ignoring case.
		boolean result = false;
		try {
			// 上传
			String uploadResult = HttpUpload.uploadFile2ServerProduct(
					Constants.URL_FILEUPLOAD, fileInfo.getFilePathStr(),
					fileInfo.getFilenameStr(), productId);
			if (uploadResult != null) {
				JSONObject jsonObject = new JSONObject(uploadResult);
				if ("S000".equalsIgnoreCase(jsonObject
						.getString("msg"))) {
					result = true;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns a StudentInfo in every case: empty when "RESULT" is not "0" or parsing fails early,
	 * partly filled when a later key is missing, since that exception skips the remaining setters.
	 */
	public static StudentInfo convertToStudentInfo(String str) {
		StudentInfo si = new StudentInfo();
		try {
			JSONObject jo = new JSONObject(str);
			String result = jo.getString("RESULT");
			if ("0".equals(result)) {
				// All profile fields sit in the nested "detail" object; each value passes through
				// CommonUtil.getString before it is stored.
				JSONObject jo2 = jo.getJSONObject("detail");
				si.setStuInfoBirthStr(CommonUtil.getString(jo2
						.getString("stuInfoBirthStr")));
				si.setStuInfoUid(CommonUtil.getString(jo2
						.getString("stuInfoUid")));
				si.setStuInfoName(CommonUtil.getString(jo2
						.getString("stuInfoName")));
				si.setStuInfoNation(CommonUtil.getString(jo2
						.getString("stuInfoNation")));
				si.setStuInfoSex(CommonUtil.getString(jo2
						.getString("stuInfoSex")));
				si.setStuInfoCid(CommonUtil.getString(jo2
						.getString("stuInfoCid")));
				si.setStuInfoBirthStr(CommonUtil.getString(jo2
						.getString("stuInfoBirthStr")));
				si.setStuInfoJg(CommonUtil.getString(jo2.getString("stuInfoJg")));
				si.setStuInfoInsch(CommonUtil.getString(jo2
						.getString("stuInfoInsch")));
				si.setPhoto(CommonUtil.getString(jo2
						.getString("stuInfoPicPath")));
				si.setStuClassId(CommonUtil.getString(jo2
						.getString("stuClassId")));
				si.setStuInfoAddr(CommonUtil.getString(jo2
						.getString("stuInfoAddr")));
				si.setStuInfoEmail(CommonUtil.getString(jo2
						.getString("stuInfoEmail")));
				si.setStuInfoQQ(CommonUtil.getString(jo2.getString("stuInfoQQ")));
				si.setStuInfoMobile(CommonUtil.getString(jo2
						.getString("stuInfoMobile")));
				si.setStuInfoYx(CommonUtil.getString(jo2.getString("stuInfoYx")));
				si.setStuInfoPro(CommonUtil.getString(jo2
						.getString("stuInfoPro")));
				si.setStuInfoClass(CommonUtil.getString(jo2
						.getString("stuInfoClass")));
				si.setStuInfoXz(CommonUtil.getString(jo2.getString("stuInfoXz")));
				si.setStuInfoSs(CommonUtil.getString(jo2.getString("stuInfoSs")));
				si.setStuInfoSsTel(CommonUtil.getString(jo2
						.getString("stuInfoSsTel")));
				si.setStuInfoZip(CommonUtil.getString(jo2
						.getString("stuInfoZip")));
				si.setStuClassId(CommonUtil.getString(jo2
						.getString("stuClassId")));

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return si;
	}

	/**
	 * Same contract as convertToStudentInfo: never null, empty unless "RESULT" is "0", and partly
	 * filled if a key in "detail" is missing.
	 */
	public static TeacherInfo convertToTeacherInfo(String str) {
		TeacherInfo ti = new TeacherInfo();
		try {
			JSONObject jo = new JSONObject(str);
			String result = jo.getString("RESULT");
			if ("0".equals(result)) {
				JSONObject jo2 = jo.getJSONObject("detail");
				ti.setTeaInfoName(CommonUtil.getString(jo2
						.getString("teaInfoName")));
				ti.setFiveUid(CommonUtil.getString(jo2.getString("fiveUid")));
				ti.setEightUid(CommonUtil.getString(jo2.getString("eightUid")));
				ti.setTeaInfoSex(CommonUtil.getString(jo2
						.getString("teaInfoSex")));
				ti.setTeaInfoBirthStr(CommonUtil.getString(jo2
						.getString("teaInfoBirthStr")));
				ti.setTeaInfoNation(CommonUtil.getString(jo2
						.getString("teaInfoNation")));
				ti.setTeaInfoCid(CommonUtil.getString(jo2
						.getString("teaInfoCid")));
				ti.setTeaInfoJg(CommonUtil.getString(jo2.getString("teaInfoJg")));
				ti.setTeaInfoInsch(CommonUtil.getString(jo2
						.getString("teaInfoInsch")));
				ti.setTeaInfoPicPath(CommonUtil.getString(jo2
						.getString("teaInfoPicPath")));
				ti.setTeaInfoAddr(CommonUtil.getString(jo2
						.getString("teaInfoAddr")));
				ti.setTeaInfoEmail(CommonUtil.getString(jo2
						.getString("teaInfoEmail")));
				ti.setTeaInfoQQ(CommonUtil.getString(jo2
						.getString("teaInfoQQ")));
				ti.setTeaInfoMobile(CommonUtil.getString(jo2
						.getString("teaInfoMobile")));
				ti.setTeaInfoZip(CommonUtil.getString(jo2
						.getString("teaInfoZip")));
				ti.setTeaInfoDep(CommonUtil.getString(jo2
						.getString("teaInfoDep")));
				ti.setTeaInfoLevel(CommonUtil.getString(jo2
						.getString("teaInfoLevel")));
				ti.setTeaInfoFaddr(CommonUtil.getString(jo2
						.getString("teaInfoFaddr")));
				ti.setTeaInfoFtel(CommonUtil.getString(jo2
						.getString("teaInfoFtel")));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ti;
	}

    /**
     * Packs a student profile into an intent for IndividualActivity and starts it; each key list
     * and value list are built from the same fields in the same order, so index i of keys matches
     * index i of values.
     */
    public static void loadStuInfo(StudentInfo result,String returnId,Context context) {
        ArrayList<String> keys_card = new ArrayList<String>();
        ArrayList<String> values_card = new ArrayList<String>();
        ArrayList<String> keys_tab = new ArrayList<String>();
        ArrayList<String> values_tab = new ArrayList<String>();
        ArrayList<String> keys = new ArrayList<String>();
        ArrayList<String> values = new ArrayList<String>();
        Intent intent = new Intent(context, IndividualActivity.class);
        // Header extras: photo, name, sex, return id and the "Jg" field sent as "city".
        intent.putExtra("headPath", AppUtil.getsplitString(result.getPhoto()));
        intent.putExtra("name", AppUtil.getsplitString(result.getStuInfoName()));
        intent.putExtra("gentle", AppUtil.getsplitString(result.getStuInfoSex()));
        intent.putExtra("uReturnId", returnId);
        intent.putExtra("city", AppUtil.getsplitString(result.getStuInfoJg()));
        // Card section: two entries, from the Uid and Cid fields.
        keys_card.add(AppUtil.getsplitStringkey(result.getStuInfoUid()));
        keys_card.add(AppUtil.getsplitStringkey(result.getStuInfoCid()));
        values_card.add(AppUtil.getsplitString(result.getStuInfoUid()));
        values_card.add(AppUtil.getsplitString(result.getStuInfoCid()));
        intent.putStringArrayListExtra("keys_card", keys_card);
        intent.putStringArrayListExtra("values_card", values_card);

        // Tab section: four entries, school entry, Xz, Ss and class, in that order in both lists.
        keys_tab.add(AppUtil.getsplitStringkey(result.getStuInfoInsch()));
        keys_tab.add(AppUtil.getsplitStringkey(result.getStuInfoXz()));
        keys_tab.add(AppUtil.getsplitStringkey(result.getStuInfoSs()));
        keys_tab.add(AppUtil.getsplitStringkey(result.getStuInfoClass()));
        values_tab.add(AppUtil.getsplitString(result.getStuInfoInsch()));
        values_tab.add(AppUtil.getsplitString(result.getStuInfoXz()));
        values_tab.add(AppUtil.getsplitString(result.getStuInfoSs()));
        values_tab.add(AppUtil.getsplitString(result.getStuInfoClass()));
        intent.putStringArrayListExtra("keys_tab", keys_tab);
        intent.putStringArrayListExtra("values_tab", values_tab);
        
        // Detail section: seven entries, address, email, QQ, mobile, Yx, Pro and SsTel.
        keys.add(AppUtil.getsplitStringkey(result.getStuInfoAddr()));
        keys.add(AppUtil.getsplitStringkey(result.getStuInfoEmail()));
        keys.add(AppUtil.getsplitStringkey(result.getStuInfoQQ()));
        keys.add(AppUtil.getsplitStringkey(result.getStuInfoMobile()));
        keys.add(AppUtil.getsplitStringkey(result.getStuInfoYx()));
        keys.add(AppUtil.getsplitStringkey(result.getStuInfoPro()));
        keys.add(AppUtil.getsplitStringkey(result.getStuInfoSsTel()));
        values.add(AppUtil.getsplitString(result.getStuInfoAddr()));
        values.add(AppUtil.getsplitString(result.getStuInfoEmail()));
        values.add(AppUtil.getsplitString(result.getStuInfoQQ()));
        values.add(AppUtil.getsplitString(result.getStuInfoMobile()));
        values.add(AppUtil.getsplitString(result.getStuInfoYx()));
        values.add(AppUtil.getsplitString(result.getStuInfoPro()));
        values.add(AppUtil.getsplitString(result.getStuInfoSsTel()));
        intent.putStringArrayListExtra("keys", keys);
        intent.putStringArrayListExtra("values", values);
        // The "flag" extra is always true here and in loadTeaInfo.
        intent.putExtra("flag", true);
        context.startActivity(intent);
    }

    /**
     * Teacher counterpart of loadStuInfo with the same extras and aligned key/value lists, plus
     * separate single-value extras for ids and school fields.
     */
    public static void loadTeaInfo(TeacherInfo result,String returnId,Context context) {
        ArrayList<String> keys_card = new ArrayList<String>();
        ArrayList<String> values_card = new ArrayList<String>();
        ArrayList<String> keys_tab = new ArrayList<String>();
        ArrayList<String> values_tab = new ArrayList<String>();
        ArrayList<String> keys = new ArrayList<String>();
        ArrayList<String> values = new ArrayList<String>();
        Intent intent = new Intent(context, IndividualActivity.class);
        intent.putExtra("headPath", AppUtil.getsplitString(result.getTeaInfoPicPath()));
        intent.putExtra("name", AppUtil.getsplitString(result.getTeaInfoName()));
        intent.putExtra("gentle", AppUtil.getsplitString(result.getTeaInfoSex()));
        intent.putExtra("uReturnId", returnId);
        intent.putExtra("city", AppUtil.getsplitString(result.getTeaInfoJg()));
        // Card section uses the five-uid field and the Cid field; the eight-uid field goes into
        // the tab section instead.
        keys_card.add(AppUtil.getsplitStringkey(result.getFiveUid()));
        keys_card.add(AppUtil.getsplitStringkey(result.getTeaInfoCid()));
        values_card.add(AppUtil.getsplitString(result.getFiveUid()));
        values_card.add(AppUtil.getsplitString(result.getTeaInfoCid()));
        intent.putStringArrayListExtra("keys_card", keys_card);
        intent.putStringArrayListExtra("values_card", values_card);

        keys_tab.add(AppUtil.getsplitStringkey(result.getTeaInfoInsch()));
        keys_tab.add(AppUtil.getsplitStringkey(result.getTeaInfoLevel()));
        keys_tab.add(AppUtil.getsplitStringkey(result.getTeaInfoZip()));
        keys_tab.add(AppUtil.getsplitStringkey(result.getEightUid()));
        values_tab.add(AppUtil.getsplitString(result.getTeaInfoInsch()));
        values_tab.add(AppUtil.getsplitString(result.getTeaInfoLevel()));
        values_tab.add(AppUtil.getsplitString(result.getTeaInfoZip()));
        values_tab.add(AppUtil.getsplitString(result.getEightUid()));
        intent.putStringArrayListExtra("keys_tab", keys_tab);
        intent.putStringArrayListExtra("values_tab", values_tab);

        // These extras repeat values already in the lists; "schoolyear", "room" and "classroom"
        // all carry the Jg field.
        intent.putExtra("userid", AppUtil.getsplitString(result.getFiveUid()));
        intent.putExtra("cardid", AppUtil.getsplitString(result.getTeaInfoCid()));
        intent.putExtra("inschool", AppUtil.getsplitString(result.getTeaInfoInsch()));
        intent.putExtra("schoolyear", AppUtil.getsplitString(result.getTeaInfoJg()));
        intent.putExtra("room", AppUtil.getsplitString(result.getTeaInfoJg()));
        intent.putExtra("classroom", AppUtil.getsplitString(result.getTeaInfoJg()));
        keys.add(AppUtil.getsplitStringkey(result.getTeaInfoAddr()));
        keys.add(AppUtil.getsplitStringkey(result.getTeaInfoEmail()));
        keys.add(AppUtil.getsplitStringkey(result.getTeaInfoQQ()));
        keys.add(AppUtil.getsplitStringkey(result.getTeaInfoMobile()));
        keys.add(AppUtil.getsplitStringkey(result.getTeaInfoDep()));
        keys.add(AppUtil.getsplitStringkey(result.getTeaInfoFaddr()));
        keys.add(AppUtil.getsplitStringkey(result.getTeaInfoFtel()));
        values.add(AppUtil.getsplitString(result.getTeaInfoAddr()));
        values.add(AppUtil.getsplitString(result.getTeaInfoEmail()));
        values.add(AppUtil.getsplitString(result.getTeaInfoQQ()));
        values.add(AppUtil.getsplitString(result.getTeaInfoMobile()));
        values.add(AppUtil.getsplitString(result.getTeaInfoDep()));
        values.add(AppUtil.getsplitString(result.getTeaInfoFaddr()));
        values.add(AppUtil.getsplitString(result.getTeaInfoFtel()));

        intent.putStringArrayListExtra("keys", keys);
        intent.putStringArrayListExtra("values", values);
        intent.putExtra("flag", true);
        context.startActivity(intent);
    }

    /**
     * Posts login credentials to one of two push servers chosen by loginType, and on success
     * copies the returned profile into the shared UserModel and preferences before opening
     * PushHomeActivity.
     */
    public static void exectueLoginPush(final String username,final String password,final Context mContext,String loginType,
    		final SharedPreferences userInfo,final Boolean isMqtt,AbHttpUtil abHttpUtil,final EditText username_edit,
    		final EditText password_edit,final PushBaseActivity activity) {

    	// Without a network connection no request is sent and only a toast is shown.
    	if (BaseApplication.getInstance().isNetworkConnected()) {
    		ClientPush cp = new ClientPush();
    		// The three stored push identifiers default to empty strings when absent; they are
    		// sent only for loginType "1".
    		SharedPreferences baiduInfo = mContext.getSharedPreferences("BAIDUINFO", 0);
    		cp.setPushChannelId(baiduInfo.getString("channelId", ""));
    		cp.setPushUserId(baiduInfo.getString("userId", ""));
    		cp.setAppId(baiduInfo.getString("appId", ""));
    		String url = "";
    		AbRequestParams params = new AbRequestParams();
    		params.put("userName", username);
    		params.put("password", password);
    		// loginType "1" selects the first server and sends the stored push ids; any other
    		// value, including null being impossible here since equals is called on it, selects
    		// the second server and sends device MAC address, tag and alias.
    		if(loginType.equals("1")){
    			// The chosen base is written to the static PushLoginActivity.baseurl before the
    			// request, so it reflects the most recent login attempt.
    			PushLoginActivity.baseurl = "http://203.0.113.1:18001/sms/inter/android/";
    			url = PushLoginActivity.baseurl + "redLogin.action";
    			params.put("appId", cp.getAppId());
    			params.put("channelId", cp.getPushChannelId());
    			params.put("userId", cp.getPushUserId());
    		}else{
    			PushLoginActivity.baseurl = "http://203.0.113.2:8090/sms_mosquitto/inter/android/";
    			url = PushLoginActivity.baseurl + "redLogin.action";
    			params.put("clientId", GetDeviceInfo.getMacAddress(mContext));
    			params.put("mobileTag", GetDeviceInfo.getMobileTag());
    			params.put("mobileAlias", GetDeviceInfo.getMobileAlias());
    		}
    		// 只记录服务地址，密码放在POST请求体中
    		Log.d("url", "-------------------------->"+PushLoginActivity.baseurl);
    		abHttpUtil.post(url, params, new AbStringHttpResponseListener() {

    			@Override
    			public void onSuccess(int statusCode, String content) {

    				// result becomes non-null only when the body parses and its "result" is
    				// "true"; any other value or a parse error leaves it null, which shows the
    				// account-or-password error.
    				String result = null;
    				JSONObject jo;
    				try {
	    					jo = new JSONObject(content);
	    					UserModel um = BaseApplication.getInstance().getUserModel();
	    					// 取得result赋值给状态值
	    					if(jo.getString("result").equals("true")){
		    					// The reply's profile fields are copied into the application's
		    					// UserModel first, because the preference writes below read them
		    					// back from it.
		    					um.setId(jo.getString("id"));
		    					um.setAge(jo.getString("age"));
		    					um.setMobile(jo.getString("mobile"));
		    					um.setSex(jo.getString("sex"));
		    					um.setStuNum(jo.getString("stuNum"));
		    					um.setUserName(jo.getString("userName"));
		    					result = jo.getString("result");
	    					}
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    				// 1，判断是否取得了正常的返回值
    				if (result != null) {
    					// 2，这里写登陆成功处理的内容
    					if (result.equalsIgnoreCase("true")) {
    						// 2.1，开启百度任务
    						BaseApplication.getInstance().startBaiduTask();
    						// 2.2，设置返回登陆页面的标志为空
    						userInfo.edit().putString("exit", "").commit();
    						UserModel um = BaseApplication.getInstance().getUserModel();
    						/** 百度云或MQTT */
    						if (!isMqtt) {
    							userInfo.edit().putString("baiduuserName", username_edit.getText().toString()).commit();
    							userInfo.edit().putString("baidupassWord", password_edit.getText().toString()).commit();
    						} else {
    							userInfo.edit().putString("mqttuserName", username_edit.getText().toString()).commit();
    							userInfo.edit().putString("mqttpassWord", password_edit.getText().toString()).commit();
    						}
    						
    						// Each field is committed with its own editor, one write per key.
    						userInfo.edit().putString("loginId", um.getId()).commit();
    						userInfo.edit().putString("age", um.getAge()).commit();
    						userInfo.edit().putString("mobile", um.getMobile()).commit();
    						userInfo.edit().putString("sex", um.getSex()).commit();
    						userInfo.edit().putString("stuNum", um.getStuNum()).commit();
    						
    						// Finishing after starting the home screen removes the login page from
    						// the back stack.
    						Intent intent = new Intent(activity, PushHomeActivity.class);
    						// 2.3，跳转到功能主页
    						activity.startActivity(intent);
    						// 2.4，关闭当前页面，不可以返回该页面
    						activity.finish();

    					} else {
    						// 3，显示登陆失败
    						activity.showToast("登陆失败");
    					}
    				} else {
    					// 4，显示错误信息
    					activity.showToast(activity.getResources().getString(
    							R.string.account_or_password_error));
    				}
    			}

    			// Progress display is delegated to the calling activity for this request.
    			@Override
    			public void onStart() {
    				// 每次请求开始显示进度条
    				activity.startProgressDialog();
    			}

    			@Override
    			public void onFinish() {
    				// 取消进度条显示
    				activity.stopProgressDialog();
    			}

    			// Failures show nothing here beyond what onFinish does.
    			@Override
    			public void onFailure(int statusCode, String content, Throwable error) {
    			}
    		});
    	} else {
    		// 网络未连接
    		activity.showToast("网络未连接，请检查网络");
    	}
	}
}
