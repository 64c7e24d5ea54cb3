/*
 * Maps one recorded error report to a database row through ORMLite annotations: ten text columns
 * plus an id the database generates on insert. Rows are built with the ten-argument constructor,
 * with the setters, or by name through set, whose lookup matches the column-name constants
 * declared here.
 */
package com.hx.zsdx.sql;

import com.hx.zsdx.utils.SerializableE;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Field;

/**
 * The daoClass attribute makes ORMLite's getDao, as used by DatabaseHelper.getErrorInfoDao, build
 * an ErrorInfoDaoImpl for this table instead of a plain DAO.
 */
@DatabaseTable(daoClass = ErrorInfoDaoImpl.class)
public class ErrorInfo extends SerializableE {
    /**
     * Each constant equals the Java field name it stands for, so it can be passed to set(name,
     * value) or used as a column name in queries.
     */
    public static final String APPVERSION = "appversion";
    public static final String OS = "os";
    public static final String OSVERSION = "osVersion";
    public static final String DEVVERSION = "devVersion";
    public static final String ERRTYPE = "errType";
    public static final String ERRDESC = "errDesc";
    public static final String USERID = "userId";
    public static final String ERRTIME = "errTime";
    public static final String NETTYPE = "netType";
    public static final String NETWORK = "netWork";
    /**
     * Stays null until create inserts the row; ORMLite then writes the generated key back into
     * this field.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String appversion;
    @DatabaseField
    private String os;
    @DatabaseField
    private String osVersion;
    @DatabaseField
    private String devVersion;
    @DatabaseField
    private String errType;
    @DatabaseField
    private String errDesc;
    @DatabaseField
    private String userId;
    @DatabaseField
    private String errTime;
    @DatabaseField
    private String netType;
    @DatabaseField
    private String netWork;
    /**
     * ORMLite needs a no-argument constructor to instantiate rows read back from the table.
     */
    public ErrorInfo() {

    }


    /**
     * The id is left null here so that insertion assigns one.
     */
    public ErrorInfo(String appversion, String os
            , String osVersion, String devVersion, String errType, String errDesc, String userId, String errTime
            , String netType, String netWork) {
        this.appversion = appversion;
        this.os = os;
        this.osVersion = osVersion;
        this.devVersion = devVersion;
        this.errType = errType;
        this.errDesc = errDesc;
        this.userId = userId;
        this.errTime = errTime;
        this.netType = netType;
        this.netWork = netWork;
    }
    public Integer getId() {
        return id;
    }


    public void setId(Integer id) {
        this.id = id;
    }


    public String getAppversion() {
        return appversion;
    }


    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }


    public String getOs() {
        return os;
    }


    public void setOs(String os) {
        this.os = os;
    }


    public String getOsVersion() {
        return osVersion;
    }


    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }


    public String getDevVersion() {
        return devVersion;
    }


    public void setDevVersion(String devVersion) {
        this.devVersion = devVersion;
    }


    public String getErrType() {
        return errType;
    }


    public void setErrType(String errType) {
        this.errType = errType;
    }


    public String getErrDesc() {
        return errDesc;
    }


    public void setErrDesc(String errDesc) {
        this.errDesc = errDesc;
    }


    public String getUserId() {
        return userId;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }


    public String getErrTime() {
        return errTime;
    }


    public void setErrTime(String errTime) {
        this.errTime = errTime;
    }


    public String getNetType() {
        return netType;
    }


    public void setNetType(String netType) {
        this.netType = netType;
    }


    public String getNetWork() {
        return netWork;
    }


    public void setNetWork(String netWork) {
        this.netWork = netWork;
    }

    /**
     * set()赋值 非泛型方法
     *
     * @param name
     * @param value
     */
    public void set(String name, Object value) {
        // getDeclaredField finds only fields declared in ErrorInfo itself, not those inherited
        // from SerializableE. The value must match the field's type: passing an Integer for a
        // String field raises IllegalArgumentException. Each of the three failures is printed and
        // swallowed, leaving the object unchanged and giving the caller no signal.
        try {
            Field fd = getClass().getDeclaredField(name);
            fd.setAccessible(true);
            fd.set(this, value);
            // Access is switched back off once the value has been written.
            fd.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
