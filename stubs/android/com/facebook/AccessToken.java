/* Stand-in for the Facebook SDK login, a sign-in service that is not here: the user id and token come back only in the result intent of the login screen. */
package com.facebook;

public final class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
