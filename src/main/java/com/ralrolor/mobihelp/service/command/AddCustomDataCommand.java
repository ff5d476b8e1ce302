package com.ralrolor.mobihelp.service.command;

/**
 * Adds one custom data pair. data is optional JSON text of further pairs to add with it.
 */
public class AddCustomDataCommand extends ServiceCommand {

    private final String key;
    private final String value;
    private final String data;

    public AddCustomDataCommand(String key, String value, String data) {
        this.key = key;
        this.value = value;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getData() {
        return data;
    }
}
