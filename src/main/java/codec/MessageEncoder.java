/*
 * Builds one Gson from every public static Gson factory held in TypeAdapters, then turns outgoing
 * message lists into JSON text and incoming UTF-8 bytes into an IncomingMessage wrapping the
 * parsed array with that Gson. Failures in either direction are rethrown as
 * SerializationException.
 */
package codec;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapterFactory;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.adapters.IncomingMessage;
import app.adapters.TypeAdapters;
import remote.MessageResponse;
import serialization.SerializationException;

/**
 * Encodes outgoing messages and decodes incoming ones with a Gson that has every factory of
 * TypeAdapters registered.
 */
public final class MessageEncoder {
    public final Gson gson;

    public MessageEncoder() {
        GsonBuilder builder = new GsonBuilder();
        // getFields sees only public fields, read as statics with get(null); values that are not
        // Gson factories are skipped.
        for (Field field : TypeAdapters.class.getFields()) {
            try {
                Object value = field.get(null);
                if (value instanceof TypeAdapterFactory) {
                    builder.registerTypeAdapterFactory((TypeAdapterFactory) value);
                }
            } catch (IllegalAccessException e) {
                // An inaccessible field stops construction rather than leaving the Gson without an
                // adapter.
                throw new IllegalStateException(e);
            }
        }
        this.gson = builder.create();
    }

    public String encode(List message) {
        try {
            return gson.toJson(message);
        } catch (JsonIOException e) {
            throw new SerializationException(e);
        }
    }

    public IncomingMessage decode(byte[] bytes) {
        try {
            return new IncomingMessage(new MessageResponse(
                    JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonArray(), gson));
        } catch (RuntimeException e) {
            throw new SerializationException(e);
        }
    }
}
