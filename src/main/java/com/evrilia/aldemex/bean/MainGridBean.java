/*
 * Holds one grid item's image reference as a public String that can be read or written directly or
 * through its getter and setter.
 */
package com.evrilia.aldemex.bean;

import com.evrilia.aldemex.util.parseutils.Base;

/**
 * @Title 首页gridview的item内容bean
 */

public class MainGridBean extends Base {
    public String imgResoure;

    public String getImgResoure() {
        return imgResoure;
    }

    public void setImgResoure(String imgResoure) {
        this.imgResoure = imgResoure;
    }
}
