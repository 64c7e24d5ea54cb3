/*
 * An ORMLite entity holding a user name under a database-generated Integer id; ORMLite needs the
 * empty constructor.
 */
package com.hx.zsdx.sql;

import com.hx.zsdx.utils.SerializableE;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 用户WIFI信息，由 UserWifiDaoImpl 存取 */
@DatabaseTable(daoClass = UserWifiDaoImpl.class)
public class UserWifiData extends SerializableE {

    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String userName;

    public UserWifiData() {
    }
}
