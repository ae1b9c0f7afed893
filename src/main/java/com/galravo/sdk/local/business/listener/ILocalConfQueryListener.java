package com.galravo.sdk.local.business.listener;

import com.galravo.sdk.common.business.listener.IBaseListener;

import java.util.List;

/**
 * 查询配置的回调
 */

public interface ILocalConfQueryListener extends IBaseListener {

    /**
     * 获取配置接口回调
     *
     * @param videoUploadSwitch         开启视频(导视)上传开关
     * @param uploadWithUnWifiSwitch    开启wifi情况以外的视频(导视)上传开关
     * @param recordVoiceSwitch         开启语音智能检测开关
     * @param isUsedIntelligenceSwitch  开启视频质检智能检测开关
     * @param alarmOptions              告警设置
     * @param exposureRecordTime        录制结束后视频展示时间
     * @param videoMaxPx                视频录制像素
     * @param idCardFuzzySwitch         身份证模糊检测开关
     * @param fuzzySwitchTime           身份证模糊容忍时长
     * @param isSecondFaceFuzzySwitch   身份证二次人脸检测开关
     * @param enabledFilletsLabels      允许上传的纸片标签
     * @param isAddSignatureFileSwitch  是否开启添加签名文件开关
     */
    void onSuccess(boolean videoUploadSwitch, boolean uploadWithUnWifiSwitch, boolean recordVoiceSwitch,
                   boolean isUsedIntelligenceSwitch, boolean idCardFuzzySwitch, int beautySwitch, boolean alarmOptions,
                   int videoMaxPx, int exposureRecordTime, int fuzzySwitchTime, boolean isSecondFaceFuzzySwitch,
                   List<String> enabledFilletsLabels, boolean isAddSignatureFileSwitch, List<String> supportOcrTypes);

    /**
     * onSuccess above takes fourteen positional arguments with runs of booleans and ints. Swapping
     * two of the same type still compiles, so match them by position.
     */
    void onLoginTimeout();
}
