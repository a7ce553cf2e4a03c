package saarland.cispa.algen;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * The library's example: evolves random strings towards a fixed phrase by minimizing the number of
 * characters that differ from it.
 */
public final class Example {

    private static final String TARGET = "HELLO EVOLUTION";
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ ";

    /**
     * Runs the evolution, printing each generation's state and then the best individual found.
     *
     * @param args Not used.
     */
    public static void main(final String[] args) {
        final EvaluatedChromosome<String> best = GenerationalEvolution.<String>builder()
                .setChromosomeFactory(Example::randomPhrase)
                .setFitnessFunction(FitnessMode.MINIMIZE, Example::distance)
                .setSelectionFunction(new TournamentSelection<>(0.8, new Random(42), FitnessMode.MINIMIZE))
                .addTerminationCondition(new ZeroFitness<>())
                .addTerminationCondition(new Generations<>(1000))
                .setMutationFunction(Example::mutate)
                .setMergeFunction(Example::crossover)
                .addEvolutionObserver(System.out::println)
                .setPopulationSize(100)
                .setEliteSize(5)
                .build()
                .evolve();
        System.out.println("Best: " + best);
    }

    /**
     * @return A phrase of random letters, as long as the target.
     */
    private static String randomPhrase() {
        final StringBuilder phrase = new StringBuilder(TARGET.length());
        for (int i = 0; i < TARGET.length(); i++) {
            phrase.append(randomLetter());
        }
        return phrase.toString();
    }

    /**
     * @param phrase A phrase as long as the target.
     * @return The number of positions at which the phrase differs from the target.
     */
    private static double distance(final String phrase) {
        int differences = 0;
        for (int i = 0; i < TARGET.length(); i++) {
            if (phrase.charAt(i) != TARGET.charAt(i)) {
                differences++;
            }
        }
        return differences;
    }

    /**
     * @param phrase A phrase as long as the target.
     * @return The phrase with one random position set to a random letter.
     */
    private static String mutate(final String phrase) {
        final char[] letters = phrase.toCharArray();
        letters[ThreadLocalRandom.current().nextInt(letters.length)] = randomLetter();
        return new String(letters);
    }

    /**
     * @param first  A phrase as long as the target.
     * @param second A phrase as long as the target.
     * @return The head of the first phrase joined with the tail of the second at a random cut.
     */
    private static String crossover(final String first, final String second) {
        final int cut = ThreadLocalRandom.current().nextInt(first.length() + 1);
        return first.substring(0, cut) + second.substring(cut);
    }

    private static char randomLetter() {
        return ALPHABET.charAt(ThreadLocalRandom.current().nextInt(ALPHABET.length()));
    }
}
