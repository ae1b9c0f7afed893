/*
 * Collects one contact person's name, gender, phone, relation, area and street address. initView
 * prefills the form from location preferences, then overrides that from previously saved contact
 * values when the "contactFrag" key is "ok". initData builds three index-aligned name lists for
 * the province-city-county picker from the province.json asset. Every text change checks all five
 * fields; when all are filled, it writes them into the JSONObject supplied by setData. Each change
 * then posts an EventModel with code 22 and "true" or "false". saveData persists the same values
 * for the next prefill.
 */
package com.melvitix.aldemex.fragment.spaceloan;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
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

@NBSInstrumented
public class ConnectPersonFragment extends BaseFragment implements View.OnClickListener {
    private EditText et_connect_name;
    private TextView tv_man;
    private TextView tv_woman;
    private EditText et_phone_num;
    private RelativeLayout rl_relation;
    private TextView tv_relation;
    private RelativeLayout rl_area;
    private TextView tv_area;
    private EditText et_address;
    /**
     * Parsed asset beans, kept so the picker callback can look up a county's postcode with the
     * same three indexes.
     */
    private List<AddressBean.ProvinceBean> provinceList = new ArrayList<>();
    /**
     * Picker data: province names, city names per province, and county names per city, all
     * index-aligned with provinceList.
     */
    private List<String> provinceList1 = new ArrayList<>();
    private List<List<String>> cityList1 = new ArrayList<>();
    private List<List<List<String>>> areaList1 = new ArrayList<>();
    private SharedPreUtil sharedPreUtil;
    private String gender;
    private String province;
    private String city;
    private String country;
    private String postCode;
    /**
     * Indexes the picker opens at; getProvinceInfo sets them from the current province, city and
     * county, and each picker selection updates them.
     */
    private int option1;
    private int option2;
    private int option3;
    /**
     * Maps a relation label to its code, while contract holds the labels in resource order for the
     * single wheel.
     */
    private Map<String, String> contractMap = new HashMap<>();
    private ArrayList<String> contract = new ArrayList<>();
    /**
     * Stays true until the address field first gains focus, so the precision hint dialog appears
     * once per fragment instance.
     */
    private boolean flag = true;
    /**
     * Supplied by setData and filled in by MyTextWatcher; it must be set before all five fields
     * become non-empty.
     */
    private JSONObject jsonObject;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connect_person, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        sharedPreUtil = new SharedPreUtil(activity);
        et_connect_name = (EditText) view.findViewById(R.id.et_connect_name);
        tv_man = (TextView) view.findViewById(R.id.tv_man);
        tv_woman = (TextView) view.findViewById(R.id.tv_woman);
        et_phone_num = (EditText) view.findViewById(R.id.et_phone_num);
        rl_relation = (RelativeLayout) view.findViewById(R.id.rl_relation);
        tv_relation = (TextView) view.findViewById(R.id.tv_relation);
        rl_area = (RelativeLayout) view.findViewById(R.id.rl_area);
        tv_area = (TextView) view.findViewById(R.id.tv_area);
        et_address = (EditText) view.findViewById(R.id.et_address);
        tv_man.setSelected(true);
        tv_man.setOnClickListener(this);
        tv_woman.setOnClickListener(this);
        rl_relation.setOnClickListener(this);
        rl_area.setOnClickListener(this);

        // The watchers are attached before the saved values are set below, so the prefill itself
        // triggers afterTextChanged. When saved data exists, setData therefore has to run before
        // the view is created.
        et_connect_name.addTextChangedListener(new MyTextWatcher());
        et_phone_num.addTextChangedListener(new MyTextWatcher());
        tv_relation.addTextChangedListener(new MyTextWatcher());
        tv_area.addTextChangedListener(new MyTextWatcher());
        et_address.addTextChangedListener(new MyTextWatcher());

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

        String[] contract_type = getResources().getStringArray(R.array.contract_type1);
        if (contract_type.length > 0) {
            for (int i = 0; i < contract_type.length; i++) {
                // Each entry is split on '-' into a code and a label. An entry "A-B" maps label B
                // to code A and adds B to the wheel, so every entry needs a '-'.
                String[] split = contract_type[i].split("-");
                contractMap.put(split[1], split[0]);
                contract.add(split[1]);
            }
        }

        //城市默认
        province = (String) SharedPreferenceUtil.get(activity, "loc_province", "");
        city = (String) SharedPreferenceUtil.get(activity, "loc_city", "");
        country = (String) SharedPreferenceUtil.get(activity, "loc_country", "");
        postCode = (String) SharedPreferenceUtil.get(activity, "loc_code", "");
        // The default area label is the three located names joined with no separator.
        tv_area.setText(province + city + country);
        // Saved contact values written by saveData override the located defaults; any gender other
        // than "女" selects male.
        if (sharedPreUtil.getString("contactFrag").equals("ok")){
            if (sharedPreUtil.getString("Gender").equals("女")){
                tv_man.setSelected(false);
                tv_woman.setSelected(true);
                gender = "女";
            }else {
                tv_man.setSelected(true);
                tv_woman.setSelected(false);
                gender = "男";
            }
          
            province = sharedPreUtil.getString( "ContactProvince");
            city = sharedPreUtil.getString( "ContactCity");
            country = sharedPreUtil.getString( "ContactCounty");
            postCode = sharedPreUtil.getString( "ContactPostcode");
            et_connect_name.setText(sharedPreUtil.getString("ContactAcName"));//姓名
            et_phone_num.setText(sharedPreUtil.getString("ContactPhone"));//手机号
            tv_relation.setText(sharedPreUtil.getString("ContactTypeName"));//关系
            // The area label is restored from its saved text, not rebuilt from the restored
            // province, city and county.
            tv_area.setText(sharedPreUtil.getString("ContactArea"));//省市区
            et_address.setText(sharedPreUtil.getString("ContactAddress"));//地址
          
        }

    }

    @Override
    protected void initData() {
        super.initData();
        // Recomputed from whichever option is selected, using that button's own text.
        gender = tv_woman.isSelected() ? tv_woman.getText().toString() : tv_man.getText().toString();
        getProvinceInfo();
    }


    /**
     * 取省份中的数据
     */
    private void getProvinceInfo() {
        InputStream is = null;
        String addressJson = "";
        try {
            is = getResources().getAssets().open("province.json");
            BufferedReader bf = new BufferedReader(new InputStreamReader(is));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            // Lines are concatenated without separators, which leaves the JSON content intact.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            addressJson = stringBuilder.toString();
            AddressBean addressBean = GsonUtil.fromJson(addressJson, AddressBean.class);
            provinceList.addAll(addressBean.list);
            for (int i = 0; i < provinceList.size(); i++) {
                provinceList1.add(provinceList.get(i).name);
                // Remembers the index whose name equals the current province; with no match,
                // option1 keeps its earlier value, which starts at 0. For example, if the province
                // is the fourth entry, option1 becomes 3.
                if (provinceList.get(i).name.equals(province)) {
                    option1 = i;
                }
                List<AddressBean.CityBean> cityList = provinceList.get(i).cityList;
                List<String> shili = new ArrayList<>();
                List<List<String>> list = new ArrayList<>();
                // A province with no cities still gets empty lists, which keeps cityList1 and
                // areaList1 the same length as provinceList1.
                if (cityList != null) {
                    for (int j = 0; j < cityList.size(); j++) {
                        shili.add(cityList.get(j).name);
                        if (provinceList.get(i).name.equals(province) && cityList.get(j).name.equals(city)) {
                            option2 = j;
                        }
                        List<AddressBean.AreaBean> shenqu = cityList.get(j).cityList;
                        if (shenqu != null) {
                            List<String> qun = new ArrayList<>();
                            for (int k = 0; k < shenqu.size(); k++) {
                                qun.add(shenqu.get(k).name);
                                if (provinceList.get(i).name.equals(province) && cityList.get(j).name.equals(city) && shenqu.get(k).name.equals(country)) {
                                    option3 = k;
                                }
                            }
                            list.add(qun);
                        } else {
                            // A city with no counties gets an empty list, so county lists stay
                            // aligned with city indexes.
                            list.add(new ArrayList<String>());
                        }
                    }
                }
                cityList1.add(shili);
                areaList1.add(list);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.tv_man:
                tv_man.setSelected(true);
                tv_woman.setSelected(false);
                gender = tv_man.getText().toString();
                break;
            case R.id.tv_woman:
                tv_man.setSelected(false);
                tv_woman.setSelected(true);
                gender = tv_woman.getText().toString();
                break;
            case R.id.rl_relation:
                // The soft keyboard is hidden before a wheel opens over the form.
                hideSoftInput();
                DialogUtil.showSingleWheel(activity, contract, tv_relation);
                break;
            case R.id.rl_area:
                hideSoftInput();
                showThreeWheels(activity, provinceList1, cityList1, areaList1, tv_area);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }


    /**
     * Opens a three-level picker preselected at option1, option2 and option3. On confirm it stores
     * the chosen indexes and rebuilds the label from the chosen names.
     */
    public void showThreeWheels(Context context, final List<String> provinces, final List<List<String>> cities, final List<List<List<String>>> areas, final TextView textView) {

        OptionsPickerView.Builder pvOptionsBuilder = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                option1 = options1;
                option2 = options2;
                option3 = options3;
                StringBuilder sb = new StringBuilder();
                if (provinces != null) {
                    province = provinces.get(options1);
                    sb.append(province);
                }
                // Each null check leaves the label partial instead of failing when a level is
                // missing.
                if (cities != null && cities.get(options1) != null) {
                    city = cities.get(options1).get(options2);
                    sb.append(city);
                }
                if (areas != null && areas.get(options1) != null && areas.get(options1).get(options2) != null) {
                    // County and postcode change only when the chosen city has counties; otherwise
                    // they keep their earlier values and the label ends at the city.
                    if (areas.get(options1).get(options2).size() > 0) {
                        country = areas.get(options1).get(options2).get(options3);
                        // The postcode is read from the bean tree with the same three indexes,
                        // which relies on areaList1 having been built in the same order as
                        // provinceList.
                        postCode = provinceList.get(options1).cityList.get(options2).cityList.get(options3).code;
                        sb.append(country);
                    }
                }
                // setText fires the watcher on tv_area, so a new selection reaches jsonObject at
                // once when the other fields are filled.
                textView.setText(sb);
            }
        });
        OptionsPickerView pvOptions = pvOptionsBuilder.build();
        pvOptions.setSelectOptions(option1, option2, option3);
        pvOptions.setPicker(provinces, cities, areas);
        pvOptions.show();
    }

    /**
     * Stores the target JSON object and replaces the inherited handler.
     */
    public void setData(JSONObject jsonObject,Handler handler){
        this.jsonObject=jsonObject;
        this.handler = handler;
    }

    /**
     * Writes the current form values under the keys that initView reads back. ContactType stores
     * the code from contractMap, which is null when the relation text matches no label.
     */
    public void saveData(){
        String connect_name = et_connect_name.getText().toString();
        String phone_num = et_phone_num.getText().toString();
        String relation = tv_relation.getText().toString();
        String area = tv_area.getText().toString();
        String adress = et_address.getText().toString();
        sharedPreUtil.setString( "ContactAcName", connect_name);
        sharedPreUtil.setString( "ContactPhone", phone_num);
        sharedPreUtil.setString( "ContactAddress", adress);
        sharedPreUtil.setString( "ContactArea", area);
        sharedPreUtil.setString( "ContactType", contractMap.get(relation));
        sharedPreUtil.setString( "ContactTypeName", relation);
        sharedPreUtil.setString( "Gender", gender);
        sharedPreUtil.setString( "ContactProvince", province);
        sharedPreUtil.setString( "ContactCity", city);
        sharedPreUtil.setString( "ContactCounty", country);
        sharedPreUtil.setString( "ContactPostcode", postCode);
        // Marks saved data as present, so the next initView prefills from it.
        sharedPreUtil.setString("contactFrag","ok");
    }

    /**
     * EditText 的内容监听类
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
            // Reads all five fields on any change, so the result reflects the whole form and not
            // just the edited field.
            String connect_name = et_connect_name.getText().toString();
            String phone_num = et_phone_num.getText().toString();
            String relation = tv_relation.getText().toString();
            String area = tv_area.getText().toString();
            String adress = et_address.getText().toString();
            String isSetData = "false";

            // jsonObject is updated only when all five fields are non-empty. Province, city,
            // county and postcode come from the fields set by the prefill or the picker, not from
            // the area label text.
            if (!TextUtils.isEmpty(connect_name) && !TextUtils.isEmpty(phone_num) && !TextUtils.isEmpty(relation) && !TextUtils.isEmpty(area) && !TextUtils.isEmpty(adress)) {
                isSetData = "true";
                try {
                    jsonObject.put("ContactAcName", connect_name);
                    jsonObject.put("ContactPhone", phone_num);
                    jsonObject.put("ContactAddress", adress);
                    jsonObject.put("ContactProvince", province);
                    jsonObject.put("ContactCity", city);
                    jsonObject.put("ContactCounty", country);
                    jsonObject.put("ContactPostcode", postCode);
                    // Gender is sent as "1" for "男" and as "2" for anything else.
                    if ("男".equals(gender)) {
                        jsonObject.put("Gender", "1");
                    } else {
                        jsonObject.put("Gender", "2");
                    }
                    String contactType = contractMap.get(relation);
                    jsonObject.put("ContactType", contactType);
                    

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Posted after every change with code 22; the value is "true" only when all five
            // fields were filled.
            EventModel<String> eventModel = new EventModel<>(22, isSetData);
            EventBus.getDefault().post(eventModel);
        }
    }

}
