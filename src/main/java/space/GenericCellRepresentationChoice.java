package space;

import java.awt.Color;

/**
 * The specification of the display properties of a cell in the discrete space.
 * 
 */
public class GenericCellRepresentationChoice {

	/************************************************************************/
	/*                                                                      */
	/*                             Data structures                          */
	/*                                                                      */
	/************************************************************************/

	/**
	 * The operation to check to which this color refers
	 */
	public enum Operation {
		/**
		 * EQ and NEQ compare state and value1 as text after spaces become underscores, so "5" and
		 * "5.0" differ.
		 */
		EQ,
		NEQ,
		/**
		 * INF, SUP, INFEQ and SUPEQ compare the numeric state with value1: state < value1, >, <=
		 * and >= respectively.
		 */
		INF,
		SUP,
		INFEQ,
		SUPEQ,
		/**
		 * Two-bound forms test value1 against the state, then the state against value2; INF is
		 * strict and INFEQ inclusive, so INFEQINF means value1 <= state < value2.
		 */
		INFINF,
		INFEQINF,
		INFINFEQ,
		INFEQINFEQ,
		/**
		 * Matches any state; put it last, since the first matching choice wins.
		 */
		ELSE
	};

	/**
	 * The operation to check to which this color refers
	 */
	private Operation op = Operation.EQ;
	
    /**
     * The first value with which to compare the cell state 
     */
    private String value1;

    /**
     * The second value with which to compare the cell state, if needed
     */
    private String value2;
    
	/**
	 * The color
	 */
	private Color color = Color.WHITE;
	
	/************************************************************************/
	/*                                                                      */
	/*                           Getter and setter                          */
	/*                                                                      */
	/************************************************************************/

	/**
	 * Returns the color
	 * @return the color
	 */
	public Color getColor() { return this.color; }

	/**
	 * Sets the color
	 * @param color the color
	 */
	public void setColor(Color color) { this.color = color; }

	/**
	 * @param op the op to set
	 */
	public void setOp(Operation op) {
		this.op = op;
	}

	/**
	 * @param value the value1 to set
	 */
	public void setValue1(String value) {
		value1 = value;
	}

	/**
	 * @param value the value2 to set
	 */
	public void setValue2(String value) {
		this.value2 = value;
	}

	/**
	 * @return the op
	 */
	public Operation getOp() {
		return this.op;
	}

	/**
	 * @return the value1
	 */
	public String getValue1() {
		return value1;
	}

	/**
	 * @return the value2
	 */
	public String getValue2() {
		return value2;
	}

	/************************************************************************/
	/*                                                                      */
	/*                                Processing                            */
	/*                                                                      */
	/************************************************************************/

    /**
     * Checks whether a state is compatible with this specification
     * @param value a state
     * @return true if the state is compatible, false otherwise
     */
	public boolean check(String value) {
		// Text that does not parse as a number, and a missing bound, compare as -9999; for example
		// state "abc" with INF and value1 "0" matches.
		double val = -9999;
		double val1 = -9999;
		double val2 = -9999;
		// Spaces become underscores in the state and in both stored bounds before any comparison,
		// so "a b" equals "a_b". The state must not be null.
		value = value.replace(" ", "_");

		if(value1 == null)
			value1 = "";
		else 
			value1 = value1.replace(" ", "_");

		if(value2 == null)
			value2 = "";
		else 
			value2 = value2.replace(" ", "_");
		
		try {
			val = new Double(value);
		} catch(Exception e) {}

		try {
			val1 = new Double(value1);
		} catch(Exception e) {}

		try {
			val2 = new Double(value2);
		} catch(Exception e) {}

		switch(this.op) {
		case EQ    : return (value.equals(value1));
		case NEQ   : return (!value.equals(value1));
		case INF   : 
			if(val < val1)
				return true;
			else 
				return false;
		case SUP   : 
			if(val > val1)
				return true;
			else 
				return false;
		case INFEQ : 
			if(val <= val1)
				return true;
			else 
				return false;
		case SUPEQ : 
			if(val >= val1)
				return true;
			else 
				return false;
		case INFINF : 
			if((val1<val) && (val<val2))
				return true;
			else
				return false;
		case INFEQINF : 
			if((val1<=val) && (val<val2))
				return true;
			else
				return false;
		case INFINFEQ : 
			if((val1<val) && (val<=val2))
				return true;
			else
				return false;
		case INFEQINFEQ : 
			if((val1<=val) && (val<=val2))
				return true;
			else
				return false;
		case ELSE:
			return true;			
		default    : return false;
		}
	}

}
