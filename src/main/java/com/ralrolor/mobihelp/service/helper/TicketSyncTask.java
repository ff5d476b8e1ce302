/*
 * Asks the help desk by GET for this device's tickets and writes each returned status into the
 * local ticket store. For each ticket whose status TicketStore.setStatus reports as changed, it
 * dispatches a TicketStatusCommand. While the service is inactive, ServiceDispatcher keeps such
 * commands as pending messages.
 */
package com.ralrolor.mobihelp.service.helper;

import android.content.Context;
import android.util.Log;

import com.ralrolor.mobihelp.db.TicketStore;
import com.ralrolor.mobihelp.service.command.TicketStatusCommand;
import com.ralrolor.mobihelp.util.ApiClient;
import com.ralrolor.mobihelp.util.ApiRequest;
import com.ralrolor.mobihelp.util.ApiResponse;
import com.ralrolor.mobihelp.util.SettingsStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the status of this device's tickets; each ticket whose status changed gets a
 * TicketStatusCommand.
 */
public class TicketSyncTask {

    private final SettingsStore settings;

    public TicketSyncTask(SettingsStore settings) {
        this.settings = settings;
    }

    public void sync() {
        ApiRequest request = new ApiRequest("support/mobihelp/tickets?format=json&pt=android&sv=1.5.5");
        request.authenticate();
        request.addParam("device_uuid", settings.getDeviceUuid());
        ApiResponse response = ApiClient.INSTANCE.get(request);
        // An invalid reply, or an object instead of an array, ends the sync without touching the
        // store.
        if (!response.isValid() || !response.isArray()) {
            return;
        }
        Context context = settings.getContext();
        TicketStore store = new TicketStore(context);
        JSONArray tickets = response.getArray();
        for (int i = 0; i < tickets.length(); i++) {
            try {
                // Each element wraps its fields in a ticket object. A malformed element is logged
                // and skipped, and the loop goes on to the next.
                JSONObject ticket = tickets.getJSONObject(i).getJSONObject("ticket");
                String id = ticket.getString("display_id");
                if (store.setStatus(id, ticket.getInt("status"))) {
                    ServiceDispatcher.dispatch(context, new TicketStatusCommand(id));
                }
            } catch (JSONException e) {
                Log.e("MOBIHELP", "Exception occured", e);
            }
        }
    }
}
