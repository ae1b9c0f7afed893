/*
 * Province, city and area tree: each ProvinceBean holds its CityBean list and each CityBean holds
 * its AreaBean list, under the field name cityList; every node carries a code and a name.
 */
package com.melvitix.aldemex.bean;

import java.util.ArrayList;

public class AddressBean {

    public ArrayList<ProvinceBean> list;

    public class ProvinceBean {

        public String code;
        public String name;
        public ArrayList<CityBean> cityList;

    }

    public class CityBean {

        public String code;
        public String name;
        public ArrayList<AreaBean> cityList;

    }
    public class AreaBean {

        public String code;
        public String name;

    }
}
