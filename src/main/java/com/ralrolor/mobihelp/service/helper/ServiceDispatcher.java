package com.ralrolor.mobihelp.service.helper;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.ralrolor.mobihelp.db.PendingMessageStore;
import com.ralrolor.mobihelp.service.MobihelpService;
import com.ralrolor.mobihelp.service.command.ConfigureCommand;
import com.ralrolor.mobihelp.service.command.ServiceCommand;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Hands commands to the service. Until the client is configured (the service inactive), commands
 * other than the configuration are kept as pending messages, which the configuration replays.
 */
public final class ServiceDispatcher {

    private ServiceDispatcher() {
    }

    public static void dispatch(Context context, ServiceCommand command) {
        if (!MobihelpService.isActive() && !(command instanceof ConfigureCommand)) {
            new PendingMessageStore(context).addMessage(toString(command));
        } else {
            context.startService(intentFor(context, command));
        }
    }

    public static Intent intentFor(Context context, ServiceCommand command) {
        return new Intent(context, MobihelpService.class).putExtra(MobihelpService.EXTRA_COMMAND, command);
    }

    /** A command as the text a pending message keeps (serialized, in Base64). */
    public static String toString(Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The object back from the text of toString. */
    public static Object getObject(String text) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
