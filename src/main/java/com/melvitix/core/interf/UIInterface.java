package com.melvitix.core.interf;

/** The screen around a web page, which the page changes through the CPUIRefresh plugin. */
public interface UIInterface {
	void HideBackButton();

	void ShowBackButton();

	void SetTitle(String title);
}
