/*
 * Termination condition met when the best fitness is exactly 0.0; by Double.compare, -0.0 and NaN
 * never match.
 */
package saarland.cispa.algen;

import java.util.function.Predicate;

public class ZeroFitness<T> implements Predicate<PopulationState<T>> {

    @Override
    public boolean test(final PopulationState<T> state) {
        return Double.compare(0, state.getBestFitness()) == 0;
    }

    @Override
    public String toString() {
        return "ZeroFitness";
    }
}
