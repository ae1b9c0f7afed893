/*
 * Shows a list of transaction records held in a JSONArray through a BaseAdapter, one row per array
 * element, with time, merchant, remark, amount, date, pay type and status. Raw pay-type and status
 * codes from each record are turned into fixed Chinese labels. The adapter starts with an empty
 * array and shows rows only after setData supplies one.
 */
package com.evrilia.aldemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrilia.aldemex.R;
import com.evrilia.aldemex.util.JSONUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoExpanShopActAdapter extends BaseAdapter {
    private Context context;
    private JSONArray mJSONArray;

    public InfoExpanShopActAdapter(Context context) {
        this.context = context;
        // An empty array keeps getCount at zero until setData is called.
        mJSONArray = new JSONArray();

    }

    @Override
    public int getCount() {
        return mJSONArray.length();
    }

    @Override
    public Object getItem(int position) {
        // Uses the same lookup as getView, so it returns the record that row displays.
        return JSONUtil.getJSONObject(mJSONArray, position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids do not stay tied to a record across a call to
        // setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView mHolderView;
        // A freshly inflated row looks up its seven text views once and stores them in its tag. A
        // recycled row takes them back from the tag.
        if (convertView == null) {
            mHolderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_info_expand_shop_act, parent, false);
            mHolderView.tv_Time = (TextView) convertView.findViewById(R.id.tv_Time);
            mHolderView.tv_MerName = (TextView) convertView.findViewById(R.id.tv_MerName);
            mHolderView.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
            mHolderView.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            mHolderView.tv_payType = (TextView) convertView.findViewById(R.id.tv_payType);
            mHolderView.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            mHolderView.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(mHolderView);
        } else {
            mHolderView = (HolderView) convertView.getTag();
        }
        JSONObject mJSONObject = JSONUtil.getJSONObject(mJSONArray, position);
        // A position whose lookup gives null leaves the row's views untouched.
        if (mJSONObject != null) {

            mHolderView.tv_Time.setText(JSONUtil.getString(mJSONObject, "Time"));
            mHolderView.tv_MerName.setText(JSONUtil.getString(mJSONObject, "MerName"));
            mHolderView.tv_remark.setText(JSONUtil.getString(mJSONObject, "Remark1"));
            mHolderView.tv_money.setText(JSONUtil.getString(mJSONObject, "TransAmt"));
            mHolderView.tv_date.setText(JSONUtil.getString(mJSONObject, "TransDate"));
            String PayerAcType = JSONUtil.getString(mJSONObject, "PayerAcType");
            String Status = JSONUtil.getString(mJSONObject, "Status");
            // Only pay types "01" to "03" and statuses "00", "02", "04" and "07" are mapped. Other
            // codes leave those two fields empty.
            if ("01".equals(PayerAcType)) {
                mHolderView.tv_payType.setText("工行余额支付");
            } else if ("02".equals(PayerAcType)) {
                mHolderView.tv_payType.setText("浦发余额支付");
            } else if ("03".equals(PayerAcType)) {
                mHolderView.tv_payType.setText("银行卡支付");
            } else {
                // The empty text is set explicitly so a recycled row does not keep the label of
                // the record it showed before.
                mHolderView.tv_payType.setText("");
            }
            if ("00".equals(Status)) {
                mHolderView.tv_status.setText("交易成功");
            } else if ("02".equals(Status)) {
                mHolderView.tv_status.setText("已撤销");
            } else if ("04".equals(Status)) {
                mHolderView.tv_status.setText("已退货");
            } else if ("07".equals(Status)) {
                mHolderView.tv_status.setText("冲正");
            } else {
                mHolderView.tv_status.setText("");
            }
        }
        return convertView;
    }

    /**
     * Only the reference is swapped. The list redraws once the caller calls notifyDataSetChanged.
     */
    public void setData(JSONArray mJSONArray) {
        this.mJSONArray = mJSONArray;
    }

    private class HolderView {
        TextView tv_Time, tv_MerName, tv_remark, tv_money, tv_payType, tv_date, tv_status;
    }
}
