/*
 * Runs a recorded video interview: once camera and microphone permission are granted, a
 * three-second countdown starts camera recording, each configured question is shown and its
 * synthesized audio played, and the user steps through the questions with a next button. When
 * screen recording is on, a signature board follows the last question and is captured through a
 * screen-capture projection, with its start and end kept as seconds from the video start. Stopping
 * the camera yields the video file, which the user can play back, re-record or upload with the
 * screen video, face photo, optional logo watermark and per-question timing points as JSON. A
 * successful upload submits the order, then syncs it, then opens the waiting screen and finishes.
 * The click handler, audio callbacks and timer share questionStep, isInSigning and
 * keyPointsJsonArray, so the resets in startRecordVideo and stopRecordScreen keep each recording
 * consistent.
 */
package com.melvitix.aldemex.st.video.local.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.parkingspaceloan.loanprocess.InterviewWaitActivity;
import com.melvitix.aldemex.bean.EventModel;
import com.melvitix.aldemex.st.BiFileManager;
import com.melvitix.aldemex.st.base.util.AudioPlayer;
import com.melvitix.aldemex.st.base.util.CameraViewManager;
import com.melvitix.aldemex.st.video.base.activity.VideoBaseActivity;
import com.melvitix.aldemex.st.video.local.data.LocalConfiguration;
import com.melvitix.aldemex.st.video.local.face.FaceTrackingHelper;
import com.melvitix.aldemex.st.video.local.face.IFaceTrackingListener;
import com.melvitix.aldemex.st.video.local.view.LocalSignBoardView;
import com.melvitix.aldemex.view.DialogUtil;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.galravo.sdk.common.business.helper.CountdownHelper;
import com.galravo.sdk.common.business.helper.TimerHelper;
import com.galravo.sdk.common.business.listener.ICountdownListener;
import com.galravo.sdk.common.business.listener.ITimerListener;
import com.galravo.sdk.common.business.listener.OnNonDoubleClickListener;
import com.galravo.sdk.common.util.FileManager;
import com.galravo.sdk.common.util.ScreenUtil;
import com.galravo.sdk.common.util.ThreadPoolUtil;
import com.galravo.sdk.common.util.ToastUtil;
import com.galravo.sdk.local.business.helper.LocalOrderSubmitHelper;
import com.galravo.sdk.local.business.helper.LocalOrderSyncHelper;
import com.galravo.sdk.local.business.helper.LocalScreenRecordHelper;
import com.galravo.sdk.local.business.helper.LocalTextToSpeechHelper;
import com.galravo.sdk.local.business.helper.LocalVideoUploadHelper;
import com.galravo.sdk.local.business.listener.ILocalOrderSubmitListener;
import com.galravo.sdk.local.business.listener.ILocalOrderSyncListener;
import com.galravo.sdk.local.business.listener.ILocalScreenRecordListener;
import com.galravo.sdk.local.business.listener.ILocalTextToSpeechListener;
import com.galravo.sdk.local.business.listener.ILocalVideoUploadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * startActivity opens one of two subclasses by screen orientation, and the record, sign and upload
 * flow lives here.
 */
public abstract class LocalRecordVideoActivity extends VideoBaseActivity {

    private Group groupRecordVideoFinished;
    private Button btnNextQuestion;
    private ImageView ivVideoCover, ivVideoPlayback, ivSwitchCamera;
    private TextView tvUploadVideo, tvReRecord, tvWaitingForRecord, tvTip;
    private TextView tvTimer, tvAskQuestion, tvCountdown, tvRealTimeTip;
    private ImageView ivTitleLeft;

    /**
     * Plays one question's audio at a time. It is stopped on reset and on record completion, and
     * paused in onStop.
     */
    private AudioPlayer mAudioPlayer = new AudioPlayer();

    /**
     * Set only by onVideoTaken once the camera finishes writing; playback and upload both read it.
     */
    private File videoFile;
    /**
     * Written on a pool thread in copyLogoWatermarkImage just before the handler message that
     * triggers the upload, so the upload sees the copied file's path.
     */
    private String logoPhotoPath;
    /**
     * Set when the screen recorder reports success; while it is empty the upload sends no screen
     * video file.
     */
    private String screenVideoPath;
    /**
     * Chosen in initFacePhoto, with the ID photo taking precedence over the bioassay image; stays
     * null when neither path is set, and then no header file is uploaded.
     */
    private String facePhotoFilePath;
    private CameraView mCameraView;
    private ImageView ivRecord;
    private final CameraViewManager mCameraViewManager = new CameraViewManager();
    private TextView startRecord;
    /**
     * 0 before the first question. showNextStep increments it before the lookup, so during
     * recording it runs 1..n, matching the keys of videoSpeechTextArray and mAudioFileArray.
     */
    private int questionStep = 0;
    private TimerHelper mTimerHelper;
    private LocalConfiguration conf;
    /**
     * Question texts keyed from 1, not 0. It stays null when speech text is disabled or the list
     * is empty, and showNextStep then skips the questions.
     */
    private SparseArray<String> videoSpeechTextArray;
    /**
     * Audio files keyed by the number parsed from each extracted file name; its size is compared
     * with the current step to detect the last question.
     */
    private SparseArray<File> mAudioFileArray;
    /**
     * Replaced with an empty array at each recording start; one object is appended each time a
     * question's audio finishes playing.
     */
    private JSONArray keyPointsJsonArray;
    private FaceTrackingHelper faceTrackingHelper;

    private Button btnClear, btnConfirm;
    private static final int STEP_DEFAULT = 0;
    /**
     * Set true when the upload succeeds and cleared when a new recording is prepared.
     */
    private boolean isVideoUploadSuccess;
    private LocalSignBoardView localSignBoardView;
    private ConstraintLayout clSignBoard;
    private ConstraintLayout clBoard;
    private LocalScreenRecordHelper localScreenRecordHelper;
    /**
     * Request code for the screen-capture consent result handled in onActivityResult.
     */
    private static final int REQUEST_CODE_RECORD = 0x001;
    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;
    /**
     * Seconds from the camera video start to the moment screen capture is requested; sent with the
     * end value as "start,end".
     */
    private int mScreenRecordStartTime;
    /**
     * Seconds from the camera video start to the moment screen capture stops.
     */
    private int mScreenRecordEndTime;
    /**
     * Fixed in onCreate: true only when the configuration enables screen recording and the SDK is
     * Lollipop or newer.
     */
    private boolean isScreenRecordAvailable;//是否录屏
    /**
     * Set when the last question is done and the button reads "签名" (sign). While true, the next
     * button starts screen capture instead of advancing. stopRecordScreen clears it.
     */
    private boolean isInSigning;//是否正在录屏签字
    private static final int REQUEST_CODE_PERMISSION = 0x001;
    /**
     * Brings the end of the background logo copy back to the main thread so the upload starts
     * there.
     */
    private FileCopyHandler mFileCopyHandler;
    /**
     * Both are required. checkEffectivePermission requests only the ones not yet granted.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity. The vertical
     * or horizontal subclass is picked from the configuration.
     */
    public static void startActivity(Context context) {
        LocalConfiguration conf = LocalConfiguration.getInstance();
        if (conf.isScreenVertical()) {
            context.startActivity(new Intent(context, LocalRecordVideoVerticalActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            context.startActivity(new Intent(context, LocalRecordVideoHorizontalActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * The window feature and fullscreen flag are set before super.onCreate, since a window feature
     * must be requested before content is added. Helpers are set up after it, because they touch
     * views bound in initView.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        conf = LocalConfiguration.getInstance();
        // Everything screen-recording related checks this flag. The API guard matches the
        // MediaProjection requirement.
        isScreenRecordAvailable = conf.isRecordScreenEnable() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

        mFileCopyHandler = new FileCopyHandler(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Clears video files left from an earlier session before a new one is recorded.
        BiFileManager.getInstance().deleteAllVideoFile();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        resetView2PrepareState();
        initFaceTrackingHelper();
        initCameraViewManager();
        // Starts the speech synthesis, and its download may still be running while the user waits.
        // The question audio exists only after it completes and the zip is extracted.
        textToSpeech();
        initRecordScreenHelper();
        initFacePhoto();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the camera resumes only once both permissions are granted,
        // including after returning from settings.
        checkEffectivePermission();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mAudioPlayer.pause();
        mCameraViewManager.onPause();
        // Leaving the screen ends any screen capture and the timer. The camera is only paused, so
        // onResume can bring it back.
        stopRecordScreen();
        stopTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCameraViewManager.onDestroy();
        stopTimer();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. The camera and timer are released before finishing.
        mCameraViewManager.onDestroy();
        stopTimer();
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.local_activity_video_record;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    protected void initView() {
        groupRecordVideoFinished = findViewById(R.id.group_recordVideoFinished);
        ivTitleLeft = findViewById(R.id.iv_title_left);
        tvTimer = findViewById(R.id.tv_timer);
        tvRealTimeTip = findViewById(R.id.tv_realTimeTip);
        mCameraView = findViewById(R.id.cameraView);
        ivRecord = findViewById(R.id.iv_record);
        tvUploadVideo = findViewById(R.id.tv_uploadVideo);
        tvReRecord = findViewById(R.id.tv_reRecord);
        tvAskQuestion = findViewById(R.id.tv_askQuestion);
        tvCountdown = findViewById(R.id.tv_countdown);
        btnNextQuestion = findViewById(R.id.btn_nextQuestion);
        ivVideoCover = findViewById(R.id.iv_videoCover);
        ivVideoPlayback = findViewById(R.id.iv_videoPlayback);
        tvWaitingForRecord = findViewById(R.id.tv_waitingForRecord);
        tvTip = findViewById(R.id.tv_tip);
        ivSwitchCamera = findViewById(R.id.iv_switchCamera);
        startRecord = findViewById(R.id.start_record);
        localSignBoardView = findViewById(R.id.view_local_sign_board);
        btnClear = findViewById(R.id.btn_clear);
        btnConfirm = findViewById(R.id.btn_confirm);
        clSignBoard = findViewById(R.id.cl_drawingboard);
        clBoard = findViewById(R.id.cl_board);

        // Each icon is tinted with the shared color selector so it follows the pressed and enabled
        // states.
        ivTitleLeft.setImageDrawable(tintDrawable(ivTitleLeft.getDrawable(), getResources().getColorStateList(R.color.st_common_selector)));
        ivSwitchCamera.setImageDrawable(tintDrawable(ivSwitchCamera.getDrawable(), getResources().getColorStateList(R.color.st_common_selector)));
        ivVideoPlayback.setImageDrawable(tintDrawable(ivVideoPlayback.getDrawable(), getResources().getColorStateList(R.color.st_common_selector)));
        // Index 1 of getCompoundDrawables is the top drawable, which is the only one these text
        // buttons carry.
        tvUploadVideo.setCompoundDrawables(null, tintDrawable(tvUploadVideo.getCompoundDrawables()[1], getResources().getColorStateList(R.color.st_common_selector)), null, null);
        tvReRecord.setCompoundDrawables(null, tintDrawable(tvReRecord.getCompoundDrawables()[1], getResources().getColorStateList(R.color.st_common_selector)), null, null);
    }

    @Override
    protected void initListener() {
        // Every clickable view shares one listener that dispatches on the view id. Its
        // non-double-click base filters repeated taps.
        ivTitleLeft.setOnClickListener(mOnNonDoubleClickListener);
        btnNextQuestion.setOnClickListener(mOnNonDoubleClickListener);
        tvUploadVideo.setOnClickListener(mOnNonDoubleClickListener);
        tvReRecord.setOnClickListener(mOnNonDoubleClickListener);
        ivVideoPlayback.setOnClickListener(mOnNonDoubleClickListener);
        ivSwitchCamera.setOnClickListener(mOnNonDoubleClickListener);
        startRecord.setOnClickListener(mOnNonDoubleClickListener);
        ivRecord.setOnClickListener(mOnNonDoubleClickListener);
        btnClear.setOnClickListener(mOnNonDoubleClickListener);
        btnConfirm.setOnClickListener(mOnNonDoubleClickListener);
    }

    private void initCameraViewManager() {
        mCameraViewManager.initVideoMode(mCameraView, new CameraListener() {

            @Override
            public void onVideoTaken(@NonNull VideoResult result) {
                // Called when recording stops, whether by the user, the timeout or the confirm
                // flow. The file is stored before the completion UI, which reads it for the cover.
                videoFile = result.getFile();
                dealWithRecordCompletion();
            }

            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                // Snapshots are requested on each timer tick. Results that arrive after the video
                // has stopped are dropped and not tracked.
                if (mCameraView.isTakingVideo()) {
                    faceTrackingHelper.track(result.getData());
                }
            }

            @Override
            public void onOrientationChanged(int orientation) {
                super.onOrientationChanged(orientation);
                // The stored orientation is what readyToRecordVideo checks; recording may start
                // only while it is 0.
                mCameraViewManager.setCameraOrientation(orientation);
            }
        });
    }

    private void initFacePhoto(){
        if (!TextUtils.isEmpty(conf.getIdPhotoPath())) {
            facePhotoFilePath = conf.getIdPhotoPath();
        } else if (!TextUtils.isEmpty(conf.getBioassayImagePath())) {
            facePhotoFilePath = conf.getBioassayImagePath();
        }
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "UseCompatTextViewDrawableApis"})
    private void resetView2PrepareState() {
        tvTimer.setVisibility(View.GONE);
        tvAskQuestion.setVisibility(View.GONE);
        mCameraView.setVisibility(View.VISIBLE);
        ivRecord.setVisibility(View.GONE);
        startRecord.setVisibility(View.VISIBLE);
        startRecord.setText("开始录制");
        ivRecord.setImageResource(R.drawable.local_ic_record_video_start);
        ivRecord.setImageDrawable(tintDrawable(ivRecord.getDrawable(), getResources().getColorStateList(R.color.st_common_selector)));
        tvWaitingForRecord.setVisibility(View.VISIBLE);
        tvTip.setVisibility(View.VISIBLE);
        groupRecordVideoFinished.setVisibility(View.GONE);
        btnNextQuestion.setVisibility(View.GONE);
        btnNextQuestion.setText("下一步");
        tvCountdown.setVisibility(View.GONE);
        tvRealTimeTip.setText("");
        tvAskQuestion.setText("");
        ivVideoCover.setImageBitmap(null);
        mAudioPlayer.stop();
    }

    /**
     * 提交订单并同步
     */
    private void commitOlder() {
        // Submits the order and, only if that succeeds, syncs it. Failures show the message in a
        // dialog, and the login-timeout and start callbacks do nothing.
        LocalOrderSubmitHelper.config(this)
                .addListener(new ILocalOrderSubmitListener() {

                    @Override
                    public void onLoginTimeout() {
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure(long code, String message) {
                        DialogUtil.showSingleDialog(LocalRecordVideoActivity.this, message);
                    }

                    @Override
                    public void onSuccess() {
                        syncOlder();
                    }
                }).submitOrder();
    }

    private void syncOlder() {
        // On success it opens the interview waiting screen, posts an EventModel with code 5 to the
        // default EventBus and finishes. The three syncOrder arguments are fixed strings passed
        // through unchanged.
        LocalOrderSyncHelper.config(this)
                .addListener(new ILocalOrderSyncListener() {

                    @Override
                    public void onLoginTimeout() {
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailure(long code, String message) {
                        DialogUtil.showSingleDialog(LocalRecordVideoActivity.this, message);
                    }

                    @Override
                    public void onSuccess() {
                        Intent intent = new Intent(LocalRecordVideoActivity.this, InterviewWaitActivity.class);
                        startActivity(intent);
                        EventModel eventModel = new EventModel<>(5, "");
                        EventBus.getDefault().post(eventModel);
                        finish();
                    }

                }).syncOrder("0.6", "2", "1");
    }

    /**
     * Advances the question flow. With no questions it goes straight to signing (screen recording
     * on) or to the end-recording button. Otherwise it shows the next question and plays its
     * audio, and the next button stays hidden until that audio ends.
     */
    protected void showNextStep() {
        if (videoSpeechTextArray == null || videoSpeechTextArray.size() == 0) {
            if (isScreenRecordAvailable) {
                btnNextQuestion.setVisibility(View.VISIBLE);
                btnNextQuestion.setText("签名");
                isInSigning = true;
            } else {
                startRecord.setVisibility(View.VISIBLE);
                startRecord.setText("结束录制");
                btnNextQuestion.setVisibility(View.GONE);
                tvAskQuestion.setVisibility(View.GONE);
            }
        } else {
            // Example: after startRecordVideo sets step 0, the first call shows key 1, the second
            // key 2, and so on.
            questionStep++;
            tvAskQuestion.setVisibility(View.VISIBLE);
            tvAskQuestion.setText(videoSpeechTextArray.get(questionStep));
            btnNextQuestion.setVisibility(View.GONE);
            playNativeSound(questionStep);
        }
    }

    /**
     * The start time is taken before play, so the elapsed time measured in the completion callback
     * is the audio's playback length, used for the key point's begin time.
     */
    private void playNativeSound(int position) {
        long timeMillis = System.currentTimeMillis();
        mAudioPlayer.play(mAudioFileArray.get(position).getAbsolutePath(), () -> {
            setAudioKeyPoints(System.currentTimeMillis() - timeMillis, videoSpeechTextArray.get(position), position);
            // Example: with three audio files keyed 1..3, position 3 equals size 3, so the last
            // question leads to signing or to the end-recording button instead of another next
            // button.
            if (position == mAudioFileArray.size()) {
                if (isScreenRecordAvailable) {
                    btnNextQuestion.setVisibility(View.VISIBLE);
                    btnNextQuestion.setText("签名");
                    isInSigning = true;
                } else {
                    startRecord.setVisibility(View.VISIBLE);
                    startRecord.setText("结束录制");
                }
            } else {
                btnNextQuestion.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 录制完成时进行的逻辑处理
     */
    private void dealWithRecordCompletion() {
        // UI changes are skipped if the activity is finishing. The camera view is hidden and the
        // finished group with play, re-record and upload is shown.
        if (!isFinishing()) {
            showLoadingDialog(getString(R.string.msg_loading));
            mAudioPlayer.stop();
            mCameraView.setVisibility(View.GONE);
            ivRecord.setVisibility(View.GONE);
            btnNextQuestion.setVisibility(View.GONE);
            groupRecordVideoFinished.setVisibility(View.VISIBLE);
            // The cover comes from the video's first frame. If none can be read, the image is left
            // unchanged.
            Bitmap coverImage = getCoverImage(videoFile.getAbsolutePath());
            if (coverImage != null) {
                ivVideoCover.setImageBitmap(coverImage);
            }
        }

        // Runs even when finishing, so the loading dialog is always dismissed.
        closeLoadingDialog();
    }

    /**
     * 开启视频录制
     */
    private void startRecordVideo() {
        // The step reset and the fresh key-point array must come before showNextStep, because the
        // first question's audio callback appends to that array and reads the step.
        questionStep = STEP_DEFAULT;
        // The recording start time kept by the manager is the base for every screen and key-point
        // timestamp in seconds.
        mCameraViewManager.startRecording(BiFileManager.getInstance().getVideoFile());
        keyPointsJsonArray = new JSONArray();
        startTimer();
        showNextStep();
    }

    /**
     * 停止或中断视频录制
     */
    private void stopRecordVideo() {
        // Stops only if a video is being taken. The camera then calls onVideoTaken, which
        // continues the flow; the timer stops either way.
        if (mCameraView.isTakingVideo()) {
            mCameraViewManager.stopRecording();
        }
        stopTimer();
    }

    protected void jumpToNextActivity() {
        // With sign-file upload enabled, that screen opens instead of submitting here.
        if (conf.isSignFileEnable()) {
            LocalSignFileUploadActivity.startActivity(this);
        } else {
            submitOrder();
        }
    }

    /**
     * 上传视频
     */
    private void uploadVideo() {
        File videoFile = this.videoFile;
        // A missing screen video or face photo is sent as null, so the helper uploads only the
        // camera video.
        File screenVideoFile = TextUtils.isEmpty(screenVideoPath) ? null : new File(screenVideoPath);
        File headerFile = TextUtils.isEmpty(facePhotoFilePath) ? null : new File(facePhotoFilePath);
        String watermarkFilePath = conf.isLogoWatermarkEnable() ? logoPhotoPath : null;
        String audioKeyPoints = getAudioKeyPoints();
        int pairInterval = conf.getFacePairInterval();
        // Both screen values are computed only when screen recording is enabled. The crop covers
        // the sign board container.
        String screenVideoParams = conf.isRecordScreenEnable() ? getScreenRecordVideoParameters(clBoard) : null;
        String screenVideoTimestamp = conf.isRecordScreenEnable() ? getScreenRecordVideoInfo() : null;
        // 0 when the start-time watermark is disabled. Otherwise it is the camera recording start
        // time.
        long startTimeStamp = conf.isStartTimeWatermarkEnable() ? mCameraViewManager.getRecordVideoStartTime() : 0;

        LocalVideoUploadHelper.config(this)
                .addListener(new ILocalVideoUploadListener() {

                    @Override
                    public void onLoginTimeout() {
                        closeLoadingDialog();
                        showLoginTimeoutDialog();
                    }

                    @Override
                    public void onStart() {
                        showLoadingDialog(getString(R.string.msg_loading));
                        // Keeps the screen on for the whole upload so it is not cut short by the
                        // display turning off.
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }

                    @Override
                    public void update(int progress) {
                        // The loading dialog text is replaced with the percentage on each progress
                        // update.
                        showLoadingDialog("已上传" + progress + "%");
                    }

                    @Override
                    public void onFailure(long code, String message) {
                        closeLoadingDialog();
                        showBackToLocalStartPageOrRetryConfirmDialog(message, new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View view) {
                                // The retry calls uploadVideo again, which re-reads every field,
                                // so anything changed since the first try is used.
                                uploadVideo();
                            }
                        });
                    }

                    @Override
                    public void onSuccess() {
                        closeLoadingDialog();
                        isVideoUploadSuccess = true;
                        // Only after the upload succeeds is the order submitted and synced.
                        commitOlder();
                    }

                }).uploadVideo(videoFile, screenVideoFile, headerFile, watermarkFilePath, audioKeyPoints, pairInterval, screenVideoParams,
                screenVideoTimestamp, startTimeStamp);
    }


    /**
     * 录屏初始化
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initRecordScreenHelper() {
        // The helper exists only when screen recording is available. Its output path is fixed to
        // the screen video file, and on success the file's path is stored for upload.
        if (isScreenRecordAvailable) {
            projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            localScreenRecordHelper = LocalScreenRecordHelper.config(this)
                    .setVideoPath(BiFileManager.getInstance().getScreenVideoFile().getAbsolutePath())
                    .addListener(new ILocalScreenRecordListener() {
                        @Override
                        public void onRecordScreenStart() {

                        }

                        @Override
                        public void onRecordScreenFail() {

                        }

                        @Override
                        public void onRecordScreenSuccess(File file) {
                            screenVideoPath = file.getAbsolutePath();
                        }
                    });
        }
    }

    /**
     * 开始录屏
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void startRecordScreen() {
        if (isScreenRecordAvailable) {
            // 以视频开始时间为准
            mScreenRecordStartTime = (int) ((System.currentTimeMillis() - mCameraViewManager.getRecordVideoStartTime()) / 1000);
            Intent captureIntent = projectionManager.createScreenCaptureIntent();
            // Shows the system consent dialog. Capture begins only in onActivityResult if the user
            // accepts.
            startActivityForResult(captureIntent, REQUEST_CODE_RECORD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_RECORD && conf.isRecordScreenEnable() && Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.LOLLIPOP) {
            if (resultCode == RESULT_OK) {
                //显示 签字版
                showOrDestroySignBoard();
                // The granted projection is passed to the helper, which records the screen into
                // its preset path.
                mediaProjection = projectionManager.getMediaProjection(resultCode, data);
                if (localScreenRecordHelper != null) {
                    localScreenRecordHelper.setMediaProjection(mediaProjection);
                    localScreenRecordHelper.startRecord();
                }
            } else {
                // Shows "录屏权限未打开" (screen capture permission not granted). The board stays hidden
                // and the user can tap the sign button again.
                ToastUtil.showShort(this, "录屏权限未打开");
            }
        }
    }

    /**
     * 停止录屏
     */
    private void stopRecordScreen() {
        if (isScreenRecordAvailable) {
            // Cleared first, so showOrDestroySignBoard below hides the board and brings back the
            // record button.
            isInSigning = false;
            // Does nothing further unless capture is running. A call from onStop or the timeout
            // when no capture was started only clears the signing flag.
            if (localScreenRecordHelper != null && localScreenRecordHelper.isRecording()) {
                // 以视频开始时间为准
                mScreenRecordEndTime = (int) ((System.currentTimeMillis() - mCameraViewManager.getRecordVideoStartTime()) / 1000);
                localScreenRecordHelper.stopRecord();
                showOrDestroySignBoard();
            }
        }
    }

    /**
     * 显示或者销毁 签字版
     */
    private void showOrDestroySignBoard() {
        if (isScreenRecordAvailable) {
            // The board is cleared on both show and hide, so each signing starts blank.
            localSignBoardView.reset();
            // Visibility follows isInSigning: shown after capture consent, hidden once
            // stopRecordScreen clears the flag.
            clSignBoard.setVisibility(isInSigning ? View.VISIBLE : View.GONE);
            localSignBoardView.setZOrderOnTop(isInSigning);
            localSignBoardView.setVisibility(isInSigning ? View.VISIBLE : View.GONE);
            btnNextQuestion.setVisibility(View.GONE);
            if (!isInSigning) {
                ivRecord.setVisibility(View.VISIBLE);
                // After signing, the record button reappears as the stop control, so tapping it
                // ends the camera video.
                ivRecord.setBackgroundResource(R.drawable.local_ic_record_video_stop);
                ivRecord.setImageDrawable(tintDrawable(ivRecord.getDrawable(), getResources().getColorStateList(R.color.st_common_selector)));
                tvAskQuestion.setVisibility(View.GONE);
            }
        }
    }

    private String getScreenRecordVideoInfo() {
        // Example: start 40 and end 75 give "40,75".
        return mScreenRecordStartTime + "," + mScreenRecordEndTime;
    }

    /**
     * 获取录屏参数
     *
     * @param view 要截屏的界面区域
     */
    private String getScreenRecordVideoParameters(View view) {
        // Returns "0,0,w,h": a crop from the top-left whose size is the view's share of the screen
        // scaled to the recorder's size. Example: screen 1080x2340, view 1080x1200, recorder
        // 720x1560 gives 720 and 800, since the multiply comes before the integer divide.
        int width = ScreenUtil.getScreenWidth(this);
        int height = ScreenUtil.getScreenHeight(this);

        int viewWidth = view.getRight() - view.getLeft();
        int viewHeight = view.getBottom() - view.getTop();

        StringBuilder params = new StringBuilder();
        return params.append(0).append(",")
                .append(0).append(",")
                .append(viewWidth * localScreenRecordHelper.getWidth() / width).append(",")
                .append(viewHeight * localScreenRecordHelper.getHeight() / height)
                .toString();
    }

    /**
     * 文字转语音
     */
    private void textToSpeech() {
        // Returns with nothing prepared when speech is disabled or there are no texts.
        // showNextStep then treats the recording as having no questions.
        if (!conf.isSpeechTextEnable() || conf.getSpeechTextList() == null || conf.getSpeechTextList().isEmpty()) {
            return;
        }

        List<String> speechTextList = conf.getSpeechTextList();
        int size = speechTextList.size();
        videoSpeechTextArray = new SparseArray<>(size);
        for (int i = 0; i < size; i++) {
            // Keys start at 1 so they line up with questionStep after its first increment.
            // Example: three texts get keys 1, 2 and 3.
            videoSpeechTextArray.put(i + 1, speechTextList.get(i));
        }

        File audioZipFile = BiFileManager.getInstance().getAudioZipFile();

        // The helper writes all synthesized audio into one zip. Progress appears as "下载资源中"
        // (downloading resources) plus the number.
        LocalTextToSpeechHelper.config(this).addListener(new ILocalTextToSpeechListener() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(R.string.msg_loading));
            }

            @Override
            public void onProgress(int progress) {
                showLoadingDialog(String.format(Locale.getDefault(), "下载资源中%d", progress));
            }

            @Override
            public void onFailure(long code, String message) {
                closeLoadingDialog();
                showBackToLocalStartPageOrRetryConfirmDialog(message, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View view) {
                        // The retry rebuilds the text array and requests synthesis again from the
                        // start.
                        textToSpeech();
                    }
                });
            }

            @Override
            public void onCompletion() {
                closeLoadingDialog();
                // Created just before extraction fills it. Its capacity is the question count, and
                // its entries come from the zip file names.
                mAudioFileArray = new SparseArray<>(videoSpeechTextArray.size());
                unZipFile(audioZipFile, BiFileManager.getInstance().getAudioDir().getAbsolutePath());
            }
        }).textToSpeech(videoSpeechTextArray, audioZipFile);
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void unZipFile(final File zipFile, String filePath) {
        try {
            // Extracts each file entry into the audio directory and registers it under its
            // question number. Directory entries are skipped, and parent folders are created as
            // needed.
            ZipFile zipObj = new ZipFile(zipFile);
            Enumeration<?> entries = zipObj.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                // The joined path is re-decoded by taking its ISO-8859-1 bytes as UTF-8 before it
                // becomes the target file.
                File tempPath = new File(new String((filePath + File.separator + entry.getName()).
                        getBytes("8859_1"), StandardCharsets.UTF_8));
                // Entries whose canonical target falls outside the audio directory are skipped and
                // never written.
                if (!isInsideDir(new File(filePath), tempPath)) {
                    continue;
                }
                InputStream in = zipObj.getInputStream(entry);
                if (!tempPath.exists()) {
                    File parent = tempPath.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    tempPath.createNewFile();
                }
                OutputStream out = new FileOutputStream(tempPath);
                // Copies in 1 MiB chunks until read returns no more bytes.
                byte[] buf = new byte[1024 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                out.flush();
                out.close();
                in.close();
                // 扩展名前的数字即题目序号
                int position = Integer.parseInt(tempPath.getName().replaceFirst(".*?(\\d+)\\.[^.]*$", "$1"));
                // Example: for voice_12.mp3 the regex keeps 12, so the file is stored under key 12
                // and is played for question 12.
                mAudioFileArray.put(position, tempPath);
            }
            // The zip is deleted only once extraction succeeds, so a retry after a failure finds it.
            if (zipFile != null) {
                zipFile.delete();
            }
        } catch (IOException e) {
            // On any IO failure, shows "音频数据解压失败" (audio extraction failed) with a retry that
            // re-runs extraction into the audio directory.
            showBackToLocalStartPageOrRetryConfirmDialog("音频数据解压失败", new OnNonDoubleClickListener() {
                @Override
                public void onNonDoubleClick(View view) {
                    unZipFile(zipFile, BiFileManager.getInstance().getAudioDir().getAbsolutePath());
                }
            });
        }
    }


    /**
     * Compares canonical paths, so ".." segments and links are resolved first. The trailing
     * separator keeps a sibling such as /data/audio2 from matching /data/audio.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return path.startsWith(prefix);
    }

    /**
     * 计时
     */
    private void startTimer() {
        // Any running timer is cancelled first, so repeated starts never leave two timers updating
        // the display.
        stopTimer();
        mTimerHelper = TimerHelper.config(this)
                .setMaxTime(conf.getMaxRecordTime() * 60)
                .addListener(new ITimerListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(int second) {
                        // Ticks while no video is being taken change nothing. Each tick during
                        // recording updates the clock and requests a snapshot that feeds face
                        // tracking.
                        if (mCameraView.isTakingVideo()) {
                            updateDuration(second);
                            mCameraView.takePictureSnapshot();//拍摄视频的同时，以一定间隔拍摄图片
                        }
                    }

                    @Override
                    public void onCompletion() {
                        if (mCameraView.isTakingVideo()) {
                            // On completion the display is forced to the limit. updateDuration
                            // then sees the limit reached and stops recording.
                            updateDuration(conf.getMaxRecordTime() * 60);
                        }
                    }

                    @SuppressLint("SetTextI18n")
                    public void updateDuration(int second) {
                        // Example: 125 seconds gives minute 2 and second 5, shown as "02:05".
                        int minute = second / 60;
                        second = second % 60;

                        //更新录制时长
                        tvTimer.setText(String.format(Locale.getDefault(), "%02d:%02d", minute, second));

                        // 停止
                        if (minute * 60 + second >= conf.getMaxRecordTime() * 60) {
                            stopRecordVideo();
                            stopRecordScreen();
                            showAlertDialog("视频录制超时,已自动停止", null);
                        }
                    }
                });
        mTimerHelper.start();
    }

    private void stopTimer() {
        // Cancels and drops the timer, so later calls from onStop, onDestroy or stopRecordVideo do
        // nothing.
        if (mTimerHelper != null) {
            mTimerHelper.cancel();
            mTimerHelper = null;
        }
    }

    /**
     * Copies the chosen logo image into the picture folder on a pool thread. The handler message
     * then closes the loading dialog and starts the upload on the main thread.
     */
    protected void copyLogoWatermarkImage(int style) {
        showLoadingDialog(getString(R.string.msg_loading));
        ThreadPoolUtil.getInstance().execute(() -> {
            File dstFile = BiFileManager.getInstance().getPicFileByName("logoWatermark.png");
            int resId = R.drawable.video_ic_logo_watermark_1;
            // Styles 2 and 3 pick their own images. Style 1 and any other value fall to the first
            // image.
            switch (style) {
                case 1:
                default:
                    resId = R.drawable.video_ic_logo_watermark_1;
                    break;

                case 2:
                    resId = R.drawable.video_ic_logo_watermark_2;
                    break;

                case 3:
                    resId = R.drawable.video_ic_logo_watermark_3;
                    break;
            }
            FileManager.getInstance().copyRes2File(this, dstFile, resId);
            logoPhotoPath = dstFile.getAbsolutePath();
            // The path is assigned before the message is sent, so uploadVideo on the main thread
            // reads the new value.
            mFileCopyHandler.obtainMessage().sendToTarget();
        });
    }

    private void initFaceTrackingHelper() {
        // Snapshot results update the live hint: empty when a face is found, "未检测到人脸，请正对屏幕" (no
        // face found, please face the screen) when not.
        faceTrackingHelper = FaceTrackingHelper.config(this)
                .addListener(new IFaceTrackingListener() {
                    @Override
                    public void onFaceExist() {
                        tvRealTimeTip.setText("");
                    }

                    @Override
                    public void onFaceNotExist() {
                        tvRealTimeTip.setText("未检测到人脸，请正对屏幕");
                    }
                });
    }

    /**
     * 检测权限
     */
    private void checkEffectivePermission() {
        // Collects only the permissions not yet granted, so nothing is requested once both are
        // held.
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, permission)) {
                list.add(permission);
            }
        }

        if (list.isEmpty()) {
            mCameraViewManager.onResume();
        } else {
            String[] requestPermission = list.toArray(new String[0]);
            ActivityCompat.requestPermissions(this, requestPermission, REQUEST_CODE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // The decision rests on the first result alone. A denial shows a prompt to enable
            // camera and microphone and finishes the activity.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mCameraViewManager.onResume();
            } else {
                ToastUtil.showShort(this, "请前往打开相机和麦克风权限");
                finish();
            }
        }
    }

    /**
     * Static, and holding the activity only through a WeakReference, so a pending message does not
     * keep a destroyed activity alive. It is created on the main thread in onCreate and handles
     * messages there.
     */
    private static class FileCopyHandler extends Handler {

        private final WeakReference<LocalRecordVideoActivity> reference;

        private FileCopyHandler(LocalRecordVideoActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // If the activity has been collected, the message is ignored and no upload starts.
            LocalRecordVideoActivity activity = reference.get();
            if (activity == null) {
                return;
            }
            activity.closeLoadingDialog();
            activity.uploadVideo();
        }
    }

    /**
     * Tries to read the first frame, retrying because the file may not be readable right after
     * recording stops. Falls back to a system thumbnail, which may also be null.
     */
    private Bitmap getCoverImage(String mVideoUrl) {
        Bitmap bitmap = null; // 获得视频文件中的图像
        MediaMetadataRetriever retriever = null;// 用于获得视频文件中的图像
        try {
            retriever = new MediaMetadataRetriever();
            // 多次尝试获取首帧
            for (int i = 0; i <= 10; i++) {
                try {
                    retriever.setDataSource(mVideoUrl);
                    bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
                    if (bitmap != null) {
                        break;
                    }
                    Thread.sleep(100);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    break;
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        } finally {
            if (retriever != null) {
                // release() declares IOException on newer SDKs
                try {
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (bitmap == null) {
            // The system thumbnail is requested with kind value 3.
            return ThumbnailUtils.createVideoThumbnail(mVideoUrl, 3);
        }
        return bitmap;
    }


    /**
     * ASR key points
     */
    private void setAudioKeyPoints(long duration, String tag, int segmentPosition) {
        try {
            long startTime = (System.currentTimeMillis() - duration - mCameraViewManager.getRecordVideoStartTime()) / 1000;
            long endTime = (System.currentTimeMillis() - mCameraViewManager.getRecordVideoStartTime()) / 1000;

            JSONObject json = new JSONObject();
            json.put("beginTime", startTime);
            json.put("endTime", endTime);
            json.put("problem", tag);
            json.put("problemType", segmentPosition);
            keyPointsJsonArray.put(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAudioKeyPoints() {
        // Returns null rather than "[]" when no question audio has finished, so the upload gets no
        // key points.
        return keyPointsJsonArray.length() > 0 ? keyPointsJsonArray.toString() : null;
    }

    /**
     * Central click dispatcher for every button bound in initListener, plus the countdown helpers
     * it uses.
     */
    private OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {

        @SuppressLint("UseCompatLoadingForDrawables")
        @Override
        public void onNonDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.iv_title_left:
                    finish();
                    break;

                case R.id.iv_record:
                    // The record icon only stops a running video. onVideoTaken then shows the
                    // finished state.
                    if (mCameraView.isTakingVideo()) {
                        stopRecordVideo();
                    }
                    break;
                case R.id.iv_switchCamera:
                    mCameraView.toggleFacing();
                    break;
                case R.id.btn_nextQuestion:
                    // During signing, this button requests screen capture, or shows the
                    // end-recording button when capture is unavailable. Otherwise it advances to
                    // the next question.
                    if (isInSigning) {
                        //如果开启了录屏
                        if (conf.isRecordScreenEnable() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            startRecordScreen();
                        } else {
                            startRecord.setVisibility(View.VISIBLE);
                            startRecord.setText("结束录制");
                        }
                    } else {
                        showNextStep();
                    }
                    break;

                case R.id.start_record:
                    //当前正在录制视频则结束录制，否则准备录制
                    if (mCameraView.isTakingVideo()) {
                        stopRecordVideo();
                        startRecord.setVisibility(View.GONE);
                    } else {
                        readyToRecordVideo();
                    }
                    break;

                case R.id.tv_uploadVideo:
                    // 开启 Logo 水印时先复制水印图片，复制完成后再上传
                    if (conf.isLogoWatermarkEnable()) {
                        copyLogoWatermarkImage(conf.getLogoIndex());
                    } else {
                        uploadVideo();
                    }
                    break;
                case R.id.btn_clear:
                    // Clears the strokes only. Screen capture keeps running.
                    localSignBoardView.reset();
                    break;
                // Confirming the signature ends screen capture, hides the board and shows the
                // record button as the camera stop control.
                case R.id.btn_confirm:
                    //停止录屏
                    stopRecordScreen();
                    break;
                case R.id.tv_reRecord:
                    // Re-recording follows the same orientation check and countdown as a first
                    // recording.
                    readyToRecordVideo();
                    break;

                case R.id.iv_videoPlayback:
                    // Opens playback of the last recorded file, which exists once onVideoTaken has
                    // run.
                    LocalVideoPlayerActivity.startActivity(LocalRecordVideoActivity.this, videoFile.getAbsolutePath());
                    break;

                default:
                    break;
            }
        }

        private void readyToRecordVideo() {
            // Orientation 0 is required. Otherwise a toast asks the user to hold the device
            // vertical or horizontal, matching the configured layout, and nothing starts.
            if (mCameraViewManager.getCameraOrientation() != 0) {
                ToastUtil.showShort(LocalRecordVideoActivity.this, conf.isScreenVertical() ? "请保持屏幕竖直方向来录制视频" : "请保持屏幕水平方向来录制视频");
            } else {
                resetView2PrepareState();
                isVideoUploadSuccess = false;
                executeCountdownEvent();
            }
        }

        // Hides the hints, runs a 3-second countdown with the buttons and camera switch hidden,
        // then starts recording. Each step checks isFinishing so a closed screen is not updated.
        private void executeCountdownEvent() {
            tvWaitingForRecord.setVisibility(View.GONE);
            tvTip.setVisibility(View.GONE);
            CountdownHelper.config(LocalRecordVideoActivity.this).setMaxTime(3).addListener(new ICountdownListener() {
                @Override
                public void onStart() {
                    if (!isFinishing()) {
                        ivRecord.setVisibility(View.GONE);
                        startRecord.setVisibility(View.GONE);
                        tvCountdown.setVisibility(View.VISIBLE);
                        ivSwitchCamera.setVisibility(View.GONE);
                    }
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onProgress(int remaining) {
                    if (!isFinishing()) {
                        tvCountdown.setText(String.format(Locale.getDefault(), "%s", remaining));
                    }
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onCompletion() {
                    if (!isFinishing()) {
                        tvCountdown.setVisibility(View.GONE);

                        tvTimer.setText("");
                        tvTimer.setVisibility(View.VISIBLE);
                        // The timer text is cleared and shown just before recording starts, so the
                        // first tick fills it.
                        startRecordVideo();
                    }
                }
            }).start();
        }
    };
}
