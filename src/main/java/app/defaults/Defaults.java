/*
 * Holds one shared constant, a boxed Boolean false.
 */
package app.defaults;

public class Defaults {

	public static final Boolean FALSE = false;

}
