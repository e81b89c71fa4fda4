/*
 * Resamples each node's sample list onto a profile grid, using a per-row alpha value and an
 * angle-derived factor, and stores two per-row bounds in columns it adds to the model's filter.
 * The weighting overload calls the plain fillProfile first, so the bound columns it reads are
 * already written. It then sums rows whose alpha lies in a range. Series objects in items form a
 * pool that getSeries grows on demand. loadRecords fills that pool from selected, unflagged nodes
 * and sets count. The buffer field is scratch storage shared by every method that copies a canvas.
 */
import java.util.ArrayList;

public class ProfileSampler{
	/**
	 * Pool of Series reused across calls; entries are overwritten in place rather than recreated.
	 */
	protected ArrayList<Series> items = new ArrayList<Series>();
	/**
	 * Number of series filled by the most recent loadRecords call.
	 */
	protected int count = 0;
	/**
	 * Copy of the current canvas, reallocated only when the canvas size differs from its length.
	 */
	protected float buffer[] = new float[10];

    /**
     * Group and column names, looked up by index in the methods below.
     */
    private static final String[] keys;
    static {
        String[] encoded = new String[] {"", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for(int i = 0; i < encoded.length; i++) {
            char[] b = encoded[i].toCharArray();
            for(int j = 0, l = b.length; j < l; j++) {
                int key;
                // The XOR value cycles through five constants by character position, so characters
                // 0 and 5 share a key.
                switch(j % 5) {
                    case 0: key = 0x44;
                    break;
                    case 1: key = 0x3B;
                    break;
                    case 2: key = 0x16;
                    break;
                    case 3: key = 0x2C;
                    break;
                    default: key = 0x10;
                }
                b[j] = (char) (b[j] ^ key);
            }
            // Interning makes equal names share one String instance.
            decoded[i] = new String(b).intern();
        }
        keys = decoded;
    }


    /**
     * Reflects only the last loadRecords call; clear does not reset it.
     */
    public int getCount(){
		return count;
	}

	/**
	* Refills the profile, then sums the canvas values of the rows whose alpha lies in the given range
	* over the samples between each row's stored bounds, weighted by the nearby sample counts.
	*/
	public float[] fillProfile(Model model, final float profile[], float profileStart, float profileStep, double alphaAngle, double minAlphaAngle, double maxAlphaAngle){
		try{
			fillProfile(model,profile,profileStart,profileStep,alphaAngle);
			// Each bin starts with a tiny non-zero count rather than zero.
			float sum[] = new float[profile.length];
			float count[] = new float[profile.length];
			float array[] = new float[profile.length];
			for(int i=0; i < profile.length; i++){
				sum[i]= 0;
				count[i] = 1e-40f;
			}
			// Checked after the first call, so an empty model yields an all-zero array rather than
			// null.
			if(model.getNodeCount()<1){
				return sum;
			}
			Filter filter = model.getFilter();
			// These are the columns the first call just wrote: the first crossing distance and the
			// end distance.
			int alphaColumnIndex = filter.getColumnIndex(keys[1], keys[2]);
			int realDistanceDiffIndex = filter.getColumnIndex(keys[1], keys[3]);
			int luminanceIndex = filter.getColumnIndex(keys[1], keys[4]);
			Node node;
			Row row;
			int horisontalStart = 5;
			int huorisontalEnd = 5;
			for(int k=0; k<model.getNodeCount(); k++){
				node = model.getNode(k);
				row = node.getRow();
				double alpha = row.getFloat(alphaColumnIndex);
				float realDistanceDif = row.getFloat(realDistanceDiffIndex);
				float luminance = row.getFloat(luminanceIndex);
				if(alpha>=minAlphaAngle && alpha <= maxAlphaAngle){
					node.getValues().copyTo(array);
					float sampleDistance = profileStart;
					for(int i=0; i < profile.length; i++){
						// Both bounds are strict; with start 0, step 1 and bounds 2 and 5, only
						// samples 3 and 4 are counted.
						if(sampleDistance > realDistanceDif && sampleDistance < luminance){
							sum[i]+=array[i];
							count[i]+=1;
						}
						sampleDistance += profileStep;
					}
				}
			}
			// Each bin gets the sum of counts within five bins on either side, clipped to the
			// array. For i=0, k runs from -5 to 5, but only bins 0 to 5 contribute.
			for(int i=0; i < profile.length; i++){
				horisontalStart = i-huorisontalEnd;
				array[i] = 0;
				// sums the counts of the samples inside the window
				for(int k=horisontalStart; k <= i+huorisontalEnd; k++){
					if(k >= 0 && k < count.length){
						array[i]+=count[k];
					}
				}
			}
			for(int i=0; i < profile.length; i++){
				// Each sum is scaled by its windowed count, not divided by it.
				sum[i] = sum[i]*array[i];
			}
			return sum;
		}catch(Exception e){
			ErrorLog.log(e);
			// Callers get null on any failure, so they must check the result.
			return null;
		}
	}

	/**
	* Replaces each row's canvas with the series values at the corrected distances of the profile
	* and stores the first crossing distance and the end distance in the row.
	*/
	public void fillProfile(Model model, final float profile[], float profileStart, float profileStep, double alphaAngle){
		try{
			if(model.getNodeCount()<1){
				return;
			}
			Filter filter = model.getFilter();
			int alphaColumnIndex = filter.getColumnIndex(keys[1], keys[2]);
			int realDistanceDiffIndex = filter.addColumn(keys[1], keys[3], ValueType.Double);
			int luminanceIndex = filter.addColumn(keys[1], keys[4], ValueType.Double);
			Node node;
			Row row;
			SampleList canvas;
			// Slot 0 of the pool serves as scratch and overwrites whatever loadRecords stored
			// there.
			Series series = getSeries(0);
			// This derives sqrt((1+0.01*max(a,1))^2 - 1). For a=10, 1.1 squared is 1.21;
			// subtracting 1 gives 0.21, whose root is about 0.458.
			alphaAngle = Math.max(alphaAngle,1.0);
			alphaAngle = 0.01*alphaAngle;
			alphaAngle = 1+alphaAngle;
			alphaAngle*=alphaAngle;
			alphaAngle-=1;
			alphaAngle = Math.sqrt(alphaAngle);
			float distanceFixArray[] = new float[profile.length];
			for(int k=0; k<model.getNodeCount(); k++){
				node = model.getNode(k);
				row = node.getRow();
				double alpha = row.getDouble(alphaColumnIndex);
				canvas = node.getValues();
				if(buffer.length != canvas.size()){
					buffer = new float[canvas.size()];
				}
				canvas.copyTo(buffer);
				// The series holds the copied buffer, so valueAt still reads the original samples
				// after the canvas is rewritten below.
				series.setData(buffer, canvas.getStart(), canvas.getStep());
				series.setAlpha(alpha);
				// ^^^^^^^^^^ Filled series with series value and alpha values ^^^^^^^^^^
				float realDistanceDif = -9999;
				boolean firstCondition = false;
				boolean seriesPutUp = false;
				// Defaults to the last grid distance when no corrected distance reaches the series
				// end.
				float endDistance = profileStart+profileStep*(profile.length-1);
				for(int i=0; i < profile.length; i++){
					float sampleDistance = profileStart+profileStep*i;
					float luminance = profile[i];
					// The threshold is 1000*alpha/(luminance*factor). For alpha 0.5, luminance 2
					// and factor 0.458, it is about 546.
					if(sampleDistance > ((1000*alpha)/(luminance*alphaAngle))){
						if(!firstCondition){
							firstCondition = true;
							realDistanceDif = sampleDistance;
						}
						float a = 1000*(float)alpha/luminance;
						// The corrected distance is the hypotenuse of the sample distance and a. A
						// sample at 600 with a=250 reads the series at 650.
						float distance = (float)Math.sqrt(sampleDistance*sampleDistance+a*a);
						// Records only the first sample whose corrected distance reaches the
						// series end time.
						if(distance >= series.endTime && !seriesPutUp){
							seriesPutUp = true;
							endDistance = sampleDistance;
						}
						distanceFixArray[i] = series.valueAt(distance);
					}else{
						distanceFixArray[i] = 0;
					}
				}
				row.setFloat(realDistanceDiffIndex, realDistanceDif);
				row.setFloat(luminanceIndex, endDistance);
				// The canvas is rewritten as profile.length values starting at 0 on the profile
				// step.
				canvas.setStart(0.0f);
				canvas.setStep(profileStep);
				canvas.write(distanceFixArray, distanceFixArray.length);
			}
		}catch(Exception e){
           ErrorLog.log(e);
		}
	}


	public void renderProfile(Model model,ScatterInterpolator interpolator, float profileStart, double alphaAngle){
		try{
			if(model.getNodeCount()<1){
				return;
			}
			// Width and step come from the first node's canvas and are assumed for every node.
			int width = model.getNode(0).getValues().size();
			float profileStep = model.getNode(0).getValues().getStep();
			// The interpolator is configured on the same grid, starting at 0 with that step and
			// width.
			interpolator.setParams(0.0f,profileStep,width);

			Filter filter = model.getFilter();
			int xIndex = filter.getColumnIndex(keys[1], keys[0]);
			int yIndex = filter.getColumnIndex(keys[1], keys[0]);
			int alphaColumnIndex = filter.getColumnIndex(keys[1], keys[2]);
			int realDistanceDiffIndex = filter.addColumn(keys[1], keys[3], ValueType.Double);
			int luminanceIndex = filter.addColumn(keys[1], keys[4], ValueType.Double);
			Node node;
			Row row;
			SampleList canvas;
			Series series = getSeries(0);
			
			alphaAngle = Math.max(alphaAngle,1.0);
			alphaAngle = 0.01*alphaAngle;
			alphaAngle = 1+alphaAngle;
			alphaAngle*=alphaAngle;
			alphaAngle-=1;
			alphaAngle = Math.sqrt(alphaAngle);
			
			float distanceFixArray[] = new float[width];
			for(int k=0; k<model.getNodeCount(); k++){
				node = model.getNode(k);
				row = node.getRow();
				double alpha = row.getDouble(alphaColumnIndex);
				// Unlike fillProfile, each row gets its own luminance curve, interpolated at the
				// row's coordinates.
				float interPolateArray[] = interpolator.interpolate(row.getDouble(xIndex), row.getDouble(yIndex));
				canvas = node.getValues();
				
				if(buffer.length != canvas.size()){
					buffer = new float[canvas.size()];
				}
				canvas.copyTo(buffer);
				series.setData(buffer, canvas.getStart(), canvas.getStep());
				series.setAlpha(alpha);
				// ^^^^^^^^^^ Filled series with series value and alpha values ^^^^^^^^^^
				float realDistanceDif = -9999;
				boolean firstCondition = false;
				boolean seriesPutUp = false;
				// Same bound logic as fillProfile, applied to the interpolated curve.
				float endDistance = profileStart+profileStep*(interPolateArray.length-1);
				for(int i=0; i < interPolateArray.length; i++){
					float sampleDistance = profileStart+profileStep*i;
					float luminance = interPolateArray[i];
					if(sampleDistance > ((1000*alpha)/(luminance*alphaAngle))){
						if(!firstCondition){
							firstCondition = true;
							realDistanceDif = sampleDistance;
						}
						float a = 1000*(float)alpha/luminance;
						float distance = (float)Math.sqrt(sampleDistance*sampleDistance+a*a);
						if(distance >= series.endTime && !seriesPutUp){
							seriesPutUp = true;
							endDistance = sampleDistance;
						}
						distanceFixArray[i] = series.valueAt(distance);
					}else{
						distanceFixArray[i] = 0;
					}
				}
				row.setFloat(realDistanceDiffIndex, realDistanceDif);
				row.setFloat(luminanceIndex, endDistance);
				canvas.setStart(0.0f);
				canvas.setStep(profileStep);
				canvas.write(distanceFixArray, distanceFixArray.length);
			}
		}catch(Exception e){
			ErrorLog.log(e);
		}
	}

	public int loadRecords(Model model, boolean merge) throws Exception{
		try{
			Filter filter = model.getFilter();
			// A value of -999 marks a flag column as unused; with merge true, only selection
			// filters the rows.
			int firstColumnIndex = -999;
			int secondColumnIndex = -999;
			int thirdColumnIndex = -999;
			int alphaColumnIndex = filter.getColumnIndex(keys[1], keys[2]);

			if(!merge){
				firstColumnIndex = filter.getColumnIndex(keys[5], keys[7]);
				secondColumnIndex = filter.getColumnIndex(keys[6], keys[7]);
				thirdColumnIndex = filter.getColumnIndex(keys[1], keys[7]);
			}
			// Series beyond the new count keep data from earlier loads until overwritten.
			count = 0;

			Node node;
			Row row;
			for(int k=0; k<model.getNodeCount(); k++){
				node = model.getNode(k);
				row = node.getRow();
				// rows flagged in any of the found columns are skipped
				if(!(firstColumnIndex >= 0 && row.getBool(firstColumnIndex))
						&& !(secondColumnIndex >= 0 && row.getBool(secondColumnIndex))
						&& !(thirdColumnIndex >= 0 && row.getBool(thirdColumnIndex))
						&& node.selected){
					SampleList canvas = node.getValues();
					if(buffer.length != canvas.size()){
						buffer = new float[canvas.size()];
					}
					canvas.copyTo(buffer);
					// Series are filled in order, so indices 0 to count-1 hold the loaded rows.
					Series series = getSeries(count);
                    series.setData(buffer, canvas.getStart(), canvas.getStep());
                    series.setAlpha(row.getDouble(alphaColumnIndex));
                    count++;
				}
			}
		}catch(Exception e){
             ErrorLog.log(e);
			// The exception is logged and then rethrown, unlike the profile methods, which swallow
			// it.
			throw e;
		}
       // Returns how many series were filled.
       return count;
	}

	public void clear(){
		try{
			// Empties the pool, but count keeps its old value.
			items.clear();
		}catch(Exception e) {
            ErrorLog.log(e);
        }
	}

	public Series getSeries(int counter) throws Exception{
		Object obj = null;
		try{
			// Grows the pool up to the requested index; asking for 3 on an empty pool adds four
			// series.
			while(items.size() <= counter){
				items.add(new Series());
			}
			obj = items.get(counter);
		}catch(Exception e){
            ErrorLog.log(e);
            throw e;
		}
		return (Series)obj;
	}
}
