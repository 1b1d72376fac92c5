/*
 * Holds the app-wide connection settings as static fields: the game server root and the WeChat
 * OAuth root, which a system property can override at startup, plus the WeChat app credentials,
 * the server's two project path prefixes, the endpoint paths and two sound switches. Endpoint
 * paths have no leading slash and BASE_URL ends in one, so appending a path to the root gives a
 * full address. The URL fields and sound switches are mutable rather than final.
 */
package com.mellalio;

/**
 * Server addresses, endpoint paths and app keys.
 */
public class ApiConstants {

    /**
     * The game server's root, ending in "/". Not final: a start or a test points it at its server
     * with the system property "mellalio.base_url".
     */
    public static String BASE_URL = System.getProperty("mellalio.base_url", "http://127.0.0.1:8080/");

    /** Root of WeChat's OAuth server, used by the login to trade the auth code for the user info. */
    public static String WX_API_URL = System.getProperty("mellalio.wx_api_url", "https://api.weixin.qq.com/");

    /**
     * Same text as the first segment of the server-side file paths seen in the tests, such as an
     * avatar under GrabDoll_Web/upload/ and a gift logo under GrabDoll_Admin/img/.
     */
    public static final String PROJECT_NAME = "GrabDoll_Web";
    public static final String PROJECT_ADMIN_NAME = "GrabDoll_Admin";

    public static final String APP_ID_WX = "wx0000000000000000";
    public static final String APP_SECRET_WX = "00000000000000000000000000000000";

    /**
     * Unlike the other paths, this one ends in a page file name with its .jsp suffix.
     */
    public static final String SHARE = "share/share.jsp";
    public static final String LOGIN = "login/login";
    public static final String INDEX_FINDCAROUSEL = "index/findCarousel";
    public static final String DOLL_FINDPRODUCTCLASSBYID = "doll/findProductClassById";
    public static final String DOLL_FINDALLPRODUCT = "doll/findAllProduct";
    public static final String DOLL_UPDATEABOUT = "doll/updateAbout";
    public static final String DOLL_ISBESPEAKDOLL = "doll/isBespeakDoll";
    public static final String DOLL_STARTDOLL = "doll/startDoll";
    public static final String DOLLPUSHEROPERATION_TAN = "dollPusherOperation/tan";
    public static final String MYBABYCURRENCY_GETRECHARGEDATA = "myBabyCurrency/getRechargeData";
    public static final String MYINTEGRAL_COSTDATA = "myIntegral/costData";
    public static final String MYINTEGRAL_ADDEXCHANGEDATA = "myIntegral/addExchangeData";
    public static final String MYDATA_FINDUSER = "myData/findUser";
    public static final String MYDATA_UPDATEUSER = "myData/updateUser";
    public static final String MYBABY_FINDDATA = "myBaby/findData";
    public static final String MESSAGE_FINDDATA = "message/findData";
    public static final String OTHERFILE_FILEENTITYUPLOADIMGBASE64 = "otherFile/fileEntityUploadImgBase64";

    /** Background music and button sounds; LoginActivity reads them from the "setting" preferences. */
    public static boolean bg_audio = true;
    public static boolean btn_audio = true;
}
