package spotify.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import y4.RandomSourceBase;

public final class ThreadLocalRandomSource extends RandomSourceBase {
    @Override // y4.RandomSourceBase
    public final Random createRandom() {
        // Each calling thread gets its own generator, which shouldn't be handed to other threads.
        ThreadLocalRandom current = ThreadLocalRandom.current();
        return current;
    }
}
