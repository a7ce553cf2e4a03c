package saarland.cispa.algen;

import java.util.function.Predicate;

/**
 * A termination criterion that stops the evolution after a fixed number of generations.
 *
 * @param <T> The type of the population individuals.
 */
public final class Generations<T> implements Predicate<PopulationState<T>> {

    private final int target;

    /**
     * Instantiates a criterion.
     *
     * @param generation The generation from which the evolution should stop.
     */
    public Generations(final int generation) {
        // Generations are counted from 1, so the smallest meaningful target is 1.
        if (generation <= 0) {
            throw new IllegalArgumentException("Number of the target generation must be greater than zero!");
        }
        this.target = generation;
    }

    @Override
    public boolean test(final PopulationState<T> state) {
        // At least rather than equal: with target 5 the evolution stops after the fifth evaluated
        // generation.
        return state.getGenerations() >= this.target;
    }

    @Override
    public String toString() {
        return String.format("Generations(%d)", target);
    }
}
