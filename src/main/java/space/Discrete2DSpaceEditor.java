/*
 * Builds a Swing editor for a Discrete2DSpaceSpecification with two tabs. The first lists cell
 * layers, each a named list of CellRepresentationChoice rules with an operator, one or two values
 * and a colour. The second lists object types, each a map from layer name to
 * ObjectRepresentationChoice rules that add a shade colour, a shape and a size. setModel turns the
 * specification into nested panels that keep the lists and maps they are given and write each edit
 * straight into the choice objects. validateAndStore writes the names, lists and maps back and
 * drops names no row holds, so setModel must run before it. At every level a pair of more/less
 * buttons stays last in its pane: more appends a blank row, less removes the rows whose delete box
 * is checked, and redraw repacks the window.
 */
package space;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import mimosa.io.Version;
import mimosa.io.XMLReadException;
import mimosa.io.XMLReader;
import mimosa.io.XMLWriter;
import mimosa.ontology.ui.OutputEditor;
import mimosa.util.DefaultStorage;
import mimosa.util.EditorDialog;
import mimosa.util.ObjectChangeEvent;
import mimosa.util.Storage;

public class Discrete2DSpaceEditor extends OutputEditor implements ActionListener {
	/**
	 * Button row for cell layers. It must stay the last child of cellPane, so every insertion
	 * removes it first and adds it back after the new row.
	 */
	private JPanel layerExtension;
	private JPanel typeExtension;
	private JPanel extension3;
	private JButton moreLayers, lessLayers;
	private JButton moreTypes, lessTypes;
	private JButton more3, less3;
	/**
	 * Cell layer rows in display order. validateAndStore reads this list, not cellPane's children,
	 * so each add or remove updates both.
	 */
	private List<CellLayerPanel> layers;
	private List<TypePanel> types;
	/**
	 * Assigned by setModel from the storage and written into by validateAndStore.
	 */
	private Discrete2DSpaceSpecification spec;
	private JPanel cellPane;
	private JPanel objectPane;
	
	/**
	 * One cell layer: a name field, a string-mode box shared by all its rows, and a column of
	 * CellRepresentationPanel rows. The row list choices and the model list layerChoices hold the
	 * same choices in the same order, because setModel, more and less always change both together.
	 */
	private class CellLayerPanel extends JPanel implements ActionListener {
		private JTextField layer;
		private JPanel choicePane;
		private JPanel extension;
		private JButton more, less;
		private JCheckBox string;
		private JCheckBox delete;
		private List<CellRepresentationPanel> choices;
		private List<CellRepresentationChoice> layerChoices;
		
		/**
		 * Starts with one row bound to a fresh choice, so a new layer never shows an empty column.
		 */
		public CellLayerPanel() {
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			setBorder(BorderFactory.createTitledBorder(Messages.getString("Discrete2DSpaceEditor.16"))); //$NON-NLS-1$
			delete = new JCheckBox();
			add(delete);
			layer = new JTextField(10);
			layer.addActionListener(this);
			add(layer);
			string = new JCheckBox(Messages.getString("Discrete2DSpaceEditor.19")); //$NON-NLS-1$
			string.addActionListener(this);
			add(string);
			choices = new Vector<CellRepresentationPanel>();
			choicePane = new JPanel();
			choicePane.setLayout(new BoxLayout(choicePane, BoxLayout.Y_AXIS));
			CellRepresentationPanel pane = new CellRepresentationPanel();
			layerChoices = new Vector<CellRepresentationChoice>();
			CellRepresentationChoice layerChoice = new CellRepresentationChoice();
			layerChoices.add(layerChoice);
			pane.setModel(layerChoice);
			choices.add(pane);
			choicePane.add(pane);
			extension = new JPanel();
			extension.setLayout(new BoxLayout(extension, BoxLayout.X_AXIS));
			more = new JButton(Messages.getString("Discrete2DSpaceEditor.17")); //$NON-NLS-1$
			more.addActionListener(this);
			extension.add(more);
			less = new JButton(Messages.getString("Discrete2DSpaceEditor.18")); //$NON-NLS-1$
			less.addActionListener(this);
			extension.add(less);
			choicePane.add(extension);
			add(choicePane);
		}
		
		/**
		 * Rebuilds the rows for the given list and keeps that very list as layerChoices, so row
		 * edits change its elements and more/less add to or remove from it directly. A null list
		 * is replaced by a new one; an empty list gets one fresh choice appended, so an empty
		 * Vector passed in leaves with size 1.
		 */
		public void setModel(String layer, List<CellRepresentationChoice> layerChoices) {
			this.layer.setText(layer);
			// removeAll also detaches the button row; it is added back at the end so the buttons
			// stay last.
			choicePane.removeAll();
			choices.clear();
			if (layerChoices != null && !layerChoices.isEmpty()) {
				this.layerChoices = layerChoices;
				for (Iterator<CellRepresentationChoice> i = layerChoices.iterator(); i.hasNext();) {
					CellRepresentationChoice choice = i.next();
					CellRepresentationPanel pane = new CellRepresentationPanel();
					pane.setModel(choice);
					// Set once per choice, so when choices disagree the last choice's mode is what
					// the box shows.
					string.setSelected(choice.isString());
					choices.add(pane);
					choicePane.add(pane);
				}
			} else {
				if (layerChoices == null) {
					this.layerChoices = new Vector<CellRepresentationChoice>();
				} else {
					this.layerChoices = layerChoices;
				}
				CellRepresentationPanel pane = new CellRepresentationPanel();
				CellRepresentationChoice choice = new CellRepresentationChoice();
				// The fresh choice goes into the caller's list when one was given, so an empty
				// list held by the specification gains this element.
				this.layerChoices.add(choice);
				pane.setModel(choice);
				choices.add(pane);
				choicePane.add(pane);
			}
			choicePane.add(extension);
			choicePane.revalidate();
		}
		
		public String getLayer() {
			return layer.getText();
		}
		
		/**
		 * Returns the live list the rows edit; validateAndStore hands it to the specification as
		 * it is.
		 */
		public List<CellRepresentationChoice> getChoices() {
			return layerChoices;
		}
		
		public boolean isToDelete() {
			return delete.isSelected();
		}
		
		/**
		 * The sources are the more and less buttons, the string box, and the name field, whose
		 * Enter event matches none of the branches.
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == more) {
				choicePane.remove(extension);
				CellRepresentationPanel pane = new CellRepresentationPanel();
				CellRepresentationChoice choice = new CellRepresentationChoice();
				// The pane has no choice yet, so setString here only loads the operator list for
				// the mode; setModel then applies the mode taken from the choice set on the next
				// line.
				pane.setString(string.isSelected());
				choice.setString(string.isSelected());
				layerChoices.add(choice);
				pane.setModel(choice);
				choices.add(pane);
				choicePane.add(pane);
				choicePane.add(extension);
				redraw();
			} else if (e.getSource() == less && choices.size() > 0) {
				choicePane.remove(extension);
				Collection<CellRepresentationPanel> toRemove = new ArrayList<CellRepresentationPanel>();
				for (int i = 0 ; i < choices.size() ; i++) {
					if (choices.get(i).isToDelete()) {
						toRemove.add(choices.get(i));
					}
				}
				CellRepresentationPanel pane;
				for (Iterator<CellRepresentationPanel> i = toRemove.iterator() ; i.hasNext() ;) {
					pane = i.next();
					// The choice leaves the model list too, so validateAndStore no longer stores
					// it for this layer.
					layerChoices.remove(pane.getRepresentationChoice());
					choices.remove(pane);
					choicePane.remove(pane);
				}
				choicePane.add(extension);
				redraw();
			} else if (e.getSource() == string) {
				// Toggling the mode re-seeds every row: its operator list is replaced and its
				// value fields are refilled from its choice, which also writes them back into the
				// choice.
				if (string.isSelected()) {
					for (Iterator<CellRepresentationPanel> i = choices.iterator() ; i.hasNext() ;) {
						i.next().setString(true);
					}
				} else {
					for (Iterator<CellRepresentationPanel> i = choices.iterator() ; i.hasNext() ;) {
						i.next().setString(false);
					}
				}
				redraw();
			}
		}
	}

	/**
	 * One object type: a name field and a column of ObjectLayerPanel rows, one per named layer.
	 * The map layerChoices is not kept in step on each edit; getLayers rebuilds it from the rows
	 * whenever it is asked.
	 */
	private class TypePanel extends JPanel implements ActionListener {
		private JCheckBox delete;
		private JTextField type;
		private JPanel choicePane;
		private JPanel extension;
		private JButton more, less;
		private List<ObjectLayerPanel> choices;
		private Map<String, List<ObjectRepresentationChoice>> layerChoices;
		
		/**
		 * The first row gets its own fresh choice while layerChoices starts empty, so the map has
		 * no entry until getLayers runs.
		 */
		public TypePanel() {
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			setBorder(BorderFactory.createTitledBorder(Messages.getString("Discrete2DSpaceEditor.20"))); //$NON-NLS-1$
			delete = new JCheckBox();
			add(delete);
			type = new JTextField(10);
			type.addActionListener(this);
			add(type);
			layerChoices = new HashMap<String, List<ObjectRepresentationChoice>>();
			choices = new Vector<ObjectLayerPanel>();
			choicePane = new JPanel();
			choicePane.setLayout(new BoxLayout(choicePane, BoxLayout.Y_AXIS));
			ObjectLayerPanel pane = new ObjectLayerPanel();
			choices.add(pane);
			choicePane.add(pane);
			extension = new JPanel();
			extension.setLayout(new BoxLayout(extension, BoxLayout.X_AXIS));
			more = new JButton(Messages.getString("Discrete2DSpaceEditor.21")); //$NON-NLS-1$
			more.addActionListener(this);
			extension.add(more);
			less = new JButton(Messages.getString("Discrete2DSpaceEditor.22")); //$NON-NLS-1$
			less.addActionListener(this);
			extension.add(less);
			choicePane.add(extension);
			add(choicePane);
		}
		
		/**
		 * Builds one row per map key, in the map's key order, and keeps the given map. A null or
		 * empty map gives a single row with an empty layer name. For a new type that row makes
		 * validateAndStore refuse to store until the layer is named.
		 */
		public void setModel(String type, Map<String, List<ObjectRepresentationChoice>> layerChoices) {
			this.type.setText(type);
			choicePane.removeAll();
			choices.clear();
			if (layerChoices != null && !layerChoices.keySet().isEmpty()) {
				this.layerChoices = layerChoices;
				ObjectLayerPanel pane;
				for (Iterator<String> i = layerChoices.keySet().iterator(); i.hasNext();) {
					String choice = i.next();
					pane = new ObjectLayerPanel();
					pane.setModel(choice, layerChoices.get(choice));
					choices.add(pane);
					choicePane.add(pane);
				}
			} else {
				if (layerChoices == null) {
					this.layerChoices = new HashMap<String, List<ObjectRepresentationChoice>>();
				} else {
					this.layerChoices = layerChoices;
				}
				ObjectLayerPanel pane = new ObjectLayerPanel();
				pane.setModel("", new Vector<ObjectRepresentationChoice>()); //$NON-NLS-1$
				choices.add(pane);
				choicePane.add(pane);
			}
			choicePane.add(extension);
		}		

		public String getType() {
			return type.getText();
		}
		
		/**
		 * Entries are rebuilt from the rows on every call, keyed by the layer name currently
		 * typed, in the map this panel holds, so a renamed row leaves no entry under its old name.
		 */
		public Map<String, List<ObjectRepresentationChoice>> getLayers() {
			layerChoices.clear();
			for (Iterator<ObjectLayerPanel> i = choices.iterator(); i.hasNext();) {			
				ObjectLayerPanel pane = i.next();
				// Two rows with the same name yield one entry, and the later row's list wins.
				layerChoices.put(pane.getLayer(), pane.getChoices());
			}
			return layerChoices;
		}
		
		public boolean isToDelete() {
			return delete.isSelected();
		}
		
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == more) {
				choicePane.remove(extension);
				ObjectLayerPanel pane = new ObjectLayerPanel();
				pane.setModel("", new Vector<ObjectRepresentationChoice>()); //$NON-NLS-1$
				choices.add(pane);
				choicePane.add(pane);
				choicePane.add(extension);
				redraw();
			} else if (e.getSource() == less && choices.size() > 0) {
				choicePane.remove(extension);
				Collection<ObjectLayerPanel> toRemove = new ArrayList<ObjectLayerPanel>();
				for (int i = 0 ; i < choices.size() ; i++) {
					if (choices.get(i).isToDelete()) {
						toRemove.add(choices.get(i));
					}
				}
				ObjectLayerPanel pane;
				for (Iterator<ObjectLayerPanel> i = toRemove.iterator(); i.hasNext();) {
					pane = i.next();
					// getLayers clears and refills the map from the rows that remain, so the row
					// list, not this removal, decides what is stored.
					layerChoices.remove(pane.getLayer());
					choices.remove(pane);
					choicePane.remove(pane);
				}
				choicePane.add(extension);
				redraw();
			}
		}
	}

	/**
	 * One named layer inside a type, built like CellLayerPanel but over ObjectRepresentationPanel
	 * rows and ObjectRepresentationChoice values, with choices and layerChoices again kept in the
	 * same order.
	 */
	private class ObjectLayerPanel extends JPanel implements ActionListener {
		private JCheckBox string;
		private JCheckBox delete;
		private JTextField layer;
		private JPanel choicePane;
		private JPanel extension;
		private JButton more, less;
		private List<ObjectRepresentationPanel> choices;
		private List<ObjectRepresentationChoice> layerChoices;
		
		public ObjectLayerPanel() {
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			setBorder(BorderFactory.createTitledBorder(Messages.getString("Discrete2DSpaceEditor.25"))); //$NON-NLS-1$
			delete = new JCheckBox();
			add(delete);
			layer = new JTextField(10);
			layer.addActionListener(this);
			add(layer);
			string = new JCheckBox(Messages.getString("Discrete2DSpaceEditor.19")); //$NON-NLS-1$
			string.addActionListener(this);
			add(string);
			choices = new Vector<ObjectRepresentationPanel>();
			choicePane = new JPanel();
			choicePane.setLayout(new BoxLayout(choicePane, BoxLayout.Y_AXIS));
			ObjectRepresentationPanel pane = new ObjectRepresentationPanel();
			layerChoices = new Vector<ObjectRepresentationChoice>();
			ObjectRepresentationChoice layerChoice = new ObjectRepresentationChoice();
			layerChoices.add(layerChoice);
			pane.setModel(layerChoice);
			choices.add(pane);
			choicePane.add(pane);
			extension = new JPanel();
			extension.setLayout(new BoxLayout(extension, BoxLayout.X_AXIS));
			more = new JButton(Messages.getString("Discrete2DSpaceEditor.26")); //$NON-NLS-1$
			more.addActionListener(this);
			extension.add(more);
			less = new JButton(Messages.getString("Discrete2DSpaceEditor.27")); //$NON-NLS-1$
			less.addActionListener(this);
			extension.add(less);
			choicePane.add(extension);
			add(choicePane);
		}
		
		/**
		 * Keeps the given list as layerChoices. A null list is replaced by a new one, and an empty
		 * list gets one fresh choice appended.
		 */
		public void setModel(String layer, List<ObjectRepresentationChoice> layerChoices) {
			this.layer.setText(layer);
			choicePane.removeAll();
			choices.clear();
			if (layerChoices != null && !layerChoices.isEmpty()) {
				this.layerChoices = layerChoices;
				for (Iterator<ObjectRepresentationChoice> i = layerChoices.iterator(); i.hasNext();) {
					ObjectRepresentationChoice choice = i.next();
					ObjectRepresentationPanel pane = new ObjectRepresentationPanel();
					pane.setModel(choice);
					string.setSelected(choice.isString());
					choices.add(pane);
					choicePane.add(pane);
				}
			} else {
				if (layerChoices == null) {
					this.layerChoices = new Vector<ObjectRepresentationChoice>();
				} else {
					this.layerChoices = layerChoices;
				}
				ObjectRepresentationPanel pane = new ObjectRepresentationPanel();
				// This branch is reached only with an empty or newly created list, so get(0) is
				// the choice just appended.
				this.layerChoices.add(new ObjectRepresentationChoice());
				pane.setModel(this.layerChoices.get(0));
				choices.add(pane);
				choicePane.add(pane);
			}
			choicePane.add(extension);
		}
		
		public String getLayer() {
			return layer.getText();
		}
		
		public List<ObjectRepresentationChoice> getChoices() {
			return layerChoices;
		}
		
		public boolean isToDelete() {
			return delete.isSelected();
		}
		
		public void actionPerformed(ActionEvent e) {
			// Only the choice is given the current mode here; setModel passes it on to the new
			// pane.
			if (e.getSource() == more) {
				choicePane.remove(extension);
				ObjectRepresentationPanel pane = new ObjectRepresentationPanel();
				ObjectRepresentationChoice choice = new ObjectRepresentationChoice();
				choice.setString(string.isSelected());
				layerChoices.add(choice);
				pane.setModel(choice);
				choices.add(pane);
				choicePane.add(pane);
				choicePane.add(extension);
				redraw();
			} else if (e.getSource() == less && choices.size() > 0) {
				// Rows are gathered first, then removed from the row list, the pane and the model
				// list, so the stored layer loses their choices.
				choicePane.remove(extension);
				Collection<ObjectRepresentationPanel> toRemove = new ArrayList<ObjectRepresentationPanel>();
				for (int i = 0 ; i < choices.size() ; i++) {
					if (choices.get(i).isToDelete()) {
						toRemove.add(choices.get(i));
					}
				}
				ObjectRepresentationPanel pane;
				for (Iterator<ObjectRepresentationPanel> i = toRemove.iterator(); i.hasNext();) {
					pane = i.next();
					layerChoices.remove(pane.getRepresentationChoice());
					choices.remove(pane);
					choicePane.remove(pane);
				}
				choicePane.add(extension);
				redraw();
			} else if (e.getSource() == string) {
				// Every row switches operator list and refills its value fields from its choice,
				// as in CellLayerPanel.
				if (string.isSelected()) {
					for (Iterator<ObjectRepresentationPanel> i = choices.iterator() ; i.hasNext() ;) {
						i.next().setString(true);
					}
				} else {
					for (Iterator<ObjectRepresentationPanel> i = choices.iterator() ; i.hasNext() ;) {
						i.next().setString(false);
					}
				}
				redraw();
			}
		}
	}

	/**
	 * One rule row: a delete box, an operator combo, two value fields, a colour button and a
	 * swatch. Every handler dereferences choice, so setModel must bind one before the row is
	 * edited. Being static, the class reaches no editor state and writes only to its bound choice.
	 */
	private static class CellRepresentationPanel extends JPanel implements ActionListener, DocumentListener {
		protected CellRepresentationChoice choice;
		private JCheckBox delete;
		private JComboBox operations;
		private JTextField value1;
		private JTextField value2;
		private JButton colors;
		private Square color;
		private JColorChooser colorChooser;
		private JDialog dialog;
		/**
		 * True while the colour dialog is open. The dialog's OK reaches actionPerformed with a
		 * source that is neither the combo nor the button, and this flag is how it is told apart.
		 */
		private boolean inDialog = false;
		
		public CellRepresentationPanel() {
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			delete = new JCheckBox();
			add(delete);
			operations = new JComboBox();
			operations.addActionListener(this);
			add(operations);
			value1 = new JTextField(10);
			value1.getDocument().addDocumentListener(this);
			add(value1);
			value2 = new JTextField(10);
			value2.getDocument().addDocumentListener(this);
			add(value2);
			colors = new JButton(Messages.getString("Discrete2DSpaceEditor.3")); //$NON-NLS-1$
			colors.addActionListener(this);
			colorChooser = new JColorChooser();
			// Modal dialog built once per row; its OK button reports to this panel and cancel has
			// no listener.
			dialog = JColorChooser.createDialog(colors, Messages.getString("Discrete2DSpaceEditor.4"), true, colorChooser, this, null); //$NON-NLS-1$
			add(colors);
			color = new Square();
			add(color);
			// No choice is bound yet, so this only loads the number operators into the combo.
			setString(false);
		}
		
		/**
		 * Binds the choice and applies its mode, which refills the value fields; their listeners
		 * write the text back into the choice. The operator is selected after its list is loaded
		 * so that it can be found in it.
		 */
		public void setModel(CellRepresentationChoice choice) {
			this.choice = choice;
			setString(choice.isString());
			operations.setSelectedItem(choice.getOp());
			color.setBackground(choice.getColor());
		}
		
		public CellRepresentationChoice getRepresentationChoice() {
			return choice;
		}
		
		public boolean isToDelete() {
			return delete.isSelected();
		}
		
		/**
		 * Switches the operator list between stringChoices and numberChoices and refills the
		 * fields from the bound choice. In string mode the text value goes in value1 and value2 is
		 * cleared. In number mode both doubles are shown, so a stored 3 reads 3.0.
		 */
		public void setString(boolean isString) {
			if (choice != null) {
				choice.setString(isString);
			}
			if (isString) {
				// A fresh DefaultComboBoxModel over an array starts with its first entry selected.
				operations.setModel(new DefaultComboBoxModel(CellRepresentationChoice.stringChoices));
				if (choice != null) {
					value1.setText(choice.getValue());
					value2.setText(""); //$NON-NLS-1$
				}
			} else {
				operations.setModel(new DefaultComboBoxModel(CellRepresentationChoice.numberChoices));
				if (choice != null) {
					// Both values are read first: each setText writes both fields back into the
					// choice, and value2 still holds its old text while value1 is set.
					String text2 = Double.toString(choice.getValue2());
					value1.setText(Double.toString(choice.getValue1()));
					value2.setText(text2);
				}
			}
		}
		
		/**
		 * Handles the operator combo, the colour button, and the OK button of the colour dialog.
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == operations) {
				CellRepresentationChoice.Operation op = (CellRepresentationChoice.Operation) operations.getSelectedItem();
				choice.setOp(op);
				// ELSE takes no value, so both fields are disabled.
				if (op == CellRepresentationChoice.Operation.ELSE) {
					value1.setEditable(false);
					value2.setEditable(false);
					value1.setEnabled(false);
					value2.setEnabled(false);
				} else if (op != CellRepresentationChoice.Operation.INFINF && 
						op != CellRepresentationChoice.Operation.INFINFEQ &&
						op != CellRepresentationChoice.Operation.INFEQINF &&
						op != CellRepresentationChoice.Operation.INFEQINFEQ) {
					value1.setEditable(true);
					value2.setEditable(false);
					value1.setEnabled(true);
					value2.setEnabled(false);
				} else {
					value1.setEditable(true);
					value2.setEditable(true);
					value1.setEnabled(true);
					value2.setEnabled(true);
				}
			} else if (e.getSource() == colors) {
				// The swatch colour seeds the chooser. The dialog is modal, so the OK action
				// arrives while setVisible is still blocking here.
				colorChooser.setColor(color.getBackground());
				inDialog = true;
				dialog.setVisible(true);
			} else if (inDialog) {
				// OK pressed in the colour chooser dialog
				Color newColor = colorChooser.getColor();
				color.setBackground(newColor);
				choice.setColor(newColor);
				inDialog = false;
			}
		}

		public void changedUpdate(DocumentEvent e) {
		}

		/**
		 * Any edit of either field re-reads both and stores them in the choice. In string mode
		 * value1 is stored as text. In number mode an empty field stores 0 and unparsable text
		 * keeps the previous number: "1." stores 1.0, while "-" leaves the old value.
		 */
		public void insertUpdate(DocumentEvent e) {
			try {
				String value = value1.getText();
				if (choice.isString()) {
					choice.setValue(value);
				} else {
					if (value.equals("")) { //$NON-NLS-1$
						choice.setValue1(0);
					} else {
						choice.setValue1(Double.parseDouble(value));
					}
				}
			} catch (NumberFormatException e1) {}
			// A separate try, so a bad value1 does not stop value2 from being stored. value2 is
			// parsed as a number in both modes; in string mode it is empty, so 0 is stored.
			try {
				String value = value2.getText();
				if (value.equals("")) { //$NON-NLS-1$
					choice.setValue2(0);
				} else {					
					choice.setValue2(Double.parseDouble(value));
				}
			} catch (NumberFormatException e1) {}
			revalidate();
			repaint();
		}

		/**
		 * Runs the same steps for deletions. setText on a non-empty field fires this with the
		 * field briefly empty before insertUpdate, so a 0 is stored and then replaced.
		 */
		public void removeUpdate(DocumentEvent e) {
			try {
				String value = value1.getText();
				if (choice.isString()) {
					choice.setValue(value);
				} else {
					if (value.equals("")) { //$NON-NLS-1$
						choice.setValue1(0);
					} else {
						choice.setValue1(Double.parseDouble(value));
					}
				}
			} catch (NumberFormatException e1) {}
			try {
				String value = value2.getText();
				if (value.equals("")) { //$NON-NLS-1$
					choice.setValue2(0);
				} else {
					choice.setValue2(Double.parseDouble(value));
				}
			} catch (NumberFormatException e1) {}
			revalidate();
			repaint();
		}
	}
	
	/**
	 * Adds an optional shade colour, a shape type and a width and height to the cell row. The
	 * shade colour has its own chooser, dialog and inDialog flag, separate from the parent's cell
	 * colour ones, and the choice it edits is the inherited field cast to
	 * ObjectRepresentationChoice.
	 */
	private static class ObjectRepresentationPanel extends CellRepresentationPanel implements ActionListener, ItemListener, KeyListener {
		private JCheckBox delete;
		private JCheckBox hasColor;
		private JButton shadeColors;
		private Square shadeColor;
		private JColorChooser colorChooser;
		private JDialog dialog;
		private boolean inDialog = false;
		private JComboBox shapes;
		private JTextField width;
		private JTextField height;
		
		/**
		 * The parent constructor runs first, so these controls follow the parent's in the row.
		 * Width and height start at ShapeFactory.DEFAULT_SIZE.
		 */
		public ObjectRepresentationPanel() {
			delete = new JCheckBox();
			add(delete);
			hasColor = new JCheckBox();
			hasColor.addActionListener(this);
			add(hasColor);
			shadeColors = new JButton(Messages.getString("Discrete2DSpaceEditor.13")); //$NON-NLS-1$
			shadeColors.addActionListener(this);
			colorChooser = new JColorChooser();
			dialog = JColorChooser.createDialog(shadeColors, Messages.getString("Discrete2DSpaceEditor.14"), true, colorChooser, this, null); //$NON-NLS-1$
			add(shadeColors);
			shadeColor = new Square();
			add(shadeColor);
			shapes = new JComboBox(ShapeFactory.ShapeType.values());
			shapes.addItemListener(this);
			add(shapes);
			width = new JTextField(5);
			height = new JTextField(5);
			width.setText(Double.toString(ShapeFactory.DEFAULT_SIZE));
			width.addKeyListener(this);
			height.setText(Double.toString(ShapeFactory.DEFAULT_SIZE));
			height.addKeyListener(this);
			add(new JLabel(Messages.getString("Discrete2DSpaceEditor.5"))); //$NON-NLS-1$
			add(width);
			add(new JLabel(Messages.getString("Discrete2DSpaceEditor.6"))); //$NON-NLS-1$
			add(height);
		}
		
		/**
		 * A null shade colour unchecks hasColor and shows the panel background in the swatch.
		 * Width, height and shape are loaded only when the choice has a shape type; otherwise the
		 * combo is set to its first shape and the size fields keep their text.
		 */
		public void setModel(ObjectRepresentationChoice choice) {
			super.setModel(choice);
			if (choice.getShadeColor() == null) {
				hasColor.setSelected(false);
				shadeColor.setBackground(getBackground());
			} else {
				hasColor.setSelected(true);
				shadeColor.setBackground(choice.getShadeColor());
			}
			if (choice.getShapeType() != null) {
				width.setText(Double.toString(choice.getWidth()));
				height.setText(Double.toString(choice.getHeight()));
				shapes.setSelectedItem(choice.getShapeType());
			} else {
				shapes.setSelectedIndex(0);
			}
		}
		
		public ObjectRepresentationChoice getRepresentationChoice() {
			return (ObjectRepresentationChoice) choice;
		}
		
		public boolean isToDelete() {
			return delete.isSelected();
		}
		
		public void keyPressed(KeyEvent e) {
		}
		
		public void keyTyped(KeyEvent e) {
		}
		
		/**
		 * Width and height are stored when a key is released, once the field holds the typed text,
		 * and only when both fields parse. Otherwise the choice keeps its previous size.
		 */
		public void keyReleased(KeyEvent e) {
			try {
				ObjectRepresentationChoice objectChoice = (ObjectRepresentationChoice) choice;
				double wValue;
				double hValue;
				// For example, widths "12" and "abc" store nothing, while "12" and "8" store 12.0
				// and 8.0.
				wValue = Double.parseDouble(width.getText());
				hValue = Double.parseDouble(height.getText());
				objectChoice.setWidth(wValue);
				objectChoice.setHeight(hValue);
			} catch (NumberFormatException e1) {}			
		}

		/**
		 * Checks that the source is the shape combo and that the selected shape differs from the
		 * stored one, so the choice is written only for a new shape.
		 */
		public void itemStateChanged(ItemEvent e) {
			ObjectRepresentationChoice objectChoice = (ObjectRepresentationChoice) choice;
			ShapeFactory.ShapeType type = (ShapeFactory.ShapeType) shapes.getSelectedItem();
			if (e.getSource() == shapes) {
				if (type != objectChoice.getShapeType()) {
					objectChoice.setShapeType(type);				
				}
			}
		}
		
		public void actionPerformed(ActionEvent e) {
			// The shade dialog is modal: its OK arrives before setVisible returns, and a cancel or
			// close leaves the flag set, so it is cleared then.
			if (e.getSource() == shadeColors) {
				// Bring the chooser to the current shade before opening.
				colorChooser.setColor(shadeColor.getBackground());
				inDialog = true;
				dialog.setVisible(true);
				inDialog = false;
			} else if (e.getSource() == hasColor) {
				// Checking the box opens the shade dialog. Unchecking sets the shade colour to
				// null and shows the panel background in the swatch.
				if (hasColor.isSelected()) {
					inDialog = true;
					dialog.setVisible(true);
					inDialog = false;
				} else {
					((ObjectRepresentationChoice) choice).setShadeColor(null);
					shadeColor.setBackground(getBackground());
				}
			} else if (inDialog) {
				// OK pressed in the shade colour chooser dialog
				Color newColor = colorChooser.getColor();
				shadeColor.setBackground(newColor);				
				((ObjectRepresentationChoice) choice).setShadeColor(newColor);
				inDialog = false;
			} else {
				super.actionPerformed(e);
			}
		}
	}

	/**
	 * A bordered panel used as a colour swatch; its background is the colour shown.
	 */
	private static class Square extends JPanel {
		public Square() {
			setSize(40, 20);
			setBorder(BorderFactory.createLineBorder(Color.BLACK));
		}
	}
	
	/**
	 * Starts with one cell layer and one type, both with empty names, so validateAndStore rejects
	 * them until they are named. The cell and object panes sit in scroll panes on two tabs.
	 */
	public Discrete2DSpaceEditor() {
		setLayout(new BorderLayout());
		
		layerExtension = new JPanel();
		layerExtension.setLayout(new BoxLayout(layerExtension, BoxLayout.X_AXIS));
		moreLayers = new JButton(Messages.getString("Discrete2DSpaceEditor.28")); //$NON-NLS-1$
		moreLayers.addActionListener(this);
		layerExtension.add(moreLayers);
		lessLayers = new JButton(Messages.getString("Discrete2DSpaceEditor.29")); //$NON-NLS-1$
		lessLayers.addActionListener(this);
		layerExtension.add(lessLayers);
		
		extension3 = new JPanel();
		extension3.setLayout(new BoxLayout(extension3, BoxLayout.X_AXIS));
		more3 = new JButton(Messages.getString("Discrete2DSpaceEditor.28")); //$NON-NLS-1$
		more3.addActionListener(this);
		extension3.add(more3);
		less3 = new JButton(Messages.getString("Discrete2DSpaceEditor.29")); //$NON-NLS-1$
		less3.addActionListener(this);
		extension3.add(less3);

		typeExtension = new JPanel();
		typeExtension.setLayout(new BoxLayout(typeExtension, BoxLayout.X_AXIS));
		moreTypes = new JButton(Messages.getString("Discrete2DSpaceEditor.30")); //$NON-NLS-1$
		moreTypes.addActionListener(this);
		typeExtension.add(moreTypes);
		lessTypes = new JButton(Messages.getString("Discrete2DSpaceEditor.31")); //$NON-NLS-1$
		lessTypes.addActionListener(this);
		typeExtension.add(lessTypes);
		
		layers = new Vector<CellLayerPanel>();
		cellPane = new JPanel();
		cellPane.setLayout(new BoxLayout(cellPane, BoxLayout.Y_AXIS));		
		CellLayerPanel layerPanel = new CellLayerPanel();
		// An empty Vector makes setModel append one fresh choice, so the layer shows one rule row.
		layerPanel.setModel("", new Vector<CellRepresentationChoice>()); //$NON-NLS-1$
		layers.add(layerPanel);
		cellPane.add(layerPanel);
		cellPane.add(layerExtension);
		
		types = new Vector<TypePanel>();
		objectPane = new JPanel();
		objectPane.setLayout(new BoxLayout(objectPane, BoxLayout.Y_AXIS));		
		TypePanel typePanel = new TypePanel();
		typePanel.setModel("", new HashMap<String, List<ObjectRepresentationChoice>>()); //$NON-NLS-1$
		types.add(typePanel);
		objectPane.add(typePanel);	
		objectPane.add(typeExtension);		
		
		JTabbedPane tabs = new JTabbedPane();
		tabs.add(Messages.getString("Discrete2DSpaceEditor.34"), new JScrollPane(cellPane)); //$NON-NLS-1$
		tabs.add(Messages.getString("Discrete2DSpaceEditor.35"), new JScrollPane(objectPane)); //$NON-NLS-1$
		add(tabs, BorderLayout.CENTER);		
	}
	
	/**
	 * Rebuilds both tabs from the specification, one panel per cell layer and per object type, in
	 * the order its getters return. If retrieve yields null, the rebuild is skipped.
	 */
	public void setModel(Storage object) {
		spec = (Discrete2DSpaceSpecification) object.retrieve();
		if (spec != null) {
			cellPane.removeAll();
			layers.clear();
			// A specification with no layers leaves only the buttons on this tab; unlike the
			// constructor, no blank row is added.
			for (Iterator<String> i = spec.getCellLayers().iterator() ; i.hasNext() ;) {
				String layer = i.next();
				CellLayerPanel pane = new CellLayerPanel();
				// The panel keeps the list returned by getCellLayer as its model, so row edits
				// change that list's choices.
				pane.setModel(layer, spec.getCellLayer(layer));
				cellPane.add(pane);
				layers.add(pane);
			}
			cellPane.add(layerExtension);
			objectPane.removeAll();
			types.clear();
			for (Iterator<String> i = spec.getObjectTypes().iterator() ; i.hasNext() ;) {
				String type = i.next();
				TypePanel pane = new TypePanel();
				pane.setModel(type, spec.getObjectType(type));
				objectPane.add(pane);
				types.add(pane);
			}
			objectPane.add(typeExtension);
		}
		revalidate();
		repaint();
	}

	/**
	 * Layers and types are written into the specification as they are checked. If a later one
	 * fails for an empty name, the earlier ones are already stored. Once all cell layers (or all
	 * types) are stored, those that no row holds any longer, removed or renamed, are dropped.
	 */
	public boolean validateAndStore() {
		Collection<String> names = new ArrayList<String>();
		for (Iterator<CellLayerPanel> i = layers.iterator() ; i.hasNext() ;) {
			CellLayerPanel layer = i.next();
			// A layer with an empty name stops the store and shows a message.
			if (layer.getLayer().equals("")) { //$NON-NLS-1$
				JOptionPane.showMessageDialog(this, Messages.getString("Discrete2DSpaceEditor.37")); //$NON-NLS-1$
				return false;
			}
			spec.setCellLayer(layer.getLayer(), layer.getChoices());
			names.add(layer.getLayer());
		}
		// For example, stored layers a, b and c with rows a and c leave b out.
		spec.getCellLayers().retainAll(names);
		names.clear();
		for (Iterator<TypePanel> i = types.iterator() ; i.hasNext() ;) {
			TypePanel type = i.next();
			if (type.getType().equals("")) { //$NON-NLS-1$
				JOptionPane.showMessageDialog(this, Messages.getString("Discrete2DSpaceEditor.39")); //$NON-NLS-1$
				return false;
			}
			// getLayers rebuilds the map from the rows, so a layer row with no name appears here
			// as an empty key and stops the store for this type.
			for (Iterator<String> j = type.getLayers().keySet().iterator() ; j.hasNext() ;) {
				String layer = j.next();
				if (layer.equals("")) { //$NON-NLS-1$
					JOptionPane.showMessageDialog(this, MessageFormat.format(Messages.getString("Discrete2DSpaceEditor.41"), type.getType())); //$NON-NLS-1$
					return false;
				}
			}
			// getLayers is called again and rebuilds the same map, which the specification then
			// receives.
			spec.setObjectType(type.getType(), type.getLayers());
			names.add(type.getType());
		}
		spec.getObjectTypes().retainAll(names);
		return true;
	}

	/**
	 * Appends a blank cell layer or type, or removes each row whose delete box is checked. Removal
	 * touches only the row list and the pane; the specification drops those names at the next
	 * validateAndStore.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == moreLayers) {
			cellPane.remove(layerExtension);
			CellLayerPanel pane = new CellLayerPanel();
			// An empty Vector gets one fresh choice from setModel, so the new layer shows one rule
			// row.
			pane.setModel("", new Vector<CellRepresentationChoice>()); //$NON-NLS-1$
			layers.add(pane);
			cellPane.add(pane);
			cellPane.add(layerExtension);
			redraw();
		} else if (e.getSource() == lessLayers && layers.size() > 0) {
			cellPane.remove(layerExtension);
			Collection<CellLayerPanel> toRemove = new ArrayList<CellLayerPanel>();
			for (int i = 0 ; i < layers.size() ; i++) {
				if (layers.get(i).isToDelete()) {
					toRemove.add(layers.get(i));
				}
			}
			CellLayerPanel pane;
			for (Iterator<CellLayerPanel> i = toRemove.iterator(); i.hasNext();) {
				pane = i.next();
				layers.remove(pane);
				cellPane.remove(pane);
			}
			cellPane.add(layerExtension);
			redraw();
		} else if (e.getSource() == moreTypes) {
			objectPane.remove(typeExtension);
			TypePanel pane = new TypePanel();
			// An empty map gives the new type a single unnamed layer row.
			pane.setModel("", new HashMap<String, List<ObjectRepresentationChoice>>()); //$NON-NLS-1$
			types.add(pane);
			objectPane.add(pane);
			objectPane.add(typeExtension);
			redraw();
		} else if (e.getSource() == lessTypes && types.size() > 0) {
			objectPane.remove(typeExtension);
			Collection<TypePanel> toRemove = new ArrayList<TypePanel>();
			for (int i = 0 ; i < types.size() ; i++) {
				if (types.get(i).isToDelete()) {
					toRemove.add(types.get(i));
				}
			}
			TypePanel pane;
			for (Iterator<TypePanel> i = toRemove.iterator(); i.hasNext();) {
				pane = i.next();
				types.remove(pane);
				objectPane.remove(pane);
			}
			objectPane.add(typeExtension);
			redraw();
		}
	}
	
	/**
	 * Packs the enclosing frame or dialog so the window fits the rows that were added or removed;
	 * in any other container it only repaints.
	 */
	private void redraw() {
		Container window = getRootPane().getParent();
		if (window instanceof JFrame) {
			((JFrame) window).pack();
		} else if (window instanceof JDialog) {
			((JDialog) window).pack();
		}
		repaint();
	}
	
	/**
	 * Empty: changes made to the object from elsewhere are not shown.
	 */
	public void objectChanged(ObjectChangeEvent evt) {
	}
	
	/**
	 * Opens the editor on an empty specification. If showNewDialog returns true, it asks for a
	 * file, writes the specification as XML, reads it back and shows the editor again on the copy
	 * that was read.
	 */
	public static void main(String[] args) {
		Discrete2DSpaceEditor editor = new Discrete2DSpaceEditor();
		Discrete2DSpaceSpecification spec = new Discrete2DSpaceSpecification();
		editor.setModel(new DefaultStorage(spec));
		EditorDialog dialog = new EditorDialog(null, editor);
		if (EditorDialog.showNewDialog(dialog)) {
			try {
				JFileChooser fileChooser = new JFileChooser();
				if (fileChooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
					File file = fileChooser.getSelectedFile();
					if (file != null) {
						Writer os = new FileWriter(file);
						XMLWriter writer = new XMLWriter(Version.VERSION0, os);
						writer.init();
						writer.write(spec);
						// The writer is flushed and closed before reading, so the reader sees the
						// whole file.
						os.flush();
						os.close();
						Reader ir = new FileReader(file);
						XMLReader reader = new XMLReader(ir);
						// The tag is registered before read(), so the root element is parsed by
						// Discrete2DSpaceSpecificationHandler into a specification.
						XMLReader.setTag("discrete2DSpaceSpecification", Discrete2DSpaceSpecificationHandler.class); //$NON-NLS-1$
						spec = (Discrete2DSpaceSpecification) reader.read();
						ir.close();
						editor.setModel(new DefaultStorage(spec));
						EditorDialog.showNewDialog(dialog);
					}
				}
			} catch (IOException e) {
				JOptionPane.showMessageDialog(null, "Error while writing XML file"); //$NON-NLS-1$
			} catch (XMLReadException e) {
				JOptionPane.showMessageDialog(null, "Error while reading XML file"); //$NON-NLS-1$
			}
		}
		// The colour chooser dialogs of the rows keep the event thread alive, so the program ends
		// here.
		System.exit(0);
	}
}
