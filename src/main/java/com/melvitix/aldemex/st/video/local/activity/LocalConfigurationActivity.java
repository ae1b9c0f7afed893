/*
 * Shows the self-service settings screen and sends the edited values to the server;
 * LocalConfiguration changes only after the server accepts them. initView copies the current
 * LocalConfiguration into checkboxes, two step counters and two editable string lists.
 * initListener wires the steppers, the list add/edit/delete dialogs and the save button.
 * updateConf captures the lists and flags, posts them through LocalConfUpdateHelper, and writes
 * them into the LocalConfiguration singleton in onSuccess, then closes the screen. On failure or
 * login timeout the singleton keeps its old values and the user stays on the screen.
 */
package com.melvitix.aldemex.st.video.local.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.st.base.activity.SiTuBaseActivity;
import com.melvitix.aldemex.st.video.local.adapter.LocalSignFileNameListAdapter;
import com.melvitix.aldemex.st.video.local.adapter.LocalSpeechTextListAdapter;
import com.melvitix.aldemex.st.video.local.data.LocalConfiguration;
import com.melvitix.aldemex.st.video.local.listener.ILongClickRepeatListener;
import com.melvitix.aldemex.st.video.local.view.LongClickImageView;
import com.galravo.sdk.common.business.listener.OnNonDoubleClickListener;
import com.galravo.sdk.local.business.helper.LocalConfUpdateHelper;
import com.galravo.sdk.local.business.listener.ILocalConfUpdateListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 自助场景：自定义配置。The settings are saved to the server; once it accepts them they become
 * the current LocalConfiguration.
 */
public class LocalConfigurationActivity extends SiTuBaseActivity {

    /**
     * The two adapters hold working copies of the speech texts and sign file names; updateConf
     * reads them back with getList when saving.
     */
    LocalSpeechTextListAdapter mLocalSpeechTextListAdapter;
    LocalSignFileNameListAdapter mLocalSignFileNameListAdapter;
    CheckBox cbSpeechText, cbSignFile;
    private CheckBox cbIdCard, cbBioassay, cbStartTimeWatermark, cbLocationWatermark, cbLogoWatermark, cbRecordScreen, cbHorizontal;
    private TextView tvRecordTime, tvPairInterval;
    private LongClickImageView ivRecordTimeMinus, ivRecordTimePlus, ivPairIntervalMinus, ivPairIntervalPlus;
    /**
     * recordTime is minutes of recording and pairInterval is seconds between face comparisons;
     * both are edited only through step and shown by showNumbers.
     */
    private int recordTime, pairInterval;

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so the context must be an Activity; Android rejects this
     * start from other contexts.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, LocalConfigurationActivity.class));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.local_activity_configuration;
    }

    @Override
    protected void initView() {
        initTitle();
        showLeftImageViewOfTitle();
        setClickEvent2LeftImageView(null);
        showContentOfTitle("自定义配置");
        hideRightImageViewOfTitle();

        LocalConfiguration conf = LocalConfiguration.getInstance();
        cbIdCard = check(R.id.cb_idCard, conf.isIdCardEnable());
        cbBioassay = check(R.id.cb_bioassay, conf.isBioassayEnable());
        cbStartTimeWatermark = check(R.id.cb_startTimeWatermark, conf.isStartTimeWatermarkEnable());
        cbLocationWatermark = check(R.id.cb_locationWatermark, conf.isLocationWatermarkEnable());
        cbLogoWatermark = check(R.id.cb_logoWatermark, conf.isLogoWatermarkEnable());
        cbRecordScreen = check(R.id.cb_recordScreen, conf.isRecordScreenEnable());
        // The checkbox means horizontal, so it is the inverse of isScreenVertical; updateConf
        // saves it as screenOrientation 1 when checked and 0 otherwise.
        cbHorizontal = check(R.id.cb_horizontal, !conf.isScreenVertical());
        cbSpeechText = check(R.id.cb_speechText, conf.isSpeechTextEnable());
        cbSignFile = check(R.id.cb_signFile, conf.isSignFileEnable());

        tvRecordTime = findViewById(R.id.tv_recordTime);
        tvPairInterval = findViewById(R.id.tv_pairInterval);
        ivRecordTimeMinus = findViewById(R.id.iv_recordTimeMinus);
        ivRecordTimePlus = findViewById(R.id.iv_recordTimePlus);
        ivPairIntervalMinus = findViewById(R.id.iv_pairIntervalMinus);
        ivPairIntervalPlus = findViewById(R.id.iv_pairIntervalPlus);
        // A stored value of 0 or less shows as 1. A value above 60 is shown as is, until the first
        // step clamps it: 90 plus one gives min(60, 91) = 60.
        recordTime = Math.max(1, conf.getMaxRecordTime());
        // A non-positive stored interval falls back to 5 seconds.
        pairInterval = conf.getFacePairInterval() > 0 ? conf.getFacePairInterval() : 5;
        showNumbers();

        // Empty or missing lists fall back to the built-in defaults, three speech texts and one
        // sign file name. Each adapter gets a new ArrayList, so editing it never changes the list
        // object held by LocalConfiguration before saving.
        mLocalSpeechTextListAdapter = new LocalSpeechTextListAdapter(this, listOrDefault(conf.getSpeechTextList(),
                LocalConfiguration.SPEECH_TEXT1, LocalConfiguration.SPEECH_TEXT2, LocalConfiguration.SPEECH_TEXT3));
        mLocalSignFileNameListAdapter = new LocalSignFileNameListAdapter(this, listOrDefault(conf.getSignFileNameList(),
                LocalConfiguration.SIGN_FILE_NAME1));
        setUpList(R.id.rv_speechText, mLocalSpeechTextListAdapter);
        setUpList(R.id.rv_signFile, mLocalSignFileNameListAdapter);
    }

    private CheckBox check(int id, boolean checked) {
        CheckBox checkBox = findViewById(id);
        checkBox.setChecked(checked);
        return checkBox;
    }

    /**
     * Arrays.asList returns a fixed-size list, so copying it into an ArrayList lets the adapters
     * add and remove rows. Null and empty input both give the defaults.
     */
    private static List<String> listOrDefault(List<String> list, String... defaults) {
        return new ArrayList<>(list == null || list.isEmpty() ? Arrays.asList(defaults) : list);
    }

    private void setUpList(int id, RecyclerView.Adapter<?> adapter) {
        RecyclerView recyclerView = findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void showNumbers() {
        tvRecordTime.setText(String.valueOf(recordTime));
        tvPairInterval.setText(String.valueOf(pairInterval));
    }

    @Override
    protected void initListener() {
        // The same step method serves a single tap, through the click listener, and a held press,
        // through the long-click repeat listener. So holding a button keeps changing the value one
        // unit at a time.
        ILongClickRepeatListener stepListener = this::step;
        // Only these four buttons are wired to step, which lets step treat any id other than the
        // two record-time buttons as a pair-interval button.
        for (LongClickImageView view : new LongClickImageView[]{ivRecordTimeMinus, ivRecordTimePlus, ivPairIntervalMinus, ivPairIntervalPlus}) {
            view.setOnClickListener(this::step);
            view.setLongClickRepeatListener(stepListener);
        }

        // Adding opens an empty input dialog and appends the text. Tapping a row edits its text in
        // place, and deleting asks for confirmation first.
        mLocalSpeechTextListAdapter.setAddDataOnClickListener(position ->
                showInputDialog("", mLocalSpeechTextListAdapter::addData));
        mLocalSpeechTextListAdapter.setContentOnClickListener(position ->
                showInputDialog(mLocalSpeechTextListAdapter.get(position), text -> mLocalSpeechTextListAdapter.updateData(position, text)));
        mLocalSpeechTextListAdapter.setDeleteDataOnClickListener(position ->
                confirmRemove(new SpeechTextRemoveListener(this, position)));
        mLocalSignFileNameListAdapter.setAddDataOnClickListener(position ->
                showInputDialog("", mLocalSignFileNameListAdapter::addData));
        mLocalSignFileNameListAdapter.setContentOnClickListener(position ->
                showInputDialog(mLocalSignFileNameListAdapter.get(position), text -> mLocalSignFileNameListAdapter.updateData(position, text)));
        mLocalSignFileNameListAdapter.setDeleteDataOnClickListener(position ->
                confirmRemove(new SignFileNameRemoveListener(this, position)));

        findViewById(R.id.btn_save).setOnClickListener(new OnNonDoubleClickListener() {
            @Override
            public void onNonDoubleClick(View v) {
                updateConf();
            }
        });
    }

    /**
     * Minutes of recording (1 to 60) and seconds between face comparisons (1 to 60).
     */
    private void step(View v) {
        int id = v.getId();
        if (id == R.id.iv_recordTimeMinus || id == R.id.iv_recordTimePlus) {
            // Each press moves by one and clamps to 1–60. At 60, plus gives min(60, 61) = 60; at
            // 1, minus gives max(1, 0) = 1.
            recordTime = Math.min(60, Math.max(1, recordTime + (id == R.id.iv_recordTimePlus ? 1 : -1)));
        } else {
            pairInterval = Math.min(60, Math.max(1, pairInterval + (id == R.id.iv_pairIntervalPlus ? 1 : -1)));
        }
        showNumbers();
    }

    private void confirmRemove(OnNonDoubleClickListener removeListener) {
        // The remove listener is attached to the confirm button only; the cancel button has no
        // listener.
        showConfirmDialog(getString(R.string.tip), "确定删除这一条吗？", "取消", getString(R.string.confirm), null, removeListener);
    }

    private interface InputListener {
        void onInput(String text);
    }

    /**
     * The dialog starts with content as its text. Input is trimmed, and blank or whitespace-only
     * input is dropped without calling the listener, so no list ever gets an empty entry.
     */
    private void showInputDialog(String content, InputListener listener) {
        EditText editText = new EditText(this);
        editText.setText(content);
        new AlertDialog.Builder(this)
                .setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    String text = editText.getText().toString().trim();
                    if (!text.isEmpty()) {
                        listener.onInput(text);
                    }
                })
                .show();
    }

    private void updateConf() {
        // The lists and flags are captured before the asynchronous request, so the values sent to
        // the server are the same ones written into LocalConfiguration in onSuccess.
        List<String> speechTextList = new ArrayList<>(mLocalSpeechTextListAdapter.getList());
        List<String> signFileNameList = new ArrayList<>(mLocalSignFileNameListAdapter.getList());
        // Speech text and sign file are only enabled when their box is checked and their list has
        // at least one entry. A checked box with an empty list saves as disabled.
        boolean speechTextEnable = cbSpeechText.isChecked() && !speechTextList.isEmpty();
        boolean signFileEnable = cbSignFile.isChecked() && !signFileNameList.isEmpty();
        int screenOrientation = cbHorizontal.isChecked() ? 1 : 0;
        // The logo index is not editable here; the current value is sent back unchanged.
        int logoIndex = LocalConfiguration.getInstance().getLogoIndex();
        LocalConfUpdateHelper.config(this).addListener(new ILocalConfUpdateListener() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(R.string.msg_loading));
            }

            @Override
            public void onFailure(long code, String message) {
                closeLoadingDialog();
                showAlertDialog(message, null);
            }

            @Override
            public void onSuccess() {
                closeLoadingDialog();
                // The singleton is written only after the server accepts, so a failed or timed-out
                // save leaves the previous configuration in force.
                LocalConfiguration.getInstance()
                        .setIdCardEnable(cbIdCard.isChecked())
                        .setBioassayEnable(cbBioassay.isChecked())
                        .setStartTimeWatermarkEnable(cbStartTimeWatermark.isChecked())
                        .setLocationWatermarkEnable(cbLocationWatermark.isChecked())
                        .setLogoWatermarkEnable(cbLogoWatermark.isChecked())
                        .setRecordScreenEnable(cbRecordScreen.isChecked())
                        .setScreenOrientation(screenOrientation)
                        .setMaxRecordTime(recordTime)
                        .setFacePairInterval(pairInterval)
                        .setSpeechTextEnable(speechTextEnable)
                        .setSpeechTextList(speechTextList)
                        .setSignFileEnable(signFileEnable)
                        .setSignFileNameList(signFileNameList);
                finish();
            }

            @Override
            public void onLoginTimeout() {
                closeLoadingDialog();
                showLoginTimeoutDialog();
            }
        }).updateConf(cbIdCard.isChecked(), cbBioassay.isChecked(), cbStartTimeWatermark.isChecked(), signFileNameList,
                pairInterval, logoIndex, recordTime, cbLocationWatermark.isChecked(), cbLogoWatermark.isChecked(),
                cbRecordScreen.isChecked(), speechTextEnable, screenOrientation, signFileEnable, speechTextList);
    }
}
