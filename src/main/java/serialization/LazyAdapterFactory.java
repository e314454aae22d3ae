/*
 * Adapts one kind of value by forwarding write and read to a fixed table of Gson's built-in
 * TypeAdapters, picked by the kind number given at construction. kind must be 1 to 28: index 0
 * holds null, and any other number falls outside the table.
 */
package serialization;

import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The adapter of one kind (1..28, as app.adapters.TypeAdapters numbers them), handed on to Gson's
 * own adapter for that type.
 */
public final class LazyAdapterFactory extends TypeAdapterFactory {
    // Gson's adapters, by kind
    private static final TypeAdapter[] ADAPTERS = {null, TypeAdapters.ATOMIC_INTEGER_ARRAY, TypeAdapters.LONG,
            TypeAdapters.FLOAT, TypeAdapters.DOUBLE, TypeAdapters.LAZILY_PARSED_NUMBER,
            TypeAdapters.CHARACTER, TypeAdapters.STRING, TypeAdapters.BIG_DECIMAL,
            TypeAdapters.BIG_INTEGER, TypeAdapters.STRING_BUILDER, TypeAdapters.CLASS,
            TypeAdapters.STRING_BUFFER, TypeAdapters.URL, TypeAdapters.URI,
            TypeAdapters.INET_ADDRESS, TypeAdapters.UUID, TypeAdapters.CURRENCY,
            TypeAdapters.CALENDAR, TypeAdapters.LOCALE, TypeAdapters.JSON_ELEMENT,
            TypeAdapters.BIT_SET, TypeAdapters.BOOLEAN, TypeAdapters.BOOLEAN_AS_STRING,
            TypeAdapters.BYTE, TypeAdapters.SHORT, TypeAdapters.INTEGER,
            TypeAdapters.ATOMIC_INTEGER, TypeAdapters.ATOMIC_BOOLEAN};

    /**
     * The kind number picks the adapter; for example, kind 7 writes and reads through Gson's
     * STRING adapter.
     */
    public final int kind;

    public LazyAdapterFactory(int kind) {
        this.kind = kind;
    }

    /**
     * The unchecked cast lets any Object through, so a value of a type the kind does not handle
     * fails inside that adapter.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void write(JsonWriter out, Object value) throws IOException {
        ((TypeAdapter<Object>) ADAPTERS[kind]).write(out, value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        // Returns whatever the adapter builds; kind 2, for example, reads a Long.
        return ADAPTERS[kind].read(in);
    }
}
