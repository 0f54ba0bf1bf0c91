/*
 * Stand-in for the host platform's mimosa.io package: a plain replacement, not the real class.
 */
package mimosa.io;

import java.awt.Color;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Map;

/**
 * Writes objects as XML. Specifications write themselves; other values are written in the form
 * that {@link XMLDefaultRecursiveHandler} builds back.
 */
public class XMLWriter {
	private Version version;
	private Writer out;
	private int refs = 0;

	public XMLWriter(Version version, Writer out) {
		this.version = version;
		this.out = out;
	}

	/** Starts the document. */
	public void init() throws IOException {
		writeStringLn("<?xml version=\"1.0\"?>");
		writeStringLn("<!-- " + version + " -->");
	}

	public void writeStringLn(String s) throws IOException {
		out.write(s);
		out.write("\n");
	}

	public void write(Object o) throws IOException {
		if (o == null) {
			writeStringLn("<null/>");
		} else if (o instanceof XMLSerializable) {
			((XMLSerializable) o).toXML(this, "ref" + (++refs));
		} else if (o instanceof String) {
			writeStringLn("<string>" + escape((String) o) + "</string>");
		} else if (o instanceof Integer || o instanceof Long || o instanceof Double || o instanceof Boolean) {
			String tag = o.getClass().getSimpleName().toLowerCase();
			writeStringLn("<" + tag + ">" + o + "</" + tag + ">");
		} else if (o instanceof Color) {
			writeStringLn("<color rgba=\"" + ((Color) o).getRGB() + "\"/>");
		} else if (o instanceof Enum) {
			writeStringLn("<enum class=\"" + ((Enum<?>) o).getDeclaringClass().getName() + "\">" + ((Enum<?>) o).name() + "</enum>");
		} else if (o instanceof List) {
			writeStringLn("<list>");
			for (Object item : (List<?>) o) {
				write(item);
			}
			writeStringLn("</list>");
		} else if (o instanceof Map) {
			writeStringLn("<map>");
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) o).entrySet()) {
				writeStringLn("<entry>");
				write(entry.getKey());
				write(entry.getValue());
				writeStringLn("</entry>");
			}
			writeStringLn("</map>");
		} else {
			writeBean(o);
		}
	}

	/** A bean is written as the values of its properties that have a getter and a setter. */
	private void writeBean(Object o) throws IOException {
		writeStringLn("<bean class=\"" + o.getClass().getName() + "\">");
		try {
			for (PropertyDescriptor p : Introspector.getBeanInfo(o.getClass()).getPropertyDescriptors()) {
				if (p.getReadMethod() != null && p.getWriteMethod() != null) {
					writeStringLn("<property name=\"" + p.getName() + "\">");
					write(p.getReadMethod().invoke(o));
					writeStringLn("</property>");
				}
			}
		} catch (IntrospectionException | ReflectiveOperationException e) {
			throw new IOException(e);
		}
		writeStringLn("</bean>");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
