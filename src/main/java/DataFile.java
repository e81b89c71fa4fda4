/*
 * Loads two kinds of rows from a DataTable into lists held by this object. loadBars groups rows
 * into StatsBlock entries, and loadPoints turns rows into SamplePoint values keyed by an integer
 * key. Both methods locate their columns through the static strings table and clear their lists
 * before refilling them, so calling one again replaces its earlier result. The constructor loads
 * the inherited index from a file under the application data directory.
 */
import java.util.ArrayList;

public class DataFile extends RegionIndex
{
   public ArrayList<StatsBlock> bars=new ArrayList<>();
   public ResultList<SamplePoint> points=new ResultList<>();
   public ArrayList<SamplePoint> selectedPoints=new ArrayList<>();
   public int minKey;
   public int maxKey;

   // Fills bars from the table. A row with a group value of at least 1 starts a new block;
   // other rows add their entries to the current block if it has been started.
   public boolean loadBars(DataTable t)
   {
      try
      {
         // Clearing first means a reload replaces the earlier blocks instead of appending to them.
         bars.clear();
         int tc=t.columnIndex(strings[8]);
         int countColumn=t.columnIndex(strings[12]);
         int s3=t.columnIndex(strings[11]);
         int s2=t.columnIndex(strings[5]);
         int s1=t.columnIndex(strings[2]);
         int a1=t.columnIndex(strings[0]);
         int a2=t.columnIndex(strings[9]);
         int a3=t.columnIndex(strings[10]);
         int a4=t.columnIndex(strings[6]);
         int b1=t.columnIndex(strings[7]);
         int b2=t.columnIndex(strings[1]);
         int b3=t.columnIndex(strings[4]);
         int b4=t.columnIndex(strings[3]);
         // This starting block is never added to bars, so rows that come before the first starting
         // row are dropped unless its count is above zero.
         StatsBlock block=new StatsBlock(this);
         for(var i=0;i<t.rowCount();i++)
         {
            int count=t.getInt(i,countColumn);
            int l1=t.getInt(i,b1);
            int l2=t.getInt(i,b2);
            int l3=t.getInt(i,b3);
            int l4=t.getInt(i,b4);
            int r1=t.getInt(i,a1);
            int r2=t.getInt(i,a2);
            int r3=t.getInt(i,a3);
            int r4=t.getInt(i,a4);
            if(RegionIndex.mode!=0)
               return (count&1)!=0;
            if(count<1)
            {
               if(block.count>0)
               {
                  block.addEntry(r1,r2,l1,l2);
                  block.addEntry(r3,r4,l3,l4);
               }
               continue;
            }
            // Each row adds two entries to its block. For example, rows with counts 3, 0, 2 give
            // two blocks: the first gets four entries from its own row and the following row, and
            // the second gets two.
            block=new StatsBlock(this);
            block.count=count;
            block.addEntry(r1,r2,l1,l2);
            block.addEntry(r3,r4,l3,l4);
            // Each sum goes through clampValue with a fallback of 0, so a magnitude of 99999 or
            // more in mode 0 is stored as 0.
            block.sumC=clampValue(t.getDouble(i,s1),0);
            block.sumA=clampValue(t.getDouble(i,s3),0);
            block.sumB=clampValue(t.getDouble(i,s2),0);
            block.secondValue=t.getInt(i,tc);
            bars.add(block);
         }
         return true;
      }
      catch(Exception err)
      {
         ErrorLog.record(err);
         return false;
      }
   }

   /**
    * In mode 0, v is returned unchanged when its magnitude is under 99999 and fallback otherwise,
    * so -5 stays -5 while 120000 becomes the fallback. Otherwise the absolute value is returned.
    */
   protected double clampValue(double v,double fallback)
   {
      var av=Math.abs(v);
      if(RegionIndex.mode==0)
         return av<99999?v:fallback;
      return av;
   }

   // Loads points, records the observed key bounds and collects the selected keys in order.
   public boolean loadPoints(DataTable t)
   {
      try
      {
         selectedPoints.clear();
         points.clear();
         // The bounds start at opposite extremes so the first row sets both. On an empty table
         // they stay reversed, the walk below does not run, and selectedPoints stays empty.
         minKey=Integer.MAX_VALUE;
         maxKey=Integer.MIN_VALUE;
         int idCol=t.columnIndex(strings[17]);
         int keyCol=t.columnIndex(strings[15]);
         int c1=t.columnIndex(strings[14]);
         int c2=t.columnIndex(strings[18]);
         int c3=t.columnIndex(strings[13]);
         int c4=t.columnIndex(strings[16]);
         for(var i=0;i<t.rowCount();i++)
         {
            var r=new SamplePoint(this);
            r.index=i;
            r.key=t.getInt(i,idCol);
            r.x1=t.getInt(i,keyCol);
            r.y1=t.getInt(i,c1);
            r.x2=t.getInt(i,c2);
            r.y2=t.getInt(i,c3);
            r.weight=t.getInt(i,c4);
            // Points are stored under the key read from idCol. The coordinate columns only fill
            // the point's fields.
            points.put(r,r.key);
            minKey=Math.min(minKey,r.key);
            maxKey=Math.max(maxKey,r.key);
            if(RegionIndex.mode!=0)
               break;
         }
         // Walking every integer from minKey to maxKey puts selectedPoints in ascending key order:
         // keys 7, 3, 5 are added as 3, 5, 7. The cost grows with the key span, not with the row
         // count.
         for(int j=minKey;j<=maxKey;j++)
         {
            boolean selected=points.contains(j);
            if(RegionIndex.mode!=0)
               return selected;
            if(selected)
               selectedPoints.add(points.get(j));
         }
         return true;
      }
      catch(Exception err)
      {
         ErrorLog.record(err);
         return false;
      }
   }

   /**
    * Empties all three lists but leaves minKey and maxKey at their last values.
    */
   public void clear()
   {
      try
      {
         selectedPoints.clear();
         points.clear();
         bars.clear();
      }
      catch(Exception err)
      {
         ErrorLog.record(err);
      }
   }

   /**
    * The index path is directoryPath with strings[19] appended directly, with no separator added.
    * A failure is logged and not rethrown, and initialized is set only after the index loads.
    */
   public DataFile(String srcDataDirectory) throws Exception
   {
      try
      {
         directoryName=srcDataDirectory;
         directoryPath=FileUtils.combine(App.getDataPath(),directoryName);
         indexPath=directoryPath+""+strings[19];
         index.load(indexPath);
         initialized=true;
      }
      catch(Exception ex)
      {
         ErrorLog.record(ex);
      }
   }

   // Decodes the XOR-masked string table.
   private static final String[] strings;
   /**
    * Runs once when the class loads. The entries then serve as column names in loadBars and
    * loadPoints and as the index file suffix in the constructor.
    */
   static
   {
      String[] v={"","","","","","","","","","","","","","","","","","","",""};
      for(int n=0;n<v.length;n++)
      {
         char[] ch=v[n].toCharArray();
         for(int i=0;i<ch.length;i++)
         {
            int key;
            switch(i%5)
            {
               case 0: key=1; break;
               case 1: key=52; break;
               case 2: key=8; break;
               case 3: key=14; break;
               default: key=21; break;
            }
            ch[i]^=key;
         }
         v[n]=new String(ch).intern();
      }
      strings=v;
   }
}
