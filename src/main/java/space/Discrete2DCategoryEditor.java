package space;

import java.awt.GridBagLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import mimosa.util.GConstraint;
import mimosa.util.ListFromPane;
import mimosa.util.ObjectChangeEvent;
import mimosa.util.ObjectEditor;
import mimosa.util.Storage;

/**
 * This class defines an editor for Discrete2DCategory state instances.
 * 
 */
public class Discrete2DCategoryEditor extends ObjectEditor {

	/** Model. */
	private Discrete2DCategorySpecification spec;

	/** Element of the editor. */
	private JTextField width, height;

	private JComboBox cellName;

	private ListFromPane list;

	private JCheckBox toroidal;

	private JTextField connexity;

	public Discrete2DCategoryEditor() {
		// Three rows of label/widget pairs in four grid columns: width and height, then connexity
		// and toroidal, then cell name and neighbours.
		setLayout(new GridBagLayout());
		add(new JLabel("Width:"), GConstraint.make(0, 0, 1, 1));
		add(width = new JTextField(), GConstraint.makeIpad(1, 0, 1, 1, 80, 0));
		add(new JLabel("Height:"), GConstraint.make(2, 0, 1, 1));
		add(height = new JTextField(), GConstraint.makeIpad(3, 0, 1, 1, 80, 0));
		add(new JLabel("Connexity:"), GConstraint.make(0, 1, 1, 1));
		add(connexity = new JTextField(), GConstraint.makeIpad(1, 1, 1, 1, 80, 0));
		add(new JLabel("Toroidal:"), GConstraint.make(2, 1, 1, 1));
		add(toroidal = new JCheckBox(), GConstraint.make(3, 1, 1, 1));
		add(new JLabel("Cell name:"), GConstraint.make(0, 2, 1, 1));
		add(cellName = new JComboBox(), GConstraint.makeIpad(1, 2, 1, 1, 80, 0));
		add(new JLabel("Neighbours:"), GConstraint.make(2, 2, 1, 1));
		add(list = new ListFromPane(), GConstraint.make(3, 2, 1, 1));
	}

	/**
	 * Change the wrapper and read everything from Store install them into the
	 * widget.
	 * 
	 * @param object
	 *            Storage object containing the values to be edited.
	 * @see Storage
	 */
	@Override
	public void setModel(final Storage object) {
		// Detach from the previous specification so it stops notifying this editor after the
		// switch.
		if (spec != null) {
			spec.removeSpecificationListener(this);
		}
		// If the storage holds nothing, spec becomes null, no listener is attached and the widgets
		// keep their previous contents.
		spec = (Discrete2DCategorySpecification) object.retrieve();
		if (spec != null) {
			spec.addSpecificationListener(this);
			width.setText(Integer.toString(spec.getWidth()));
			height.setText(Integer.toString(spec.getHeight()));
			// The choices are the category's inherited port names; the current cell name is then
			// selected among them.
			cellName.setModel(new DefaultComboBoxModel(spec.getCategory()
					.getInheritedPortNameDeclaration().getKeys().toArray()));
			cellName.setSelectedItem(spec.getCellName());
			// The same port names are copied into a fresh list as the source side of the neighbour
			// picker, and the spec's neighbourhoods fill the chosen side.
			List<String> ports = new Vector<String>();
			for(String rel : spec.getCategory().getInheritedPortNameDeclaration().getKeys())
				ports.add(rel);
			list.setFromList(ports);
			list.setToList(spec.getNeighbourhoods());
			toroidal.setSelected(spec.isToroidal());
			connexity.setText(Integer.toString(spec.getConnexity()));
		}
	}

	/**
	 * Get everything from widget and put it into the specification.
	 * Width and height are stored first; the remaining values are stored
	 * only if a cell name is selected. A numeric field that is not a valid
	 * integer makes the parsing throw.
	 * 
	 * @return <code>true</code> if the validation succeeded.
	 */
	@Override
	public boolean validateAndStore() {
		// Width and height are stored before the cell-name check, so a false return can still
		// leave them changed.
		spec.setWidth(Integer.parseInt(width.getText()));
		spec.setHeight(Integer.parseInt(height.getText()));
		if (cellName.getSelectedItem() != null) {
			spec.setCellName((String) cellName.getSelectedItem());
			spec.setNeighbourhoods(list.getToList());
			spec.setToroidal(toroidal.isSelected());
			// Connexity is parsed last, so an invalid value throws after cell name, neighbours and
			// toroidal have already been stored.
			spec.setConnexity(Integer.parseInt(connexity.getText()));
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
