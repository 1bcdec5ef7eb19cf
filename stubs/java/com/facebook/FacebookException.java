// Stand-in for the Facebook SDK (com.facebook) for this project.
package com.facebook;

/** Unchecked, like the callers expect. */
public class FacebookException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public FacebookException(String message) {
        super(message);
    }
}
