// Stand-in (stubs/) for Realm's transaction callback: the body run by u_2.y().
package io.realm;

public interface t {
    void d(u_2 realm);
}
