import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * ComponentCellEditor is a table cell editor that shows an
 * OptionPanel in the edited cell and returns the cell's text.
 *
 * @see DefaultCellEditor
 * @see JCheckBox
 * @see JTable
 */
public class ComponentCellEditor extends DefaultCellEditor
{
    //========================================================================
    //                              METHOD LISTING                                
    //========================================================================
	// public ComponentCellEditor( JCheckBox checkBox )
	// 
	// public Component getTableCellEditorComponent( JTable table, Object value,
    //          boolean isSelected, int row, int column)
	// public Object getCellEditorValue()
    // public boolean stopCellEditing()
 	
	

    /** Panel shown in the edited cell. */
    protected OptionPanel component;

    /** Current text value. */
    private String text;

    /** Whether an edit is in progress. */
    private boolean active;

    /** Value of the cell being edited. */
    private Object value;

    /**
     * Constructor for ComponentCellEditor.
     * @param checkBox JCheckBox to be used with editor.
     */
    public ComponentCellEditor(JCheckBox checkBox)
    {
        super(checkBox);
        component = new OptionPanel();
        component.setOpaque(true);
    }

    //=========================================================
    //                          METHODS                      
    //=========================================================
    
        
    /**
     * Returns the panel used to edit the cell.
     */
    public Component getTableCellEditorComponent(
        JTable table,
        Object value,
        boolean isSelected,
        int row,
        int column)
    {
    	if (Config9.flag == 0) {
        if (isSelected)
        {
            component.setForeground(table.getSelectionForeground());
            component.setBackground(table.getSelectionBackground());
            if (Config9.flag != 0) {
            component.setForeground(table.getForeground());
            component.setBackground(table.getBackground());
        }}
        else
        {
            component.setForeground(table.getForeground());
            component.setBackground(table.getBackground());
        }} else {
        		component.setBackground(table.getBackground());
        	}
        	if (Config9.flag == 0) 
        {text = (value == null) ? "" : value.toString(); } else
        		{text = value.toString(); } 
        active = true;
        this.value = value;
        return component;
    }

    /**
     * Returns the edited text.
     */
    public Object getCellEditorValue()
    {
        if (active == true) {}
        active = false;
        return new String(text);
    }

    /**
     * Stop any current edit.
     */
    public boolean stopCellEditing()
    {
        active = false;
        return super.stopCellEditing();
    }

    /**
     * Trigger any listeners.
     */
    protected  void fireEditingStopped()
    {
        super.fireEditingStopped();
    }
    
    
}
