/*
 * Carries the four values FlushAction sends as the ticket's subject, description, name and e-mail.
 * FlushAction also stores the subject and description locally with the ticket it gets back.
 */
package com.ralrolor.mobihelp.service.command;

/**
 * Sends a feedback to the help desk, where it becomes a ticket.
 */
public class FlushCommand extends ServiceCommand {

    private final String subject;
    private final String description;
    private final String name;
    private final String email;

    public FlushCommand(String subject, String description, String name, String email) {
        this.subject = subject;
        this.description = description;
        this.name = name;
        this.email = email;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
