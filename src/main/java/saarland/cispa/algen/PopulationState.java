/*
 * Exposes one generation's results, as handed to observers and termination conditions, for reading
 * the best chromosome, progress counters and ranked lists.
 */
package saarland.cispa.algen;

import java.util.List;

public interface PopulationState<T> {

    EvaluatedChromosome<T> getBest();

    FitnessMode getFitnessMode();

    double getBestFitness();

    T getBestIndividual();

    long getElapsedMillis();

    int getGenerations();

    List<EvaluatedChromosome<T>> getPopulation();

    List<EvaluatedChromosome<T>> elite();
}
