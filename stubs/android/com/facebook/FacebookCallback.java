/* Stand-in for the Facebook SDK login, a sign-in service that is not here: the user id and token come back only in the result intent of the login screen. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
