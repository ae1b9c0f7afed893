/*
 * Relative action names for the server's ".do" endpoints, kept as public static fields.
 * DRCHttp.checkRole passes ActionDo.CheckRole as the Url of a POST.
 */
package com.melvitix.aldemex.url;

/**
 * The fields are not final, so any code can replace an action name at run time.
 */
public class ActionDo {
    public static String Login = "login.do";
    /* 退出登录 */
    public static String logout = "logout.do";
    public static String RegisterUser = "RegisterUser.do";
    /**
     * Share and ShareContent hold the same value.
     */
    public static String Share = "ShareContent.do";
    public static String SignIn = "SignIn.do";
    /* 设置手势密码 */
    public static String GesturePwdSet = "GesturePwdSet.do";
    /* 关闭手势密码 */
    public static String GesturePwdClose = "GesturePwdClose.do";
    /* 分享内容 */
    public static String ShareContent = "ShareContent.do";

    /* 主页 */
    public static String APPIndexQry = "APPIndexQry.do";

    /* 获取广告 */
    public static String AdvertListQry = "AdvertListQry.do";

    /* 默认支持银行列表 */
    public static String SupportBankListQry = "SupportBankListQry.do";

    /* 开户银行列表 */
    public static String OpenAcctBankNameQry = "OpenAcctBankNameQry.do";

    /* 实时音视频首页 */
    public static String LiveIndex = "LiveIndex.do";

    /* 登录密码校验 */
    public static String CheckLoginPwd = "CheckLoginPwd.do";

    /*获取token*/
    public static String GenToken = "GenToken.do";

    /* 生成换图片的token*/
    public static String GenTokenImg = "GenTokenImg.do";
    /* 生成使用手机号的token*/
    public static String GenPhoneToken = "GenPhoneToken.do";
    /* 生成时间戳*/
    public static String GenTimeStamp = "GenTimeStamp.do";

    /* 提交开户信息 */
    public static String OpenAcct = "OpenAcct.do";

    /* 校验手机号 */
    public static String JudgeMobilePhone = "JudgeMobilePhone.do";

    /* 银行账户校验 */
    public static String OpenAcctCardCheck = "OpenAcctCardCheck.do";

    /* 身份信息校验 */
    public static String OpenAcctIdCheck = "OpenAcctIdCheck.do";

    /* 资讯列表 */
    public static String NewsList = "NewsList.do";

    /* 资讯列表详情 */
    public static String NewsDetail = "NewsDetail.do";

    /* 使用角色校验 */
    public static String CheckRole = "CheckRole.do";

    /* 资讯阅读记录 */
    public static String NewsRead = "NewsRead.do";

    /* 理财首页 */
    public static String FinancialIndexQry = "FinancialIndexQry.do";

    /* 客户版本 */
    public static String ClientVersionQry = "ClientVersionQry.do";

    /* 首页(概览) */
    public static String PandectIndex = "PandectIndex.do";

}
