/*
 * Holds a single user id value as a string, so the command serializes for replay.
 */
package com.ralrolor.mobihelp.service.command;

public class SetUserIdCommand extends ServiceCommand {

    private final String value;

    public SetUserIdCommand(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
