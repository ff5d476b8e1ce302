/*
 * Builds a POST to the help desk's tickets path from a FlushCommand, the stored custom data and
 * breadcrumbs, and two settings. A valid object reply has its ticket saved locally, and the change
 * is announced to content observers and local receivers. If ensureConnected throws
 * ServiceException, MobihelpService keeps the command as a pending message. A reply that is
 * invalid, holds an error or cannot be read falls through to trackFailure.
 */
package com.ralrolor.mobihelp.service.action;

import android.content.Intent;
import android.util.Log;

import com.ralrolor.mobihelp.db.TicketStore;
import com.ralrolor.mobihelp.service.ServiceException;
import com.ralrolor.mobihelp.service.command.FlushCommand;
import com.ralrolor.mobihelp.service.command.ServiceCommand;
import com.ralrolor.mobihelp.util.ApiClient;
import com.ralrolor.mobihelp.util.ApiRequest;
import com.ralrolor.mobihelp.util.ApiResponse;
import com.ralrolor.mobihelp.util.HttpMethod;
import com.ralrolor.mobihelp.util.MobihelpStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a feedback to the help desk with the user's custom data and breadcrumbs; the ticket the
 * help desk makes of it is kept in the ticket store. Offline, the feedback waits as a pending
 * message.
 */
public class FlushAction extends BaseAction {

    @Override
    public void execute(ServiceCommand command) throws ServiceException {
        FlushCommand cmd = (FlushCommand) command;
        // Checked before anything is built or sent, so a ServiceException here leaves no request
        // half made.
        ensureConnected();
        MobihelpStore store = MobihelpStore.getInstance(getContext());
        ApiRequest request = new ApiRequest("support/mobihelp/tickets?format=json&pt=android&sv=1.5.5");
        request.authenticate();
        request.addParam("helpdesk_ticket[subject]", cmd.getSubject());
        request.addParam("helpdesk_ticket[description]", cmd.getDescription());
        request.addParam("helpdesk_ticket[name]", cmd.getName());
        request.addParam("helpdesk_ticket[email]", cmd.getEmail());
        // Both go as their JSON text; the store gives an empty object or array when nothing is
        // kept.
        request.addParam("helpdesk_ticket[custom_data]", store.getCustomData().toString());
        request.addParam("helpdesk_ticket[breadcrumbs]", store.getBreadcrumbs().toString());
        request.addParam("auto_reply", String.valueOf(getPreferences().getParam("auto_reply_enabled")));
        request.addParam("device_uuid", getPreferences().getDeviceUuid());
        // A transport failure returns code 0 with no body, which isValid rejects, so it ends in
        // trackFailure rather than an exception.
        ApiResponse response = ApiClient.INSTANCE.execute(request, HttpMethod.POST);
        try {
            // All three checks are needed before getJson. An array reply, or an object with an
            // error or errors key, counts as a failure.
            if (response.isValid() && !response.hasError() && response.isObject()) {
                JSONObject ticket = response.getJson().getJSONObject("item").getJSONObject("helpdesk_ticket");
                // The ticket is stored under the help desk's display_id and returned status, with
                // the subject and description as sent; a missing key throws JSONException.
                new TicketStore(getContext()).saveTicket(ticket.getString("display_id"), cmd.getSubject(),
                        cmd.getDescription(), ticket.getInt("status"));
                getContext().getContentResolver().notifyChange(TicketStore.TICKET_LIST_URI, null);
                getBroadcastManager().sendBroadcast(new Intent("com.ralrolor.mobihelp.actions.TicketListUpdatedAction"));
                // Returning here is what skips the failure tracking below, which every other path
                // reaches.
                return;
            }
        } catch (JSONException e) {
            Log.e("MOBIHELP", "Exception occured", e);
        }
        trackFailure("com.ralrolor.mobihelp.actions.FeedbackFailedAction", "Feedback not sent");
    }

    @Override
    public void initialize() {
        // Nothing to initialize
    }
}
