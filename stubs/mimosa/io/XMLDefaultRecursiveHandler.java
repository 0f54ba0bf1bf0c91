/*
 * Stand-in for the host platform's mimosa.io package: a plain replacement, not the real class.
 */
package mimosa.io;

import java.awt.Color;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds back a value written by {@link XMLWriter#write(Object)}. It is pushed at the start of the
 * element that holds the value and pops itself at the end of that element.
 */
public class XMLDefaultRecursiveHandler extends XMLRecursiveHandler {
	/** An element being read: its tag, attributes, text and the values built inside it. */
	private static class Element {
		String tag;
		String attribute;
		StringBuilder text = new StringBuilder();
		List<Object> children = new ArrayList<Object>();
	}

	private Deque<Element> stack = new ArrayDeque<Element>();
	private Object value;

	public XMLDefaultRecursiveHandler(XMLReader reader, XMLRecursiveHandler previousHandler, Attributes atts, Object context) throws XMLReadException {
		super(reader, previousHandler, atts, context);
	}

	public void startElement(String namespace, String lName, String qName, Attributes atts) {
		Element e = new Element();
		e.tag = qName;
		e.attribute = atts.getValue(0 < atts.getLength() ? atts.getQName(0) : "");
		stack.push(e);
	}

	public void characters(char[] ch, int start, int length) {
		if (!stack.isEmpty()) {
			stack.peek().text.append(ch, start, length);
		}
	}

	public void endElement(String namespace, String lName, String qName) throws SAXException {
		if (stack.isEmpty()) {
			buildObject = value;
			popHandler(qName);
			return;
		}
		Object built = build(stack.pop());
		if (stack.isEmpty()) {
			value = built;
		} else {
			stack.peek().children.add(built);
		}
	}

	private Object build(Element e) throws SAXException {
		String text = e.text.toString();
		try {
			switch (e.tag) {
			case "null": return null;
			case "string": return text;
			case "integer": return Integer.valueOf(text.trim());
			case "long": return Long.valueOf(text.trim());
			case "double": return Double.valueOf(text.trim());
			case "boolean": return Boolean.valueOf(text.trim());
			case "color": return new Color(Integer.parseInt(e.attribute), true);
			case "enum": return enumValue(Class.forName(e.attribute), text.trim());
			case "list": return e.children;
			case "entry": return e.children;
			case "property": e.children.add(0, e.attribute); return e.children;
			case "map": {
				Map<Object, Object> map = new HashMap<Object, Object>();
				for (Object entry : e.children) {
					map.put(((List<?>) entry).get(0), ((List<?>) entry).get(1));
				}
				return map;
			}
			case "bean": {
				Object bean = Class.forName(e.attribute).getDeclaredConstructor().newInstance();
				for (PropertyDescriptor p : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors()) {
					for (Object property : e.children) {
						if (p.getName().equals(((List<?>) property).get(0))) {
							p.getWriteMethod().invoke(bean, ((List<?>) property).get(1));
						}
					}
				}
				return bean;
			}
			default: throw new XMLReadException("unknown value element " + e.tag);
			}
		} catch (XMLReadException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new XMLReadException(ex);
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Object enumValue(Class<?> c, String name) {
		return Enum.valueOf((Class<? extends Enum>) c, name);
	}
}
