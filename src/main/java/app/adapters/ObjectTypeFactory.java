/*
 * Gives Gson the built-in adapter for one of two kinds, choosing the delegate factory afresh on
 * every create call.
 */
package app.adapters;

import com.google.gson.Gson;
import com.google.gson.ToNumberPolicy;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ObjectTypeAdapter;
import com.google.gson.reflect.TypeToken;

/**
 * Kind 5 serves Object (maps, lists, strings, numbers, booleans), kind 6 JsonElement trees.
 */
public final class ObjectTypeFactory implements com.google.gson.TypeAdapterFactory {
    public final int kind;

    public ObjectTypeFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> token) {
        // Any kind other than 5 gets the JsonElement factory; the DOUBLE policy reads every JSON
        // number inside an Object as a Double, so 1 comes back as 1.0.
        com.google.gson.TypeAdapterFactory factory = kind == 5
                ? ObjectTypeAdapter.getFactory(ToNumberPolicy.DOUBLE)
                : com.google.gson.internal.bind.TypeAdapters.JSON_ELEMENT_FACTORY;
        return factory.create(gson, token);
    }
}
