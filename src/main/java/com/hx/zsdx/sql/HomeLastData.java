/*
 * Describes one ORMLite row for an app entry: its name, id, URLs, icon, flags and paths. Each
 * @DatabaseField becomes a column named after its field, and each public string constant repeats
 * one of those field names. Query code and the reflective set method can therefore name columns
 * without hard-coding strings. Rows come either from ORMLite, which uses the no-argument
 * constructor and then fills fields from columns, or from callers using the full constructor
 * before the DAO class named in @DatabaseTable saves them.
 */
package com.hx.zsdx.sql;

import com.hx.zsdx.utils.SerializableE;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Field;

@DatabaseTable(daoClass = HomeLastDaoImpl.class)
public class HomeLastData extends SerializableE {
    
    /**
     * Column-name constant. It equals the field name, so it works both in query builder eq calls
     * and as the name passed to set.
     */
    public static final String LINK = "link";
    @DatabaseField
    private String link;

    public void setLink(String link) {
        this.link = link;
    }
    public String getLink() {
        return link;
    }
    public static final String APPFILE = "appFile";
    @DatabaseField
    private String appFile;
    
    public String getAppFile() {
    	return appFile;
    }
    
    public void setAppFile(String appFile) {
		this.appFile = appFile;
	}
    
    /**
     * The database assigns this key on insert. The full constructor leaves it null, so a new
     * object has no key until it is created.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    public static final String ISTEL = "isTel";
    @DatabaseField
    private String isTel;
    
	public String getIsTel() {
		return isTel;
	}
	public void setIsTel(String isTel) {
		this.isTel = isTel;
	}
	public static final String APKICON = "apkIcon";
	@DatabaseField
    private String apkIcon;
	
	public static final String CODE = "code";
	@DatabaseField
	private String code;
	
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
     * @param apkIcon
     */
    public void setApkIcon(String apkIcon) {
        this.apkIcon = apkIcon;
    }
    public static final String APKID = "apkId";
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @DatabaseField
    private String apkId;

    public static final String APKNAME = "apkName";
    @DatabaseField
    private String apkName;
    public static final String APKURL = "apkUrl";
    @DatabaseField
    private String apkUrl;
    public static final String ISCHECK = "isCheck";
    /**
     * Primitive boolean, so an object built with the no-argument constructor holds false until a
     * value is assigned. It is the only non-String column in this class.
     */
    @DatabaseField
    private boolean isCheck;
    
    public static final String URLTYPE="urlType";    
    @DatabaseField
    private  String urlType;
    
    public static final String TYPE="type";
    @DatabaseField
    private String type;
    
    public static final String SPECIAL="special";
    @DatabaseField
    private String special;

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
    
    public String getUrlType() {
        return urlType;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }
    
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    
    
    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    /**
     * Fills every column except id and link. link stays null until setLink is called. The
     * parameters are not in field order (code comes before urlType and type), so callers must
     * follow this parameter list.
     */
    public HomeLastData(String apkName, String apkId, String apkUrl,String apkIcon,
            boolean isCheck,String code,String urlType,String type,String special,String isTel,
            String appFile,String loginPath) {
        this.apkName = apkName;
        this.apkId = apkId;
        this.isCheck = isCheck;
        this.apkUrl = apkUrl;
        this.apkIcon = apkIcon;
        this.code = code;
        this.urlType = urlType;
        this.type = type;
        this.special = special;  
        this.isTel = isTel;
        this.appFile = appFile;
        this.setLoginpath(loginPath);
    }

    /**
     * ORMLite needs this no-argument constructor to create objects when it reads rows, and then
     * assigns each column to its field.
     */
    public HomeLastData() {
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
    
    /**
     * Writes a field by name through reflection. For example, set(ISTEL, "1") assigns isTel, and
     * set(ISCHECK, true) unboxes the Boolean into isCheck. getDeclaredField sees only fields
     * declared on the runtime class itself. A misspelled name, an inherited field or a value of
     * the wrong type is printed as a stack trace, and the call returns without changing the field.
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

    /**
     * The value is the lower-case field name loginpath, which is what queries and set need,
     * whatever the constant is called.
     */
    public static final String LOGINGPATH = "loginpath";
    @DatabaseField
    private String loginpath;
    
	public String getLoginpath() {
		return loginpath;
	}
	public void setLoginpath(String loginpath) {
		this.loginpath = loginpath;
	}
}
