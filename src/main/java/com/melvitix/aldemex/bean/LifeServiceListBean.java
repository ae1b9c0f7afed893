/*
 * Groups life service entries into two location lists with a city name. Each entry carries order,
 * path, advert URL and theme, a start and stop date, client, app, routing and location details.
 */
package com.melvitix.aldemex.bean;

import java.util.List;

public class LifeServiceListBean {
    /**
     * In this file LifeServiceBean means the nested class below, not the top-level
     * com.melvitix.aldemex.bean.LifeServiceBean.
     */
    public List<LifeServiceBean> LocList3;
    public List<LifeServiceBean> LocList4;
    public String CityName;

    /**
     * Static, so entries can exist without an enclosing list object.
     */
    public static class LifeServiceBean {
        public String Order;
        public String Path;
        public String StartDate;
        public String AdvertUrl;
        public String ClientType;
        public String AppId;
        public String RouterType;
        public String StopDate;
        public String AdvertTheme;
        public String CityName;
        public String Location;
    }

}
