/*
 * Loads one loan record by the loan and batch ids held in UserInfo, shows its project name, keeps
 * its rate options and turns its fields into five agreement page URLs plus PortUseProtocol. After
 * the query it sends PortUseProtocol to the parent handler. Six input fields each trigger
 * textChanged on every edit. textChanged rebuilds all the URLs from the typed values. When every
 * field is filled, it also writes those values into the parent's shared JSONObject and into shared
 * preferences. Each edit ends by posting an EventBus event that says whether the form is complete.
 * setData has to supply the JSONObject and handler before these paths use them.
 */
package com.melvitix.aldemex.fragment.spaceloan;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bigkoo.pickerview.OptionsPickerView;
import com.melvitix.core.util.SharedPreUtil;
import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.parkingspaceloan.loanprocess.LoanApplyStepTwo;
import com.melvitix.aldemex.bean.EventModel;
import com.melvitix.aldemex.bean.LoanInfoBean;
import com.melvitix.aldemex.data.UserInfo;
import com.melvitix.aldemex.fragment.BaseFragment;
import com.melvitix.aldemex.url.AddressUrl;
import com.melvitix.aldemex.url.GsonUtil;
import com.melvitix.aldemex.url.HttpUtil;
import com.melvitix.aldemex.util.MoneyUtil;
import com.melvitix.aldemex.view.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车位贷 ---- 贷款信息fragment
 */
@SuppressWarnings({"WeakerAccess", "unchecked", "unused"})
public class LoanInfoFragment extends BaseFragment implements View.OnClickListener {

    // Rate options from the server response. The picker lists in showSingleChoice are built in the
    // same order, so a picker index also indexes this list. parseLoanInfo replaces the whole list
    // rather than adding to it.
    public ArrayList<LoanInfoBean.LoanRateBean> LoanRate = new ArrayList<>();
    private TextView tv_space_project;
    private TextView tv_loan_rate;
    private TextView tv_loan_rate_title;
    // Typed values are read back as plain strings in textChanged. Only tv_space_price has a focus
    // listener.
    private EditText tv_space_num, tv_space_price, tv_loan_amount, tv_pay_price;
    private TextView tv_years, tv_defense;
    private RelativeLayout rl_years, rl_defense;
    // Request object owned by the parent and handed in through setData. This fragment only writes
    // keys into it and never creates it.
    private JSONObject jsonObject;
    // Receives what=LOAN_INFO_QUERY messages, from parseLoanInfo with PortUseProtocol as obj and
    // from infoChanged with no obj.
    private Handler parentHandler;
    // Filled from the query response and reused when the URLs are rebuilt after each edit.
    private String idNo, customerContactAddress, buildingArea,Carport,Price,CapitalizationTotalParkingPrice;
    public String customerRegistMobile;
    public String name;
    // url1 to url5 are first built from the server values in parseLoanInfo, then rebuilt in
    // textChanged from the typed space number, price and amounts.
    public String url1;
    public String url2;
    public String url3;
    public String url4;
    public String url5;
    public String PortUseProtocol;
    // loanRate and Installment are only set together, by the years picker. Installment keeps the 年
    // suffix, for example "3年", and callers strip it with split.
    private String loanRate;
    private String batchId;
    private String loanId;
    private String BatchName;
    private String LoanAmount;
    private String ProdAmt;
    private String DeliverDay;
    private String Installment;
    private String CompanyPhone,CompanyCreditCode,ServiceYears,BeginDate,EndDate,LoanAmountUpper,PayTerm,ServiceCompanyName,HouseBuilding,HouseRoomNo,ParkingType;
    private String CompanyAddress,ProjectAddress,CompanyName,ProjectName,CifPhone,CifAddress;
    // Stays true until tv_space_price first gains focus, so the price notice is shown once per
    // fragment instance.
    private boolean totalFlag = true;
    // Used as the what code both for the HTTP request and for messages sent to parentHandler.
    private static final int LOAN_INFO_QUERY = 10010;
    private SharedPreUtil sharedPreUtil;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loan_info, container, false);
        initView(view);
        return view;
    }

    // Looks up views, wires both picker rows to onClick and attaches one watcher per input.
    // tv_years and tv_loan_rate are filled by the picker, so a pick also reruns textChanged.
    private void initView(View view) {
        tv_space_project = (TextView) view.findViewById(R.id.tv_space_project);
        tv_space_num = (EditText) view.findViewById(R.id.tv_space_num);
        tv_space_price = (EditText) view.findViewById(R.id.tv_space_price);
        tv_loan_amount = (EditText) view.findViewById(R.id.tv_loan_amount);
        tv_loan_rate = (TextView) view.findViewById(R.id.tv_loan_rate);
        tv_pay_price = (EditText) view.findViewById(R.id.tv_pay_price);
        tv_defense = (TextView) view.findViewById(R.id.tv_defense);
        tv_loan_rate_title = (TextView) view.findViewById(R.id.tv_loan_rate_title);
        rl_years = (RelativeLayout) view.findViewById(R.id.rl_years);
        tv_years = (TextView) view.findViewById(R.id.tv_years);
        rl_defense = (RelativeLayout) view.findViewById(R.id.rl_defense);

        rl_years.setOnClickListener(this);
        rl_defense.setOnClickListener(this);

        tv_years.addTextChangedListener(new MyTextWatcher());
        tv_loan_rate.addTextChangedListener(new MyTextWatcher());
        tv_space_num.addTextChangedListener(new MyTextWatcher());
        tv_space_price.addTextChangedListener(new MyTextWatcher());
        tv_pay_price.addTextChangedListener(new MyTextWatcher());
        tv_loan_amount.addTextChangedListener(new MyTextWatcher());

        // Shows the reminder on the first focus only. totalFlag is cleared on every focus gain,
        // but the dialog depends on it being true beforehand.
        tv_space_price.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (totalFlag) {
                        DialogUtil.showSingleDialog(activity, "注意此处为车位的成交价格");
                    }
                    totalFlag = false;
                }
            }
        });
    }

    // Only afterTextChanged acts. Any change to any watched field recomputes the whole form state
    // in textChanged rather than handling that one field.
    class MyTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            textChanged();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }

    @Override
    protected void initData() {
        // sharedPreUtil must exist before the query reply arrives, because parseLoanInfo and
        // textChanged both write through it.
        super.initData();
        sharedPreUtil = new SharedPreUtil(activity);
        loanId = UserInfo.getUserInfo().getLoanId();
        batchId = UserInfo.getUserInfo().getBatchId();
        loanInfoQuery();
    }

    // 贷款信息查询
    private void loanInfoQuery() {
        // The progress dialog opened here is closed on a JSON build error, on a rejected reply, or
        // in the finally block of parseLoanInfo.
        dialog.show();
        JSONObject object = new JSONObject();
        try {
            object.put("LoanId", loanId);
            object.put("BatchId",batchId);
            // The reply is handled in handleMessages under the same LOAN_INFO_QUERY code.
            HttpUtil.getUrlInfo(handler, AddressUrl.LOAN_INFO_QUERY, object.toString(), LOAN_INFO_QUERY);
        } catch (JSONException e) {
            e.printStackTrace();
            dialog.dismiss();
        }
    }

    @Override
    protected void handleMessages(Message msg) {
        super.handleMessages(msg);
        // msg.obj carries the raw response body as a String, and parseLoanInfo parses it twice.
        final String values = (String) msg.obj;
        switch (msg.what) {
            case LOAN_INFO_QUERY:
                parseLoanInfo(values);
                break;
        }
    }

    // 解析贷款信息查询返回报文
    private void parseLoanInfo(String values) {
        // The Gson parse is used for the reject check and the rate list. If _RejCode is anything
        // other than "000000", only the message is shown and no field is touched.
        LoanInfoBean loanInfoBean = GsonUtil.fromJson(values, LoanInfoBean.class);
        if (!"000000".equals(loanInfoBean._RejCode)){
            dialog.dismiss();
            DialogUtil.showSingleDialog(activity, loanInfoBean._RejMsg);
            return;
        }
        tv_space_project.setText(loanInfoBean.BatchName);
        LoanRate = loanInfoBean.LoanRate;
        try {
            // The same body is parsed again with org.json. optString returns an empty string for a
            // missing key, so absent fields become "" rather than null.
            JSONObject jsonObject = new JSONObject(values);
            BatchName = jsonObject.optString("BatchName");
            Carport = jsonObject.optString("Carport");
            Price = jsonObject.optString("Price");
            LoanAmount = jsonObject.optString("LoanAmount");
            jsonObject.optString("DownPayment");
            name = jsonObject.optString("CifName");
            idNo = jsonObject.optString("IdNo");
            customerContactAddress = jsonObject.optString("customerContactAddress");
            // Mobilephone fills both customerRegistMobile and CifPhone.
            customerRegistMobile = jsonObject.optString("Mobilephone");
            buildingArea = jsonObject.optString("BuildingArea");
            CapitalizationTotalParkingPrice =  jsonObject.optString("PriceUpperCase");
            CompanyName = jsonObject.optString("CompanyName");
            ProjectName =  jsonObject.optString("ProjectName");
            CompanyAddress = jsonObject.optString("CompanyAddress");
            CompanyPhone = jsonObject.optString("CompanyPhone");
            CompanyCreditCode =  jsonObject.optString("CompanyCreditCode");
            CifPhone =  jsonObject.optString("Mobilephone");
            CifAddress =  jsonObject.optString("CifAddress");
            ProjectAddress = jsonObject.optString("ProjectAddress");
            ServiceYears = jsonObject.optString("ServiceYears");
            BeginDate =  jsonObject.optString("BeginDate");
            EndDate =  jsonObject.optString("EndDate");
            LoanAmountUpper =  jsonObject.optString("LoanAmountUpper");
            PayTerm =  jsonObject.optString("PayTerm");
            DeliverDay = jsonObject.optString("DeliverDay");
            ServiceCompanyName =  jsonObject.optString("ServiceCompanyName");
            HouseBuilding =  jsonObject.optString("HouseBuilding");
            HouseRoomNo =  jsonObject.optString("HouseRoomNo");
            ProdAmt =  jsonObject.optString("ProdAmt");
            ParkingType =  jsonObject.optString("ParkingType");
            // An empty name is not stored, so a value saved earlier is kept.
            if (!TextUtils.isEmpty(name)) {
                sharedPreUtil.setString("name", name);
            }
            // The HouseBuilding and HouseRoomNo values just read from the reply are replaced by
            // the static values on LoanApplyStepTwo.
            HouseBuilding = LoanApplyStepTwo.HouseBuilding;
            HouseRoomNo = LoanApplyStepTwo.HouseRoomNo;
            // Values are concatenated as received. textChanged later rebuilds this and the other
            // URLs with Uri.encode on the name, address, company and project text.
            PortUseProtocol = AddressUrl.BaseUrlIndex + "#/parkSpaceAgreement?Native=true&" + "name=" + name +
                    "&id=" + idNo + "&customerContactAddress=" + customerContactAddress + "&customerRegistMobile=" +
                    customerRegistMobile + "&building=" + buildingArea + "&parkingNumber=" + Carport + "&totalParkingPrice=" +
                    Price + "&CapitalizationTotalParkingPrice=" + CapitalizationTotalParkingPrice;
            // url1 carries the full set of reply fields and uses Carport, Price and LoanAmount
            // from the server until the user edits the form.
            url1 =  AddressUrl.BaseUrlIndex + "#/ParkingTransferContract?Native=true&" +
                    "CompanyName=" + CompanyName +"&CompanyCreditCode="+CompanyCreditCode + "&CompanyAddress="+CompanyAddress +"&CompanyPhone="+CompanyPhone+
                    "&CifName=" + name +"&IdNo="+idNo+"&CifPhone="+CifPhone+"&ProjectAddress="+ProjectAddress+"&ServiceYears="+ServiceYears +"&BeginDate="+ BeginDate
                    +"&BuildingArea=" + buildingArea +"&Carport=" + Carport+"&ProjectName=" + ProjectName+
                    "&EndDate="+ EndDate +"&Price="+Price+"&PriceUpperCase=" +CapitalizationTotalParkingPrice + "&PayTerm=" + PayTerm+
                    "&DeliverDay=" + DeliverDay +"&ServiceCompanyName="+ServiceCompanyName +"&LoanAmount="+LoanAmount+
                    "&LoanAmountUpper="+LoanAmountUpper+"&HouseBuilding="+HouseBuilding+"&HouseRoomNo="+HouseRoomNo
                    +"&ProdAmt="+ProdAmt+"&ParkingType="+ParkingType;

            url2 = AddressUrl.BaseUrlIndex + "#/ParkingTransferAgreement?Native=true&CompanyName="+CompanyName +
                    "&CifName=" + name +
                    "&IdNo=" + idNo +
                    "&ProjectName=" + ProjectName +
                    "&BuildingArea=" +buildingArea +
                    "&Carport=" +Carport+
                    "&LoanAmount="+LoanAmount + "&LoanAmountUpper=" +CapitalizationTotalParkingPrice ;

            url4 = AddressUrl.BaseUrlIndex + "#/ParkingTransferAgreementRead?Native=true&CompanyName="+CompanyName +
                    "&CifName=" + name +
                    "&IdNo=" + idNo +
                    "&ProjectName=" + ProjectName +
                    "&BuildingArea=" + buildingArea +
                    "&Carport=" + Carport+
                    "&LoanAmount="+LoanAmount + "&LoanAmountUpper=" + CapitalizationTotalParkingPrice ;
            url3 =AddressUrl.BaseUrlIndex +  "#/ParkingTransferPromise?Native=true&" +
                    "CifName=" + name +
                    "&IdNo=" + idNo +
                    "&BuildingArea=" + buildingArea +
                    "&Carport=" + Carport+
                    "&ProjectName=" + ProjectName;

            url5= AddressUrl.BaseUrlIndex +"#/ParkingTransferPromisePG?Native=true&" +
                    "CifName=" + name +
                    "&IdNo=" + idNo +
                    "&BuildingArea=" + buildingArea +
                    "&Carport=" + Carport+
                    "&ProjectName=" + ProjectName +
                    "&CompanyName=" + CompanyName;

            // Sends the freshly built PortUseProtocol to the parent, unless the host activity is
            // already finishing.
            Message msg = Message.obtain();
            msg.what = LOAN_INFO_QUERY;
            msg.obj = PortUseProtocol;
            if (!activity.isFinishing())
                parentHandler.sendMessage(msg);
            // Reads the reject code from the org.json copy and shows BatchName on a match or
            // _RejMsg otherwise.
            String _RejCode = jsonObject.optString("_RejCode");
            String _RejMsg = jsonObject.optString("_RejMsg");
            if ("000000".equals(_RejCode)) {
                tv_space_project.setText(BatchName);
            } else {
                DialogUtil.showSingleDialog(activity, _RejMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path past the first reject check, including a JSONException, so the
            // progress dialog never stays open after parsing.
            dialog.dismiss();
        }

    }

    // Reads all six fields as shown, without trimming. flag ends true only when none is empty, and
    // that boolean is what the posted event reports.
    private void textChanged() {
        String trim_years = tv_years.getText().toString();
        String trim_loan_rate = tv_loan_rate.getText().toString();
        String trim_space_num = tv_space_num.getText().toString();
        String trim_space_price = tv_space_price.getText().toString();
        String trim_pay_price = tv_pay_price.getText().toString();
        String trim_loan_amount = tv_loan_amount.getText().toString();
        boolean flag = !TextUtils.isEmpty(trim_years) && !TextUtils.isEmpty(trim_loan_rate) &&
                !TextUtils.isEmpty(trim_space_num) && !TextUtils.isEmpty(trim_space_price) &&
                !TextUtils.isEmpty(trim_pay_price) && !TextUtils.isEmpty(trim_loan_amount);
        if (flag) {
            flag = true;
            try {
                jsonObject.put("Carport", trim_space_num);
                jsonObject.put("CarportPrice", trim_space_price);
                jsonObject.put("SelfPayMoney", trim_pay_price);
                jsonObject.put("LoanAmount", trim_loan_amount);
                jsonObject.put("LoanRate", loanRate);
                // Installment holds the picker text. For "5年", split("年")[0] gives "5", which is
                // sent as Installment and saved as year.
                jsonObject.put("Installment", Installment.split("年")[0]);

                // The same four values go to shared preferences under year, CarportPrice,
                // SelfPayMoney and LoanAmount, and only when the form is complete.
                sharedPreUtil.setString("year",Installment.split("年")[0]);
                sharedPreUtil.setString("CarportPrice",trim_space_price);
                sharedPreUtil.setString("SelfPayMoney",trim_pay_price);
                sharedPreUtil.setString("LoanAmount",trim_loan_amount);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            flag = false;
        }
        MoneyUtil moneyUtil = new MoneyUtil();
        // The MoneyUtil.toChinese result for the typed price replaces the server's PriceUpperCase.
        // It feeds CapitalizationTotalParkingPrice in PortUseProtocol and url1, and
        // LoanAmountUpper in url2 and url4.
        CapitalizationTotalParkingPrice =MoneyUtil. toChinese(trim_space_price);
        // The URLs below are rebuilt on every edit, even when the form is incomplete, so they
        // always reflect the current typed space number, price and amounts.
        PortUseProtocol = AddressUrl.BaseUrlIndex + "#/parkSpaceAgreement?Native=true&" + "name=" + Uri.encode(name) +
                "&id=" + idNo + "&customerContactAddress=" + Uri.encode(customerContactAddress) + "&customerRegistMobile=" +
                customerRegistMobile + "&building=" + buildingArea + "&parkingNumber=" + trim_space_num + "&totalParkingPrice=" +
                trim_space_price + "&CapitalizationTotalParkingPrice=" + CapitalizationTotalParkingPrice;
        // Unlike the parseLoanInfo build, this one also adds SelfPayAmt from the pay price field.
        // LoanAmountUpper here still uses the server value.
        url1 =  AddressUrl.BaseUrlIndex + "#/ParkingTransferContract?Native=true&CompanyName="+Uri.encode(CompanyName) +"&CompanyCreditCode="+CompanyCreditCode + "&CompanyAddress="+Uri.encode(CompanyAddress) +"&CompanyPhone="+CompanyPhone+
                "&CifName=" + Uri.encode(name) +"&IdNo="+idNo+"&CifPhone="+CifPhone+"&ProjectAddress="+Uri.encode(ProjectAddress)+"&ServiceYears="+ServiceYears +"&BeginDate="+ BeginDate
                +"&BuildingArea=" + buildingArea +"&Carport=" + trim_space_num+"&ProjectName=" + Uri.encode(ProjectName)+
                "&EndDate="+ EndDate +"&Price="+trim_space_price+"&PriceUpperCase=" + CapitalizationTotalParkingPrice+"&PayTerm=" + PayTerm+
                "&DeliverDay="+DeliverDay +"&ServiceCompanyName="+Uri.encode(ServiceCompanyName) +"&LoanAmount="+trim_loan_amount+
                "&LoanAmountUpper="+LoanAmountUpper+"&HouseBuilding="+HouseBuilding+"&HouseRoomNo="+HouseRoomNo +"&ProdAmt="+ProdAmt+"&SelfPayAmt="+trim_pay_price+
                "&ParkingType="+ParkingType;

        url2 = AddressUrl.BaseUrlIndex + "#/ParkingTransferAgreement?Native=true&" +
                "CompanyName="+Uri.encode(CompanyName) +
                "&CifName=" + Uri.encode(name) +
                "&IdNo=" + idNo +
                "&ProjectName=" + Uri.encode(ProjectName) +
                "&BuildingArea=" +buildingArea +
                "&Carport=" +trim_space_num +
                "&LoanAmount="+trim_loan_amount + "&LoanAmountUpper=" + CapitalizationTotalParkingPrice;

        url4 = AddressUrl.BaseUrlIndex + "#/ParkingTransferAgreementRead?Native=true&CompanyName="+Uri.encode(CompanyName) +
                "&CifName=" + Uri.encode(name) +
                "&IdNo=" + idNo +
                "&ProjectName=" + Uri.encode(ProjectName) +
                "&BuildingArea=" + buildingArea +
                "&Carport=" + trim_space_num+
                "&LoanAmount="+trim_loan_amount + "&LoanAmountUpper=" +CapitalizationTotalParkingPrice ;
        url3 =AddressUrl.BaseUrlIndex + "#/ParkingTransferPromise?Native=true&CifName=" + Uri.encode(name) + "&IdNo=" + idNo +
                "&BuildingArea=" + buildingArea + "&Carport=" + trim_space_num+ "&ProjectName=" + Uri.encode(ProjectName);
        url5 = AddressUrl.BaseUrlIndex +  "#/ParkingTransferPromisePG?Native=true&CifName=" + Uri.encode(name) + "&IdNo=" + idNo +
                "&BuildingArea=" + buildingArea + "&Carport=" + trim_space_num + "&ProjectName=" + Uri.encode(ProjectName) +
                "&CompanyName=" + Uri.encode(CompanyName);
        // Event id 20 carries "true" or "false" as a string, matching whether all six fields were
        // filled.
        EventModel<String> model = new EventModel<>(20, flag + "");
        EventBus.getDefault().post(model);
    }

    @Override
    public void onClick(View v) {
        // The soft keyboard is hidden before either picker opens.
        switch (v.getId()) {
            case R.id.rl_years:
                hideSoftInput();
                showSingleChoice();
                break;
            case R.id.rl_defense:
                hideSoftInput();
                showDefenseDialog();
                break;
            default:

                break;
        }
    }

    // 展示是否接受抗辩选项dialog
    private void showDefenseDialog() {
        // Offers 是 and 否. The choice goes into tv_defense, which has no watcher, so picking it
        // does not rerun textChanged.
        final List<String> data = new ArrayList<>();
        data.add("是");
        data.add("否");
        OptionsPickerView builder =
                new OptionsPickerView.Builder(activity, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        tv_defense.setText(data.get(options1));
                    }
                }).setLineSpacingMultiplier(1.8f).build();
        builder.setPicker(data);
        builder.show();
    }

    // 展示分期年限及费率选择dialog
    private void showSingleChoice() {
        // With an empty LoanRate list, for example before the query returns, tapping the row does
        // nothing.
        if(LoanRate.size()>0) {
            final List<String> years = new ArrayList<>();
            final List<String> rates = new ArrayList<>();
            for (int i = 0; i < LoanRate.size(); i++) {
                years.add(LoanRate.get(i).getInstallment() + "年");
                rates.add(LoanRate.get(i).getRate());
            }

            OptionsPickerView builder =
                    new OptionsPickerView.Builder(activity, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            // options1 indexes the parallel years and rates lists. With LoanRate
                            // [{Installment 3, Rate "6"}], tv_years shows "3年", the title shows
                            // "3年总费率" and tv_loan_rate shows "6%". Both setText calls rerun
                            // textChanged.
                            Installment = years.get(options1);
                            tv_years.setText(Installment);
                            tv_loan_rate_title.setText(Installment + "总费率");
                            loanRate = rates.get(options1);
                            tv_loan_rate.setText(loanRate + "%");
                            DialogUtil.showSingleDialog(activity, "您选择的分期年限为" + Installment + "，总费率" + loanRate + "%，提交后将无法修改");
                        }
                    }).setLineSpacingMultiplier(1.8f).build();
            builder.setPicker(years);
            builder.show();
        }
    }

    // Keeps the caller's references. Later puts in textChanged and infoChanged land in the
    // caller's JSONObject.
    public void setData(JSONObject jsonObject, Handler parentHandler) {
        this.jsonObject = jsonObject;
        this.parentHandler = parentHandler;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    // Returns unless LoanAmount, loanRate and Installment are all set. LoanAmount here is the
    // server value from parseLoanInfo, not the typed amount. Installment is stripped of 年 as in
    // textChanged.
    public void infoChanged() {
        if (TextUtils.isEmpty(LoanAmount) || TextUtils.isEmpty(loanRate) || TextUtils.isEmpty(Installment))
            return;
        try {
            jsonObject.put("LoanAmount", LoanAmount);
            jsonObject.put("LoanRate", loanRate);
            jsonObject.put("Installment", Installment.split("年")[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This message leaves obj null, unlike the one sent from parseLoanInfo.
        Message msg = Message.obtain();
        msg.what = LOAN_INFO_QUERY;
        parentHandler.sendMessage(msg);
    }

    // type 1 refers to the pay price and type 2 to the loan amount. Confirming clears that field,
    // which reruns textChanged and reports the form as incomplete.
    private void showDialog(final int type) {
        // Nothing is shown once the host activity is gone or finishing, since the dialog needs a
        // live activity.
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
            return;
        String message = type == 1 ? "自付金额不能大于等于车位总价" : "分期金额不能大于车位总价";
        DialogUtil.getCommonDialog(activity, "温馨提示", message, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    tv_pay_price.setText("");
                } else if (type == 2) {
                    tv_loan_amount.setText("");
                }
            }
        }).show();
    }

    @Override
    public void onStop() {
        super.onStop();
        DialogUtil.closeDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
