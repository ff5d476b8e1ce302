/*
 * Holds the path of the file to delete as plain text, so the command serializes.
 */
package com.ralrolor.mobihelp.service.command;

public class DeleteFileCommand extends ServiceCommand {

    private final String filePath;

    public DeleteFileCommand(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
