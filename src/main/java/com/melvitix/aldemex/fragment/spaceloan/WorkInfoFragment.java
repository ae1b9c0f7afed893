/*
 * Collects a form of work details: company name, location, address, company type, occupation,
 * duty, restricted-withdrawal type and yearly income. initView wires the views, loads code-label
 * pairs from string arrays and restores earlier input. getProvinceInfo builds the nested province,
 * city and area lists for the three-level picker. Every watched text change runs textChange, which
 * checks the required fields, writes them into the JSONObject given to setData when they are
 * complete, and posts a completion flag over EventBus. saveData stores the current input so the
 * next initView can reload it.
 */
package com.melvitix.aldemex.fragment.spaceloan;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.bigkoo.pickerview.OptionsPickerView;
import com.melvitix.core.util.SharedPreUtil;
import com.melvitix.aldemex.R;
import com.melvitix.aldemex.bean.AddressBean;
import com.melvitix.aldemex.bean.EventModel;
import com.melvitix.aldemex.fragment.BaseFragment;
import com.melvitix.aldemex.url.GsonUtil;
import com.evrilia.aldemex.util.share.SharedPreferenceUtil;
import com.melvitix.aldemex.view.DialogUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so one onClick handles all five picker rows.
 */
@NBSInstrumented
public class WorkInfoFragment extends BaseFragment implements View.OnClickListener {

    private EditText et_company_name, et_address, et_phone;

    /**
     * Indexes for the province, city and area wheels. getProvinceInfo sets them from the current
     * location and each picker selection overwrites them, so the next picker opens on the last
     * choice.
     */
    private int option1, option2, option3;

    private TextView tv_area, tv_company_property, tv_duty, tv_income, area_code;

    private RelativeLayout rl_area, rl_company_property, rl_career, rl_duty,rl_function_type;

    /**
     * Parsed address tree from province.json; showThreeWheels reads area postcodes from it by the
     * same three indexes used for the name lists.
     */
    private List<AddressBean.ProvinceBean> provinceList = new ArrayList<>();

    /**
     * Name lists aligned by index with provinceList: cityList1.get(i) holds province i's city
     * names, and areaList1.get(i).get(j) holds the area names of city j in that province.
     */
    private List<String> provinceList1 = new ArrayList<>();

    private List<List<String>> cityList1 = new ArrayList<>();

    private List<List<List<String>>> areaList1 = new ArrayList<>();

    /**
     * Each map goes from a displayed label to the code before the '-' in its string-array entry;
     * textChange and saveData use them to turn the chosen text back into a code.
     */
    private Map<String, String> companyMap = new HashMap<>();//单位性质

    private Map<String, String> functionMap = new HashMap<>();//受限取款类型

    private Map<String, String> occupationMap = new HashMap<>();//职业

    private Map<String, String> dutyMap = new HashMap<>();//职务

    private TextView tv_function_type;

    /**
     * Label lists shown by the single wheels, in array order: company holds company_type1 labels,
     * function holds occupation_type1 labels, occupation holds duty1 labels and function1 holds
     * function_type1 labels.
     */
    private ArrayList<String> company = new ArrayList<>();
    private ArrayList<String> function = new ArrayList<>();
    private ArrayList<String> occupation = new ArrayList<>();
    private ArrayList<String> function1 = new ArrayList<>();

    /**
     * Shared with the caller through setData; textChange writes the completed fields into it.
     */
    private JSONObject jsonObject;

    private SharedPreUtil sharedPreUtil;
    /**
     * Current location, seeded from the loc_* preferences, replaced by saved values on restore and
     * by each picker selection, then written out by textChange and saveData.
     */
    private String province;
    private String city;
    private String country;
    private String postCode;//邮政编码


    public TextView tv_career;//职业类别
    public LinearLayout has_company;
    /**
     * Make the address and income hints appear only on the first focus of each view per fragment
     * instance.
     */
    private boolean flag = true;

    private boolean incomeFlag = true;

    private Unbinder mUnbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView runs before ButterKnife.bind, so the tv_career binding to changeCareer is not
        // yet attached while saved values are restored.
        View view = inflater.inflate(R.layout.fragment_work_info, container, false);
        initView(view);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    private void initView(View view) {
        sharedPreUtil = new SharedPreUtil(activity);
        et_company_name = (EditText) view.findViewById(R.id.et_company_name);//单位名称

        rl_area = (RelativeLayout) view.findViewById(R.id.rl_area);//所在地区
        tv_area = (TextView) view.findViewById(R.id.tv_area);//所在地区
        et_address = (EditText) view.findViewById(R.id.et_address);//详细地址
        area_code = (TextView) view.findViewById(R.id.area_code);//区号
        et_phone = (EditText) view.findViewById(R.id.et_phone);//座机电话
        rl_company_property = (RelativeLayout) view.findViewById(R.id.rl_company_property);//单位性质
        tv_company_property = (TextView) view.findViewById(R.id.tv_company_property);
        rl_career = (RelativeLayout) view.findViewById(R.id.rl_career);//职业类别
        tv_career = (TextView) view.findViewById(R.id.tv_career);
        rl_duty = (RelativeLayout) view.findViewById(R.id.rl_duty);//职务
        tv_duty = (TextView) view.findViewById(R.id.tv_duty);
        tv_income = (TextView) view.findViewById(R.id.tv_income);//年收入
        has_company = (LinearLayout) view.findViewById(R.id.has_company);//单位信息区域

        rl_area.setOnClickListener(this);
        rl_company_property.setOnClickListener(this);
        rl_career.setOnClickListener(this);
        rl_duty.setOnClickListener(this);

        rl_function_type = (RelativeLayout) view.findViewById(R.id.rl_function_type);//受限取款类型
        tv_function_type = (TextView) view.findViewById(R.id.tv_function_type);
        rl_function_type.setOnClickListener(this);


        // Each watched view re-runs textChange after any change, including setText calls from the
        // pickers and the restore below; tv_function_type has no watcher, so changing it alone
        // does not re-validate.
        et_company_name.addTextChangedListener(new MyTextWatcher());
        tv_area.addTextChangedListener(new MyTextWatcher());
        et_address.addTextChangedListener(new MyTextWatcher());
        et_phone.addTextChangedListener(new MyTextWatcher());
        tv_company_property.addTextChangedListener(new MyTextWatcher());
        tv_career.addTextChangedListener(new MyTextWatcher());
        tv_income.addTextChangedListener(new MyTextWatcher());
        tv_duty.addTextChangedListener(new MyTextWatcher());

        // Shows the address hint the first time the field gains focus; flag is cleared on that
        // focus, so later focus changes stay silent.
        et_address.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (flag) {
                        DialogUtil.showSingleDialog(activity, "详细地址尽可能精确到门牌号，以免影响贷款审批");
                    }
                    flag = false;
                }
            }
        });
        // Same one-time pattern for the income hint, using incomeFlag.
        tv_income.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(incomeFlag){
                        DialogUtil.showSingleDialog(activity, "注意此处为年收入，且单位为万元");
                    }
                    incomeFlag = false;
                }
            }
        });

        // Each entry has the form code-label: strArr[0] is the code and strArr[1] the label, so an
        // entry "5-Label" maps Label to 5 and adds Label to company. An entry without '-' throws
        // ArrayIndexOutOfBoundsException, and a repeated label keeps the last code in the map
        // while appearing twice in the list.
        String[] companys = getResources().getStringArray(R.array.company_type1);
        //单位性质
        if (companys.length > 0) {
            for (int i = 0; i < companys.length; i++) {
                String[] strArr = companys[i].split("-");
                companyMap.put(strArr[1], strArr[0]);
                company.add(strArr[1]);
            }
        }
        // Same parsing: labels go to function, codes to occupationMap.
        String[] functions = getResources().getStringArray(R.array.occupation_type1);
        //职业类别
        if (functions.length > 0) {
            for (int i = 0; i < functions.length; i++) {
                String[] strArr = functions[i].split("-");
                occupationMap.put(strArr[1], strArr[0]);
                function.add(strArr[1]);
            }
        }
        // Same parsing: labels go to occupation, codes to dutyMap.
        String[] duties = getResources().getStringArray(R.array.duty1);
        //职务
        if (duties.length > 0) {
            for (int i = 0; i < duties.length; i++) {
                String[] strArr = duties[i].split("-");
                dutyMap.put(strArr[1], strArr[0]);
                occupation.add(strArr[1]);
            }
        }
        // Same parsing: labels go to function1, codes to functionMap.
        String[] functionType =  getResources().getStringArray(R.array.function_type1);//受限取款类型
        if (functionType.length > 0) {
            for (int i = 0; i < functionType.length; i++) {
                String[] strArr = functionType[i].split("-");
                functionMap.put(strArr[1], strArr[0]);
                function1.add(strArr[1]);
            }
        }

        // Starts from the stored location; the area text is province, city and country joined with
        // no separator.
        province = (String) SharedPreferenceUtil.get(activity, "loc_province", "");
        city = (String) SharedPreferenceUtil.get(activity, "loc_city", "");
        country = (String) SharedPreferenceUtil.get(activity, "loc_country", "");
        postCode = (String) SharedPreferenceUtil.get(activity, "loc_code", "");
        tv_area.setText(province + city + country);

        // 如果保存过本Fragment的字段，则为他们加载上次记录
        String goAgain = sharedPreUtil.getString("companyFrag");
        // Only saveData writes "ok" here, so it marks that saved values exist; they then replace
        // the location defaults above, including province, city, country and postCode.
        if (goAgain.equals("ok")) {
            et_company_name.setText(sharedPreUtil.getString("companyName"));
            tv_area.setText(sharedPreUtil.getString("CompanyArea"));
            et_address.setText(sharedPreUtil.getString("CompanyAddress"));

             tv_company_property.setText(sharedPreUtil.getString("CompanyTypeName"));//单位性质
            tv_career.setText(sharedPreUtil.getString("OccupationTypeName"));//职业类别
            tv_duty.setText(sharedPreUtil.getString("DutyName"));//职务
            tv_function_type.setText(sharedPreUtil.getString("FunctionTypeName"));//受限取款类型
            tv_income.setText(sharedPreUtil.getString("Income"));

            province = sharedPreUtil.getString("CompanyProvice");
            city = sharedPreUtil.getString("CompanyCity");
            country = sharedPreUtil.getString("CompanyCounty");
            postCode = sharedPreUtil.getString("CompanyPostcode");

            // Visibility is set here directly because changeCareer is not yet bound; the same two
            // occupation labels hide the company block as in changeCareer.
            String occupationTypeName = sharedPreUtil.getString("OccupationTypeName");
            if (occupationTypeName.equals("无职业") || occupationTypeName.equals("自由职业者")) {
                has_company.setVisibility(View.GONE);
            } else {
                has_company.setVisibility(View.VISIBLE);
            }
            // The setText calls above already triggered textChange through the watchers; this call
            // posts the status for the fully restored form.
            textChange();
        }
    }

    /**
     * Bound through ButterKnife to tv_career's onTextChanged. Android calls every watcher's
     * onTextChanged before any afterTextChanged, so has_company's visibility is updated before
     * MyTextWatcher runs textChange, which reads that visibility.
     */
    @OnTextChanged(R.id.tv_career)
    void changeCareer() {
        String trim = tv_career.getText().toString().trim();
        if (trim.equals("无职业") || trim.equals("自由职业者")) {
            has_company.setVisibility(View.GONE);
        } else {
            has_company.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void initData() {
        super.initData();
        getProvinceInfo();
    }

    /**
     * Reads the province.json asset, parses it with GsonUtil and fills provinceList plus the three
     * aligned name lists, recording the indexes that match the current province, city and country.
     * Each call appends to the lists rather than replacing them. On IOException the stack trace is
     * printed and the lists keep whatever was added so far.
     */
    private void getProvinceInfo() {
        String str = "";
        try (InputStream is = getResources().getAssets().open("province.json");
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder sb = new StringBuilder();
            String content = "";
            // Lines are joined with their line breaks dropped before parsing.
            while ((content = reader.readLine()) != null) {
                sb.append(content);
            }
            str = sb.toString();

            //解析省市区的json数据
            AddressBean addressBean = GsonUtil.fromJson(str, AddressBean.class);
            provinceList.addAll(addressBean.list);

            for (int i = 0; i < provinceList.size(); i++) {

                provinceList1.add(provinceList.get(i).name);
                // option1 is set only on a name match; with no match it keeps its earlier value, 0
                // on first run.
                if (provinceList.get(i).name.equals(province)) {
                    option1 = i;
                }

                List<AddressBean.CityBean> list = provinceList.get(i).cityList;
                // Per province, options2Items_01 collects city names and optionsItems one
                // area-name list per city; a province with no city list still adds two empty
                // lists, so the outer indexes stay aligned.
                List<String> options2Items_01 = new ArrayList<>();
                List<List<String>> optionsItems = new ArrayList<>();

                if (list != null) {
                    for (int j = 0; j < list.size(); j++) {
                        options2Items_01.add(list.get(j).name);
                        // City and area names match only within the selected province and city.
                        boolean inProvince = provinceList.get(i).name.equals(province);
                        if (inProvince && list.get(j).name.equals(city))
                            option2 = j;

                        List<AddressBean.AreaBean> cityList = list.get(j).cityList;
                        // A city without an area list adds an empty inner list, so optionsItems
                        // stays aligned with the city list.
                        if (cityList != null) {
                            List<String> options3Items_01 = new ArrayList<>();
                            for (int k = 0; k < cityList.size(); k++) {
                                options3Items_01.add(cityList.get(k).name);
                                // option3 needs province, city and area all to match; with the
                                // stored location at province 3, city 1, area 4, the picker opens
                                // at (3, 1, 4).
                                if (inProvince && list.get(j).name.equals(city) && cityList.get(k).name.equals(country)) {
                                    option3 = k;
                                }
                            }
                            optionsItems.add(options3Items_01);
                        } else {
                            optionsItems.add(new ArrayList<String>());
                        }
                    }
                }
                cityList1.add(options2Items_01);
                areaList1.add(optionsItems);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The enter and exit tracing calls bracket the whole switch.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.rl_area:
                // Each row hides the keyboard before opening its wheel; textChange later maps the
                // text each wheel leaves in its TextView back to a code through the matching map.
                hideSoftInput();
                showThreeWheels(activity, provinceList1, cityList1, areaList1, tv_area);
                break;
            case R.id.rl_company_property:
                hideSoftInput();
                DialogUtil.showSingleWheel(activity, company, tv_company_property);
                break;
            case R.id.rl_career:
                hideSoftInput();
                DialogUtil.showSingleWheel(activity, function, tv_career);
                break;
            case R.id.rl_duty:
                hideSoftInput();
                DialogUtil.showSingleWheel(activity, occupation, tv_duty);
                break;
            case R.id.rl_function_type:
                hideSoftInput();
                DialogUtil.showSingleWheel(activity, function1, tv_function_type);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Builds a three-level OptionsPickerView preselected at option1, option2 and option3 over the
     * given lists. On selection it stores the indexes and updates province and city. It updates
     * country and postCode only when the chosen city has areas; otherwise they keep earlier values
     * and the text is just province plus city. Setting the text on tv_area fires textChange
     * through its watcher.
     */
    public void showThreeWheels(Context context, final List<String> provinceList1, final List<List<String>> cityList1, final List<List<List<String>>> areaList1, final TextView textView) {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                WorkInfoFragment.this.option1 = options1;
                WorkInfoFragment.this.option2 = options2;
                WorkInfoFragment.this.option3 = options3;
                //返回的分别是三个级别的选中位置
                StringBuilder builder = new StringBuilder();
                if (provinceList1 != null) {
                    province = provinceList1.get(options1);
                    builder.append(province);
                }
                if (cityList1 != null)
                    if (cityList1.get(options1) != null) {
                        city = cityList1.get(options1).get(options2);
                        builder.append(city);
                    }
                if (areaList1 != null)
                    if (areaList1.get(options1) != null)
                        if (areaList1.get(options1).get(options2) != null)
                            if (areaList1.get(options1).get(options2).size() > 0) {
                                country = areaList1.get(options1).get(options2).get(options3);
                                // postCode is read from provinceList by the same three indexes, so
                                // provinceList must stay aligned with the name lists built in
                                // getProvinceInfo.
                                postCode = provinceList.get(options1).cityList.get(options2).cityList.get(options3).code;
                                builder.append(country);
                            }
                textView.setText(builder);
            }
        }).build();
        pvOptions.setSelectOptions(option1, option2, option3);
        pvOptions.setPicker(provinceList1, cityList1, areaList1); //添加数据源
        pvOptions.show();
    }

    /**
     * Stores the JSONObject that textChange fills and the handler field of BaseFragment; it must
     * be called before a complete form reaches textChange, which dereferences jsonObject.
     */
    public void setData(JSONObject jsonObject, android.os.Handler handler) {
        this.jsonObject = jsonObject;
        this.handler = handler;
    }

    /**
     * 检查必填项是否填写完毕，并通过EventBus发送结果
     */
    private void textChange() {
        String companyName = et_company_name.getText().toString().trim();
        String area = tv_area.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String area_c = area_code.getText().toString().trim();
        String companyType = tv_company_property.getText().toString().trim();
        String occupationtype = tv_career.getText().toString().trim();
        String duty = tv_duty.getText().toString().trim();
        String functionType = tv_function_type.getText().toString().trim();
        String income = tv_income.getText().toString().trim();


        boolean phoneEmpty = TextUtils.isEmpty(phone);
        boolean areaEmpty = TextUtils.isEmpty(area_c);

        // Posted as the string "true" or "false"; it stays "false" while any required field is
        // empty.
        String isok = "false";
        //如果用户选择“无职业”和“自由职业者”这两种职业，其余三项则没有必要填写
        if (has_company.getVisibility() == View.GONE) {
            if (!TextUtils.isEmpty(companyType) && !TextUtils.isEmpty(occupationtype) && !TextUtils.isEmpty(duty) && !TextUtils.isEmpty(income)) {
                isok = "true";
                try {
                    jsonObject.put("CompanyName", "无");//单位名称
                    jsonObject.put("CompanyProvice", province);//单位-省
                    jsonObject.put("CompanyCity", city);//单位市
                    jsonObject.put("CompanyCounty", country);//单位区县
                    jsonObject.put("CompanyAddress", address);//详细地址
                    jsonObject.put("CompanyPhone", "0-0");//单位电话
                    jsonObject.put("CompanyPostcode", postCode);//单位邮政编码
                    // A label absent from its map, such as empty text, yields a null code.
                    jsonObject.put("CompanyType", companyMap.get(companyType));//单位性质
                    jsonObject.put("FunctionType", functionMap.get(functionType));//受限取款类型
                    jsonObject.put("OccupationType", occupationMap.get(occupationtype));//职业类别
                    jsonObject.put("Duty", dutyMap.get(duty));//职务
                    jsonObject.put("Income", income);//年收入
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With has_company shown, name, area and address are required as well. functionType is
            // not required in either branch, so an empty one looks up a null code.
            if (!TextUtils.isEmpty(companyName) && !TextUtils.isEmpty(area) && !TextUtils.isEmpty(address) &&
                    !TextUtils.isEmpty(companyType) && !TextUtils.isEmpty(occupationtype) && !TextUtils.isEmpty(duty) && !TextUtils.isEmpty(income)) {
                isok = "true";
                try {
                    jsonObject.put("CompanyName", companyName);//单位名称
                    jsonObject.put("CompanyProvice", province);//单位-省
                    jsonObject.put("CompanyCity", city);//单位市
                    jsonObject.put("CompanyCounty", country);//单位区县
                    jsonObject.put("CompanyAddress", address);//详细地址
                    jsonObject.put("CompanyPhone", "0-0");//单位电话
                    jsonObject.put("CompanyPostcode", postCode);//单位邮政编码
                    jsonObject.put("CompanyType", companyMap.get(companyType));//单位性质
                    jsonObject.put("FunctionType", functionMap.get(functionType));//受限取款类型
                    jsonObject.put("OccupationType", occupationMap.get(occupationtype));//职业类别
                    jsonObject.put("Duty", dutyMap.get(duty));//职务
                    jsonObject.put("Income", income);//年收入
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Posted on every call, complete or not, so listeners always get the latest status; when
        // incomplete, jsonObject keeps whatever an earlier complete call wrote.
        EventModel eventModel = new EventModel(23, isok);
        EventBus.getDefault().post(eventModel);
    }


    /**
     * Persists the input for the next initView: untrimmed labels plus their codes from the maps,
     * the location fields and fixed phone values. Name, area, address and CompanyCode are written
     * only while has_company is visible, so a hidden block leaves earlier saved values in place.
     * companyFrag is set to "ok" last.
     */
    public void saveData() {
        String companyName = et_company_name.getText().toString();
        String area = tv_area.getText().toString();
        String address = et_address.getText().toString();
        String companyType = tv_company_property.getText().toString();
        String occupationtype = tv_career.getText().toString();
        String duty = tv_duty.getText().toString();
        String functionType = tv_function_type.getText().toString();
        String income = tv_income.getText().toString();
        if (has_company.getVisibility() == View.VISIBLE) {
            sharedPreUtil.setString("companyName", companyName);
            sharedPreUtil.setString("CompanyArea", area);
            sharedPreUtil.setString("CompanyAddress", address);
            sharedPreUtil.setString("CompanyCode", "0");
        }
        sharedPreUtil.setString("CompanyTel", "0");
        sharedPreUtil.setString("CompanyPhone", "0" + "-" + "0");

        sharedPreUtil.setString("CompanyType", companyMap.get(companyType));//单位性质
        sharedPreUtil.setString("CompanyTypeName", companyType);//单位性质
        sharedPreUtil.setString("OccupationType", occupationMap.get(occupationtype));//职业类别
        sharedPreUtil.setString("OccupationTypeName", occupationtype);//职业类别
        sharedPreUtil.setString("Duty", dutyMap.get(duty));//职务
        sharedPreUtil.setString("DutyName", duty);//职务
        sharedPreUtil.setString("FunctionType", functionMap.get(functionType));//受限取款类型
        sharedPreUtil.setString("FunctionTypeName", functionType);//受限取款类型
        sharedPreUtil.setString("Income", income);

        sharedPreUtil.setString("CompanyProvice", province);
        sharedPreUtil.setString("CompanyCity", city);
        sharedPreUtil.setString("CompanyCounty", country);
        sharedPreUtil.setString("CompanyPostcode", postCode);
        sharedPreUtil.setString("companyFrag", "ok");//值为ok说明存过数据了
    }

    /**
     * One instance per watched view; only afterTextChanged acts, re-running textChange after each
     * change.
     */
    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            textChange();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife binding, which removes the tv_career watcher; a second unbind
        // throws IllegalStateException.
        mUnbinder.unbind();
    }
}
