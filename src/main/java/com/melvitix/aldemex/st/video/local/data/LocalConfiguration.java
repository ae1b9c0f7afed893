/*
 * Holds one process-wide, mutable set of options for a recorded signing session: which capture
 * steps are on (ID photo, bioassay, speech text, signing page), recording limits, screen
 * orientation and which watermarks to draw, plus paths of images produced during the session.
 * Callers reach it only through getInstance and change it with setters that return the same
 * instance, so calls can be chained and every reader sees the latest values. Option fields keep
 * their values until set again, while clearCache resets only the four image path fields, so it can
 * run between sessions without losing the options.
 */
package com.melvitix.aldemex.st.video.local.data;

import java.util.List;

public class LocalConfiguration {

    /**
     * Fixed Chinese texts for a signing page name and three spoken prompts; no method here reads
     * them, so they reach speechTextList or signFileNameList only if a caller puts them there.
     */
    public static final String SIGN_FILE_NAME1 = "合同签字页";
    public static final String SPEECH_TEXT1 = "您好，系统将对您签约过程全程录像，请问您是否同意？";
    public static final String SPEECH_TEXT2 = "本人确认在平等自愿的前提下，签署汽车贷款抵押合同，合同内容已知悉";
    public static final String SPEECH_TEXT3 = "请客户签署合同并展示签署后的合同";

    // 是否启用证件照拍摄
    private boolean idCardEnable;
    // 是否启用生物实验
    private boolean bioassayEnable;
    // 是否启用语音文本
    private boolean speechTextEnable;
    // 语音播放序列
    private List<String> speechTextList;
    // 最大录制时长
    private int maxRecordTime;
    // 面签间隔
    private int facePairInterval;
    // 屏幕方向，0=竖屏
    private int screenOrientation;
    //是否录屏
    private boolean recordScreenEnable;
    // 是否启用发起录制开始时间水印
    private boolean startTimeWatermarkEnable;
    // 是否启用实时定位水印
    private boolean locationWatermarkEnable;
    // 是否启用 Logo 水印
    private boolean logoWatermarkEnable;
    // 多个logo水印的下标
    private int logoIndex = 0;
    // 是否启用合同签字页
    private boolean signFileEnable;
    // 合同签字页文件名称列表
    private List<String> signFileNameList;

    /**
     * Image paths filled in during a session, each kept as a local path and an Oss path; these
     * four are the only fields clearCache sets back to null.
     */
    private String idPhotoPath;
    private String idPhotoOssPath;
    private String bioassayImagePath;
    private String bioassayImageOssPath;

    /**
     * INSTANCE is created by the class loader the first time getInstance touches SingleHolder, so
     * creation is lazy and happens once.
     */
    private static class SingleHolder {
        private static final LocalConfiguration INSTANCE = new LocalConfiguration();
    }

    /**
     * Always returns the same object; the private constructor stops any other instance from being
     * made.
     */
    public static synchronized LocalConfiguration getInstance() {
        return SingleHolder.INSTANCE;
    }

    private LocalConfiguration() {
    }

    public boolean isIdCardEnable() {
        return idCardEnable;
    }

    public LocalConfiguration setIdCardEnable(boolean idCardEnable) {
        this.idCardEnable = idCardEnable;
        return this;
    }

    public boolean isBioassayEnable() {
        return bioassayEnable;
    }

    public LocalConfiguration setBioassayEnable(boolean bioassayEnable) {
        this.bioassayEnable = bioassayEnable;
        return this;
    }

    public boolean isSpeechTextEnable() {
        return speechTextEnable;
    }

    public LocalConfiguration setSpeechTextEnable(boolean speechTextEnable) {
        this.speechTextEnable = speechTextEnable;
        return this;
    }

    public List<String> getSpeechTextList() {
        return speechTextList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getSpeechTextList; null is accepted and returned as is.
     */
    public LocalConfiguration setSpeechTextList(List<String> speechTextList) {
        this.speechTextList = speechTextList;
        return this;
    }

    public int getMaxRecordTime() {
        return maxRecordTime;
    }

    public LocalConfiguration setMaxRecordTime(int maxRecordTime) {
        this.maxRecordTime = maxRecordTime;
        return this;
    }

    public int getFacePairInterval() {
        return facePairInterval;
    }

    public LocalConfiguration setFacePairInterval(int facePairInterval) {
        this.facePairInterval = facePairInterval;
        return this;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public LocalConfiguration setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
        return this;
    }

    public boolean isRecordScreenEnable() {
        return recordScreenEnable;
    }

    public LocalConfiguration setRecordScreenEnable(boolean recordScreenEnable) {
        this.recordScreenEnable = recordScreenEnable;
        return this;
    }

    public boolean isStartTimeWatermarkEnable() {
        return startTimeWatermarkEnable;
    }

    public LocalConfiguration setStartTimeWatermarkEnable(boolean startTimeWatermarkEnable) {
        this.startTimeWatermarkEnable = startTimeWatermarkEnable;
        return this;
    }

    public boolean isLocationWatermarkEnable() {
        return locationWatermarkEnable;
    }

    public LocalConfiguration setLocationWatermarkEnable(boolean locationWatermarkEnable) {
        this.locationWatermarkEnable = locationWatermarkEnable;
        return this;
    }

    public boolean isLogoWatermarkEnable() {
        return logoWatermarkEnable;
    }

    public LocalConfiguration setLogoWatermarkEnable(boolean logoWatermarkEnable) {
        this.logoWatermarkEnable = logoWatermarkEnable;
        return this;
    }

    public int getLogoIndex() {
        return logoIndex;
    }

    /**
     * No range check: the index is stored as given, starting at 0, and the reader must keep it
     * inside its own list of logos.
     */
    public LocalConfiguration setLogoIndex(int logoIndex) {
        this.logoIndex = logoIndex;
        return this;
    }

    public boolean isSignFileEnable() {
        return signFileEnable;
    }

    public LocalConfiguration setSignFileEnable(boolean signFileEnable) {
        this.signFileEnable = signFileEnable;
        return this;
    }

    public List<String> getSignFileNameList() {
        return signFileNameList;
    }

    /**
     * Same rule as the speech list: the list reference is kept as given and may be null.
     */
    public LocalConfiguration setSignFileNameList(List<String> signFileNameList) {
        this.signFileNameList = signFileNameList;
        return this;
    }

    /**
     * True only for orientation 0; any other value, for example 1, counts as not vertical.
     */
    public boolean isScreenVertical() {
        return screenOrientation == 0;
    }

    public String getIdPhotoPath() {
        return idPhotoPath;
    }

    public LocalConfiguration setIdPhotoPath(String idPhotoPath) {
        this.idPhotoPath = idPhotoPath;
        return this;
    }

    public String getIdPhotoOssPath() {
        return idPhotoOssPath;
    }

    public LocalConfiguration setIdPhotoOssPath(String idPhotoOssPath) {
        this.idPhotoOssPath = idPhotoOssPath;
        return this;
    }

    public String getBioassayImagePath() {
        return bioassayImagePath;
    }

    public LocalConfiguration setBioassayImagePath(String bioassayImagePath) {
        this.bioassayImagePath = bioassayImagePath;
        return this;
    }

    public String getBioassayImageOssPath() {
        return bioassayImageOssPath;
    }

    public LocalConfiguration setBioassayImageOssPath(String bioassayImageOssPath) {
        this.bioassayImageOssPath = bioassayImageOssPath;
        return this;
    }

    /**
     * Enable flags, lists, record time, interval, orientation and logoIndex keep their current
     * values.
     */
    public void clearCache() {
        idPhotoPath = null;
        idPhotoOssPath = null;
        bioassayImagePath = null;
        bioassayImageOssPath = null;
    }
}
