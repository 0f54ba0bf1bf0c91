/*
 * Feeds the space view with probes as if they came from an entity named "space", then looks at the
 * drawn grid, its controls and its windows. image prints the grid panel into a buffer at its
 * preferred size, so colours are read at pixel coordinates. Before each test two cell layers are
 * defined: heat, blue for 0 to 10, and kind, green for "grass". The grid is 3 lines by 4 columns
 * of 20-pixel cells, 80 by 60 pixels. mouse dispatches synthetic button-1 events straight to the
 * grid panel.
 */
package space;

import static org.junit.jupiter.api.Assertions.*;
import static space.SwingHelper.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import mimosa.probe.OutputFactory;
import mimosa.probe.Probe;
import mimosa.scheduler.Entity;
import mimosa.scheduler.Port;
import mimosa.state.NativeState;

import space.CellRepresentationChoice.Operation;
import space.ShapeFactory.ShapeType;

/** The space view fed with probes, as the host feeds it, and looked at. */
class Discrete2DSpaceViewTest {
	/** The state of the entities behind the cells. */
	static class CellState extends NativeState {
	}

	private Entity source = new Entity("space", new CellState());
	private Discrete2DSpaceView view = new Discrete2DSpaceView();
	private JFrame frame;

	private void send(String name, Object... args) {
		view.receiveProbe(new Probe(source, name, args));
	}

	private JPanel grid() {
		return (JPanel) all(view, JScrollPane.class).get(0).getViewport().getView();
	}

	/**
	 * The panel is sized to its preferred size before printing, so the whole grid is drawn
	 * whatever the frame's size.
	 */
	private BufferedImage image() {
		Dimension d = grid().getPreferredSize();
		BufferedImage image = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
		grid().setSize(d);
		grid().print(image.createGraphics());
		return image;
	}

	private Color at(int x, int y) {
		return new Color(image().getRGB(x, y));
	}

	private void mouse(int id, int x, int y) {
		grid().dispatchEvent(new MouseEvent(grid(), id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	@BeforeEach
	void open() {
		send("cellLayer", "heat", Operation.INFEQINF, 0, 10, Color.BLUE);
		send("cellLayer", "kind", Operation.EQ, "grass", Color.GREEN);
		// With 20-pixel cells, 3 lines and 4 columns give 80 × 60; cellLayers selects heat and
		// kind, heat drawn first.
		send("dSize", 3, 4);
		send("cellLayers", "heat", "kind");
		frame = show(view);
	}

	@AfterEach
	void close() throws Exception {
		closeAll();
	}

	@Test
	void probesFillCellsAndPlaceObjects() {
		assertEquals(new Dimension(80, 60), grid().getPreferredSize());
		// A cell is given as a coordinate or as two ints. (1,2) covers x 40 to 59 and y 20 to 39,
		// so (50,30) is inside it; the value 20.0 is outside 0 to 10 and leaves its cell the light
		// grey 235.
		send("cellState", new Discrete2DCoordinate(1, 2), "heat", 5L);
		send("cellState", 2, 3, "heat", 20.0);
		assertEquals(Color.BLUE, at(50, 30));
		assertEquals(new Color(235, 235, 235), at(70, 50));
		assertEquals(Color.GRAY, at(40, 30), "the grid outlines the cell");

		send("cellState", 0, 0, 7);
		send("cellLayers", "Default");
		// With the Default layer selected, cell (0,0) with its unnamed value 7 is drawn in grey
		// 248.
		assertEquals(new Color(248, 248, 248), at(10, 10));

		((Discrete2DSpaceSpecification) view.getOutputSpecification()).setGenericCellLayer("g", List.of(generic("v", Color.ORANGE)));
		send("genericCellLayers", "g");
		send("genericCellState", 3, 0, "g", "v");
		assertEquals(Color.ORANGE, at(70, 50), "x 3, y 0 is the bottom right cell");
		send("cellState", 3, 0, "heat", 5L);
		send("genericCellState", 4, 0, "g", "v");
		((Discrete2DSpaceSpecification) view.getOutputSpecification()).setGenericCellLayer("Default", List.of(generic("w", Color.CYAN)));
		send("genericCellLayers", "Default");
		send("genericCellState", 1, 2, "w");
		assertEquals(Color.CYAN, at(30, 10), "x 1, y 2 is the second cell of the top line");

		// An objectLayer probe gives the type, attribute, operation with its values, colour,
		// shape, width, height and shade colour; a null shade draws none.
		send("objectLayer", "sheep", "age", Operation.SUP, 3, 0, Color.RED, ShapeType.Rectangle, 8, 8, Color.BLACK);
		send("objectLayer", "sheep", "name", Operation.EQ, "dolly", Color.PINK, ShapeType.Ellipse, 6, 6, null);
		send("objectLayers", "sheep", "age", "name");
		send("dPosition", "sheep", 1, 2, 0);
		send("objectState", "sheep", 1, "age", 5);
		assertEquals(Color.RED, at(8, 48));
		assertEquals(Color.BLACK, at(15, 55), "the shade lies 2 pixels behind");
		send("cPosition", 2, 70, 10);
		send("objectState", 2, "name", "x");
		assertEquals(Color.BLACK, at(70, 10), "an object with no matching choice is black");
		// cSize sets the grid's pixel size directly, replacing the size derived from the cells.
		send("cSize", 160, 120);
		assertEquals(new Dimension(160, 120), grid().getPreferredSize());
	}

	private static GenericCellRepresentationChoice generic(String value, Color color) {
		GenericCellRepresentationChoice choice = new GenericCellRepresentationChoice();
		choice.setValue1(value);
		choice.setColor(color);
		return choice;
	}

	@Test
	void hexagonalCellsShiftEvenColumns() {
		send("cellState", 0, 0, "heat", 5);
		assertEquals(Color.BLUE, at(12, 5));
		send("setSquare", "false");
		// Once square drawing is off, column 0 is drawn lower, so its colour moves from (12,5) to
		// (12,25).
		assertNotEquals(Color.BLUE, at(12, 5));
		assertEquals(Color.BLUE, at(12, 25));
	}

	@Test
	void controlsSwitchLayersGridAndZoom() throws Exception {
		send("cellState", 0, 1, "kind", "grass");
		send("cellState", 0, 1, "heat", 5);
		assertEquals(Color.BLUE, at(30, 10));
		button(view, "Cell layers").doClick();
		JMenuItem kind = all(frame.getRootPane(), JMenuItem.class).stream().filter(i -> i.getText().equals("kind")).findFirst().get();
		kind.doClick();
		// Picking kind from the Cell layers menu shows the green grass of cell (0,1); (20,10) lies
		// on that cell's left edge, where the grid line is grey.
		assertEquals(Color.GREEN, at(30, 10));
		assertEquals(Color.GRAY, at(20, 10));
		button(view, "Grid").doClick();
		// With the grid off, the edge pixel takes the cell's colour.
		assertEquals(Color.GREEN, at(20, 10));

		send("dPosition", 1, 1, 1);
		button(view, "Spread").doClick();
		java.util.Set<String> drawn = new java.util.HashSet<String>();
		for (int i = 0; i < 5; i++) {
			BufferedImage image = image();
			drawn.add(java.util.Arrays.toString(image.getRGB(0, 0, 80, 60, null, 0, 80)));
		}
		// Five renders of the same state are compared; more than one distinct image means Spread
		// placed the object differently across paints.
		assertTrue(drawn.size() > 1, "spread objects move at each paint");

		button(view, "Zoom in").doClick();
		// The sizes match a factor of √2 per zoom step, truncated: 80 × 1.414 ≈ 113 and 60 × 1.414
		// ≈ 84. Two steps out from there reach 80 / 1.414 ≈ 56 and 60 / 1.414 ≈ 42.
		assertEquals(new Dimension(113, 84), grid().getPreferredSize());
		button(view, "Zoom out").doClick();
		button(view, "Zoom out").doClick();
		assertEquals(new Dimension(56, 42), grid().getPreferredSize());
	}

	@Test
	void exportWritesTheImageOrSaysWhy() throws Exception {
		File file = Files.createTempFile("space", ".png").toFile();
		export(file, "png");
		BufferedImage image = ImageIO.read(file);
		// The exported image is 20 pixels wider than the grid.
		assertEquals(grid().getWidth() + 20, image.getWidth());

		Object[] message = withMessage(() -> {
			export(new File("/no/such/folder/space.jpg"), "jpg");
			return null;
		});
		// A folder that does not exist makes the write fail, and the view reports it in a message
		// dialog.
		assertEquals("The image could not be written.", message[0]);
	}

	/**
	 * The button is clicked later because the save dialog is modal. The format is chosen in
	 * whichever combo box lists it. The final empty invokeAndWait waits until the events queued by
	 * the approval have run.
	 */
	private void export(File file, String format) throws Exception {
		SwingUtilities.invokeLater(button(view, "Export image")::doClick);
		JDialog save = dialog("Save");
		JFileChooser chooser = all(save, JFileChooser.class).get(0);
		for (JComboBox<?> box : all(save, JComboBox.class)) {
			for (int i = 0; i < box.getItemCount(); i++) {
				if (format.equals(box.getItemAt(i))) {
					box.setSelectedItem(format);
				}
			}
		}
		chooser.setSelectedFile(file);
		SwingUtilities.invokeAndWait(chooser::approveSelection);
		SwingUtilities.invokeAndWait(() -> {});
	}

	@Test
	void clickingACellShowsItsDataAndAttachesOutputs() throws Exception {
		// The tooltip for pixel (50,30) names that cell as "(2,1)".
		assertEquals("(2,1)", grid().getToolTipText(new MouseEvent(grid(), MouseEvent.MOUSE_MOVED, 0, 0, 50, 30, 0, false)));
		HashMap<String, HashMap<String, Object>> data = new HashMap<String, HashMap<String, Object>>();
		data.put("2_1", new HashMap<String, Object>(java.util.Map.of("food", 3)));
		data.put("3_1", new HashMap<String, Object>(java.util.Map.of("food", 5)));
		// setData keys are "<a>_<b>" strings; clicking at (50,30) opens the Info window with the
		// entry under "2_1", so it shows food 3, not the 5 stored under "3_1".
		send("setData", data);
		mouse(MouseEvent.MOUSE_CLICKED, 50, 30);
		JFrame info = (JFrame) List.of(Window.getWindows()).stream().filter(w -> w.isShowing() && w instanceof JFrame && "Info window".equals(((JFrame) w).getTitle())).findFirst().get();
		assertTrue(all(info, JLabel.class).stream().anyMatch(l -> l.getText().startsWith("food : 3")));

		// Registering output classes for CellState lets the observer dialog offer
		// Discrete2DSpaceView for the linked entities.
		OutputFactory.register(CellState.class, new OutputFactory.OutputClasses(Discrete2DSpaceView.class, Discrete2DSpaceSpecification.class, Discrete2DSpaceEditor.class));
		Entity cell = new Entity("cell-1-3", new CellState());
		Port port = new Port("cells", null, null);
		source.link(port, cell);
		send("cellEntity", 1, 3, port);
		Port sheepPort = new Port("sheep", null, null);
		source.link(sheepPort, new Entity("sheep-1", new CellState()));
		send("dPosition", "sheep", 1, 1, 3);
		send("objectEntity", "sheep", 1, sheepPort);
		mouse(MouseEvent.MOUSE_PRESSED, 78, 38);
		mouse(MouseEvent.MOUSE_CLICKED, 78, 38);
		assertEquals(1, List.of(Window.getWindows()).stream().filter(w -> w.isShowing() && w instanceof JDialog).count());
		JDialog observers = (JDialog) List.of(Window.getWindows()).stream().filter(w -> w.isShowing() && w instanceof JDialog).findFirst().get();
		JComboBox<?> selections = all(observers, JComboBox.class).get(0);
		assertEquals(2, selections.getItemCount());
		assertEquals("cell(1,3)", selections.getItemAt(0).toString());
		assertEquals("sheep(1)", selections.getItemAt(1).toString());
		assertEquals("Discrete2DSpaceView", all(observers, JComboBox.class).get(1).getSelectedItem().toString());
		// Add opens a frame titled with the cell entity's name, holding a view and an editor;
		// probes from that entity reach the view, and a 2 × 2 size gives 40 × 40.
		button(observers, "Add").doClick();
		JFrame output = (JFrame) List.of(Window.getWindows()).stream().filter(w -> w.isShowing() && w instanceof JFrame && "cell-1-3".equals(((JFrame) w).getTitle())).findFirst().get();
		assertEquals(1, all(output, Discrete2DSpaceEditor.class).size());
		Discrete2DSpaceView shown = all(output, Discrete2DSpaceView.class).get(0);
		JPanel shownGrid = (JPanel) all(shown, JScrollPane.class).get(0).getViewport().getView();
		cell.sendProbe("dSize", new Object[] {2, 2});
		assertEquals(new Dimension(40, 40), shownGrid.getPreferredSize());
		SwingUtilities.invokeAndWait(output::dispose);
		SwingUtilities.invokeAndWait(() -> {});
		cell.sendProbe("dSize", new Object[] {5, 5});
		// After the frame is disposed, the 5 × 5 probe no longer changes the shown grid.
		assertEquals(new Dimension(40, 40), shownGrid.getPreferredSize());
	}
}
