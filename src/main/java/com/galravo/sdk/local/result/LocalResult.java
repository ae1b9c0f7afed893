/*
 * Declares the server operations the local helpers call, each taking plain values (Base64 strings,
 * URLs, flags, files) and returning one response type per call. The helpers in this package treat
 * a null return as a network failure. They cast the non-null reply in onResult to the type
 * declared here, so a method's return type and its helper's cast must agree.
 */
package com.galravo.sdk.local.result;

import android.util.SparseArray;

import com.galravo.sdk.common.business.listener.IProgressListener;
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

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The local SDK's server calls (implemented by LocalApiServiceImpl). Each returns the parsed reply,
 * or null when the request failed or the reply could not be parsed.
 */
public interface LocalResult {

    RawResultResponse login();

    /**
     * LocalConfQueryHelper reads this reply's fourteen configuration getters and passes them to
     * its listener.
     */
    ConfigResponse getVideoConf();

    AckResponse submitOrder();

    /**
     * This order puts speech and tricks third and fourth, unlike LocalConfUpdateHelper.updateConf;
     * with many adjacent booleans and ints, a swapped argument still compiles.
     */
    StatusResponse updateVideoConf(boolean idCardEnable, boolean livenessDetectionEnable, boolean speechEnable, List<String> tricks, int recordTime, int pairInterval, int screenConf, boolean recordScreenEnable, boolean startTimeWatermarkEnable, boolean locationWatermarkEnable, boolean logoWatermarkEnable, int logoIndex, boolean fileEnable, List<String> files);

    ErrorResponse uploadExtraInfo(String extraInfo);

    IdCardResponse ocrFrontIdCard(String imageBase64, String imageUrl);

    /**
     * Called by LocalIdCardDistinguishHelper, which sends its idCardNumber as citizenId.
     */
    SimilarityResponse checkIdCard(String imageBase64, String imageUrl, String name, String citizenId);

    ThumbnailResponse uploadOtherCard(String imageBase64, String imageUrl, String name, String citizenId, String validDateEnd);

    RawDataResponse fetchStOrderId(String orderId, double longitude, double latitude, String location);

    PhotoResponse updateFrontOcr(String imageBase64, String imageUrl, String name, String citizenId, String address, String gender, String nation, String birthday);

    CertificateResponse ocrBackIdCard(String imageBase64, String imageUrl);

    ImageResponse updateBackOcr(String imageBase64, String imageUrl, String agency, String validDateBegin, String validDateEnd);

    /**
     * Receives the NO_WRAP Base64 of the raw bytes given to
     * LocalBioassayImagePackageAnalysisHelper, with no image decoding or compression first.
     */
    LivenessResponse checkImagePackage(String imagePackage);

    /**
     * The ID card image comes first and the face second. LocalFacePairHelper sends Base64 and a
     * URL for each image, either of which may be empty but not both.
     */
    FaceCompareResponse pairFace(String idCardImageBase64, String idCardImageUrl, String faceImageBase64, String faceImageUrl);

    /**
     * Downloads the spoken prompts as one zip into targetFile; true on success.
     */
    boolean uploadSynthesizerZip(SparseArray<String> speeches, File targetFile, IProgressListener listener);

    ResponseHeader uploadVideo(File videoFile, File signatureVideoFile, File photoFile, String timePoints, int pairInterval, String screenParameters, String signatureParameters, String logoImageBase64, long timeBegin, IProgressListener listener);

    ResultCodeResponse uploadContract(Map<String, String> contracts);

    ReplyResponse submitDemoOrder(String auditScaleFace, String auditScaleIdCard, String auditScaleLiving);
}
