/*
 * Implements the user WIFI DAO on ORMLite's BaseDaoImpl. Lookups go by the userName column. Writes
 * pass each UserWifiData straight to create, update or delete.
 */
package com.hx.zsdx.sql;

import android.util.Log;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

/**
 * 用户WIFI信息的数据库具体操作类
 */
public class UserWifiDaoImpl extends BaseDaoImpl<UserWifiData, Integer> implements UserWifiDao {

	public UserWifiDaoImpl(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource,UserWifiData.class);
	}
	
	@Override
	public List<UserWifiData> getAllUserWifiInfo() throws SQLException {
		 return queryForAll();
	}
	
	@Override
	public UserWifiData getUserWifiData(String userName) throws SQLException {
		QueryBuilder<UserWifiData, Integer> qb = queryBuilder();
		// Several rows with the same userName are possible, since nothing here prevents them, and
		// only the first is returned.
		List<UserWifiData> list = query(qb.where().eq("userName", userName).prepare());
        return list.isEmpty() ? null : list.get(0);//获取符合本字段的第一行数据
	}


	/**
	 * 删除用户WIFI信息
	 * @param uwd
	 * @throws SQLException
	 */
	@Override
	public void DeleteUserWifiData(UserWifiData uwd) throws SQLException {
		// delete removes the row matching uwd's id and returns the count. Here the count is only
		// written to the error log.
		Log.e("删除数据库", String.valueOf(delete(uwd)));
	}

	/**
	 * 更新用户WIFI信息
	 * @param uwd
	 * @throws SQLException
	 */
	@Override
	public void UpdateUserWifi(UserWifiData uwd) throws SQLException {
		// Rewrites every column of the row whose id matches uwd.
		update(uwd);
	}

	/**
	 * 插入用户WIFI信息
	 * @param userWifiData
	 * @return
	 * @throws SQLException
	 */
	@Override
	public UserWifiData InsertUserWifiData(UserWifiData userWifiData) throws SQLException {
		 // Returns the same object it was given. Any database-generated id is set on that object
		 // by create.
		 create(userWifiData);
		 return userWifiData;
	}

}
