/*
 * Fills one list row per application record: the project (batch) name, the customer name with the
 * last four ID characters, the area and car-port text, and the price and loan amount as yuan
 * strings. It then sets the stage label, the stage status and the action button. The stage comes
 * from the first non-empty status in this order: bank final review, video interview, document
 * submission, pre-qualification, then application status. A second cascade in the same order picks
 * the button and status text, and it can overwrite the stage label.
 */
package com.melvitix.aldemex.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvitix.aldemex.R;
import com.melvitix.aldemex.bean.ParkingListBean;
import com.melvitix.aldemex.util.MoneyUtil;

import java.util.List;

public class ParkingListAdapter extends BaseQuickAdapter<ParkingListBean, BaseViewHolder> {
    public ParkingListAdapter(int layoutResId,  @Nullable List<ParkingListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ParkingListBean bean) {
        helper.setText(R.id.project, bean.getBatchName());
        // The ID suffix is added only when the ID number is non-empty, and it needs at least four
        // characters: "Name" with ID "...1234" shows "Name(1234)".
        helper.setText(R.id.tv_name, bean.getCifName() + (TextUtils.isEmpty(bean.getIdNo()) ? "" : "(" + bean.getIdNo().substring(bean.getIdNo().length() - 4) + ")"));
        //商品房，车位
        helper.setText(R.id.tv_num, (TextUtils.isEmpty(bean.getBuildingArea()) ? "" : bean.getBuildingArea())
                + (TextUtils.isEmpty(bean.getCarPort()) ? "" : bean.getCarPort()));
        //房价
        helper.setText(R.id.tv_price, "¥" + MoneyUtil.formate(Double.valueOf(bean.getPrice())) + "元");
        //申请额度
        helper.setText(R.id.apply_price, "¥" + MoneyUtil.formate(Double.valueOf(bean.getLoanAmount())) + "元");
        TextView tv_apply_stage = helper.getView(R.id.tv_apply_stage);        //申请阶段
        TextView tv_apply_status = helper.getView(R.id.tv_apply_status);    //阶段状态
        TextView btn = helper.getView(R.id.btn);   //操作按钮
        String applyStatus = bean.getApplyStatus();
        String prereviewStatus = bean.getPrereviewStatus();//资格预审
        String datacommitStatus = bean.getDatacommitStatus(); //资料提交
        String interviewStatus = bean.getInterviewStatus();    //视频面签
        String reviewStatus = bean.getReviewStatus();        //银行终审
        // The first non-empty status in this order sets the label, so a record with both a
        // submission status and a review status shows the bank final review stage; an unrecognised
        // application status leaves the label empty.
        if (!TextUtils.isEmpty(reviewStatus)) {
            tv_apply_stage.setText("银行终审");
        } else if (!TextUtils.isEmpty(interviewStatus)) {
            tv_apply_stage.setText("视频面签");
        } else if (!TextUtils.isEmpty(datacommitStatus)) {
            tv_apply_stage.setText("资料提交");
        } else if (!TextUtils.isEmpty(prereviewStatus)) {
            tv_apply_stage.setText("资格预审");
        } else if (!TextUtils.isEmpty(applyStatus) && applyStatus.equals("2300001001")) {
            tv_apply_stage.setText("待申请");
        } else if (!TextUtils.isEmpty(applyStatus) && applyStatus.equals("2300001002")) {
            tv_apply_stage.setText("申请中");
        } else {
            tv_apply_stage.setText("");
        }
        // The default status text is the record's review status name; each branch below replaces
        // it only when its code matches, so an unmatched code keeps this name.
        tv_apply_status.setText(bean.getReviewStatusName());
        // Cleared first so a recycled row whose codes match no branch does not keep the previous
        // record's button label.
        btn.setText("");
        // Besides empty values, the literal string "null" (in any case) counts as absent here, so
        // such a record falls through to the later branches.
        if (!TextUtils.isEmpty(reviewStatus) && !"null".equalsIgnoreCase(reviewStatus)) {
            //银行终审
            btn.setText("查看详情");
            tv_apply_stage.setText("银行终审");
            if (reviewStatus.equals("2340001001")) {
                tv_apply_status.setText("审批未通过");
            } else if (reviewStatus.equals("2340001003")) {
                tv_apply_status.setText("审批通过");
            } else if (reviewStatus.equals("2340001002")) {
                tv_apply_status.setText("审批中");
            }
        } else if (!TextUtils.isEmpty(datacommitStatus) && !TextUtils.isEmpty(interviewStatus)) {
            //视频面签
            if ("2320001002".equals(datacommitStatus) && ("2330001001".equals(interviewStatus) || "2330001006".equals(interviewStatus)
                    || "2330001002".equals(interviewStatus) || "2330001008".equals(interviewStatus))) {
                // Interview results apply only when the submission code is 2320001002; with any
                // other submission code this branch still blocks the submission branch below,
                // which leaves the button empty and the status as the review status name.
                btn.setText("重新面签");
                tv_apply_status.setText("重录视频");
            } else if ("2320001002".equals(datacommitStatus) && ("2330001007".equals(interviewStatus) || "2330001003".equals(interviewStatus))) {
                btn.setText("已面签");
                tv_apply_status.setText("已面签");
            } else if ("2320001002".equals(datacommitStatus) && "2330001005".equals(interviewStatus)) {
                btn.setText("查看详情");
                tv_apply_status.setText("面签通过");
            } else if ("2320001002".equals(datacommitStatus) && "2330001004".equals(interviewStatus)) {
                btn.setText("面签被拒");
                tv_apply_status.setText("面签被拒");
            }
        } else if (!TextUtils.isEmpty(datacommitStatus) && !"null".equalsIgnoreCase(datacommitStatus)) {
            //资料提交
            if ("2320001002".equals(datacommitStatus)) {
                // Trace: with the review and interview statuses empty and submission code
                // 2320001002, the stage shows document submission, the button says interview now
                // and the status says submitted.
                btn.setText("立即面签");
                tv_apply_status.setText("已提交");
            } else if ("2320001001".equals(datacommitStatus)) {
                btn.setText("补充资料");
                tv_apply_status.setText("未提交");
            }
        } else if (!TextUtils.isEmpty(prereviewStatus) && !"null".equalsIgnoreCase(prereviewStatus)) {
            //资格预审
            if ("2310001001".equals(prereviewStatus)) {
                // In-progress and failed pre-qualification share this button text and differ only
                // in the status text.
                btn.setText("立即预审");
                tv_apply_status.setText("预审中");
            } else if ("2310001002".equals(prereviewStatus)) {
                btn.setText("补充资料");
                tv_apply_status.setText("预审通过");
            } else if ("2310001003".equals(prereviewStatus)) {
                btn.setText("立即预审");
                tv_apply_status.setText("预审未通过");
            }
        } else {    //申请信息
            // This is the fallback when no later-stage status is usable, and the button always
            // invites the user to apply.
            btn.setText("立即申请");
            if (!TextUtils.isEmpty(applyStatus) && applyStatus.equals("2300001001")) {
                tv_apply_status.setText("待申请");
            } else if (!TextUtils.isEmpty(applyStatus) && applyStatus.equals("2300001002")) {
                tv_apply_status.setText("已申请");
            } else {
                // With no recognised application status, the empty stage label set earlier is
                // replaced here.
                tv_apply_stage.setText("未申请");
                tv_apply_status.setText("待申请");
            }
        }
    }
}
