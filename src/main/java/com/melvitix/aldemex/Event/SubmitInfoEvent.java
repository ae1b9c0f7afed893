package com.melvitix.aldemex.Event;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Posted by the H5 page's "signature next" step with the signatures collected so far.
 */
public class SubmitInfoEvent {
    private final Activity activity;
    private JSONObject jsonObject;

    public SubmitInfoEvent(Activity activity) {
        this.activity = activity;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public Activity getActivity() {
        return activity;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
