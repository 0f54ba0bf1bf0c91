/*
 * Stand-in for the host platform's structure.data package: a plain replacement, not the real class.
 */
package structure.data;

/** A value with no components. */
public abstract class Atomic extends Value {
}
