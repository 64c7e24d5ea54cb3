/*
 * Declares the ORMLite DAO for SchoolAppInfo rows, keyed by an Integer id, adding a lookup by name
 * and a full read.
 */
package com.hx.zsdx.sql;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/** 校园模块应用的数据库操作接口 */
public interface SchoolAppDao extends Dao<SchoolAppInfo, Integer> {

    /** 按应用名称查找，不存在时才插入 */
    public SchoolAppInfo InsertSchool(String apkName, String apkId, String apkUrl, String apkIcon, String code,
            String type, String urlType, String special, String isTel, String appfile, String loginpath)
            throws SQLException;

    /**
     * Looks a row up by the same application name that InsertSchool matches on.
     */
    public SchoolAppInfo getSchool(String apkName) throws SQLException;

    public List<SchoolAppInfo> getAllInfo() throws SQLException;
}
