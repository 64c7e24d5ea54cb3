/*
 * Holds storage paths fixed from external storage when the class first loads, and one mutable
 * score shared by callers. Most request URL templates are built by appending an interface code and
 * "&param=" to the server base. The upload, APK and help-page addresses come from the cloud base
 * instead.
 */
package com.hx.zsdx.utils;

import android.os.Environment;

/**
 * 目录与论坛/市场/拼吧/学习资料接口地址。{xxx} 为占位符，由调用处 URL 编码后替换；
 * 接口都走云平台的 getDataForAndroid.action，参数以 "k=v;k=v" 放在 param 中，调用处可继续追加 ";k=v"。
 */
public class Constants {
    /**
     * Read once at class load, so the paths below do not follow later changes of the storage root.
     */
    private static final String SD = Environment.getExternalStorageDirectory().getPath();
    public static final String DOWNLOAD = SD + "/ZSDX2/download";//下载并解压的资源包
    public static final String FILE_SAVEDIR = SD + "/ZSDX2/files";//下载文件、拍照、安装包
    public static final String Image_SAVEDIR = SD + "/ZSDX2/photo";//发新鲜事时拍的照片

    /**
     * Not final: any caller can overwrite it, and access is not synchronized.
     */
    public static int integralScore = 0;//最近一次操作得到的积分

    /** 以 "interCode=" 结尾，调用处接接口编号 */
    public static final String URL_SERVER = UrlBase.individual_URL;
    /**
     * Same value as URL_SERVER, so both build identical request prefixes.
     */
    public static final String EARNURL_SERVER = UrlBase.individual_URL;
    /**
     * Goes between the interface code and the parameter list. Example: URL_SIGN is URL_SERVER +
     * "XY00701&param=userId={userId}".
     */
    private static final String P = "&param=";

    public static final String URL_LOGIN = URL_SERVER + "XY00101" + P + "schoolCode={schoolCode};userName={userName};pwd={pwd}";
    public static final String URL_REGISTER = URL_SERVER + "XY00102" + P + "userName={userName};pwd={pwd};ackpwd={ackpwd}";
    /**
     * Ends with "phone=" and has no placeholder, so the number is appended directly to the string.
     */
    public static final String URL_SMS = URL_SERVER + "XY00103" + P + "phone=";
    public static final String URL_NICKNAME = URL_SERVER + "XY00104" + P + "nickname={nickname};userId={userId}";
    public static final String URL_UPLOAD_HEAD = URL_SERVER + "XY00105" + P + "headPath={headPath};userId={userId}";
    /**
     * Shares its interface code with URL_POSTPINGINFO. The two differ in the reqtype value (T
     * here, P there) and in their field sets.
     */
    public static final String URL_POSTMARKETINFO = URL_SERVER + "XY00201" + P + "reqtype=T;schoolCode={schoolCode};productName={productName};newlevel={newlevel};categoryId={categoryId};price={price};publishUserId={publishUserId};phone={phone};productDesc={productDesc};infoType={infoType}";
    public static final String URL_POSTPINGINFO = URL_SERVER + "XY00201" + P + "reqtype=P;schoolCode={schoolCode};productName={productName};categoryId={categoryId};publishUserId={publishUserId};phone={phone};deadline={deadline};productDesc={productDesc};limitPeople={limitPeople}";
    /**
     * reqtype is a placeholder here rather than a fixed value, so the caller supplies it.
     */
    public static final String URL_INFODETAIL = URL_SERVER + "XY00203" + P + "reqtype={reqtype};id={id};userId={userId}";
    public static final String URL_COMMENTLIST = URL_SERVER + "XY00204" + P + "productId={productId};page={page};row={row}";
    public static final String URL_COMMENT = URL_SERVER + "XY00205" + P + "productId={productId};content={content};userId={userId}";
    /**
     * Has the same fields as URL_POSTPINGINFO except schoolCode, under its own interface code.
     */
    public static final String URL_EDITPINGINFO = URL_SERVER + "XY00206" + P + "reqtype=P;productName={productName};categoryId={categoryId};publishUserId={publishUserId};phone={phone};deadline={deadline};productDesc={productDesc};limitPeople={limitPeople}";
    public static final String URL_SETSOLD = URL_SERVER + "XY00207" + P + "id={id};userId={userId}";
    public static final String URL_PINGPEOPLELIST = URL_SERVER + "XY00208" + P + "productId={productId};page={page};row={row}";
    public static final String URL_PING = URL_SERVER + "XY00209" + P + "productId={productId};noteDesc={noteDesc};userId={userId};phone={phone}";
    public static final String URL_PINGSTATUS = URL_SERVER + "XY00210" + P + "productId={productId};status={status}";
    public static final String URL_GETRANDOMCODE = URL_SERVER + "XY00502" + P + "postId={postId}";
    public static final String URL_GETDOWNRANDOMCODE = URL_SERVER + "XY00503" + P + "attchId={attchId}";
    public static final String URL_SIGN = URL_SERVER + "XY00701" + P + "userId={userId}";
    public static final String URL_INTEGRAL = URL_SERVER + "XY00702" + P + "userId={userId}";
    public static final String STUDYPOST = URL_SERVER + "ZL00201" + P + "schoolCode={schoolCode};productName={productName};publishUserId={publishUserId};productDesc={productDesc};labelId={labelId};MIValue={MIValue};productType={productType}";
    public static final String URL_UPDATESTUDYINFO = URL_SERVER + "ZL00202" + P + "schoolCode={schoolCode};productName={productName};publishUserId={publishUserId};productDesc={productDesc};objectId={objectId}";
    public static final String URL_STUDYLIST = URL_SERVER + "ZL00203" + P + "schoolCode={schoolCode}";
    public static final String URL_STUDYMINELIST = URL_SERVER + "ZL00204" + P + "schoolCode={schoolCode};type={type};userId={userId}";
    public static final String URL_STUDYOPERATE = URL_SERVER + "ZL00205" + P + "operateType={operateType};operateDesc={operateDesc};userId={userId};productId={productId};schoolCode={schoolCode}";
    public static final String STUDYMIOK = URL_SERVER + "ZL00208" + P + "userId={userId};objectId={objectId}";

    /**
     * A plain path on the cloud base rather than an interface code, so it takes no param string.
     */
    public static final String URL_FILEUPLOAD = UrlBase.CloudUrl + "http/android/fileUpload.action";//multipart 上传
    public static final String URL_APKDOWNLOAD = UrlBase.CloudUrl + "apk/zslt.apk";
    public static final String INTEGRALURL = UrlBase.CloudUrl + "html/integral.html";//财富值说明页
}
