package com.galravo.sdk.common.business.listener;

/**
 * Transfer progress in percent.
 */
public interface IProgressListener {

    void update(int progress);
}
