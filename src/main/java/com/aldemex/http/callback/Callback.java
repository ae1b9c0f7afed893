package com.aldemex.http.callback;

import com.aldemex.http.model.Response;

/** Receives the result of a {@link com.aldemex.http.VKHttp} request on the main thread. */
public interface Callback<T> {

    /** Turns the raw OkHttp response into the body type; runs on the request thread. */
    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    /** A failed connection, a non-2xx status or a body that could not be converted. */
    void onError(Response<T> response);
}
