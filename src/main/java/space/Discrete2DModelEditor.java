package space;

import java.awt.GridLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import mimosa.util.ListFromPane;
import mimosa.util.ObjectChangeEvent;
import mimosa.util.ObjectEditor;
import mimosa.util.Storage;

/**
 * This class defines an editor for Discrete2DModel state instances.
 * 
 */
public class Discrete2DModelEditor extends ObjectEditor {

	/** Model. */
	private Discrete2DModelSpecification spec;

	/** Element of the editor. */

	private JComboBox cellName;

	private ListFromPane list;

	public Discrete2DModelEditor() {
		// Two columns: each row is a label followed by its widget.
		setLayout(new GridLayout(0,2));
		add(new JLabel("Cell name:"));
		add(cellName = new JComboBox());
		add(new JLabel("Neighbours:"));
		add(list = new ListFromPane());
	}

	/**
	 * Change the wrapper and read everything from Store install them into the
	 * widget.
	 * 
	 * @param object
	 *            Storage object containing the values to be edited.
	 * @see Storage
	 */
	public void setModel(final Storage object) {
		// Detach from the previous specification before switching.
		if (spec != null) {
			spec.removeSpecificationListener(this);
		}
		spec = (Discrete2DModelSpecification) object.retrieve();
		if (spec != null) {
			spec.addSpecificationListener(this);
			cellName.setModel(new DefaultComboBoxModel(spec.getCategory()
					.getInheritedPortNameDeclaration().getKeys().toArray()));
			cellName.setSelectedItem(spec.getCellName());
			// The source list holds all inherited port names, and the chosen list holds the spec's
			// neighbourhoods.
			List<String> ports = new Vector<String>();
			for(String rel : spec.getCategory().getInheritedPortNameDeclaration().getKeys())
				ports.add(rel);
			list.setFromList(ports);
			list.setToList(spec.getNeighbourhoods());
		}
	}

	/**
	 * @return <code>true</code> if the validation succeeded.
	 */
	public boolean validateAndStore() {
		// With no cell name selected nothing is stored and false is returned. A spec must have
		// been set.
		if (cellName.getSelectedItem() != null) {
			spec.setCellName((String) cellName.getSelectedItem());
			spec.setNeighbourhoods(list.getToList());
			return true;
		}
		else return false;
	}

	/**
	 * Manage changes events in the wrapper.
	 * 
	 * @param evt
	 *            The ObjectChangeEvent to deal with.
	 * @see ObjectChangeEvent
	 */
	public void objectChanged(ObjectChangeEvent evt) {
	}
}
