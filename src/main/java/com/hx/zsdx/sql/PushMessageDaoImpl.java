/*
 * Runs the push-message queries on top of ORMLite's BaseDaoImpl, building each filter with a fresh
 * QueryBuilder. Each query returns an entity, a list, a count or null. The list, paged and count
 * queries share one filter: a message matches when it belongs to the given user or carries a
 * non-empty tag. Three of these four queries also test mesClass. Writes go straight to
 * BaseDaoImpl's create, update and delete; update and delete find the row by its id.
 */
package com.hx.zsdx.sql;

import android.util.Log;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class PushMessageDaoImpl extends BaseDaoImpl<PushMessageData, Integer> implements PushMessageDao {

    public PushMessageDaoImpl(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, PushMessageData.class);
    }
    
    
	@Override
	public PushMessageData getPushData(String newsId) throws SQLException {
		QueryBuilder<PushMessageData, Integer> qb = queryBuilder();
		// Returns only the first row with this newsId, or null when there is none. Further rows
		// with the same newsId are ignored.
		List<PushMessageData> list = query(qb.where().eq("newsId", newsId).prepare());
		return list.isEmpty() ? null : list.get(0);
	}
	
	@Override
	public List<PushMessageData> getPushMessageList(String mesClass,String userId) throws SQLException {
		QueryBuilder<PushMessageData, Integer> qb = queryBuilder();
		// false means descending, so the newest sendTime comes first.
		qb.orderBy("sendTime", false);
		// ORMLite's or() and and() each join the previous clause to the next one, so this reads as
		// (userId = ? OR tag <> '') AND mesClass = ?. In SQL a NULL tag fails the <> '' test, so
		// such a row matches only through its userId.
		qb.where().eq("userId", userId).or().ne("tag", "")
		.and().eq("mesClass", mesClass);
		List<PushMessageData> list = query(qb.prepare());
		// Returns null rather than an empty list, so callers must check for null.
		return list.isEmpty() ? null : list;
	}
	
	@Override
	public List<PushMessageData> getPushMessageListByPage(String mesClass,String userId,long pageRow,long pageIndex) throws SQLException {
		QueryBuilder<PushMessageData, Integer> qb = queryBuilder();
		qb.where().eq("userId", userId).or().ne("tag", "")
		.and().eq("mesClass", mesClass);
		qb.orderBy("sendTime", false);
		// Pages count from 1. For example, pageIndex 3 with pageRow 10 gives offset 20 and limit
		// 10, which is rows 21 to 30 in sendTime order.
		qb.offset(Long.valueOf((pageIndex - 1) * pageRow)).limit(Long.valueOf(pageRow));
		List<PushMessageData> list = query(qb.prepare());
		return list.isEmpty() ? null : list;
	}
	
	@Override
	public int getNotReadPushMessageCount(String newsType, String userId,boolean isRead) throws SQLException {
		QueryBuilder<PushMessageData, Integer> qb = queryBuilder();
		qb.where().eq("userId", userId).or().ne("tag", "")
		.and().eq("mesClass", newsType).and().eq("isRead", isRead);
		List<PushMessageData> list = query(qb.prepare());
		// Counts by loading every matching row into memory and taking the list size.
		return list.isEmpty() ? 0 :list.size();
	}
	
	@Override
	public int getNotReadMessageCount(String newsType, String userId,boolean isRead) throws SQLException {
		 QueryBuilder<PushMessageData, Integer> qb = queryBuilder();
		 // This filter has no mesClass test, so messages of every class that pass the user, tag
		 // and isRead tests are counted.
		 qb.where().eq("userId", userId).or().ne("tag", "")
		 .and().eq("isRead", isRead);
		 List<PushMessageData> list = query(qb.prepare());
		 return list.isEmpty() ? 0 :list.size();
	}
	
	//获取数据库中的所有数据
	@Override
	public List<PushMessageData> getAllList() throws SQLException{
		return queryForAll();
	}
	@Override
	public void UpdatePushData(PushMessageData hld, boolean isRead)
			throws SQLException {
		// Sets isRead by field name through the entity's set method. update then rewrites every
		// column of the row whose id matches hld.
		hld.set("isRead", isRead);
		update(hld);
	}


	@Override
	public PushMessageData InsertPushData(PushMessageData pushMessageData)
			throws SQLException {
		 create(pushMessageData);
		 return pushMessageData;
	}
	///删除数据库中的消息
	@Override
	public void DeletePushMessageData(PushMessageData pmd)throws SQLException {
		// delete returns the number of rows removed. That number is only written to the error log,
		// and the caller gets nothing back.
		Log.e("删除数据库", String.valueOf(delete(pmd)));
	}
}
