/*
 * Snapshot of one generation, built by the evolution loop and passed to observers and termination
 * conditions. The constructor works out the best chromosome once. The lists are unmodifiable
 * views, not copies, so later changes the caller makes to them show through.
 */
package saarland.cispa.algen;

import java.util.Collections;
import java.util.List;

public class BasicPopulationState<T> implements PopulationState<T> {

    private final T bestIndividual;
    private final double bestFitness;
    private final FitnessMode fitnessMode;
    private final int generations;
    private final long elapsedMillis;
    private final EvaluatedChromosome<T> best;
    private final List<EvaluatedChromosome<T>> elite;
    private final List<EvaluatedChromosome<T>> population;

    BasicPopulationState(final List<EvaluatedChromosome<T>> elite, final List<EvaluatedChromosome<T>> population, final FitnessMode fitnessMode, final int generations, final long elapsedMillis) {
        this.elite = Collections.unmodifiableList(elite);
        this.population = Collections.unmodifiableList(population);
        // Both lists arrive sorted with the fittest first, so index 0 holds the best; the elite is
        // preferred when it has members. With an elite size of zero the elite is empty and
        // population.get(0) is used; an empty population would throw here.
        this.best = elite.isEmpty() ? population.get(0) :  elite.get(0);
        this.bestIndividual = best.getIndividual();
        this.bestFitness = best.getFitness();
        this.fitnessMode = fitnessMode;
        this.generations = generations;
        this.elapsedMillis = elapsedMillis;
    }

    @Override
    public T getBestIndividual() {
        return bestIndividual;
    }

    @Override
    public double getBestFitness() {
        return bestFitness;
    }

    @Override
    public EvaluatedChromosome<T> getBest() {
        return best;
    }

    @Override
    public FitnessMode getFitnessMode() {
        return fitnessMode;
    }

    @Override
    public int getGenerations() {
        return generations;
    }

    @Override
    public List<EvaluatedChromosome<T>> getPopulation() {
        return population;
    }

    @Override
    public List<EvaluatedChromosome<T>> elite() {
        return elite;
    }

    @Override
    public long getElapsedMillis() {
        return elapsedMillis;
    }

    @Override
    public String toString() {
        // Fitness is printed with four decimals, e.g. "Generation: 3 | best fitness: 0.1250
        // (MINIMIZE) | best individual: ...".
        return String.format("Generation: %d | best fitness: %.4f (%s) | best individual: %s", generations, bestFitness, fitnessMode, bestIndividual);
    }
}
