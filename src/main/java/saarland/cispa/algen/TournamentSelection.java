/*
 * Selects individuals by binary tournaments. For each requested slot, two chromosomes are drawn
 * uniformly with replacement. The better one under the fitness mode wins with probability prob;
 * otherwise the worse one does. Winners may repeat, and the result has exactly the requested
 * count.
 */
package saarland.cispa.algen;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Random;
import java.util.function.BiFunction;

/**
 * The tournament selection algorithm.
 *
 * @param <T> The type of the individuals of the population.
 */
public final class TournamentSelection<T> implements BiFunction<List<EvaluatedChromosome<T>>, Integer, List<T>> {

    private final double prob;
    private final Random random;
    private final FitnessMode mode;

    public TournamentSelection(final double prob, final Random random, final FitnessMode mode) {
        this.random = Objects.requireNonNull(random, "The random instance passed to the selection function must not be null!");
        this.mode = Objects.requireNonNull(mode, "The fitness mode passed to the selection function must not be null!");
        // The lower bound keeps the better pick at least as likely as the worse one, and 1.0 is
        // rejected. The null checks run first, so a null argument fails with a
        // NullPointerException before the range check.
        if (prob < 0.5 || prob >= 1.0) {
            throw new IllegalArgumentException("The probability must be in [0.5,1.0)!");
        } else {
            this.prob = prob;
        }
    }

    @Override
    public List<T> apply(final List<EvaluatedChromosome<T>> chromosomes, final Integer number) {
        // Draws are made with replacement, yet the count may not exceed the list size. A count of
        // zero yields an empty list.
        if (number > chromosomes.size()) {
            throw new IllegalArgumentException(String.format("Cannot select more than %d elements. (Asked for %d)", chromosomes.size(), number));
        }

        final List<T> selected = new ArrayList<>(number);
        for (int i = 0; i < number; i++) {
            final EvaluatedChromosome<T> c1 = pickRandom(chromosomes);
            final EvaluatedChromosome<T> c2 = pickRandom(chromosomes);
            // For example, with prob 0.8 a draw of 0.5 keeps the better one. On equal fitness,
            // better returns c1 and worse returns c2.
            final EvaluatedChromosome<T> e = random.nextDouble() < prob ? mode.better(c1, c2) : mode.worse(c1, c2);
            selected.add(e.getIndividual());
        }
        return selected;
    }

    private <E> E pickRandom(final List<E> list) {
        if (list.isEmpty()) {
            throw new NoSuchElementException("There is nothing to choose from an empty list!");
        }
        // The bound is exclusive, so the index always lies in [0, size).
        final int choice = random.nextInt(list.size());
        return list.get(choice);
    }
}
