/*
 * Stand-in for the host platform's mimosa.io package: a plain replacement, not the real class.
 */
package mimosa.io;

/** The versions of the file format. */
public enum Version {
	VERSION0
}
