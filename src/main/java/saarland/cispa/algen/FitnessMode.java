package saarland.cispa.algen;

import java.util.Comparator;

/**
 * Describes whether an instance of {@link GenerationalEvolution}
 * should minimize or maximize a given fitness function.
 */
public enum FitnessMode implements Comparator<EvaluatedChromosome<?>> {

    /**
     * Indicates that the {@link GenerationalEvolution} should minimize the associated fitness function.
     * If this mode is selected, the returned best individual will have
     * the smallest value that was yielded by the fitness function.
     */
    MINIMIZE {

        // Arguments are swapped so that a positive result means o1 is better: compare with fitness
        // 1.0 and 3.0 is positive here.
        @Override
        public int compare(final EvaluatedChromosome<?> o1, final EvaluatedChromosome<?> o2) {
            return Double.compare(o2.getFitness(), o1.getFitness());
        }

        // Reversing one mode yields the other constant.
        @Override
        public Comparator<EvaluatedChromosome<?>> reversed() {
            return MAXIMIZE;
        }
    },
    /**
     * Indicates that the {@link GenerationalEvolution} should maximize the associated fitness function.
     * If this mode is selected, the returned best individual will have
     * the largest value that was yielded by the fitness function.
     */
    MAXIMIZE {

        // Positive means o1 has the larger, better fitness. Double.compare orders NaN above every
        // value and -0.0 below 0.0.
        @Override
        public int compare(final EvaluatedChromosome<?> o1, final EvaluatedChromosome<?> o2) {
            return Double.compare(o1.getFitness(), o2.getFitness());
        }

        @Override
        public Comparator<EvaluatedChromosome<?>> reversed() {
            return MINIMIZE;
        }
    };

    /**
     * Picks the better of the two arguments.
     * @param o1 An evaluated chromosome.
     * @param o2 An evaluated chromosome.
     * @param <T> The type of the chromosome.
     * @return <code>o1</code> iff it is at least as good as <code>o2</code> w.r.t. this mode,
     * else <code>o2</code> is returned.
     */
    public <T> EvaluatedChromosome<T> better(final EvaluatedChromosome<T> o1, final EvaluatedChromosome<T> o2) {
        // On a tie o1 is returned.
        return compare(o1, o2) >= 0 ? o1 : o2;
    }

    /**
     * Picks the worse of the two arguments.
     * @param o1 An evaluated chromosome.
     * @param o2 An evaluated chromosome.
     * @param <T> The type of the chromosome.
     * @return {@code o1} iff it is strictly worse than {@code o2} w.r.t. this mode,
     * else {@code o2} is returned.
     */
    public <T> EvaluatedChromosome<T> worse(final EvaluatedChromosome<T> o1, final EvaluatedChromosome<T> o2) {
        // On a tie o2 is returned, so better and worse of two equal chromosomes are different
        // arguments.
        return compare(o1, o2) < 0 ? o1 : o2;
    }
}
