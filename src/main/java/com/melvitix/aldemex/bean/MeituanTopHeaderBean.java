package com.melvitix.aldemex.bean;

/**
 * A one-line header of the city list (the current or the located city).
 */
public class MeituanTopHeaderBean {
    private final String txt;

    public MeituanTopHeaderBean(String txt) {
        this.txt = txt;
    }

    public String getTxt() {
        return txt;
    }
}
