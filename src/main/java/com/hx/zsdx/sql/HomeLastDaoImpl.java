/*
 * Implements HomeLastDao on ORMLite's base DAO; lookups, inserts and updates go through its query,
 * create and update methods.
 */
package com.hx.zsdx.sql;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class HomeLastDaoImpl extends BaseDaoImpl<HomeLastData, Integer> implements HomeLastDao {

    public HomeLastDaoImpl(ConnectionSource cs) throws SQLException {
        super(cs, HomeLastData.class);
    }
    /**
     * 根据apkName查询数据库返回符合条件的HomeLastData对象
     *
     * @param apkName
     * @return
     * @throws SQLException
     */
    @Override
    public HomeLastData getHomeData(String apkName) throws SQLException {
        QueryBuilder<HomeLastData, Integer> qb = queryBuilder();

        // The filter is on the apkName column only; nothing here requires that name to be unique.
        List<HomeLastData> list = query(qb.where().eq("apkName", apkName).prepare());

        // An empty result gives null rather than an exception; with several matches only the first
        // returned row is used.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<HomeLastData> getAllInfo() throws SQLException {
        return queryForAll();
    }

    @Override
    public void DeleteHomeData(String apkName, String apkId, String apkUrl, String apkIcon, boolean isCheck, String code) throws SQLException {
    }

    @Override
    public void UpdateHomeData(HomeLastData hld, boolean isCheck) throws SQLException {
        hld.set("isCheck", isCheck);
        // update writes every column of hld to the row with the same id, so hld must already have
        // been stored.
        update(hld);
    }

    @Override
    public HomeLastData InsertHomeData(HomeLastData hld) throws SQLException {
        create(hld);
        return  hld;
    }


}
