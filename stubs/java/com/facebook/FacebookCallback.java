// Stand-in for the Facebook SDK (com.facebook) for this project.
package com.facebook;

/** Receives the outcome of a Facebook operation such as login. */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
