/*
 * Builds a cost grid along a straight run of evenly spaced columns, finds the cheapest path
 * through it by dynamic programming, and draws the grid and path as a plot layer. setupGrid turns
 * the given point values into finer samples and allocates storage through init, and setDirection
 * sets the number of columns. computeAccent interpolates per-point weights onto the samples and
 * fills costs and back pointers column by column, and computePath then picks the best end sample
 * and walks the back pointers to fill track. The drawing and range methods read the same public
 * arrays, including positions and the weight arrays, which this class allocates but never fills.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class CostGridPlot
        implements Selector   {
    public float 	spacing;
    public double	maxValue;
    public double	xs[], ys[];
    public double	distance=0;
    /**
     * capacity is the number of columns every per-column array holds; observations is the sample
     * count per column, 1+side*(numPoints-1).
     */
    public int 	capacity, lastTowerIx, numPoints, observations;
    public int 	side=3;
    public float 	pointCosts[][], pointWeights[][], pointAlternativeCosts[][], pointAlternativeWeights[][];
    public float 	costs[][], weights[][];
    public float 	alternativeCosts[][] , alternativeWeights[][];
    /**
     * For each column and sample, the index of the cheapest predecessor sample in the previous
     * column; columns 0 and 1 hold -9999 because their costs are measured straight from the start.
     */
    public int 	backPointers[][];
    /**
     * positions holds one reference height per column; the height of sample j in column i is
     * positions[i]-sampleX[j] throughout the class.
     */
    public float 	positions[], pos[];
    public boolean	dirty=false;
    public float 	pointValues[], sampleX[];
    public int 	indexHi[];
    public float 	fracs[];
    public int 	indexLo[];
    public float 	weightLo[];
    public float	offset;
    public float	verticalCost=0;
    public int 	towerIx=0, optMY=0;
    /**
     * Sample index chosen in each column on the best path, written by computePath from towerIx
     * down to column 1; index 0 is never set.
     */
    public int 	track[];
    public int 	rowsH[],rowsI[],rowsJ[],rowsK[];
    public float 	rowSumL[], rowSumM[],rowSumN[], rowSumO[];
    public boolean 	rowValidL[],rowValidM[],rowValidN[],rowValidO[]   ;

    public double	target = 0;
    public double	minWeightUsed = 1.0;
    /**
     * Mode codes, passed as style to applyStyle and as layer to applyRange to choose which grid
     * values are shown.
     */
    public static  final int 	WEIGHT_MODE = 1000, COST_MODE = 1001, COST_ALT_MODE = 1002, WEIGHT_ALT_MODE = 1003 ;
    protected int 	rowLeft[] = new int[100], rowRight[] = new int[100];

    /**
     * Exceptions are only logged here, so a failed setup leaves the object with unallocated
     * arrays. For example, an empty xValues throws on index -1 before setupGrid runs.
     */
    public CostGridPlot(double spacing, float xValues[], int highresn )  {
        try {
            this.spacing = (float) spacing;
            capacity =  200;
            numPoints = xValues.length ;
            pointValues = new float[numPoints] ;
            for ( int ix = 0; ix < numPoints; ix++)  pointValues[ix] = xValues[ix];
            maxValue =  pointValues[numPoints-1] ;
            setupGrid(highresn);
        }
        catch(Exception ex){ErrorLog.log(ex);}
    }

    // Subdivides each interval between the given points into 'side' samples, linearly interpolated.
    public void setupGrid( int resf) {
        try {
            // side is clamped to 2..5, so resf 1 gives 2 samples per interval and resf 9 gives 5.
            side = Math.max( resf , 2);
            side = Math.min(side, 5);
            // Worked example: side 3 and 4 points give 1+3*3 = 10 samples, where samples 0, 3, 6
            // and 9 fall exactly on the points.
            observations= 1+ side*(numPoints-1);
            sampleX = new float[observations];
            fracs = new float[observations];
            weightLo = new float[observations];
            indexHi = new int[observations];
            indexLo = new int[observations];
            for(int i=0;i<observations; i++) {
                final int res = i%side ;
                // A sample on a point takes that point alone: indexLo equals indexHi and the
                // weights are 1 and 0, so the shared formula below reproduces the point value.
                if(res==0) {
                    indexLo[i] = i/side;
                    indexHi[i] = i/side ;
                    weightLo[i] = 1.f;
                    fracs[i] = 0;
                    sampleX[i] = pointValues[i/side];
                }
                else {
                    final int nn = i/side;
                    // For side 3 and i=4: nn=1 and fracNext=4/3-1=0.333, so the sample is
                    // 0.667*p1+0.333*p2.
                    float  fracNext  = i/((float) side)-nn;
                    indexLo[i] = nn;
                    indexHi[i] = nn+1;
                    weightLo[i] = 1.f-fracNext   ;
                    fracs[i] =   fracNext ;
                }
                sampleX[i] = weightLo[i]*pointValues[indexLo[i]]+ fracs[i]*pointValues[indexHi[i]];
            }
            // init sizes its arrays by observations, so it must run after observations is known.
            init()   ;
        }
        catch(Exception ex){ErrorLog.log(ex);}
    }


    public void computePath(   float value  , float correction) throws Exception {
        try {
            target = value;
            // Worked example: distance 250 and spacing 100 give towerIx 2 and a leftover
            // horizontal span dH of 50 from that column to the end point.
            final float alpha = (float) (distance/spacing);
            towerIx = (int) alpha;
            final float leftoversMin =  alpha-towerIx;
            final double dH =  distance-spacing*towerIx;
            final float vW1 = weights[towerIx][0];
            verticalCost = Float.MAX_VALUE;
            final float  columnCosts[] = costs[towerIx];
            final float columnWeights[] = weights[towerIx];
            optMY=0;
            maxValue=0;
            for (int i = 0; i<observations; i++) {
                // dV is the vertical gap between the target value and sample i's height in the end
                // column; the final segment length is the hypotenuse of dV and dH.
                final double dV = Math.abs((double) value -(positions[towerIx] -sampleX[i])) ;
                final double rdist = Math.sqrt(dV*dV+dH*dH);
                final float meanWeight =      0.5f*(columnWeights[i]+vW1);
                final double segmentCost =  rdist*meanWeight;
                final float  cost =  columnCosts[i]+ (float) segmentCost;
                // Strict less-than keeps the lowest sample index when costs tie.
                if (cost<verticalCost) {
                    verticalCost = cost;
                    optMY= i;
                }
                maxValue = sampleX[optMY];
            }

            // Follow the back pointers from the best end sample to recover the path.
            track[towerIx] = optMY ;
            // The walk stops at column 1, whose predecessor is the start point and not a sample,
            // so maxValue ends as the largest sample value on the path from column 1 to towerIx.
            int j=towerIx-1;
            while (j>=1) {
                track[j] = backPointers[j+1 ][track[j+1]] ;
                maxValue=     Math.max( maxValue,  sampleX[track[j]]);
                j--;
            }
        }
        catch(Exception ex){ErrorLog.log(ex); throw ex;}
    }

    /**
     * Linearly interpolates each column's per-point values onto the samples with the tables from
     * setupGrid, for columns 0 through lastTowerIx. perSample is overwritten and perPoint is only
     * read.
     */
    public void recalc(float perPoint[][], float perSample[][]) throws Exception {
        try {
            for( int q=0;  q<=lastTowerIx; q++  )   {
                float[] pointColumn = perPoint[q] ;
                float[] sampleColumn = perSample[q] ;
                for(int j=0;j<observations ;  j++)
                    sampleColumn[j]  =  weightLo[j]*pointColumn[indexLo[j]]+
                            fracs[j]*pointColumn[indexHi[j]];
            }
        }
        catch(Exception ex){ErrorLog.log(ex); throw ex;}
    }

    public void setupActiveRows()  throws Exception {
        try {
            // Finds the column-0 sample whose height lies closest to offset; its weight becomes
            // the start weight used for the first two columns. Ties keep the earliest sample, and
            // minWeightUsed stays 1.0 if no gap is below 1e7.
            double cost = 1.0e7;
            minWeightUsed = 1.0;
            for(int j=0;j <observations ;  j++) {
                final double st = Math.abs( (double) (positions[0] -sampleX[j]) -offset   );
                if( st < cost)  {
                    cost = st ;
                    minWeightUsed = weights[0][j];
                }

            }


            // Column 0 cost is the vertical gap to the start height times the mean of start and
            // sample weights; the loop in computeAccent reads only from column 1 on, so these
            // costs feed only applyRange.
            for(int j=0;j<observations ;  j++) {
                final double adist =      Math.abs( (double) (positions[0] -sampleX[j]) -offset   );
                final double alc    =   0.5*(minWeightUsed+weights[0][j]);
                costs[0][j] = (float)(alc*adist) ;
                backPointers[0][j] = -9999;
            }

            for(int j=0;j<observations ;  j++) {
                final double adist =      Math.abs(  (double) (positions[1] -sampleX[j]) -offset   );
                // Column 1 costs are measured directly from the start point, one spacing across
                // and adist up or down, so its back pointers need no predecessor.
                final double rdist = Math.sqrt( spacing*spacing+adist*adist );
                final double alc =  0.5*(minWeightUsed+weights[1][j]);
                costs[1][j] = (float)(alc*   rdist);
                backPointers[1][j] = -9999;
            }
        }
        catch(Exception ex){ErrorLog.log(ex); throw ex;}

    }


    // Dynamic programming over the columns: cheapest cost to reach each sample, with back pointers.
    public void   computeAccent(float offset) throws Exception  {
        try {
            // Only the weight arrays are interpolated here; the point and per-sample cost arrays
            // are not touched by this method.
            recalc(pointAlternativeWeights, alternativeWeights);
            recalc(pointWeights, weights);
            this.offset = offset;
            // Every cost starts at Float.MAX_VALUE so the first reachable predecessor always wins
            // the comparison below.
            for(int i=0; i<= lastTowerIx ;  i++)
                for(int j=0; j<observations ;  j++)
                    costs[i][j] = Float.MAX_VALUE;
            setupActiveRows();
            // Steps with a vertical change above five spacings are skipped. A sample with no
            // allowed predecessor keeps Float.MAX_VALUE and leaves its back pointer as it was.
            final double maxDist = 5.0*spacing  ;
            for(int i=2; i<= lastTowerIx ;  i++) {
                float[] iW =weights[i] ;
                float[] iW1 = weights[i-1] ;
                float[] Pi = costs[i] ;
                float[] Pi1 = costs[i-1] ;
                final float dpi = positions[i], dpi1 = positions[i-1];
                for(int j=0; j<observations ;  j++) {
                    final double dist = dpi-sampleX[j] ;
                    for(int k=0;k <observations;  k++) {
                        // adist is the height difference between sample k in column i-1 and sample
                        // j in column i. With spacing 10 and adist 30, rdist is sqrt(100+900),
                        // about 31.6.
                        final double adist =   Math.abs(dpi1-sampleX[k]-dist ) ;
                        if( adist<= maxDist) {
                            final double rdist = Math.sqrt( spacing* spacing+adist*adist);
                            final double meanWeight =   0.5*(iW[j]+iW1[k])   ;
                            // The step cost is the segment length times the mean weight of its two
                            // ends, added to the best cost of reaching k; this costs
                            // lastTowerIx*observations^2 steps overall.
                            final float  cost = Pi1[k]+ (float)(meanWeight*rdist) ;
                            if (cost<(Pi[j])) {
                                Pi [j]=cost;
                                backPointers[i][j]=k;
                            }
                        }
                    }
                }
            }
        }
        catch(Exception ex){ErrorLog.log(ex); throw ex;}
    }



    /**
     * Replaces every array, so values placed in positions or the point arrays before a call that
     * grows capacity are lost.
     */
    public void init() {
        try {
            xs = new double[capacity];
            ys = new double[capacity];
            costs = new float[capacity][observations];
            weights = new float[capacity][observations];
            alternativeCosts = new float[capacity][observations];
            alternativeWeights = new float[capacity][observations];
            pointCosts = new float[capacity][numPoints];
            pointWeights = new float[capacity][numPoints];
            pointAlternativeCosts = new float[capacity][numPoints];
            pointAlternativeWeights = new float[capacity][numPoints];
            backPointers = new int[capacity][observations];
            positions = new float[capacity];
            pos = new float[capacity];
            rowValidL= new boolean[capacity];
            rowValidM= new boolean[capacity];
            rowValidN= new boolean[capacity];
            rowValidO= new boolean[capacity];
            rowSumL = new float[capacity];
            rowSumM = new float[capacity];
            rowSumN = new float[capacity];
            rowSumO = new float[capacity];
            rowsH = new int[capacity];
            rowsI = new int[capacity];
            rowsJ = new int[capacity];
            rowsK = new int[capacity];
            // track is sized to twice capacity.
            track = new int[ 2*capacity];
        }
        catch(Exception ex){ErrorLog.log(ex);}
    }

    public void setDirection(double lastX,double lastY, double newX, double newY)
    {
        try {
            lastTowerIx=0;
            double dx = newX-lastX;
            double dy = newY-lastY;
            // The small 1e-5 term keeps distance above zero, so the divisions below never divide
            // by zero.
            distance = Math.sqrt(1e-5+dx*dx+dy*dy);
            // Moves shorter than 5 leave lastTowerIx at 0 and xs and ys unchanged.
            if (distance<5) return;
            if (distance>2000) {
                int towers = 1;
            }
            // Example: distance 250 and spacing 100 give steps 4 and lastTowerIx 5, so columns
            // reach past the end point, which computePath needs for towerIx 2.
            int steps = 2+ (int) (distance/spacing);
            lastTowerIx=steps+1;
            // Capacity grows with 50 spare columns, and init reallocates every array.
            if(lastTowerIx>=capacity) {
                capacity=lastTowerIx+50;
                init();
            }
            dx/=distance;
            dy/=distance;
            int j=0;
            // Tower coordinates are spaced one spacing apart along the unit direction from the
            // last point, for columns 0 through lastTowerIx.
            while (j<=lastTowerIx) {
                xs[j] = lastX+dx*spacing* j;
                ys[j] = lastY+dy*spacing* j;
                j++;
            }
        }
        catch(Exception ex){ErrorLog.log(ex);}
    }


    @Override
    public boolean isEnabled(int item) {
        return false;
    }

    @Override
    public int indexOfItem(int pos) {
        return 0;
    }


    @Override
    public void applyStyle(PaintContext paintContext, int style) {
        try {
            if (paintContext.layer != 0) return;
            ColorMap cmap = paintContext.colorMap;
            Viewport viewport = paintContext.viewport;
            Graphics2D g2 = paintContext.graphics;

            g2.setStroke(StrokeStyles.hairlineStroke);

            double scaleX,offsetX,scaleY,offsetY;
            scaleX = viewport.getScaleX();
            offsetX = viewport.getOffsetX();
            scaleY = viewport.getScaleY();
            offsetY = viewport.getOffsetY();

            // Column width in pixels; the extra pixel keeps neighbouring columns from leaving
            // gaps.
            int wholeRadius = 1+(int)(scaleX*spacing);


            int j;
            int n = sampleX.length;
            if(rowLeft.length<n+10) {
                rowLeft= new int[n+10];
                rowRight= new int[n+10];
            }
            rowLeft[0] = 0;
            rowRight[0] = -(int)(scaleY*(sampleX[0]+sampleX[1]));
            rowLeft[n-1] = -(int)(scaleY*(sampleX[n-1]+sampleX[n-2]));
            rowRight[n-1] = -(int)(scaleY*(sampleX[n-1]));
            j=1;
            while (j<n-1) {
                rowLeft[j] = -(int)((scaleY*(sampleX[j]+sampleX[j-1])));
                rowRight[j] = -(int)((scaleY*(sampleX[j]+sampleX[j+1])));
                j++;
            }
            Color color = Color.BLACK;
            double top = 0., bottom = 0.;
            int i=0;
            // Only columns up to towerIx, the column chosen by computePath, are drawn.
            while (i<=towerIx) {
                // Each column is centred on spacing*i, so its left edge lies half a spacing before
                // that.
                int tX = (int)((spacing*i-0.5*spacing)*scaleX+offsetX);
                double position =     positions[i];
                int tY;
                j=0;
                // Each sample cell spans from the midpoint with its neighbour above to the
                // midpoint with its neighbour below, and the first and last cells end at their own
                // sample heights.
                while (j<n) {
                    if( j==0)
                        top = position-sampleX[0];
                    else
                        top = position-0.5*(sampleX[j-1]+sampleX[j]);
                    if( j==n-1)
                        bottom = position-sampleX[n-1];
                    else
                        bottom  = position-0.5*(sampleX[j+1]+sampleX[j]);

                    int tY1,tY2;
                    tY1 =  (int)(top*scaleY+offsetY);
                    tY2 =  (int)(bottom*scaleY+offsetY);
                    int tHeight =  1+Math.abs(tY2-tY1);
                    // Taking the smaller y with an absolute height keeps fillRect valid whatever
                    // the sign of scaleY.
                    tY = Math.min(tY1,tY2);
                    {
                        color = Color.WHITE;

                        // Cells are white unless a weight mode is chosen. WEIGHT_MODE shows 1000
                        // divided by the weight, so a weight of 4 maps to 250, and weights at or
                        // below 0.001 stay white.
                        if(style== WEIGHT_ALT_MODE)
                            color =   cmap.getColor(alternativeWeights[i][j]);
                        if (style==WEIGHT_MODE && weights[i][j] >  0.001f)
                            color   =   cmap.getColor(1000.0/weights[i][j]);
                    }
                    g2.setColor(color);
                    g2.fillRect(tX,tY,wholeRadius,tHeight);
                    j++;
                }
                i++;
            }
            g2.setColor(Color.BLACK);

            i=1;
            while(i<=towerIx) {
                int xT1 = (int)((0.+(i-1)*spacing)*scaleX+offsetX);
                int xT2 = (int)((0.+(i-0)*spacing)*scaleX+offsetX);
                double yY1,yY2;
                // The first segment starts at offset, the start height used by setupActiveRows,
                // because track has no entry for column 0.
                if (i==1) yY1 = offset;
                else  yY1 = positions[i-1]-sampleX[track[i-1]];
                yY2 = positions[i]-sampleX[track[i]];
                int tY1 = (int)(yY1*scaleY+offsetY);
                int tY2 = (int)(yY2*scaleY+offsetY);
                g2.drawLine( xT1,tY1, xT2,tY2);
                i++;
            }
            g2.setColor(Color.BLACK);

            g2.setColor(Color.BLACK);

            g2.setStroke(StrokeStyles.mediumStroke);
            g2.setColor(Color.BLACK);
            g2.setStroke(StrokeStyles.thinStroke);
        }
        catch(Exception ex){ErrorLog.log(ex);}
    }


    @Override
    public void mergeRange(ChangeEvent2 xRange,ChangeEvent2 yRange , int selection)  {
        try {
            // The x range spans from one spacing before column 0 to one spacing past the last
            // column.
            xRange.include(-spacing);
            xRange.include(spacing+spacing*lastTowerIx);

            int i=0;
            while (i<=towerIx) {
                // For each drawn column, the y range runs from one spacing above its reference
                // height to that height minus the last sample value.
                yRange.include(positions[i]+spacing);
                yRange.include(positions[i]-sampleX[sampleX.length-1]);
                i++;
            }
        }
        catch(Exception ex){ErrorLog.log(ex);}
    }

    /**
     * Adds the values of the chosen layer to the range. WEIGHT_MODE uses the same 1000/weight
     * transform and 0.001 threshold as applyStyle, so the colour scale covers exactly the values
     * drawn.
     */
    @Override
    public void applyRange(ChangeEvent2 range, int layer) {
        try {
            for (int i=0;i<=towerIx;i++) {
                int j=0;
                while (j<observations) {
                    if (layer==COST_MODE) range.include( (costs[i][j]));
                    if(layer== COST_ALT_MODE)   range.include( (alternativeCosts[i][j]));
                    if(layer== WEIGHT_ALT_MODE)   range.include( (alternativeWeights[i][j]));
                    if (layer==WEIGHT_MODE && weights[i][j]>0.001f) range.include( 1000.0/weights[i][j]);
                    j++;
                }
            }
        }
        catch(Exception ex){ErrorLog.log(ex);}
    }



}
