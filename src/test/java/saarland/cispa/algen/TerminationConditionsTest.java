/*
 * Tests each termination condition at the edge where it first holds. Every check uses a
 * single-chromosome state built by state, which sets the generation, the elapsed milliseconds and
 * that chromosome's fitness.
 */
package saarland.cispa.algen;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TerminationConditionsTest {

    private static PopulationState<String> state(final int generation, final long elapsedMillis, final double bestFitness) {
        final List<EvaluatedChromosome<String>> population = List.of(new EvaluatedChromosome<>(Map.entry("x", bestFitness)));
        // With an empty elite and one population member, the best fitness is the value passed in.
        return new BasicPopulationState<>(List.of(), population, FitnessMode.MINIMIZE, generation, elapsedMillis);
    }

    @Test
    void generationsStopsAtExactlyTheTarget() {
        final Generations<String> generations = new Generations<>(3);
        assertFalse(generations.test(state(2, 0, 1)));
        // The condition holds at generation 3 exactly, not only after it.
        assertTrue(generations.test(state(3, 0, 1)));
    }

    @Test
    void elapsedTimeStopsOnlyPastTheLimit() {
        final ElapsedTime<String> elapsedTime = new ElapsedTime<>(100);
        assertFalse(elapsedTime.test(state(1, 100, 1)));
        // The condition holds only when more than 100 ms have passed.
        assertTrue(elapsedTime.test(state(1, 101, 1)));
    }

    @Test
    void stagnationStopsOnceTheBestIsUnchangedForMoreThanNGenerations() {
        final Stagnation<String> unchanged = new Stagnation<>(2);
        // the first check only records
        assertFalse(unchanged.test(state(1, 0, 5)));
        assertFalse(unchanged.test(state(3, 0, 5)));
        // Fitness 5 is recorded at generation 1. At generation 3 it has been unchanged for two
        // generations, not more, so the check is false; at generation 4 it has been unchanged for
        // three, so it holds.
        assertTrue(unchanged.test(state(4, 0, 5)));

        // a change between two checks restarts the count at the generation it is seen
        final Stagnation<String> changed = new Stagnation<>(2);
        assertFalse(changed.test(state(1, 0, 5)));
        assertFalse(changed.test(state(2, 0, 4)));
        assertFalse(changed.test(state(4, 0, 4)));
        // The change to 4 is seen at generation 2, so generation 4 is only two generations later
        // and generation 5 is the first at which the condition holds.
        assertTrue(changed.test(state(5, 0, 4)));
    }

    @Test
    void zeroFitnessStopsOnExactlyZero() {
        final ZeroFitness<String> zeroFitness = new ZeroFitness<>();
        assertTrue(zeroFitness.test(state(1, 0, 0.0)));
        // For primitive doubles -0.0 == 0.0 is true, so this expects a comparison that tells the
        // two zeros apart.
        assertFalse(zeroFitness.test(state(1, 0, -0.0)));
        // There is no tolerance; a value as small as 1e-12 does not count as zero.
        assertFalse(zeroFitness.test(state(1, 0, 1e-12)));
    }
}
