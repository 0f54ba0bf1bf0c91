/*
 * Stand-in for the host platform's mimosa.probe package: a plain replacement, not the real class.
 */
package mimosa.probe;

import javax.swing.JPanel;

/** A probe observer shown as a panel, drawn after its output specification. */
public abstract class AbstractPanelProbeObserver extends JPanel implements ProbeObserver {
	private OutputSpecification outputSpecification;

	public OutputSpecification getOutputSpecification() {
		return outputSpecification;
	}

	public void setOutputSpecification(OutputSpecification outputSpecification) {
		this.outputSpecification = outputSpecification;
	}

	/** Called by the host once the observer is set up. */
	public abstract void initialize();
}
