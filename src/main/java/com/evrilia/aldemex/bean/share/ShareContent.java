/*
 * Holds a share title, URL and text body as three strings, each set and read through its own
 * accessor without checks.
 */
package com.evrilia.aldemex.bean.share;

import com.evrilia.aldemex.util.parseutils.Base;

public class ShareContent extends Base {
	private String ShareTitle;
	private String ShareUrl;
	/**
	 * This field has the same name as its class, which Java allows; getShareContent returns the
	 * field's string.
	 */
	private String ShareContent;

	public String getShareTitle() {
		return ShareTitle;
	}

	public void setShareTitle(String shareTitle) {
		ShareTitle = shareTitle;
	}

	public String getShareUrl() {
		return ShareUrl;
	}

	public void setShareUrl(String shareUrl) {
		ShareUrl = shareUrl;
	}

	public String getShareContent() {
		return ShareContent;
	}

	public void setShareContent(String shareContent) {
		ShareContent = shareContent;
	}
	
	
}
