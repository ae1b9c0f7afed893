/*
 * Stand-in for the ConvenientBanner library (not served by Maven Central): makes one Holder per page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
