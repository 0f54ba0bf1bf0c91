/*
 * Stand-in for the host platform's mimosa package: a plain replacement, not the real class.
 */
package mimosa;

import java.util.Locale;

/** The platform's global settings. */
public class Mimosa {
	/** The locale in which messages are shown. */
	public static Locale locale = Locale.getDefault();
}
