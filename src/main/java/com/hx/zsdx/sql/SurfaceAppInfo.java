/*
 * Describes one ORMLite row for an app entry with name, id, URLs, icon, type codes, a special
 * value and isTel. Each public constant equals its field name, which ORMLite uses as the column
 * name. SurfaceAppDaoImpl builds rows with the full constructor and finds them by APKNAME, and set
 * writes any declared field by name.
 */
package com.hx.zsdx.sql;

import com.hx.zsdx.utils.SerializableE;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Field;

@DatabaseTable(daoClass = SurfaceAppDaoImpl.class)
public class SurfaceAppInfo extends SerializableE {
	
	/**
	 * Column-name constant equal to its field name, as is every constant in this class.
	 */
	public static final String LINK="link";
    @DatabaseField
    private  String link;
	public void setLink(String link) {
		this.link = link;
	}

	public String getLink() {
		return link;
	}

	
    /**
     * The database fills this key on insert. Both constructors leave it null.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    public static final String APKNAME = "apkName";

    @DatabaseField
    private String apkName;
    public static final String APKID = "apkId";

    @DatabaseField
    private String apkId;
    public static final String APKURL = "apkUrl";

    @DatabaseField
    private String apkUrl;
    
    public static final String CODE = "code";

    @DatabaseField
    private String code;
    
    public static final String TYPE = "type";
    @DatabaseField
    private String type;
    
    public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public static final String URLTYPE="urlType";
	@DatabaseField
	private String urlType;
	
	public String getUrlType() {
		return urlType;
	}
	
	public void setUrlType(String urlType) {
		this.urlType = urlType;
	}
	public static final String APKICON = "apkIcon";
    @DatabaseField
    private String apkIcon;
    
    /**
     * Stored as a String, not a boolean. The value is whatever text the caller supplied.
     */
    public static final String ISTEL = "isTel";
    @DatabaseField
    private String isTel;
    
    
	public String getApkIcon() {
        return apkIcon;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 图片地址
     * 
     * @param apkIcon
     */
    public void setApkIcon(String apkIcon) {
        this.apkIcon = apkIcon;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getApkId() {
        return apkId;
    }

    public void setApkId(String apkId) {
        this.apkId = apkId;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public static final String SPECIAL="special";
    @DatabaseField
    private String special;

    /**
     * Fills every column except id and link. link stays null until setLink is called. The
     * parameter order matches the call in SurfaceAppDaoImpl.InsertSurfaceInfo.
     */
    public SurfaceAppInfo(String apkName, String apkId, String apkUrl, String apkIcon, String code,
            String type, String urlType, String special,String isTel) {
        super();
        this.apkName = apkName;
        this.apkId = apkId;
        this.apkUrl = apkUrl;
        this.apkIcon = apkIcon;
        this.code = code;
        this.type = type;
        this.urlType = urlType;
        this.special = special;
        this.isTel = isTel;
    }

    /**
     * ORMLite creates objects for rows read from the table through this constructor, then fills
     * each column.
     */
    public SurfaceAppInfo() {
        super();
    }

    /**
     * Writes a field of the runtime class by name through reflection. For example, set(SPECIAL,
     * "y") assigns special. An unknown name or a value of the wrong type is printed as a stack
     * trace and the field is left unchanged.
     */
    public void set(String name, Object value) {
        try {
            Field fd = getClass().getDeclaredField(name);
            fd.setAccessible(true);
            fd.set(this, value);
            fd.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public String getSpecial() {
        return special;
    }
    public void setSpecial(String special) {
        this.special = special;
    }
	public String getIsTel() {
		return isTel;
	}
	public void setIsTel(String isTel) {
		this.isTel = isTel;
	}

}
