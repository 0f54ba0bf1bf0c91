/*
 * Stand-in for the host platform's mimosa.dynamics package: a plain replacement, not the real class.
 */
package mimosa.dynamics;

import mimosa.util.AbstractSpecification;

/** Base of the dynamics specifications. */
public abstract class AbstractDynamicsSpecification extends AbstractSpecification {
}
