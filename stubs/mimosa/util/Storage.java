/*
 * Stand-in for the host platform's mimosa.util package: a plain replacement, not the real class.
 */
package mimosa.util;

/** Holds the object that an editor edits. */
public interface Storage {
	Object retrieve();
}
