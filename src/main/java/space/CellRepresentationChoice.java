package space;

import java.awt.Color;

/**
 * A choice is a triplet (op, value, color) where op is an operator, value is
 * the value to check and color is the color to display if value verifies op.
 * 
 */
public class CellRepresentationChoice {

	/**
	 * Every operation applies to numbers, including the interval forms and ELSE.
	 */
	public static final Operation[] numberChoices = Operation.values();

	/**
	 * Strings only support these two because checkString returns false for every other operation.
	 */
	public static final Operation[] stringChoices = { Operation.EQ,
			Operation.ELSE };

	/**
	 * INF/SUP compare with value1 only. The doubled forms test value1 OP value OP value2, where EQ
	 * marks which bound is inclusive. ELSE always matches.
	 */
	public static enum Operation {
		EQ, NEQ, INF, SUP, INFEQ, SUPEQ, INFINF, INFEQINF, INFINFEQ, INFEQINFEQ, ELSE;
	}

	private Operation op = Operation.EQ;

	private double value1 = 0;

	private double value2 = 0;

	private Color color = Color.WHITE;

	private String value = "";

	/**
	 * Selects which fields apply: value for a string choice, value1 and value2 for a number
	 * choice. It stays false after the no-argument constructor.
	 */
	private boolean string;

	/**
	 * Exposed constructor useful for Beans
	 */
	public CellRepresentationChoice() {
		// default values, if they are not set using bean accessors
	}

	/**
	 * Constructs a choice for a string
	 * 
	 * @param op
	 *            the operation symbol
	 * @param value
	 *            the value on which the operation is applied
	 * @param color
	 *            the color when the operation is verified
	 */
	public CellRepresentationChoice(Operation op, String value, Color color) {
		this.op = op;
		this.color = color;
		this.value = value;
		this.string = true;
	}

	/**
	 * Constructs a choice for a number
	 * 
	 * @param op
	 *            the operation symbol
	 * @param value
	 *            the first value on which the operation is applied
	 * @param value2
	 *            the second value, used by the interval operations
	 * @param color
	 *            the color when the operation is verified
	 */
	public CellRepresentationChoice(Operation op, double value, double value2,
			Color color) {
		this.op = op;
		this.value1 = value;
		this.value2 = value2;
		this.color = color;
		this.string = false;
	}

	/**
	 * @return Returns the color.
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * @param color
	 *            The color to set.
	 */
	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * @param op
	 *            The op to set.
	 */
	public void setOp(Operation op) {
		this.op = op;
	}

	/**
	 * @param value
	 *            The value1 to set.
	 */
	public void setValue1(double value) {
		this.value1 = value;
	}

	/**
	 * @param value
	 *            The value2 to set.
	 */
	public void setValue2(double value) {
		this.value2 = value;
	}

	/**
	 * @return Returns the op.
	 */
	public Operation getOp() {
		return op;
	}

	/**
	 * @return Returns the value1.
	 */
	public double getValue1() {
		return value1;
	}

	/**
	 * @return Returns the value2.
	 */
	public double getValue2() {
		return value2;
	}

	/**
	 * @return Returns the value.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value
	 *            The value to set.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @return Returns the string.
	 */
	public boolean isString() {
		return string;
	}

	/**
	 * @param string
	 *            The string to set.
	 */
	public void setString(boolean string) {
		this.string = string;
	}

	/**
	 * The argument's type must match the mode. A Number on a string choice, a String on a number
	 * choice, or null all give false, even for ELSE.
	 */
	public boolean check(Object value) {
		if (!isString() && value instanceof Number)
			return checkDouble(((Number) value).doubleValue());
		if (isString() && value instanceof String)
			return checkString((String) value);
		return false;
	}

	/**
	 * Check if the numerical value parameter is verified
	 * 
	 * @param value
	 *            the value which should verify the operation
	 * @return true if the value verify the constraint
	 */
	public boolean checkDouble(double value) {
		// Exact double comparison. NaN fails every test except NEQ and ELSE.
		switch (op) {
		case EQ:
			if (value == value1)
				return true;
			return false;
		case NEQ:
			if (value != value1)
				return true;
			return false;
		case INF:
			if (value < value1)
				return true;
			return false;
		case SUP:
			if (value > value1)
				return true;
			return false;
		case INFEQ:
			if (value <= value1)
				return true;
			return false;
		case SUPEQ:
			if (value >= value1)
				return true;
			return false;
		// With value1=2 and value2=5, INFINF matches 3 and 4.9 but not 2 or 5, while INFEQINFEQ
		// matches both ends. If value1 > value2, no value matches.
		case INFINF:
			if ((value1 < value) && (value < value2))
				return true;
			return false;
		case INFEQINF:
			if ((value1 <= value) && (value < value2))
				return true;
			return false;
		case INFINFEQ:
			if ((value1 < value) && (value <= value2))
				return true;
			return false;
		case INFEQINFEQ:
			if ((value1 <= value) && (value <= value2))
				return true;
			return false;
		case ELSE:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Check if the string value parameter is verified
	 * 
	 * @param value
	 *            the value which should verify the operation
	 * @return true if the value verify the constraint
	 */
	public boolean checkString(String value) {
		switch (op) {
		case EQ:
			// equals is called on the stored value, so a null argument gives false. The stored
			// value must not be null.
			return this.value.equals(value);
		case ELSE:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Format a color to html code
	 * 
	 * @param c
	 *            the color to format
	 * @return the html code like '#rrggbb'
	 */
	public static final String format(java.awt.Color c) {
		// toHexString drops leading zeros, so components below 16 are padded to keep two digits
		// each: Color(10,200,5) gives "#0ac805". Alpha is ignored.
		String r = c.getRed() < 16 ? "0" + Integer.toHexString(c.getRed())
				: Integer.toHexString(c.getRed());
		String g = c.getGreen() < 16 ? "0" + Integer.toHexString(c.getGreen())
				: Integer.toHexString(c.getGreen());
		String b = c.getBlue() < 16 ? "0" + Integer.toHexString(c.getBlue())
				: Integer.toHexString(c.getBlue());

		return "#" + r + g + b;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// A string choice prints any operation other than EQ as else.
		if (string) {
			if (op == Operation.EQ)
				return "if " + op + "(" + value + ") " + format(color);
			else
				return "else " + format(color);
		} else {
			if (op == Operation.INFINF || op == Operation.INFEQINF
					|| op == Operation.INFINFEQ || op == Operation.INFEQINFEQ) {
				return "if " + op + "(" + value1 + "," + value2 + ") "
						+ format(color);
			} else {
				if (op == Operation.ELSE)
					return "else " + format(color);
				else
					return "if " + op + "(" + value1 + ") " + format(color);
			}
		}
	}

}
