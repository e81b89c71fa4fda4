/*
 * Runs a multi-threaded, iterative search over the rows of the application's current table, where
 * each row links a point record to a marker record and carries a weight. accepts first scans every
 * row. It keeps those whose weight, flags, planar distance and optional bearing pass the
 * configured limits, optionally keeping only every passCount-th survivor, and deals the kept rows
 * out to SearchWorker instances in order. It then runs iterationCount + 1 rounds: each round
 * starts one WorkerThread per worker, polls until all finish, and folds the workers' parameters
 * back into the shared params under a narrowing step schedule. Afterwards the workers' candidates
 * are averaged by rescaleEntries and stored in params, per-row values can be written back to the
 * table, and a summary goes to the report, with the inherited modified flag checked between stages
 * to stop early.
 */
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A persistent item whose public fields hold the run settings and whose accepts method performs
 * the run.
 */
public class PlacementOptimizer extends PersistentItem {

   /**
    * Filled once at class load by the static block; the field defaults and accepts read entries by
    * fixed index, so the order of the table must stay as it is.
    */
   private static final String[] decodedStrings;

   static {
      String[] encoded = {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", };
      decodedStrings = new String[encoded.length];
      for ( int index = 0; index < encoded.length; ++index ) {
         decodedStrings[index] = decode( encoded[index] );
      }
   }

   /**
    * Reverses the XOR scrambling of the string table entries.
    */
   private static String decode( String scrambled ) {
      // The key for each character is picked by its position modulo five, so the key sequence
      // repeats every five characters, and applying the same pass twice returns the input.
      char[] chars = scrambled.toCharArray();
      for ( int index = 0; index < chars.length; ++index ) {
         int key;
         switch ( index % 5 ) {
            case 0:
               key = 60;
               break;
            case 1:
               key = 108;
               break;
            case 2:
               key = 44;
               break;
            case 3:
               key = 57;
               break;
            default:
               key = 32;
               break;
         }
         chars[index] = ( char )( chars[index] ^ key );
      }
      // Interning makes equal decoded entries share one String instance.
      return new String( chars ).intern();
   }

   /**
    * Number of workers and threads; it also divides the kept-row count for the stride, so zero
    * makes that division throw, which accepts catches and turns into a false result.
    */
   public int threadCount = 2;
   /**
    * Configured rounds; accepts runs one more than this.
    */
   public int iterationCount = 10;
   /**
    * Together with minDistance this forms an exclusive window, so a row whose distance equals
    * either bound is dropped.
    */
   public double maxDistance = 12000.0D;
   public double minDistance = 0.0D;
   public double stepLength = 1000.0D;
   public int groupSize = 3;
   public boolean forceRefresh = false;
   public String weightColumn = decodedStrings[1];
   public double offsetShift = 0.0D;
   public CalcParams params;
   public boolean useAngleLimit = false;
   public double startAngle = 0.0D;
   /**
    * Passed to AngleFilter.configure with startAngle; the default is pi/4 radians.
    */
   public double angleTolerance = 0.7853981633974483D;
   /**
    * Request to write per-row results back; accepts clears it when the table lacks the target
    * column, and the cleared value persists on this object.
    */
   public boolean checkRange = false;
   public double upperBound = 20000.0D;
   public double sizeLimit = 200.0D;
   /**
    * Turns on subsampling together with passCount; accepts keeps it only when passCount is at
    * least 2, and forces it on for tables over two billion rows.
    */
   public boolean hasLimit = false;
   public int passCount = 1;
   /**
    * When set, accepts loads two layers from the database before the run and saves them after each
    * non-final round; a failed load clears it.
    */
   public boolean enabled = false;
   public String baseName = "";
   public String inputPath = "";
   public String outputPath = "";
   public String reportPath = "";
   public String dataPath = "";

   public PlacementOptimizer() {
      this.locked = true;
      this.label = decodedStrings[0];
      this.loaded = false;
      this.maxLength = 512;
      this.active = true;
      this.hidden = false;
   }

   /**
    * Turns merged candidates into per-record results: each entry's row is used as a row of table
    * and replaced by that row's int in the markerName column, value and total are divided by
    * count, and the averaged value is kept as initialValue. Entries are changed in place and put
    * into a new list keyed by their new row; e.g. value 30, total 90 and count 3 give value 10,
    * total 30, initialValue 10. Any exception is logged and null returned instead of a partial
    * list.
    */
   protected ResultList<Candidate> rescaleEntries( DataTable table, String markerName, ResultList<Candidate> entries ) {
      try {
         ResultList<Candidate> result = new ResultList<Candidate>();
         int markerColumn = table.columnIndex( markerName );

         for ( Candidate entry : entries.toList() ) {
            entry.row = table.getInt( entry.row, markerColumn );
            entry.value /= entry.count;
            entry.total /= entry.count;
            entry.initialValue = entry.value;
            result.put( entry, entry.row );
         }

         return result;
      } catch ( Exception excp ) {
         ErrorLog.log( excp );
         return null;
      }
   }

   /**
    * Returns false when modified stops the scan or the distribution, when any worker reports
    * failure, or when an exception escapes. Otherwise it returns true, including when modified
    * breaks the rounds, in which case results are not collected and the report gets a different
    * closing line.
    */
   @Override
   public boolean accepts( StatusListener listener ) {
      try {
         AppContext context = AppContext.getInstance();
         long startTime = System.currentTimeMillis();
         if ( this.enabled ) {
            try {
               Database database = context.getDatabase();
               String whereClause = String.format( decodedStrings[5], this.baseName );
               DataTable dataTable = database.findRecord( this.baseName, whereClause, 1000000 );
               this.params.loadLayer( decodedStrings[20], dataTable, this.inputPath, this.outputPath, this.dataPath );
               this.params.loadLayer( decodedStrings[10], dataTable, this.inputPath, this.outputPath, this.reportPath );
            } catch ( Exception excp ) {
               excp.printStackTrace();
               this.enabled = false;
            }
         }

         // one pass more than configured; the configured count is left as it is
         int iterationCount = this.iterationCount + 1;
         Table table = context.db().getTable();
         int connectionIndex = table.columnIndex( decodedStrings[17] );
         int markerIndex = table.columnIndex( decodedStrings[12] );
         int weightIndex = table.columnIndex( this.weightColumn );
         double minimumScore = iterationCount * table.rowCount();
         DataTable pointTable = context.getPrimaryTable();
         IndexMap pointMap = context.getPrimaryIndexMap();
         int pointXColumn = pointTable.columnIndex( decodedStrings[3] );
         int pointYColumn = pointTable.columnIndex( decodedStrings[19] );
         int pointZColumn = pointTable.columnIndex( decodedStrings[29] );
         int pointMarkerColumn = pointTable.columnIndex( decodedStrings[11] );
         // -9999 means the column is absent; the checks below test for a value of at least zero.
         int pointUniqueColumn = -9999;
         if ( pointTable.hasColumn( decodedStrings[4] ) ) {
            pointUniqueColumn = pointTable.columnIndex( decodedStrings[4] );
         }

         DataTable markerTable = context.getSecondaryTable();
         IndexMap markerMap = context.getSecondaryIndexMap();
         int markerXColumn = markerTable.columnIndex( decodedStrings[3] );
         int markerYColumn = markerTable.columnIndex( decodedStrings[19] );
         int markerZColumn = markerTable.columnIndex( decodedStrings[29] );
         int markerPointColumn = markerTable.columnIndex( decodedStrings[11] );
         AngleFilter filter = new AngleFilter();
         filter.configure( this.startAngle, this.angleTolerance, true );
         // Write-back stays on only if it was requested and the table actually has the column.
         if ( this.checkRange ) {
            this.checkRange = table.hasColumn( decodedStrings[22] );
         } else {
            this.checkRange = false;
         }

         // Both bounds are raised to at least 100; e.g. a configured 50 becomes 100, while 150
         // stays.
         this.upperBound = Math.max( this.upperBound, 100.0D );
         this.sizeLimit = Math.max( this.sizeLimit, 100.0D );
         int fixedIndex = -9999;
         if ( this.checkRange ) {
            fixedIndex = table.columnIndex( decodedStrings[22] );
         }

         listener.setMessage( String.format( decodedStrings[14] ) );

         // Subsampling with fewer than two passes would keep every row, so it is turned off in
         // that case.
         if ( this.hasLimit ) {
            this.hasLimit = this.passCount >= 2;
         } else {
            this.hasLimit = false;
         }

         int targetSize = 0;
         // Tables over two billion rows force at least 1 + rows / 2,000,000,000 passes, and the
         // index array then holds rows / passCount slots. For example, 5,000,000,000 rows give a
         // passCount of at least 3 and 1,666,666,666 slots. Smaller tables get one slot per row.
         if ( table.rowCount() > 2000000000L ) {
            int extraPasses = 1 + ( int )( table.rowCount() / 2000000000L );
            this.passCount = Math.max( this.passCount, extraPasses );
            this.hasLimit = true;
            targetSize = ( int )( table.rowCount() / ( long )this.passCount );
         } else {
            targetSize = ( int )table.rowCount();
         }

         // Holds, in table order, the row indices that survive the scan; validCount counts the
         // filled slots, and stepIndex counts survivors seen while subsampling.
         long[] validIndices = new long[targetSize];
         int validCount = 0;
         int stepIndex = 0;

         // The scan ends early when modified is set, and the check after the loop then returns
         // false.
         for ( long rowIndex = 0L; rowIndex < table.rowCount() && !this.modified; ++rowIndex ) {
            // With write-back on, every scanned row starts at -9999, so rows that no worker writes
            // back keep that value.
            if ( fixedIndex >= 0 ) {
               table.setFloat( rowIndex, fixedIndex, -9999.0F );
            }

            int pointIndex = table.getInt( rowIndex, connectionIndex );
            int pointRow = pointMap.get( pointIndex );
            int markerRow = markerMap.get( table.getInt( rowIndex, markerIndex ) );
            float weight = table.getFloat( rowIndex, weightIndex ) + ( float )this.offsetShift;
            // Written as a negated test so that a NaN weight is skipped as well; rows flagged in
            // the point or marker boolean column are skipped too.
            if ( !( weight >= 20.0F )
                  || pointTable.getBoolean( pointRow, pointMarkerColumn )
                  || markerTable.getBoolean( markerRow, markerPointColumn ) ) {
               continue;
            }

            // Planar coordinates come from the context's node arrays, indexed by the looked-up
            // record rows.
            double fixedX = context.getNodeXsA()[pointRow];
            double fixedY = context.getNodeYsA()[pointRow];
            double fixedZ = pointTable.getDouble( pointRow, pointZColumn );
            if ( pointUniqueColumn >= 0 ) {
               double uniqueValue = pointTable.getDouble( pointRow, pointUniqueColumn );
            }

            double markerX = context.getNodeXsB()[markerRow];
            double markerY = context.getNodeYsB()[markerRow];
            double markerZ = markerTable.getDouble( markerRow, markerZColumn );
            double dx = fixedX - markerX;
            double dy = fixedY - markerY;
            // The 0.01 under the root keeps the distance at no less than 0.1, even for coincident
            // points; e.g. dx 3 and dy 4 give about 5.001.
            double distance = Math.sqrt( dx * dx + dy * dy + 0.01D );
            boolean matchesAngle = true;
            if ( this.useAngleLimit && distance > 0.0D ) {
               double angle = Math.atan2( dy, dx );
               matchesAngle = filter.matches( angle );
            }

            // Once validIndices is full, further rows are ignored.
            if ( validCount >= targetSize
                  || !matchesAngle
                  || !( distance > this.minDistance )
                  || !( distance < this.maxDistance ) ) {
               continue;
            }

            if ( !this.hasLimit ) {
               validIndices[validCount] = rowIndex;
               ++validCount;
               continue;
            }

            // With a pass limit only every passCount-th row is kept
            int keepResult = stepIndex % this.passCount;
            // For example, passCount 3 keeps the 1st, 4th and 7th qualifying rows, because
            // stepIndex counts only rows that passed every filter.
            if ( keepResult == 0 ) {
               validIndices[validCount] = rowIndex;
               ++validCount;
            }

            ++stepIndex;
         }

         if ( this.modified ) {
            return false;
         } else {
            ArrayList<SearchWorker> workers = new ArrayList<SearchWorker>();
            // For example, 1000 kept rows over 2 threads give each worker a stride of 520.
            int workerStride = 20 + validCount / this.threadCount;
            int threadIndex;

            for ( threadIndex = 0; threadIndex < this.threadCount; ++threadIndex ) {
               SearchWorker worker = new SearchWorker( this, threadIndex, this.params, workerStride );
               workers.add( worker );
            }

            threadIndex = 0;
            SearchWorker primaryWorker = workers.get( threadIndex );
            listener.setMessage( String.format( decodedStrings[25] ) );
            // Rows are dealt out in order: samples go to the current worker until its buffer is
            // full, and then to the next worker. Once the last worker is reached the index stops
            // advancing, so that worker receives the rest.
            for ( int runIndex = 0; runIndex < validCount && !this.modified; ++runIndex ) {
               long rowIndex = validIndices[runIndex];
               int pointIndex = table.getInt( rowIndex, connectionIndex );
               int pointRow = pointMap.get( pointIndex );
               int markerRow = markerMap.get( table.getInt( rowIndex, markerIndex ) );
               float weight = table.getFloat( rowIndex, weightIndex ) + ( float )this.offsetShift;
               primaryWorker.addSample( weight, pointRow, markerRow, rowIndex );
               if ( primaryWorker.sampleCount >= primaryWorker.sampleBuffer.length ) {
                  ++threadIndex;
                  if ( threadIndex < this.threadCount ) {
                     primaryWorker = workers.get( threadIndex );
                  }
               }
            }

            System.gc();
            System.gc();
            if ( this.modified ) {
               return false;
            } else {
               // Progress denominator; e.g. 1000 kept rows and 11 rounds give 11001, and the added
               // one keeps it nonzero when no rows were kept.
               long totalSteps = 1L + ( long )validCount * iterationCount;
               Report report = this.params.getReport();
               // The report header records the settings this run used.
               if ( report != null ) {
                  this.params.getReport().setHeading( decodedStrings[23] );
                  this.params.getReport().addLine( decodedStrings[31] + Double.toString( this.minDistance ) );
                  this.params.getReport().addLine( decodedStrings[24] + Double.toString( this.maxDistance ) );
                  this.params.getReport().addLine( decodedStrings[28] + Double.toString( this.stepLength ) );
                  this.params.getReport().addLine( decodedStrings[27] + Integer.toString( this.threadCount ) );
                  this.params.getReport().addLine( decodedStrings[15] + Integer.toString( this.groupSize ) );
                  this.params.getReport().addLine( decodedStrings[2] + this.weightColumn );
                  if ( this.hasLimit && this.passCount > 1 ) {
                     this.params.getReport().addLine( decodedStrings[9] + Integer.toString( this.passCount ) );
                  } else {
                     this.params.getReport().addLine( decodedStrings[13] );
                  }
               }

               ResultList<Candidate> oldRefs = new ResultList<Candidate>();
               ResultList<Candidate> newRefs = new ResultList<Candidate>();
               int iterationCounter = 1;
               // Each pass of this loop is one round; a set modified flag ends the rounds but
               // still lets finish and the report run below.
               while ( iterationCounter <= iterationCount ) {
                  if ( this.modified ) {
                     break;
                  }

                  listener.setMessage( String.format( decodedStrings[7], Integer.valueOf( iterationCounter ),
                        Integer.valueOf( iterationCount ) ) );
                  // The final round gets its own status message after the general one.
                  if ( iterationCounter == iterationCount ) {
                     listener.setMessage( String.format( decodedStrings[26], Integer.valueOf( iterationCounter ),
                           Integer.valueOf( iterationCount ) ) );
                  }

                  long lastMillis = System.currentTimeMillis();
                  Iterator<SearchWorker> workerIter = workers.iterator();

                  // Workers learn the current round and the total before their threads start.
                  while ( workerIter.hasNext() ) {
                     SearchWorker worker = workerIter.next();
                     worker.iteration = iterationCounter;
                     worker.iterationCount = iterationCount;
                  }

                  // Before every round except the last, the shared params are prepared and copied
                  // into each worker together with the step percentage. That percentage is 100
                  // minus 10 per round with a floor of 10; e.g. round 3 gives 70, and round 9 or
                  // later gives 10.
                  if ( iterationCounter < iterationCount ) {
                     this.params.prepare();
                     this.params.stepPercent = 100.0F - 10.0F * iterationCounter;
                     this.params.stepPercent = Math.max( this.params.stepPercent, 10.0F );
                     if ( this.enabled ) {
                        this.params.saveLayers( decodedStrings[10], decodedStrings[20] );
                     }

                     Iterator<SearchWorker> recordIter = workers.iterator();

                     while ( recordIter.hasNext() ) {
                        SearchWorker recordWorker = recordIter.next();
                        recordWorker.params.copyFrom( this.params );
                        recordWorker.params.prepare();
                        recordWorker.params.stepPercent = this.params.stepPercent;
                     }
                  }

                  // New WorkerThread objects are built each round, since a Java thread can be
                  // started only once.
                  ArrayList<WorkerThread> threads = new ArrayList<WorkerThread>();
                  Iterator<SearchWorker> threadWorkerIter = workers.iterator();

                  while ( threadWorkerIter.hasNext() ) {
                     SearchWorker threadWorker = threadWorkerIter.next();
                     threads.add( new WorkerThread( this, threadWorker ) );
                  }

                  Iterator<WorkerThread> threadIter = threads.iterator();

                  while ( threadIter.hasNext() ) {
                     WorkerThread thread = threadIter.next();
                     thread.start();
                  }

                  System.out.println( decodedStrings[21] );
                  threadIter = threads.iterator();

                  // Notes any thread that has already stopped right after starting; this is output
                  // only and changes nothing.
                  while ( threadIter.hasNext() ) {
                     WorkerThread thread = threadIter.next();
                     if ( !thread.isAlive() ) {
                        System.out.println( decodedStrings[6] );
                     }
                  }

                  boolean running = true;

                  // Polls every 100 ms until no thread is alive; within one scan, isAlive is no
                  // longer called once a live thread has been found.
                  while ( running ) {
                     threadIter = threads.iterator();
                     boolean stillRunning = false;
                     while ( threadIter.hasNext() ) {
                        WorkerThread thread = threadIter.next();
                        if ( !stillRunning ) {
                           stillRunning = thread.isAlive();
                        }
                     }

                     running = stillRunning;
                     if ( stillRunning ) {
                        Thread.sleep( 100L );
                     }

                     long nowMillis = System.currentTimeMillis();
                     long sinceLast = nowMillis - lastMillis;
                     // Progress is reported at most once per second
                     if ( sinceLast > 1000L ) {
                        // totalWork starts at zero and sums each worker's progress; e.g. 5500 of
                        // 11001 steps shows about 50 percent.
                        sinceLast = 0L;
                        long totalWork = sinceLast;
                        Iterator<SearchWorker> recordIter = workers.iterator();

                        while ( recordIter.hasNext() ) {
                           SearchWorker recordWorker = recordIter.next();
                           totalWork += recordWorker.progress;
                        }

                        listener.setProgress( ( 100.0D * totalWork ) / totalSteps );
                        lastMillis = nowMillis;
                     }
                  }

                  // A single failed worker ends the run with false before finish, result
                  // collection and the report are reached.
                  for ( SearchWorker doneWorker : workers ) {
                     if ( doneWorker.failed ) {
                        return false;
                     }
                  }

                  System.out.println( decodedStrings[30] );
                  // Merging and step changes happen only between rounds, never after the last one.
                  if ( iterationCounter < iterationCount ) {
                     Iterator<SearchWorker> mergeIter = workers.iterator();

                     // Each worker's parameters are applied onto the shared params in turn.
                     while ( mergeIter.hasNext() ) {
                        SearchWorker headWorker = mergeIter.next();
                        headWorker.params.apply( this.params );
                     }

                     if ( !this.modified ) {
                        // Step schedule: round 1 uses unitSize 1.04, unitFactor 0.96 and 10 edges
                        // with refinement on. Rounds 2 and 3 use 1.015, 0.985 and 8 edges. From
                        // round 4 on, the values are 1.005, 0.995 and groupSize edges with
                        // refinement off. resSize stays 0.5 and innerEdge stays 10 throughout.
                        float unitSize = 1.04F;
                        float unitFactor = 0.96F;
                        float resSize = 0.5F;
                        int edgeCount = 10;
                        int refineFlag = 1;
                        float innerEdge = 10.0F;
                        if ( iterationCounter >= 2 ) {
                           unitSize = 1.015F;
                           unitFactor = 0.985F;
                           edgeCount = 8;
                        }

                        if ( iterationCounter >= 4 ) {
                           resSize = 0.5F;
                           unitSize = 1.005F;
                           unitFactor = 0.995F;
                           edgeCount = this.groupSize;
                           refineFlag = 0;
                        }

                        if ( iterationCounter < iterationCount ) {
                           this.params.adjustStep( edgeCount, refineFlag, unitSize, unitFactor,
                                 resSize, iterationCount, iterationCounter, innerEdge );
                        }

                        // forceRefresh applies a copy of params back onto params itself.
                        if ( this.forceRefresh ) {
                           this.params.apply( this.params.copy() );
                        }
                     }

                     // Rounds 1 and 2 also scale params by 1.01.
                     if ( iterationCounter <= 2 ) {
                        this.params.scale( 1.01F );
                     }

                     if ( this.enabled ) {
                        this.params.saveLayers( decodedStrings[10], decodedStrings[20] );
                     }

                     this.params.commit();
                  }

                  // The reported score is the mean of the workers' score fields; e.g. scores 4 and
                  // 6 over two workers give 5.
                  double totalScore = 0.0D;
                  Iterator<SearchWorker> scanIter = workers.iterator();

                  while ( scanIter.hasNext() ) {
                     SearchWorker scanWorker = scanIter.next();
                     totalScore += scanWorker.score;
                  }

                  if ( this.params.getReport() != null ) {
                     String scoreLine = String.format( decodedStrings[8], Integer.valueOf( iterationCounter ),
                           Double.valueOf( totalScore / workers.size() ) );
                     this.params.getReport().addLine( scoreLine );
                  }

                  // Runs after every round, so non-final rounds commit twice.
                  this.params.commit();
                  ++iterationCounter;
               }

               // finish runs even when modified broke the loop.
               this.params.finish();
               if ( !this.modified ) {
                  Iterator<SearchWorker> collectIter = workers.iterator();

                  // Every worker's marker candidates go to newRefs and its point candidates to
                  // oldRefs, so both lists hold all workers' results before rescaling.
                  while ( collectIter.hasNext() ) {
                     SearchWorker recordWorker = collectIter.next();
                     recordWorker.collect( newRefs, recordWorker.markerCandidates );
                     recordWorker.collect( oldRefs, recordWorker.pointCandidates );
                  }

                  this.params.pointResults = this.rescaleEntries( pointTable, decodedStrings[17], oldRefs );
                  this.params.markerResults = this.rescaleEntries( markerTable, decodedStrings[12], newRefs );
                  this.params.apply( this.params.copy() );
                  // The new params are published to the context before rebuild runs.
                  context.setCalcParams( this.params );
                  this.params.rebuild();
               }

               // Each worker's first sampleCount row and value pairs overwrite the -9999 set
               // during the scan; errors are printed and ignored so the report is still written.
               if ( !this.modified && this.checkRange ) {
                  try {
                     for ( int workerIndex = 0; workerIndex < workers.size(); ++workerIndex ) {
                        SearchWorker boundWorker = workers.get( workerIndex );
                        for ( int elementIndex = 0; elementIndex < boundWorker.sampleCount; ++elementIndex ) {
                           table.setFloat( boundWorker.rows[elementIndex], fixedIndex,
                                 boundWorker.values[elementIndex] );
                        }
                     }

                     table.flush();
                  } catch ( Exception excp ) {
                     excp.printStackTrace();
                  }
               }

               // Without a report there is nothing left to do, and the run counts as successful.
               if ( this.params.getReport() == null ) {
                  return true;
               }

               if ( !this.modified ) {
                  this.params.getReport().addLine( decodedStrings[18] );
                  long finishedMillis = System.currentTimeMillis();
                  // Time elapsed since accepts began, given to TimeFormat as whole seconds.
                  String elapsedString = TimeFormat.formatSeconds( ( int )( finishedMillis - startTime ) / 1000 );
                  this.params.getReport().addLine( decodedStrings[16] + elapsedString );
               } else {
                  // An interrupted run gets a different closing line and no elapsed time.
                  this.params.getReport().addLine( decodedStrings[32] );
               }

               this.params.getReport().commit();
               return true;
            }
         }
      } catch ( Exception excp ) {
         // Any other exception is logged and the run reports failure.
         ErrorLog.log( excp );
         return false;
      }
   }
}
