/*
 * Defines route names as string constants, each value identical to its field name.
 * DRCHttp.checkRole takes a route string and sends it to CheckRole.do as the Router parameter.
 */
package com.evrilia.aldemex.network;

/**
 * The numbers in some comments only mark a listing order, which the code does not use. Fields from
 * MyRedPacket onward have no number.
 */
public class VXRoute {
    // 1 活期定期资产不显示
    public static final String NotCurrencyDisplay = "NotCurrencyDisplay";
    // 2 活期定期资产显示
    public static final String YLBDisplay     = "YLBDisplay";
    // 3 活期定期资产转账
    public static final String TradeDetail          = "TradeDetail";
    // 4 我的收益详情
    public static final String MyEarningDetail          = "MyEarningDetail";
    // 5 我的资产
    public static final String MyAssets          = "MyAssets";
    // 6 积分与服务
    public static final String MyPoints          = "MyPoints";
//  7 消息与设置
    public static final String Information          = "Information";
    public static final String MyRedPacket          = "MyRedPacket";
    // 活卡宝 不用
    public static final String SmartDeposit              = "SmartDeposit";
//  提现
    public static final String ChangeCash             = "ChangeCash";
    //  银行卡绑定
    public static final String BindingCardAdd          = "BindingCardAdd";
    //  银行卡删除
    public static final String BindingCardDel          = "BindingCardDel";
    //  充值
    public static final String Recharge         = "Recharge";
    //  兑换
    public static final String Exchange         = "Exchange";
    //  万科生态
    public static final String GYTList         = "GYTList";

    // 设备绑定
    public final static String BindingDevice    = "BindingDevice";
    // 银行卡修改
    public final static String BindingCardUpdate    = "BindingCardUpdate";
    // 登录密码重置
    public final static String LoginPwdReset    = "LoginPwdReset";
}
