/*
 * Looks up localized texts for the space package in the "space.messages" resource bundle, using
 * the locale held in Mimosa.locale. If the bundle or the key cannot be found, the key is returned
 * wrapped in exclamation marks instead of an exception being thrown.
 */
package space;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import mimosa.Mimosa;

/**
 * The localized messages of the space package
 * 
 */
public class Messages {

	/************************************************************************/
	/*                                                                      */
	/*                                   Attributes                         */
	/*                                                                      */
	/************************************************************************/
	
	/**
	 * The bundle 
	 */
	private static final String BUNDLE_NAME = "space.messages"; //$NON-NLS-1$

	/************************************************************************/
	/*                                                                      */
	/*                              Constructor                             */
	/*                                                                      */
	/************************************************************************/

	private Messages() {}
	
	/************************************************************************/
	/*                                                                      */
	/*                           Processing                                 */
	/*                                                                      */
	/************************************************************************/

	/**
	 * Returns the message corresponding to the given key, in the current environment. 
	 * @param key a key
	 * @return the corresponding message
	 */
	public static String getString(String key) {
		try {
			// The bundle is looked up again on every call, so a change to Mimosa.locale takes
			// effect on the next lookup. A missing bundle and a missing key both raise
			// MissingResourceException.
			return ResourceBundle.getBundle(BUNDLE_NAME, Mimosa.locale).getString(key);
		} catch (MissingResourceException e) {
			// This makes a missing entry visible in the output; for example, a missing key "title"
			// gives "!title!".
			return '!' + key + '!';
		}
	}
	
}
