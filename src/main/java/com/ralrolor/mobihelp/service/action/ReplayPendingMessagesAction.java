/*
 * Replays commands queued in PendingMessageStore. When online, it walks every stored row, turns
 * the message column back into a ServiceCommand through ServiceDispatcher.getObject, dispatches it
 * and deletes the row. When offline it returns without touching the queue, so the rows wait for a
 * later run. BaseAction maps RefreshSolutionsCommand to this action.
 */
package com.ralrolor.mobihelp.service.action;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.ralrolor.mobihelp.db.PendingMessageStore;
import com.ralrolor.mobihelp.service.ServiceException;
import com.ralrolor.mobihelp.service.command.ServiceCommand;
import com.ralrolor.mobihelp.service.helper.ServiceDispatcher;

public class ReplayPendingMessagesAction extends BaseAction {

    /* (non-Javadoc)
     * @see com.ralrolor.mobihelp.service.action.ServiceAction#execute(com.ralrolor.mobihelp.service.command.ServiceCommand)
     */
    @Override
    public void execute(ServiceCommand command) {
        try {
            ensureConnected();
        } catch (ServiceException e) {
            return;
        }
        PendingMessageStore pmStore = new PendingMessageStore(getContext());
        // try-with-resources closes the cursor even if a dispatch throws.
        try (Cursor pendingMessages = pmStore.getPendingMessages()) {
            while (pendingMessages.moveToNext()) {
                int id = pendingMessages.getInt(pendingMessages.getColumnIndex(BaseColumns._ID));
                try {
                    ServiceCommand sc = (ServiceCommand) ServiceDispatcher.getObject(pendingMessages.getString(pendingMessages.getColumnIndex("message")));
                    ServiceDispatcher.dispatch(getContext(), sc);
                } finally {
                    // The row is deleted in finally, so a message that fails to deserialize or
                    // dispatch is still removed and not retried.
                    pmStore.deleteMessage(id);
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see com.ralrolor.mobihelp.service.action.ServiceAction#initialize()
     */
    @Override
    public void initialize() {
        // Nothing to initialize
    }
}
