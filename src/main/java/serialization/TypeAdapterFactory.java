/*
 * A Gson TypeAdapter base whose create wraps the adapter in Gson's nullSafe form, so JSON null
 * reads as null and a null value writes null without reaching this adapter.
 */
package serialization;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * A Gson type adapter for one kind of value; create() gives its null-safe form.
 */
public abstract class TypeAdapterFactory extends TypeAdapter<Object> {
    public final TypeAdapterFactory create() {
        // nullSafe is taken once, and the returned adapter only forwards to it.
        final TypeAdapter<Object> nullSafe = nullSafe();
        return new TypeAdapterFactory() {
            @Override
            public void write(JsonWriter out, Object value) throws IOException {
                nullSafe.write(out, value);
            }

            @Override
            public Object read(JsonReader in) throws IOException {
                return nullSafe.read(in);
            }
        };
    }
}
