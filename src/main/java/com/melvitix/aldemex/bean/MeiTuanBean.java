package com.melvitix.aldemex.bean;

/**
 * A city of the indexed city list.
 */
public class MeiTuanBean {
}
