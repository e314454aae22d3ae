/*
 * Builds a fixed table of shared adapter factories for built-in Java and Gson types once, when the
 * class initializes, and exposes them as public static final fields. Each entry wraps a
 * LazyAdapterFactory created with an integer selector, passed either directly or as the result of
 * its create() call. The wrapper is a SingleTypeFactory for one class, a PrimitiveTypeFactory for
 * a primitive and its wrapper, or an ObjectTypeFactory. The two helper methods fix the trailing
 * constructor argument at 0, and the few entries that need 1 call the constructors directly.
 * Several LazyAdapterFactory instances are also exposed on their own, outside any adapter.
 */
package app.adapters;

import com.google.gson.JsonElement;

import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Currency;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;

import serialization.LazyAdapterFactory;
import serialization.TypeAdapterFactory;

/**
 * Has only static members and, being abstract, cannot be instantiated directly. Every field is
 * assigned in the static block below, so each is set as soon as the class is first used.
 */
public abstract class TypeAdapters {

    public static final PrimitiveTypeFactory BOOLEAN_ADAPTER;
    public static final PrimitiveTypeFactory BYTE_ADAPTER;
    public static final SingleTypeFactory ATOMIC_BOOLEAN_ADAPTER;
    public static final SingleTypeFactory ATOMIC_INTEGER_ADAPTER;
    public static final SingleTypeFactory ATOMIC_INTEGER_ARRAY_ADAPTER;
    public static final SingleTypeFactory STRING_ADAPTER;
    public static final SingleTypeFactory STRING_BUFFER_ADAPTER;
    public static final PrimitiveTypeFactory SHORT_ADAPTER;
    public static final PrimitiveTypeFactory INTEGER_ADAPTER;
    public static final PrimitiveTypeFactory CHARACTER_ADAPTER;
    public static final SingleTypeFactory NUMBER_ADAPTER;
    public static final SingleTypeFactory STRING_BUILDER_ADAPTER;
    public static final SingleTypeFactory CLASS_ADAPTER;
    public static final SingleTypeFactory BIT_SET_ADAPTER;
    public static final SingleTypeFactory URL_ADAPTER;
    public static final SingleTypeFactory URI_ADAPTER;
    public static final PrimitiveTypeFactory CALENDAR_ADAPTER;
    public static final SingleTypeFactory UUID_ADAPTER;
    public static final SingleTypeFactory CURRENCY_ADAPTER;
    public static final SingleTypeFactory LOCALE_ADAPTER;
    public static final ObjectTypeFactory JSON_ELEMENT_ADAPTER;
    /**
     * A separate instance from the local booleanFactory wrapped by BOOLEAN_ADAPTER, so the two
     * share no factory object.
     */
    public static final LazyAdapterFactory BOOLEAN_FACTORY;
    public static final LazyAdapterFactory NUMBER_FACTORY;
    public static final LazyAdapterFactory STRING_FACTORY;
    public static final LazyAdapterFactory STRING_FACTORY_2;

    public static final LazyAdapterFactory RUNTIME_FACTORY;
    public static final ObjectTypeFactory OBJECT_ADAPTER;
    public static final SingleTypeFactory RUNTIME_ADAPTER;
    public static final SingleTypeFactory INET_ADDRESS_ADAPTER;

    /**
     * Wraps a factory for exactly one class and always passes 0 as the trailing argument.
     * INET_ADDRESS_ADAPTER and RUNTIME_ADAPTER need 1, so they call the constructor directly
     * instead.
     */
    public static SingleTypeFactory createAdapter(Class type, TypeAdapterFactory factory) {
        return new SingleTypeFactory(type, factory, 0);
    }
    /**
     * Registers a primitive class and its wrapper class against one factory, with the same fixed
     * trailing 0. CALENDAR_ADAPTER uses the same constructor with a non-primitive pair and 1.
     */
    public static PrimitiveTypeFactory createPrimitiveAdapter(Class type, Class wrapperType, TypeAdapterFactory factory) {
        return new PrimitiveTypeFactory(type, wrapperType, factory, 0);
    }
    static {
        // Some entries pass the TypeAdapterFactory returned by create(), and others pass the
        // LazyAdapterFactory itself. createAdapter accepts both because its parameter has the
        // TypeAdapterFactory type.
        CLASS_ADAPTER = createAdapter(Class.class, new LazyAdapterFactory(11).create());
        BIT_SET_ADAPTER = createAdapter(BitSet.class, new LazyAdapterFactory(21).create());
        LazyAdapterFactory booleanFactory = new LazyAdapterFactory(22);
        BOOLEAN_FACTORY = new LazyAdapterFactory(23);
        BOOLEAN_ADAPTER = createPrimitiveAdapter(Boolean.TYPE, Boolean.class, booleanFactory);
        LazyAdapterFactory byteFactory = new LazyAdapterFactory(24);
        BYTE_ADAPTER = createPrimitiveAdapter(Byte.TYPE, Byte.class, byteFactory);
        LazyAdapterFactory shortFactory = new LazyAdapterFactory(25);
        SHORT_ADAPTER = createPrimitiveAdapter(Short.TYPE, Short.class, shortFactory);
        LazyAdapterFactory integerFactory = new LazyAdapterFactory(26);
        INTEGER_ADAPTER = createPrimitiveAdapter(Integer.TYPE, Integer.class, integerFactory);
        ATOMIC_INTEGER_ADAPTER = createAdapter(AtomicInteger.class, new LazyAdapterFactory(27).create());
        ATOMIC_BOOLEAN_ADAPTER = createAdapter(AtomicBoolean.class, new LazyAdapterFactory(28).create());
        ATOMIC_INTEGER_ARRAY_ADAPTER = createAdapter(AtomicIntegerArray.class, new LazyAdapterFactory(1).create());
        NUMBER_FACTORY = new LazyAdapterFactory(2);
        new LazyAdapterFactory(3);
        new LazyAdapterFactory(4);
        // NUMBER_ADAPTER wraps its own new factory, not the NUMBER_FACTORY instance assigned
        // above.
        NUMBER_ADAPTER = createAdapter(Number.class, new LazyAdapterFactory(5));
        LazyAdapterFactory characterFactory = new LazyAdapterFactory(6);
        CHARACTER_ADAPTER = createPrimitiveAdapter(Character.TYPE, Character.class, characterFactory);
        LazyAdapterFactory stringFactory = new LazyAdapterFactory(7);
        STRING_FACTORY = new LazyAdapterFactory(8);
        STRING_FACTORY_2 = new LazyAdapterFactory(9);
        // STRING_ADAPTER wraps the local stringFactory, while STRING_FACTORY and STRING_FACTORY_2
        // are separate instances.
        STRING_ADAPTER = createAdapter(String.class, stringFactory);
        STRING_BUILDER_ADAPTER = createAdapter(StringBuilder.class, new LazyAdapterFactory(10));
        STRING_BUFFER_ADAPTER = createAdapter(StringBuffer.class, new LazyAdapterFactory(12));
        URL_ADAPTER = createAdapter(URL.class, new LazyAdapterFactory(13));
        URI_ADAPTER = createAdapter(URI.class, new LazyAdapterFactory(14));
        Class<InetAddress> inetAddressClass = InetAddress.class;
        LazyAdapterFactory inetAddressFactory = new LazyAdapterFactory(15);
        INET_ADDRESS_ADAPTER = new SingleTypeFactory(inetAddressClass, inetAddressFactory, 1);
        UUID_ADAPTER = createAdapter(UUID.class, new LazyAdapterFactory(16));
        CURRENCY_ADAPTER = createAdapter(Currency.class, new LazyAdapterFactory(17).create());
        // Unlike the other wrappers, ObjectTypeFactory is built from an integer alone, with no
        // class.
        OBJECT_ADAPTER = new ObjectTypeFactory(5);
        Class<Calendar> calendarClass = Calendar.class;
        Class<GregorianCalendar> gregorianCalendarClass = GregorianCalendar.class;
        LazyAdapterFactory calendarFactory = new LazyAdapterFactory(18);
        // Calendar is paired with GregorianCalendar in the slot the primitive helper uses for the
        // wrapper class, with trailing argument 1.
        CALENDAR_ADAPTER = new PrimitiveTypeFactory(calendarClass, gregorianCalendarClass, calendarFactory, 1);
        LOCALE_ADAPTER = createAdapter(Locale.class, new LazyAdapterFactory(19));
        RUNTIME_FACTORY = new LazyAdapterFactory(20);
        // Shares the exact RUNTIME_FACTORY instance, so the assignment on the line above must stay
        // before this one. The compiler rejects reading a blank final field before it is assigned.
        RUNTIME_ADAPTER = new SingleTypeFactory(JsonElement.class, RUNTIME_FACTORY, 1);
        JSON_ELEMENT_ADAPTER = new ObjectTypeFactory(6);
    }
}
