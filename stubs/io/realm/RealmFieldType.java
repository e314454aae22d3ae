// Stand-in (stubs/) for Realm's column types: only what the in-memory store reports.
package io.realm;

public enum RealmFieldType { INTEGER, BOOLEAN, STRING, OBJECT }
