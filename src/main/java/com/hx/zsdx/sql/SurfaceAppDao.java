package com.hx.zsdx.sql;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * DAO for SurfaceAppInfo rows keyed by an Integer id. InsertSurfaceInfo inserts only when no row
 * has apkName yet. Otherwise it returns the stored row unchanged.
 */
public interface SurfaceAppDao extends Dao<SurfaceAppInfo, Integer> {

    /**
     * 按应用名称获取数据
     * 
     * @param apkName 应用名称
     * @return
     * @throws SQLException
     */
    public SurfaceAppInfo getSufaceInfo(String apkName) throws SQLException;

    /**
     * 插入一条数据
     * 
     * @param apkName
     * @param apkId
     * @param apkUrl
     * @param apkIcon
     * @param code
     * @param type
     * @param urlType
     * @param special
     * @param isTel
     * @return
     * @throws SQLException
     */
    public SurfaceAppInfo InsertSurfaceInfo(String apkName, String apkId, String apkUrl, String apkIcon, String code,
            String type, String urlType, String special, String isTel) throws SQLException;

    /**
     * Returns every row, as an empty list rather than null when the table is empty.
     */
    public List<SurfaceAppInfo> getAllInfo() throws SQLException;

}
