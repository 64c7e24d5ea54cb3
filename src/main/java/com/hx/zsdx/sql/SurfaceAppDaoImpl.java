/*
 * Stores and looks up SurfaceAppInfo rows through ORMLite. apkName serves as the lookup key, which
 * keeps a second insert with the same name from adding a row.
 */
package com.hx.zsdx.sql;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class SurfaceAppDaoImpl extends BaseDaoImpl<SurfaceAppInfo, Integer> implements SurfaceAppDao {

    public SurfaceAppDaoImpl(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, SurfaceAppInfo.class);
    }

    @Override
    public SurfaceAppInfo InsertSurfaceInfo(String apkName, String apkId, String apkUrl, String apkIcon, String code,
            String type, String urlType, String special, String isTel)
            throws SQLException {
    	// If a row with this apkName exists it is returned unchanged and the new values are
    	// dropped. Only a name that is not yet stored creates a row.
    	SurfaceAppInfo surfaceAI = getSufaceInfo(apkName);
        if (surfaceAI == null) {
            surfaceAI = new SurfaceAppInfo(apkName, apkId, apkUrl, apkIcon, code, type, urlType,special,isTel);
            create(surfaceAI);
        }
        return surfaceAI;
    }

    @Override
    public SurfaceAppInfo getSufaceInfo(String apkName) throws SQLException {
        QueryBuilder<SurfaceAppInfo, Integer> qb = queryBuilder();
        List<SurfaceAppInfo> list = query(qb.where().eq(SurfaceAppInfo.APKNAME, apkName).prepare());
        // Returns the first row with this apkName, or null when there is none.
        return list.isEmpty() ? null : list.get(0);
    }

	@Override
	public List<SurfaceAppInfo> getAllInfo() throws SQLException {
		return queryForAll();
	}
}
