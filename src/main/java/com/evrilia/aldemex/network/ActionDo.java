/*
 * Holds the server action names as public static strings, one for each call, each ending in .do.
 * DRCHttp passes them as the url argument of doPost, and its log line joins them onto Constant.Ip.
 */
package com.evrilia.aldemex.network;

/**
 * Value casing is mixed, as in GenTimeStamp.do next to login.do, so each string must be kept
 * exactly as written when used or when an endpoint is added. A field name and its value do not
 * always match in case, as with Login mapping to login.do.
 */
public class ActionDo {

    // 获取时间戳
    public static String GenTimeStamp = "GenTimeStamp.do";
    // 登录
    public static String Login = "login.do";
    // 退出登录
    public static String logout = "logout.do";
    // 路由检测
    public static String CheckRole = "CheckRole.do";
    // 获取Token GenPhoneToken
    public static String GenPhoneToken = "GenPhoneToken.do";
    // Token图片
    public static String GenTokenImg = "GenTokenImg.do";
    // 获取Token
    public static String GenToken = "GenToken.do";
    // 手机号是否注册用户
    public static String JudgeMobilePhone = "JudgeMobilePhone.do";
    // 注册用户
    public static String RegisterUser = "RegisterUser.do";
    // 验证开户身份证
    public static String OpenAcctIdCheck = "OpenAcctIdCheck.do";
    // 查询支持绑定卡的银行列表
    public static String SupportBankListQry = "SupportBankListQry.do";
    // 查询支持绑定卡的银行名称
    public static String OpenAcctBankNameQry = "OpenAcctBankNameQry.do";
    // 查询卡信息 OpenAcctCardCheck
    public static String OpenAcctCardCheck = "OpenAcctCardCheck.do";
    // 提交开户申请 OpenAcct
    public static String OpenAcct = "OpenAcct.do";
    // 理财页面查询
    public static String FinancialIndexQry = "FinancialIndexQry.do";


    // 首页查询 APPIndexQry
    public static String APPIndexQry = "APPIndexQry.do";
    // 账户总览查询
    public static String PandectIndex = "PandectIndex.do";
    // 设置手势密码
    public static String GesturePwdSet = "GesturePwdSet.do";
    // 手势密码验证登录密码
    public static String CheckLoginPwd = "CheckLoginPwd.do";
    // 关闭手势密码
    public static String GesturePwdClose = "GesturePwdClose.do";
    // 我的页面查询
    public static String LiveIndex = "LiveIndex.do";
    // 签到
    public static String SignIn = "SignIn.do";
    // 首页弹出广告
    public static String AdvertListQry = "AdvertListQry.do";
    // 咨询列表 NewsList
    public static String NewsList = "NewsList.do";
    // 阅读资讯 NewsRead
    public static String NewsRead = "NewsRead.do";
    // 资讯详情 NewsDetail
    public static String NewsDetail = "NewsDetail.do";
    // 分享 ShareContent
    public static String ShareContent = "ShareContent.do";
    // 分享 Share
    public static String Share = "ShareContent.do";
    // 客户端版本查询 ClientVersionQry
    public static String ClientVersionQry = "ClientVersionQry.do";

}
