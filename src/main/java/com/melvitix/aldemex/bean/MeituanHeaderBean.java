package com.melvitix.aldemex.bean;

import java.util.List;

/**
 * A header of the city list that holds a group of city names (hot cities, all served cities).
 */
public class MeituanHeaderBean {
    private final List<String> cityList;

    public MeituanHeaderBean(List<String> cityList) {
        this.cityList = cityList;
    }

    public List<String> getCityList() {
        return cityList;
    }
}
