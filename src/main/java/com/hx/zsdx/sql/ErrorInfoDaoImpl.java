/*
 * Implements the error-report DAO on ORMLite's base DAO, which supplies queryForAll and create.
 */
package com.hx.zsdx.sql;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class ErrorInfoDaoImpl extends BaseDaoImpl<ErrorInfo, Integer> implements ErrorInfoDao{
    public ErrorInfoDaoImpl(ConnectionSource cs) throws SQLException{
        super(cs,ErrorInfo.class);
    }
    @Override
    public List<ErrorInfo> getAllInfo() throws SQLException{
        return queryForAll();
    }

    @Override
    public ErrorInfo insertInfo(ErrorInfo ei) throws SQLException {
        // create writes the generated id back into ei, so the caller gets the same instance now
        // carrying its key.
        create(ei);
        return ei;
    }

}
