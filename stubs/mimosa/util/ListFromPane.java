/*
 * Stand-in for the host platform's mimosa.util package: a plain replacement, not the real class.
 */
package mimosa.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Two lists of names, with buttons that move the selected names from one to the other. */
public class ListFromPane extends JPanel {
	private DefaultListModel<String> from = new DefaultListModel<String>();
	private DefaultListModel<String> to = new DefaultListModel<String>();
	private JList<String> fromList = new JList<String>(from);
	private JList<String> toList = new JList<String>(to);

	public ListFromPane() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		add(new JScrollPane(fromList));
		JPanel buttons = new JPanel();
		buttons.setLayout(new BoxLayout(buttons, BoxLayout.Y_AXIS));
		JButton add = new JButton(">");
		JButton remove = new JButton("<");
		add.addActionListener(e -> move(fromList, from, to));
		remove.addActionListener(e -> move(toList, to, from));
		buttons.add(add);
		buttons.add(remove);
		add(buttons);
		add(new JScrollPane(toList));
	}

	private void move(JList<String> list, DefaultListModel<String> source, DefaultListModel<String> target) {
		for (String name : list.getSelectedValuesList()) {
			source.removeElement(name);
			target.addElement(name);
		}
	}

	/** The names to choose from; those already chosen are left out. */
	public void setFromList(List<String> names) {
		from.clear();
		for (String name : names) {
			if (!to.contains(name)) {
				from.addElement(name);
			}
		}
	}

	/** The chosen names; they leave the list to choose from. */
	public void setToList(List<String> names) {
		to.clear();
		for (String name : names) {
			from.removeElement(name);
			to.addElement(name);
		}
	}

	public List<String> getToList() {
		return new ArrayList<String>(Collections.list(to.elements()));
	}
}
