/*
 * Wraps Gson's TypeAdapters helpers so one adapter is registered for a pair of classes, with kind
 * choosing the helper each time Gson asks for a type.
 */
package app.adapters;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import serialization.TypeAdapterFactory;

/**
 * Serves two types with one adapter: kind 0 a primitive and its wrapper, kind 1 a base type and
 * one subtype.
 */
public final class PrimitiveTypeFactory implements com.google.gson.TypeAdapterFactory {
    public final Class type;
    public final Class otherType;
    public final TypeAdapterFactory adapter;
    public final int kind;

    public PrimitiveTypeFactory(Class type, Class otherType, TypeAdapterFactory adapter, int kind) {
        this.type = type;
        this.otherType = otherType;
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> token) {
        // Any kind other than 0 takes the multiple-types helper; either built factory returns null
        // for a token matching neither class, so Gson moves on to its next factory.
        com.google.gson.TypeAdapterFactory factory = kind == 0
                ? com.google.gson.internal.bind.TypeAdapters.newFactory(type, otherType, adapter)
                : com.google.gson.internal.bind.TypeAdapters.newFactoryForMultipleTypes(type, otherType, adapter);
        return factory.create(gson, token);
    }
}
