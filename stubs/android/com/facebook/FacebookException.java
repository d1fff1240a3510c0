/* Stand-in for the Facebook SDK login, a sign-in service that is not here: the user id and token come back only in the result intent of the login screen. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
