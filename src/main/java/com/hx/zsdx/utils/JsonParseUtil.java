/*
 * Turns server response strings into the app's bean objects and lists with org.json, plus one Gson
 * helper for typed lists. Most parsers that take an Activity first trim the body with braced, read
 * TSR_MSGCODE, build beans only when it equals "S000", and call BasicUtil.loginOut(activity) when
 * it equals "E001"; any other code gives an empty list or null. JSONException is caught and
 * printed, so in most methods a failure partway returns whatever was built before it. Image paths
 * have each backslash turned into a slash and are often prefixed with UrlBase.SchoolChatImageUrl.
 * Several list parsers walk their arrays from last to first, so their results come out in reverse
 * JSON order.
 */
package com.hx.zsdx.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.hx.zsdx.bean.ClentMessage;
import com.hx.zsdx.bean.ClentMessageInfo;
import com.hx.zsdx.bean.CollectionTieziBean;
import com.hx.zsdx.bean.Fensiperson;
import com.hx.zsdx.bean.ImageInfo;
import com.hx.zsdx.bean.MyMessage;
import com.hx.zsdx.bean.PersonalInfo;
import com.hx.zsdx.bean.ReadInfo;
import com.hx.zsdx.bean.SchoolChatInfo;
import com.hx.zsdx.bean.SchoolChatInfo.Pic;
import com.hx.zsdx.bean.SchoolChatInfo.PraiseInfo;
import com.hx.zsdx.bean.SchoolChatInfo.ReplyInfo;
import com.hx.zsdx.bean.SchoolChatInfo.ReplyInfo.SonInfo;
import com.hx.zsdx.bean.TieziInfo;
import com.hx.zsdx.sql.PushMessageData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static methods and no fields, so calls share no state; each call builds its own JSONObject
 * and result objects.
 */
public class JsonParseUtil {
	/**
	 * 解析JSON数据并添加进集合中
	 */
	public static ArrayList<ImageInfo> parseJSON(String jsonData) {
		// The list is created before any parsing, so a null or unparseable jsonData still returns
		// an empty list rather than null.
		ArrayList<ImageInfo> mImageList = new ArrayList<ImageInfo>();
		if (jsonData != null) {
			JSONObject json = null;
			JSONArray newsInfoLeftArray = null;
			JSONObject newsInfoLeftObject = null;
			String[] urls;
			ImageInfo newsInfo;
			try {
				json = new JSONObject(jsonData);
				newsInfoLeftArray = json.getJSONArray("items");
				// The loop runs from the last index down, so items [A, B, C] come back as [C, B,
				// A].
				for (int i = newsInfoLeftArray.length() - 1; i >= 0; i--) {
					newsInfo = new ImageInfo();
					newsInfoLeftObject = newsInfoLeftArray.getJSONObject(i);
					// isNull is true both for a missing key and for a JSON null, so either case
					// stores "" instead of throwing.
					newsInfo.setPublishUser(newsInfoLeftObject
							.isNull("publishUser") ? "" : newsInfoLeftObject
							.getString("publishUser"));
					newsInfo.setTime(newsInfoLeftObject.isNull("publishDate") ? ""
							: newsInfoLeftObject.getString("publishDate"));
					newsInfo.setContent(newsInfoLeftObject.isNull("title") ? ""
							: newsInfoLeftObject.getString("title"));
					newsInfo.setId(newsInfoLeftObject.isNull("id") ? ""
							: newsInfoLeftObject.getString("id"));
					newsInfo.setReadCount(newsInfoLeftObject
							.isNull("readCount") ? "" : newsInfoLeftObject
							.getString("readCount"));
					// 获取图片
					JSONArray images = newsInfoLeftObject
							.getJSONArray("images");
					// "images" is read with getJSONArray and no isNull guard, so an item without
					// it throws; the catch below then ends the loop and the list keeps only the
					// items added before that one.
					urls = new String[images.length()];
					String url = null;
					for (int j = 0; j < images.length(); j++) {
						// Every image entry must be an object with a "url" key; getString also
						// accepts a number or boolean and returns its text form.
						url = images.getJSONObject(j).getString("url");
						urls[j] = url;
					}
					newsInfo.setImageUrl(urls);
					newsInfo.setContexts(newsInfoLeftObject.isNull("context") ? ""
							: newsInfoLeftObject.getString("context"));
					// An item whose "title" is missing, null or empty is dropped here, even though
					// its images and other fields were already read.
					if (!TextUtils.isEmpty(newsInfo.getContent())) {
						mImageList.add(newsInfo);
					}
				}
			} catch (Exception e) {
				// The catch is for Exception, not only JSONException, so any runtime error in the
				// loop also ends parsing quietly with a partial list.
				e.printStackTrace();
			}

		}
		return mImageList;
	}

	/**
	 * The text from the first "{" to the last "}". A body without such a pair, for example an
	 * empty body or an error page, gives "", which the JSON parse then rejects.
	 */
	public static String braced(String text) {
		int start = text.indexOf("{");
		int end = text.lastIndexOf("}");
		// Worked case: for "}{" start is 1 and end is 0, so end < start and the result is ""; for
		// "ok{\"a\":1}\n" the result is "{\"a\":1}". A null text throws NullPointerException at
		// indexOf.
		return start < 0 || end < start ? "" : text.substring(start, end + 1);
	}

	/**
	 * 获取单条说说数据
	 */
	public static SchoolChatInfo singleParse(String newsDetail, Activity activity) {
		// sci starts as an empty object, so a body that fails to parse or lacks TSR_MSGCODE
		// returns this empty object, not null.
		SchoolChatInfo sci = new SchoolChatInfo();
		// Keeps only the text from the first "{" to the last "}", so a body like "abc{...}xyz"
		// parses as "{...}". A body without braces fails the parse below and returns the empty
		// object. A null newsDetail throws NullPointerException.
		newsDetail = braced(newsDetail);
		JSONObject newsObject;
		try {
			newsObject = new JSONObject(newsDetail);
			// getString throws when TSR_MSGCODE is absent, which lands in the catch and returns
			// the still-empty sci.
			if (newsObject.getString("TSR_MSGCODE").equals("S000")) {
				// Every field below is read with getString and no isNull guard, so the first
				// missing key aborts the rest and the caller gets a partly filled object.
				JSONObject jso = newsObject.getJSONObject("TSR_DETAIL");
				sci.setId(jso.getString("id"));
				sci.setIsMine(jso.getString("isMine"));
				sci.setStudentId(jso.getString("studentId"));
				sci.setNickName(jso.getString("nickName"));
				String spics = jso.getString("sPic");
				// The pattern "\\\\" is a regex for one backslash, so a path like "up\\2\\a.jpg"
				// becomes "up/2/a.jpg" before the base URL is prepended.
				spics = spics.replaceAll("\\\\", "/");
				sci.setsPic(UrlBase.SchoolChatImageUrl + spics);
				sci.setCommentTimes(jso.getString("commentTimes"));
				sci.setContent(jso.getString("content"));
				sci.setCreateTime(jso.getString("createTime"));
				sci.setShareTimes(jso.getString("shareTimes"));
				sci.setCareStatus(jso.getString("careStatus"));
				sci.setReadTimes(jso.getString("readTimes"));
				// picList, praiseList and replyList are all required arrays; an empty array gives
				// an empty list, a missing one throws.
				JSONArray picArray = jso.getJSONArray("picList");
				ArrayList<Pic> piclist = new ArrayList<Pic>();
				for (int j = 0; j < picArray.length(); j++) {
					JSONObject jsopic = picArray.getJSONObject(j);
					Pic pic = new Pic();
					String pics = jsopic.getString("url");
					String spic = jsopic.getString("sUrl");
					pics = pics.replaceAll("\\\\", "/");
					spic = spic.replaceAll("\\\\", "/");
					// Both the small and the full image path get the same base URL prefix after
					// the slash conversion.
					pic.setSurl(UrlBase.SchoolChatImageUrl + spic);
					pic.setUrl(UrlBase.SchoolChatImageUrl + pics);
					piclist.add(pic);
				}
				sci.setPicList(piclist);
				JSONArray praiseArray = jso.getJSONArray("praiseList");
				ArrayList<PraiseInfo> praiselist = new ArrayList<PraiseInfo>();
				for (int j = 0; j < praiseArray.length(); j++) {
					JSONObject jsopra = praiseArray.getJSONObject(j);
					PraiseInfo pi = new PraiseInfo();
					pi.setId(jsopra.getString("id"));
					pi.setIsMine(jsopra.getString("isMine"));
					pi.setNickName(jsopra.getString("nickName"));
					pi.setStudentId(jsopra.getString("studentId"));
					String pic = jsopra.getString("pic");
					pic = pic.replaceAll("\\\\", "/");
					// Here the praise picture keeps only the slash-converted path; no base URL is
					// added in this method.
					pi.setPic(pic);
					praiselist.add(pi);
				}
				sci.setPraiseList(praiselist);
				JSONArray replyArray = jso.getJSONArray("replyList");
				ArrayList<ReplyInfo> replylist = new ArrayList<SchoolChatInfo.ReplyInfo>();
				for (int j = 0; j < replyArray.length(); j++) {
					JSONObject jsoreply = replyArray.getJSONObject(j);
					ReplyInfo ri = new ReplyInfo();
					ri.setContent(jsoreply.getString("content"));
					ri.setIsMine(jsoreply.getString("isMine"));
					ri.setId(jsoreply.getString("id"));
					ri.setReid(jsoreply.getString("reId"));
					ri.setReplyObjectId(jsoreply.getString("replyObject"));
					ri.setReplyObjectName(jsoreply.getString("replyObjectName"));
					ri.setReplyUserId(jsoreply.getString("replyUser"));
					ri.setReplyUserName(jsoreply.getString("replyUserName"));
					ri.setTimeInfo(jsoreply.getString("timeInfo"));
					ri.setUserHeadPath(jsoreply.getString("userHeadPath"));
					// Each reply carries its own nested sonList, parsed into SonInfo objects with
					// the same keys as the reply except timeInfo and userHeadPath.
					JSONArray sonArray = jsoreply.getJSONArray("sonList");
					ArrayList<SonInfo> sonlist = new ArrayList<ReplyInfo.SonInfo>();
					for (int k = 0; k < sonArray.length(); k++) {
						JSONObject jsoson = sonArray.getJSONObject(k);
						SonInfo si = new SonInfo();
						si.setContent(jsoson.getString("content"));
						si.setIsMine(jsoson.getString("isMine"));
						si.setId(jsoson.getString("id"));
						si.setReid(jsoson.getString("reId"));
						si.setReplyObjectId(jsoson.getString("replyObject"));
						si.setReplyObjectName(jsoson
								.getString("replyObjectName"));
						si.setReplyUserId(jsoson.getString("replyUser"));
						si.setReplyUserName(jsoson.getString("replyUserName"));
						sonlist.add(si);
					}
					ri.setSonList(sonlist);
					replylist.add(ri);
				}
				sci.setReplyList(replylist);
				sci.setPraiseList(praiselist);
			}else if(newsObject.getString("TSR_MSGCODE").equals("E001"))
			{
				// loginOut receives the caller's Activity; after it the method returns null, so
				// callers must check for null as well as for an empty object.
				BasicUtil.loginOut(activity);
				sci = null;
			}
			else {
				// Any code other than "S000" or "E001" also yields null, without a logout.
				sci = null;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sci;
	}
	
	//resolve collection tiezi　datas
		public static ArrayList<CollectionTieziBean> parseJSONcollectionTiezi(String cipherText,Activity activity) {
			// The list is returned even on failure, so callers never get null from this method.
			ArrayList<CollectionTieziBean> list = new ArrayList<CollectionTieziBean>();
			if(cipherText != null){
				// Same trimming as the other TSR parsers. A body without braces gives an empty list.
				cipherText = braced(cipherText);
				JSONObject newsObject;
				try {
					newsObject = new JSONObject(cipherText);
					// TSR_MSGCODE is compared with equals on the returned string, so the match is
					// exact and case sensitive.
					if(newsObject.getString("TSR_MSGCODE").equals("S000")){
						JSONObject  tsrdate =newsObject.getJSONObject("TSR_DATA") ;
						JSONArray jsonarr = tsrdate.getJSONArray("collectionList");
						// Walks collectionList from the end, so the first JSON entry becomes the
						// last list element.
						for (int i = jsonarr.length()-1; i >=0; i--) {
							CollectionTieziBean tieZInfo = new CollectionTieziBean();
							JSONObject jsonOBJ = jsonarr.getJSONObject(i);
							tieZInfo.setCollectcount(jsonOBJ.isNull("collectCount")?"":jsonOBJ
									.getString("collectCount"));
							tieZInfo.setCreateuserid(jsonOBJ.isNull("createUserid")?"":jsonOBJ
									.getString("createUserid"));
							tieZInfo.setLikecount(jsonOBJ.isNull("likeCount")?"":jsonOBJ
									.getString("likeCount"));
							tieZInfo.setCollectionid(jsonOBJ.isNull("collectionId")?"":jsonOBJ
									.getString("collectionId"));
							tieZInfo.setCommentcount(jsonOBJ.isNull("commentCount")?"":jsonOBJ
									.getString("commentCount"));
							tieZInfo.setTitle(jsonOBJ.isNull("title")?"":jsonOBJ
									.getString("title"));
							tieZInfo.setContent(jsonOBJ.isNull("content")?"":jsonOBJ
									.getString("content"));
							// imgUrls is stored as one raw string; no splitting or URL prefixing
							// happens here.
							tieZInfo.setImgurls(jsonOBJ.isNull("imgUrls")?"":jsonOBJ
									.getString("imgUrls"));
							tieZInfo.setTopicCircleName(jsonOBJ.isNull("topicCircleName")?"":jsonOBJ
									.getString("topicCircleName"));
							tieZInfo.setLikeStatus(jsonOBJ.isNull("likeStatus")?"":jsonOBJ
									.getString("likeStatus"));
							tieZInfo.setSmallImgUrl(jsonOBJ.isNull("smallUrl")?"":jsonOBJ
									.getString("smallUrl"));
							list.add(tieZInfo);
						}
					}
					else if(newsObject.getString("TSR_MSGCODE").equals("E001")){
						// On "E001" the list stays empty after the logout call; other non-"S000"
						// codes also return it empty.
						BasicUtil.loginOut(activity);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			return list;
		}
		
	//resolve collection datas

		public static ArrayList<ReadInfo> parseJSONcollection(String cipherText,Activity activity) {
			// Same flow as the collection-topic parser but fills ReadInfo beans and reads fewer
			// keys.
			ArrayList<ReadInfo> list = new ArrayList<ReadInfo>();

			if(cipherText != null){
				cipherText = braced(cipherText);
				JSONObject newsObject;
				try {
					newsObject = new JSONObject(cipherText);
					// Only the "S000" branch reads TSR_DATA; a success body without TSR_DATA or
					// collectionList throws and returns the empty list.
					if(newsObject.getString("TSR_MSGCODE").equals("S000")){
						JSONObject  tsrdate =newsObject.getJSONObject("TSR_DATA") ;
						JSONArray jsonarr = tsrdate.getJSONArray("collectionList");
						for (int i = jsonarr.length()-1; i >=0; i--) {
							ReadInfo tieZInfo = new ReadInfo();
							JSONObject jsonOBJ = jsonarr.getJSONObject(i);
							tieZInfo.setCollectcount(jsonOBJ.isNull("collectCount")?"":jsonOBJ
									.getString("collectCount"));
							tieZInfo.setCreateuserid(jsonOBJ.isNull("createUserid")?"":jsonOBJ
									.getString("createUserid"));
							tieZInfo.setLikecount(jsonOBJ.isNull("likeCount")?"":jsonOBJ
									.getString("likeCount"));
							tieZInfo.setCollectionid(jsonOBJ.isNull("collectionId")?"":jsonOBJ
									.getString("collectionId"));
							tieZInfo.setCommentcount(jsonOBJ.isNull("commentCount")?"":jsonOBJ
									.getString("commentCount"));
							tieZInfo.setTitle(jsonOBJ.isNull("title")?"":jsonOBJ
									.getString("title"));
							tieZInfo.setContent(jsonOBJ.isNull("content")?"":jsonOBJ
									.getString("content"));
							// The cover image comes from "coverPic" and is stored through
							// setImgurls, unlike the topic collection parser which reads
							// "imgUrls".
							tieZInfo.setImgurls(jsonOBJ.isNull("coverPic")?"":jsonOBJ
									.getString("coverPic"));
							tieZInfo.setLikeStatus(jsonOBJ.isNull("likeStatus")?"":jsonOBJ
									.getString("likeStatus"));
							list.add(tieZInfo);
						}
					}else if(newsObject.getString("TSR_MSGCODE").equals("E001")){
						BasicUtil.loginOut(activity);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return list;
		}

		//resolve  tiezi datas

		public static ArrayList<TieziInfo> parseJSONtiezi(String cipherText,Activity activity) {
			// Reads TSR_DATA.topicList into TieziInfo beans in JSON order, every key optional and
			// defaulting to "".
			ArrayList<TieziInfo> list = new ArrayList<TieziInfo>();
			if(cipherText != null){
				cipherText = braced(cipherText);
				JSONObject newsObject;
				try {
					newsObject = new JSONObject(cipherText);
					if(newsObject.getString("TSR_MSGCODE").equals("S000")){
						JSONObject  tsrdate =newsObject.getJSONObject("TSR_DATA") ;
						JSONArray jsonarr = tsrdate.getJSONArray("topicList");
						// The loop counts up, so unlike the collection parsers the list keeps the
						// server's order.
						for (int i = 0; i <jsonarr.length(); i++) {
							TieziInfo tieZInfo = new TieziInfo();
							JSONObject jsonOBJ = jsonarr.getJSONObject(i);
							tieZInfo.setTopicId(jsonOBJ.isNull("topicId")?"":jsonOBJ
									.getString("topicId"));
							tieZInfo.setTopicTitle(jsonOBJ.isNull("topicTitle")?"":jsonOBJ
									.getString("topicTitle"));
							tieZInfo.setTopicContent(jsonOBJ.isNull("topicContent")?"":jsonOBJ
									.getString("topicContent"));
							tieZInfo.setTopicAuthor(jsonOBJ.isNull("topicAuthor")?"":jsonOBJ
									.getString("topicAuthor"));
							tieZInfo.setTopicImgUrl(jsonOBJ.isNull("topicImgUrl")?"":jsonOBJ
									.getString("topicImgUrl"));
							tieZInfo.setReadCount(jsonOBJ.isNull("readCount")?"":jsonOBJ
									.getString("readCount"));
							tieZInfo.setCommentCount(jsonOBJ.isNull("commentCount")?"":jsonOBJ
									.getString("commentCount"));
							tieZInfo.setLikeCount(jsonOBJ.isNull("likeCount")?"":jsonOBJ
									.getString("likeCount"));
							tieZInfo.setShareCount(jsonOBJ.isNull("shareCount")?"":jsonOBJ
									.getString("shareCount"));
							tieZInfo.setCollectCount(jsonOBJ.isNull("collectCount")?"":jsonOBJ
									.getString("collectCount"));
							tieZInfo.setTopicCircleId(jsonOBJ.isNull("topicCircleId")?"":jsonOBJ
									.getString("topicCircleId"));
							tieZInfo.setTopicCircleTitle(jsonOBJ.isNull("topicCircleTitle")?"":jsonOBJ
									.getString("topicCircleTitle"));
							tieZInfo.setLikeStatus(jsonOBJ.isNull("likeStatus")?"":jsonOBJ
									.getString("likeStatus"));
							// smallUrl is kept as the server sent it; no base URL is added.
							tieZInfo.setSmallImagUrl(jsonOBJ.isNull("smallUrl")?"":jsonOBJ
									.getString("smallUrl"));
							list.add(tieZInfo);
						}
					}else if(newsObject.getString("TSR_MSGCODE").equals("E001")){
						// A logout is the only effect of "E001"; the caller still receives the
						// empty list.
						BasicUtil.loginOut(activity);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			return list;
		}

	/**
	 * 获取别人说说数据
	 */
	public static List<SchoolChatInfo> parseotherSci(String jsonData,Activity activity) {
		// A null jsonData skips everything and returns the empty list without a logout.
		List<SchoolChatInfo> msciList = new ArrayList<SchoolChatInfo>();
		JSONObject newsObject = null;
		SchoolChatInfo sci = null;
		if (jsonData != null) {
			try {
				// A body without braces is trimmed to "", which the parse rejects.
				jsonData = braced(jsonData);
				newsObject = new JSONObject(jsonData);
				// Unlike the detail parser, the items sit in a top-level TSR_ITEMS array rather
				// than under TSR_DATA or TSR_DETAIL.
				if (newsObject.getString("TSR_MSGCODE").equals("S000")) {
					JSONArray schoolChatJson = newsObject
							.getJSONArray("TSR_ITEMS");
					for (int i = 0; i < schoolChatJson.length(); i++) {
						sci = new SchoolChatInfo();
						JSONObject jso = schoolChatJson.getJSONObject(i);
						// The plain fields default to "" when missing or null, but sPic, picList,
						// praiseList, replyList and every nested reply key are required.
						sci.setId(jso.isNull("id") ? "" : jso.getString("id"));
						sci.setIsMine(jso.isNull("isMine") ? "" : jso
								.getString("isMine"));
						sci.setStudentId(jso.isNull("studentId") ? "" : jso
								.getString("studentId"));
						sci.setNickName(jso.isNull("nickName") ? "" : jso
								.getString("nickName"));
						// A missing sPic throws here, ending the loop and keeping only the items
						// already added.
						String spics = jso.getString("sPic");
						spics = spics.replaceAll("\\\\", "/");
						sci.setsPic(UrlBase.SchoolChatImageUrl + spics);
						sci.setCommentTimes(jso.isNull("commentTimes") ? ""
								: jso.getString("commentTimes"));
						sci.setContent(jso.isNull("content") ? "" : jso
								.getString("content"));
						sci.setCreateTime(jso.isNull("createTime") ? "" : jso
								.getString("createTime"));
						sci.setShareTimes(jso.isNull("shareTimes") ? "" : jso
								.getString("shareTimes"));
						JSONArray picArray = jso.getJSONArray("picList");
						ArrayList<Pic> piclist = new ArrayList<Pic>();
						for (int j = 0; j < picArray.length(); j++) {
							JSONObject jsopic = picArray.getJSONObject(j);
							Pic pic = new Pic();
							String pics = jsopic.getString("url");
							String spic = jsopic.getString("sUrl");
							pics = pics.replaceAll("\\\\", "/");
							spic = spic.replaceAll("\\\\", "/");
							pic.setSurl(UrlBase.SchoolChatImageUrl + spic);
							pic.setUrl(UrlBase.SchoolChatImageUrl + pics);
							piclist.add(pic);
						}
						sci.setPicList(piclist);
						JSONArray praiseArray = jso.getJSONArray("praiseList");
						ArrayList<PraiseInfo> praiselist = new ArrayList<PraiseInfo>();
						for (int j = 0; j < praiseArray.length(); j++) {
							JSONObject jsopra = praiseArray.getJSONObject(j);
							PraiseInfo pi = new PraiseInfo();
							pi.setId(jsopra.getString("id"));
							pi.setIsMine(jsopra.getString("isMine"));
							pi.setNickName(jsopra.getString("nickName"));
							pi.setStudentId(jsopra.getString("studentId"));
							String pic = jsopra.getString("pic");
							pic = pic.replaceAll("\\\\", "/");
							// Praise pictures in list results get the base URL prefix after the
							// slash conversion.
							pi.setPic(UrlBase.SchoolChatImageUrl + pic);
							praiselist.add(pi);
						}
						sci.setPraiseList(praiselist);
						JSONArray replyArray = jso.getJSONArray("replyList");
						ArrayList<ReplyInfo> replylist = new ArrayList<SchoolChatInfo.ReplyInfo>();
						for (int j = 0; j < replyArray.length(); j++) {
							JSONObject jsoreply = replyArray.getJSONObject(j);
							ReplyInfo ri = new ReplyInfo();
							ri.setContent(jsoreply.getString("content"));
							ri.setIsMine(jsoreply.getString("isMine"));
							ri.setId(jsoreply.getString("id"));
							ri.setReid(jsoreply.getString("reId"));
							ri.setReplyObjectId(jsoreply.getString("replyObject"));
							ri.setReplyObjectName(jsoreply
									.getString("replyObjectName"));
							ri.setReplyUserId(jsoreply.getString("replyUser"));
							ri.setReplyUserName(jsoreply
									.getString("replyUserName"));
							// Each son entry needs all six keys; one missing key ends the whole
							// parse, not only that reply.
							JSONArray sonArray = jsoreply.getJSONArray("sonList");
							ArrayList<SonInfo> sonlist = new ArrayList<ReplyInfo.SonInfo>();
							for (int k = 0; k < sonArray.length(); k++) {
								JSONObject jsoson = sonArray.getJSONObject(k);
								SonInfo si = new SonInfo();
								si.setContent(jsoson.getString("content"));
								si.setIsMine(jsoson.getString("isMine"));
								si.setId(jsoson.getString("id"));
								si.setReid(jsoson.getString("reId"));
								si.setReplyObjectId(jsoson.getString("replyObject"));
								si.setReplyObjectName(jsoson
										.getString("replyObjectName"));
								si.setReplyUserId(jsoson.getString("replyUser"));
								si.setReplyUserName(jsoson
										.getString("replyUserName"));
								sonlist.add(si);
							}
							ri.setSonList(sonlist);
							replylist.add(ri);
						}
						sci.setReplyList(replylist);
						sci.setPraiseList(praiselist);
						// An item is added only after all its nested lists are built, so the list
						// never holds a half-parsed item.
						msciList.add(sci);
					}
				}else if(newsObject.getString("TSR_MSGCODE").equals("E001"))
				{
					// After the logout the method still returns the list, which is empty at this
					// point.
					BasicUtil.loginOut(activity);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return msciList;
	}


	/**
	 * Returns the TSR_MSG text of a response without checking TSR_MSGCODE.
	 */
	public static String ParseNormalJson(String cipherText,Activity activity) {
		// Starts as "", which is returned when the trimmed body does not parse or has no TSR_MSG.
		String message = "";

		if (cipherText != null) {
			cipherText = braced(cipherText);
			// The trimmed body is written to the debug log in full.
			Log.d("content", "====>" + cipherText);
			JSONObject newsObject;
			try {
				newsObject = new JSONObject(cipherText);

				message = newsObject.getString("TSR_MSG");
				// The logout depends only on the message text containing the 未登陆 substring, not on
				// a code.
				if(message.contains("未登陆"))
				{
					BasicUtil.loginOut(activity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// A null body is the only case that gives this fixed network-error text.
			message = "网络异常，请检查网络";
		}

		return message;

	}

	/**
	 * Collapses a response to "success" or "fail" and logs out when the failure message holds the
	 * same marker text as the method above.
	 */
	public static String ParseNormalJsonNew(String cipherText,Activity activity) {
		// A body that does not parse or lacks TSR_MSGCODE leaves this "" as the result, which is
		// neither "success" nor "fail".
		String message = "";

		if (cipherText != null) {
			cipherText = braced(cipherText);
			Log.d("content", "====>" + cipherText);
			JSONObject newsObject;
			try {
				newsObject = new JSONObject(cipherText);
				if (newsObject.getString("TSR_MSGCODE").equals("S000")) {
					message = "success";
				}
				else {
					// message is set to "fail" before TSR_MSG is read, so a missing TSR_MSG still
					// returns "fail".
					message = "fail";
					String errormSg =newsObject.getString("TSR_MSG");
					if(errormSg.contains("未登陆"))
					{
						BasicUtil.loginOut(activity);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// A null body returns "fail" directly, without a log line or logout.
			message = "fail";
		}

		return message;

	}

	/**
	 * 获取自己说说返回数据
	 */
	public static List<SchoolChatInfo> parseSci(String jsonData,Activity activity) {
		// Same item layout as the other user's list parser, with readTimes and careStatus also
		// read for each item.
		List<SchoolChatInfo> msciList = new ArrayList<SchoolChatInfo>();
		JSONObject newsObject = null;
		SchoolChatInfo sci = null;
		if (jsonData != null) {
			try {
				// braced sits inside the try, but it throws only on null, which the check above
				// already excludes.
				jsonData = braced(jsonData);
				newsObject = new JSONObject(jsonData);
				if (newsObject.getString("TSR_MSGCODE").equals("S000")) {
					JSONArray schoolChatJson = newsObject
							.getJSONArray("TSR_ITEMS");
					for (int i = 0; i < schoolChatJson.length(); i++) {
						sci = new SchoolChatInfo();
						JSONObject jso = schoolChatJson.getJSONObject(i);
						sci.setId(jso.isNull("id") ? "" : jso.getString("id"));
						sci.setIsMine(jso.isNull("isMine") ? "" : jso
								.getString("isMine"));
						sci.setStudentId(jso.isNull("studentId") ? "" : jso
								.getString("studentId"));
						sci.setNickName(jso.isNull("nickName") ? "" : jso
								.getString("nickName"));
						String spics = jso.getString("sPic");
						spics = spics.replaceAll("\\\\", "/");
						sci.setsPic(UrlBase.SchoolChatImageUrl + spics);
						sci.setCommentTimes(jso.isNull("commentTimes") ? ""
								: jso.getString("commentTimes"));
						sci.setContent(jso.isNull("content") ? "" : jso
								.getString("content"));
						sci.setCreateTime(jso.isNull("createTime") ? "" : jso
								.getString("createTime"));
						sci.setShareTimes(jso.isNull("shareTimes") ? "" : jso
								.getString("shareTimes"));
						// readTimes and careStatus are optional here and default to "", while the
						// detail parser requires them.
						sci.setReadTimes(jso.isNull("readTimes") ? "" : jso
								.getString("readTimes"));
						sci.setCareStatus(jso.isNull("careStatus") ? "" : jso
								.getString("careStatus"));
						JSONArray picArray = jso.getJSONArray("picList");
						ArrayList<Pic> piclist = new ArrayList<Pic>();
						for (int j = 0; j < picArray.length(); j++) {
							JSONObject jsopic = picArray.getJSONObject(j);
							Pic pic = new Pic();
							String pics = jsopic.getString("url");
							String spic = jsopic.getString("sUrl");
							pics = pics.replaceAll("\\\\", "/");
							spic = spic.replaceAll("\\\\", "/");
							pic.setSurl(UrlBase.SchoolChatImageUrl + spic);
							pic.setUrl(UrlBase.SchoolChatImageUrl + pics);
							piclist.add(pic);
						}
						sci.setPicList(piclist);
						JSONArray praiseArray = jso.getJSONArray("praiseList");
						ArrayList<PraiseInfo> praiselist = new ArrayList<PraiseInfo>();
						for (int j = 0; j < praiseArray.length(); j++) {
							JSONObject jsopra = praiseArray.getJSONObject(j);
							PraiseInfo pi = new PraiseInfo();
							pi.setId(jsopra.getString("id"));
							pi.setIsMine(jsopra.getString("isMine"));
							pi.setNickName(jsopra.getString("nickName"));
							pi.setStudentId(jsopra.getString("studentId"));
							String pic = jsopra.getString("pic");
							pic = pic.replaceAll("\\\\", "/");
							// As in the other list parser, praise pictures get the base URL
							// prefix.
							pi.setPic(UrlBase.SchoolChatImageUrl + pic);
							praiselist.add(pi);
						}
						sci.setPraiseList(praiselist);
						JSONArray replyArray = jso.getJSONArray("replyList");
						ArrayList<ReplyInfo> replylist = new ArrayList<SchoolChatInfo.ReplyInfo>();
						for (int j = 0; j < replyArray.length(); j++) {
							JSONObject jsoreply = replyArray.getJSONObject(j);
							ReplyInfo ri = new ReplyInfo();
							ri.setContent(jsoreply.getString("content"));
							ri.setIsMine(jsoreply.getString("isMine"));
							ri.setId(jsoreply.getString("id"));
							ri.setReid(jsoreply.getString("reId"));
							ri.setReplyObjectId(jsoreply.getString("replyObject"));
							ri.setReplyObjectName(jsoreply
									.getString("replyObjectName"));
							ri.setReplyUserId(jsoreply.getString("replyUser"));
							ri.setReplyUserName(jsoreply
									.getString("replyUserName"));
							// A reply without sonList throws, so every reply object in this
							// response must carry the array, even if empty.
							JSONArray sonArray = jsoreply.getJSONArray("sonList");
							ArrayList<SonInfo> sonlist = new ArrayList<ReplyInfo.SonInfo>();
							for (int k = 0; k < sonArray.length(); k++) {
								JSONObject jsoson = sonArray.getJSONObject(k);
								SonInfo si = new SonInfo();
								si.setContent(jsoson.getString("content"));
								si.setIsMine(jsoson.getString("isMine"));
								si.setId(jsoson.getString("id"));
								si.setReid(jsoson.getString("reId"));
								si.setReplyObjectId(jsoson.getString("replyObject"));
								si.setReplyObjectName(jsoson
										.getString("replyObjectName"));
								si.setReplyUserId(jsoson.getString("replyUser"));
								si.setReplyUserName(jsoson
										.getString("replyUserName"));
								sonlist.add(si);
							}
							ri.setSonList(sonlist);
							replylist.add(ri);
						}
						sci.setReplyList(replylist);
						sci.setPraiseList(praiselist);
						// Items are appended in TSR_ITEMS order, since this loop counts up.
						msciList.add(sci);
					}
				}else if(newsObject.getString("TSR_MSGCODE").equals("E001"))
				{
					BasicUtil.loginOut(activity);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return msciList;
	}

	//resolve topic datas
		public static ArrayList<TieziInfo> parseJSONhottiezi(String cipherText,Activity activity) {
			// Reads TSR_DATA.hotPasteList in JSON order; besides the plain topic fields it also
			// fills topicAuthorId.
			ArrayList<TieziInfo> list = new ArrayList<TieziInfo>();
			if(cipherText != null){
				cipherText = braced(cipherText);
				JSONObject newsObject;
				try {
					newsObject = new JSONObject(cipherText);
					if(newsObject.getString("TSR_MSGCODE").equals("S000")){
						JSONObject  tsrdate =newsObject.getJSONObject("TSR_DATA") ;
						JSONArray jsonarr = tsrdate.getJSONArray("hotPasteList");
						for (int i = 0; i <jsonarr.length(); i++) {
							TieziInfo tieZInfo = new TieziInfo();
							JSONObject jsonOBJ = jsonarr.getJSONObject(i);
							tieZInfo.setTopicId(jsonOBJ.isNull("topicId")?"":jsonOBJ
									.getString("topicId"));
							tieZInfo.setTopicTitle(jsonOBJ.isNull("topicTitle")?"":jsonOBJ
									.getString("topicTitle"));
							tieZInfo.setTopicContent(jsonOBJ.isNull("topicContent")?"":jsonOBJ
									.getString("topicContent"));
							tieZInfo.setTopicAuthor(jsonOBJ.isNull("topicAuthor")?"":jsonOBJ
									.getString("topicAuthor"));
							// topicAuthorId is read only in this parser; the plain topic list
							// parser leaves it unset.
							tieZInfo.setTopicAuthorId(jsonOBJ.isNull("topicAuthorId")?"":jsonOBJ
									.getString("topicAuthorId"));
							tieZInfo.setTopicImgUrl(jsonOBJ.isNull("topicImgUrl")?"":jsonOBJ
									.getString("topicImgUrl"));
							tieZInfo.setReadCount(jsonOBJ.isNull("readCount")?"":jsonOBJ
									.getString("readCount"));
							tieZInfo.setCommentCount(jsonOBJ.isNull("commentCount")?"":jsonOBJ
									.getString("commentCount"));
							tieZInfo.setLikeCount(jsonOBJ.isNull("likeCount")?"":jsonOBJ
									.getString("likeCount"));
							tieZInfo.setLikeStatus(jsonOBJ.isNull("likeStatus")?"":jsonOBJ
									.getString("likeStatus"));
							tieZInfo.setShareCount(jsonOBJ.isNull("shareCount")?"":jsonOBJ
									.getString("shareCount"));
							tieZInfo.setCollectCount(jsonOBJ.isNull("collectCount")?"":jsonOBJ
									.getString("collectCount"));
							tieZInfo.setTopicCircleId(jsonOBJ.isNull("topicCircleId")?"":jsonOBJ
									.getString("topicCircleId"));
							tieZInfo.setTopicCircleTitle(jsonOBJ.isNull("topicCircleTitle")?"":jsonOBJ
									.getString("topicCircleTitle"));
							// Every key in this loop is optional, so only a malformed element or a
							// missing hotPasteList ends parsing early.
							tieZInfo.setSmallImagUrl(jsonOBJ.isNull("smallUrl")?"":jsonOBJ
									.getString("smallUrl"));
							list.add(tieZInfo);
						}
					}else if(newsObject.getString("TSR_MSGCODE").equals("E001")){
						BasicUtil.loginOut(activity);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			return list;
		}




	/**
	 * Takes the raw body with no brace trimming, so any text around the JSON object makes the
	 * parse fail and the method return null.
	 */
	public static PersonalInfo parsePerson(String content) {
		// The raw body is written to the debug log before the null check, so a null body logs
		// "====>null".
		Log.d("content", "====>" + content);
		JSONObject jo;
		JSONObject joo;
		// Stays null for a null body, for any code other than "S000" and after any parse error; no
		// logout happens in this method.
		PersonalInfo info = null;
		if (content != null) {
			try {
				jo = new JSONObject(content);
				if (jo.getString("TSR_MSGCODE").equals("S000")) {
					// TSR_DETAIL is read as a string and parsed again, which works whether the
					// server sends an object (getString gives its JSON text) or a string holding
					// JSON.
					joo = new JSONObject(jo.getString("TSR_DETAIL"));
					info = new PersonalInfo();
					info.setHasNewFriend(joo.getString("hasNewFriend"));
					info.setHasNewMessage(joo.getString("hasNewMessage"));
					info.setHasNewTrends(joo.getString("hasNewTrends"));
					info.setHomeTown(joo.getString("homeTown"));
					info.setMood(joo.getString("mood"));
					info.setNickName(joo.getString("nickName"));
					// pic and qrCodeUrl are prefixed with the base URL as they arrive, without the
					// backslash conversion used elsewhere.
					info.setPic(UrlBase.SchoolChatImageUrl+joo.getString("pic"));
					info.setQrCodeUrl(UrlBase.SchoolChatImageUrl+joo.getString("qrCodeUrl"));
					info.setSchoolId(joo.getString("schoolId"));
					info.setSchoolName(joo.getString("schoolName"));
					info.setScore(joo.getString("score"));
					info.setScoreLevel(joo.getString("scoreLevel"));
					info.setSex(joo.getString("sex"));
					info.setUserId(joo.getString("userId"));
					info.setAttentionNum(joo.getString("attentionNum"));
					info.setFanNum(joo.getString("fanNum"));
					info.setmClass(joo.getString("className"));
					info.setmXueyuan(joo.getString("faculty"));

				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Any missing key throws, and info is reset to null, so callers get either a fully
				// filled object or null.
				info = null;
			}

		}

		return info;
	}

	/**
	 * Gson builds the list from the given Type, for example a TypeToken of List of a bean type; a
	 * null json yields null, and malformed JSON throws Gson's unchecked exception, which is not
	 * caught here.
	 */
	public static List<?> parseJsonToList(String json, Type type) {
		Gson gson = new Gson();
		List<?> list = gson.fromJson(json, type);
		return list;
	}


	/**
	 *  获取客户端消息对象
	 */
	public static List<ClentMessageInfo> getClentMessageInfos(String json) {
		// Expects a body whose top-level object has MSGLIST; no TSR code is checked and no
		// trimming is done.
		List<ClentMessageInfo> messagesInfo = new ArrayList<ClentMessageInfo>();
		if(null!=json){
			try {
				JSONObject jo = new JSONObject(json);
				JSONArray jsonArray = jo.getJSONArray("MSGLIST");
				// Walks MSGLIST from the end, so the returned list is in reverse server order.
				for (int i = jsonArray.length() - 1; i >= 0; i--) {
					ClentMessageInfo info = new ClentMessageInfo();
					JSONObject jsonInfo = jsonArray.getJSONObject(i);
					// Each of the eight fields is optional and defaults to "", so only a missing
					// MSGLIST or a non-object entry stops parsing.
					info.setAppKey(jsonInfo.isNull("appKey") ? ""
							: jsonInfo.getString("appKey"));
					info.setClientId(jsonInfo.isNull("clientId") ? ""
							: jsonInfo.getString("clientId"));
					info.setMessage(jsonInfo.isNull("message") ? ""
							: jsonInfo.getString("message"));
					info.setMsgContent(jsonInfo.isNull("msgContent") ? ""
							: jsonInfo.getString("msgContent"));
					info.setMsgId(jsonInfo.isNull("msgId") ? ""
							: jsonInfo.getString("msgId"));
					info.setMsgType(jsonInfo.isNull("msgType") ? ""
							: jsonInfo.getString("msgType"));
					info.setPlatForm(jsonInfo.isNull("platForm") ? ""
							: jsonInfo.getString("platForm"));
					info.setTag(jsonInfo.isNull("tag") ? ""
							: jsonInfo.getString("tag"));
					messagesInfo.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return messagesInfo;
	}

	/**
	 * 获取客户端的推送消息数据
	 */
	public static List<PushMessageData> getClentPushMessageInfos(String json,String newsType) {
		// The array key is the caller's newsType argument, so one method serves several message
		// arrays in the same body.
		List<PushMessageData> messagesInfo = new ArrayList<PushMessageData>();
		if(null!=json){
			try {
				JSONObject jo = new JSONObject(json);
				JSONArray jsonArray=null;
				// A key that is absent or not an array throws here and the empty list is returned.
				jsonArray = jo.getJSONArray(newsType);
				for (int i = jsonArray.length() - 1; i >= 0; i--) {
					PushMessageData info = new PushMessageData();
					JSONObject jsonInfo = jsonArray.getJSONObject(i);
					info.setNewsId(jsonInfo.isNull("msgId") ? ""
							: jsonInfo.getString("msgId"));
					// The per-message type drives the branches below; "1" and "2" are handled,
					// other values leave title, content and msgContent unset.
					final String newstype = jsonInfo.isNull("msgType")?"": jsonInfo.getString("msgType");
					info.setNewsType(newstype);
					info.setMesClass(jsonInfo.isNull("mesClass") ? ""
							: jsonInfo.getString("mesClass"));
					// Every parsed message is marked as read.
					info.setRead(true);
					String titleJson = jsonInfo.isNull("title")?"":jsonInfo.getString("title");
					String contentJson = jsonInfo.isNull("msgContent")?"":jsonInfo.getString("msgContent");
					// For type "1" the title and msgContent text are stored unchanged.
					if("1".equals(newstype))
					{
						info.setNewsTitle(titleJson);
						info.setMsgContent(contentJson);
					}
					else if("2".equals(newstype))
					{
						// For type "2" an empty or missing title is replaced with a fixed default
						// title.
						if(TextUtils.isEmpty(titleJson))
						{
							info.setNewsTitle("您有一条新消息！");
						}
						else
						{
							info.setNewsTitle(titleJson);
						}

						// The raw msgContent is kept in content, and only its "desc" field is
						// copied into msgContent.
						info.setContent(contentJson);
						JSONObject jsonContent = new JSONObject();
						try {
							jsonContent = new JSONObject(contentJson);
						} catch (JSONException e) {
							// A msgContent that is not JSON (including "") gives an empty desc;
							// the message and the ones after it are still kept.
						}
						// If contentJson parsed but has no desc, or desc is null, msgContent
						// becomes "".
						info.setMsgContent(jsonContent.isNull("desc")?"":jsonContent.getString("desc"));
					}

					// createTime is read for every type and stored as the send time.
					info.setSendTime(jsonInfo.isNull("createTime")?"":jsonInfo.getString("createTime"));
					messagesInfo.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return messagesInfo;
	}


	/**
	 *  获取客户端的粉丝或者关注的人的Person对象
	 */
	public static List<Fensiperson> getfensiInfos(String json) {
		// Reads TSR_DATA.careList plus one careTotal count; no TSR code check and no trimming.
		List<Fensiperson> messagesInfo = new ArrayList<Fensiperson>();
		if(null!=json){
			try {
				JSONObject jo = new JSONObject(json);
				JSONObject jop = jo.getJSONObject("TSR_DATA");
				JSONArray jsonArray = jop.getJSONArray("careList");
				// careTotal is 0 when missing or null; a value that is not a number throws and
				// returns the empty list.
				int careTotal = jop.isNull("careTotal")?0:jop.getInt("careTotal");
				for (int i = jsonArray.length() - 1; i >= 0; i--) {
					Fensiperson info = new Fensiperson();
					JSONObject jsonInfo = jsonArray.getJSONObject(i);
					// The same careTotal is copied onto every person, so it is a list-wide count
					// rather than a per-person value.
					info.setCareTotal(careTotal);
					info.setNickName(jsonInfo.isNull("nickName") ? ""
							: jsonInfo.getString("nickName"));
					info.setUserId(jsonInfo.isNull("userId") ? ""
							: jsonInfo.getString("userId"));
					info.setDisplayName(jsonInfo.isNull("displayName") ? ""
							: jsonInfo.getString("displayName"));
					info.setHeadPath(jsonInfo.isNull("headPath") ? ""
							: jsonInfo.getString("headPath"));
					info.setSignature(jsonInfo.isNull("signature") ? ""
							: jsonInfo.getString("signature"));
					// IcareYou is read only by this method; the parser below leaves it unset.
					info.setIcareYou(jsonInfo.isNull("IcareYou") ? ""
							: jsonInfo.getString("IcareYou"));
					
					messagesInfo.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return messagesInfo;
	}


	/**
	 * 获取所有好友的Person对象
	 */
	public static List<Fensiperson> getAllAttention(String json) {
		// Here TSR_DATA is itself the array, unlike the fans parser where it is an object wrapping
		// careList.
		List<Fensiperson> messagesInfo = new ArrayList<Fensiperson>();
		if(null!=json){
			try {
				JSONObject jo = new JSONObject(json);
				JSONArray jsonArray = jo.getJSONArray("TSR_DATA");
				// Reverse walk again, so the last friend in the JSON comes first in the list.
				for (int i = jsonArray.length() - 1; i >= 0; i--) {
					Fensiperson info = new Fensiperson();
					JSONObject jsonInfo = jsonArray.getJSONObject(i);
					info.setNickName(jsonInfo.isNull("nickName") ? ""
							: jsonInfo.getString("nickName"));
					info.setUserId(jsonInfo.isNull("userId") ? ""
							: jsonInfo.getString("userId"));
					info.setDisplayName(jsonInfo.isNull("displayName") ? ""
							: jsonInfo.getString("displayName"));
					info.setHeadPath(jsonInfo.isNull("headPath") ? ""
							: jsonInfo.getString("headPath"));
					info.setSignature(jsonInfo.isNull("signature") ? ""
							: jsonInfo.getString("signature"));
					messagesInfo.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return messagesInfo;
	}


	/**
	 * 获取所有圈子数据
	 */
	public static List<TieziInfo> getCommonCircle(String json) {
		// Reuses TieziInfo to carry circles from TSR_DATA.list, filling only three of its fields.
		List<TieziInfo> messagesInfo = new ArrayList<TieziInfo>();
		if(null!=json){
			try {
				JSONObject jo = new JSONObject(json);
				JSONObject jsonObject=jo.getJSONObject("TSR_DATA");
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				for (int i = jsonArray.length() - 1; i >= 0; i--) {
					TieziInfo info = new TieziInfo();
					JSONObject jsonInfo = jsonArray.getJSONObject(i);
					info.setTopicCircleId(jsonInfo.isNull("topicCircleId") ? ""
							: jsonInfo.getString("topicCircleId"));
					// The circle name goes into topicTitle and the image into topicImgUrl, so code
					// showing these must read those fields.
					info.setTopicTitle(jsonInfo.isNull("topicCircleName") ? ""
							: jsonInfo.getString("topicCircleName"));
					info.setTopicImgUrl(jsonInfo.isNull("imgUrl") ? ""
							: jsonInfo.getString("imgUrl"));
					messagesInfo.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return messagesInfo;
	}

	//解析我的消息或系统信息数据

	public static MyMessage getMyMessage(String json) {
		// messageInfo is created first, so a body that fails to parse returns an object with no
		// fields set rather than null.
		MyMessage messageInfo = new MyMessage();
		JSONObject jsonInfo;
		try {
			// The body is parsed as given, without brace trimming, and must be a JSON object.
			jsonInfo = new JSONObject(json);
			messageInfo.setDesc(jsonInfo.isNull("desc") ? "" : jsonInfo.getString("desc"));
			messageInfo.setUserNickName(jsonInfo.isNull("userNickName") ? "" : jsonInfo.getString("userNickName"));
			messageInfo.setUserId(jsonInfo.isNull("userId") ? "" : jsonInfo.getString("userId"));
			
			// All seven fields are optional and default to "", so a valid object never fails
			// partway.
			messageInfo.setOptObjId(jsonInfo.isNull("optObjId") ? "" : jsonInfo.getString("optObjId"));
			messageInfo.setBrief(jsonInfo.isNull("brief") ? "" : jsonInfo.getString("brief"));
			messageInfo.setOptDesc(jsonInfo.isNull("optDesc") ? "" : jsonInfo.getString("optDesc"));
			messageInfo.setOptObjType(jsonInfo.isNull("optObjType") ? "" : jsonInfo.getString("optObjType"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return messageInfo;
	}

	//解析服务器传来的消息

	public static ClentMessage getClentMessage(String json) {
		// Reads an outer object with builder_id and title, plus extras holding the news id, class,
		// time, type, receiver and content.
		ClentMessage messageInfo = new ClentMessage();
		JSONObject jsonInfo2;
		try {
			jsonInfo2 = new JSONObject(json);
			messageInfo.setBuilder_id(jsonInfo2.isNull("builder_id") ? "" : jsonInfo2.getString("builder_id"));
			// extras has no isNull guard; if it is missing, the exception leaves only builder_id
			// filled in the returned object.
			String extras = jsonInfo2.getString("extras");
			// extras is read as a string and parsed again, so it may arrive either as a nested
			// object or as a string holding JSON.
			JSONObject jsonInfo3 = new JSONObject(extras);
			messageInfo.setNewsid(jsonInfo3.isNull("newsid") ? "" : jsonInfo3.getString("newsid"));
			messageInfo.setMesClass(jsonInfo3.isNull("mesClass") ? "" : jsonInfo3.getString("mesClass"));
			messageInfo.setSendTime(jsonInfo3.isNull("sendTime") ? "" : jsonInfo3.getString("sendTime"));
			// The type comes from "newsType" here, while the push list parser reads "msgType".
			final String newstype = jsonInfo3.isNull("newsType")?"": jsonInfo3.getString("newsType");
			messageInfo.setNewsType(newstype);
			// receiverId is stored as the user id and receiverTag as the tag.
			messageInfo.setUserId(jsonInfo3.isNull("receiverId") ? "" : jsonInfo3.getString("receiverId"));
			messageInfo.setTag(jsonInfo3.isNull("receiverTag")?"": jsonInfo3.getString("receiverTag"));
			// The title comes from the outer object, while the content comes from extras.
			String titleJson = jsonInfo2.isNull("title")?"":jsonInfo2.getString("title");
			String contentJson = jsonInfo3.isNull("msgContent")?"":jsonInfo3.getString("msgContent");
			if("1".equals(newstype))
			{
				messageInfo.setTitle(titleJson);
				messageInfo.setMsgContent(contentJson);
			}
			else if("2".equals(newstype))
			{
				// As in the push list parser, an empty title for type "2" becomes the fixed
				// default title.
				if(TextUtils.isEmpty(titleJson))
				{
					messageInfo.setTitle("您有一条新消息！");
				}
				else
				{
					messageInfo.setTitle(titleJson);
				}

				messageInfo.setContent(contentJson);
				// This parse has no inner catch: if msgContent is not JSON the outer catch runs,
				// content stays set and msgContent stays unset.
				JSONObject jsonContent = new JSONObject(contentJson);
				messageInfo.setMsgContent(jsonContent.isNull("desc")?"":jsonContent.getString("desc"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return messageInfo;
	}
}
