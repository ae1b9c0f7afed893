/*
 * Wraps each call of a remote video-verification service as one blocking HTTP request: a method
 * builds a JSON body, or a multipart form for the video upload, posts it with a new
 * LocalHttpClient to vendorUrl plus an endpoint path and the version string "v1.0.0", and turns
 * the reply string into a typed response through JsonFiller. Thirteen of the calls put stOrderId
 * in the request, read from StOrderIdHolder at the moment they run, so they depend on an id having
 * been stored there first. fetchStOrderId is the call that asks the server for such an id, and it
 * does not send one. Where building the JSON fails, the error is printed and the method returns
 * null, or false for the download.
 */
package com.galravo.sdk.local.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.galravo.sdk.common.business.impl.BaseServiceImpl;
import com.galravo.sdk.common.business.listener.IProgressListener;
import com.galravo.sdk.local.json.JsonFiller;
import com.galravo.sdk.local.network.LocalHttpClient;
import com.galravo.sdk.local.response.AckResponse;
import com.galravo.sdk.local.response.CertificateResponse;
import com.galravo.sdk.local.response.ConfigResponse;
import com.galravo.sdk.local.response.ErrorResponse;
import com.galravo.sdk.local.response.FaceCompareResponse;
import com.galravo.sdk.local.response.IdCardResponse;
import com.galravo.sdk.local.response.ImageResponse;
import com.galravo.sdk.local.response.LivenessResponse;
import com.galravo.sdk.local.response.PhotoResponse;
import com.galravo.sdk.local.response.RawDataResponse;
import com.galravo.sdk.local.response.RawResultResponse;
import com.galravo.sdk.local.response.ReplyResponse;
import com.galravo.sdk.local.response.ResponseHeader;
import com.galravo.sdk.local.response.ResultCodeResponse;
import com.galravo.sdk.local.response.SimilarityResponse;
import com.galravo.sdk.local.response.StatusResponse;
import com.galravo.sdk.local.response.ThumbnailResponse;
import com.galravo.sdk.local.result.LocalResult;
import com.galravo.sdk.local.token2.StOrderIdHolder;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * vendorUrl is not declared here, so it is inherited through BaseServiceImpl. Every endpoint path
 * below is appended to it directly, which means it must end with a slash.
 */
public class LocalApiServiceImpl extends BaseServiceImpl implements LocalResult {

    public LocalApiServiceImpl(Context context) {
        super(context);
    }

    /**
     * 登录
     */
    @Override
    public RawResultResponse login() {
        // login is the only call here that sets a token on its client. It posts an empty body.
        LocalHttpClient localHttpClient = new LocalHttpClient().setToken("YOUR_API_KEY");
        String response = localHttpClient.postJson(vendorUrl + "account/auth/login",
                "", "v1.0.0");
        // The same pattern ends every JSON call: a fresh response object of the expected type is
        // filled from the raw reply string.
        return JsonFiller.parseJson(new RawResultResponse(), response);
    }

    /**
     * 获取视频配置
     */
    @Override
    public ConfigResponse getVideoConf() {
        // This call sends no body and no order id. Its configuration reply is read back through
        // ConfigResponse.
        LocalHttpClient localHttpClient = new LocalHttpClient();
        String response = localHttpClient.postJson(vendorUrl + "video/diy/conf/get",
                "", "v1.0.0");
        return JsonFiller.parseJson(new ConfigResponse(), response);
    }

    /**
     * 提交订单
     */
    @Override
    public AckResponse submitOrder() {
        JSONObject jsonObject = new JSONObject();
        LocalHttpClient localHttpClient = new LocalHttpClient();
        String response;
        // The try covers only JSONObject.put, which declares JSONException. On that path the
        // method falls through to return null, so callers must handle a null result.
        try {
            // The order id sent here and in most calls below is whatever StOrderIdHolder holds when
            // the call is made.
            jsonObject.put("stOrderId", StOrderIdHolder.getStOrderId());
            response = localHttpClient.postJson(vendorUrl + "video/diy/order/submit",
                    jsonObject.toString(), "v1.0.0");
            return JsonFiller.parseJson(new AckResponse(), response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 更新视频录制配置
     */
    @Override
    public StatusResponse updateVideoConf(boolean idCardEnable, boolean livenessDetectionEnable, boolean speechEnable, List<String> tricks, int recordTime, int pairInterval, int screenConf, boolean recordScreenEnable, boolean startTimeWatermarkEnable, boolean locationWatermarkEnable, boolean logoWatermarkEnable, int logoIndex, boolean fileEnable, List<String> files) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Both lists are read with size(), so a null tricks or files list throws
            // NullPointerException, which the JSONException catch does not handle. An empty list
            // gives an empty JSON array.
            JSONArray trickList = new JSONArray();
            for (int i = 0; i < tricks.size(); i++) {
                // put(i, value) fills slot i. Because i runs from 0 upward, the array keeps the
                // list's order.
                trickList.put(i, tricks.get(i));
            }
            JSONArray fileList = new JSONArray();
            for (int i = 0; i < files.size(); i++) {
                fileList.put(i, files.get(i));
            }
            // The body is nested. The recording settings go under videoConf, the file settings go
            // under fileConf, and the remaining flags sit at the top level. Each boolean is sent
            // as 1 or 0. For example, speechEnable true with tricks ["a","b"] becomes
            // "speechEnable":1,"trickList":["a","b"].
            JSONObject videoConf = new JSONObject()
                    .put("recordTime", recordTime).put("pairInterval", pairInterval).put("screenConf", screenConf)
                    .put("speechEnable", speechEnable?1:0).put("trickList", trickList);
            JSONObject fileConf = new JSONObject()
                    .put("fileEnable", fileEnable?1:0).put("fileList", fileList);
            // This configuration update carries no stOrderId. Its body holds only the settings
            // passed in.
            jsonObject.put("idCardEnable", idCardEnable?1:0).put("livenessDetectionEnable", livenessDetectionEnable?1:0)
                    .put("startTimeWatermarkEnable", startTimeWatermarkEnable?1:0).put("locationWatermarkEnable", locationWatermarkEnable?1:0)
                    .put("logoWatermarkEnable", logoWatermarkEnable?1:0).put("recordScreenEnable", recordScreenEnable?1:0)
                    .put("logoIndex", logoIndex).put("videoConf", videoConf)
                    .put("fileConf", fileConf);
            LocalHttpClient localHttpClient = new LocalHttpClient();
            String response = localHttpClient.postJson(vendorUrl + "video/diy/conf/update",
                    jsonObject.toString(), "v1.0.0");
            return JsonFiller.parseJson(new StatusResponse(), response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 推送订单额外信息数据接口
     */
    @Override
    public ErrorResponse uploadExtraInfo(String extraInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            // extraInfo is passed as given. With Android's JSONObject, putting a null value
            // removes the key, so a null extraInfo leaves the field out of the body.
            jsonObject.put("stOrderId", StOrderIdHolder.getStOrderId()).put("extraInfo", extraInfo);
            LocalHttpClient localHttpClient = new LocalHttpClient();
            String response = localHttpClient.postJson(vendorUrl + "video/diy/extra-info/upload",
                    jsonObject.toString(), "v1.0.0");
            return JsonFiller.parseJson(new ErrorResponse(), response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 身份证正面OCR识别
     */
    @Override
    public IdCardResponse ocrFrontIdCard(String imageBase64, String imageUrl) {
        String response;
        JSONObject jsonObject = new JSONObject();
        try {
            // TextUtils.isEmpty treats both null and "" as empty and maps them to "". Both image
            // keys are therefore always present, even when the caller fills only one of them.
            jsonObject.put("stOrderId", StOrderIdHolder.getStOrderId())
                    .put("imageBase64", TextUtils.isEmpty(imageBase64) ? "" : imageBase64)
                    .put("imageUrl", TextUtils.isEmpty(imageUrl) ? "" : imageUrl);
            LocalHttpClient localHttpClient = new LocalHttpClient();
            response=localHttpClient.postJson(vendorUrl + "video/diy/id/front/ocr",
                    jsonObject.toString(),"v1.0.0");
            return JsonFiller.parseJson(new IdCardResponse(), response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据图片及姓名/身份证号核验身份证
     */
    @Override
    public SimilarityResponse checkIdCard(String imageBase64, String imageUrl, String name, String citizenId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // imageType is fixed to "card" for this check. name and citizenId are sent raw, so a
            // null value drops its key.
            jsonObject.put("stOrderId", StOrderIdHolder.getStOrderId())
                    .put("imageBase64", TextUtils.isEmpty(imageBase64) ? "" : imageBase64)
                    .put("imageUrl", TextUtils.isEmpty(imageUrl) ? "" : imageUrl)
                    .put("name", name)
                    .put("citizenId", citizenId)
                    .put("imageType", "card");
            LocalHttpClient localHttpClient = new LocalHttpClient();
            String response = localHttpClient.postJson(vendorUrl + "video/diy/id/dis",
                    jsonObject.toString(), "v1.0.0");
            return JsonFiller.parseJson(new SimilarityResponse(), response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 上传其他证件照片
     */
    @Override
    public ThumbnailResponse uploadOtherCard(String imageBase64, String imageUrl, String name, String citizenId, String validDateEnd) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the two image fields are normalised to "". name, citizenId and validDateEnd are
            // sent raw.
            jsonObject.put("stOrderId", StOrderIdHolder.getStOrderId())
                    .put("imageType", "card")
                    .put("imageBase64", TextUtils.isEmpty(imageBase64) ? "" : imageBase64)
                    .put("imageUrl", TextUtils.isEmpty(imageUrl) ? "" : imageUrl)
                    .put("name", name)
                    .put("citizenId", citizenId)
                    .put("validDateEnd", validDateEnd);
            LocalHttpClient localHttpClient = new LocalHttpClient();
            String response = localHttpClient.postJson(vendorUrl + "video/diy/other-card/upload",
                    jsonObject.toString(), "v1.0.0");
            return JsonFiller.parseJson(new ThumbnailResponse(), response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据订单号及位置获取stOrderId
     */
    @Override
    public RawDataResponse fetchStOrderId(String orderId, double longitude, double latitude, String location) {
        JSONObject jsonObject = new JSONObject();
        try {
            // This body has no stOrderId. JSONObject.put with a double throws JSONException for
            // NaN or infinity, so a NaN longitude or latitude makes the method return null without
            // posting.
            jsonObject.put("orderId", orderId)
                    .put("longitude", longitude).put("latitude", latitude)
                    .put("location", location);
            LocalHttpClient localHttpClient = new LocalHttpClient();
            String response = localHttpClient.postJson(vendorUrl + "video/diy/fetch/st-order-id",
                    jsonObject.toString(), "v1.0.0");
            return JsonFiller.parseJson(new RawDataResponse(), response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 修正身份证正面OCR数据
     */
    @Override
    public PhotoResponse updateFrontOcr(String imageBase64, String imageUrl, String name, String citizenId, String address, String gender, String nation, String birthday) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The corrected front-side fields are sent exactly as given, while the image fields
            // are normalised to "". Each OCR update call goes to its OCR call's path with
            // "/update" appended.
            jsonObject.put("stOrderId", StOrderIdHolder.getStOrderId())
                    .put("name", name)
                    .put("citizenId", citizenId)
                    .put("address", address)
                    .put("gender", gender)
                    .put("nation", nation)
                    .put("birthday", birthday)
                    .put("imageBase64", TextUtils.isEmpty(imageBase64) ? "" : imageBase64)
                    .put("imageUrl", TextUtils.isEmpty(imageUrl) ? "" : imageUrl);
            LocalHttpClient localHttpClient = new LocalHttpClient();
            String response = localHttpClient.postJson(vendorUrl + "video/diy/id/front/ocr/update",
                    jsonObject.toString(), "v1.0.0");
            return JsonFiller.parseJson(new PhotoResponse(), response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 身份证背面OCR识别
     */
    @Override
    public CertificateResponse ocrBackIdCard(String imageBase64, String imageUrl) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Back-side OCR sends the same three keys as front-side OCR, posted to the back/ocr
            // path. The reply is read as a CertificateResponse.
            jsonObject.put("stOrderId", StOrderIdHolder.getStOrderId())
                    .put("imageBase64", TextUtils.isEmpty(imageBase64) ? "" : imageBase64)
                    .put("imageUrl", TextUtils.isEmpty(imageUrl) ? "" : imageUrl);
            LocalHttpClient localHttpClient = new LocalHttpClient();
            String response = localHttpClient.postJson(vendorUrl + "video/diy/id/back/ocr",
                    jsonObject.toString(), "v1.0.0");
            return JsonFiller.parseJson(new CertificateResponse(), response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 修正身份证背面OCR数据
     */
    @Override
    public ImageResponse updateBackOcr(String imageBase64, String imageUrl, String agency, String validDateBegin, String validDateEnd) {
        JSONObject jsonObject = new JSONObject();
        try {
            // agency and the two validity dates are sent raw, next to the normalised image fields.
            jsonObject.put("stOrderId", StOrderIdHolder.getStOrderId())
                    .put("imageBase64", TextUtils.isEmpty(imageBase64) ? "" : imageBase64)
                    .put("imageUrl", TextUtils.isEmpty(imageUrl) ? "" : imageUrl)
                    .put("agency", agency)
                    .put("validDateBegin", validDateBegin)
                    .put("validDateEnd", validDateEnd);
            LocalHttpClient localHttpClient = new LocalHttpClient();
            String response = localHttpClient.postJson(vendorUrl + "video/diy/id/back/ocr/update",
                    jsonObject.toString(), "v1.0.0");
            return JsonFiller.parseJson(new ImageResponse(), response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 检查图片包
     */
    @Override
    public LivenessResponse checkImagePackage(String imagePackage) {
        JSONObject jsonObject = new JSONObject();
        try {
            // imagePackage is sent unchanged. A null value drops the key, and the reply is read as
            // a LivenessResponse.
            jsonObject.put("stOrderId", StOrderIdHolder.getStOrderId())
                    .put("imagePackage", imagePackage);
            LocalHttpClient localHttpClient = new LocalHttpClient();
            String response = localHttpClient.postJson(vendorUrl + "video/diy/image/check-package",
                    jsonObject.toString(), "v1.0.0");
            return JsonFiller.parseJson(new LivenessResponse(), response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 人脸比对
     */
    @Override
    public FaceCompareResponse pairFace(String idCardImageBase64, String idCardImageUrl, String faceImageBase64, String faceImageUrl) {
        JSONObject jsonObject = new JSONObject();
        try {
            // All four image fields are normalised to "". The body therefore always has the
            // ID-card pair and the face pair, whichever of them the caller fills.
            jsonObject.put("stOrderId", StOrderIdHolder.getStOrderId())
                    .put("idCardImageBase64", TextUtils.isEmpty(idCardImageBase64) ? "" : idCardImageBase64)
                    .put("idCardImageUrl", TextUtils.isEmpty(idCardImageUrl) ? "" : idCardImageUrl)
                    .put("faceImageBase64", TextUtils.isEmpty(faceImageBase64) ? "" : faceImageBase64)
                    .put("faceImageUrl", TextUtils.isEmpty(faceImageUrl) ? "" : faceImageUrl);
            LocalHttpClient localHttpClient = new LocalHttpClient();
            String response = localHttpClient.postJson(vendorUrl + "video/diy/face/pair",
                    jsonObject.toString(), "v1.0.0");
            return JsonFiller.parseJson(new FaceCompareResponse(), response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取离线语音播报合成包
     */
    @Override
    public boolean uploadSynthesizerZip(SparseArray<String> speeches, File targetFile, IProgressListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Each SparseArray key becomes a JSON field name, with the text as its value. Keys are
            // visited in ascending order, so {3:"hi",7:"bye"} gives {"3":"hi","7":"bye"}. An empty
            // array sends {}.
            int size = speeches.size();
            for (int i = 0; i < size; i++) {
                jsonObject.put(String.valueOf(speeches.keyAt(i)), speeches.valueAt(i));
            }
            LocalHttpClient localHttpClient = new LocalHttpClient();
            // Unlike the other calls, this one does not parse a reply. targetFile and listener are
            // handed to downloadFile, and its boolean is returned as is. No stOrderId is sent.
            return localHttpClient.downloadFile(vendorUrl + "video/speech/synthesizer/zip",
                    jsonObject.toString(), targetFile, listener, "v1.0.0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 上传视频及视频参数
     */
    @Override
    public ResponseHeader uploadVideo(File videoFile, File signatureVideoFile, File photoFile, String timePoints, int pairInterval, String screenParameters, String signatureParameters, String logoImageBase64, long timeBegin, IProgressListener listener) {
        // The video upload is a multipart form, not JSON, so no JSONException can occur and
        // nothing here returns null. Empty or null strings become "" so each text part has a
        // value. pairInterval is converted to a String, but timeBegin is stored as a Long.
        Map<String,Object> param = new HashMap<>(8);
        param.put("stOrderId", TextUtils.isEmpty(StOrderIdHolder.getStOrderId())?"":StOrderIdHolder.getStOrderId());
        param.put("timePoints", TextUtils.isEmpty(timePoints)?"":timePoints);
        param.put("pairInterval", String.valueOf(pairInterval));
        param.put("screenParameters", TextUtils.isEmpty(screenParameters)?"":screenParameters);
        param.put("signatureParameters", TextUtils.isEmpty(signatureParameters)?"":signatureParameters);
        param.put("logoImageBase64", TextUtils.isEmpty(logoImageBase64)?"":logoImageBase64);
        param.put("timeBegin", timeBegin);
        //上传视频
        Map<String,File> file = new HashMap<>(2);
        // videoData is always added, while the photo and the signature video are added only when
        // non-null. The form therefore has one to three file parts.
        file.put("videoData", videoFile);
        if(photoFile!=null){
            file.put("photoData", photoFile);
        }
        if(signatureVideoFile!=null){
            file.put("signatureVideoData", signatureVideoFile);
        }
        LocalHttpClient localHttpClient = new LocalHttpClient();
        String response = localHttpClient.postMultipart(vendorUrl + "video/diy/video/upload", param, file,
                "v1.0.0");
        return JsonFiller.parseJson(new ResponseHeader(),response);
    }

    /**
     * 提交base64类型的合同图片
     */
    @Override
    public ResultCodeResponse uploadContract(Map<String, String> contracts) {
        // Each map entry becomes one object in the contract array. For example, {"loan":"abc"}
        // becomes [{"contractName":"loan","imageBase64":"abc"}]. The array order follows the map's
        // iteration order, and an empty map sends an empty array.
        JSONArray jsonArray=new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, String> entry: contracts.entrySet()) {
                JSONObject jsonObject2=new JSONObject();
                jsonObject2.put("contractName", entry.getKey())
                .put("imageBase64", entry.getValue());
                jsonArray.put(jsonObject2);
            }
            jsonObject.put("stOrderId", StOrderIdHolder.getStOrderId())
                    .put("contract", jsonArray);
            LocalHttpClient localHttpClient = new LocalHttpClient();
            String response = localHttpClient.postJson(vendorUrl + "video/diy/contract/upload",
                    jsonObject.toString(), "v1.0.0");
            return JsonFiller.parseJson(new ResultCodeResponse(), response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 提交示例订单
     */
    @Override
    public ReplyResponse submitDemoOrder(String auditScaleFace, String auditScaleIdCard, String auditScaleLiving) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only auditScaleFace is normalised to "". auditScaleIdCard and auditScaleLiving are
            // sent raw, so a null one is left out of the body.
            jsonObject.put("stOrderId", StOrderIdHolder.getStOrderId())
                    .put("auditScaleFace", TextUtils.isEmpty(auditScaleFace)?"":auditScaleFace)
                    .put("auditScaleIdCard", auditScaleIdCard).put("auditScaleLiving", auditScaleLiving);
            LocalHttpClient localHttpClient = new LocalHttpClient();
            String response = localHttpClient.postJson(vendorUrl + "video/diy/demo/order/submit",
                    jsonObject.toString(), "v1.0.0");
            return JsonFiller.parseJson(new ReplyResponse(), response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 是否支持，恒为true
     *
     * @return 是否支持
     */
    public static boolean isSupported() {
        // This method is static and carries no @Override. It returns true unconditionally and
        // checks nothing.
        return true;
    }
    
}
