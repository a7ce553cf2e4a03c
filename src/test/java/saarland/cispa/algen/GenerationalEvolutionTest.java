/*
 * Tests the generational evolution builder and its runs on small integer individuals. Most tests
 * build through start, which fixes a seeded tournament and the remainder-by-7 fitness, and draw
 * individuals from distinct, so the first population holds no duplicates. Each test then adds
 * termination, mutation and merge settings, runs the evolution and checks what its observers
 * collected. Pool use is checked through poolOf, which maps the current thread to its fork-join
 * pool; the results go into concurrent sets because evaluations and mutations run on pool threads.
 * The last test expects the builder to refuse out-of-range and null settings.
 */
package saarland.cispa.algen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinWorkerThread;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class GenerationalEvolutionTest {

    private static final int POPULATION = 10;

    /** Fitness of an integer individual: its remainder by 7, so offspring may get worse and fitness ties are common. */
    private static double fitness(final Integer x) {
        // For positive x the result lies in 0 to 6; for example, 20 gives 6. A negative individual
        // gives a negative remainder, so -1 scores -1.
        return x % 7;
    }

    /** @return The builder up to the termination conditions, with a factory of distinct integers. */
    private static GenerationalEvolution.NeedsTerminationCondition<Integer> start(final FitnessMode mode, final Supplier<Integer> factory) {
        // Each call creates a new Random(7), so every run built this way starts its tournaments
        // from the same seed.
        return GenerationalEvolution.<Integer>builder()
                .setChromosomeFactory(factory)
                .setFitnessFunction(mode, GenerationalEvolutionTest::fitness)
                .setSelectionFunction(new TournamentSelection<>(0.75, new Random(7), mode));
    }

    private static Supplier<Integer> distinct() {
        // The method reference binds one fresh counter, so each supplier returned here yields 1,
        // 2, 3 and so on independently of the others.
        return new AtomicInteger(1)::getAndIncrement;
    }

    private static ForkJoinPool poolOf(final Thread thread) {
        // A thread outside any fork-join pool, such as the test's own thread, maps to null. A
        // ConcurrentHashMap key set refuses null, so an evaluation there makes the recording call
        // throw.
        return thread instanceof ForkJoinWorkerThread ? ((ForkJoinWorkerThread) thread).getPool() : null;
    }

    @Test
    void evolveReachesTheOptimumOfTenBitsOnTheGivenPool() {
        // This two-thread pool is passed as the third argument of setFitnessFunction, and only
        // this pool should run the evaluations.
        final ForkJoinPool evaluators = new ForkJoinPool(2);
        final Set<ForkJoinPool> usedPools = ConcurrentHashMap.newKeySet();
        // The seeded factory draws values from 0 to 1023, that is, every ten-bit pattern.
        final Random random = new Random(3);
        final AtomicInteger merges = new AtomicInteger();
        // The run ends once some individual has all ten bits set, or after 2000 generations. The
        // assertions below therefore require that the optimum is found before the generation
        // limit. Each mutation flips one of the ten low bits.
        final EvaluatedChromosome<Integer> best = GenerationalEvolution.<Integer>builder()
                .setChromosomeFactory(() -> random.nextInt(1024))
                .setFitnessFunction(FitnessMode.MAXIMIZE, x -> {
                    // Together with the assertion against Set.of(evaluators), this checks that
                    // every evaluation ran on the given pool.
                    usedPools.add(poolOf(Thread.currentThread()));
                    // The number of set bits reaches its maximum of 10 only at 1023.
                    return (double) Integer.bitCount(x);
                }, evaluators)
                .setSelectionFunction(new TournamentSelection<>(0.8, new Random(5), FitnessMode.MAXIMIZE))
                .addTerminationCondition(state -> state.getBestFitness() == 10)
                .addTerminationCondition(new Generations<>(2000))
                .setMutationFunction(x -> x ^ (1 << ThreadLocalRandom.current().nextInt(10)))
                .setMergeFunction((x, y) -> {
                    merges.incrementAndGet();
                    // Takes the high five bits of x and the low five bits of y; for example, 992
                    // (0b1111100000) with 31 (0b11111) gives the optimum 1023.
                    return (x & 0b1111100000) | (y & 0b11111);
                })
                .setPopulationSize(20)
                .build()
                .evolve();
        // The pool is shut down only after evolve has returned, when no evaluation can still need
        // it.
        evaluators.shutdown();
        assertEquals(1023, best.getIndividual());
        assertEquals(10.0, best.getFitness());
        assertEquals(Set.of(evaluators), usedPools);
        // No merge probability is set, yet the test expects the merge function to be called at
        // least once.
        assertTrue(merges.get() > 0);
    }

    @Test
    void evolvePopulationEvaluatesTheWholePopulationInBulkOncePerGeneration() {
        // Each entry is the set handed to one bulk fitness call.
        final List<Set<Integer>> calls = new ArrayList<>();
        final List<PopulationState<Integer>> seen = new ArrayList<>();
        final TournamentSelection<Integer> tournament = new TournamentSelection<>(0.75, new Random(7), FitnessMode.MINIMIZE);
        final PopulationState<Integer> state = GenerationalEvolution.<Integer>builder()
                .setChromosomeFactory(distinct())
                .setBulkFitnessFunction(FitnessMode.MINIMIZE, set -> {
                    // A copy is stored, so the record does not depend on what the evolution does
                    // with the set after the call.
                    calls.add(new HashSet<>(set));
                    // Maps each individual in the set to its remainder by 7.
                    return set.stream().collect(Collectors.toMap(Function.identity(), GenerationalEvolutionTest::fitness));
                })
                .setSelectionFunction((chromosomes, number) -> {
                    // the elite is merged into what selection may pick from
                    assertTrue(chromosomes.containsAll(seen.get(seen.size() - 1).elite()));
                    // The selection check reads the newest observed state, so it expects the
                    // observers to have run before each selection.
                    return tournament.apply(chromosomes, number);
                })
                .addTerminationCondition(new Generations<>(4))
                .setMutationFunction(x -> x + 13)
                .addEvolutionObserver(seen::add)
                .setPopulationSize(POPULATION)
                .setEliteSize(2)
                .build()
                .evolvePopulation();

        // Four generations should mean exactly four bulk calls, each with ten distinct
        // individuals.
        assertEquals(4, calls.size());
        calls.forEach(call -> assertEquals(POPULATION, call.size()));
        final List<EvaluatedChromosome<Integer>> population = state.getPopulation();
        // The returned population consists of the individuals evaluated in the last bulk call.
        assertEquals(calls.get(3), population.stream().map(EvaluatedChromosome::getIndividual).collect(Collectors.toSet()));
        for (int i = 1; i < population.size(); i++) {
            // Under MINIMIZE the population is expected to be sorted by ascending fitness, so the
            // best comes first.
            assertTrue(population.get(i - 1).getFitness() <= population.get(i).getFitness());
        }
        // The elite's head must be the very object reported as best, not merely an equal one.
        assertSame(state.elite().get(0), state.getBest());
    }

    @Test
    void everyObserverSeesEachGenerationInOrderEndingWithTheReturnedState() {
        final List<PopulationState<Integer>> first = new ArrayList<>();
        final List<PopulationState<Integer>> second = new ArrayList<>();
        // No population size is set here, so the builder's own default applies.
        final PopulationState<Integer> state = start(FitnessMode.MAXIMIZE, distinct())
                .addTerminationCondition(new Generations<>(4))
                .setMutationFunction(x -> x + 13)
                .addEvolutionObserver(first::add)
                .addEvolutionObserver(second::add)
                .build()
                .evolvePopulation();
        for (final List<PopulationState<Integer>> seen : List.of(first, second)) {
            // Each observer sees generations 1 to 4, once each and in order.
            assertEquals(List.of(1, 2, 3, 4), seen.stream().map(PopulationState::getGenerations).collect(Collectors.toList()));
            // The fourth state an observer receives is the same object that evolvePopulation
            // returns.
            assertSame(state, seen.get(3));
        }
    }

    @Test
    void aRunEndsAtTheFirstConditionThatHolds() {
        final PopulationState<Integer> state = start(FitnessMode.MAXIMIZE, distinct())
                .addTerminationCondition(new Generations<>(6))
                .addTerminationCondition(s -> s.getGenerations() == 3)
                .setMutationFunction(x -> x + 13)
                .build()
                .evolvePopulation();
        // The condition added second holds first, at generation 3, which shows that the earliest
        // holding condition ends the run whatever order the conditions were added in.
        assertEquals(3, state.getGenerations());
    }

    @Test
    void theEliteKeepsTheBestDistinctIndividualsAndNeverGetsWorse() {
        final List<Double> bestFitness = new ArrayList<>();
        start(FitnessMode.MAXIMIZE, distinct())
                .addTerminationCondition(new Generations<>(15))
                .setMutationFunction(x -> x + 13)
                .setMergeFunction((x, y) -> x + y)
                .addEvolutionObserver(state -> {
                    final List<EvaluatedChromosome<Integer>> elite = state.elite();
                    // The HashSet compares chromosomes by individual, so three entries mean three
                    // distinct individuals.
                    assertEquals(3, new HashSet<>(elite).size());
                    assertSame(elite.get(0), state.getBest());
                    // Under MAXIMIZE the elite is ordered from highest to lowest fitness.
                    assertTrue(elite.get(0).getFitness() >= elite.get(1).getFitness() && elite.get(1).getFitness() >= elite.get(2).getFitness());
                    // No chromosome outside the elite may score above the third elite member.
                    state.getPopulation().stream()
                            .filter(chromosome -> !elite.contains(chromosome))
                            .forEach(chromosome -> assertTrue(chromosome.getFitness() <= elite.get(2).getFitness()));
                    bestFitness.add(state.getBestFitness());
                })
                .setPopulationSize(POPULATION)
                .setEliteSize(3)
                .build()
                .evolvePopulation();
        assertEquals(15, bestFitness.size());
        for (int generation = 1; generation < 15; generation++) {
            // Keeping the elite means the best fitness never drops from one generation to the
            // next.
            assertTrue(bestFitness.get(generation) >= bestFitness.get(generation - 1));
        }
    }

    @Test
    void withoutAnEliteTheBestIsThePopulationsHead() {
        final PopulationState<Integer> state = start(FitnessMode.MINIMIZE, distinct())
                .addTerminationCondition(new Generations<>(3))
                .setMutationFunction(x -> x + 13)
                .setEliteSize(0)
                .build()
                .evolvePopulation();
        // With an elite size of 0 the elite is empty, and the best comes from the population
        // alone.
        assertTrue(state.elite().isEmpty());
        assertSame(state.getPopulation().get(0), state.getBest());
    }

    @Test
    void equalChromosomesAreThoseOfEqualIndividuals() {
        final EvaluatedChromosome<String> a = new EvaluatedChromosome<>(Map.entry("a", 1.0));
        final EvaluatedChromosome<String> sameIndividual = new EvaluatedChromosome<>(Map.entry("a", 2.0));
        // Equality and hashing depend only on the individual; the differing fitness, 1.0 against
        // 2.0, is ignored.
        assertEquals(a, sameIndividual);
        assertEquals(a.hashCode(), sameIndividual.hashCode());
        assertFalse(a.equals(new EvaluatedChromosome<>(Map.entry("b", 1.0))));
    }

    @Test
    void duplicatesCollapseAndAreToppedUpFromTheFactoryWithoutAMergeFunction() {
        final AtomicInteger factoryCalls = new AtomicInteger();
        final Supplier<Integer> distinct = distinct();
        final List<List<Integer>> populations = new ArrayList<>();
        // Wraps the factory to count every individual it creates.
        start(FitnessMode.MAXIMIZE, () -> {
            factoryCalls.incrementAndGet();
            return distinct.get();
        })
                .addTerminationCondition(new Generations<>(4))
                .setMutationFunction(x -> -1)
                .setMutationProbability(1)
                .addEvolutionObserver(state -> populations.add(state.getPopulation().stream().map(EvaluatedChromosome::getIndividual).collect(Collectors.toList())))
                .setPopulationSize(POPULATION)
                .build()
                .evolvePopulation();
        // Ten initial individuals plus nine in each of the three later generations gives 10 + 3 ×
        // 9 = 37. Because every mutation returns -1, the offspring collapse to that one value, and
        // the other nine places are filled from the factory.
        assertEquals(POPULATION + 3 * (POPULATION - 1), factoryCalls.get());
        for (int generation = 1; generation < 4; generation++) {
            // Generations 2 to 4 each hold ten distinct individuals, one of them the collapsed -1.
            assertEquals(POPULATION, new HashSet<>(populations.get(generation)).size());
            assertTrue(populations.get(generation).contains(-1));
        }
    }

    @Test
    void zeroProbabilitiesCallNeitherMutationNorMerge() {
        final AtomicInteger calls = new AtomicInteger();
        start(FitnessMode.MAXIMIZE, distinct())
                .addTerminationCondition(new Generations<>(5))
                .setMutationFunction(x -> calls.incrementAndGet())
                .setMergeFunction((x, y) -> calls.incrementAndGet())
                .setMutationProbability(0)
                .setMergeProbability(0)
                .build()
                .evolvePopulation();
        // Both functions increment the same counter, so a single total of zero covers mutation and
        // merge together.
        assertEquals(0, calls.get());
    }

    @Test
    void theEvolverPoolRunsTheMutation() {
        final ForkJoinPool evolver = new ForkJoinPool(2);
        final Set<ForkJoinPool> usedPools = ConcurrentHashMap.newKeySet();
        start(FitnessMode.MAXIMIZE, distinct())
                .addTerminationCondition(new Generations<>(3))
                .setMutationFunction(x -> {
                    usedPools.add(poolOf(Thread.currentThread()));
                    return x + 13;
                })
                .setMutationProbability(1)
                .setEvolver(evolver)
                .build()
                .evolvePopulation();
        evolver.shutdown();
        // Every mutation is expected to run on the pool passed to setEvolver.
        assertEquals(Set.of(evolver), usedPools);
    }

    @Test
    void theBuilderRefusesInvalidSettings() {
        final GenerationalEvolution.ConfiguredBuilder<Integer> builder = start(FitnessMode.MAXIMIZE, distinct())
                .addTerminationCondition(new Generations<>(1))
                .setMutationFunction(x -> x)
                .setMergeFunction((x, y) -> x);
        // A population of one individual is refused.
        assertThrows(IllegalArgumentException.class, () -> builder.setPopulationSize(1));
        assertThrows(IllegalArgumentException.class, () -> builder.setEliteSize(-1));
        // Probabilities below 0 and above 1 are both refused.
        assertThrows(IllegalArgumentException.class, () -> builder.setMutationProbability(-0.1));
        assertThrows(IllegalArgumentException.class, () -> builder.setMergeProbability(1.1));
        // A merge function was already set on this builder, so setting a second one is refused.
        assertThrows(IllegalArgumentException.class, () -> builder.setMergeFunction((x, y) -> y));
        // An elite as large as the population is refused somewhere in this chain.
        assertThrows(IllegalArgumentException.class, () -> builder.setPopulationSize(5).setEliteSize(5).build());
        assertThrows(NullPointerException.class, () -> builder.addEvolutionObserver(null));
        assertThrows(NullPointerException.class, () -> builder.setEvolver(null));
        assertThrows(NullPointerException.class, () -> GenerationalEvolution.builder().setChromosomeFactory(null));
        assertThrows(NullPointerException.class, () -> start(FitnessMode.MAXIMIZE, distinct()).addTerminationCondition(null));
        // A null fitness mode is refused by the bulk fitness setter as well.
        assertThrows(NullPointerException.class, () -> GenerationalEvolution.<Integer>builder().setChromosomeFactory(distinct()).setBulkFitnessFunction(null, set -> Map.of()));
    }
}
