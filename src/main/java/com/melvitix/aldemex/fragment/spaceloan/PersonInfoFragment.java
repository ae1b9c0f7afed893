/*
 * Collects personal details (marital status, education, housing type, a province/city/county area
 * and a street address) and keeps a shared JSONObject and EventBus listeners up to date as they
 * change. Three single-column pickers offer labels from string arrays that pair a code with a
 * label, and an asset file feeds a three-level area picker whose current indices live in option1
 * to option3. Every edit runs MyTextWatcher, which writes codes once all five required fields are
 * filled and posts event 21. saveData persists the answers, and initView restores them when the
 * saved marker is present.
 */
package com.melvitix.aldemex.fragment.spaceloan;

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

import butterknife.ButterKnife;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.bigkoo.pickerview.OptionsPickerView;
import com.melvitix.core.util.SharedPreUtil;
import com.melvitix.aldemex.R;
import com.evrilia.aldemex.DRCApplication;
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
public class PersonInfoFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout rl_marry;
    private TextView tv_marry;
    private RelativeLayout rl_education;
    private TextView tv_education;
    private RelativeLayout rl_house;
    private TextView tv_house;
    private RelativeLayout rl_area;
    private TextView tv_area;
    private EditText et_address;
    private EditText et_email;
    private Unbinder mUnbinder;

    /**
     * Province beans parsed from province.json. They are kept so the area picker can read a
     * county's code with the same indices as the name lists.
     */
    private List<AddressBean.ProvinceBean> provinceList = new ArrayList<>();
    private List<List<AddressBean.CityBean>> cityList = new ArrayList<>();
    private List<List<List<AddressBean.AreaBean>>> areaList = new ArrayList<>();
    /**
     * Name lists in picker shape: provinceList1[i] names a province, cityList1[i][j] its cities
     * and areaList1[i][j][k] their counties, all index-aligned with provinceList.
     */
    private List<String> provinceList1 = new ArrayList<>();
    private List<List<String>> cityList1 = new ArrayList<>();
    private List<List<List<String>>> areaList1 = new ArrayList<>();
    /**
     * Indices of the current province, city and county. getProvinceBean sets them by matching
     * names, each area pick rewrites them, and showArea uses them to preselect its picker.
     */
    private int option1;
    private int option2;
    private int option3;

    private SharedPreUtil sharedPreUtil;

    /**
     * Map each displayed label back to the code that is sent and saved. initView fills them from
     * the resource arrays together with the label lists that the pickers show.
     */
    private Map<String, String> maritalMap = new HashMap<>();
    private Map<String, String> educationMap = new HashMap<>();
    private Map<String, String> houseMap = new HashMap<>();
    private ArrayList<String> maritalList = new ArrayList<>();
    private ArrayList<String> education = new ArrayList<>();
    private ArrayList<String> house = new ArrayList<>();

    private JSONObject jsonObject;
    private Handler parentHandler;
    /**
     * Current location parts and postcode: seeded from the stored location, then replaced by saved
     * answers, then by each area pick.
     */
    private String province;
    private String city;
    private String country;
    private String postCode;

    /**
     * Stays true until et_address first gains focus, so the address hint dialog shows once per
     * fragment instance.
     */
    private boolean flag = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_info, container, false);
        // Binding before initView attaches the addressChange and areaChange watchers, so the
        // setText calls in initView already post their events.
        mUnbinder = ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    private void initView(View view){
        sharedPreUtil = new SharedPreUtil(activity);
        rl_marry = view.findViewById(R.id.rl_marry);
        tv_marry = view.findViewById(R.id.tv_marry);
        rl_education = view.findViewById(R.id.rl_education);
        tv_education = view.findViewById(R.id.tv_education);
        rl_house = view.findViewById(R.id.rl_house);
        tv_house = view.findViewById(R.id.tv_house);
        rl_area = view.findViewById(R.id.rl_area);
        tv_area = view.findViewById(R.id.tv_area);
        et_address = view.findViewById(R.id.et_address);
        et_email = view.findViewById(R.id.et_email);

        rl_marry.setOnClickListener(this);
        rl_education.setOnClickListener(this);
        rl_house.setOnClickListener(this);
        rl_area.setOnClickListener(this);

        // One watcher is shared by all six inputs, and any change re-evaluates the whole form. It
        // is attached before the restore below, so whenever restored values fill all required
        // fields, setData must have supplied jsonObject before the view is created.
        MyTextWatcher myTextWatcher = new MyTextWatcher();
        tv_marry.addTextChangedListener(myTextWatcher);
        tv_education.addTextChangedListener(myTextWatcher);
        tv_house.addTextChangedListener(myTextWatcher);
        tv_area.addTextChangedListener(myTextWatcher);
        et_address.addTextChangedListener(myTextWatcher);
        et_email.addTextChangedListener(myTextWatcher);
        et_address.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(flag){
                        DialogUtil.showSingleDialog(activity, "详细地址尽可能精确到门牌号，以免影响贷款审批");
                    }
                    flag = false;
                }
            }
        });

        // 婚姻状况
        String[] maritaStatusArr = getResources().getStringArray(R.array.marital_status1);
        int len = maritaStatusArr.length;
        if(len > 0){
            for (int i = 0; i < maritaStatusArr.length; i++){
                // Each entry is split at "-" into a code and then a label, so "3-Label" maps
                // "Label" to "3" and lists "Label". An entry without "-" throws, and a repeated
                // label keeps the last code in the map but appears twice in the list.
                String[] str = maritaStatusArr[i].split("-");
                maritalMap.put(str[1], str[0]);
                maritalList.add(str[1]);
            }
        }
        // 教育水平
        String[] educationArr = getResources().getStringArray(R.array.education_level1);
        int len1 = educationArr.length;
        if(len1 > 0){
            for(int i = 0; i < educationArr.length; i++){
                // Same code-label split as the marital status entries.
                String[] str = educationArr[i].split("-");
                educationMap.put(str[1], str[0]);
                education.add(str[1]);
            }
        }
        // 住房状况
        String[] houseArr = getResources().getStringArray(R.array.house_type1);
        int len2 = houseArr.length;
        if(len2 > 0){
            for(int i = 0; i < houseArr.length; i++){
                // Same code-label split as the marital status entries.
                String[] str = houseArr[i].split("-");
                houseMap.put(str[1], str[0]);
                house.add(str[1]);
            }
        }

        // Defaults come from the stored location, and the displayed area joins the three parts
        // with no separator.
        province = (String) SharedPreferenceUtil.get(activity, "loc_province", "");
        city = (String) SharedPreferenceUtil.get(activity, "loc_city", "");
        country = (String) SharedPreferenceUtil.get(activity, "loc_country", "");
        postCode = (String) SharedPreferenceUtil.get(activity, "loc_code", "");
        tv_area.setText(province + city + country);

        // Saved answers replace the location defaults only after saveData has set the marker. The
        // area text comes back as the saved display string, not rebuilt from its parts.
        if(sharedPreUtil.getString("personInfoFrag").equals("ok")){
            province = sharedPreUtil.getString("HouseProvince");
            city = sharedPreUtil.getString("HouseCity");
            country = sharedPreUtil.getString("HouseCounty");
            postCode = sharedPreUtil.getString("HousePostcode");
            tv_marry.setText(sharedPreUtil.getString("MaritalStatusName"));
            tv_education.setText(sharedPreUtil.getString("EduStatusName"));
            tv_house.setText(sharedPreUtil.getString("HouseTypeName"));
            tv_area.setText(sharedPreUtil.getString("HouseArea"));
            et_address.setText(sharedPreUtil.getString("HouseAddress"));
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // getProvinceBean matches against province, city and country, so the values initView gave
        // them decide which indices preselect the area picker.
        getProvinceBean();
    }

    private void getProvinceBean(){
        try {
            // Lines are joined without separators, which does no harm to JSON. On IOException the
            // stack trace is printed and the lists keep whatever had been added.
            InputStream input = getResources().getAssets().open("province.json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));
            StringBuilder builder = new StringBuilder();
            String len = null;
            while((len = reader.readLine()) != null){
                builder.append(len);
            }
            reader.close();

            AddressBean addressBean = GsonUtil.fromJson(builder.toString(), AddressBean.class);
            // The lists are appended to and never cleared, so a second call would add a second
            // copy of every province.
            provinceList.addAll(addressBean.list);

            for (int i = 0; i< provinceList.size(); i++){
                provinceList1.add(provinceList.get(i).name);
                // A later province with the same name overwrites option1. For example, a match at
                // index 3 whose second city also matches gives option1 3 and option2 1.
                if(provinceList.get(i).name.equals(province)){
                    option1 = i;
                }
                List<AddressBean.CityBean> cityBeans = provinceList.get(i).cityList;
                List<String> cityNames = new ArrayList<>();
                List<List<String>> areaNames = new ArrayList<>();
                // A province with no city list still gets an empty city list and an empty area
                // list, which keeps all three name lists aligned by province index.
                if(cityBeans != null){
                    for(int j = 0; j < cityBeans.size(); j++){
                        cityNames.add(cityBeans.get(j).name);
                        // City and county matches are limited to the matched province and city.
                        boolean cityMatch = provinceList.get(i).name.equals(province)
                                && cityBeans.get(j).name.equals(city);
                        if(cityMatch){
                            option2 = j;
                        }
                        List<AddressBean.AreaBean> cityBeans2 = cityBeans.get(j).cityList;
                        if(cityBeans2 != null){
                            List<String> areaNames1 = new ArrayList<>();
                            for(int k = 0; k < cityBeans2.size(); k++){
                                areaNames1.add(cityBeans2.get(k).name);
                                if(cityMatch && cityBeans2.get(k).name.equals(country)){
                                    option3 = k;
                                }
                            }
                            areaNames.add(areaNames1);
                        }else{
                            // This empty placeholder keeps areaList1[i] the same length as
                            // cityList1[i] when a city has no counties.
                            areaNames.add(new ArrayList<String>());
                        }
                    }

                }
                cityList1.add(cityNames);
                areaList1.add(areaNames);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        if(view.getId() == R.id.rl_marry){
            // Hides the keyboard first so that it does not cover the picker.
            hideSoftInput();
            showSingleChoice(maritalList, tv_marry);
        }else if(view.getId() == R.id.rl_education){
            hideSoftInput();
            showSingleChoice(education, tv_education);
        }else if(view.getId() == R.id.rl_house){
            hideSoftInput();
            showSingleChoice(house, tv_house);
        }else if(view.getId() == R.id.rl_area){
            hideSoftInput();
            showArea(provinceList1, cityList1, areaList1);
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * The chosen label is written into the view, which fires MyTextWatcher, and the maps later
     * turn that label back into a code.
     */
    private void showSingleChoice(final ArrayList<String> list, final TextView textView){
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(activity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                textView.setText(list.get(options1));
            }
        }).build();
        pvOptions.setPicker(list);
        pvOptions.show();
    }

    /**
     * The parameters share their names with the fields, and onClick passes those same field lists
     * in.
     */
    private void showArea(final List<String> provinceList1, final List<List<String>> cityList1, final List<List<List<String>>> areaList1) {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(activity, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Storing the chosen indices makes the next opening of the picker start on this
                // selection.
                option1 = options1;
                option2 = options2;
                option3 = options3;

                StringBuilder as = new StringBuilder();
                if (provinceList1 != null) {
                    province = provinceList1.get(options1);
                    as.append(province);
                }

                if(cityList1 != null && cityList1.get(options1) != null){
                    city = cityList1.get(options1).get(options2);
                    as.append(city);
                }

                // country and postCode are replaced only when the chosen city has counties.
                // Otherwise both keep their previous values while the text shows only the province
                // and city.
                if(areaList1 != null && areaList1.get(options1) != null
                        && areaList1.get(options1).get(options2) != null && areaList1.get(options1).get(options2).size() > 0){
                    country = areaList1.get(options1).get(options2).get(options3);
                    // Reads the code from the bean lists by the same three indices, which works
                    // because the name lists were built in the same order.
                    postCode = provinceList.get(options1).cityList.get(options2).cityList.get(options3).code;
                    as.append(country);
                }
                // Setting the text fires MyTextWatcher and areaChange, which post the completeness
                // flag and the combined address again.
                tv_area.setText(as);

            }
        }).build();

        pvOptions.setSelectOptions(option1, option2, option3);
        pvOptions.setPicker(provinceList1, cityList1, areaList1);
        pvOptions.show();
    }

    /**
     * MyTextWatcher fills jsonObject in place, so the caller sees the answers in the object it
     * passed.
     */
    public void setData(JSONObject jsonObject, Handler parentHandler){
        this.jsonObject = jsonObject;
        this.parentHandler = parentHandler;
    }

    public String getAddress(){
        return et_address.getText().toString().trim();
    }

    /**
     * Only afterTextChanged does work, and it runs once per edit on any of the six watched views.
     */
    class MyTextWatcher implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            textChanged();
        }

        private void textChanged(){
            String marite = tv_marry.getText().toString();
            String education = tv_education.getText().toString();
            String house = tv_house.getText().toString();
            String area = tv_area.getText().toString();
            String address = et_address.getText().toString();
            String isNext;

            // Email is watched but not required. Nothing is written until all five fields are
            // non-empty, and earlier values already in jsonObject stay there.
            if(TextUtils.isEmpty(marite) || TextUtils.isEmpty(education) || TextUtils.isEmpty(house)
                    || TextUtils.isEmpty(area) || TextUtils.isEmpty(address) ){
                isNext = "false";
            }else{
                isNext = "true";
                try {
                    // A label that is missing from its map, such as a restored name that is not in
                    // the array, yields a null code.
                    jsonObject.put("MaritalStatus", maritalMap.get(marite));
                    jsonObject.put("EduStatus", educationMap.get(education));
                    jsonObject.put("HouseAddress", address);
                    jsonObject.put("HouseProvince", province);
                    jsonObject.put("HouseCity", city);
                    jsonObject.put("HouseCounty", country);
                    // Falls back to DRCApplication.cityCode when no postcode was found. saveData
                    // applies the same rule.
                    if(!TextUtils.isEmpty(postCode)){
                        jsonObject.put("HousePostcode", postCode);
                    }else{
                        jsonObject.put("HousePostcode", DRCApplication.cityCode);
                    }
                    jsonObject.put("HouseType", houseMap.get(house));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Posted on every change, whether the form is complete or not, with the flag as the
            // String "true" or "false".
            EventModel successEvent = new EventModel(21, isNext);
            EventBus.getDefault().post(successEvent);
        }
    }

    @OnTextChanged(R.id.et_address)
    void addressChange(CharSequence addressChange, int start, int before, int count){
        // Reads both views rather than the callback text, so either edit posts the full address.
        // For example, area "AB" and address " 12 " give "AB12".
        String addressChange1 = tv_area.getText().toString().trim() + et_address.getText().toString().trim();
        EventModel event = new EventModel(1, addressChange1);
        EventBus.getDefault().post(event);

    }
    @OnTextChanged(R.id.tv_area)
    void areaChange(CharSequence areaChange, int start, int before, int count){
        String areaChange1 = tv_area.getText().toString().trim() + et_address.getText().toString().trim();
        EventModel event=new EventModel(1,areaChange1);
        EventBus.getDefault().post(event);
    }

    /** 保存数据到本地*/
    public void saveData(){
        // Saves each label for redisplay and its code for the request. Email is not saved.
        String maritalStatus = tv_marry.getText().toString();
        String eduStatus = tv_education.getText().toString();
        String houseType = tv_house.getText().toString();
        String houseArea = tv_area.getText().toString();
        String houseAddress = et_address.getText().toString();

        sharedPreUtil.setString("MaritalStatus", maritalMap.get(maritalStatus));
        sharedPreUtil.setString("MaritalStatusName", maritalStatus);
        sharedPreUtil.setString("EduStatusName", eduStatus);
        sharedPreUtil.setString("EduStatus", educationMap.get(eduStatus));
        sharedPreUtil.setString("HouseAddress", houseAddress);
        sharedPreUtil.setString("HouseArea", houseArea);
        sharedPreUtil.setString("HouseTypeName", houseType);
        sharedPreUtil.setString("HouseType", houseMap.get(houseType));
        sharedPreUtil.setString("HouseProvince", province);
        sharedPreUtil.setString("HouseCity", city);
        sharedPreUtil.setString("HouseCounty", country);
        // Uses the same postcode fallback as the JSON write.
        sharedPreUtil.setString("HousePostcode", TextUtils.isEmpty(postCode) ? DRCApplication.cityCode : postCode);
        // This marker makes the next initView restore these values.
        sharedPreUtil.setString("personInfoFrag", "ok");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the ButterKnife watchers; calling unbind a second time on the same binder
        // throws.
        mUnbinder.unbind();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes any dialog that DialogUtil still shows, such as the address hint, when the
        // fragment stops.
        DialogUtil.closeDialog();
    }
}
