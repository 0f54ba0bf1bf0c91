package space;

import java.util.List;
import java.util.Vector;

import mimosa.scheduler.EntityException;
import mimosa.scheduler.Influence;
import mimosa.state.DefaultState;
import mimosa.state.StateSpecification;
import mimosa.util.Pair;

/**
 * <code>Discrete2DModelSpace</code> 
 * is the class that implements a discrete 2D topology
 */

public class Discrete2DModelSpace extends DefaultState
{
	private int width;
	private int height;
	private int connexity;
	private boolean toroidal;
    
  private Discrete2DModelSpecification myStateInfo;

  public void clear() {}

	/**
	 * Unknown parameter names are ignored; a missing width or height stays 0, so no cells are
	 * built.
	 */
	public void doInitialize() throws EntityException
		  {
      // On affecte les valeurs des parametres de l'instance
      for (String name : getParameters()) {
        if (name.equals("width")) width = toInt(getParameter(name));
        else if (name.equals("height")) height = toInt(getParameter(name));
        else if (name.equals("connexity")) connexity = toInt(getParameter(name));
        else if (name.equals("toroidal")) toroidal = toBoolean(getParameter(name));
      }
      // On construit les cellules, automates et voisinages
      for (String neighbourhood : myStateInfo.getNeighbourhoods()) {
        addPort(neighbourhood,getPortType(neighbourhood),
            parameters(pair("width",width),pair("height",height)));
        linkPort(portRef(neighbourhood,"automaton"),"self");
      }
      // Each cell gets its grid position as parameters x and y and is linked to "cells" and to
      // every neighbourhood. Cell (i, j) gets index i*height+j, so every cell has its own port.
      String cellName = myStateInfo.getCellName();
      for (int i=0; i<width; i++)
        for (int j=0; j<height; j++) {
          addPort(portRef(port(cellName,i*height+j)),getPortType(cellName),parameters(pair("x",i),pair("y",j)));
          linkPort("cells",portRef(port(cellName,i*height+j)));
          for (String neighbourhood : myStateInfo.getNeighbourhoods())
            linkPort(portRef(port(cellName,i*height+j),neighbourhood),neighbourhood);
        }
		  }
  
  /**
   * doInitialize reads myStateInfo, so this must run first; a specification of another type throws
   * ClassCastException.
   */
  public void doInstanceInitialize(StateSpecification stateInfo) throws EntityException
      {
      myStateInfo = (Discrete2DModelSpecification) stateInfo;
      }

  public void setDuration(long duration) throws EntityException {}
  
  /**
   * getSize replies with width and height. getNeighbours expects two Integer arguments, x then y;
   * a null argument fails on unboxing. Other influences get no reply.
   */
  public void doLogicalTransition() throws EntityException
      {
      for (Influence influence : getAllInfluences())
        if (influence.is("getSize")) reply(influence,"size",array(object(width),object(height)));
        else if (influence.is("getNeighbours")) {
          Object[] args = influence.getArguments();
          reply(influence,"neighbours", computeNeighbours((Integer)args[0],(Integer)args[1]));
          }
      }
  
 	public void setParameter(String name, Object value) throws EntityException {}

	
	/**
	 * Neighbours are listed in a fixed order: (x,y+1), (x+1,y), (x,y-1), (x-1,y). Connexity 8
	 * inserts a diagonal after each of these; any other value yields only those four. Without
	 * toroidal, neighbours past an edge are left out, so the array can be shorter than connexity;
	 * with toroidal they wrap to the opposite edge.
	 */
	private Object[] computeNeighbours(int x, int y) {
		// Within this method width and height are the last column and line of the grid.
		int width = this.width - 1;
		int height = this.height - 1;
		// The connexity argument is only an initial capacity; the vector still grows or stays
		// shorter as needed.
		List<Object> vec = new Vector<Object>(connexity);
		// General Neighbourhood computation
		if (y == height)	{ if (toroidal) vec.add(new Pair(x,0)); }
		else vec.add(new Pair(x,y+1));
		if (connexity == 8) {
			if (y == height) {
				if (x == width) { if (toroidal) vec.add(new Pair(0,0)); }
				else if (toroidal) vec.add(new Pair(x+1,0));
				}
			else if (x == width) {
				if (toroidal) vec.add(new Pair(0,y+1));
				}
			else vec.add(new Pair(x+1,y+1));
			}
		if (x == width) { if (toroidal) vec.add(new Pair(0,y)); }
		else vec.add(new Pair(x+1,y));
		if (connexity == 8) {
			if (x == width) {
				if (y == 0) { if (toroidal) vec.add(new Pair(0,height)); }
				else if (toroidal) vec.add(new Pair(0,y-1));
				}
			else if (y == 0) {
				if (toroidal) vec.add(new Pair(x+1,height));
				}
			else vec.add(new Pair(x+1,y-1));
			}
		if (y == 0) { if (toroidal) vec.add(new Pair(x,height)); }
		else vec.add(new Pair(x,y-1));
		if (connexity == 8) {
			if (y == 0) { 
				if (x == 0) { if (toroidal) vec.add(new Pair(width,height)); }
				else if (toroidal) vec.add(new Pair(x-1,height));
				}
			else if (x == 0) {
				if (toroidal) vec.add(new Pair(width,y-1));
				}
			else vec.add(new Pair(x-1,y-1));
			}
		if (x == 0) { if (toroidal) vec.add(new Pair(width,y)); }
		else vec.add(new Pair(x-1,y));
		if (connexity == 8) {
			if (x == 0) {
				if (y == height) { if (toroidal) vec.add(new Pair(width,0)); }
				else if (toroidal) vec.add(new Pair(width,y+1));
				}
			else if (y == height) {
				if (toroidal) vec.add(new Pair(x-1,0));
				}
			else vec.add(new Pair(x-1,y+1));
			}
		return vec.toArray();
		}
	}
