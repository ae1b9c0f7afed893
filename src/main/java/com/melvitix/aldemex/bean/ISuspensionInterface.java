/*
 * Items expose a suspension tag and whether that tag is shown.
 */
package com.melvitix.aldemex.bean;

public interface ISuspensionInterface {
    String getSuspensionTag();
    boolean isShowSuspension();
}
