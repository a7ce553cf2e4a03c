package saarland.cispa.algen;

import java.util.function.Predicate;

/**
 * A termination criterion that checks whether the best fitness has changed
 * in {@link #stag} number of generations.
 *
 * @param <T> The type of the population individuals.
 */
public final class Stagnation<T> implements Predicate<PopulationState<T>> {

    private final int stag;

    /**
     * NaN differs from every non-NaN fitness under Double.compare, so the first check always
     * records a value instead of stopping.
     */
    private double best = Double.NaN;
    private int lastGen = 0;

    /**
     * Instantiates a criterion.
     *
     * @param generations The number of generations without a change of the best fitness
     *                    after which the evolution should stop.
     */
    public Stagnation(final int generations) {
        this.stag = generations;
    }

    @Override
    public boolean test(final PopulationState<T> state) {
        // this should not be called by more than one evolution thread at a time
        if (Double.compare(state.getBestFitness(), best) != 0) {
            best = state.getBestFitness();
            lastGen = state.getGenerations();
            return false;
        }
        return state.getGenerations() - lastGen > stag;
    }

    @Override
    public String toString() {
        return String.format("Stagnation(%d)", stag);
    }
}
