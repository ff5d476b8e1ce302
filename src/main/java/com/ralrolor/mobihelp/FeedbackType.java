package com.ralrolor.mobihelp;

/**
 * What the feedback form asks of the user.
 */
public enum FeedbackType {
    NAME_AND_EMAIL_REQUIRED
}
