package com.ralrolor.mobihelp;

/**
 * What the feedback form starts with.
 */
public class FeedbackRequest {

    private String subject;

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }
}
