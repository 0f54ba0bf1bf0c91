/*
 * Wraps a two-element Coordinate of count values built from ints, with the line at index 0 and the
 * column at index 1.
 */
package space;

import structure.data.Atomic;
import structure.data.Coordinate;
import structure.data.IllegalIndexException;
import structure.data.NotCountException;
import structure.data.Value;

public class Discrete2DCoordinate extends Coordinate
{
	
	public Discrete2DCoordinate(int line, int col)
	{
		super(new Atomic[]{Value.count(line), Value.count(col)} );
	}
	
	public int getLine()
	{
		// If the component is not a count or the index is missing, the stack trace is printed and
		// 0 is returned, so 0 can also mean failure.
		try {
			return (int) get(0).getLong();
		} catch (NotCountException e) {
			e.printStackTrace();
			return 0;
		} catch (IllegalIndexException e) {
			e.printStackTrace();
			return 0;
		}
		
	}
	
	
	
	public int getCol()
	{
		try {
			return (int) get(1).getLong();
		} catch (NotCountException e) {
			e.printStackTrace();
		} catch (IllegalIndexException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
