/*
 * Tests tournament selection and the two fitness modes on three fixed chromosomes: LOW with
 * fitness 1, and HIGH and ALSO_HIGH, which tie at 3 but hold different individuals. Selection is
 * checked for output size, membership, the bias towards the better contestant under each mode, and
 * refused arguments; the modes are checked for comparison, picking the better or worse chromosome,
 * and reversal.
 */
package saarland.cispa.algen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.jupiter.api.Test;

class SelectionAndFitnessModeTest {

    private static final EvaluatedChromosome<String> LOW = new EvaluatedChromosome<>(Map.entry("low", 1.0));
    private static final EvaluatedChromosome<String> HIGH = new EvaluatedChromosome<>(Map.entry("high", 3.0));
    /**
     * Ties with HIGH in fitness, but its different individual makes the two chromosomes unequal.
     */
    private static final EvaluatedChromosome<String> ALSO_HIGH = new EvaluatedChromosome<>(Map.entry("also high", 3.0));

    @Test
    void tournamentSelectionReturnsTheRequestedNumberFromTheList() {
        final List<EvaluatedChromosome<String>> chromosomes = List.of(HIGH, LOW, ALSO_HIGH);
        // Selection returns individuals rather than chromosomes, and asking for as many as the
        // list holds is allowed.
        final List<String> selected = new TournamentSelection<String>(0.7, new Random(1), FitnessMode.MAXIMIZE).apply(chromosomes, 3);
        assertEquals(3, selected.size());
        // containsAll ignores counts, so the same individual may be picked more than once.
        assertTrue(List.of("high", "low", "also high").containsAll(selected));
    }

    @Test
    void theBetterContestantWinsWithAProbabilityNearOne() {
        // Both contestants are the same in a quarter of the tournaments, so the worse chromosome
        // wins about a quarter of them; it would win about three quarters if it were favoured.
        for (final FitnessMode mode : FitnessMode.values()) {
            // The probability sits just below 1, because 1.0 itself is refused.
            final TournamentSelection<String> selection = new TournamentSelection<>(0.999999, new Random(1), mode);
            final List<String> winners = new ArrayList<>();
            for (int i = 0; i < 500; i++) {
                winners.addAll(selection.apply(List.of(HIGH, LOW), 2));
            }
            // 500 rounds of two picks give 1000 winners. The better chromosome should win about
            // 750 of them, so the threshold of 700 leaves room for the random spread.
            assertTrue(Collections.frequency(winners, mode == FitnessMode.MAXIMIZE ? "high" : "low") > 700);
        }
    }

    @Test
    void tournamentSelectionRefusesInvalidArguments() {
        final TournamentSelection<String> selection = new TournamentSelection<>(0.7, new Random(1), FitnessMode.MAXIMIZE);
        // Asking for three winners from two chromosomes is refused.
        assertThrows(IllegalArgumentException.class, () -> selection.apply(List.of(HIGH, LOW), 3));
        // 0.49 and 1.0 are refused, while values from 0.7 up to 0.999999 are accepted elsewhere in
        // these tests.
        assertThrows(IllegalArgumentException.class, () -> new TournamentSelection<String>(0.49, new Random(1), FitnessMode.MAXIMIZE));
        assertThrows(IllegalArgumentException.class, () -> new TournamentSelection<String>(1.0, new Random(1), FitnessMode.MAXIMIZE));
        assertThrows(NullPointerException.class, () -> new TournamentSelection<String>(0.7, null, FitnessMode.MAXIMIZE));
        assertThrows(NullPointerException.class, () -> new TournamentSelection<String>(0.7, new Random(1), null));
    }

    @Test
    void fitnessModesRankTheirBetterChromosomeHigher() {
        // Under MINIMIZE, LOW has the lower fitness and so ranks higher.
        assertTrue(FitnessMode.MINIMIZE.compare(LOW, HIGH) > 0);
        assertTrue(FitnessMode.MAXIMIZE.compare(LOW, HIGH) < 0);
        // Equal fitness compares as zero even though the individuals differ.
        assertEquals(0, FitnessMode.MAXIMIZE.compare(HIGH, ALSO_HIGH));
        assertSame(LOW, FitnessMode.MINIMIZE.better(HIGH, LOW));
        assertSame(HIGH, FitnessMode.MINIMIZE.worse(LOW, HIGH));
        assertSame(HIGH, FitnessMode.MAXIMIZE.better(LOW, HIGH));
        assertSame(LOW, FitnessMode.MAXIMIZE.worse(HIGH, LOW));
        // on a tie better returns the first argument and worse the second
        assertSame(HIGH, FitnessMode.MAXIMIZE.better(HIGH, ALSO_HIGH));
        assertSame(ALSO_HIGH, FitnessMode.MAXIMIZE.worse(HIGH, ALSO_HIGH));
        // Reversing a mode gives the other mode.
        assertSame(FitnessMode.MAXIMIZE, FitnessMode.MINIMIZE.reversed());
        assertSame(FitnessMode.MINIMIZE, FitnessMode.MAXIMIZE.reversed());
    }
}
