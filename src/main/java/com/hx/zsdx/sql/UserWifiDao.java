package com.hx.zsdx.sql;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * DAO for per-user Wi-Fi data keyed by an Integer id. getUserWifiData returns the first row for a
 * userName, or null. These methods do not force userName to be unique.
 */
public interface UserWifiDao extends Dao<UserWifiData, Integer> {

	/**
	 * 获取全部用户WIFI数据信息
	 * 
	 * @return
	 * @throws SQLException
	 */
	public List<UserWifiData> getAllUserWifiInfo() throws SQLException;

	/**
	 * 获取用户WIFI数据信息
	 * 
	 * @param userName
	 *            用户名称
	 * @return
	 * @throws SQLException
	 */
	public UserWifiData getUserWifiData(String userName) throws SQLException;

	/**
	 * 删除用户WIFI信息
	 * @param uwd
	 * @throws SQLException
	 */
	public void DeleteUserWifiData(UserWifiData uwd) throws SQLException;

	/**
	 * 更新用户WIFI信息
	 * @param uwd
	 * @throws SQLException
	 */
	public void UpdateUserWifi(UserWifiData uwd) throws SQLException;

	/**
	 * 插入用户WIFI信息
	 * @param userWifiData
	 * @return
	 * @throws SQLException
	 */
	public UserWifiData InsertUserWifiData(UserWifiData userWifiData) throws SQLException;

}
