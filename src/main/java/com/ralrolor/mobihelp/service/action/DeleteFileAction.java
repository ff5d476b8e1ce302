/*
 * Deletes the file named by a DeleteFileCommand and skips a null or empty path.
 */
package com.ralrolor.mobihelp.service.action;

import com.ralrolor.mobihelp.service.command.DeleteFileCommand;
import com.ralrolor.mobihelp.service.command.ServiceCommand;

import java.io.File;

/*
 * Deletes the passed file from device.
 */
public class DeleteFileAction extends BaseAction {

    @Override
    public void execute(ServiceCommand command) {
        DeleteFileCommand cmd = (DeleteFileCommand) command;
        String filePath = cmd.getFilePath();
        if (filePath != null && !filePath.isEmpty()) {
            File file = new File(filePath);
            // The boolean result of delete is discarded, so a missing file or a failed deletion
            // passes without a log or exception.
            file.delete();
        }
        
    }

    /* (non-Javadoc)
     * @see com.ralrolor.mobihelp.service.action.ServiceAction#initialize()
     */
    @Override
    public void initialize() {
        // nothing to initialize
    }

}
