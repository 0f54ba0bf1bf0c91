/*
 * Stand-in for the host platform's mimosa.probe package: a plain replacement, not the real class.
 */
package mimosa.probe;

import mimosa.io.XMLSerializable;

/** The settings of an output. */
public interface OutputSpecification extends XMLSerializable {
}
