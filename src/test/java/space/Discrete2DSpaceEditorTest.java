/*
 * Opens the display-specification editor on a DefaultStorage wrapping a specification, works its
 * widgets through the SwingHelper finders, calls validateAndStore and checks the resulting
 * specification. Tab 0 holds the cell layers and tab 1 the object types. Text fields and combo
 * boxes are picked by their position in component order, so every index depends on the rows added
 * before it. closeAll after each test disposes the windows the test opened.
 */
package space;

import static org.junit.jupiter.api.Assertions.*;
import static space.SwingHelper.*;

import java.awt.Color;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import mimosa.util.DefaultStorage;

import space.CellRepresentationChoice.Operation;
import space.ShapeFactory.ShapeType;

/** The display-specification editor, driven through its widgets. */
class Discrete2DSpaceEditorTest {
	@AfterEach
	void close() throws Exception {
		closeAll();
	}

	/**
	 * The model is set before the editor is shown, so its rows are built from the given
	 * specification.
	 */
	private Discrete2DSpaceEditor open(Discrete2DSpaceSpecification spec) {
		Discrete2DSpaceEditor editor = new Discrete2DSpaceEditor();
		editor.setModel(new DefaultStorage(spec));
		show(editor);
		return editor;
	}

	private static Container tab(Discrete2DSpaceEditor editor, int i) {
		// Index 0 is the cell-layer tab and index 1 the object-type tab of the editor's first
		// tabbed pane.
		return (Container) all(editor, JTabbedPane.class).get(0).getComponentAt(i);
	}

	private static List<JTextField> fields(Container c) {
		return all(c, JTextField.class);
	}

	/**
	 * setText raises no key events, so each key listener is called by hand with the text's first
	 * character; an empty text would make charAt(0) throw.
	 */
	private static void type(JTextField field, String text) {
		field.setText(text);
		for (KeyListener l : field.getKeyListeners()) {
			l.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED, text.charAt(0)));
		}
	}

	@Test
	void editedSpecificationIsSavedAndShownAgain() throws Exception {
		Discrete2DSpaceSpecification spec = new Discrete2DSpaceSpecification();
		Discrete2DSpaceEditor editor = open(spec);
		Container cells = tab(editor, 0);
		// In the new layer row field 0 is the name and fields 1 and 2 are the bounds. INFEQINF
		// with 0 and 10 paints 9.5 blue, and the ELSE choice added next paints 10 red.
		button(cells, "More layers").doClick();
		fields(cells).get(0).setText("heat");
		fields(cells).get(1).setText("0");
		fields(cells).get(2).setText("10");
		all(cells, JComboBox.class).get(0).setSelectedItem(Operation.INFEQINF);
		chooseColor(button(cells, "Color"), "Choose a color", Color.BLUE);
		button(cells, "More choices").doClick();
		all(cells, JComboBox.class).get(1).setSelectedItem(Operation.ELSE);
		chooseColor(buttons(cells, "Color").get(1), "Choose a color", Color.RED);
		button(cells, "More layers").doClick();
		// The second choice row adds fields 3 and 4, so the second layer's name is field 5 and its
		// value field 6. Its String button, the second one, makes "grass" compared as text.
		fields(cells).get(5).setText("kind");
		buttons(cells, "String").get(1).doClick();
		fields(cells).get(6).setText("grass");

		Container objects = tab(editor, 1);
		button(objects, "More types").doClick();
		List<JTextField> f = fields(objects);
		f.get(0).setText("sheep");
		f.get(1).setText("age");
		// Combo 0 of the object row is its operation and combo 1 its shape. Fields 4 and 5 are
		// width and height, typed so that their key listeners run; 8 and 8 give bounds 8 by 8 at
		// the origin.
		all(objects, JComboBox.class).get(1).setSelectedItem(ShapeType.Triangle);
		type(f.get(4), "8");
		type(f.get(5), "8");
		chooseColor(button(objects, "Shade"), "Choose a shade color", Color.GRAY);
		// validateAndStore returns true only when every row passes and the values are written to
		// the specification.
		assertTrue(editor.validateAndStore());

		assertEquals(Color.BLUE, spec.getCellColor("heat", 9.5));
		assertEquals(Color.RED, spec.getCellColor("heat", 10));
		assertTrue(spec.getCellLayer("kind").get(0).check("grass"));
		assertFalse(spec.getCellLayer("kind").get(0).check("sand"));
		assertEquals(Color.GRAY, spec.getObjectShadeColor("sheep", "age", 0));
		assertEquals(new Rectangle(0, 0, 8, 8), spec.getObjectShape("sheep", "age", 0).getBounds());

		// The specification is written and read back through its XML handler, then shown in a
		// fresh editor. The numbers come back as "0.0", "10.0" and "8.0" because they are held as
		// doubles.
		Discrete2DSpaceSpecification back = (Discrete2DSpaceSpecification) SpecificationTest.read(
				SpecificationTest.write(spec), "discrete2DSpaceSpecification", Discrete2DSpaceSpecificationHandler.class);
		closeAll();
		Discrete2DSpaceEditor reopened = open(back);
		List<String> texts = fields(reopened).stream().map(JTextField::getText).toList();
		assertTrue(texts.containsAll(List.of("heat", "0.0", "10.0", "kind", "grass", "sheep", "age", "8.0")), texts.toString());
		assertTrue(all(reopened, JComboBox.class).stream().map(JComboBox::getSelectedItem).toList()
				.containsAll(List.of(Operation.INFEQINF, Operation.ELSE, ShapeType.Triangle)));
		assertEquals(Color.RED, back.getCellColor("heat", 10));
		assertEquals(Color.GRAY, back.getObjectShadeColor("sheep", "age", 0));
	}

	@Test
	void unnamedLayersAndTypesKeepTheDialogOpen() throws Exception {
		Discrete2DSpaceSpecification spec = new Discrete2DSpaceSpecification();
		Discrete2DSpaceEditor editor = open(spec);
		button(tab(editor, 0), "More layers").doClick();
		// withMessage returns the dialog's message and the method's result. Checking stops at the
		// first problem, cell layers before object types and a type's name before its layers'
		// names, so each fix uncovers the next message.
		assertArrayEquals(new Object[] {"Every cell layer needs a name.", false}, withMessage(editor::validateAndStore));
		fields(tab(editor, 0)).get(0).setText("heat");

		Container objects = tab(editor, 1);
		button(objects, "More types").doClick();
		assertArrayEquals(new Object[] {"Every object type needs a name.", false}, withMessage(editor::validateAndStore));
		fields(objects).get(0).setText("sheep");
		assertArrayEquals(new Object[] {"Every layer of the object type sheep needs a name.", false}, withMessage(editor::validateAndStore));
		fields(objects).get(1).setText("age");
		assertTrue(editor.validateAndStore());
		// Once every name is filled in, the single object layer is stored under its type.
		assertEquals(List.of("age"), List.copyOf(spec.getObjectLayers("sheep")));
	}

	@Test
	void aCancelledShadeDialogLeavesTheOperationToItsBox() throws Exception {
		Discrete2DSpaceSpecification spec = new Discrete2DSpaceSpecification();
		ObjectRepresentationChoice choice = new ObjectRepresentationChoice();
		spec.addObjectType("wolf", "age", choice);
		Container objects = tab(open(spec), 1);
		java.awt.Component shade = button(objects, "Shade");
		List<java.awt.Component> row = List.of(shade.getParent().getComponents());
		// The button just before Shade in the row is clicked later on the event thread because it
		// opens a modal dialog that would otherwise block the test. The dialog is then cancelled.
		SwingUtilities.invokeLater(((AbstractButton) row.get(row.indexOf(shade) - 1))::doClick);
		SwingUtilities.invokeAndWait(button(dialog("Choose a shade color"), "Cancel")::doClick);
		// Choosing an operation updates the choice at once, with no validateAndStore, and the
		// cancelled dialog leaves the shade color null.
		SwingUtilities.invokeAndWait(() -> all(objects, JComboBox.class).get(0).setSelectedItem(Operation.INF));
		assertEquals(Operation.INF, choice.getOp());
		assertNull(choice.getShadeColor());
	}

	/** Marks the row that holds the widget for deletion. */
	private static void mark(java.awt.Component widget) {
		((javax.swing.JCheckBox) widget.getParent().getComponent(0)).doClick();
	}

	private static JTextField field(Container c, String text) {
		// The first field with exactly this text; get throws when there is none.
		return fields(c).stream().filter(f -> f.getText().equals(text)).findFirst().get();
	}

	@Test
	void lessRemovesMarkedRowsAndStringModeSwitchesOperations() throws Exception {
		Discrete2DSpaceSpecification spec = new Discrete2DSpaceSpecification();
		spec.addCellLayer("old", new CellRepresentationChoice(Operation.EQ, 1, 0, Color.RED));
		spec.addCellLayer("heat", new CellRepresentationChoice(Operation.SUP, 1, 0, Color.RED));
		spec.addObjectType("wolf", "age", new ObjectRepresentationChoice());
		Discrete2DSpaceEditor editor = open(spec);
		Container cells = tab(editor, 0);
		// Marked rows are removed by the matching Less button; then the remaining layer is
		// renamed, and after validation only "temp" remains and no object type.
		mark(field(cells, "old"));
		button(cells, "Less layers").doClick();
		field(cells, "heat").setText("temp");
		mark(field(tab(editor, 1), "wolf"));
		button(tab(editor, 1), "Less types").doClick();
		assertTrue(editor.validateAndStore());
		assertEquals(List.of("temp"), List.copyOf(spec.getCellLayers()));
		assertTrue(spec.getObjectTypes().isEmpty());

		button(cells, "More choices").doClick();
		List<JComboBox> operations = all(cells, JComboBox.class);
		// More choices adds a choice to the specification at once, without validation.
		assertEquals(2, spec.getCellLayer("temp").size());
		mark(operations.get(0));
		button(cells, "Less choices").doClick();
		// The original SUP choice is marked and removed; the remaining one is the new choice,
		// created with EQ.
		assertEquals(Operation.EQ, spec.getCellLayer("temp").get(0).getOp());
		assertEquals(1, spec.getCellLayer("temp").size());

		button(cells, "String").doClick();
		// String mode cuts the operation box to 2 items and marks the choice as a string.
		assertEquals(2, operations.get(1).getItemCount());
		assertTrue(spec.getCellLayer("temp").get(0).isString());
	}
}
