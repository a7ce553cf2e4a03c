package saarland.cispa.algen;

import java.util.Map;
import java.util.Objects;

/**
 * Instances of this type consist of an individual of type <code>T</code> that
 * was assigned a fitness by a specified fitness function.
 *
 * @param <T> The type of the individual.
 */
public class EvaluatedChromosome<T> {

    private final T individual;
    private final double fitness;

    /**
     * The key must be non-null; a null value throws NullPointerException when unboxed to double.
     */
    EvaluatedChromosome(final Map.Entry<T, Double> entry) {
        this.individual = Objects.requireNonNull(entry.getKey());
        this.fitness = entry.getValue();
    }

    /**
     * Equality and hash use only the individual, not the fitness, so a set of chromosomes keeps
     * one entry per individual.
     */
    @Override
    public boolean equals(final Object o){
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final EvaluatedChromosome<?> other = (EvaluatedChromosome<?>) o;
        return individual.equals(other.individual);
    }

    @Override
    public int hashCode() {
        return individual.hashCode();
    }

    @Override
    public String toString() {
        return String.format("%.6f -> %s", fitness, individual);
    }

    /**
     * @return The individual that was evaluated.
     */
    public T getIndividual() {
        return individual;
    }

    /**
     * @return The fitness of the evaluated individual.
     */
    public double getFitness() {
        return fitness;
    }
}
