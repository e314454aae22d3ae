/*
 * A source of a java.util.Random, chosen by each subclass.
 */
package y4;

import java.util.Random;

public abstract class RandomSourceBase {
    public abstract Random createRandom();
}
