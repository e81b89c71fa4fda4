import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * An encapsulation of all logic regarding the persistence layer.
 */
public interface Database
{
    // ------------------------------------------------------------
    // ACCESSORS
    // ------------------------------------------------------------

    /**
     * Determines whether a connection to the database is available.
     * @return
     */
    public abstract boolean
    isConnected();

    /**
     * Gets the source location of the database.
     * @return
     */
    public abstract String
    getUrl();

    /**
     * Gets the embedded connection to the database.
     * @return
     */
    public abstract Connection
    getConnection();





    // ------------------------------------------------------------
    // MANIPULATORS
    // ------------------------------------------------------------

    public abstract Preferences getTable(String name);
    public abstract void putTable(String name, Preferences preferences);
    public abstract void setRecordStatus(DataTable record, int code) throws Exception;

    /**
     * Executes an update statement on the database.
     * @param updateStatement
     */
    public abstract void
    executeUpdate(String updateStatement, String call);

    /**
     * Performs an insert into a given table.
     * @param tableName
     * @param columns
     * @param values
     * @param condition
     */
    public abstract void
    insertRow(String tableName, String columns, String values, String condition);

    /**
     *
     * @param tableName
     * @param fieldName
     * @param dataType
     */
    public abstract void
    setDataType(String tableName, String fieldName, ValueType dataType);

    /**
     * Sets the value to an integer in a table.
     * @param tableName
     * @param fieldName
     * @param value
     * @throws Exception
     */
    public abstract void
    setIntValue(String tableName, String fieldName, int value) throws Exception;

    /**
     * Sets the value to a double in a table.
     * @param tableName
     * @param fieldName
     * @param value
     * @throws Exception
     */
    public abstract void
    setDoubleValue(String tableName, String fieldName, double value) throws Exception;

    /**
     * Sets the value to a boolean in a table.
     * @param tableName
     * @param fieldName
     * @param value
     * @throws Exception
     */
    public abstract void
    setBooleanValue(String tableName, String fieldName, boolean value) throws Exception;

    /**
     * Updates a field to have another data type.
     * @param tableName
     * @param fieldName
     * @param dataType
     * @throws Exception
     */
    public abstract void
    updateDataType(String tableName, String fieldName, ValueType dataType) throws Exception;

    /**
     * Adds a data type column to a table.
     * @param tableName
     * @param fieldName
     * @param dataType
     */
    public abstract void
    addDataType(String tableName, String fieldName, ValueType dataType);

    /**
     * Saves the values stored in a DataTable into the database.
     * @param dataTable
     * @throws Exception
     */
    public abstract void
    saveRecord(DataTable dataTable) throws Exception;

    /**
     * Creates a table with the panel's name, columns and column types, and inserts its rows.
     * @param table
     */
    public abstract void
    createTable(DefaultPanel table);

    /**
     * Creates an index on a column of a table.
     * @param table
     * @param column
     */
    public abstract void
    createIndex(String table, String column);

    /**
     * Drops a table from the database.
     * @param name
     */
    public abstract void
    dropTable(String name) throws Exception;

    /**
     * Determines whether or not a value exists in a table's column.
     * @param tableName
     * @param listKey
     * @return
     * @throws Exception
     */
    public abstract boolean
    containsValue(String tableName, String listKey) throws Exception;

    /**
     * Renames a field.
     * @param tableName
     * @param fieldName
     * @param newName
     * @throws Exception
     */
    public abstract void
    renameField(String tableName, String fieldName, String newName) throws Exception;

    /**
     * Determines whether a table exists in the database.
     * @param tableName
     * @return
     * @throws Exception
     */
    public abstract boolean
    tableExists(String tableName) throws Exception;

    /**
     * Compiles a list of all tables in the database.
     * @return
     * @throws Exception
     */
    public abstract ArrayList<String>
    listTables() throws Exception;

    /**
     * Compiles a list of the tables of one type (TABLE, VIEW, ...) in the database.
     */
    public abstract ArrayList<String>
    getTableNames(String type) throws Exception;

    /**
     * Compiles a list of all fields of a table.
     * @return
     * @throws Exception
     */
    public abstract ArrayList<String>
    listFields(String tableName) throws Exception;

    /**
     * Compiles a list of values from the specified field
     * @param tableName
     * @param IDField
     * @return
     * @throws Exception
     */
    public abstract ArrayList<String>
    listValues(String tableName, String IDField) throws Exception;

    /**
     * Finds a Record in the database.
     * @param tableName
     * @param fieldName
     * @param listKey
     * @return
     * @throws Exception
     */
    public abstract DataTable
    findRecord(String tableName, String fieldName, int listKey) throws Exception;

    public abstract DataTable
    readRecord(String tableName, ResultSet resultSet) throws Exception;

    /**
     * Sets the record name of a Record.
     * @param dataTable
     * @param recordName
     * @throws Exception
     */
    public abstract void
    setRecordName(DataTable dataTable, String recordName) throws Exception;

    /**
     *
     * @param record
     * @param name
     * @param table
     */
    public abstract void
    loadRecord(DataTable record, String name, ResultSet table);

    /**
     *
     * @param tableName
     * @return
     * @throws Exception
     */
    public abstract int
    countRows(String tableName) throws Exception;

    /**
     *
     * @param tableName
     * @param fieldName
     * @param fieldIndex
     * @param value
     * @throws Exception
     */
    public abstract void
    setIndexedDouble(String tableName, String fieldName, int fieldIndex, double value) throws Exception;

    /**
     *
     * @param tableName
     * @param fieldName
     * @param fieldIndex
     * @param value
     * @throws Exception
     */
    public abstract void
    setIndexedInt(String tableName, String fieldName, int fieldIndex, int value) throws Exception;

    /**
     *
     * @return
     * @throws Exception
     */
    public abstract DataTable
    getCurrentRecord() throws Exception;

    /**
     *
     * @return
     * @throws Exception
     */
    public abstract DataTable
    getNextRecord() throws Exception;

    /**
     *
     * @param tableName
     * @param fieldName
     * @return
     */
    public abstract double
    readDouble(String tableName, String fieldName);

    /**
     * Initializes and connects to the database.
     */
    public abstract void
    open();

    /**
     * Saves the values stored in a DataTable into the named table of the database.
     * @param dataTable
     * @param tableName
     * @throws Exception
     */
    public abstract void
    saveRecord(DataTable dataTable, String tableName) throws Exception;

    /**
     * Saves the values of one column of a DataTable into the table of its name.
     * @param dataTable
     * @param column
     * @throws Exception
     */
    public abstract void
    saveColumn(DataTable dataTable, String column) throws Exception;

    /**
     * Sets every value of a column of a table to 0.
     * @param tableName
     * @param column
     * @throws Exception
     */
    public abstract void
    resetColumn(String tableName, String column) throws Exception;
}
