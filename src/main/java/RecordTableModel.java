/*
 * Presents an EntryListModel as a seven-column Swing table with one row per entry. It registers
 * itself with the list as a ValueDeliverer, so that list changes are forwarded to table listeners.
 * The static EntryListModel.mode switches between an ordinary layout and a reduced one, in which
 * only column 1 has a name, a class and a value. In the ordinary layout the columns are: the name,
 * the type, the top and bottom flags, whether the entry is Refracting, whether it is shown, and
 * the entry itself.
 */
import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class RecordTableModel implements TableModel, ValueDeliverer
{
	/**
	 * Heading for column 6 in the ordinary layout and for column 1 in the reduced one; it is
	 * public and non-final, so it can be reassigned.
	 */
	public static String extraColumnName = decode( "" );

	/**
	 * Listeners registered by tables; deliver notifies them in the order they were added.
	 */
	ArrayList<TableModelListener> listeners = new ArrayList<TableModelListener>();
	EntryListModel elements;

	public RecordTableModel( EntryListModel model )
	{
		elements = model;
		// Registering here means the model receives list changes from construction on.
		elements.addDeliverer( this );
	}

	@Override
	public int getRowCount()
	{
		return elements.getSize();
	}

	@Override
	public int getColumnCount()
	{
		// Seven columns in both layouts; in the reduced layout, columns other than 1 have an empty
		// name and a null class.
		return 7;
	}

	@Override
	public String getColumnName( int columnIndex )
	{
		if (EntryListModel.mode != 0)
			return (columnIndex == 1) ? extraColumnName : "";

		// Headings come from the decoded strings in a permuted order; any index outside 0..6 gets
		// an empty name.
		if (columnIndex == 0) return strings[1];
		if (columnIndex == 1) return strings[0];
		if (columnIndex == 2) return strings[3];
		if (columnIndex == 3) return strings[4];
		if (columnIndex == 4) return strings[5];
		if (columnIndex == 5) return strings[2];
		if (columnIndex == 6) return extraColumnName;

		return "";
	}

	@Override
	public Class<?> getColumnClass( int columnIndex )
	{
		if (EntryListModel.mode != 0)
			return (columnIndex == 1) ? ListEntry.class : null;

		if (columnIndex == 0) return String.class;
		if (columnIndex == 1) return ChoiceItem.class;
		if (columnIndex == 2) return Boolean.class;
		if (columnIndex == 3) return Boolean.class;
		if (columnIndex == 4) return Boolean.class;
		if (columnIndex == 5) return Boolean.class;
		if (columnIndex == 6) return ListEntry.class;
		else return null;
	}

	@Override
	public boolean isCellEditable( int rowIndex, int columnIndex )
	{
		// In the reduced layout the odd-numbered columns (1, 3, 5) report as editable.
		if (EntryListModel.mode != 0)
			return (columnIndex & 1) != 0;

		if (columnIndex == 1 || columnIndex == 6) return true;
		// The top and bottom flag cells are editable only for Refracting rows.
		if (columnIndex == 2 || columnIndex == 3)
			if (elements.getElementAt( rowIndex ).getType() == ChoiceItem.Refracting) return true;
			else return false;
		else return false;
	}

	@Override
	public Object getValueAt( int rowIndex, int columnIndex )
	{
		ListEntry entry = elements.getElementAt( rowIndex );

		if (EntryListModel.mode != 0)
			return (columnIndex == 1) ? entry : null;

		if (columnIndex == 0) return entry.getName();
		if (columnIndex == 1) return entry.getType();
		// Base rows always show top false and bottom true, and Free rows show true for both; any
		// other type gives null.
		if (columnIndex == 2)
		{
			ChoiceItem t = entry.getType();

			if (t == ChoiceItem.Refracting)
			{
				return entry.getTopFlag();
			}
			if (t == ChoiceItem.Base)
			{
				return false;
			}
			if (t == ChoiceItem.Free)
			{
				return true;
			}
			return null;
		}
		if (columnIndex == 3)
		{
			ChoiceItem t = entry.getType();

			if (t == ChoiceItem.Refracting)
			{
				return entry.getBottomFlag();
			}
			if (t == ChoiceItem.Base)
			{
				return true;
			}
			if (t == ChoiceItem.Free)
			{
				return true;
			}
			return null;
		}
		if (columnIndex == 4)
			return entry.getType() == ChoiceItem.Refracting;
		if (columnIndex == 5) return entry.isShown();
		if (columnIndex == 6) return entry;

		return null;
	}

	@Override
	public void setValueAt( Object aValue, int rowIndex, int columnIndex )
	{
		ListEntry entry = elements.getElementAt( rowIndex );

		// Edits are ignored in the reduced layout.
		if (EntryListModel.mode != 0) return;

		if (columnIndex == 0) return; // read only
		if (columnIndex == 1)
		{
			entry.setType( (ChoiceItem) aValue );
			return;
		}
		if (columnIndex == 2)
		{
			if (entry.getType() == ChoiceItem.Refracting)
			{
				boolean previousRefracting = false;
				// The row above is found through the entry's own owner list and index; a row at
				// index 0 has none, so any value is stored.
				int previousIndex = entry.getIndex() - 1;

				if (previousIndex >= 0)
				{
					ListEntry layer = entry.getOwner().getElementAt( previousIndex );
					ChoiceItem previousType = layer.getType();

					if (previousType == ChoiceItem.Refracting) previousRefracting = true;
				}
				Boolean flag = (Boolean) aValue;

				// Under a Refracting row the top flag can only be cleared; a true value is ignored
				// and the old flag kept.
				if (!previousRefracting) entry.setTopFlag( flag );
				else if (!flag)
				{
					entry.setTopFlag( flag );
				}
			}
			return;
		}
		if (columnIndex == 3)
		{
			if (entry.getType() == ChoiceItem.Refracting)
			{
				boolean previousRefracting = false;
				int previousIndex = entry.getIndex() - 1;

				if (previousIndex >= 0)
				{
					ListEntry layer = entry.getOwner().getElementAt( previousIndex );
					ChoiceItem previousType = layer.getType();

					if (previousType == ChoiceItem.Refracting) previousRefracting = true;
				}
				Boolean flag = (Boolean) aValue;

				// Mirror rule for the bottom flag: under a Refracting row it can only be set, and
				// a false value is ignored.
				if (previousRefracting != true) entry.setBottomFlag( flag );
				else if (flag == true)
				{
					entry.setBottomFlag( flag );
				}
			}
			return;
		}
		// Column 4 is derived from the type, so there is nothing to store.
		if (columnIndex == 4) return;
		if (columnIndex == 5)
		{
			Boolean b = (Boolean) aValue;
			return;
		}
	}

	@Override
	public void addTableModelListener( TableModelListener l )
	{
		listeners.add( l );
	}

	@Override
	public void removeTableModelListener( TableModelListener l )
	{
		listeners.remove( l );
	}

	/**
	 * Acts only on messages from the wrapped list and ignores msg. Listeners first get a
	 * whole-table change. In the ordinary layout they then get an update for row getSize() and an
	 * insert event covering getSize()-1 to getSize(). Any exception is logged and the remaining
	 * notifications are skipped.
	 */
	@Override
	public void deliver( Object sender, String msg )
	{
		int mode = EntryListModel.mode;

		try
		{
			if (sender == elements)
			{
				TableModelEvent evt = new TableModelEvent( this );

				for (int i = 0; i < listeners.size(); i++)
				{
					listeners.get( i ).tableChanged( evt );
				}
				if (mode != 0) return;
				TableModelEvent evt2 = new TableModelEvent( this, elements.getSize() );

				for (int i = 0; i < listeners.size(); i++)
				{
					listeners.get( i ).tableChanged( evt2 );
					// mode is a copy taken on entry, so these checks do not see changes that
					// listeners make to EntryListModel.mode.
					if (mode != 0) return;
				}
				TableModelEvent evt3 = new TableModelEvent(
						this,
						elements.getSize() - 1,
						elements.getSize(), -1, TableModelEvent.INSERT );

				for (int i = 0; i < listeners.size(); i++)
				{
					listeners.get( i ).tableChanged( evt3 );
					if (mode != 0) return;
				}
			}
		}
		catch (Exception e)
		{
			ErrorLog.log( e );
		}
	}

	/**
	 * Column headings built by decode when the class loads.
	 */
	private static final String[] strings = {
		decode( "" ), decode( "" ), decode( "" ),
		decode( "" ), decode( "" ), decode( "" )
	};

	// XOR with a repeating five-value key
	private static String decode( String s )
	{
		char[] cs = s.toCharArray();

		for (int i = 0; i < cs.length; i++)
		{
			int k;
			switch (i % 5)
			{
				case 0:  k = 52;  break;
				case 1:  k = 106; break;
				case 2:  k = 78;  break;
				case 3:  k = 123; break;
				default: k = 17;  break;
			}
			cs[i] = (char) (cs[i] ^ k);
		}
		// Interned so that equal decoded headings share one instance.
		return new String( cs ).intern();
	}
}
