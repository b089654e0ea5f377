/*
 * Backs Kotlin's platform Random with ThreadLocalRandom. Each getImpl call returns the generator
 * of the calling thread.
 */
package ir.tapsell.plus;

import kotlin.random.AbstractPlatformRandom;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public abstract class RandomSource2 extends AbstractPlatformRandom {

  public Random getImpl() {
    Random random = ThreadLocalRandom.current();
    return random;
  }

  public RandomSource2() {
    super();
  }
}
