/*
 * Contract for mapping one string to a string hash.
 */
package app.hash;

public interface StringHasher {
    String hash(String input);
}
