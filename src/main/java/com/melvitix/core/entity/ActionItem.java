package com.melvitix.core.entity;

/** One line of a notice list (PublicNoticeView). */
public class ActionItem {
	private final String actionName;

	public ActionItem(String actionName) {
		this.actionName = actionName;
	}

	public String getActionName() {
		return actionName;
	}
}
