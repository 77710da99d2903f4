/*
 * Hashes a string to String.hashCode's decimal text, possibly negative.
 */
package app.hash;

public class HashCodeHasher implements StringHasher {
    @Override
    public String hash(String input) {
        return String.valueOf(input.hashCode());
    }
}
