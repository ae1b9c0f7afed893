/*
 * Runs the self-service scenario start page: on creation it fetches the scenario configuration
 * through LocalConfQueryHelper, copies every returned value into the LocalConfiguration singleton,
 * and checks location permission when the location watermark is on. The start button creates an
 * order id from the inherited longitude, latitude and address fields; on success it calls
 * clearCache on the configuration and opens LocalInfoInputActivity. A failure in either request
 * closes the loading dialog and shows a back-or-retry dialog whose retry repeats the same request,
 * and a login timeout shows the login timeout dialog. The lifecycle overrides report post-create,
 * post-resume, start and stop events to the NetworkBench agent before delegating to the
 * superclass.
 */
package com.melvitix.aldemex.st.video.local.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.st.video.base.activity.VideoStartPageActivity;
import com.melvitix.aldemex.st.video.local.data.LocalConfiguration;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.galravo.sdk.common.business.listener.OnNonDoubleClickListener;
import com.galravo.sdk.local.business.helper.LocalConfQueryHelper;
import com.galravo.sdk.local.business.helper.LocalStOrderIdCreateHelper;
import com.galravo.sdk.local.business.listener.ILocalConfQueryListener;
import com.galravo.sdk.local.business.listener.ILocalStOrderIdCreateListener;

import java.util.List;

/**
 * 功    能：自助场景开始页
 */
@NBSInstrumented
public class LocalStartPageActivity extends VideoStartPageActivity implements TraceFieldInterface {
    /**
     * Trace unit field for the NetworkBench instrumentation; this class never reads it.
     */
    public NBSTraceUnit _nbs_trace;
    private Button btnStart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The configuration request starts as soon as the page is created; the start button
        // depends on values it writes into LocalConfiguration, such as the record-screen and
        // location watermark flags.
        getConf();
    }

    @Override
    protected void initView() {
        // The title is set up from here, so initView must run before the title bar is used.
        initTitle();
        btnStart = findViewById(R.id.btn_start);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        showLeftImageViewOfTitle();
        hideRightImageViewOfTitle();
        showContentOfTitle("自助场景");
        setClickEvent2LeftImageView(null);
        // The right-hand title text opens LocalConfigurationActivity, where the scenario can be
        // configured by hand.
        showRightTextViewOfTitle("自定义配置", new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                LocalConfigurationActivity.startActivity(LocalStartPageActivity.this);
            }
        });
    }

    @Override
    protected void initListener() {
        // The start button uses the shared listener below, which dispatches on the clicked view's
        // id.
        btnStart.setOnClickListener(mOnNonDoubleClickListener);
    }

    private OnNonDoubleClickListener mOnNonDoubleClickListener = new OnNonDoubleClickListener() {
        @Override
        public void onNonDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.btn_start:
                    //没有录屏，或者有录屏但系统版本不低于5.0，都直接创建订单号
                    if (!LocalConfiguration.getInstance().isRecordScreenEnable() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        createStOrderId();
                    } else {
                        showAlertDialog("录屏功能仅支持android5.0版本及以上的手机使用，您的手机暂不支持", new OnNonDoubleClickListener() {
                            @Override
                            public void onNonDoubleClick(View v) {
                                createStOrderId();
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /***
     * 获取配置，然后再判断是否需要获取经纬度通过权限
     */
    private void getConf() {
        // The listener is attached before getConf fires the request, so onStart can show the
        // loading dialog. Each retry from the failure dialog calls this method again and sets up a
        // new request.
        LocalConfQueryHelper.config(this).addListener(new ILocalConfQueryListener() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(R.string.msg_loading));
            }

            @Override
            public void onFailure(long errorCode, String errorMsg) {
                closeLoadingDialog();
                showBackToPrePageOrRetryConfirmDialog(errorMsg, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        getConf();
                    }
                });
            }

            @Override
            public void onSuccess(boolean isIdCardEnable, boolean isBioassayEnable, boolean isStartTimeWatermarkEnable, boolean isLocationWatermarkEnable, boolean isLogoWatermarkEnable, int logoIndex, boolean isRecordScreenEnable, int maxRecordTime, int facePairInterval, int screenOrientation, boolean isSpeechTextEnable, List<String> speechTextList, boolean isSignFileEnable, List<String> signFileNameList) {
                closeLoadingDialog();
                // Every value from the response is copied into the singleton; a field added to
                // onSuccess needs a setter call here, or later pages keep the old value.
                LocalConfiguration.getInstance()
                        .setIdCardEnable(isIdCardEnable)
                        .setBioassayEnable(isBioassayEnable)
                        .setSpeechTextEnable(isSpeechTextEnable)
                        .setSpeechTextList(speechTextList)
                        .setMaxRecordTime(maxRecordTime)
                        .setFacePairInterval(facePairInterval)
                        .setScreenOrientation(screenOrientation)
                        .setRecordScreenEnable(isRecordScreenEnable)
                        .setStartTimeWatermarkEnable(isStartTimeWatermarkEnable)
                        .setLocationWatermarkEnable(isLocationWatermarkEnable)
                        .setLogoWatermarkEnable(isLogoWatermarkEnable)
                        .setLogoIndex(logoIndex)
                        .setSignFileEnable(isSignFileEnable)
                        .setSignFileNameList(signFileNameList);


                // Read back from the singleton just written, so the permission check follows the
                // value the request returned.
                if (LocalConfiguration.getInstance().isLocationWatermarkEnable()) {
                    //检查定位权限
                    checkEffectivePermission();
                }
            }

            @Override
            public void onLoginTimeout() {
                closeLoadingDialog();
                showLoginTimeoutDialog();
            }
        }).getConf();
    }

    @Override
    protected void createStOrderId() {
        //只要配置开关为true，则拼接经纬度与地址参数，用于更新水印信息；
        mAddress = LocalConfiguration.getInstance().isLocationWatermarkEnable() ? (TextUtils.isEmpty(mAddress) ? "未获取到客户位置信息" : mAddress) : "";

        LocalStOrderIdCreateHelper.config(this).addListener(new ILocalStOrderIdCreateListener() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(R.string.msg_loading));
            }

            @Override
            public void onFailure(long errorCode, String errorMsg) {
                closeLoadingDialog();
                showBackToPrePageOrRetryConfirmDialog(errorMsg, new OnNonDoubleClickListener() {
                    @Override
                    public void onNonDoubleClick(View v) {
                        createStOrderId();
                    }
                });
            }

            @Override
            public void onSuccess(String stOrderId) {
                closeLoadingDialog();
                // Only a successful order id creation leads to the next page; the id itself is not
                // used here.
                jumpToNextActivity();
            }

            @Override
            public void onLoginTimeout() {
                closeLoadingDialog();
                showLoginTimeoutDialog();
            }
        }).createStOrderId("", mLongitude, mLatitude, mAddress);
    }

    /***
     * 跳转到信息录入页面
     */
    private void jumpToNextActivity() {
        // The cache is cleared before LocalInfoInputActivity starts, so the next page begins
        // without cached data from an earlier run.
        LocalConfiguration.getInstance().clearCache();
        LocalInfoInputActivity.startActivity(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.local_activity_start_page;
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        // Each lifecycle hook reports the event to the instrumentation agent first, then calls the
        // superclass.
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
