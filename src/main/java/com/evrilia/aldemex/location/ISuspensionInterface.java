/*
 * Lets a list item say whether it shows a floating header, and what its tag is.
 */
package com.evrilia.aldemex.location;

public interface ISuspensionInterface {

    boolean isShowSuspension();

    String getSuspensionTag();
}
