public interface Labeled
{
	/** return name of this object */
	public String getName();
	
	/** return description of this object */
	public String getDescription();
	
	/** return units of this object */
	public String getUnit();
	
	/** return true if this object is visible */
	public boolean isVisible();

}
