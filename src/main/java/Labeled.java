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

	/** return title of this object, its name unless it gives one */
	public default String getTitle() { return getName(); }

	/** return label name of this object, its name unless it gives one */
	public default String getLabelName() { return getName(); }

	/** return true if this object is available, that is visible unless it tells otherwise */
	public default boolean isAvailable() { return isVisible(); }

	/** return true if this object can be selected, that is visible unless it tells otherwise */
	public default boolean isSelectable() { return isVisible(); }

	/** return true if this object's label is visible, that is the object is visible unless it tells otherwise */
	public default boolean isLabelVisible() { return isVisible(); }

	/** return display name of this object, its name unless it gives one */
	public default String getDisplayName() { return getName(); }

	/** return true if this object is shown, that is visible unless it tells otherwise */
	public default boolean isShown() { return isVisible(); }

}
