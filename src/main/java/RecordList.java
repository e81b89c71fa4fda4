/*
 * Holds TextRecord entries in a public list; addRecord fills one record from its name, tag and
 * category and appends it, logging any exception instead of throwing it.
 */
import java.util.ArrayList;

public class RecordList
{
 public ArrayList <TextRecord> records
  = new ArrayList <TextRecord> ();

//-------------------------------------------------------------------------

public void addRecord (String name, String tag,String category)
{
 try{
//- - - -
  TextRecord record = new TextRecord();
  record.name = name;
  record.category = category;
  record.tag = tag;
  records.add (record);
  }
 catch (Exception ex) {ErrorLog.log(ex);}
}//end addRecord()

}//end class
