package com.galrinor.fbb.lawyer.utils;

public class ConfigUtils {

    /**
     * Ends with "/", so the paths appended below start without one. The system property fbb.base.url
     * points the app at another server.
     */
    public final static String BASE_URL = System.getProperty("fbb.base.url", "http://203.0.113.10:8081/fbb/");

    /**
     * Not final, so it can be reassigned at runtime.
     */
    public static String UserImageUrl=BASE_URL + "upload/default_avatar.png";//头像默认地址
    public static String LawyerImageUrl= "";//律所图片地址

    public static final String help = BASE_URL + "help/manual_lawyer.html";//律师帮助中心
    public static final String AppDownLoacUrl ="http://www.baidu.com";

    public final static String IncomeDetails = BASE_URL + "help/IncomeDetails.html";//收入明细
    public final static String LegalProvisions = BASE_URL +"help/LegalProvisions.html";//法律条款

    /**
     * No trailing slash, unlike BASE_URL.
     */
    public final static String DOC_BASE_URL = BASE_URL + "doc";

    public static final String withdrawRuleUrl = BASE_URL + "help/txgz.html";// 提现规则

    public static final String about = BASE_URL + "help/about.html";// 关于页面

    /**
     * Same host as BASE_URL, but on the default port 80.
     */
    public static final String ShareUrl ="http://203.0.113.10/app/download/download.html";
    public static final String ShareImageUrl ="http://203.0.113.10/barcode/logo_lawyer.png";

}
