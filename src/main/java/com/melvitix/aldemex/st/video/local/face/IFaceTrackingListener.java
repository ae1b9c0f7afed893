/*
 * Callback pair for face tracking results: face found or not found.
 */
package com.melvitix.aldemex.st.video.local.face;

public interface IFaceTrackingListener {
	
	void onFaceExist();
	
	void onFaceNotExist();
	
}
