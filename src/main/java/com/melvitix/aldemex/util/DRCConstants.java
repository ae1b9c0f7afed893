/*
 * Holds app-wide constants: string keys for stored settings and extras, timing values, two
 * scan-image paths, single-letter login-method codes and one fixed OCR key string. Some comments
 * mark keys as SharedPreferences entries. A few fields are mutable statics rather than constants,
 * so they act as process-wide state that any class can read and overwrite. Nothing here is
 * computed at run time beyond simple arithmetic on literals.
 */
package com.melvitix.aldemex.util;

/**
 * 定义常量
 */
public class DRCConstants {

    public static final int CLIPPING_TIME = 5;


    /**
     * Mutable and shared by the whole process; it starts false and changes only where other code
     * assigns it.
     */
    public static boolean IS_TIME_OUT = false;//设置当前时间是否超时

    /**
     * Not initialised here, so it reads 0 until some code first assigns it.
     */
    public static long LAST_TIME;//设置页面最后的点击时间

    /**
     * 60 * 1000 is evaluated as int, giving 60000, and then widened to long on assignment.
     */
    public static final long NET_TIME_OUT = 60 * 1000;//网络访问超时时间

    /**
     * The L suffix makes this product long: 90 * 1000 = 90000, which is 90 steps of the 1000 held
     * in COUNT_DOWN_LOOP.
     */
    public static final long COUNT_DOWN = 90 * 1000L;//密码框倒计时

    public static final long COUNT_DOWN_LOOP = 1 * 1000;//密码框循环时间

    public static final String BOUND_DEVICE = "bound_device";

    public static boolean IS_OVERTIME = false;// 是否超时未回到前台（true:是）

    public static final String PRINT_ENABLE = "print_enable";// 是否已经打开了打印

    public static final String GESTURE_ENABLE = "gesture_enable";// 是否已经打开了手势密码

    public static final String IS_DELETED = "is_deleted";

    public static final String IS_LOGIN = "is_login"; // 是否已经登录 SharedPreferences

    public static final String USER_LOGO = "user_logo"; // 用户图片 SharedPreferences

    public static final String USER_INFO = "user_info"; // 用户资料 SharedPreferences

    public static final String WX_USER_INFO = "wx_user_info"; // 微信登陆用户信息

    /**
     * USERNAME and USER_NAME hold different key strings ("userName" and "name"), so they address
     * different entries and cannot be swapped for each other.
     */
    public static final String USERNAME = "userName"; // 用户名

    public static final String USER_NAME = "name";

    public static final String TOKEN = "token"; // 凭证

    /**
     * Each login method is a one-letter code, and a stored or sent code has to equal one of these
     * exact strings to be recognised.
     */
    public static final String BY_PW = "P"; // 用户密码登录

    public static final String BY_GESTRUE = "G"; // 手势密码登录

    public static final String BY_PRINT = "F"; // 手机指纹登录

    public static final String SESSION_ID = "session_id";

    public static final String FIRST_LOGIN = "first_login";//是否打开过app

    public static final String PARAMS = "params";

    public static final String ALTER_LIST = "alter_list";

    public static final String SELECT_CITY = "city";

    public static final String CLASS_NAME = "class_name";

    public static final String COOKIE = "cookie";

    public static final String IS_OPEN_ACC = "is_open_acc";

    public static final String FLASH_FUND = "flash_fund";

    public static final String FLASH_DEP = "flash_dep";

    public static final String REFRESH_PANDECT = "refresh_pandect";

    public static final String FROM_SECOND = "from_second";
    public static final String FROM_FIRST = "from_first";

    public static final String IS_SIGN = "is_sign";

    public static final String PERSONINFOFRAG = "personInfoFrag";
    public static final String COMPANYFRAG = "companyFrag";
    public static final String CONTACTFRAG = "contactFrag";

    //个人信息
    public static final String PHONE = "phone";
    /**
     * Both scan paths are absolute fixed paths ending in a slash, so a file name can be appended
     * directly without adding a separator.
     */
    public static final String BANK_CARD_PATH = "/sdcard/evrilia/ocr/bankcardscan/";
    public static final String ID_CARD_PATH = "/sdcard/evrilia/ocr/idcardscan/";
    public static final String ID_NUM = "id_num";
    public static final String EDUSTATUS = "EduStatus";
    public static final String EDUSTATUSNAME = "EduStatusName";
    public static final String DUTY = "Duty";
    public static final String DUTYNAME = "DutyName";
    public static final String MARITALSTATUS = "MaritalStatus";
    public static final String MARITALSTATUSNAME = "MaritalStatusName";
    public static final String OCCUPATIONTYPE = "OccupationType";
    public static final String OCCUPATIONTYPENAME = "OccupationTypeName";
    public static final String COMPANYNAME = "companyName";
    public static final String INCOME = "Income";
    public static final String CONTACTPROVINCE = "ContactProvince";
    public static final String CONTACTTYPE = "ContactType";
    public static final String CONTACTTYPENAME = "ContactTypeName";
    public static final String CONTACTAREA = "ContactArea";
    public static final String CONTACTPCITY = "ContactCity";
    public static final String CONTACTPCOUNTY = "ContactCounty";
    public static final String CONTACTADDRESS = "ContactAddress";
    public static final String CONTACTPOSTCODE = "ContactPostcode";
    public static final String CONTACTACNAME = "ContactAcName";
    public static final String CONTACTPHONE = "ContactPhone";
    /**
     * The value is spelled differently from the constant's name. Readers and writers agree only
     * while both go through this constant, so a change to the value must also cover data that was
     * already stored under the old key.
     */
    public static final String COMPANYPROVINCE = "CompanyProvice";
    public static final String COMPANYTYPE = "CompanyType";
    public static final String COMPANYTYPENAME = "CompanyTypeName";
    public static final String COMPANYAREA = "CompanyArea";
    public static final String COMPANYCITY = "CompanyCity";
    public static final String COMPANYCOUNTY = "CompanyCounty";
    public static final String COMPANYADDRESS = "CompanyAddress";
    public static final String COMPANYCODE = "CompanyCode";
    public static final String COMPANYTEL = "CompanyTel";
    public static final String COMPANYPOSTCODE = "CompanyPostcode";
    public static final String COMPANYPHONE = "CompanyPhone";
    public static final String HOUSEPROVINCE = "HouseProvince";
    public static final String HOUSETYPE = "HouseType";
    public static final String HOUSETYPENAME = "HouseTypeName";
    public static final String HOUSEPAREA = "HouseArea";
    public static final String HOUSECITY = "HouseCity";
    public static final String HOUSECOUNTY = "HouseCounty";
    public static final String HOUSEPADDRESS = "HouseAddress";
    public static final String HOUSEPOSTCODE = "HousePostcode";
    public static final String GENDER = "Gender";
    public static final String CARPORTPRICE = "CarportPrice";
    public static final String LOANAMOUNT = "LoanAmount";
    public static final String SELFPAYMONEY = "SelfPayMoney";
    public static final String FUNCTIONTYPE = "FunctionType";
    public static final String FUNCTIONTYPENAME = "FunctionTypeName";
    public static final String LOAN_YEAR = "year";
    public static final String GO_WEALTH = "go_wealth";
    public static final String MARK_INFO = "mark_info";
    public static final String REG_PHONE = "reg_phone";
    public static final String REG_WECHAT = "reg_wechat";
    public static final String REG_QQ = "reg_qq";
    public static final String WEB_URL = "web_url";
    public static final String LOG_IN = "log_in";
    public static final String LOG_OUT = "log_out";
    public static final String LOC_CODE = "loc_code";
    public static final String LOC_PROVINCE = "loc_province";
    public static final String LOC_CITY = "loc_city";
    public static final String LOC_COUNTRY = "loc_country";

    public static final String RIGHT_MENU_DATA = "right_menu_data";
    public static final String STEPONEDATA = "step_one_data";

    public static final String IS_READED = "is_readed";
    /**
     * The value is also spelled differently from the name, and it is a separate key from
     * GESTURE_ENABLE, so setting one does not set the other.
     */
    public static final String IS_GESTURE = "is_gestrue";
    public static final String IS_PRINT = "is_print";
    public static final String GUIDE_GESTURE = "guide_gesture";
    public static final String GUIDE_PRINT = "guide_print";
    public static final String IS_SPLASH = "is_splash";
    public static final String GUIDE_BOUND = "guide_bound";
    public static final String GUIDE_BOUND_SUCCEED = "guide_bound_succeed";
    public static final String LOGIN_TYPE_DEFAULT = "login_type_default";
    public static final String FLAG = "flag";
    public static final String USER_PHONE = "user_phone";
    public static final String IS_ALL = "is_all";
    public static final String IS_SHOW = "is_show"; //是否显示首页预约消息提示(true 表示显示)

    /**
     * Separate from FIRST_LOGIN and IS_SPLASH; each names its own entry, so checking one tells
     * nothing about the others.
     */
    public static final String IS_FIRST_IN = "is_first_in";//是否第一次进入 sp
    /**
     * Unlike the keys above, this is a mutable static that starts true, and every reader sees
     * whatever value was last written anywhere in the process.
     */
    public static boolean MSG_REFRESH = true;

    /**
     * Returns a fixed literal through a method rather than a field, so every caller gets the same
     * string.
     */
    public static String getOCRKey() {
        return "YOUR_OCR_KEY";
    }


}
