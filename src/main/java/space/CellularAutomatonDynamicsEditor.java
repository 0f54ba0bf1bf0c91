package space;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;

import mimosa.util.ObjectChangeEvent;
import mimosa.util.ObjectEditor;
import mimosa.util.Storage;

/**
 * This class is a GUI editor for the configuration of a cellular automaton
 * dynamics.
 * 
 */
public class CellularAutomatonDynamicsEditor
        extends ObjectEditor {

    /** The edited object to edit */
    private CellularAutomatonDynamicsSpecification spec;

    /** The cycle duration gui field */
    private JTextField cycleDuration;


    /** Editor constructor */
    public CellularAutomatonDynamicsEditor() {
        // Two columns: label on the left, field on the right.
        setLayout(new GridLayout(0, 2));

        add(new JLabel("Cycle duration:"));
        add(cycleDuration = new JTextField(10));
    }


    /*
     * (non-Javadoc)
     * 
     * @see mimosa.util.ObjectEditor#setModel(mimosa.util.Storage)
     */
    @Override
    public void setModel(Storage object) {
        // Detach from the previous specification before attaching, so the old one no longer
        // notifies this editor.
        if (spec != null) {
            spec.removeSpecificationListener(this);
            spec = null;
        }
        if (object != null) {
            spec = (CellularAutomatonDynamicsSpecification) object.retrieve();
            // A storage holding nothing leaves the editor without a specification and the field
            // keeps its old text.
            if (spec != null) {
                spec.addSpecificationListener(this);

                cycleDuration.setText(Long.toString(spec.getCycleDuration()));
            }
        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see mimosa.util.ObjectEditor#validateAndStore()
     */
    @Override
    public boolean validateAndStore() {
        try {
            // Requires a prior setModel with a specification. Non-numeric text returns false and
            // leaves the specification unchanged. Negative values are accepted.
            spec.setCycleDuration(Long.parseLong(cycleDuration.getText()));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see mimosa.util.ObjectEditor#objectChanged(mimosa.util.ObjectChangeEvent)
     */
    @Override
    public void objectChanged(ObjectChangeEvent evt) {}

}
