/*
 * A Swing menu whose items each run one data task: loading application tables into MongoDB, timing
 * MongoDB inserts and queries, counting collections, writing rows to a text file, or
 * batch-inserting rows into an SQL database through a PreparedStatement. The constructor builds
 * each item with addMenuItem, which registers this object as its listener, and actionPerformed
 * compares the event source with each stored item to pick the task. Tasks read rows from tables
 * reached through AppContext, turn them into documents, formatted lines or statement parameters,
 * write them in batches and print elapsed milliseconds to standard output. Each task copies the
 * static abortFlag into a local at entry and its loops test that copy. Labels, names and formats
 * come from the static strings array filled by the static initializer, and each method passes its
 * exceptions to ErrorLog.log.
 */
import com.mongodb.BasicDBObject;
import com.mongodb.BulkWriteOperation;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.MongoClient;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.bson.Document;

/*
This class implements a menu with actions related to
import and export of data to a database or CSV export.
*/

public class DatabaseMenu implements ActionListener {

    /**
     * The static initializer has already filled strings before any instance exists, so this field
     * initializer can read strings[42] as the menu title.
     */
    protected JMenu menu = new JMenu(strings[42]);

    /**
     * actionPerformed compares event sources against these item fields by identity; a field stays
     * null if addMenuItem failed, and then its task can never be chosen.
     */
    protected JMenuItem importAllItem;
    protected JMenuItem countItem;
    protected JMenuItem settingsItem;
    protected JMenuItem bulkInsertBenchmarkItem;
    protected JMenuItem queryBenchmarkItem;
    protected JMenuItem tableViewItem;
    protected JMenuItem batchSqlItem;
    protected JMenuItem exportTsvItem;
    protected JMenuItem exportCsvItem;

    // new ------------------------------
    public DatabaseMenu(JMenuBar parent)
    {
        // The order of the addMenuItem calls is the order shown in the menu, and the separators
        // split it into groups. The menu is added to the bar only after every item is built, so an
        // exception before that leaves the bar without this menu.
        try
        {
            importAllItem = addMenuItem(menu, strings[49]);
            countItem = addMenuItem(menu, strings[47]);
            bulkInsertBenchmarkItem = addMenuItem(menu, strings[48]);
            queryBenchmarkItem = addMenuItem(menu, strings[45]);
            menu.addSeparator();
            settingsItem = addMenuItem(menu, strings[43]);
            menu.addSeparator();
            tableViewItem = addMenuItem(menu, strings[50]);
            menu.addSeparator();
            batchSqlItem = addMenuItem(menu, strings[44]);
            exportTsvItem = addMenuItem(menu, strings[41]);
            exportCsvItem = addMenuItem(menu, strings[46]);
            parent.add(menu);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    // addMenuItem ----------------------
    protected JMenuItem addMenuItem(JMenu parent,
                                    String label)
    {
        // Each item gets this object as its only listener added here, which is what routes every
        // click to actionPerformed.
        try
        {
            JMenuItem item = null;
            item = new JMenuItem(label);
            parent.add(item);
            item.addActionListener(this);
            return(item);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
            // Returning null instead of throwing lets the constructor go on building the other
            // items.
            return(null);
        }
    }

    // dropDatabase ---------------------
    protected void dropDatabase(MongoClient client,
                                String databaseName)
    {
        try
        {
            new LoggingCallback(this);
            // Dropping removes the whole database, with all of its collections, before the caller
            // loads fresh data into it.
            MongoDatabase database = client.getDatabase(databaseName);
            database.drop();
            // After the drop, the names of the databases that remain are passed one at a time to
            // PrintBlock.
            client.listDatabaseNames().forEach(new PrintBlock(this));
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    // insertDocuments ------------------
    protected void insertDocuments(MongoDatabase database,
                                   DataTable dataTable)
    {
        // The abort value is read once here; the loops below test this local copy, not the static
        // field.
        int abort = DatabaseMenu.abortFlag;
        try
        {
            // start timer ========================================
            long startMs = System.currentTimeMillis();


            // get mongo collection
            MongoCollection collection = null;
            // The collection takes the table's own name, so each table passed in lands in its own
            // collection.
            collection = database.getCollection(dataTable.getName());

            List<Document> docs = new ArrayList<>();

            // loop over rows
            int idCol = dataTable.getColumnIndex(dataTable.getName() + strings[13]);
            // One Document is built per row, starting with the row id and then one entry per
            // column keyed by the column name, in column order.
            for (int r = 0; r < dataTable.getRowCount(); r++)
            {
                // row id
                int id = dataTable.getInt(r, idCol);
                Document doc = new Document(strings[5],  id);

                // loop over cols
                for (int c = 0; c < dataTable.getColumnCount(); c++)
                {
                    // add object dynamically by col name
                    doc = doc.append(dataTable.getColumnName(c),
                                     dataTable.getValue(r, c));
                    // Leaving the column loop early still leaves a partly filled document, which
                    // is added below before the row loop also stops.
                    if (abort != 0) { break; }
                }

                docs.add(doc);
                if (abort != 0) { break; }
            }

            // insertMany is called only with at least one document; all rows of the table go to
            // the server in this single call.
            if (docs.size() > 0)
            {
                collection.insertMany(docs);
            }

            // print time ======================================
            //
            long elapsedMs = System.currentTimeMillis() - startMs;
            // The printed time covers both building the documents and the one insert.
            System.out.println(strings[14] + elapsedMs);
            return;
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    // insertGridRows -------------------
    protected void insertGridRows(MongoDatabase database,
                                  Table table)
    {
        // The abort value at entry is the one every check in this method sees.
        int abort = DatabaseMenu.abortFlag;

        try
        {
            // start timer ========================================
            long startMs = System.currentTimeMillis();


            // get mongo collection
            MongoCollection collection = null;
            // This fixed collection name, strings[34], is the same one that benchmarkQueries reads
            // and that batchInsertSql uses as its SQL table name.
            collection = database.getCollection(
                    strings[34]);


            // start timer
            long startBatchMs = System.currentTimeMillis();


            // get col nums
            int idCol = table.getColumnIndex(strings[8]);
            int stopTypeCol = table.getColumnIndex(strings[10]);
            int streetNameCol = table.getColumnIndex(strings[20]);
            int trafficDirCol = table.getColumnIndex(strings[24]);


            // create batch list
            List<Document> docs = new ArrayList<>();

            // loop through record
            long r = 0;
            // The row counter r is a long and is also stored as the strings[5] value, so document
            // ids run 0, 1, 2 and so on in row order.
            for (r = 0; r < table.getRowCount(); r++)
            {
                // add to batch
                Document doc = new Document(strings[5], r)
                    .append("", table.getInt(r, idCol))
                    .append("", table.getInt(r, stopTypeCol))
                    .append("", table.getInt(r, streetNameCol))
                    .append("", table.getInt(r, trafficDirCol));

                // The document is queued before the abort check, so the row being read at abort
                // time is still written by the final flush below.
                docs.add(doc);
                if (abort != 0) { break; }

                // check for intermediate batch write
                if (docs.size() > 50000)
                {
                    collection.insertMany(docs);
                    // Clearing the list after each write keeps memory bounded by one batch, and
                    // resetting startBatchMs makes each printed time cover one batch only.
                    docs.clear();

                    // print batch elapsed ms
                    long elapsedBatchMs = System.currentTimeMillis()
                            - startBatchMs;
                    System.out.println(strings[35] + elapsedBatchMs);

                    // reset timer
                    startBatchMs = System.currentTimeMillis();
                }

            } // next row


            // bulk write
            if (docs.size() > 0)
            {
                // This sends whatever is left after the last full batch; it is skipped when the
                // row count was an exact multiple of the batch size or the table was empty.
                collection.insertMany(docs);
                docs.clear();

                // print time ======================================
                //
                long elapsedBatchMs = System.currentTimeMillis()
                        - startBatchMs;
                System.out.println(strings[35] + elapsedBatchMs);
                startBatchMs = System.currentTimeMillis();
            }
            // The total is measured from startMs, so it spans every batch write but not the index
            // creation below.
            long elapsedMs = System.currentTimeMillis() - startMs;
            System.out.println(strings[36]
                    + elapsedMs);


            // create indeces
            createIndex(collection, "");
            createIndex(collection, "");

            return;
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    // createIndex ----------------------
    protected void createIndex(MongoCollection<Document> collection,
                               String indexName)
    {
        // The value 1 in the key document asks for an ascending index on the one named field. Only
        // the createIndex call itself is timed.
        try
        {
            // get starting time
            long startMs = System.currentTimeMillis();

            // create index
            collection.createIndex(new Document(indexName, 1));

            // print elapsed ms
            long elapsedMs = System.currentTimeMillis() - startMs;
            System.out.println(strings[37] + elapsedMs);
            return;
        }
        catch (Exception ex)
        {
            // A failed index is logged here and does not stop the caller.
            ErrorLog.log(ex);
        }
    }

    // benchmarkQueries -----------------
    protected void benchmarkQueries()
    {
        // Only the abort value read at entry is seen by this run.
        int abort = DatabaseMenu.abortFlag;


        // delare vars
        MongoClient client;
        DBCollection coll;
        DBCursor cursor;
        BasicDBObject query;


        try
        {
            // make mongo connection
            AppContext app = AppContext.getInstance();
            // Port 27017 is the MongoDB default port; the host comes from strings[11], the same
            // host used by every other Mongo task here.
            client = new MongoClient(
                    strings[11], 27017);
            // This uses the legacy DB and DBCollection API, and the database is the one named by
            // the project name.
            coll = client.getDB(
                    app.getProjectName()).getCollection(
                            strings[34]);

            // measure elapsed time to select node
            long startMs;
            // r takes ten values, from 1000 up to 3700 in steps of 300, and each value is one
            // timed query.
            for (int r = 1000; r < 4000; r += 300)
            {
                // start timer
                startMs = System.currentTimeMillis();

                // get recordset
                query = new BasicDBObject("", r);
                // The cursor fetches results lazily, which is why the loop below drains it;
                // without that, only the setup of the query would be timed.
                cursor = coll.find(query);
                // An abort here only leaves the first pass; the second pass then checks again and
                // returns.
                if (abort != 0) { break; }


                // read recordset
                int count = 0;
                // Each result is read and counted, so the printed time includes fetching every
                // matching document, and the count is printed next to it.
                while (cursor.hasNext())
                {
                    cursor.next();
                    count++;
                    // Leaving the read loop early still prints the time and the partial count for
                    // that query.
                    if (abort != 0) { break; }
                }

                // print elapsed
                long elapsedMs = System.currentTimeMillis() -
                        startMs;

                System.out.println(strings[40]
                        + elapsedMs + strings[39] + count);
            }


            // measure elapsed time to select node
            for (int r = 1000; r < 4000; r += 300)
            {
                // start timer
                startMs = System.currentTimeMillis();

                // get recordset
                query = new BasicDBObject("", r);
                cursor = coll.find(query);
                if (abort != 0) { return; }


                // read recordset
                int count = 0;
                while (cursor.hasNext())
                {
                    cursor.next();
                    count++;
                    if (abort != 0) { break; }
                }

                // print elapsed
                long elapsedMs = System.currentTimeMillis() -
                        startMs;

                System.out.println(strings[38]
                        + elapsedMs + strings[39] + count);
                // This check ends the method after a query whose read loop was cut short.
                if (abort != 0) { return; }
            }
            return;
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    // benchmarkBulkInsert --------------
    protected void benchmarkBulkInsert()
    {
        // The abort value at entry governs every check below.
        int abort = DatabaseMenu.abortFlag;

        // import nodes to mongo db, storing list floats as bytes
        try
        {
            // start timer
            long startMs = System.currentTimeMillis();

            AppContext app = AppContext.getInstance();

            // nodeCt is the total row count of the application table, and it bounds the block
            // loop.
            final long nodeCt = app.db().getTable().getRowCount();

            long startNode = 0;
            // Nodes are loaded 10000 at a time. For 25000 rows the loop runs with startNode at 0,
            // 10000 and 20000.
            final int nodeLoadCt = 10000;
            MongoClient client = new MongoClient(
                    strings[11], 27017);

            // The target database is dropped first, so each benchmark run starts from an empty
            // collection.
            dropDatabase(client, strings[9]);

            DBCollection collection = client.
                    getDB(strings[9]).
                    getCollection(strings[2]);

            // A single Model is reused for every block and cleared at the top of each pass.
            Model tempModel = new Model();
            ByteBuffer byteBuffer = null;
            // values starts with three slots and byteBuffer starts as null; the null forces a
            // buffer to be allocated for the first node whatever its list size.
            float[] values = new float[3];

            while (startNode < nodeCt)
            {
                // reset model
                tempModel.clear(false);
                // After the model is cleared, garbage collection is requested so the previous
                // block's nodes can be freed before the next block loads.
                System.gc();
                System.gc();


                // load next block of nodes into model
                app.loadModel(tempModel, startNode, nodeLoadCt, true);


                // get column numbers
                int streetCol = tempModel.getSchema().getColumnIndex(
                        strings[1], strings[8]);

                int trafficCol = tempModel.getSchema().getColumnIndex(
                        strings[6], strings[10]);


                // bulk inserter
                BulkWriteOperation builder = collection.
                        initializeUnorderedBulkOperation();


                // process nodes
                for (int i = 0; i < tempModel.getNodeCount(); i++)
                {
                    // process node
                    Node node = tempModel.getNode(i);
                    // Returning here skips the execute call, so the documents already queued for
                    // this block are not written.
                    if (abort != 0) { return; }


                    // add to document--------------------------
                    BasicDBObject document = new BasicDBObject(
                            strings[5], startNode + i);

                    // add node attribute to document
                    document.append(strings[8],
                            node.getAttributes().getValue(streetCol));

                    // add node attribute to document
                    document.append(strings[10],
                            node.getAttributes().getValue(trafficCol));
                    if (abort != 0) { return; }


                    // add list floats to document -------------

                    // re-create array and buffer on change of list count
                    if (node.getValues().size() != values.length || byteBuffer == null)
                    {
                        values = new float[node.getValues().size()];
                        byteBuffer = ByteBuffer.allocate(values.length * 4);
                    }

                    // transfer list to array
                    node.getValues().copyTo(values);

                    // transfer array of floats to buffer of byte
                    for (int index = 0; index < values.length; index++)
                    {
                        // putFloat with an absolute offset leaves the buffer position unchanged,
                        // so the same buffer can be rewritten for the next node without rewinding.
                        // ByteBuffer writes big-endian by default.
                        byteBuffer.putFloat(index * 4, values[index]);
                        if (abort != 0) { break; }
                    }
                    if (abort != 0) { return; }

                    // The byte array is cloned because the same buffer is overwritten for the next
                    // node, while the bulk operation holds this document until execute runs;
                    // without the copy, queued documents would share one array.
                    document.append(strings[3], byteBuffer.array().clone());


                    // add doc to buffer for inserter
                    builder.insert(document);
                    if (abort != 0) { return; }

                } // end for


                // execute bulk insert
                builder.execute();

                // print progress
                System.out.println(strings[4] + startNode);

                // add to start position
                startNode += nodeLoadCt;

            } // end while


            // The total covers dropping the database, loading every block and executing every bulk
            // write.
            long elapsedMs = System.currentTimeMillis() - startMs;
            System.out.println(strings[7] + elapsedMs);


            startMs = System.currentTimeMillis();

            elapsedMs = System.currentTimeMillis() - startMs;
            System.out.println(strings[0] + elapsedMs);
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    // importAll ------------------------
    protected void importAll()
    {
        // open input table and drop in db
        try
        {
            // The project name in AppContext decides which database this import replaces.
            AppContext app = AppContext.getInstance();

            // make mongo connection
            MongoClient client = new MongoClient(
                    strings[11],
                    27017);

            // get db name
            String nameOfDb = NumberFormatter.
                    format(app.getProjectName(), false);
            // Dropping first makes a re-import replace the earlier data rather than add to it.
            dropDatabase(client, nameOfDb);

            // get db
            MongoDatabase database = client.getDatabase(nameOfDb);
            System.out.println(strings[25] + nameOfDb);

            // import tables
            insertDocuments(database, app.getPrimaryTable());
            insertDocuments(database, app.getSecondaryTable());

            insertGridRows(database, app.db().getTable());
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    // listCollectionCounts -------------
    protected void listCollectionCounts()
    {
        // The abort value at entry governs the checks below.
        int abort = DatabaseMenu.abortFlag;

        try
        {
            // make mongo connection
            MongoClient client = new MongoClient(
                    strings[11],
                    27017);

            // iterate databases
            List<String> dbNames = client.getDatabaseNames();
            for (String dbName : dbNames)
            {
                // get db
                System.out.println(" ");
                // A blank line printed before each database separates its collection counts in the
                // output.
                DB database = client.getDB(dbName);
                if (abort != 0) { return; }

                // iterate collections
                Set<String> collNames = database.getCollectionNames();
                for (String collName : collNames)
                {
                    // get collection
                    DBCollection collection = database.getCollection(collName);
                    int recordCt = (int)collection.count();

                    // print count
                    String msg = String.format(strings[12],
                            dbName,
                            collName,
                            recordCt);
                    System.out.println(msg);
                    // This leaves the collection loop; the check after it then leaves the database
                    // loop too.
                    if (abort != 0) { break; }
                }
                if (abort != 0) { break; }
            }
            return;
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    // showSettings ---------------------
    protected void showSettings()
    {
        try
        {
            // A new Settings form is built on every click and handed to AppContext to open.
            Settings form = new Settings();
            AppContext.getInstance().open(form);
            return;
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    // exportCsv ------------------------
    protected void exportCsv()
    {
        // The abort value at entry governs the checks below.
        int abort = DatabaseMenu.abortFlag;
        try
        {
            // start timer
            long startMs = System.currentTimeMillis();
            long startRecord = 0;

            // open output file
            String filePath = "";
            // The output path is strings[18] followed by strings[16]; exportTsv joins strings[16]
            // to strings[26] instead.
            filePath += strings[18];
            filePath += "" + strings[16];
            // FileWriter without an append flag replaces any file already at this path.
            BufferedWriter outputWriter = new BufferedWriter(
                    new FileWriter(filePath));
            // The finally block closes the writer on every exit from the row loop, including the
            // early return on abort and any exception; a second close on an already closed writer
            // has no effect.
            try
            {

                // get runtime
                Runtime runtime = Runtime.getRuntime();


                // write header
                outputWriter.write(strings[19]);
                outputWriter.newLine();


                // get table
                AppContext app = AppContext.getInstance();
                Table table = app.db().getTable();

                // get column numbers
                int idCol = table.getColumnIndex(strings[8]);
                int stopType = table.getColumnIndex(strings[10]);
                int streetCol = table.getColumnIndex(strings[20]);
                int trafficCol = table.getColumnIndex(strings[24]);

                // define row format
                String rowFormat = strings[17];


                // loop through rows
                for (int r = 0; r < table.getRowCount(); r++)
                {
                    // make line
                    String line = String.format(rowFormat,
                            r,
                            table.getInt(r, idCol),
                            table.getInt(r, stopType),
                            table.getInt(r, streetCol),
                            table.getInt(r, trafficCol));

                    // write to file
                    outputWriter.write(line);
                    // Returning here skips the newline for this row; the finally block still
                    // closes the file.
                    if (abort != 0) { return; }

                    // print progress
                    if (r % 50000 == 0)
                    {
                        // Used heap is total minus free memory, divided by 1000000, so the figure
                        // is in decimal megabytes.
                        long heapMb = (runtime.totalMemory() - runtime.freeMemory()) / 1000000;
                        double percentage = (100.0 * r) / table.getRowCount();
                        long elapsedMs = System.currentTimeMillis() - startMs;

                        System.out.println(strings[22]
                                + elapsedMs
                                + strings[21]
                                + percentage
                                + strings[23]
                                + heapMb);
                    }
                    // A newline follows every row, including the last, so the file ends with a
                    // line break.
                    outputWriter.newLine();
                    // Leaving the loop here still prints the elapsed time before the writer is
                    // closed.
                    if (abort != 0) { break; }
                }

                // print elapsed ms
                long elapsedMs = System.currentTimeMillis() - startMs;
                System.out.println(strings[15]
                        + elapsedMs);

                outputWriter.close();
                return;
            }
            finally
            {
                outputWriter.close();
            }
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    // exportTsv ------------------------
    protected void exportTsv()
    {
        // Same flow as exportCsv, but with the strings[26] folder and the strings[27] header. The
        // abort value is read once at entry.
        int abort = DatabaseMenu.abortFlag;
        try
        {
            // start timer
            long startMs = System.currentTimeMillis();
            long startRecord = 0;

            // open output file
            String folderPath = strings[26];
            // Both exports use strings[16] as the file part of the path, so only the folder
            // differs between them.
            String filePath = folderPath + "" + strings[16];
            // Any existing file at this path is replaced.
            BufferedWriter outputWriter = new BufferedWriter(
                    new FileWriter(filePath));
            // The finally block closes the file on the abort return and on exceptions as well as
            // on the normal path.
            try
            {

                // get runtime
                Runtime runtime = Runtime.getRuntime();


                // write header
                outputWriter.write(strings[27]);
                outputWriter.newLine();


                // get table
                AppContext app = AppContext.getInstance();
                Table table = app.db().getTable();


                // get column numbers
                int idCol = table.getColumnIndex(strings[8]);
                int stopType = table.getColumnIndex(strings[10]);
                int streetCol = table.getColumnIndex(strings[20]);
                int trafficCol = table.getColumnIndex(strings[24]);

                // define row format
                String rowFormat = strings[17];


                // loop through rows
                for (int r = 0; r < table.getRowCount(); r++)
                {
                    // make line
                    String line = String.format(rowFormat,
                            r,
                            table.getInt(r, idCol),
                            table.getInt(r, stopType),
                            table.getInt(r, streetCol),
                            table.getInt(r, trafficCol));

                    // write line
                    outputWriter.write(line);
                    // Returning here leaves the last row without its newline; the finally block
                    // closes the file.
                    if (abort != 0) { return; }

                    // print progress
                    if (r % 50000 == 0)
                    {
                        long heapMb = (runtime.totalMemory() - runtime.freeMemory()) / 1000000;
                        double percentage = (100.0 * r) / table.getRowCount();
                        long elapsedMs = System.currentTimeMillis() - startMs;

                        System.out.println(strings[22]
                                + elapsedMs
                                + strings[21]
                                + percentage
                                + strings[23]
                                + heapMb);
                    }
                    outputWriter.newLine();
                    if (abort != 0) { break; }
                }


                // print elapsed ms
                long elapsedMs = System.currentTimeMillis() - startMs;
                System.out.println(strings[15]
                        + elapsedMs);

                outputWriter.close();
                return;
            }
            finally
            {
                outputWriter.close();
            }
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    // batchInsertSql -------------------
    protected void batchInsertSql()
    {
        // The abort value at entry governs every check below.
        int abort = DatabaseMenu.abortFlag;
        try
        {
            // start timer
            long startMs = System.currentTimeMillis();
            long startRecord = 0;

            // get table
            AppContext app = AppContext.getInstance();
            final String dbFolder = strings[26];
            // The SQL database file sits in the same strings[26] folder that exportTsv writes to.
            final String dbPath = dbFolder + "" + strings[33];
            Database db = new DatabaseConnector(false, dbPath);
            Table table = app.db().getTable();
            String sql;

            // define schema
            DefaultPanel schema = new DefaultPanel();
            schema.setName(strings[34]);
            schema.addColumn(strings[30], ValueType.Int);
            schema.addColumn(strings[8], ValueType.Int);
            schema.addColumn(strings[32], ValueType.Int);
            schema.addColumn(strings[20], ValueType.Int);
            schema.addColumn(strings[24], ValueType.Int);
            schema.addColumn(strings[31], ValueType.Float);
            db.createTable(schema);

            // create indeces
            db.createIndex(strings[34],
                    strings[8]);
            db.createIndex(strings[34],
                    strings[32]);

            // set autocommit
            db.getConnection().setAutoCommit(false);
            if (abort != 0) { return; }

            // prepare statement
            sql = strings[28];
            // The SQL in strings[28] must take six parameters, bound by position 1 to 6 in the
            // order set below.
            PreparedStatement ps = db.getConnection().prepareStatement(sql);


            // get column numbers
            int idCol = table.getColumnIndex(strings[8]);
            int stopType = table.getColumnIndex(strings[10]);
            int streetCol = table.getColumnIndex(strings[20]);
            int trafficCol = table.getColumnIndex(strings[24]);
            // This column is read with getFloat and bound as the single Float parameter.
            int stopDate = table.getColumnIndex(strings[29]);
            int r = 0;
            int rowCt = 0;
            boolean reconnectFlag = false;

            // loop through records
            for (r = 0; r < table.getRowCount(); r++)
            {
                // reconnect to db
                if (reconnectFlag == true)
                {
                    db = new DatabaseConnector(false, dbPath);
                    ps = db.getConnection().
                            prepareStatement(sql);
                    reconnectFlag = false;
                    if (abort != 0) { return; }
                }


                // add parameters
                ps.setInt(1, r);
                ps.setInt(2, table.getInt(r, idCol));
                ps.setInt(3, table.getInt(r, stopType));
                ps.setInt(4, table.getInt(r, streetCol));
                ps.setInt(5, table.getInt(r, trafficCol));
                ps.setFloat(6, table.getFloat((long) r, stopDate));
                if (abort != 0) { return; }

                // add row to batch
                ps.addBatch();
                // rowCt counts the rows queued since the last flush, which decides whether a final
                // flush is needed.
                rowCt++;


                // print progress
                if (r % 50001 == 0)
                {
                    // compute percent complete
                    double percentage = (100.0 * r) / table.getRowCount();

                    // fire batch
                    ps.executeBatch();
                    // The statement is closed after its batch runs, and the flag makes the next
                    // row reconnect.
                    ps.close();
                    reconnectFlag = true;

                    // print elapsed ms
                    long elapsedMs = System.currentTimeMillis() - startMs;
                    System.out.println(strings[22]
                            + elapsedMs
                            + strings[21]
                            + percentage);


                    // reset
                    rowCt = 0;
                    if (abort != 0) { return; }


                    // commit db
                    //
                    db.getConnection().commit();
                    db.getConnection().close();


                    // collect garbage
                    System.gc();
                }
            } // next row


            // flush remaining rows
            if (rowCt > 0)
            {
                ps.executeBatch();
                db.getConnection().commit();
                db.getConnection().close();
            }

            return;
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    // actionPerformed ------------------
    @Override
    public void actionPerformed(ActionEvent evt)
    {
        // Each task runs on the thread that delivered the event, so the menu waits until the
        // chosen task returns.
        try
        {
            // instance
            AppContext app = AppContext.getInstance();
            // onMenuAction is called for every click, before the source is checked.
            App.getInstance().onMenuAction();

            // Sources are compared by identity with the stored items, and each branch returns, so
            // one click runs exactly one task.
            if (evt.getSource() == importAllItem)
            {
                importAll();
                return;
            }
            if (evt.getSource() == countItem)
            {
                listCollectionCounts();
                return;
            }
            if (evt.getSource() == bulkInsertBenchmarkItem)
            {
                benchmarkBulkInsert();
                return;
            }
            if (evt.getSource() == settingsItem)
            {
                showSettings();
                return;
            }
            if (evt.getSource() == queryBenchmarkItem)
            {
                benchmarkQueries();
                return;
            }
            if (evt.getSource() == exportCsvItem)
            {
                exportCsv();
                return;
            }
            if (evt.getSource() == exportTsvItem)
            {
                exportTsv();
                return;
            }
            if (evt.getSource() == tableViewItem)
            {
                // A new TableView is built over the application table on each click.
                new TableView(app.db().getTable());
                return;
            }
            if (evt.getSource() == batchSqlItem)
            {
                batchInsertSql();
                return;
            }
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
        }
    }

    /**
     * A nonzero value asks a task to stop, but each task reads it only once, when it starts.
     */
    public static int abortFlag;
    /**
     * Holds 51 entries, index 0 to 50, filled once by the static initializer; every label, name
     * and format in the class is read from it by index.
     */
    private static final String[]  strings;

    // XOR each char with a repeating five-value key
    private static String decode(String value)
    {
        // The output has the same length as the input, and each character is changed only by its
        // own position taken mod 5. XOR with the same key restores the input, so applying decode
        // twice returns the original.
        char[] chars = value.toCharArray();
        for (int pos = 0; pos < chars.length; pos++)
        {
            int key;
            switch (pos % 5)
            {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        // intern returns the shared instance for equal strings.
        return new String(chars).intern();
    }

    /**
     * Runs once at class initialization, before any constructor or field initializer of this class
     * can read strings.
     */
    static
    {
        String temp = "";
        // The array size, 51, must cover the highest index read anywhere in the class, which is
        // 50.
        String[] buffer = new String[51];

        temp = "";
        buffer[0] = decode(temp);

        temp = "";
        buffer[1] = decode(temp);

        temp = "";
        buffer[2] = decode(temp);

        temp = "";
        buffer[3] = decode(temp);

        temp = "";
        buffer[4] = decode(temp);

        temp = "";
        buffer[5] = decode(temp);

        temp = "";
        buffer[6] = decode(temp);

        temp = "";
        buffer[7] = decode(temp);

        temp = "";
        buffer[8] = decode(temp);

        temp = "";
        buffer[9] = decode(temp);

        temp = "";
        buffer[10] = decode(temp);

        temp = "";
        buffer[11] = decode(temp);

        temp = "";
        buffer[12] = decode(temp);

        temp = "";
        buffer[13] = decode(temp);

        temp = "";
        buffer[14] = decode(temp);

        temp = "";
        buffer[15] = decode(temp);

        temp = "";
        buffer[16] = decode(temp);

        temp = "";
        buffer[17] = decode(temp);

        temp = "";
        buffer[18] = decode(temp);

        temp = "";
        buffer[19] = decode(temp);

        temp = "";
        buffer[20] = decode(temp);

        temp = "";
        buffer[21] = decode(temp);

        temp = "";
        buffer[22] = decode(temp);

        temp = "";
        buffer[23] = decode(temp);

        temp = "";
        buffer[24] = decode(temp);

        temp = "";
        buffer[25] = decode(temp);

        temp = "";
        buffer[26] = decode(temp);

        temp = "";
        buffer[27] = decode(temp);

        temp = "";
        buffer[28] = decode(temp);

        temp = "";
        buffer[29] = decode(temp);

        temp = "";
        buffer[30] = decode(temp);

        temp = "";
        buffer[31] = decode(temp);

        temp = "";
        buffer[32] = decode(temp);

        temp = "";
        buffer[33] = decode(temp);

        temp = "";
        buffer[34] = decode(temp);

        temp = "";
        buffer[35] = decode(temp);

        temp = "";
        buffer[36] = decode(temp);

        temp = "";
        buffer[37] = decode(temp);

        temp = "";
        buffer[38] = decode(temp);

        temp = "";
        buffer[39] = decode(temp);

        temp = "";
        buffer[40] = decode(temp);

        temp = "";
        buffer[41] = decode(temp);

        temp = "";
        buffer[42] = decode(temp);

        temp = "";
        buffer[43] = decode(temp);

        temp = "";
        buffer[44] = decode(temp);

        temp = "";
        buffer[45] = decode(temp);

        temp = "";
        buffer[46] = decode(temp);

        temp = "";
        buffer[47] = decode(temp);

        temp = "";
        buffer[48] = decode(temp);

        temp = "";
        buffer[49] = decode(temp);

        temp = "";
        buffer[50] = decode(temp);

        // strings is assigned only after every entry is set, so no other code sees a partly filled
        // array.
        strings = buffer;
    }
}
