/*
 * Stand-in for the host platform's mimosa.probe package: a plain replacement, not the real class.
 */
package mimosa.probe;

/** Receives the probes of the entities it is attached to. */
public interface ProbeObserver {
	void receiveProbe(Probe probe);
}
