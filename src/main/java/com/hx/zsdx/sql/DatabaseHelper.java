package com.hx.zsdx.sql;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Owns the SQLite file and the six tables, and caches one DAO per entity. close() clears the cache
 * so the next getter call fetches a new DAO.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    // name of the database file for your application -- change to something
    // appropriate for your app
    private static final String DATABASE_NAME = "zsdx20.db";
    // any time you make changes to your database objects, you may have to
    // increase the database version
    public static final int DATABASE_VERSION = 1;

    // the DAO object we use to access the HomeLastData table
    private HomeLastDao homeLastDao = null;
    private SchoolAppDao schoolAppDao = null;
    private SurfaceAppDao surfaceAppDao = null;
    private ErrorInfoDao errorInfoDao = null;
    private UserWifiDao userWifiDao = null;
    private PushMessageDao pushMessageDao = null;
    private Context mcontext;
    private SharedPreferences userinfo_sp;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mcontext = context;
    }

    /**
     * This is called when the database is first created. Usually you should
     * call createTable statements here to create the tables that will store
     * your data.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
        try {
            Log.i(DatabaseHelper.class.getName(), "onCreate");
            // The tables created here must match the entity classes the getters below fetch DAOs
            // for, or a later DAO call hits a missing table.
            TableUtils.createTableIfNotExists(connectionSource, HomeLastData.class);
            TableUtils.createTableIfNotExists(connectionSource, SchoolAppInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, SurfaceAppInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, ErrorInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, UserWifiData.class);
            TableUtils.createTableIfNotExists(connectionSource, PushMessageData.class);
            // onCreate runs only when the database file is first created, or when onUpgrade calls
            // it, so "isUpate" is set to "Y" once per fresh or upgraded database. commit() writes
            // it synchronously.
            userinfo_sp = mcontext.getSharedPreferences("userinfo",
                    Context.MODE_PRIVATE);
            // 创建好近期应用数据表后开始第一次加载近期应用(只执行一次，之后从创建数据表后开始不会再进入oncreat)
            userinfo_sp.edit().putString("isUpate", "Y").commit();
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
            // Rethrowing as unchecked makes opening the database fail, rather than carrying on
            // with tables missing.
            throw new RuntimeException(e);
        }
    }

    /**
     * This is called when your application is upgraded and it has a higher
     * version number. This allows you to adjust the various data to match the
     * new version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion,
                          int newVersion) {
        try {
            Log.i(DatabaseHelper.class.getName(), "onUpgrade");
            // Only HomeLastData is dropped, so its rows are lost on a version bump. The other
            // tables keep their data because createTableIfNotExists leaves existing tables alone.
            // A column change in another entity needs its own step here.
            TableUtils.dropTable(connectionSource, HomeLastData.class, true);
            TableUtils.createTableIfNotExists(connectionSource, SchoolAppInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, SurfaceAppInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, ErrorInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, UserWifiData.class);
            TableUtils.createTableIfNotExists(connectionSource, PushMessageData.class);
            // after we drop the old databases, we create the new ones
            onCreate(db, connectionSource);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Lazy cache: the first call builds the DAO through ORMLite and later calls return the same
     * instance until close().
     */
    public ErrorInfoDao getErrorInfoDao() throws SQLException {
        if (errorInfoDao == null) {
            errorInfoDao = getDao(ErrorInfo.class);
        }
        return errorInfoDao;
    }

    public HomeLastDao getHomeLastDao() throws SQLException {
        if (homeLastDao == null) {
            homeLastDao = getDao(HomeLastData.class);
        }
        return homeLastDao;
    }

    public SchoolAppDao getSchoolAppDao() throws SQLException {
        if (schoolAppDao == null) {
            schoolAppDao = getDao(SchoolAppInfo.class);
        }
        return schoolAppDao;
    }

    public SurfaceAppDao getSurfaceAppDao() throws SQLException {
        if (surfaceAppDao == null) {
            surfaceAppDao = getDao(SurfaceAppInfo.class);
        }
        return surfaceAppDao;
    }

    public UserWifiDao getUserWifiDao() throws SQLException {
        if (userWifiDao == null) {
            userWifiDao = getDao(UserWifiData.class);
        }
        return userWifiDao;
    }

    public PushMessageDao getPushMessageDao() throws SQLException {
        if (pushMessageDao == null) {
            pushMessageDao = getDao(PushMessageData.class);
        }
        return pushMessageDao;
    }
    /**
     * Close the database connections and clear any cached DAOs.
     */
    @Override
    public void close() {
        // Nulling the cached DAOs after super.close() makes the getters build new ones instead of
        // handing out DAOs tied to the closed connection.
        super.close();
        homeLastDao = null;
        schoolAppDao = null;
        surfaceAppDao = null;
        errorInfoDao = null;
        userWifiDao = null;
        pushMessageDao = null;
    }
}
