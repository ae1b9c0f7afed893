package com.melvitix.core.interf;

import com.melvitix.core.base.BaseActivity;
import com.melvitix.core.callback.ObserverCallback;

/** Receives the notifications that Controller sends. */
public interface ControlObserver {
	void execute(BaseActivity act, String action, String msg, ObserverCallback callback);
}
