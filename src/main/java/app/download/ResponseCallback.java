/*
 * Reports a request outcome as typed data, a coded error, or an ApiError.
 */
package app.download;

import app.error.ApiError;

public interface ResponseCallback<T> {
    void onSuccess(T data);

    void onError(int code, String error);

    void onFailure(ApiError error);
}
