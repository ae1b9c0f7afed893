package com.aldemex.http.callback;

import com.aldemex.http.model.Response;

/** Delivers the response body as a String; errors are ignored unless onError is overridden. */
public abstract class StringCallback implements Callback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return response.body().string();
    }

    @Override
    public void onError(Response<String> response) {
    }
}
