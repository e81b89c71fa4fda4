/*
 * Carries out the Database jobs over one JDBC connection held in a field. open() connects to url
 * with auto-commit off, and every writing job runs inside transact, which commits on success and
 * rolls back and rethrows on any exception. Reads query the connection directly, and valueType and
 * sqlType map between SQL column types and ValueType, with every table and column name quoted as
 * an identifier. getCurrentRecord and getNextRecord walk the names from listTables() by a position
 * that open() resets, reading each table whole in rowid order. Some jobs log their failures and
 * return; others throw them to the caller.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;

/** The Database jobs over a JDBC connection; each writing job is one transaction, committed or rolled back. */
public abstract class BaseDatabase implements Database {

	/**
	 * The column setRecordStatus writes the code into, added as an Int column the first time a
	 * table needs it.
	 */
	private static final String STATUS_FIELD = "status";

	protected String urlPrefix;
	protected String prefix;
	protected String path;
	protected String databaseName;
	protected String name;
	protected String url;
	protected Connection connection;
	/**
	 * isConnected counts any of these three flags as open; open() sets only connected.
	 */
	protected boolean open;
	protected boolean connected;
	protected boolean ready;

	// position of the current record in listTables()
	private int recordIndex;

	/**
	 * A job that may throw any exception, so transact can commit or roll back around it.
	 */
	private interface Work {
		void run() throws Exception;
	}

	@Override
	public boolean isConnected() {
		try {
			// Needs one of the flags set and a connection that is not closed; an SQLException from
			// isClosed is logged and reads as not connected.
			return (open || connected || ready) && !connection.isClosed();
		} catch (SQLException e) {
			ErrorLog.log(e);
			return false;
		}
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public Connection getConnection() {
		return connection;
	}

	@Override
	public void open() {
		try {
			// An open connection is reused; a new one has auto-commit turned off, so transact's
			// commit and rollback group each job's statements.
			if (connection == null || connection.isClosed()) {
				connection = DriverManager.getConnection(url);
				connection.setAutoCommit(false);
			}
			connected = true;
			// Reopening starts the record walk of getCurrentRecord at the first table again.
			recordIndex = 0;
		} catch (SQLException e) {
			ErrorLog.log(e);
		}
	}

	// a key/value table: the first column holds the keys, the second the values
	@Override
	public Preferences getTable(String name) {
		Preferences preferences = new Preferences();
		try {
			// A missing table gives empty preferences rather than an error; any failure is logged
			// and the entries read so far are returned.
			if (tableExists(name)) {
				try (Statement statement = connection.createStatement();
						ResultSet resultSet = statement.executeQuery("SELECT * FROM " + quote(name))) {
					while (resultSet.next()) {
						preferences.put(resultSet.getString(1), resultSet.getString(2));
					}
				}
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		return preferences;
	}

	@Override
	public void putTable(String name, Preferences preferences) {
		try {
			transact(() -> {
				// The table is created when missing and emptied, then every key is inserted in one
				// batch, so afterwards it holds just the preferences' entries; a failure is rolled
				// back and logged.
				execute("CREATE TABLE IF NOT EXISTS " + quote(name) + " (" + quote("key") + " TEXT PRIMARY KEY, "
						+ quote("value") + " TEXT)");
				execute("DELETE FROM " + quote(name));
				try (PreparedStatement statement = connection.prepareStatement("INSERT INTO " + quote(name) + " VALUES (?, ?)")) {
					for (String key : preferences.keys()) {
						statement.setString(1, key);
						statement.setString(2, preferences.get(key));
						statement.addBatch();
					}
					statement.executeBatch();
				}
			});
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	// sets the record's status field, added where its table has none, in every row of the table
	@Override
	public void setRecordStatus(DataTable record, int code) throws Exception {
		transact(() -> {
			if (!listFields(record.getName()).contains(STATUS_FIELD)) {
				addColumn(record.getName(), STATUS_FIELD, ValueType.Int);
			}
			// The statement has no WHERE clause, so the code lands in every row of the table.
			try (PreparedStatement statement = connection.prepareStatement(
					"UPDATE " + quote(record.getName()) + " SET " + quote(STATUS_FIELD) + " = ?")) {
				statement.setInt(1, code);
				statement.executeUpdate();
			}
		});
	}

	// call names the caller in the error log
	@Override
	public void executeUpdate(String updateStatement, String call) {
		try {
			transact(() -> execute(updateStatement));
		} catch (Exception e) {
			// The job is rolled back first; wrapping the cause with call as the message shows in
			// the log which caller's statement failed.
			ErrorLog.log(new SQLException(call, e));
		}
	}

	// columns is a comma-separated list of names, values and condition are SQL; with a condition the row is inserted only where it holds
	@Override
	public void insertRow(String tableName, String columns, String values, String condition) {
		StringBuilder names = new StringBuilder();
		// Each name is trimmed and quoted, so columns "a, b" become "a", "b".
		for (String column : columns.split(",")) {
			names.append(names.length() == 0 ? "" : ", ").append(quote(column.trim()));
		}
		String sql = "INSERT INTO " + quote(tableName) + " (" + names + ")";
		// Without a condition this builds INSERT INTO "t" ("a", "b") VALUES (1, 2); with condition
		// x > 0 it builds ... SELECT 1, 2 WHERE x > 0, which inserts nothing while the condition
		// is false.
		if (condition == null || condition.isEmpty()) {
			sql += " VALUES (" + values + ")";
		} else {
			sql += " SELECT " + values + " WHERE " + condition;
		}
		// Copied into a final local so the lambda can capture it.
		String insert = sql;
		try {
			transact(() -> execute(insert));
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void setDataType(String tableName, String fieldName, ValueType dataType) {
		try {
			// An existing field is converted in place; a missing one is added with the type.
			if (listFields(tableName).contains(fieldName)) {
				updateDataType(tableName, fieldName, dataType);
			} else {
				addDataType(tableName, fieldName, dataType);
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void setIntValue(String tableName, String fieldName, int value) throws Exception {
		setValue(tableName, fieldName, value);
	}

	@Override
	public void setDoubleValue(String tableName, String fieldName, double value) throws Exception {
		setValue(tableName, fieldName, value);
	}

	@Override
	public void setBooleanValue(String tableName, String fieldName, boolean value) throws Exception {
		// Booleans are stored as the integers 1 and 0.
		setValue(tableName, fieldName, value ? 1 : 0);
	}

	// the field's values are cast into a new column of the type, which then takes the field's name (and the last place)
	@Override
	public void updateDataType(String tableName, String fieldName, ValueType dataType) throws Exception {
		transact(() -> {
			ArrayList<String> fields = listFields(tableName);
			// A free temporary name is found by appending underscores: field depth becomes depth_,
			// or depth__ where depth_ is taken.
			String temporary = fieldName + "_";
			while (fields.contains(temporary)) {
				temporary += "_";
			}
			addColumn(tableName, temporary, dataType);
			// Each row's value is converted with CAST to the SQL type that sqlType gives for the
			// new type.
			execute("UPDATE " + quote(tableName) + " SET " + quote(temporary) + " = CAST(" + quote(fieldName) + " AS "
					+ sqlType(dataType) + ")");
			// Dropping the old column and renaming the temporary one leaves the field last among
			// the table's columns.
			execute("ALTER TABLE " + quote(tableName) + " DROP COLUMN " + quote(fieldName));
			execute("ALTER TABLE " + quote(tableName) + " RENAME COLUMN " + quote(temporary) + " TO " + quote(fieldName));
		});
	}

	@Override
	public void addDataType(String tableName, String fieldName, ValueType dataType) {
		try {
			transact(() -> {
				// Checked inside the transaction, so a repeat call with the same field changes
				// nothing.
				if (!listFields(tableName).contains(fieldName)) {
					addColumn(tableName, fieldName, dataType);
				}
			});
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	// the table takes the record's rows in place of its own, and a column for each field it lacks
	@Override
	public void saveRecord(DataTable dataTable) throws Exception {
		transact(() -> {
			String table = dataTable.getName();
			if (tableExists(table)) {
				// An existing table keeps its columns and gains those of the record it lacks; its
				// old rows are deleted, and columns the record lacks get no value in the new rows.
				ArrayList<String> fields = listFields(table);
				for (int c = 0; c < dataTable.getColumnCount(); c++) {
					if (!fields.contains(dataTable.getColumnName(c))) {
						addColumn(table, dataTable.getColumnName(c), dataTable.getColumnType(c));
					}
				}
				execute("DELETE FROM " + quote(table));
			} else {
				// A table of that name not yet there is created with the record's columns and
				// types.
				createSqlTable(dataTable);
			}
			// The rows go in as one batch, inside the same transaction as the delete.
			insertRows(dataTable);
		});
	}

	@Override
	public void createTable(DefaultPanel table) {
		try {
			transact(() -> {
				// An existing table of that name makes CREATE TABLE fail; the job is rolled back
				// and the error logged.
				createSqlTable(table);
				insertRows(table);
			});
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void createIndex(String table, String column) {
		try {
			// The index is named table_column, for example traces_x; IF NOT EXISTS makes a repeat
			// call harmless.
			transact(() -> execute("CREATE INDEX IF NOT EXISTS " + quote(table + "_" + column) + " ON " + quote(table)
					+ " (" + quote(column) + ")"));
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public void dropTable(String name) throws Exception {
		transact(() -> execute("DROP TABLE " + quote(name)));
	}

	// looks the key up in the table's first column
	@Override
	public boolean containsValue(String tableName, String listKey) throws Exception {
		String keyField = listFields(tableName).get(0);
		// LIMIT 1 stops at the first match; the result is true when any row holds the key.
		try (PreparedStatement statement = connection.prepareStatement(
				"SELECT 1 FROM " + quote(tableName) + " WHERE " + quote(keyField) + " = ? LIMIT 1")) {
			statement.setString(1, listKey);
			try (ResultSet resultSet = statement.executeQuery()) {
				return resultSet.next();
			}
		}
	}

	@Override
	public void renameField(String tableName, String fieldName, String newName) throws Exception {
		transact(() -> execute("ALTER TABLE " + quote(tableName) + " RENAME COLUMN " + quote(fieldName) + " TO "
				+ quote(newName)));
	}

	@Override
	public boolean tableExists(String tableName) throws Exception {
		// The name must match exactly one reported by the driver's metadata.
		return listTables().contains(tableName);
	}

	@Override
	public ArrayList<String> listTables() throws Exception {
		ArrayList<String> tables = new ArrayList<>();
		// The pattern % matches every name, and only objects of type TABLE are listed, so views
		// are left out.
		try (ResultSet resultSet = connection.getMetaData().getTables(null, null, "%", new String[] { "TABLE" })) {
			while (resultSet.next()) {
				tables.add(resultSet.getString("TABLE_NAME"));
			}
		}
		return tables;
	}

	@Override
	public ArrayList<String> getTableNames(String type) throws Exception {
		ArrayList<String> tables = new ArrayList<>();
		// As listTables, but for the metadata type the caller names, such as VIEW.
		try (ResultSet resultSet = connection.getMetaData().getTables(null, null, "%", new String[] { type })) {
			while (resultSet.next()) {
				tables.add(resultSet.getString("TABLE_NAME"));
			}
		}
		return tables;
	}

	@Override
	public ArrayList<String> listFields(String tableName) throws Exception {
		ArrayList<String> fields = new ArrayList<>();
		try (Statement statement = connection.createStatement();
				ResultSet resultSet = statement.executeQuery("SELECT * FROM " + quote(tableName) + " WHERE 0 = 1")) {
			ResultSetMetaData meta = resultSet.getMetaData();
			for (int c = 1; c <= meta.getColumnCount(); c++) {
				fields.add(meta.getColumnLabel(c));
			}
		}
		return fields;
	}

	@Override
	public ArrayList<String> listValues(String tableName, String IDField) throws Exception {
		ArrayList<String> values = new ArrayList<>();
		try (Statement statement = connection.createStatement();
				ResultSet resultSet = statement.executeQuery("SELECT " + quote(IDField) + " FROM " + quote(tableName))) {
			while (resultSet.next()) {
				values.add(resultSet.getString(1));
			}
		}
		return values;
	}

	// the rows whose field holds the key
	@Override
	public DataTable findRecord(String tableName, String fieldName, int listKey) throws Exception {
		try (PreparedStatement statement = connection.prepareStatement(
				"SELECT * FROM " + quote(tableName) + " WHERE " + quote(fieldName) + " = ?")) {
			// The key is bound as an integer; the record may hold several rows or none, and an
			// empty result still carries the table's columns.
			statement.setInt(1, listKey);
			try (ResultSet resultSet = statement.executeQuery()) {
				return readRecord(tableName, resultSet);
			}
		}
	}

	@Override
	public DataTable readRecord(String tableName, ResultSet resultSet) throws Exception {
		DataTable record = new DataTable();
		// The record is named after the table and takes its columns from the result's metadata.
		load(record, tableName, resultSet);
		return record;
	}

	@Override
	public void setRecordName(DataTable dataTable, String recordName) throws Exception {
		// The table is renamed in the database first; an exception propagates before the record's
		// own name is changed.
		transact(() -> execute("ALTER TABLE " + quote(dataTable.getName()) + " RENAME TO " + quote(recordName)));
		dataTable.setName(recordName);
	}

	@Override
	public void loadRecord(DataTable record, String name, ResultSet resultSet) {
		try {
			// A failure is logged and the record keeps whatever was read before it.
			load(record, name, resultSet);
		} catch (SQLException e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public int countRows(String tableName) throws Exception {
		try (Statement statement = connection.createStatement();
				ResultSet resultSet = statement.executeQuery("SELECT COUNT(*) FROM " + quote(tableName))) {
			// COUNT(*) always yields exactly one row, so next() is not checked.
			resultSet.next();
			return resultSet.getInt(1);
		}
	}

	@Override
	public void setIndexedDouble(String tableName, String fieldName, int fieldIndex, double value) throws Exception {
		setIndexedValue(tableName, fieldName, fieldIndex, value);
	}

	@Override
	public void setIndexedInt(String tableName, String fieldName, int fieldIndex, int value) throws Exception {
		setIndexedValue(tableName, fieldName, fieldIndex, value);
	}

	// the table at the current position, null past the last
	@Override
	public DataTable getCurrentRecord() throws Exception {
		// The table list is read again on each call, so tables added or dropped between calls
		// shift the position.
		ArrayList<String> tables = listTables();
		if (recordIndex >= tables.size()) {
			return null;
		}
		String table = tables.get(recordIndex);
		try (Statement statement = connection.createStatement();
				ResultSet resultSet = statement.executeQuery("SELECT * FROM " + quote(table) + " ORDER BY rowid")) {
			return readRecord(table, resultSet);
		}
	}

	@Override
	public DataTable getNextRecord() throws Exception {
		// Moves on, then reads; past the last table the result is null and the position stays past
		// the end.
		recordIndex++;
		return getCurrentRecord();
	}

	// the field's value in the first row, NaN where there is none
	@Override
	public double readDouble(String tableName, String fieldName) {
		try (Statement statement = connection.createStatement();
				ResultSet resultSet = statement.executeQuery(
						"SELECT " + quote(fieldName) + " FROM " + quote(tableName) + " ORDER BY rowid LIMIT 1")) {
			// An empty table and an SQL NULL both give NaN, as does a failing query after its
			// error is logged.
			if (resultSet.next()) {
				double value = resultSet.getDouble(1);
				if (!resultSet.wasNull()) {
					return value;
				}
			}
		} catch (SQLException e) {
			ErrorLog.log(e);
		}
		return Double.NaN;
	}

	// as saveRecord, under the given name; the record keeps its own
	@Override
	public void saveRecord(DataTable dataTable, String tableName) throws Exception {
		String recordName = dataTable.getName();
		// The record takes the target name only for the save; finally restores it even when saving
		// throws.
		dataTable.setName(tableName);
		try {
			saveRecord(dataTable);
		} finally {
			dataTable.setName(recordName);
		}
	}

	// the column's values go to the table of the record's name, row by row in rowid order; the table takes the column
	// where it lacks it
	@Override
	public void saveColumn(DataTable dataTable, String column) throws Exception {
		transact(() -> {
			String table = dataTable.getName();
			// The column's position in the record, used for its type and its values.
			int c = dataTable.getColumnIndex(column);
			if (!listFields(table).contains(column)) {
				addColumn(table, column, dataTable.getColumnType(c));
			}
			ArrayList<Long> rowids = new ArrayList<>();
			try (Statement statement = connection.createStatement();
					ResultSet resultSet = statement.executeQuery("SELECT rowid FROM " + quote(table) + " ORDER BY rowid")) {
				while (resultSet.next()) {
					rowids.add(resultSet.getLong(1));
				}
			}
			try (PreparedStatement statement = connection.prepareStatement(
					"UPDATE " + quote(table) + " SET " + quote(column) + " = ? WHERE rowid = ?")) {
				// Stops at the shorter of the two: with five table rows and three record rows, the
				// last two table rows keep their values and no rows are added.
				for (int r = 0; r < rowids.size() && r < dataTable.getRowCount(); r++) {
					statement.setObject(1, dataTable.getValue(r, c));
					statement.setLong(2, rowids.get(r));
					statement.addBatch();
				}
				statement.executeBatch();
			}
		});
	}

	// where the table has the column
	@Override
	public void resetColumn(String tableName, String column) throws Exception {
		transact(() -> {
			// A missing table or column leaves the job doing nothing; otherwise every row's value
			// becomes 0.
			if (tableExists(tableName) && listFields(tableName).contains(column)) {
				execute("UPDATE " + quote(tableName) + " SET " + quote(column) + " = 0");
			}
		});
	}

	private void transact(Work work) throws Exception {
		try {
			work.run();
			// Commits only when auto-commit is off; with auto-commit on, each statement has
			// already been committed.
			if (!connection.getAutoCommit()) {
				connection.commit();
			}
		} catch (Exception e) {
			// A rollback that fails is attached to the original exception as suppressed, so the
			// original is the one rethrown.
			try {
				if (!connection.getAutoCommit()) {
					connection.rollback();
				}
			} catch (SQLException rollback) {
				e.addSuppressed(rollback);
			}
			// Rethrown so callers either log it or pass it on.
			throw e;
		}
	}

	/**
	 * Runs one DDL or update statement and closes it.
	 */
	private void execute(String sql) throws SQLException {
		try (Statement statement = connection.createStatement()) {
			statement.executeUpdate(sql);
		}
	}

	private void addColumn(String tableName, String fieldName, ValueType dataType) throws SQLException {
		execute("ALTER TABLE " + quote(tableName) + " ADD COLUMN " + quote(fieldName) + " " + sqlType(dataType));
	}

	// every row takes the value; an empty table gets one row holding it
	private void setValue(String tableName, String fieldName, Object value) throws Exception {
		transact(() -> {
			try (PreparedStatement update = connection.prepareStatement(
					"UPDATE " + quote(tableName) + " SET " + quote(fieldName) + " = ?")) {
				update.setObject(1, value);
				// The update comes first; when it changes any row the job ends. On an empty table
				// nothing changes, so one row is inserted holding just this field.
				if (update.executeUpdate() > 0) {
					return;
				}
			}
			try (PreparedStatement insert = connection.prepareStatement(
					"INSERT INTO " + quote(tableName) + " (" + quote(fieldName) + ") VALUES (?)")) {
				insert.setObject(1, value);
				insert.executeUpdate();
			}
		});
	}

	// row counts from 0 in rowid order
	private void setIndexedValue(String tableName, String fieldName, int row, Object value) throws Exception {
		transact(() -> {
			try (PreparedStatement statement = connection.prepareStatement("UPDATE " + quote(tableName) + " SET "
					+ quote(fieldName) + " = ? WHERE rowid = (SELECT rowid FROM " + quote(tableName)
					+ " ORDER BY rowid LIMIT 1 OFFSET ?)")) {
				statement.setObject(1, value);
				statement.setInt(2, row);
				// A negative row is rejected without running the update; a row past the end
				// matches no rowid, updates nothing and throws, and transact rolls back.
				if (row < 0 || statement.executeUpdate() == 0) {
					throw new IndexOutOfBoundsException(row);
				}
			}
		});
	}

	private void createSqlTable(DataTable table) throws SQLException {
		StringBuilder columns = new StringBuilder();
		// Columns keep the record's order, each with the SQL type sqlType gives.
		for (int c = 0; c < table.getColumnCount(); c++) {
			columns.append(c == 0 ? "" : ", ").append(quote(table.getColumnName(c))).append(' ')
					.append(sqlType(table.getColumnType(c)));
		}
		execute("CREATE TABLE " + quote(table.getName()) + " (" + columns + ")");
	}

	private void insertRows(DataTable table) throws SQLException {
		StringBuilder columns = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (int c = 0; c < table.getColumnCount(); c++) {
			columns.append(c == 0 ? "" : ", ").append(quote(table.getColumnName(c)));
			// One placeholder per column, so three columns give ?, ?, ?.
			marks.append(c == 0 ? "?" : ", ?");
		}
		try (PreparedStatement statement = connection.prepareStatement(
				"INSERT INTO " + quote(table.getName()) + " (" + columns + ") VALUES (" + marks + ")")) {
			for (int r = 0; r < table.getRowCount(); r++) {
				for (int c = 0; c < table.getColumnCount(); c++) {
					// JDBC parameters count from 1, so column c fills parameter c + 1.
					statement.setObject(c + 1, table.getValue(r, c));
				}
				statement.addBatch();
			}
			statement.executeBatch();
		}
	}

	// columns are matched by name, new ones added with the type of their SQL column; NULL leaves the column's default
	private static void load(DataTable record, String name, ResultSet resultSet) throws SQLException {
		record.setName(name);
		ResultSetMetaData meta = resultSet.getMetaData();
		int[] columns = new int[meta.getColumnCount()];
		for (int c = 0; c < columns.length; c++) {
			// The index addColumn returns is kept, so each result column maps to its place in the
			// record.
			columns[c] = record.addColumn(meta.getColumnLabel(c + 1), valueType(meta.getColumnType(c + 1)));
		}
		while (resultSet.next()) {
			int row = record.addRow();
			for (int c = 0; c < columns.length; c++) {
				// The value is read by the record column's type, which can differ from the SQL
				// type when the record already had that column.
				Object value = read(resultSet, c + 1, record.getColumnType(columns[c]));
				// wasNull refers to the cell just read, so a NULL cell leaves the column's
				// default.
				if (!resultSet.wasNull()) {
					record.setValue(row, columns[c], value);
				}
			}
		}
	}

	private static Object read(ResultSet resultSet, int column, ValueType type) throws SQLException {
		// Text and any other types are read as strings.
		switch (type) {
		case Int:
			return resultSet.getInt(column);
		case Short:
			return resultSet.getShort(column);
		case Float:
			return resultSet.getFloat(column);
		case Double:
			return resultSet.getDouble(column);
		default:
			return resultSet.getString(column);
		}
	}

	private static String sqlType(ValueType type) {
		// The SQL type names that tables and columns are created with; every other ValueType is
		// stored as TEXT.
		switch (type) {
		case Int:
			return "INTEGER";
		case Short:
			return "SMALLINT";
		case Float:
			return "REAL";
		case Double:
			return "DOUBLE";
		default:
			return "TEXT";
		}
	}

	private static ValueType valueType(int sqlType) {
		// 64-bit integer columns are read as Int as well; any type not listed becomes Text.
		switch (sqlType) {
		case Types.INTEGER:
		case Types.BIGINT:
			return ValueType.Int;
		case Types.SMALLINT:
		case Types.TINYINT:
			return ValueType.Short;
		case Types.REAL:
			return ValueType.Float;
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.NUMERIC:
		case Types.DECIMAL:
			return ValueType.Double;
		default:
			return ValueType.Text;
		}
	}

	private static String quote(String identifier) {
		// Wraps the name in double quotes and doubles any quote inside it, so a"b becomes "a""b".
		return '"' + identifier.replace("\"", "\"\"") + '"';
	}
}
