/*
 * Writes specifications with XMLWriter and reads them back with XMLReader, using the handler
 * registered for each tag, and checks the fields that survive. It then checks the display rules of
 * Discrete2DSpaceSpecification. These cover which rule gives a cell or object colour, the
 * fallbacks when none matches, the shapes and the HTML documentation. The last tests compare each
 * comparison operation across its bounds and the boxes of the factory shapes.
 */
package space;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import org.junit.jupiter.api.Test;

import mimosa.io.Version;
import mimosa.io.XMLReadException;
import mimosa.io.XMLReader;
import mimosa.io.XMLRecursiveHandler;
import mimosa.io.XMLWriter;

import space.CellRepresentationChoice.Operation;
import space.ShapeFactory.ShapeType;

/** Specifications written as XML and read back by their handlers; the display rules. */
class SpecificationTest {

	static String write(Object spec) throws Exception {
		StringWriter out = new StringWriter();
		XMLWriter writer = new XMLWriter(Version.VERSION0, out);
		writer.init();
		writer.write(spec);
		return out.toString();
	}

	static Object read(String xml, String tag, Class<? extends XMLRecursiveHandler> handler) throws Exception {
		// setTag is static, so it binds the tag to the handler before the reader built next parses
		// the text.
		XMLReader.setTag(tag, handler);
		return new XMLReader(new StringReader(xml)).read();
	}

	@Test
	void dynamicsSpecificationKeepsItsCycle() throws Exception {
		CellularAutomatonDynamicsSpecification spec = new CellularAutomatonDynamicsSpecification();
		spec.setCycleDuration(250);
		Object back = read(write(spec), "cellularAutomatonDynamicsSpecification", CellularAutomatonDynamicsHandler.class);
		assertEquals(250, ((CellularAutomatonDynamicsSpecification) back).getCycleDuration());
	}

	@Test
	void modelSpecificationsKeepTheirFields() throws Exception {
		Discrete2DCategorySpecification spec = new Discrete2DCategorySpecification();
		spec.setWidth(7);
		spec.setHeight(3);
		// A name with <, > and & checks that markup characters survive the round trip.
		spec.setCellName("cell <a&b>");
		spec.setToroidal(true);
		spec.setConnexity(8);
		Discrete2DCategorySpecification back = (Discrete2DCategorySpecification) read(write(spec), "Discrete2DCategorySpace", Discrete2DCategoryHandler.class);
		assertEquals(List.of(7, 3, "cell <a&b>", true, 8),
				List.of(back.getWidth(), back.getHeight(), back.getCellName(), back.isToroidal(), back.getConnexity()));

		Discrete2DModelSpecification model = new Discrete2DModelSpecification();
		model.setCellName("cell");
		// The model specification is read back under the same tag as the category one, with its
		// own handler.
		Object modelBack = read(write(model), "Discrete2DCategorySpace", Discrete2DModelHandler.class);
		assertEquals("cell", ((Discrete2DModelSpecification) modelBack).getCellName());
	}

	@Test
	void displaySpecificationKeepsNestedTables() throws Exception {
		Discrete2DSpaceSpecification spec = new Discrete2DSpaceSpecification();
		// Rules are kept in order per layer: heat has a bounded rule then ELSE, kind a string
		// rule, and sheep's age an object rule with colour BLACK and shade GRAY.
		spec.addCellLayer("heat", new CellRepresentationChoice(Operation.INFEQINF, 0, 10, Color.BLUE));
		spec.addCellLayer("heat", new CellRepresentationChoice(Operation.ELSE, 0, 0, Color.RED));
		spec.addCellLayer("kind", new CellRepresentationChoice(Operation.EQ, "grass", Color.GREEN));
		spec.addObjectType("sheep", "age", new ObjectRepresentationChoice(Operation.SUP, 3, 0, Color.BLACK, ShapeType.Triangle, 8, 8, Color.GRAY));
		GenericCellRepresentationChoice generic = new GenericCellRepresentationChoice();
		generic.setOp(GenericCellRepresentationChoice.Operation.NEQ);
		generic.setValue1("x");
		generic.setColor(Color.PINK);
		spec.setGenericCellLayer("g", List.of(generic));

		Discrete2DSpaceSpecification back = (Discrete2DSpaceSpecification) read(write(spec), "discrete2DSpaceSpecification", Discrete2DSpaceSpecificationHandler.class);
		assertEquals(spec.getCellLayer("heat").toString(), back.getCellLayer("heat").toString());
		assertEquals(spec.getCellLayer("kind").toString(), back.getCellLayer("kind").toString());
		assertTrue(back.getCellLayer("kind").get(0).isString());
		ObjectRepresentationChoice sheep = back.getObjectType("sheep").get("age").get(0);
		// Numbers come back as doubles, so 8 and 3 read as 8.0 and 3.0.
		assertEquals(List.of(ShapeType.Triangle, 8.0, 8.0, Color.GRAY, Color.BLACK, 3.0),
				List.of(sheep.getShapeType(), sheep.getWidth(), sheep.getHeight(), sheep.getShadeColor(), sheep.getColor(), sheep.getValue1()));
		// Under NEQ x, y matches and gives PINK, while x matches nothing and falls back to WHITE.
		assertEquals(Color.PINK, back.getGenericCellColor("g", "y"));
		assertEquals(Color.WHITE, back.getGenericCellColor("g", "x"));
	}

	@Test
	void unreadableFilesAreRefused() {
		// A root tag other than the registered one, and a document cut off inside cellColors, both
		// raise XMLReadException.
		assertThrows(XMLReadException.class, () -> read("<other/>", "discrete2DSpaceSpecification", Discrete2DSpaceSpecificationHandler.class));
		assertThrows(XMLReadException.class, () -> read("<discrete2DSpaceSpecification><cellColors>", "discrete2DSpaceSpecification", Discrete2DSpaceSpecificationHandler.class));
	}

	@Test
	void displayRulesTakeTheFirstMatchThenFallBack() throws Exception {
		Discrete2DSpaceSpecification spec = new Discrete2DSpaceSpecification();
		spec.addCellLayer("heat", new CellRepresentationChoice(Operation.INFEQINF, 0, 10, Color.BLUE));
		spec.addCellLayer("heat", new CellRepresentationChoice(Operation.ELSE, 0, 0, Color.RED));
		spec.addCellLayer("rain", new CellRepresentationChoice(Operation.SUP, 5, 0, Color.CYAN));
		// Heat 0 lies in [0, 10) and gives BLUE; 10 fails that rule and reaches ELSE, RED. A
		// number no rule matches gives grey 155, an unknown layer gives BLACK, and a string
		// against number rules gives WHITE.
		assertEquals(Color.BLUE, spec.getCellColor("heat", 0));
		assertEquals(Color.RED, spec.getCellColor("heat", 10));
		assertEquals(Color.WHITE, spec.getCellColor("heat", "text"), "number choices, ELSE too, refuse strings");
		assertEquals(new Color(155, 155, 155), spec.getCellColor("rain", -100.7));
		assertEquals(Color.BLACK, spec.getCellColor("none", -300));
		assertEquals(Color.WHITE, spec.getCellColor("rain", "wet"));

		// An object rule on the string big, drawn as a 10 by 4 rectangle with no shade.
		ObjectRepresentationChoice big = new ObjectRepresentationChoice(Operation.EQ, "big", Color.RED, ShapeType.Rectangle, 10, 4, null);
		spec.addObjectType("sheep", "size", big);
		assertEquals(Color.RED, spec.getObjectColor("sheep", "size", "big"));
		assertNull(spec.getObjectShadeColor("sheep", "size", "big"));
		// An object value that no rule matches has no colour.
		assertNull(spec.getObjectColor("sheep", "size", "small"));
		assertEquals(new Rectangle(0, 0, 10, 4), spec.getObjectShape("sheep", "size", "big").getBounds());
		// An unknown object type falls back to a 5 by 5 shape.
		assertEquals(new Rectangle(0, 0, 5, 5), spec.getObjectShape("wolf", "size", "big").getBounds());
		assertEquals(List.of("size"), List.copyOf(spec.getObjectLayers("sheep")));
		// An unknown type has no layers: null rather than an empty collection.
		assertNull(spec.getObjectLayers("wolf"));

		StringWriter doc = new StringWriter();
		spec.writeDocumentation(doc);
		// In the documentation each rule is a table row with its colour in hex; the layer name
		// appears only on the layer's first row.
		assertTrue(doc.toString().contains("<tr><td>heat</td><td>if INFEQINF(0.0,10.0) #0000ff</td></tr>"));
		assertTrue(doc.toString().contains("<tr><td></td><td>else #ff0000</td></tr>"));
		assertTrue(doc.toString().contains("<tr><td>sheep</td><td>size</td><td>if EQ(big) #ff0000</td></tr>"));
		StringWriter empty = new StringWriter();
		new Discrete2DSpaceSpecification().writeDocumentation(empty);
		// With no layers only the heading is written.
		assertEquals("<h3>Output specification</h3>\n", empty.toString());
	}

	@Test
	void choiceOperationsRespectTheirBounds() {
		// Expected results at 1, value1 = 2, 3.5, value2 = 5 and 6.
		Object[][] table = {
			{Operation.EQ, "FTFFF"}, {Operation.NEQ, "TFTTT"}, {Operation.INF, "TFFFF"}, {Operation.SUP, "FFTTT"},
			{Operation.INFEQ, "TTFFF"}, {Operation.SUPEQ, "FTTTT"}, {Operation.INFINF, "FFTFF"},
			{Operation.INFEQINF, "FTTFF"}, {Operation.INFINFEQ, "FFTTF"}, {Operation.INFEQINFEQ, "FTTTF"}, {Operation.ELSE, "TTTTT"}};
		// The probes fall below, on, between, on and above the bounds 2 and 5, so each operation's
		// strict and inclusive ends show; INFEQINF, for example, holds at 2 and 3.5 but not at 5.
		double[] probes = {1, 2, 3.5, 5, 6};
		for (Object[] row : table) {
			CellRepresentationChoice number = new CellRepresentationChoice((Operation) row[0], 2, 5, Color.RED);
			GenericCellRepresentationChoice generic = new GenericCellRepresentationChoice();
			// The generic choice takes the operation of the same name and its bounds as text, and
			// must agree with the numeric choice on every probe.
			generic.setOp(GenericCellRepresentationChoice.Operation.valueOf(row[0].toString()));
			generic.setValue1("2.0");
			generic.setValue2("5.0");
			for (int i = 0; i < probes.length; i++) {
				boolean expected = ((String) row[1]).charAt(i) == 'T';
				assertEquals(expected, number.check(probes[i]), row[0] + " " + probes[i]);
				assertEquals(expected, generic.check(Double.toString(probes[i])), "generic " + row[0] + " " + probes[i]);
			}
		}

		// A string choice refuses numbers, an ELSE with a string value refuses the number 3, SUP
		// between the strings a and b fails, and a numeric ELSE refuses null.
		CellRepresentationChoice string = new CellRepresentationChoice(Operation.EQ, "a b", Color.RED);
		assertTrue(string.check("a b"));
		assertFalse(string.check(3), "a string choice refuses numbers");
		assertFalse(new CellRepresentationChoice(Operation.ELSE, "", Color.RED).check(3));
		assertFalse(new CellRepresentationChoice(Operation.SUP, "a", Color.RED).check("b"));
		assertFalse(new CellRepresentationChoice(Operation.ELSE, 0, 0, Color.RED).check(null));

		GenericCellRepresentationChoice spaces = new GenericCellRepresentationChoice();
		// A generic value with a space matches the same text with an underscore.
		spaces.setValue1("a b");
		assertTrue(spaces.check("a_b"));
		spaces.setOp(GenericCellRepresentationChoice.Operation.INF);
		spaces.setValue1("0");
		assertTrue(spaces.check("abc"), "text compares as -9999");
		// Colours format as #rrggbb in lower-case hex: 10, 200 and 5 give 0a, c8 and 05.
		assertEquals("#0ac805", CellRepresentationChoice.format(new Color(10, 200, 5)));
	}

	@Test
	void shapesSpanTheirBox() {
		// Every shape type fills exactly its 8 by 6 box at the origin.
		for (ShapeType type : ShapeType.values()) {
			Shape shape = ShapeFactory.createSimpleShape(type, 8, 6);
			assertEquals(new Rectangle(0, 0, 8, 6), shape.getBounds(), type.toString());
		}
		// Only the rectangle reaches the corners: the triangle holds (4,1), near the top centre,
		// but not (1,1), and the diamond and ellipse leave the corner out too.
		assertTrue(ShapeFactory.createSimpleShape(ShapeType.Triangle, 8, 8).contains(4, 1));
		assertFalse(ShapeFactory.createSimpleShape(ShapeType.Triangle, 8, 8).contains(1, 1));
		assertFalse(ShapeFactory.createSimpleShape(ShapeType.Diamond, 8, 8).contains(1, 1));
		assertTrue(ShapeFactory.createSimpleShape(ShapeType.Rectangle, 8, 8).contains(1, 1));
		assertFalse(ShapeFactory.createSimpleShape(ShapeType.Ellipse, 8, 8).contains(0.5, 0.5));
	}
}
