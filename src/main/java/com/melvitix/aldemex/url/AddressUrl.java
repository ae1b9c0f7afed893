/*
 * Absolute endpoint URLs, built once when the class is initialized by appending action names to
 * base URLs. BASE_URL and BASE_URL_H5 come from string resources through
 * DRCApplication.getContext(), so the class must not be first touched before that context exists.
 * Most endpoints sit under BASE_URL, and three sit under the fixed BASE_URL_SITU host.
 */
package com.melvitix.aldemex.url;

import com.evrilia.aldemex.DRCApplication;
import com.melvitix.aldemex.R;

public class AddressUrl {
    /**
     * Ends with a slash, so action names are appended directly after it. Read from the setting
     * portal_url (res/values/config.xml).
     */
    public static final String BASE_URL = DRCApplication.getContext().getString(R.string.portal_url);

    /**
     * Read from the h5_url string resource, separately from BASE_URL.
     */
    public static final String BASE_URL_H5 = DRCApplication.getContext().getString(R.string.h5_url);

    /**
     * Not final; "index.html" is appended with no separator added.
     */
    public static String BaseUrlIndex = BASE_URL_H5 + "index.html";

    //    获取手机验证码
    public static final String GET_PHONE_TOKEN = BASE_URL + "GenPhoneToken.do";

    public static final String GET_PHONE_TOKEN_OPENACCT = BASE_URL + "GenPhoneTokenOpenAcct.do";

    public static final String WX_GET_KEY = BASE_URL + "WXGetKey.do";    //微信

    public static final String ID_CARD_RECONGNITION = BASE_URL + "IDCardRecognition.do";

    public static final String OPEN_ACCT = BASE_URL + "OpenAcct.do";

    public static final String ST_SDK_TOKEN = BASE_URL + "GetSituToken.do";

    public static final String QUERY_OPEN_RESULT = BASE_URL + "QueryOpenResult.do";

    public static final String ACCOUNT_QRY = BASE_URL + "AccountBalanceQry.do";//账户信息

    public static final String BOOKING_CAPTIAL_QRY = BASE_URL + "BookingCaptialQry.do";

    public static final String QUERY_ACCOUNT_INFO = BASE_URL + "queryAccountInfo.do";

    public static final String GET_ACCOUNT_INFO = BASE_URL + "getAccountInfo.do";

    public static final String LOAN_INFO_QUERY = BASE_URL + "LoanInforQuery.do";

    public static final String BILL_INFO_QUERY = BASE_URL + "BillInfoQuery.do";

    public static final String UPDATE_INTERVIEW = BASE_URL + "UpdateInterview.do";

    public static final String BILLS_QUERY = BASE_URL + "BillsQuery.do";

    public static final String HOUSE_LIST = BASE_URL + "queryHouseList.do";    //房间列表

    public static final String CHECK_PASSWORD_FOR_TRS = BASE_URL + "CheckPasswordForTrs.do";

    public static final String RESET_FORGET_PWD = BASE_URL + "InputTelSetPayPass.do";   //忘记支付密码

    public static final String SET_TRS_PWD = BASE_URL + "TrsPwdModify.do";    //修改支付密码

    public static final String QUERY_BIND_CARD = BASE_URL + "QueryBindCard.do";    //获取绑定的银行卡信息

    public static final String QUERY_BANK_INFO = BASE_URL + "QueryBankInfo.do";

    public static final String IS_BIND_CARD = BASE_URL + "HomeCaptialQry.do";   //是否绑定卡

    public static final String BIND_CARD_UNBIND = BASE_URL + "BindCardUnBind.do";   //主页面增加解绑操作

    public static final String SUPPORT_BANK = BASE_URL + "QuerySupportBank.do"; //绑卡支持的银行

    public static final String GET_PROJECT_LIST = BASE_URL + "getCityProjectList.do";

    public static final String LOAN_GET_APPLICANT_INFO = BASE_URL + "FillInInformation.do";     //申请贷款时-获取申请人信息

    public static final String LOAN_INFO_PRETRIAL = BASE_URL + "InformationPretrial.do";     //申请贷款-第三步-信息预审

    public static final String LOAN_LIST = BASE_URL + "ParkingListQuery.do";    //申请贷款-金融产品列表

    /**
     * Uses the same action as ActionDo.AdvertListQry.
     */
    public static final String LIFE_SERVICE = BASE_URL + "AdvertListQry.do";

    /**
     * BASE_URL_SITU is declared further down, but it is a compile-time constant, so its value is
     * inlined here and this URL is complete.
     */
    public static final String SITU_CLIENT_INFO = AddressUrl.BASE_URL_SITU + "wk/v1/query";

    /**
     * SITU_CHECK_INFO and SITU_ORDER_STATUS point to the same path.
     */
    public static final String SITU_CHECK_INFO = AddressUrl.BASE_URL_SITU + "wk/v1/fetch/ret";

    public static final String SITU_ORDER_STATUS = AddressUrl.BASE_URL_SITU + "wk/v1/fetch/ret";

    /**
     * Initialized from a literal, so it is a compile-time constant; that is why the three fields
     * above already see its value.
     */
    public static final String BASE_URL_SITU = "https://beta-openapi.situdata.com/";

    public static final String LOAN_APPLYING = BASE_URL + "LoanApplying.do";    //申请贷款-第五步-贷款申请

    public static final String LOAN_APPLYING_PRE = BASE_URL + "LoanApplyingPre.do"; //申请贷款-第四步-申请预审

    public static final String LOAN_APPLY_RESULT_QUERY = BASE_URL + "ApplyResultQuery.do"; //申请贷款-第四步-申请结果查询

    public static final String XIEYI_URL = BASE_URL + "ProtocolListQuery.do";
}
