package space;

import java.util.List;
import java.util.Vector;

import mimosa.scheduler.EntityException;
import mimosa.scheduler.Influence;
import mimosa.state.DefaultState;
import mimosa.state.StateSpecification;
import mimosa.util.Pair;

/**
 * This class defines a spatial model. In this space, the agents are distributed in an Category
 * grid. An Category grid is a set of cells with a state and communicating with a finite and
 * limited set of voisins. The actions on the grid are founding in the transition function that is
 * applied to all cells.
 * 
 */
public class Discrete2DCategorySpace extends DefaultState
{
	/**
	 * Set by doInstanceInitialize, which must run before doInitialize or any transition reads it.
	 */
	private Discrete2DCategorySpecification myStateInfo;

	public void clear()
	{
		// Do nothing
	}

	public void doInitialize() throws EntityException
	{
		// One port per cell, carrying x and y parameters, linked to "cells" and to every
		// neighbourhood. With height 10, cell (2, 3) gets index 2*10+3 = 23.
		String cellName = myStateInfo.getCellName();
		for(int i = 0; i < myStateInfo.getWidth(); i++)
			for(int j = 0; j < myStateInfo.getHeight(); j++)
			{
				// add I/O ports
				addPort(portRef(port(cellName, i * myStateInfo.getHeight() + j)),
						getPortType(cellName),
						parameters(new Pair[] {	
								pair("x", i), 
								pair("y", j)}));

				// links control/Static structure
				linkPort("cells", portRef(port(cellName, i * myStateInfo.getHeight() + j)));

				
				// links Static/state
				for(String neighbourhood : myStateInfo.getNeighbourhoods())
					linkPort(	portRef(port(cellName, i * myStateInfo.getHeight() + j),
										neighbourhood),
								 neighbourhood);
			}

	}

	public void doInstanceInitialize(StateSpecification stateInfo) throws EntityException
	{
		myStateInfo = (Discrete2DCategorySpecification) stateInfo;
	}


	/**
	 * Answers the "getSize" and "getNeighbours" influences.
	 */
	public void doLogicalTransition() throws EntityException
	{
		// Influences other than "getSize" and "getNeighbours" get no reply.
		for(Influence influence : getAllInfluences())
		{
			if(influence.is("getSize"))
				reply(influence,
					  "size",
					  array(object(myStateInfo.getWidth()),
							object(myStateInfo.getHeight())));
			else 
				if(influence.is("getNeighbours"))
				{
					// Expects two Integer arguments, x then y; fewer arguments or another type
					// make this throw.
					Object[] args = influence.getArguments(); 
					reply(influence,
						  "neighbours",
						  computeNeighbours(myStateInfo, (Integer)args[0], (Integer)args[1]));
				}
		}
	}

	/**
	 * Ignored: this space keeps no duration or parameters.
	 */
	public void setDuration(long duration) throws EntityException
	{
	}

	public void setParameter(String name, Object value) throws EntityException
	{
	}

	

	/**
	 * Compute the neighbours for the cell (x, y).
	 * 
	 * @param myStateInfo
	 *            the state specification
	 * @param x
	 *            the abscissa of the cell to compute the neighb.
	 * @param y
	 *            the ordinate of the cell to compute the neighb.
	 * @return the array of couples (x, y) containing the neighbours of cell
	 *         (x, y)
	 */
	private Object[] computeNeighbours(Discrete2DCategorySpecification myStateInfo, int x, int y)
	{
		// Order is N, NE, E, SE, S, SW, W, NW, skipping absent cells. Diagonals are added only
		// when connexity is exactly 8. Example: non-toroidal, connexity 4, cell (0, 0) gives (0,
		// 1) then (1, 0).
		List<Object> vec = new Vector<Object>(myStateInfo.getConnexity());
		int connexity = myStateInfo.getConnexity();
		// The last line and column of the grid.
		int height = myStateInfo.getHeight() - 1;
		int width = myStateInfo.getWidth() - 1;
		boolean toroidal = myStateInfo.isToroidal();
		// North
		if(y == height)
		{
			// When toroidal, a cell on the last line or column wraps to 0, and 0 wraps to the
			// last line or column; otherwise that neighbour is dropped.
			if(toroidal)
				vec.add(new Pair(x, 0));
		}
		else
			vec.add(new Pair(x, y + 1));

		// North-East
		if(connexity == 8)
			if(y == height)
				if(x == width)
					if(toroidal)
						vec.add(new Pair(0, 0));
					else ;
				else
					if(toroidal)
						vec.add(new Pair(x + 1, 0));
					else ;
			else
				if(x == width)
					if(toroidal)
						vec.add(new Pair(0, y + 1));
					else ;
				else
					vec.add(new Pair(x + 1, y + 1));

		// East
		if(x == width)
		{
			if(toroidal)
				vec.add(new Pair(0, y));
		}
		else
			vec.add(new Pair(x + 1, y));

		// South-East
		if(connexity == 8)
			if(x == width)
				if(y == 0)
					if(toroidal)
						vec.add(new Pair(0, height));
					else ;
				else
					if(toroidal)
						vec.add(new Pair(0, y - 1));
					else ;
			else
				if(y == 0)
					if(toroidal)
						vec.add(new Pair(x + 1, height));
					else ;
				else
					vec.add(new Pair(x + 1, y - 1));

		// South
		if(y == 0)
		{
			if(toroidal)
				vec.add(new Pair(x, height));
		}
		else
			vec.add(new Pair(x, y - 1));

		// South-West
		if(connexity == 8)
			if(y == 0)
				if(x == 0)
					if(toroidal)
						vec.add(new Pair(width, height));
					else ;
				else
					if(toroidal)
						vec.add(new Pair(x - 1, height));
					else ;
			else
				if(x == 0)
					if(toroidal)
						vec.add(new Pair(width, y - 1));
					else ;
				else
					vec.add(new Pair(x - 1, y - 1));

		// West
		if(x == 0)
		{
			if(toroidal)
				vec.add(new Pair(width, y));
		}
		else
			vec.add(new Pair(x - 1, y));

		// North-West
		if(connexity == 8)
			if(x == 0)
				if(y == height)
					if(toroidal)
						vec.add(new Pair(width, 0));
					else ;
				else
					if(toroidal)
						vec.add(new Pair(width, y + 1));
					else ;
			else
				if(y == height)
					if(toroidal)
						vec.add(new Pair(x - 1, 0));
					else ;
				else
					vec.add(new Pair(x - 1, y + 1));

		// Because absent neighbours are skipped, a position in the array does not identify a
		// direction.
		return vec.toArray();
	}

}
