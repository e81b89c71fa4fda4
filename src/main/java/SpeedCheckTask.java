/**
 * A persistent task that takes a session number from its properties, filters dataset rows into
 * speed samples and builds a smoothed grid in the shared ValueConfig. accepts keeps rows whose
 * flag is 0 and whose speed code matches the session. Their time must be at least 0.1 and under
 * 6000, their distance at least 10, and their speed inside the limits. Each kept row is added as a
 * position sample. The grid values are replaced by 1000 over their deviation and loaded into both
 * views, and a report naming the session is committed.
 */
public class SpeedCheckTask extends PersistentItem
{
/**
 * True selects fixed smoothing 7 and level 5; false uses smoothing 2 with the level field.
 */
public boolean enabled = true;
/**
 * Read only when enabled is false.
 */
public int level = 1;

@Override
public boolean accepts(StatusListener status)
{
  try
  {
    Config c = Config.getInstance();
    // Limits apply to 1000*distance/time. Outside the default scale both are divided by 3.1,
    // giving about 9354.8 and 129.0.
    double maxSpeedMPS = 29000.0;
    double minSpeedMPS = 400.0;
    // both limits are scaled down unless the default scale is active
    if (!c.isDefaultScale())
      {
        maxSpeedMPS /= 3.1;
        minSpeedMPS /= 3.1;
      }
    Dataset d = AppState.dataset;
    properties.getString(strings[5], strings[3]);
    // Falls back to session 1 when the property is absent; only 1 to AppState.maxSession is
    // accepted.
    int sess = properties.getInt(strings[2], 1);
    if (sess >= 1 && sess <= AppState.maxSession)
      {
        int cnt = 0;
        ValueConfig vc = AppState.valueConfig;
        // Reset first so samples from an earlier run do not mix into this grid.
        vc.reset();
        for (int i=0; i<d.getRowCount(); i++)
          {
            int speedCode = d.getInt(i, AppState.speedCodeColumn);
            float time = d.getFloat(i, AppState.timeColumn);
            float dist = d.getFloat(i, AppState.distanceColumn);
            int flag = d.getInt(i, AppState.flagColumn);
            if (flag == 0 && sess == speedCode)
              {
                // The 0.1 lower bound also keeps the speed division away from a zero time.
                if (time >= 0.1f && time < 6000)
                  {
                    if (dist >= 10)
                      {
                        // For example distance 50 over time 100 gives 500, inside the default 400
                        // to 29000 range.
                        double speed = 1000.0 * dist / time;
                        if (speed >= minSpeedMPS && speed <= maxSpeedMPS)
                          {
                            int xi = d.getInt(i, AppState.xColumn);
                            int yi = d.getInt(i, AppState.yColumn);
                            vc.addSample(xi, yi, dist, time, 1.0f);
                          }
                        else
                          {
                            // counts the samples outside the speed range
                            cnt++;
                          }
                      }
                  }
              }
          }
        // Prints how many rows were rejected only because of their speed.
        System.out.println(strings[1] + cnt);
        if (enabled)
          {
            vc.setSmoothing(7.0, true);
            vc.setLevel(5);
          }
        else
          {
            vc.setSmoothing(2.0, true);
            vc.setLevel(level);
          }
        float[][] vals = vc.getValues();
        float[][] stds = vc.deviations;
        int ncols = vc.getColumnCount();
        int nrows = vc.getRowCount();
        // each value becomes 1000 divided by the matching deviation
        for (int col=0; col<ncols; col++)
          {
            for (int row=0; row<nrows; row++)
              {
                // A deviation of 4 gives 250. A zero deviation gives float infinity rather than an
                // exception.
                vals[col][row] = 1000.0f / stds[col][row];
              }
          }
        // Both views take the same grid and session, are refreshed, and only then are marked
        // changed.
        AppState.firstView.load(vc, sess);
        AppState.secondView.load(vc, sess);
        AppState.firstView.refresh();
        AppState.secondView.refresh();
        AppState.firstView.changed = true;
        AppState.secondView.changed = true;

        Report rpt = AppContext.getInstance().getReports().create();
        rpt.setText(strings[0] + Integer.toString(sess));
        rpt.commit();
        return true;
      }
    else
      {
        // An out-of-range session is reported through the description and a visible item, and
        // nothing is loaded.
        this.description = strings[4];
        this.visible = true;
        return false;
      }
  }
  catch (Exception e)
    {
      ErrorLog.log(e);
      // The message may be null for exceptions that carry none.
      this.description = e.getMessage();
      this.visible = true;
      return false;
    }
}


/**
 * Seven strings built once when the class loads, for property keys, printed and report text, and
 * the label.
 */
private static final String[] strings;

static
{
String[] _xor_str__ =  {
"",
"",
"",
"",
"",
"",
""
};
strings=new String[7];
int start = 0;
int size = _xor_str__.length;
// Each character is XORed with one of five key values picked by its position, restarting the cycle
// for every entry.
for (int i=0; i<size; i++)
  {
    String val = _xor_str__[i];
    int idx = start;
    int len = val.length();
    char[] s = val.toCharArray();
    for (int j=0; j<len; j++)
      {
        char c = s[j];
        switch (idx % 5)
          {
          case 0:
            c ^= 0x4E;
            break;
          case 1:
            c ^= 0x64;
            break;
          case 2:
            c ^= 0x7E;
            break;
          case 3:
            c ^= 0x5B;
            break;
          case 4:
            c ^= 0x08;
            break;
          }
        s[j] = c;
        idx++;
        if (idx == 5) idx = 0;
      }
    val = new String(s);
    strings[i] = val.intern();
  }
}


/**
 * Starts locked, loaded, hidden and inactive, with a maximum length of 512 and its label from the
 * string table.
 */
public SpeedCheckTask()
{
  this.locked = true;
  this.label = strings[6];
  this.loaded = true;
  this.maxLength = 512;
  this.active = false;
  this.hidden = true;
}
}
