/*
 * Registers one adapter for one class through Gson's TypeAdapters helpers, with kind choosing
 * exact matching or matching along the class hierarchy.
 */
package app.adapters;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import serialization.TypeAdapterFactory;

/**
 * Serves one type with its adapter: kind 0 the type alone, kind 1 the type and its subtypes.
 */
public final class SingleTypeFactory implements com.google.gson.TypeAdapterFactory {
    public final Class type;
    public final TypeAdapterFactory adapter;
    public final int kind;

    public SingleTypeFactory(Class type, TypeAdapterFactory adapter, int kind) {
        this.type = type;
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> token) {
        // Any kind other than 0 uses the hierarchy factory, which also matches subclasses of type;
        // the exact factory returns null for other tokens, so Gson tries its next factory.
        com.google.gson.TypeAdapterFactory factory = kind == 0
                ? com.google.gson.internal.bind.TypeAdapters.newFactory(type, adapter)
                : com.google.gson.internal.bind.TypeAdapters.newTypeHierarchyFactory(type, adapter);
        return factory.create(gson, token);
    }
}
