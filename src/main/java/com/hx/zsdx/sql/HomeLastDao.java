/*
 * Declares the DAO for HomeLastData rows keyed by an Integer id, adding lookup by apkName,
 * listing, insert, delete and an update that sets a check flag.
 */
package com.hx.zsdx.sql;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public interface HomeLastDao extends Dao<HomeLastData, Integer> {

	public HomeLastData getHomeData(String apkName) throws SQLException;
	
	public List<HomeLastData> getAllInfo() throws SQLException;
	
	public HomeLastData InsertHomeData( HomeLastData hld) throws SQLException;
	
	public void DeleteHomeData(String apkName, String apkId, String apkUrl,
                               String apkIcon, boolean isCheck, String code)
			throws SQLException;
	
	public void UpdateHomeData( HomeLastData hld,boolean isCheck) throws SQLException;
}
