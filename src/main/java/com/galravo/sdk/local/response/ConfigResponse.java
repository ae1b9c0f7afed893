/*
 * Parses the anti-cheat configuration reply: code and msg on every parse, and, when code is 0, the
 * nested result with its videoConf and fileConf objects. Each enable flag becomes true only when
 * its integer is exactly 1, so 0, 2 or -1 all give false. Integers and the two string lists are
 * copied out as given; with a non-zero code every other field keeps its default of false, 0 or
 * null.
 */
package com.galravo.sdk.local.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取防作弊(签核)相关配置信息远程调用响应对象
 *
 */

public class ConfigResponse extends BaseResponse {
    private long code;
    private String msg;
    private boolean idCardEnabled;
    private boolean livenessDetectionEnabled;
    private boolean startTimeWatermarkEnabled;
    private boolean locationWatermarkEnabled;
    private boolean logoWatermarkEnabled;
    private int logoIndex;
    private boolean recordScreenEnabled;
    private boolean fileEnabled;
    private boolean speechEnabled;
    private int recordTime;
    private int pairInterval;
    private int screenConf;
    private List<String> trickList;
    private List<String> fileList;

    @Override
    protected void parseFields() {
        try {
            code = json.getLong("code");
            msg  = json.getString("msg");
            // Every key inside this branch is required; the first missing or mistyped one throws,
            // and fields already assigned above it keep their new values.
            if(code == 0) {
                JSONObject result = json.getJSONObject("result");
                // Example: idCardEnable 1 gives true, 0 gives false.
                idCardEnabled     = (1 == result.getInt("idCardEnable"));
                livenessDetectionEnabled = (1 == result.getInt("livenessDetectionEnable"));
                startTimeWatermarkEnabled = (1 == result.getInt("startTimeWatermarkEnable"));
                locationWatermarkEnabled = (1 == result.getInt("locationWatermarkEnable"));
                logoWatermarkEnabled = (1 == result.getInt("logoWatermarkEnable"));
                // logoIndex is stored as given, with no range check.
                logoIndex = result.getInt("logoIndex");
                recordScreenEnabled = (1 == result.getInt("recordScreenEnable"));
                // videoConf is read before fileConf, so a reply missing fileConf still fills
                // trickList and the video settings before throwing.
                JSONObject videoConf = result.getJSONObject("videoConf");
                recordTime = videoConf.getInt("recordTime");
                pairInterval = videoConf.getInt("pairInterval");
                screenConf = videoConf.getInt("screenConf");
                speechEnabled = (1 == videoConf.getInt("speechEnable"));
                JSONArray trickArray = videoConf.getJSONArray("trickList");
                // The list is presized to the array length and filled in index order, so an empty
                // array gives an empty list, not null.
                trickList         = new ArrayList<String>(trickArray.length());
                for(int i =0; i < trickArray.length(); i ++) {
                    trickList.add(trickArray.getString(i));
                }
                JSONObject fileConf = result.getJSONObject("fileConf");
                fileEnabled = (1 == fileConf.getInt("fileEnable"));
                JSONArray fileArray = fileConf.getJSONArray("fileList");
                // Same copy as trickList; fileList stays null when code is non-zero.
                fileList          = new ArrayList<String>(fileArray.length());
                for(int i =0; i < fileArray.length(); i ++) {
                    fileList.add(fileArray.getString(i));
                }

            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public long getCode() {
        return code;
    }

    public int getPairInterval() {
        return pairInterval;
    }

    public int getLogoIndex() {
        return logoIndex;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public String getMsg() {
        return msg;
    }

    public int getScreenConf() {
        return screenConf;
    }

    /**
     * Returns the list itself, not a copy, so changes by a caller show in later calls.
     */
    public List<String> getFileList() {
        return fileList;
    }

    public List<String> getTrickList() {
        return trickList;
    }

    public boolean isLivenessDetectionEnabled() {
        return livenessDetectionEnabled;
    }
    public boolean isIdCardEnabled() {
        return idCardEnabled;
    }
    public boolean isLocationWatermarkEnabled() {
        return locationWatermarkEnabled;
    }
    public boolean isLogoWatermarkEnabled() {
        return logoWatermarkEnabled;
    }
    public boolean isRecordScreenEnabled() {
        return recordScreenEnabled;
    }

    public boolean isFileEnabled() {
        return fileEnabled;
    }

    public boolean isSpeechEnabled() {
        return speechEnabled;
    }

    public boolean isStartTimeWatermarkEnabled() {
        return startTimeWatermarkEnabled;
    }

    // 不声明受检异常地将异常原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
