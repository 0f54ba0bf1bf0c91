package space;

/**
 * Specifies whether a Path is legal or not.
 */

public interface PathCondition {
	
	/**
	 * Decides whether the given path is legal.
	 */
	public boolean check(Path path);
	
	public boolean finished(); 
}
