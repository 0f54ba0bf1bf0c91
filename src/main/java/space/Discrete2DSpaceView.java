/*
 * Shows a discrete 2D space in a Swing panel: a lattice of coloured cells in named layers,
 * string-valued generic cell layers drawn under them, and typed objects placed on or between
 * cells. Probes arrive through receiveProbe, which decodes each one by name. It then feeds
 * GridPanel's per-layer arrays and object descriptors, extends the popup layer menus, or adds
 * representation rules to the Discrete2DSpaceSpecification installed by the constructor.
 * GridPanel.paintComponent reads those stores and asks the specification for colours and shapes. A
 * "dSize" probe must come before cell states and cell entities, since it allocates the lattice
 * arrays. Pressing on the space opens a dialog that attaches a new probe observer to the entity
 * behind a cell or object, and a click opens a window listing that cell's entries from info.
 */
package space;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;

import mimosa.ontology.ui.OutputEditor;
import mimosa.probe.AbstractPanelProbeObserver;
import mimosa.probe.OutputFactory;
import mimosa.probe.OutputSpecification;
import mimosa.probe.Probe;
import mimosa.probe.ProbeObserver;
import mimosa.scheduler.Entity;
import mimosa.scheduler.Port;
import mimosa.util.DefaultStorage;

import org.apache.log4j.Logger;

/**
 * Standard visualization tool for entities inside a discrete 2D
 * environment, i.e., a 2D discrete space. It handles a set of
 * simultaneous layers and can show objects in different layers. Each
 * object has an id and a position.
 * 
 */
public class Discrete2DSpaceView extends AbstractPanelProbeObserver implements
		ActionListener {
	
	/**
	 * Used both as the initial cell size and as the cell width a dSize probe falls back to when it
	 * gives none.
	 */
	private static final int DEFAULT_CELL_SIZE = 20;
	private static final String DEFAULT = "Default";
	private static Logger log = Logger.getLogger(Discrete2DSpaceView.class);

	/**
	 * Static, so this chooser and its format box are shared by every view in the program; the
	 * static block below installs the box as the chooser's accessory.
	 */
	private static JFileChooser saveImage = new JFileChooser();

    
	/**
	 * Lists the lowercased ImageIO writer formats; the selected entry names the format
	 * ExportImageAction writes.
	 */
	private static JComboBox choice = new JComboBox(getFormats());

	/**
	 * Preferred width and height, in pixels, of the scroll pane around the grid.
	 */
	private static final int DEFAULT_SIZE = 400;

	/**
	 * A JPanel that shows a set of cells in discrete positions.
	 */
    
	private class GridPanel extends JPanel {

		/**
		 * The distance between an object and its shadow.
		 */
		private static final int SHADOW_GAP = 3;
        
		/**
		 * The size of the selection area around an object.
		 */
		private static final int THICKNESS = 6;

		/**
		 * A dialog for selecting an observer for an object.
		 */
		private class ObserverDialog extends JDialog implements ActionListener {
			/**
			 * Lists the observer classes offered for the entity currently selected in entities; it
			 * is refilled on each entity selection.
			 */
			private JComboBox probeObservers;

			/**
			 * A frame showing an observer attached to an entity.
			 */
			private class ObserverFrame extends JFrame implements WindowListener {
				private Entity entity;

				private ProbeObserver observer;

				/**
				 * The observer is placed in the centre when it is a Component, and the editor,
				 * when given, goes below it with a storage model built from outputSpec.
				 */
				public ObserverFrame(Entity entity, ProbeObserver observer,
						OutputSpecification outputSpec, OutputEditor outputEditor) {
					setTitle(entity.toString());
					// Disposing rather than only hiding the frame is what makes windowClosed fire,
					// and windowClosed is where the observer is detached from the entity.
					setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
					Container content = getContentPane();
					content.setLayout(new BorderLayout());
					if (observer instanceof Component) {
						content.add((Component) observer, BorderLayout.CENTER);
					}
					if (outputEditor != null) {
						content.add(outputEditor, BorderLayout.SOUTH);
						outputEditor.setModel(new DefaultStorage(outputSpec));
					}
					this.entity = entity;
					this.observer = observer;
					addWindowListener(this);
					pack();
					setVisible(true);
				}

				public void windowActivated(WindowEvent e) {
				}

				/**
				 * Detach the observer from its entity once the frame is closed.
				 */
				public void windowClosed(WindowEvent e) {
					entity.removeProbeObserver(observer);
				}

				public void windowClosing(WindowEvent e) {
				}

				public void windowDeactivated(WindowEvent e) {
				}

				public void windowDeiconified(WindowEvent e) {
				}

				public void windowIconified(WindowEvent e) {
				}

				public void windowOpened(WindowEvent e) {
				}
			}

			/**
			 * Holds the selection descriptors found under the mouse; each item's toString gives
			 * the text of its entry.
			 */
			private JComboBox entities = new JComboBox();

			/**
			 * The entity resolved from the current selection in entities; the add button attaches
			 * the new observer to it.
			 */
			private Entity entity;

			/**
			 * Stays unset until probeObservers fires, which happens when an entity selection finds
			 * a non-null output list.
			 */
			private OutputFactory.OutputClasses observer;

			private JButton addButton;

			private JButton cancelButton;

			/**
			 * Built from the descriptors found under the mouse and shown at once; the buttons and
			 * both boxes all report to actionPerformed below.
			 */
			public ObserverDialog(Collection<SelectionDescriptor> entityDescrs) {
				entities.addActionListener(this);
				probeObservers = new JComboBox();
				probeObservers.addActionListener(this);
				entities.setModel(new DefaultComboBoxModel(entityDescrs.toArray()));
				// Selecting the first entry fires actionPerformed, which fills entity and the
				// observer list. For that reason the listener is registered before this call, and
				// entityDescrs must not be empty. The caller checks for this.
				entities.setSelectedIndex(0);
				Container content = getContentPane();
				content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
				content.add(entities);
				content.add(probeObservers);
				JPanel pane = new JPanel();
				pane.setLayout(new BoxLayout(pane, BoxLayout.X_AXIS));
				pane.add(addButton = new JButton(Messages.getString("Discrete2DSpaceView.19"))); //$NON-NLS-1$
				pane.add(cancelButton = new JButton(Messages.getString("Discrete2DSpaceView.20"))); //$NON-NLS-1$
				addButton.addActionListener(this);
				cancelButton.addActionListener(this);
				pane.setAlignmentX(Component.CENTER_ALIGNMENT);
				content.add(pane);
				pack();
				setVisible(true);
			}

			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == entities) {
					// findSelection only offers cells and objects whose entity is set, so the
					// lookup below yields a non-null entity for either kind.
					SelectionDescriptor descr = (SelectionDescriptor) entities.getSelectedItem();
					if (descr.isCell)
						entity = cellEntities[descr.line][descr.col];
					else
						entity = objects.get(descr.name).get(descr.id).entity;
					// The observer classes offered depend on the runtime class of the entity's
					// state, not on the entity itself.
					Collection<OutputFactory.OutputClasses> list = OutputFactory.getProbeOutputs(entity.getState().getClass());
					// When no outputs are registered for that state class, the box keeps its
					// previous list and observer keeps its previous value.
					if (list != null) {
						probeObservers.setModel(new DefaultComboBoxModel(list.toArray()));
						probeObservers.setSelectedIndex(0);
					}
				} else if (e.getSource() == probeObservers) {
					observer = (OutputFactory.OutputClasses) probeObservers.getSelectedItem();
				} else if (e.getSource() == addButton) {
					// The dialog is hidden before the observer is built, so a failure below leaves
					// no dialog on screen.
					setVisible(false);
					try {
						// The visualizer class is instantiated through its no-argument
						// constructor; on failure the trace is printed and no observer is
						// attached.
						ProbeObserver output = (ProbeObserver) observer.getVisualizer().newInstance();
						OutputSpecification outputSpec = null;
						OutputEditor outputEditor = null;
						// A class for the output specification implies an editor class as well;
						// both are created so the frame can show the editor over a fresh storage.
						if (observer.getOutputSpecification() != null) {
							outputSpec = (OutputSpecification) observer.getOutputSpecification().newInstance();
							outputEditor = (OutputEditor) observer.getOutputEditor().newInstance();
						}
						// Observers that are neither Components nor paired with an editor get no
						// frame, so no window close will detach them.
						if (output instanceof Component || outputEditor != null) {
							new ObserverFrame(entity, output, outputSpec, outputEditor);
						}
						// Attachment happens after the frame is built and whether or not a frame
						// was shown.
						entity.addProbeObserver(output);
					} catch (InstantiationException e1) {
						e1.printStackTrace();
					} catch (IllegalAccessException e1) {
						e1.printStackTrace();
					}
				} else if (e.getSource() == cancelButton) {
					setVisible(false);
				}
			}
		}
	
		/**
		 * The data associated with an object inside the graph.
		 */
		private class ObjectDescriptor {
			/**
			 * The coordinate on the display.
			 */
			public int x;

			/**
			 * The coordinate on the display.
			 */
			public int y;

			/**
			 * The source entity of the object.
			 */
			public Entity entity;
			
			/**
			 * The state of the object.
			 */
			public Map<String, Object> state = new HashMap<String, Object>();
		}

		/**
		 * A data indicating the position a selection in the diagram.
		 */
		public class SelectionDescriptor {
			/**
			 * Whether this descriptor indicates a cell or an object.
			 */
			public boolean isCell;
			
			/**
			 * The name of the selected object.
			 */
			public String name;
			
			/**
			 * line and col locate a cell in cellEntities, while id together with name locates an
			 * object in objects; each constructor fills only its own pair.
			 */
			public int line;
			public int col;
			public int id;
			
			/**
			 * Create a cell descriptor.
			 */
			public SelectionDescriptor(boolean isCell, int line, int col) {
				this.isCell = isCell;
				this.line = line;
				this.col = col;
			}
			
			/**
			 * Create an object descriptor.
			 */
			public SelectionDescriptor(boolean isCell, String name, int id) {
				this.id = id;
				this.isCell = isCell;
				this.name = name;
			}
			
			/**
			 * Gives the entry text of the dialog's entity box, such as cell(2,5) for a cell or the
			 * type name and id for an object.
			 */
			public String toString() {
				if (isCell)
					return "cell(" + line + "," + col + ")";
				else
					return name + "(" + id + ")";
			}
		}

		/**
		 * Display scale over the unzoomed pixel coordinates used everywhere else: mouse positions
		 * are divided by it and painting multiplies by it.
		 */
		private double zoom = 1;

		/**
		 * Unzoomed width of the space in pixels; with sizeY it sets the preferred size and bounds
		 * where tooltips are given.
		 */
		private int sizeX;

		private int sizeY;

		
		

		/** The lattice size */
		private int nbLine = 0;

		/** The lattice size */
		private int nbCol = 0;

		/** The size of cells in the grid */
		private int cellWidth = DEFAULT_CELL_SIZE;

		/** The size of cells in the grid */
		private int cellHeight = DEFAULT_CELL_SIZE;

		/**
		 * True draws square cells; false draws a hexagonal layout in which neighbouring columns
		 * are offset by half a cell.
		 */
		private boolean square = true;
		
		/**
		 * The hash map for cells.
		 */
		private Map<String, Object[][]> cells = new HashMap<String, Object[][]>();

		/**
		 * The hash map for generic cells.
		 */
		private Map<String, String[][]> genericCells = new HashMap<String, String[][]>();
		
		
		/** The owner of each cell */
		private Entity[][] cellEntities;
		/**
		 * Indexed [col][line], unlike cellEntities, and each entry holds the text "(col,line)";
		 * mouseClicked parses that text back into numbers.
		 */
		private String[][] tooltips;

		/**
		 * The current layer to be displayed for cells.
		 */
		private String cellLayer = DEFAULT;

		
		/**
		 * The hashtable for objects: the first hash table uses objects' type,
		 * and the second maps the id to the data of an object.
		 */
		private Map<String, Map<Integer, ObjectDescriptor>> objects = new HashMap<String, Map<Integer, ObjectDescriptor>>();

		/**
		 * The hash map of visible layers of objects. Only one layer is visible
		 * for each type.
		 */
		private Map<String, String> objectLayers = new HashMap<String, String>();

		/** A random number generator. */
		private Random rand = new Random();

		/** Indicates whether to spread out the objects over the cells. */
		private boolean spread = false;

		/** Indicates whether to show the grid. */
		private boolean showGrid = true;
		
		/**
		 * Overwritten during painting, which walks every listed generic layer in turn.
		 */
		private String genericCellLayer = DEFAULT;

		/**
		 * Create a new GridPanel with the default size.
		 */
		public GridPanel() {
			// Without this registration Swing would never call getToolTipText.
			ToolTipManager.sharedInstance().registerComponent(this);
			addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent event) {
					requestFocusInWindow();
					// Dividing by zoom gives unzoomed coordinates, the units findSelection
					// compares with cell sizes and object positions.
					Point2D mousePoint = new Point2D.Double(event.getX()
							/ zoom, event.getY() / zoom);
				
						// The result may mix one cell descriptor and several object descriptors;
						// the dialog is only built for a non-empty result because its constructor
						// selects index 0.
						Collection<SelectionDescriptor> descrs = findSelection(mousePoint);
						if (!descrs.isEmpty()) {
							ObserverDialog dialog = new ObserverDialog(descrs);
							dialog.setVisible(true);
						}
					
					repaint();
				}
				
				public void mouseClicked(MouseEvent event) {
					requestFocusInWindow();
					String info = "";
					Point p = event.getPoint();
					// Mouse coordinates are zoomed, so the cell index divides by the zoomed cell
					// size: with zoom 2 and 20-pixel cells, a click at x 90 gives column 2.
					double zoomedCellWidth = cellWidth * zoom;
					double zoomedCellHeight = cellHeight * zoom;
					try{
						info = tooltips[(int) ((p.x) / zoomedCellWidth)][(int) ((p.y) / zoomedCellHeight)];
						String[] parts = info.split(",");
						int line = Integer.parseInt(parts[1].substring(0, parts[1].length() -1));
						int col = Integer.parseInt(parts[0].substring(1));
						JFrame frame = new JFrame("Info window");
						// InfoPanel receives the column first, then the line. Any failure in it,
						// such as no info entry for that cell, is swallowed by the catch below, so
						// no window appears.
						frame.add(new InfoPanel(col, line, nbLine));
						frame.setSize(400, 200);
						frame.setVisible(true);
						// The observer dialog of the click is opened by mousePressed.
						repaint();
					}catch(Exception e){
						
					}
				}
			});
		}

		public void setSquare(boolean squared) {
			square = squared;
		}

		/**
		 * Returns the "(col,line)" text of the cell under the mouse, or null so that no tooltip is
		 * shown.
		 */
		public String getToolTipText(MouseEvent event) {
			

			Point p = event.getPoint();
			// Positions beyond the zoomed space, or any index failure, give no tooltip.
			if (tooltips == null || p.x >= sizeX * zoom || p.y >= sizeY * zoom) {
				return null;
			}
			// Dividing by the zoomed cell size gives column then line, the order tooltips is
			// indexed in.
			double zoomedCellWidth = cellWidth * zoom;
			double zoomedCellHeight = cellHeight * zoom;
			try {
				return tooltips[(int) ((p.x) / zoomedCellWidth)][(int) ((p.y) / zoomedCellHeight)];
			} catch (Exception e) {
				return null;
			}

		}

		/**
		 * Works in unzoomed coordinates and collects the cell under the point when it has an
		 * entity, plus every object of any type whose display point lies in the area tested below.
		 */
		private Collection<SelectionDescriptor> findSelection(Point2D position) {
			Collection<SelectionDescriptor> res = new ArrayList<SelectionDescriptor>();
			if (cellWidth != 0) {
				int col = (int) position.getX() / cellWidth;
				int line = (int) position.getY() / cellHeight;
				// Only cells linked to an entity are offered, so the dialog can always resolve
				// one; cellEntities is first allocated by setGridSize.
				if (line < nbLine && col < nbCol && cellEntities[line][col] != null) {
					res.add(new SelectionDescriptor(true, line, col));
				}
			}
			for (String name : objects.keySet()) {
				for (Integer id : objects.get(name).keySet()) {
					ObjectDescriptor descr = objects.get(name).get(id);
					if (descr.entity != null) {
						Shape shape;
						// With cells present, an object is picked when its point falls in the same
						// cell as the click; for (47,12) and 20-pixel cells the test area starts
						// at (40,0) and is 20 by 20.
						if (cells != null)
							shape = new Rectangle2D.Double((int) position.getX()
									/ cellWidth * cellWidth, (int) position.getY()
									/ cellHeight * cellHeight, cellWidth,
									cellHeight);
						else
							shape = new Ellipse2D.Double(position.getX()
									- THICKNESS / 2, position.getY() - THICKNESS
									/ 2, THICKNESS, THICKNESS);
						if (shape.contains(descr.x, descr.y)) {
							res.add(new SelectionDescriptor(false, name, id.intValue()));
						}
					}
				}
			}
			return res;
		}

		/**
		 * Set the visible cell layer.
		 */
		public void setCellLayer(String layer) {
			// Calling revalidate and repaint makes the layer choice visible at once; the menu
			// actions and the cellLayers probe both come through here.
			cellLayer = layer;
			revalidate();
			repaint();
		}

		/**
		 * Set whether the objects are spread over randomly cells.
		 */
		public void setSpread(boolean spread) {
			this.spread = spread;
			revalidate();
			repaint();
		}
		
		/**
		 * Set whether the grid is displayed.
		 */
		public void setShowGrid(boolean showGrid) {
			this.showGrid = showGrid;
			revalidate();
			repaint();
		}

		/**
		 * Set the visible layer of the specified type.
		 */
		public void setObjectLayer(String type, String layer) {
			// Only one layer per type is visible, and paintComponent colours each object of the
			// type by its state in that layer.
			objectLayers.put(type, layer);
			revalidate();
			repaint();
		}

		/**
		 * Set the size of the grid in cells.
		 */
		public void setGridSize(int newNbLine, int newNbCol, int cellWidth,
				int cellHeight) {
			// A dSize with the same line and column count does nothing, not even a change of cell
			// size.
			if (newNbLine != nbLine || newNbCol != nbCol) {
				// Every cell layer known to the specification gets a fresh array; with none, a
				// Default layer is created and made visible.
				Discrete2DSpaceSpecification specification = (Discrete2DSpaceSpecification) getOutputSpecification();
				Collection<String> layers = specification.getCellLayers();
				if (layers.size() == 0) {
					layers = new ArrayList<String>();
					layers.add(DEFAULT);
					setCellLayer(DEFAULT);
				}
				
				// The fresh arrays discard all earlier cell states of the layers being reset.
				for (String layer : layers) {
					cells.put(layer, new Object[newNbLine][newNbCol]);
				
				}
				nbLine = newNbLine;
				nbCol = newNbCol;
				// The cellWidth and cellHeight parameters shadow the fields; setSpaceSize divides
				// back, so 15 columns of width 20 give sizeX 300 and a field cellWidth of 20.
				setSpaceSize(newNbCol * cellWidth, newNbLine * cellHeight);
				// Cell entity links are cleared on every resize, so cellEntity probes must follow
				// the dSize they belong to.
				cellEntities = new Entity[newNbLine][newNbCol];

				// Filled as [col][line] with text "(col,line)", so tooltips[3][5] holds "(3,5)".
				tooltips = new String[newNbCol][newNbLine];
				for(int i = 0; i < newNbLine; i++){
					for(int j = 0; j < newNbCol; j++){
						tooltips[j][i] = "(" + j + "," + i + ")";
					}
				}
			}
		}

		/**
		 * Stores the unzoomed space size and, once the lattice is known, derives cell sizes by
		 * integer division: 400 by 300 pixels over 15 columns and 10 lines gives cells 26 wide and
		 * 30 high. Objects already placed keep the pixel positions computed from the old sizes.
		 */
		public void setSpaceSize(int newSizeX, int newSizeY) {
			sizeX = newSizeX;
			sizeY = newSizeY;
			// Before any dSize the lattice counts are zero, so only the size is stored and the
			// cell sizes stay as they were.
			if(nbLine != 0 && nbCol != 0){
				cellWidth =  newSizeX / nbCol;
				cellHeight =  newSizeY / nbLine;
			}
		}
		
		/**
		 * Set the value of a cell.
		 */
		public void setCell(int line, int col, String layer,
				Object state) {
			// A layer not yet in the map gets an array sized to the current lattice; coordinates
			// outside it are ignored without a repaint.
			Object[][] values = cells.get(layer);
			if (values == null) {
				cells.put(layer, values = new Object[nbLine][nbCol]);
			}
			
			if(line >= 0 && line < nbLine && col >= 0 && col < nbCol){
				values[line][col] = state;
				repaint();
			}
		}

		/**
		 * Set the value of a generic cell.
		 */
		public void setGenericCell(int line, int col, String layer,
				String state) {
			// Here line is the x index, bounded by nbCol, and col is the y index, bounded by
			// nbLine and counted from the bottom when drawn.
			String[][] values = genericCells.get(layer);
			if (values == null) {
				// Generic cells are indexed [x][y], as paintComponent reads them.
				genericCells.put(layer, values = new String[nbCol][nbLine]);
			}
			if(line >= 0 && line < nbCol && col >= 0 && col < nbLine){
				values[line][col] = state;
				repaint();
			}
		}
		
		
	
		
		/**
		 * Set the type and position of an object.
		 */			
		public void setObjectPosition(String type, int id, int x, int y,
				boolean isContinuous) {
			// The type table and descriptor are created on first use, so a position may arrive
			// before or after the state and entity of the same object.
			Map<Integer, ObjectDescriptor> table = objects.get(type);
			if (table == null) {
				objects.put(type, table = new HashMap<Integer, ObjectDescriptor>());
			}
			ObjectDescriptor descr = table.get(id);
			if (descr == null) {
				table.put(id, descr = new ObjectDescriptor());
			}
			// Continuous positions are kept as given pixels; discrete ones become a pixel point
			// inside the cell, computed from the current cell size.
			if (isContinuous) {
				descr.x = x;
				descr.y = y;
			} else if (square) {
				// With 20-pixel cells, cell x 3, y 2 is centred at pixel (70,50).
				descr.x = x * cellWidth + cellWidth / 2;
				descr.y = y * cellHeight + cellHeight / 2;
			} else {
				// Hexa grid
				descr.x = x * cellWidth + (cellHeight / 2 + cellWidth) / 2;
				descr.y = y * cellHeight + ((x & 1) == 0 ? cellHeight : cellHeight / 2);
			}
			repaint();
		}

		/**
		 * Set a state of an object.
		 */
		public void setObjectState(String type, int id, String layer,	Object state) {
			Map<Integer, ObjectDescriptor> table = objects.get(type);
			if (table == null) {
				objects.put(type, table = new HashMap<Integer, ObjectDescriptor>());
			}
			ObjectDescriptor descr = table.get(id);
			if (descr == null) {
				table.put(id, descr = new ObjectDescriptor());
			}
			// Each layer keeps its own value for the object; which one is painted is chosen
			// through objectLayers.
			descr.state.put(layer, state);
			repaint();
		}

		/**
		 * Set the source entity for an object.
		 */
		public void setObjectEntity(String type, int id,
				Collection<Entity> entities) {
			// An empty link set leaves any earlier entity unchanged.
			if (entities.isEmpty())
				return;

			Map<Integer, ObjectDescriptor> table = objects.get(type);
			if (table == null) {
				objects.put(type, table = new HashMap<Integer, ObjectDescriptor>());
			}
			ObjectDescriptor descr = table.get(id);
			if (descr == null) {
				table.put(id, descr = new ObjectDescriptor());
			}
			// Only the first linked entity is kept, in the iteration order of the collection
			// given.
			descr.entity = entities.iterator().next();
		}
		
		/**
		 * Set the source entity for a cell.
		 */
		public void setCellEntity(int line, int col, Collection<Entity> entities) {
			if (entities.isEmpty()) {
				return;
			}
			// Indexed [line][col] without a range check, so the coordinates must lie inside the
			// lattice set by the last dSize.
			cellEntities[line][col] = entities.iterator().next();
		}

		/**
		 * Builds one cell outline at the origin; paintComponent moves it into place with
		 * translations rather than building a shape per cell.
		 */
		private Shape getCellShape(int width, int height) {
			if (square) {
				return new Rectangle2D.Double(0, 0, width, height);
			} else {
				Polygon p = new Polygon();
				int halfHeight = height / 2;
				int extendedWidth = width + halfHeight;
				// With 20 by 20 cells, halfHeight is 10 and extendedWidth 30, which exceeds the
				// height and gives the hexagon (10,0),(20,0),(30,10),(20,20),(10,20),(0,10),
				// reaching half a cell into the next column.
				if (extendedWidth > height) {
					p.addPoint(halfHeight, 0);
					p.addPoint(width, 0);
					p.addPoint(extendedWidth, halfHeight);
					p.addPoint(width, height);
					p.addPoint(halfHeight, height);
					p.addPoint(0, halfHeight);
				} else {
					// When the extended width does not exceed the height, a four-point diamond as
					// wide as extendedWidth is drawn instead.
					int halfWidth = extendedWidth / 2;
					p.addPoint(halfWidth, 0);
					p.addPoint(extendedWidth, halfHeight);
					p.addPoint(halfWidth, height);
					p.addPoint(0, halfHeight);
				}
				return p;
			}
		}

		
		/**
		 * Paint the contents of the panel.
		 */
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D) g;
			Color oldColor = g2.getColor();
			// The original transform is kept so that each row and the object pass build on it, and
			// it is restored at the end.
			AffineTransform oldTransform = g2.getTransform();
			Discrete2DSpaceSpecification specification = (Discrete2DSpaceSpecification) getOutputSpecification();
			
			// Cells are drawn before objects, so objects paint over them.
			if (cells != null) {
				Shape cellShape = getCellShape(cellWidth, cellHeight);
				// Only the visible cell layer is painted; this is null when that layer has no
				// array, leaving just the generic cells.
				Object[][] values = cells.get(cellLayer);
				for (int i = 0; i < nbLine; i++) {
					// Draw a horizontal line of cells
					AffineTransform transform = new AffineTransform();
					transform.concatenate(oldTransform);
					transform.scale(zoom, zoom);
					transform.translate(-cellWidth, i * cellHeight);
					g2.setTransform(transform);
					for (int j = 0; j < nbCol; j++) {
						// In the hexagonal layout the vertical translations add up: with
						// cellHeight 20, column 0 sits 10 lower, column 1 back at 0 and column 2
						// at 10 again.
						if (square)
							g2.translate(cellWidth, 0);
						else
							g2.translate(cellWidth,	(j & 1) == 0 ? cellHeight / 2 : - cellHeight / 2);
						if (genericCells!= null) {
							// Every generic layer is drawn in list order before the cell layer, so
							// later generic layers and then the cell layer paint over earlier
							// ones.
							for(int p=0;p<genericCellLayerList.size();p++) {
								genericCellLayer = genericCellLayerList.get(p);
								String[][] genericValues = genericCells.get(genericCellLayer);
									Color color;
									if (genericValues != null && genericValues[j][nbLine -1 -i] != null)
										color = specification.getGenericCellColor(genericCellLayer, genericValues[j][nbLine -1 -i]);
									else
										color = Color.LIGHT_GRAY;
									if (color == null) {
										color = Color.LIGHT_GRAY;
									}
									g2.setColor(color);
									// White and light gray both mean nothing is drawn; a missing
									// value or null colour falls back to light gray and is
									// therefore skipped too.
									if ((!color.equals(Color.WHITE))&&(!color.equals(Color.LIGHT_GRAY))){
										g2.fill(cellShape);
										if (showGrid) {
											g2
												.setColor(Color.LIGHT_GRAY);
											g2.draw(cellShape);
										}					
									}
							}		
						}
	
						// values is [line][col]; a cell with no state stays unpainted.
						if (values != null
								&& values[i][j] != null) {
							// A null colour from the specification shows the cell in light gray,
							// still outlined when the grid is on.
							Color color = specification.getCellColor(
									cellLayer, values[i][j]);
							if (color == null) {
								color = Color.LIGHT_GRAY;
							}
							g2.setColor(color);
							g2.fill(cellShape);
							if (showGrid) {
								g2.setColor(Color.GRAY);
								g2.draw(cellShape);
							}
						}
					}
					g2.setColor(oldColor);
				}
			}
			if (objects != null) {
				// Compute a scaled transform for drawing objects.
				AffineTransform transform = new AffineTransform();
				transform.concatenate(oldTransform);
				transform.scale(zoom, zoom);
				// One zoom-only transform serves all objects; each is moved into place with
				// translate, and the move is undone afterwards.
				g2.setTransform(transform);
				for (String type : objects.keySet()) {
					for (Integer id : objects.get(type).keySet()) {
						ObjectDescriptor descr = objects.get(type).get(id);
						// The state shown is the one stored under the type's visible layer; when
						// absent, Integer 0 is passed to the specification for colour, shape and
						// shade.
						Object state = descr.state.get(objectLayers.get(type));
						Color color = specification.getObjectColor(type,
								objectLayers.get(type),
								state == null ? new Integer(0) : state);
						if (color == null)
							color = Color.BLACK;

						Shape shape = specification.getObjectShape(type,
								objectLayers.get(type),
								state == null ? new Integer(0) : state);

						Color shadeColor = specification
								.getObjectShadeColor(type, objectLayers
										.get(type), state == null ? new Integer(
										0) : state);

						Rectangle2D bounds = shape.getBounds2D();
						// Subtracting half the bounds centres the shape on the stored point.
						double posX = descr.x - bounds.getWidth() / 2;
						double posY = descr.y - bounds.getHeight() / 2;

						// The random offsets, up to half a cell either way, are drawn again on
						// every repaint, so spread objects move at each refresh.
						if (spread) {
							posX += rand.nextDouble() * cellWidth - cellWidth
									/ 2;
							posY += rand.nextDouble() * cellHeight - cellHeight
									/ 2;
						}

						if (log.isDebugEnabled())
							log.debug("Drawing object (" + type + "," + id
									+ "): " + shape + "," + color + ","
									+ shadeColor + " at " + posX + "," + posY);
						g2.translate(posX, posY);
						// Draw its shadow
						if (shadeColor != null) {
							// The shadow sits 3 pixels off, or less for small shapes: a shape 8
							// wide gets a gap of 2.
							Double gap = Math.min(SHADOW_GAP,
									bounds.getWidth() / 4);
							g2.translate(gap, gap);
							g2.setColor(shadeColor);
							g2.fill(shape);
							g2.translate(-gap, -gap);
						}
						g2.setColor(color);
						g2.fill(shape);
						// Undoing the translation keeps each object placed relative to the shared
						// zoom transform.
						g2.translate(-posX, -posY);
					}
				}
				g2.setColor(oldColor);
			}
			// Restoring the transform matters because the same Graphics goes on to paint other
			// Swing components.
			g2.setTransform(oldTransform);
		}

		/**
		 * Change the zoom level.
		 */
		public void changeZoom(int steps) {
			// Each step multiplies or divides by the square root of 2, so two steps double or
			// halve the zoom; from 1, one step in gives about 1.414.
			final double FACTOR = Math.sqrt(2);
			for (int i = 1; i <= steps; i++)
				zoom *= FACTOR;
			for (int i = 1; i <= -steps; i++)
				zoom /= FACTOR;
			revalidate();
			repaint();
		}

		/**
		 * Return the current size of the model panel.
		 */
		public Dimension getPreferredSize() {
			// Reports the zoomed size to the scroll pane, so after revalidate zooming changes the
			// scrollable area.
			return new Dimension((int) (zoom * sizeX), (int) (zoom * sizeY));
		}

		/**
		 * The value set here is replaced during the next paint, which walks all generic layers.
		 */
		public void setGenericCellLayer(String layer) {
			genericCellLayer = layer;
			revalidate();
			repaint();
		}

	}

	private class ZoomInAction extends AbstractAction {
		public ZoomInAction(String name){
			super(name);
		}
		
		public void actionPerformed(ActionEvent event) {
			panel.changeZoom(1);
		}
	}

	private class ZoomOutAction extends AbstractAction {
		public ZoomOutAction(String name){
			super(name);
		}
		
		public void actionPerformed(ActionEvent event) {
			panel.changeZoom(-1);
		}
	}

	private class SelectCellLayerAction extends AbstractAction {
		private String layer;

		public SelectCellLayerAction(String layer) {
			super(layer);
			this.layer = layer;
		}

		public void actionPerformed(ActionEvent e) {
			panel.setCellLayer(layer);
		}
	}
	
	
	private class SelectObjectLayerAction extends AbstractAction {
		private String type;

		private String layer;

		public SelectObjectLayerAction(String type, String layer) {
			super(layer);
			this.type = type;
			this.layer = layer;
		}

		public void actionPerformed(ActionEvent e) {
			panel.setObjectLayer(type, layer);
		}
	}
	
	private class ExportImageAction extends AbstractAction {
		
		/**
		 * Pixels added to both the width and the height of the image beyond the panel bounds.
		 */
		private static final int MARGIN = 20;

		public ExportImageAction(String name){
			super(name);
		}
		
		public void actionPerformed(ActionEvent event) {
			if (saveImage.showSaveDialog(null) != JFileChooser.APPROVE_OPTION)
				return;
			File saveFile = saveImage.getSelectedFile();

			try {
				Rectangle2D dim = panel.getBounds(null);
				// Three bytes per pixel with no alpha channel; the image covers the panel bounds
				// plus MARGIN.
				BufferedImage image = new BufferedImage((int) Math.round(dim.getWidth()) + MARGIN, (int) Math.round(dim.getHeight()) + MARGIN, BufferedImage.TYPE_3BYTE_BGR);
				Graphics2D graphics = image.createGraphics();
				graphics.setBackground(Color.white);
				graphics.setColor(Color.white);
				graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
				graphics.setColor(Color.black);
				// Calling paintComponent directly draws the cells and objects onto the image,
				// without the scroll pane or buttons, at the current zoom.
				panel.paintComponent(graphics);
				graphics.dispose();
				// The format name comes from the accessory box shown in the save dialog.
				ImageIO.write(image, (String) choice.getSelectedItem(), saveFile);
			} catch (IOException ex) {
				JOptionPane.showMessageDialog(null, Messages.getString("Discrete2DSpaceView.21")); //$NON-NLS-1$
			}
		}
		
		/**
		 * Keeps the export button enabled at all times.
		 */
		public boolean isEnabled() {
			return true;
		}
		
	}
	
	static {
		// Makes the first format in sorted order the default.
		choice.setSelectedIndex(0);
		saveImage.setAccessory(choice);
	}
	
	private GridPanel panel;

	private JCheckBox grid;

	private JCheckBox spread;

	private JPopupMenu cellLayers;

	private JPopupMenu typeLayers;

	/**
	 * Cell layer names in order of first arrival, used to add each one to the popup only once.
	 */
	private List<String> cellLayerList;
	
	/**
	 * Generic layer names in order of first arrival; GridPanel reads this list directly and paints
	 * every entry.
	 */
	private List<String> genericCellLayerList = new ArrayList<String>();

	/**
	 * Known layers per object type; objectTypeMenus holds the matching submenu of each type.
	 */
	private Map<String, List<String>> objectLayerList;

	private Map<String, JMenu> objectTypeMenus;

	/**
	 * Cell information shown by InfoPanel, replaced as a whole by a setData probe; keys are "x_y"
	 * with y counted from the bottom.
	 */
	public HashMap<String, HashMap<String, Object>> info = new HashMap<String, HashMap<String, Object>>();

	
	/**
	 * Create a new 2D discrete space observer.
	 */
	public Discrete2DSpaceView() {
		setLayout(new BorderLayout());
		JPanel optionPane = new JPanel();
		optionPane.setLayout(new BoxLayout(optionPane, BoxLayout.X_AXIS));
		optionPane.add(grid = new JCheckBox(Messages.getString("Discrete2DSpaceView.4"))); //$NON-NLS-1$
		grid.addActionListener(this);
		// Matches showGrid, which also starts as true in GridPanel.
		grid.setSelected(true);
		optionPane.add(spread = new JCheckBox(Messages.getString("Discrete2DSpaceView.5")));	 //$NON-NLS-1$
		spread.addActionListener(this);
		add(optionPane, BorderLayout.NORTH);
		panel = new GridPanel();
		JScrollPane scrollPane = new JScrollPane(panel);
		scrollPane.setPreferredSize(new Dimension(DEFAULT_SIZE, DEFAULT_SIZE));
		add(scrollPane, BorderLayout.CENTER);
		cellLayers = new JPopupMenu();
		typeLayers = new JPopupMenu();
		cellLayerList = new Vector<String>();
		objectLayerList = new HashMap<String, List<String>>();
		objectTypeMenus = new HashMap<String, JMenu>();

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.Y_AXIS));
		// This button pops up the cell layer menu at its own corner; the items come from
		// addCellLayer.
		final JButton cell = new JButton(Messages.getString("Discrete2DSpaceView.8"));
		cell.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cellLayers.show(cell, 0, 0);
			}
		});
		buttonPane.add(cell);
		final JButton type = new JButton(
				Messages.getString("Discrete2DSpaceView.9"));
		type.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				typeLayers.show(type, 0, 0);
			}
		});
		buttonPane.add(type);
		buttonPane.add(new JButton(new ZoomInAction(Messages.getString("Discrete2DSpaceView.6"))));
		buttonPane.add(new JButton(new ZoomOutAction(Messages.getString("Discrete2DSpaceView.7"))));
		buttonPane.add(new JButton(new ExportImageAction(Messages.getString("Discrete2DSpaceView.22"))));
		add(buttonPane, BorderLayout.EAST);
		// Installed last; paintComponent, setGridSize and the layer probes all cast it to
		// Discrete2DSpaceSpecification.
		setOutputSpecification(new Discrete2DSpaceSpecification());
	}

	
	/**
	 * Process incoming probe events.
	 */
	public void receiveProbe(Probe probe) {
		
		
		// The probe name selects a branch and an unknown name is ignored; arguments are read by
		// position.
		if (probe.getName().equals("dSize")) {								 //$NON-NLS-1$
			Object[] list = probe.getArguments();
			// Arguments are line count, column count, then an optional cell width and height;
			// height defaults to the width, and the width to DEFAULT_CELL_SIZE.
			int newLine = probe.getInt(0);
			int newCol = probe.getInt(1);
			int newCellWidth = DEFAULT_CELL_SIZE;
			if (list.length > 2) {
				newCellWidth = probe.getInt(2);
			}
			int newCellHeight = newCellWidth;
			if (list.length > 3) {
				newCellHeight = probe.getInt(3);
			}
			log.info("Got dSize: " + newLine + "," + newCol + "," + newCellWidth	+ "," + newCellHeight);
			panel.setGridSize(newLine, newCol, newCellWidth, newCellHeight);
		
		} else if (probe.getName().equals("cSize")) {							 //$NON-NLS-1$
			// Pixel width then height of the whole space; cell sizes are derived from them once
			// the lattice is known.
			int newSizeX = probe.getInt(0);
			int newSizeY = probe.getInt(1);
			log.debug("Got cSize: " + newSizeX + "," + newSizeY);
			panel.setSpaceSize(newSizeX, newSizeY);
			
		} else if (probe.getName().equals("setSquare")) {							 //$NON-NLS-1$
			String squared = probe.getString(0);
			log.debug("Got squared: " + squared);
			// Any value other than "true" selects the hexagonal layout; it applies to positions
			// set afterwards and to the next paint.
			panel.setSquare(squared.equals("true"));
		
		} else if (probe.getName().equals("setData")) {							 //$NON-NLS-1$
			// The whole map is replaced; its keys must follow the "x_y" form InfoPanel looks up.
			info = (HashMap<String,HashMap<String,Object>>) probe.getArgument(0);
			log.info("Got data: ");
		
		} else if (probe.getName().equals("cellLayers")) {					 //$NON-NLS-1$
			Object[] list = probe.getArguments();
			// Each layer enters the menu only once, and the first one listed becomes visible.
			for (int i = 0; i < list.length; i++) {
				addCellLayer(probe.getString(i));
			}
			panel.setCellLayer(probe.getString(0));
			return;
		
		} else if (probe.getName().equals("objectLayers")) {				 //$NON-NLS-1$
			Object[] list = probe.getArguments();
			log.debug("Got objectLayers: " + list);
			String type = probe.getString(0);
			// The first argument is the object type and the rest are its layers; the first layer
			// listed becomes visible.
			for (int i = 1; i < list.length; i++) {
				addObjectLayer(type, probe.getString(i));
			}
			panel.setObjectLayer(type, probe.getString(1));
			return;
			
		} else if (probe.getName().equals("genericCellLayers")) {					 //$NON-NLS-1$
			Object[] list = probe.getArguments();
			log.debug("Got genericcellLayers: " + list);
			for (int i = 0; i < list.length; i++) {
				// Generic layers get no menu, since all of them are painted.
				addGenericCellLayer(probe.getString(i));
			}
			panel.setGenericCellLayer(probe.getString(0));
			return;

		} else if (probe.getName().equals("cellState")) {							 //$NON-NLS-1$
			Object[] list = probe.getArguments();
			Object arg = probe.getArgument(0);
			int line;
			int col;
			int bias;
			// A Discrete2DCoordinate takes one argument and two plain numbers take two, so bias
			// shifts the remaining indexes by the difference.
			if (arg instanceof Discrete2DCoordinate) {
				Discrete2DCoordinate coord = (Discrete2DCoordinate) arg;
				line = coord.getLine();
				col = coord.getCol();
				bias = 0;
			} else {
				line = ((Number) arg).intValue();
				col = probe.getInt(1);
				bias = 1;
			}
			String layer;
			Object state;
			// With a layer name the count is 3 plus bias: for (4, 7, "heat", v) bias is 1 and the
			// layer is "heat", while for (coord, v) the Default layer is used.
			if (list.length == 3 + bias) {
				layer = probe.getString(1 + bias);
				addCellLayer(layer);
				state = probe.getArgument(2 + bias);
			} else {
				layer = DEFAULT;
				state =  probe.getArgument(1 + bias);
			}
			log.debug("Got cellState: " + line + "," + col + "," + layer + "," + state);
			panel.setCell(line, col, layer, state);
		} else if (probe.getName().equals("genericCellState")) {							 //$NON-NLS-1$
			Object[] list = probe.getArguments();
			// Read as line then col, but setGenericCell treats them as x and y.
			int line = probe.getInt(0);
			int col = probe.getInt(1);
			String layer;
			String state;
			// With four arguments the third is the layer name, followed by the state.
			if (list.length == 4) {
				layer = probe.getString(2);
				addGenericCellLayer(layer);
				state = probe.getString(3);
			} else {
				layer = DEFAULT;
				state =  probe.getString(2);
			}
			log.debug("Got genericcellState: " + line + "," + col + "," + layer + "," + state);
			panel.setGenericCell(line, col, layer, state);
		
		
		} else if (probe.getName().equals("dPosition")) {							 //$NON-NLS-1$
			Object[] list = probe.getArguments();
			String type;
			int id;
			int line;
			int col;
			// A leading String is the object type; otherwise the Default type is assumed and the
			// indexes shift down by one.
			if (list[0] instanceof String) {
				type = probe.getString(0);
				id = probe.getInt(1);
				line = probe.getInt(2);
				col = probe.getInt(3);
			} else {
				type = DEFAULT;
				id = probe.getInt(0);
				line = probe.getInt(1);
				col = probe.getInt(2);
			}
			log.debug("Got dPosition: " + type + "," + id + "," + line + ","
					+ col);
			// Column and line are passed as x and y, and converted to a pixel point with the
			// current cell size.
			panel.setObjectPosition(type, id, col, line, false);
		} else if (probe.getName().equals("cPosition")) {							 //$NON-NLS-1$
			Object[] list = probe.getArguments();
			String type;
			int id;
			int x;
			int y;
			// Same layout as dPosition, but the numbers are pixel coordinates kept as given.
			if (list[0] instanceof String) {
				type = probe.getString(0);
				id = probe.getInt(1);
				x = probe.getInt(2);
				y = probe.getInt(3);
			} else {
				type = DEFAULT;
				id = probe.getInt(0);
				x = probe.getInt(1);
				y = probe.getInt(2);
			}
			log.debug("Got cPosition: " + type + "," + id + "," + x + "," + y);
			panel.setObjectPosition(type, id, x, y, true);
		} else if (probe.getName().equals("objectState")) {						 //$NON-NLS-1$
			Object[] list = probe.getArguments();
			String type;
			int id;
			String layer;
			Object state;
			// A layer name is present when there are four arguments with a type, or three without
			// one.
			if (list[0] instanceof String) {
				type = probe.getString(0);
				id = probe.getInt(1);
				if (list.length == 4) {
					layer = probe.getString(2);
					addObjectLayer(type, layer);
					state = probe.getArgument(3);
				} else {
					layer = DEFAULT;
					state =  probe.getArgument(2);
				}
			} else {
				type = DEFAULT;
				id = probe.getInt(0);
				if (list.length == 3) {
					layer = probe.getString(1);
					addObjectLayer(type, layer);
					state = probe.getArgument(2);
				} else {
					layer = DEFAULT;
					state = probe.getArgument(1);
				}
			}
			log.debug("Got objectState: " + type + "," + id + "," + layer + ","
					+ state);
			panel.setObjectState(type, id, layer, state);
		} else if (probe.getName().equals("cellLayer")) {					 //$NON-NLS-1$
			Discrete2DSpaceSpecification specification = (Discrete2DSpaceSpecification) getOutputSpecification();
			Object[] list = probe.getArguments();
			String layer = probe.getString(0);
			// Adds a colouring rule for a cell layer: four arguments give one string value and a
			// colour, otherwise two numeric bounds and a colour follow the operation.
			CellRepresentationChoice.Operation op = (CellRepresentationChoice.Operation) probe.getArgument(1);
			if (list.length == 4) {
				String value = probe.getString(2);
				Color color = (Color) probe.getArgument(3);
				specification.addCellLayer(layer, new CellRepresentationChoice(op, value, color));
				log.debug("Got cellLayer: " + layer + "," + op + "," + value	+ "," + color);
			} else {
				double value1 = probe.getDouble(2);
				double value2 = probe.getDouble(3);
				Color color = (Color) probe.getArgument(4);
				specification.addCellLayer(layer, new CellRepresentationChoice(
						op, value1, value2, color));
				log.debug("Got cellLayer: " + layer + "," + op + "," + value1 + "," + value2 + "," + color);
			}
		} else if (probe.getName().equals("objectLayer")) {				 //$NON-NLS-1$
			Discrete2DSpaceSpecification specification = (Discrete2DSpaceSpecification) getOutputSpecification();
			Object[] list = probe.getArguments();
			String type = probe.getString(0);
			String layer = probe.getString(1);
			CellRepresentationChoice.Operation op = (CellRepresentationChoice.Operation) probe.getArgument(2);
			// Nine arguments mean a single string value; otherwise two numeric bounds take its
			// place, moving colour, shape, width, height and shade one position later.
			if (list.length == 9) {
				String value = probe.getString(3);
				Color color = (Color) probe.getArgument(4);
				ShapeFactory.ShapeType shape = (ShapeFactory.ShapeType) probe.getArgument(5);
				double width = probe.getDouble(6);
				double height = probe.getDouble(7);
				Color shade = (Color) probe.getArgument(8);
				specification
						.addObjectType(type, layer, new ObjectRepresentationChoice(
								op, value, color, shape, width, height, shade));
				log.debug("Got objectLayer: " + layer + "," + op + "," + value + "," + color + "," + shape + "," + width + "," + height + "," + shade);
			} else {
				double value1 = probe.getDouble(3);
				double value2 = probe.getDouble(4);
				Color color = (Color) probe.getArgument(5);
				ShapeFactory.ShapeType shape = (ShapeFactory.ShapeType) probe.getArgument(6);
				double width = probe.getDouble(7);
				double height = probe.getDouble(8);
				Color shade = (Color) probe.getArgument(9);
				specification
						.addObjectType(type, layer, new ObjectRepresentationChoice(
								op, value1, value2, color, shape, width, height, shade));
				log.debug("Got objectLayer: " + layer + "," + op + "," + value1
						+ "," + value2 + "," + color + "," + shape + "," + width
						+ "," + height + "," + shade);
			}
		} else if (probe.getName().equals("objectEntity")) {				 //$NON-NLS-1$
			Object[] list = probe.getArguments();
			String type;
			int id;
			Port port;
			// The type rule is as in dPosition; the entity is found through the links of this port
			// on the probe's source.
			if (list[0] instanceof String) {
				type = probe.getString(0);
				id = probe.getInt(1);
				port = probe.getPort(2);
			} else {
				type = DEFAULT;
				id = probe.getInt(0);
				port = probe.getPort(1);
			}
			log.debug("Got entity: " + type + "," + id + "," + port);
			panel.setObjectEntity(type, id, 
					probe.getSource().getPortLinks(port));
		} else if (probe.getName().equals("cellEntity")) {							 //$NON-NLS-1$
			// Arguments are line, column and port, with no type.
			int line = probe.getInt(0);
			int col = probe.getInt(1);
			Port port = probe.getPort(2);
			panel.setCellEntity(line, col, 
					probe.getSource().getPortLinks(port));
		}
	}

	private void addCellLayer(String layer) {
		// Keeps the popup free of duplicates; choosing the item makes the layer visible.
		if (!cellLayerList.contains(layer)) {
			cellLayerList.add(layer);
			cellLayers.add(new JMenuItem(new SelectCellLayerAction(layer)));
		} 
	}
	
	
	
	private void addGenericCellLayer(String layer) {
		// The order of first arrival is the order in which generic layers are painted.
		if (!genericCellLayerList.contains(layer)) {
			genericCellLayerList.add(layer);
		} 
	}

	private void addObjectLayer(String type, String layer) {
		// The first layer of a new type also creates that type's submenu in the popup.
		List<String> layers = objectLayerList.get(type);
		if (layers == null) {
			objectLayerList.put(type, layers = new Vector<String>());
			JMenu menu = new JMenu(type);
			typeLayers.add(menu);
			objectTypeMenus.put(type, menu);
		}
		if (!layers.contains(layer)) {
			layers.add(layer);
			objectTypeMenus.get(type).add(new JMenuItem(new SelectObjectLayerAction(type, layer)));
		}
	}

	/**
	 * Returns the list of file formats supported by ImageIO.
	 */
	private static String[] getFormats() {
		// Lowercasing into a sorted set merges names that differ only in case, such as "JPEG" and
		// "jpeg", and sorts the list.
		String[] formats = ImageIO.getWriterFormatNames();
		TreeSet<String> formatSet = new TreeSet<String>();
		for (String s: formats)
			formatSet.add(s.toLowerCase());
		return formatSet.toArray(new String[0]);
	}

	/**
	 * Only the grid and spread checkboxes register this listener.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == grid) {
			panel.setShowGrid(grid.isSelected());
		} else if (e.getSource() == spread) {
			panel.setSpread(spread.isSelected());
		} 
	}

	/**
	 * Nothing to set up beyond the constructor.
	 */
	@Override
	public void initialize() {}

	/** dialgue pour les infos sur les cellules */
	
	private class InfoPanel extends JPanel {
		
		/**
		 * Shows the cell's coordinates, then one label per entry of its info map; col and line
		 * come from the tooltip text, with line counted from the top.
		 */
		public InfoPanel(int col, int line, int nbLine) {
			// With a fixed row count, GridLayout adds columns when more than ten labels are added.
			setLayout(new GridLayout(10,1));
			JLabel lab = new JLabel();
			lab.setText(col + " : " +  line);
			this.add(lab);
			// The info key is the column, "_", then nbLine - 1 minus the line. For column 3, line 5
			// and nbLine 10 the key is "3_4". When no entry matches, cellInfo is null and the loop
			// throws.
			HashMap<String, Object> cellInfo = info.get(col + "_" + (nbLine - 1 - line));
			for (Map.Entry<String, Object> entry : cellInfo.entrySet()) {
			    String name = entry.getKey();
			    Object val = entry.getValue();
			    lab = new JLabel();
				lab.setText(name + " : " + val + "\n");
				this.add(lab);
			}
		}
		
		
	}

}
