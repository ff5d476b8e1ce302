/*
 * execute builds an authenticated POST to the ticket's notes endpoint with the note text and an
 * optional file, sends it through the shared ApiClient, and passes the command and response to
 * handleNoteResponse. That method parses the reply and, on a successful JSON object, builds a
 * TicketNote from the command's local fields plus the server's id, creation time and source. It
 * saves the note through a TicketStore it creates itself. Nothing is saved when the connection
 * check fails, the reply is invalid or in error, success is false, or the local id is blank.
 */
package com.ralrolor.mobihelp.service.action;

import android.util.Log;

import com.ralrolor.mobihelp.db.TicketStore;
import com.ralrolor.mobihelp.model.TicketNote;
import com.ralrolor.mobihelp.service.ServiceException;
import com.ralrolor.mobihelp.service.command.PostNoteCommand;
import com.ralrolor.mobihelp.service.command.ServiceCommand;
import com.ralrolor.mobihelp.util.ApiClient;
import com.ralrolor.mobihelp.util.ApiRequest;
import com.ralrolor.mobihelp.util.ApiResponse;
import com.ralrolor.mobihelp.util.HttpMethod;
import com.ralrolor.mobihelp.util.MobihelpUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a note to an existing ticket. The note containing the text and the attachment, is posted
 * to the server through the API. If it is successfully added to the server, the new note is
 * then saved locally.
 */
public class PostNoteAction extends BaseAction {

    /**
     * Package-private, and assigned only inside handleNoteResponse on the save path; initialize
     * leaves it unset.
     */
    TicketStore noteStore;

    private void handleNoteResponse(PostNoteCommand command, ApiResponse response) {
        response.parse();
        if (response.isValid() && !response.hasError()) {
            try {
                // Cleared for any valid, error-free reply before success is checked, so a reply
                // with success false still clears the flag.
                getPreferences().setUpdateInProgress(false);
                if (response.isObject()) {
                    JSONObject object = response.getJson();
                    boolean success = object.getBoolean("success");
                    if (success) {
                        // A local id made only of spaces skips the local save even though the
                        // server accepted the note.
                        if (!command.getLocalId().trim().isEmpty()) {
                            // Expects the note under item.note; a missing key throws
                            // JSONException, which is logged, and nothing is saved.
                            JSONObject note = object.getJSONObject("item").getJSONObject("note");
                            noteStore = new TicketStore(getContext());
                            TicketNote ticketNote = new TicketNote();
                            ticketNote.setLocalId(command.getLocalId());
                            ticketNote.setId(note.getString("id"));
                            ticketNote.setBody(command.getText());
                            ticketNote.setTicketId(command.getTicketId());
                            ticketNote.setCreatedAt(MobihelpUtils.parseDate(note.getString("created_at")));
                            // These flags match the incoming true and private false values sent in
                            // the request.
                            ticketNote.setIncoming(true);
                            ticketNote.setFailed(false);
                            ticketNote.setPending(false);
                            ticketNote.setSource(note.getString("source"));
                            ticketNote.setPrivate(false);
                            noteStore.saveNote(ticketNote);
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e("MOBIHELP", "Exception occured", e);
            }
        }
    }

    @Override
    public void execute(ServiceCommand command) throws ServiceException {
        PostNoteCommand cmd = (PostNoteCommand) command;
        ensureConnected();
        StringBuilder requestPath = new StringBuilder("support/mobihelp/tickets");
        requestPath.append("/" + cmd.getTicketId() + "/notes").append("?format=json&pt=android&sv=1.5.5");
        ApiRequest request = new ApiRequest(requestPath.toString());
        request.authenticate();
        request.addParam("helpdesk_note[private]", "false");
        request.addParam("helpdesk_note[note_body_attributes][body]", cmd.getText());
        request.addParam("helpdesk_note[incoming]", "true");
        request.addParam("helpdesk_note[source]", "10");
        String attachPath = cmd.getAttachmentPath();
        if (attachPath != null && !attachPath.isEmpty()) {
            request.addFile("helpdesk_note[attachments][resource]", new File(attachPath));
        }

        ApiResponse response = ApiClient.INSTANCE.execute(request, HttpMethod.POST);
        handleNoteResponse(cmd, response);
    }

    @Override
    public void initialize() {
        // nothing to initialize
    }
}
