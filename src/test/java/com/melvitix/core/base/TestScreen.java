package com.melvitix.core.base;

import com.melvitix.core.callback.ObserverCallback;

import java.util.ArrayList;
import java.util.List;

/** A plain screen on the framework's base activity that records the notifications it receives. */
public class TestScreen extends BaseActivity {
	public final List<String> notices = new ArrayList<String>();

	@Override
	public void noticeReceiver(BaseActivity act, String action, String msg, ObserverCallback callback) {
		notices.add(action + ":" + msg);
	}
}
