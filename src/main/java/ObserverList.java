import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Holds a list of items and a list of weakly referenced listeners.
 */
public class ObserverList 
{
	/**
	 * The observed list
	 */
	protected ArrayList<PersistentItem> items;

	/**
	 * The observer list
	 */
	protected ArrayList<WeakReference<ResultListener>> listeners;

	/** 
	 * Constructor
	 */
	public ObserverList() 
	{
		items = new ArrayList<PersistentItem>();	
		listeners = new ArrayList<WeakReference<ResultListener>>();
	}
	
	/**
	 * Removes all items from this list
	 */
	public void clearItems()
	{
		try { items.clear(); }
		catch(Exception e) { ErrorLog.log(e); }
	}
	
	/**
	 * Adds an item to this list
	 * @param item The item to add
	 */
	public void addItem(PersistentItem item)
	{
		try 
		{
			if (item != null)
				items.add(item);			
		}
		catch(Exception e) { ErrorLog.log(e); }
	}
	
	/**
	 * Returns the number of items managed by this list
	 * @return The number of managed items
	 */
	public int itemCount()
	{
		return items.size();
	}
	
	/**
	 * Gets an item from within this list
	 * @param i The index of the item desired
	 * @return A reference to the item if it exists or null otherwise
	 */
	public PersistentItem getItem(int i)
	{
		try 
		{
			return items.get(i);
		}
		catch(Exception e) 
		{ 
			ErrorLog.log(e);
			return null;
		}
	}

	/**
	 * Adds a listener to this list
	 * @param l The new listener to add
	 */
	public void addListener(ResultListener l)
	{
		try 
		{
			if (PersistentItem.nestingDepth != 0) return;
			if (l != null)
				listeners.add(new WeakReference<ResultListener>(l));
		}
		catch(Exception e) { ErrorLog.log(e); }
	}
	
	/**
	 * Clears all listeners
	 */
	public void clearListeners()
	{
		try { listeners.clear(); }
		catch(Exception e) { ErrorLog.log(e); }
	}
	
	/**
	 * Notification
	 * Notifies all listeners that are still reachable
	 */
	public void notifyListeners()
	{
		int depth = PersistentItem.nestingDepth;
		try 
		{
			for (WeakReference<ResultListener> ref : listeners)
			{
				ResultListener l = ref.get();
				if (depth != 0) return;
				if (l != null) l.onResult(this);
			}
		}
		catch(Exception e) { ErrorLog.log(e); }
	}
	
	/**
	 * Returns a value indicating whether an observed item is locked
	 * @return true if at least one of the observed items is locked or false
	 * otherwise
	 */
	public boolean hasEnabledItem()
	{
		int depth = PersistentItem.nestingDepth;
		try 
		{
			for (PersistentItem item: items)
			{
				boolean locked = item.locked;
				if ( (depth == 0) && locked) return true;
				if (depth != 0) return locked;
			}
		}
		catch(Exception e) { ErrorLog.log(e); }
		return false;
	}

}
