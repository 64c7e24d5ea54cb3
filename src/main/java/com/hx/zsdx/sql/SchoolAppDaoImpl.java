/*
 * Stores and looks up SchoolAppInfo rows through ORMLite. Lookups and duplicate checks use
 * apkName, although the primary key is the generated id.
 */
package com.hx.zsdx.sql;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

/**
 * 校园模块应用的数据库具体操作类
 */
public class SchoolAppDaoImpl extends BaseDaoImpl<SchoolAppInfo, Integer> 
                                    implements SchoolAppDao {

    public SchoolAppDaoImpl(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, SchoolAppInfo.class);
    }
    //按应用名称查找，不存在时才插入
    @Override
    public SchoolAppInfo InsertSchool(String apkName, String apkId, String apkUrl,
            String apkIcon,String code,String type,String urlType,String special,String isTel,
            String appfile,String loginpath) throws SQLException {
        // Insert only when absent. If a row with this apkName exists it is returned unchanged and
        // the other arguments are dropped; for example, a second call with a new apkUrl keeps the
        // old URL.
        SchoolAppInfo schoolAI = getSchool(apkName);
        if (schoolAI == null) {
            schoolAI = new SchoolAppInfo(apkName, apkId, apkUrl, apkIcon,code,type,urlType,special,isTel,appfile,loginpath);
            create(schoolAI);
        }
        return schoolAI;
    }
    
    @Override
    public SchoolAppInfo getSchool(String apkName) throws SQLException {
        QueryBuilder<SchoolAppInfo, Integer> qb = queryBuilder();
        List<SchoolAppInfo> list = query(qb.where().eq(SchoolAppInfo.APKNAME, apkName).prepare());
        // Returns the first row with this apkName, or null when there is none.
        return list.isEmpty() ? null : list.get(0);
    }
    
	@Override
	public List<SchoolAppInfo> getAllInfo() throws SQLException {
		return queryForAll();
	}
}
