/*
 * Encodes an object with Java serialization and then Base64 on a single line (NO_WRAP), and
 * decodes such text back. The object's class must be loadable again when reading.
 */
package com.ixteto.starlink.aircraft.mission.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns a Serializable object into a text that a database column holds (Java serialization in
 * Base64), and back.
 */
public class SerializeUtil {

    public static String SerializeObjectToString(Object object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        // Closing flushes the stream's buffered block data; reading the bytes before it could give
        // a cut-off record.
        out.close();
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static Object UnserializeStringToObject(String text) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
        try {
            return in.readObject();
        } finally {
            // Runs even when readObject throws.
            in.close();
        }
    }
}
