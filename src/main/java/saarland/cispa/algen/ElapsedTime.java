package saarland.cispa.algen;

import java.util.function.Predicate;

/**
 * A termination criterion that stops the evolution after some time in milliseconds.
 *
 * @param <T> The type of the population individuals.
 */
public final class ElapsedTime<T> implements Predicate<PopulationState<T>> {

    private final long millis;

    /**
     * Instantiates a criterion.
     *
     * @param millis The maximum number of milliseconds whereafter the evolution
     *               will be terminated.
     */
    public ElapsedTime(final long millis) {
        // Zero is accepted; the evolution then stops at the first generation checked after more
        // than 0 ms.
        if (millis < 0) {
            throw new IllegalArgumentException("You must provide a positive number of milliseconds!");
        }
        this.millis = millis;
    }

    /**
     * Tests if the given state should terminate the evolution.
     *
     * @param state A population state.
     * @return <code>true</code> iff the number of elapsed milliseconds is greater than the given limit.
     */
    @Override
    public boolean test(final PopulationState<T> state) {
        // Strictly greater: with a limit of 1000, a state reporting exactly 1000 ms continues. The
        // check runs once per generation, so a run can overshoot by one generation's duration.
        return state.getElapsedMillis() > millis;
    }

    @Override
    public String toString() {
        return String.format("ElapsedTime(%d ms)", millis);
    }
}
