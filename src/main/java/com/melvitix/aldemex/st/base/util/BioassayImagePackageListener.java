/*
 * Callbacks for a liveness check: start, pass, rejection reason, or failure.
 */
package com.melvitix.aldemex.st.base.util;

public interface BioassayImagePackageListener {

    void onStart();

    void onTrue(String facePhotoPath);

    void onFake(String msg);

    void onFailure(int code, String msg);
}
