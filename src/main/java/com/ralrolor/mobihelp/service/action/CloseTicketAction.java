/*
 * Closes a ticket on the server and mirrors the result locally. When a ticket id is present and
 * the device is online, it sends an authenticated POST to the close endpoint. If the JSON reply
 * reports success, it marks the ticket closed in TicketStore and notifies observers of both ticket
 * URIs. initialize must run before execute because it creates that TicketStore. The finally block
 * broadcasts a ticket-list update on every outcome, including a null id, no connection or a
 * rejected request.
 */
package com.ralrolor.mobihelp.service.action;

import android.content.Intent;
import android.util.Log;

import com.ralrolor.mobihelp.db.TicketStore;
import com.ralrolor.mobihelp.service.command.CloseTicketCommand;
import com.ralrolor.mobihelp.service.command.ServiceCommand;
import com.ralrolor.mobihelp.util.ApiClient;
import com.ralrolor.mobihelp.util.ApiRequest;
import com.ralrolor.mobihelp.util.ApiResponse;
import com.ralrolor.mobihelp.util.HttpMethod;
import com.ralrolor.mobihelp.util.MobihelpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CloseTicketAction extends BaseAction {

    private TicketStore ticketStore;

    @Override
    public void execute(ServiceCommand command) {
        CloseTicketCommand cmdObject = (CloseTicketCommand) command;
        String ticketId = cmdObject.getTicketId();
        try {
            if (ticketId != null) {
                if (MobihelpUtils.isConnected(getContext(), false)) {
                    StringBuilder uriString = new StringBuilder("support/mobihelp/tickets");
                    // Builds a path such as support/mobihelp/tickets/42/close followed by the
                    // fixed query string, with the id appended as given.
                    uriString.append("/" + ticketId).append("/close").append("?format=json&pt=android&sv=1.5.5");
                    ApiRequest request = new ApiRequest(uriString.toString());
                    request.authenticate();
                    ApiResponse response = ApiClient.INSTANCE.execute(request, HttpMethod.POST);
                    if (response.isValid() && !response.hasError()) {
                        JSONObject jsonObject = response.getJson();
                        // getBoolean throws JSONException when success is missing or not a
                        // boolean; the catch below logs it, and the broadcast still follows.
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            ticketStore.markClosed(ticketId);
                            getContext().getContentResolver().notifyChange(TicketStore.TICKETS_URI, null);
                            getContext().getContentResolver().notifyChange(TicketStore.TICKET_LIST_URI, null);
                            Log.i("MOBIHELP", "Hurray ! Closed Ticket!!!!");
                        } else {
                            Log.i("MOBIHELP", "Failed to close Ticket :(");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("MOBIHELP", "Exception occured", e);
        } finally {
            getBroadcastManager().sendBroadcast(new Intent("com.ralrolor.mobihelp.actions.TicketListUpdatedAction"));
        }
    }

    @Override
    public void initialize() {
        ticketStore = new TicketStore(getContext());
    }

}
