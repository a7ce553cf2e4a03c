package saarland.cispa.algen;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import one.util.streamex.EntryStream;
import one.util.streamex.StreamEx;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The most basic evolutionary algorithm that evolves a fixed
 * number of individuals at a time with recombination even between
 * parent individuals and their offspring.
 *
 * @param <T> The type of the individuals of the population.
 */
public final class GenerationalEvolution<T> {

    private static final Logger logger = LoggerFactory.getLogger(GenerationalEvolution.class);
    /**
     * Used for the initial population and to top up each generation; it must keep producing
     * individuals not already present, or the refill loops never end.
     */
    private final Supplier<? extends T> chromosomeFactory;
    /**
     * Receives the evaluated population merged with the elite, fittest first, up to populationSize
     * + eliteSize entries, and populationSize as the requested count.
     */
    private final BiFunction<List<EvaluatedChromosome<T>>, Integer, List<T>> selection;
    private final BiFunction<? super T, ? super T, T> merge;
    private final Function<? super T, T> mutation;
    /**
     * Must return exactly one fitness per individual of the given set; the size assertions in
     * evolvePopulation rely on it.
     */
    private final Function<Set<T>, Map<T, Double>> bulkFitnessFunction;
    private final Collection<Predicate<PopulationState<T>>> terminationConditions;
    private final Collection<Consumer<PopulationState<T>>> observers;
    private final int populationSize;
    private final int eliteSize;
    private final double mutationProbability;
    private final double mergeProbability;
    private final FitnessMode fitnessMode;

    /**
     * Runs the parallel crossover and mutation stream, so merge and mutation may be called
     * concurrently.
     */
    private final ForkJoinPool evolver;

    /**
     * Creates a builder for a new evolution algorithm for the genotype
     * of type <code>E</code>. The evolution algorithm evolves a fixed number of individuals at a time with
     * recombination of random pairs of parent individuals and their offspring.
     *
     * @param <E> The genotype of the individuals.
     * @return The builder that must be used to configure the evolution.
     */
    public static <E> NeedsChromosomeFactory<E> builder() {
        // Each step interface returns the next one, so the factory, fitness function, selection,
        // at least one termination condition and the mutation must be given, in that order, before
        // build() is reachable.
        return new Builder<>();
    }

    private GenerationalEvolution(final Builder<T> b) {
        this.chromosomeFactory = b.getFactory();
        this.selection = b.selection;
        this.bulkFitnessFunction = b.getBulkFunction();
        // These collections are copied: conditions or observers added to the builder afterwards do
        // not apply here, though the condition objects themselves, such as a Stagnation, are
        // shared by instances built from one builder.
        this.terminationConditions = new HashSet<>(b.terminationConditions);
        this.observers = new HashSet<>(b.observers);
        this.populationSize = b.populationSize;
        this.eliteSize = b.eliteSize;
        this.mutationProbability = b.mutationProbability;
        this.mergeProbability = b.mergeProbability;
        this.fitnessMode = b.getMode();
        this.evolver = b.evolver;
        // Each call draws anew; with the default 0.4 about 40% of individuals are mutated and the
        // rest pass through unchanged. ThreadLocalRandom because this runs on the evolver pool's
        // threads. The mutation function is read now, so setting another one on the builder later
        // does not apply here.
        final Function<? super T, ? extends T> mutationFunction = b.mutation;
        this.mutation = t -> ThreadLocalRandom.current().nextDouble() < mutationProbability ? mutationFunction.apply(t) : t;
        // Every pair yields exactly one individual: with probability mergeProbability a crossover,
        // otherwise one parent at random. With 0.3, each parent is copied about 35% of the time. A
        // null merge stays null so crossover is skipped.
        this.merge = null == b.merge ? null : (t, u) ->
                ThreadLocalRandom.current().nextDouble() < mergeProbability ?
                        b.merge.apply(t, u)
                        : ThreadLocalRandom.current().nextBoolean() ? t : u;
    }

    /**
     * Initiates the evolution.
     *
     * @return The individual that achieved the best fitness in any generation.
     * <p>
     * Note that this individual was not necessarily part of the final population.
     */
    public EvaluatedChromosome<T> evolve() {
        // The best comes from the elite when it is non-empty, otherwise from the head of the final
        // evaluated population.
        return evolvePopulation().getBest();
    }

    /**
     * Initiates the evolution.
     *
     * @return The final population.
     */
    public PopulationState<T> evolvePopulation() {

        // Shared with initializePopulation, so the elapsed time includes building the first
        // population and its five-second warning counts from here.
        final long startTime = System.currentTimeMillis();
        // the fixed size collection of elite individuals
        final List<EvaluatedChromosome<T>> elite = eliteSize > 0 ? new ArrayList<>(eliteSize) : Collections.emptyList();
        // the fixed size collection of individuals that is replaced in successive generations
        final Set<T> population = initializePopulation(startTime);
        // The first evaluated generation reports 1, so Generations(n) stops after n evaluations.
        int age = 1;
        while (true) {
            // The population is a set, so duplicates from selection, crossover or mutation
            // collapse; the refill loop below restores the size. Only checked with assertions
            // enabled.
            assert population.size() == populationSize;
            // The fitness mode ranks the better chromosome as greater, so reverse sorting puts the
            // fittest first, as mergeCollections and BasicPopulationState expect.
            final List<EvaluatedChromosome<T>> evaluatedPopulation = EntryStream.of(bulkFitnessFunction.apply(population))
                    .map(EvaluatedChromosome::new)
                    // the fittest individual is first
                    .reverseSorted(fitnessMode)
                    .toList();
            // A bulk function that drops or adds entries trips this when assertions are enabled.
            assert evaluatedPopulation.size() == populationSize;
            // The guard is needed: with eliteSize 0 the elite is an immutable empty list, and
            // adding to it would throw UnsupportedOperationException. The elite is updated before
            // the state is built so the reported best includes this generation.
            if (eliteSize > 0) {
                // merge the best elite and the population
                // and remove duplicates
                // so the elite is representative for the
                // individuals that are currently the best
                mergeCollections(elite, evaluatedPopulation, eliteSize);
            }
            // The state wraps elite and evaluatedPopulation directly; both are changed by the
            // merge below once observers and conditions return, so observers that keep the lists
            // must copy them.
            final PopulationState<T> state = new BasicPopulationState<>(elite, evaluatedPopulation, fitnessMode, age, System.currentTimeMillis() - startTime);
            observers.forEach(observer -> observer.accept(state));
            // Conditions run after the observers, so observers also see the final state.
            if (shouldTerminate(state)) {
                return state;
            }

            // merge the best individuals and the elite
            // and remove duplicates,
            // like this the elite individuals have a chance
            // of crossing over in the next generation,
            // but it can still be guaranteed that they
            // might not die out and the best individual
            // will be at least as good in the next
            // generation as in the previous
            // (which might not be the case if not
            // merging populations
            // and elite is chosen to be large
            // enough to not include duplicates and,
            // e.g., all offspring is worse w.r.t. the fitness
            // than the individuals with the best fitness)
            mergeCollections(evaluatedPopulation, elite, populationSize + eliteSize);
            // select n individuals
            final List<T> nextGen = selection.apply(evaluatedPopulation, populationSize);

            // evaluatedPopulation may now hold up to populationSize + eliteSize entries, since the
            // elite was merged in. The stream's work runs on the evolver pool.
            StreamEx<T> merged = StreamEx
                    .of(nextGen)
                    // the selection may return more than requested; the population keeps its size
                    .limit(populationSize)
                    .parallel(evolver);

            // cross over
            if (merge != null) {
                // pairMap combines each element with its successor, so n selected individuals
                // yield n - 1 children: with a population of 50, 49 children, leaving room for at
                // least one new random individual per generation.
                merged = merged.pairMap(merge);
            }

            // replace the current generation
            population.clear();

            // mutate individuals
            population.addAll(merged.map(mutation).toList());

            // add new individuals
            while (population.size() < populationSize) {
                // Tops up after duplicates collapsed and after pairMap dropped one; unlike
                // initialization, nothing warns if the factory keeps returning existing
                // individuals.
                population.add(chromosomeFactory.get());
            }
            age++;
        }
    }

    /**
     * Merges the provided "from" collection into the given "into" collection,
     * assuming that both collections are ordered by their fitness according to the fitness
     * function. The "into" collection will contain no more than <code>limit</code> elements.
     *
     * @param into  The collection accepting any of the "from" collection's elements that have
     *              a better fitness than its own elements w.r.t. the fitness function. It is
     *              assumed that both collections are sorted w.r.t. the fitness mode with
     *              the fittest elements first.
     * @param from  The other collection to be merged into the "into" collection.
     * @param limit The maximum size of the "into" collection after the merge.
     */
    private void mergeCollections(final List<EvaluatedChromosome<T>> into, final List<EvaluatedChromosome<T>> from, final int limit) {

        // With an empty into, the first limit entries of from are taken as they are; this is how
        // the elite is first filled.
        if (!into.isEmpty()) {
            // improvise a merge sort of the two sorted lists
            final Collection<EvaluatedChromosome<T>> result = new LinkedHashSet<>(limit);
            int iIndex = 0;
            int fIndex = 0;
            // A tie step adds two entries, so result can hold more than limit; the copy-back trims
            // it.
            for (int k = 0; k < limit; k++) {
                if (iIndex < into.size() && fIndex < from.size()) {
                    final EvaluatedChromosome<T> i = into.get(iIndex);
                    final EvaluatedChromosome<T> f = from.get(fIndex);
                    // Positive means the into entry is better, so it goes first.
                    final int comp = fitnessMode.compare(i, f);
                    if (comp > 0) {
                        result.add(i);
                        ++iIndex;
                    } else if (comp < 0) {
                        result.add(f);
                        ++fIndex;
                    } else {
                        // if they have the same fitness
                        // we add both
                        // and advance both pointers
                        result.add(i);
                        result.add(f);
                        ++fIndex;
                        ++iIndex;
                    }
                } else {
                    // one of the lists is exhausted, append the rest of the other one
                    if (iIndex >= into.size()) {
                        for (int u = fIndex; u < from.size() && u < limit; u++) {
                            result.add(from.get(u));
                        }
                        break;
                    }
                    if (fIndex >= from.size()) {
                        for (int u = iIndex; u < into.size() && u < limit; u++) {
                            result.add(into.get(u));
                        }
                        break;
                    }
                }
            }

            // copy back
            into.clear();

            // into is changed in place, so callers must pass a mutable list.
            into.addAll(StreamEx.of(result).limit(limit).toList());
        } else {
            into.addAll(StreamEx.of(from).limit(limit).toList());
        }

        assert into.size() <= limit;
    }

    // initialize population
    private Set<T> initializePopulation(final long startTime) {
        // A HashSet, so the equals and hashCode of T decide what counts as unique. The loop never
        // gives up; it only warns.
        final Set<T> population = new HashSet<>(populationSize);
        // add random individuals to the population
        boolean suspiciouslyLongInit = true;
        while (population.size() < populationSize) {
            population.add(chromosomeFactory.get());
            // The flag makes the warning fire once, at the first addition after five seconds.
            if (suspiciouslyLongInit && System.currentTimeMillis() - startTime > 5_000) {
                // this probably means that the chromosomeFactory is not able to produce individuals that are distinct enough
                logger.warn("Could not create a population of {} unique individuals in less than 5 seconds. Check that your chromosome factory can produce diverse individuals or reduce the population size!", populationSize);
                suspiciouslyLongInit = false;
            }
        }
        return population;
    }

    // whether any condition is satisfied that tells the algorithm to terminate the evolution
    private boolean shouldTerminate(final PopulationState<T> state) {
        // The first satisfied condition ends the check; conditions are held in a HashSet, so which
        // one is tested and logged first is unspecified.
        for (final Predicate<PopulationState<T>> condition : terminationConditions) {
            if (condition.test(state)) {
                logger.info("Terminating evolution due to {}", condition);
                return true;
            }
        }
        return false;
    }

    /**
     * One object implements every step, so each setter returns this under the next step's type.
     */
    private static final class Builder<E> implements
            NeedsChromosomeFactory<E>,
            NeedsFitnessFunction<E>,
            NeedsSelectionFunction<E>,
            NeedsTerminationCondition<E>,
            NeedsMutationFunction<E>,
            ConfiguredBuilder<E> {

        private Supplier<? extends E> factory = null;
        private BiFunction<List<EvaluatedChromosome<E>>, Integer, List<E>> selection = null;
        private BiFunction<? super E, ? super E, ? extends E> merge = null;
        private Function<? super E, ? extends E> mutation = null;
        private Function<Set<E>, Map<E, Double>> bulkFunction = null;

        /**
         * Sets: adding the same condition or observer twice registers it once.
         */
        private final Collection<Predicate<PopulationState<E>>> terminationConditions =
                new HashSet<>(1);
        private final Collection<Consumer<PopulationState<E>>> observers =
                new HashSet<>(1);

        /**
         * Defaults used when the setters are not called: population 50, elite 1, mutation 0.4,
         * merge 0.3.
         */
        private int populationSize = 50;
        private int eliteSize = 1;

        private double mutationProbability = 0.4;
        private double mergeProbability = 0.3;

        private FitnessMode mode = null;
        private ForkJoinPool evolver = ForkJoinPool.commonPool();

        public Function<Set<E>, Map<E, Double>> getBulkFunction() {
            return bulkFunction;
        }

        Supplier<? extends E> getFactory() {
            return factory;
        }

        FitnessMode getMode() {
            return mode;
        }

        @Override
        public NeedsFitnessFunction<E> setChromosomeFactory(final Supplier<? extends E> factory) {
            this.factory = Objects.requireNonNull(factory, "The chromosomeFactory must not be null!");
            return this;
        }

        @Override
        public NeedsTerminationCondition<E> setSelectionFunction(final BiFunction<List<EvaluatedChromosome<E>>, Integer, List<E>> selection) {
            this.selection = Objects.requireNonNull(selection, "The selectionFunction must not be null!");
            return this;
        }

        @Override
        public ConfiguredBuilder<E> setMutationFunction(final Function<? super E, ? extends E> mutation) {
            this.mutation = Objects.requireNonNull(mutation, "The mutationFunction must not be null!");
            return this;
        }

        @Override
        public NeedsSelectionFunction<E> setFitnessFunction(final FitnessMode mode,
                                                            final Function<? super E, Double> fitnessFunction,
                                                            final ForkJoinPool evaluatorPool) {
            Objects.requireNonNull(fitnessFunction, "The fitnessFunction must not be null!");
            Objects.requireNonNull(evaluatorPool, "The evaluatorPool pool must not be null!");
            // Wraps the per-individual function into a bulk one evaluated in parallel on
            // evaluatorPool; keys are unique because the input is a set.
            return setBulkFitnessFunction(mode, set -> StreamEx
                    .of(set)
                    .parallel(evaluatorPool)
                    .toMap(fitnessFunction));
        }

        @Override
        public NeedsSelectionFunction<E> setBulkFitnessFunction(final FitnessMode mode, final Function<Set<E>, Map<E, Double>> bulkFitnessFunction) {
            this.mode = Objects.requireNonNull(mode, "The fitnessMode must not be null!");
            this.bulkFunction = Objects.requireNonNull(bulkFitnessFunction, "The bulkFitnessFunction must not be null!");
            return this;
        }

        @Override
        public NeedsMutationFunction<E> addTerminationCondition(final Predicate<PopulationState<E>> condition) {
            terminationConditions.add(Objects.requireNonNull(condition, "The termination condition must not be null!"));
            return this;
        }

        @Override
        public ConfiguredBuilder<E> setMergeFunction(final BiFunction<? super E, ? super E, ? extends E> merge) {
            // The merge function may be set only once per builder; a second call throws even with
            // the same function.
            if (this.merge != null) {
                throw new IllegalArgumentException("Merge function already set!");
            }
            this.merge = Objects.requireNonNull(merge, "The merge function must not be null!");
            return this;
        }

        @Override
        public ConfiguredBuilder<E> addEvolutionObserver(final Consumer<PopulationState<E>> observer) {
            observers.add(Objects.requireNonNull(observer, "The evolution observer must not be null!"));
            return this;
        }

        @Override
        public ConfiguredBuilder<E> setPopulationSize(final int populationSize) {
            // At least two, so pairMap has a pair to combine and an elite of at least one can
            // still be strictly smaller.
            if (populationSize <= 1) {
                throw new IllegalArgumentException("The population size must be greater than one!");
            }
            this.populationSize = populationSize;
            return this;
        }

        @Override
        public ConfiguredBuilder<E> setEliteSize(final int eliteSize) {
            // Zero disables the elite.
            if (eliteSize < 0) {
                throw new IllegalArgumentException("Elite must not be negative!");
            }
            this.eliteSize = eliteSize;
            return this;
        }

        @Override
        public ConfiguredBuilder<E> setMutationProbability(final double mutationProbability) {
            if (mutationProbability < 0 || mutationProbability > 1.0) {
                throw new IllegalArgumentException("Mutation probability must be in [0,1]!");
            }
            this.mutationProbability = mutationProbability;
            return this;
        }

        @Override
        public ConfiguredBuilder<E> setMergeProbability(final double mergeProbability) {
            if (mergeProbability < 0 || mergeProbability > 1.0) {
                throw new IllegalArgumentException("Merge probability must be in [0,1]!");
            }
            this.mergeProbability = mergeProbability;
            return this;
        }

        @Override
        public ConfiguredBuilder<E> setEvolver(final ForkJoinPool evolver) {
            this.evolver = Objects.requireNonNull(evolver, "The evolver pool must not be null!");
            return this;
        }

        @Override
        public GenerationalEvolution<E> build() {
            // Checked here rather than in the setters, so the two sizes can be set in any order.
            if (eliteSize >= populationSize) {
                throw new IllegalArgumentException(String.format("The elite (%d) must be strictly smaller than the population size (%d)!", eliteSize, populationSize));
            }
            return new GenerationalEvolution<>(this);
        }
    }

    public interface NeedsChromosomeFactory<E> {

        /**
         * Defines the strategy for randomly creating chromosomes.
         * Randomness should be crucial in selecting the genotype components
         * to ensure diversity in the population.
         *
         * @param chromosomeFactory The supplier that can create new random genotypes for the initial
         *                          population generation or when new individuals are required during
         *                          the evolution.
         * @return The next step in configuring the evolution algorithm.
         */
        NeedsFitnessFunction<E> setChromosomeFactory(Supplier<? extends E> chromosomeFactory);
    }

    public interface NeedsFitnessFunction<E> {

        /**
         * Defines the mode and strategy to measure the quality of individuals in the population.
         *
         * @param mode           Whether the fitness function must be minimized or maximized.
         * @param fitnessFunction The function that assigns a single fitness value to a single chromosome.
         *                        The function must be thread-safe and preferably non-blocking
         *                        if {@link ForkJoinPool#commonPool()} is used, otherwise, a
         *                        pool of threads uniquely assigned to the {@link GenerationalEvolution}
         *                        should be used as the <code>evaluatorPool</code> argument.
         * @param evaluatorPool The thread pool from which fitness evaluators of the population
         *                      are spawned. A parallel stream is created from this pool.
         * @return The next step in configuring the evolution algorithm.
         */
        NeedsSelectionFunction<E> setFitnessFunction(FitnessMode mode, Function<? super E, Double> fitnessFunction, ForkJoinPool evaluatorPool);

        /**
         * Convenience method to create and use the common pool as the thread pool for evaluating the fitness function.
         */
        default NeedsSelectionFunction<E> setFitnessFunction(final FitnessMode mode, final Function<? super E, Double> fitnessFunction) {
            // Same as the three-argument form, evaluating on the common pool.
            return setFitnessFunction(mode, fitnessFunction, ForkJoinPool.commonPool());
        }

        /**
         * Defines the mode and strategy to measure the quality of the population at once.
         *
         * @param mode                 Whether the fitness function must be minimized or maximized.
         * @param bulkFitnessFunction Assigns a fitness value to the each individual and store it in a map
         *                            that is returned.
         * @return The next step in configuring the evolution algorithm.
         */
        NeedsSelectionFunction<E> setBulkFitnessFunction(FitnessMode mode, Function<Set<E>, Map<E, Double>> bulkFitnessFunction);
    }

    public interface NeedsSelectionFunction<E> {

        /**
         * Defines the strategy to select individuals that are then crossed over and mutated to create the next generation.
         *
         * @param selection The function that is provided with the population including their fitness (from best to worst)
         *                  and the requested number of individuals to be selected. The returned collection must
         *                  contain at least the requested number of individuals. It is absolutely reasonable and
         *                  likely even beneficial if the returned collection contains the fittest individuals multiple
         *                  times to increase their chance reproducing.
         * @return The next step in configuring the evolution algorithm.
         */
        NeedsTerminationCondition<E> setSelectionFunction(BiFunction<List<EvaluatedChromosome<E>>, Integer, List<E>> selection);
    }

    public interface NeedsTerminationCondition<E> {

        /**
         * Allows for adding termination conditions that are checked exactly at the end of each generation.
         *
         * @param condition A termination condition that will be checked at the end of each generation.
         * @return The evolution algorithm is completely configured after this method has been invoked once.
         * Note however, that this interface allows arbitrarily many conditions to be given to guarantee that
         * the evolution will terminate.
         */
        NeedsMutationFunction<E> addTerminationCondition(Predicate<PopulationState<E>> condition);

    }

    public interface NeedsMutationFunction<E> {

        /**
         * Allows for checking additional termination conditions.
         *
         * @param condition A termination condition that will be checked at the end of each generation.
         * @see NeedsTerminationCondition#addTerminationCondition(Predicate)
         */
        NeedsMutationFunction<E> addTerminationCondition(Predicate<PopulationState<E>> condition);

        /**
         * Defines the mutation function for the genotype of type <code>E</code>.
         * Mutation should be rather strong to ensure a wide coverage of the search space.
         *
         * @param mutation A mutation function for the genotype.
         * @return The evolution algorithm is completely configured once the builder reaches this state.
         */
        ConfiguredBuilder<E> setMutationFunction(Function<? super E, ? extends E> mutation);
    }

    public interface ConfiguredBuilder<E> {

        /**
         * Defines the crossover function to generate new genotypes by combining two existing ones.
         *
         * @param merge The crossover function for the genotype. The function must not modify its arguments
         *              and not have side effects to ensure the correctness of the evolution.
         * @return The next step in configuring the evolution algorithm.
         */
        ConfiguredBuilder<E> setMergeFunction(BiFunction<? super E, ? super E, ? extends E> merge);

        /**
         * Allows for adding observers that can access the state of the current generation
         * and perform arbitrary actions on it, e.g., printing information to
         * the console or logging to a file so the current state can be
         * reproduced or extended later on.
         *
         * @param observer An observer for the population state.
         * @return This builder to obtain a configured builder.
         */
        ConfiguredBuilder<E> addEvolutionObserver(Consumer<PopulationState<E>> observer);

        /**
         * @param populationSize Defines the population size. The population size must
         *                       be greater than one! The default size is 50.
         * @return This builder to obtain a configured builder.
         */
        ConfiguredBuilder<E> setPopulationSize(int populationSize);

        /**
         * @param eliteSize Defines how many individuals shall be added to the elite. Elite individuals cannot
         *                  die and can cross over directly with those of the current population.
         *                  Elite individuals might jump to better or worse fitness values once
         *                  at a time as the elite is merged with the current population.
         * @return This builder to obtain a configured builder.
         */
        ConfiguredBuilder<E> setEliteSize(int eliteSize);

        /**
         * @param mutationProbability Defines the probability that an individual will undergo a mutation before
         *                            it moves to the next generation. The probability must be in the range
         *                            <code>[0,1]</code>. The default probability is <code>0.4</code>.
         * @return This builder to obtain a configured builder.
         */
        ConfiguredBuilder<E> setMutationProbability(double mutationProbability);

        /**
         * @param mergeProbability Defines the probability that two individuals will undergo a crossover before
         *                         they move to the next generation. The probability must be in the range
         *                         <code>[0,1]</code>. The default probability is <code>0.3</code>.
         * @return This builder to obtain a configured builder.
         */
        ConfiguredBuilder<E> setMergeProbability(double mergeProbability);

        /**
         * @param evolver The thread pool from which evolutors of the population
         *                      are spawned. A parallel stream is created from this pool.
         * @return This builder to obtain a configured builder.
         */
        ConfiguredBuilder<E> setEvolver(ForkJoinPool evolver);

        /**
         * Sets any of the previous builders into the configured state.
         * The same builder can be used to invoke this method multiple times
         * to create several evolution algorithms with similar attributes
         * without modifying the configuration. Note that the population
         * size must be larger than the elite size to work.
         *
         * @return The evolution algorithm with the given configuration.
         * @throws IllegalArgumentException If the {@link #setEliteSize(int)} >= {@link #setPopulationSize(int)}.
         */
        GenerationalEvolution<E> build();
    }
}
