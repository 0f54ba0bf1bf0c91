/*
 * Checks the Swing editors for cellular-automaton dynamics and for the discrete 2D model and
 * category specifications. Each test binds an editor to a specification through a DefaultStorage
 * and drives its widgets with the SwingHelper lookups. It then reads back what validateAndStore or
 * the dialog's OK button stored. The grid tests also initialize a space from the stored
 * specification and check its ports, and the last test checks that setModel moves change
 * notification to the new specification.
 */
package space;

import static org.junit.jupiter.api.Assertions.*;
import static space.SwingHelper.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import mimosa.ontology.Category;
import mimosa.util.DefaultStorage;
import mimosa.util.EditorDialog;
import mimosa.util.ObjectChangeEvent;

/** The specification editors in the host's editor dialog. */
class EditorsTest {

	/**
	 * Declares three inherited ports, cell, north and south, each typed by its upper-cased name,
	 * so the editors have exactly these three names to offer.
	 */
	private static <S extends Discrete2DModelSpecification> S withCategory(S spec) {
		Category category = new Category();
		for (String port : List.of("cell", "north", "south")) {
			category.getInheritedPortNameDeclaration().declare(port, port.toUpperCase());
		}
		spec.setCategory(category);
		return spec;
	}

	/** Picks the cell name and moves north to the chosen neighbourhoods. */
	private static void pick(java.awt.Container editor) {
		// The first combo box found by the depth-first walk is the cell-name chooser; its three
		// items are the ports from withCategory.
		JComboBox<?> cellName = all(editor, JComboBox.class).get(0);
		assertEquals(3, cellName.getItemCount());
		cellName.setSelectedItem("cell");
		@SuppressWarnings("unchecked")
		JList<String> from = all(editor, JList.class).get(0);
		// Selects north in the first list without scrolling; the > button then moves it into the
		// chosen neighbourhoods.
		from.setSelectedValue("north", false);
		button(editor, ">").doClick();
	}

	@Test
	void dynamicsEditorClosesOnlyOnAValidCycle() throws Exception {
		CellularAutomatonDynamicsSpecification spec = new CellularAutomatonDynamicsSpecification();
		spec.setCycleDuration(100);
		CellularAutomatonDynamicsEditor editor = new CellularAutomatonDynamicsEditor();
		editor.setModel(new DefaultStorage(spec));
		EditorDialog dialog = new EditorDialog(null, editor);
		// showNewDialog blocks until the dialog closes, so it runs on a pool thread and its result
		// arrives through the future; the loop waits for the window before any widget is touched.
		CompletableFuture<Boolean> closed = CompletableFuture.supplyAsync(() -> EditorDialog.showNewDialog(dialog));
		while (!dialog.isShowing()) {
			Thread.sleep(20);
		}
		JTextField cycle = all(editor, JTextField.class).get(0);
		assertEquals("100", cycle.getText());
		cycle.setText("abc");
		// The click runs on the event thread and completes before the checks; with the text abc
		// the dialog stays open and the stored cycle stays 100.
		SwingUtilities.invokeAndWait(button(dialog, "OK")::doClick);
		assertTrue(dialog.isShowing());
		assertEquals(100, spec.getCycleDuration());
		cycle.setText("250");
		SwingUtilities.invokeAndWait(button(dialog, "OK")::doClick);
		// With a numeric cycle, OK closes the dialog and showNewDialog returns true.
		assertTrue(closed.get(5, TimeUnit.SECONDS));
		assertEquals(250, spec.getCycleDuration());
	}

	@Test
	void modelEditorStoresCellNameAndNeighbourhoods() throws Exception {
		Discrete2DModelSpecification spec = withCategory(new Discrete2DModelSpecification());
		Discrete2DModelEditor editor = new Discrete2DModelEditor();
		editor.setModel(new DefaultStorage(spec));
		pick(editor);
		assertTrue(editor.validateAndStore());
		assertEquals("cell", spec.getCellName());
		assertEquals(List.of("north"), spec.getNeighbourhoods());

		Discrete2DModelSpace space = new Discrete2DModelSpace();
		// A 1 by 2 grid gives two cells, cell[0] and cell[1], listed after the north port; each
		// cell port takes the type declared for cell, CELL.
		space.initialize(spec, Map.of("width", 1, "height", 2));
		assertEquals(List.of("north", "cell[0]", "cell[1]"), List.copyOf(space.getPorts().keySet()));
		assertEquals("CELL", space.getPorts().get("cell[1]").getType());
	}

	@Test
	void categoryEditorStoresTheGrid() throws Exception {
		Discrete2DCategorySpecification spec = withCategory(new Discrete2DCategorySpecification());
		Discrete2DCategoryEditor editor = new Discrete2DCategoryEditor();
		editor.setModel(new DefaultStorage(spec));
		List<JTextField> fields = all(editor, JTextField.class);
		// A fresh category specification shows width 0, height 0 and connexity 4, in that field
		// order.
		assertEquals(List.of("0", "0", "4"), fields.stream().map(JTextField::getText).toList());
		fields.get(0).setText("4");
		fields.get(1).setText("2");
		fields.get(2).setText("8");
		all(editor, JCheckBox.class).get(0).doClick();
		pick(editor);
		assertTrue(editor.validateAndStore());
		assertEquals(List.of(4, 2, 8, true, "cell", List.of("north")), List.of(spec.getWidth(), spec.getHeight(),
				spec.getConnexity(), spec.isToroidal(), spec.getCellName(), spec.getNeighbourhoods()));

		Discrete2DCategorySpace space = new Discrete2DCategorySpace();
		space.initialize(spec, Map.of());
		// The 4 by 2 grid yields eight ports.
		assertEquals(8, space.getPorts().size());
	}

	@Test
	void changesReachTheEditorThatListens() {
		List<String> events = new ArrayList<String>();
		// Records each change event as name=value, so the test sees exactly which events reach the
		// editor.
		Discrete2DCategoryEditor editor = new Discrete2DCategoryEditor() {
			public void objectChanged(ObjectChangeEvent evt) {
				events.add(evt.getName() + "=" + evt.getNewValue());
			}
		};
		Discrete2DCategorySpecification first = withCategory(new Discrete2DCategorySpecification());
		Discrete2DCategorySpecification second = withCategory(new Discrete2DCategorySpecification());
		editor.setModel(new DefaultStorage(first));
		first.setWidth(3);
		first.setToroidal(true);
		// After the switch, first's height change is not recorded while second's cell name is, so
		// only the bound specification notifies the editor.
		editor.setModel(new DefaultStorage(second));
		first.setHeight(5);
		second.setCellName("cell");
		assertEquals(List.of("width=3", "toroidal=true", "cellName=cell"), events);
	}
}
