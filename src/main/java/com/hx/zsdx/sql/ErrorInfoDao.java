/*
 * Declares the error-report DAO: read every stored report, or insert one and get it back.
 */
package com.hx.zsdx.sql;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public interface ErrorInfoDao extends Dao<ErrorInfo,Integer> {
   public List<ErrorInfo> getAllInfo() throws SQLException;
   public ErrorInfo insertInfo(ErrorInfo ei) throws SQLException;


}
