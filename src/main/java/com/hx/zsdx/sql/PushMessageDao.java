/*
 * Declares the push-message DAO contract on top of ORMLite's Dao keyed by Integer id. Lookups by
 * newsId, per-user lists, paging, counts and writes all throw SQLException straight from the
 * database layer.
 */
package com.hx.zsdx.sql;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public  interface PushMessageDao extends Dao<PushMessageData, Integer>{
	//通过newId查询推送消息
	public PushMessageData getPushData(String newsId)throws SQLException;
	//列出type对应的某个用户的推送消息信息
	public List<PushMessageData> getPushMessageList(String mesClass,String userId) throws SQLException;
	//更新推送消息信息
	public void UpdatePushData(PushMessageData hld,boolean isRead) throws SQLException;
	//将推送消息信息插入数据库
	public PushMessageData InsertPushData(PushMessageData pushMessageData)throws SQLException;
	//删除推送消息信息从数据库 
	public void DeletePushMessageData(PushMessageData pmd)throws SQLException;
	/** 通过当type和userid得到消息中心的未读条数 */
	public int getNotReadPushMessageCount(String newsType, String userId,boolean isRead)throws SQLException;

	/** 通过userid得到消息中心的未读条数 */
	public int getNotReadMessageCount(String newsType, String userId,boolean isRead)throws SQLException;
	
	/**
	 * Same filter as getPushMessageList but returns a single page. pageRow is the page size and
	 * pageIndex counts from 1.
	 */
	public List<PushMessageData> getPushMessageListByPage(String mesClass,String userId,long pageRow,long pageIndex) throws SQLException;

	/**
	 * Returns every stored push message, with no filter.
	 */
	public List<PushMessageData> getAllList()throws SQLException;
}
