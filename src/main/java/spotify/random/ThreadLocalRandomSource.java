/*
 * Supplies RandomSourceBase with the current thread's ThreadLocalRandom, so each thread draws from
 * its own generator rather than sharing one Random.
 */
package spotify.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import y4.RandomSourceBase;

public final class ThreadLocalRandomSource extends RandomSourceBase {
    @Override
    public final Random createRandom() {
        return ThreadLocalRandom.current();
    }
}
