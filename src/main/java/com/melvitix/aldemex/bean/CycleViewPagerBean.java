package com.melvitix.aldemex.bean;

/**
 * One page of CycleViewPagerFragment, handed back to its click listener.
 */
public class CycleViewPagerBean {
}
