/*
 * Draws a rectangular grid of red lines over the area covered by the points of two datasets.
 * buildGrid reads each dataset through expandExtents, which converts every point to integer grid
 * cells and widens the shared min/max fields. It then places lines at every step multiple inside
 * those bounds and converts each line's two grid endpoints to world coordinates with a
 * MeshBuilder. applyStyle later maps those stored world coordinates to pixels and draws them.
 * buildGrid clears and recomputes all state, so it can be called again after the data or steps
 * change.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class GridLayer implements Selector {

	private static final String[] strings = new String[] {
		/* 0 */ decode(""),
		/* 1 */ decode(""),
		/* 2 */ decode(""),
		/* 3 */ decode(""),
		/* 4 */ decode(""),
	};
	
	/**
	 * Grid spacing in cells; the constructor clamps both to at least 1, which keeps the divisions
	 * in buildGrid from dividing by zero.
	 */
	protected int stepX = 1;
	protected int stepY = 1;
	/**
	 * Grid-cell bounds of all points seen so far; buildGrid resets them to opposite sentinels so
	 * the first point sets each bound.
	 */
	protected int minX;
	protected int maxX;
	protected int minY;
	protected int maxY;
	/**
	 * Each vertical line keeps its x cell in rowCount and its y range in columnCount..binCount;
	 * each horizontal line keeps its y cell in endIndex and its x range in
	 * segmentIndex..startIndex.
	 */
	protected ArrayList<HistogramData> verticalLines = new ArrayList<HistogramData>();
	protected ArrayList<Measurement> horizontalLines = new ArrayList<Measurement>();

	// Strings are stored XOR-masked with a repeating five-value key.
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 34;
					break;
				case 1:
					key = 75;
					break;
				case 2:
					key = 106;
					break;
				case 3:
					key = 22;
					break;
				default:
					key = 13;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded texts share one String instance.
		return new String(chars).intern();
	}
		
	public GridLayer(int stepX, int stepY) {
		try {
			this.stepX = Math.max(1, stepX);
			this.stepY = Math.max(1, stepY);
			buildGrid();
		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}
	
	public void buildGrid() {
		try {
			horizontalLines.clear();
			verticalLines.clear();
			maxX = Integer.MIN_VALUE;
			minX = Integer.MAX_VALUE;
			maxY = Integer.MIN_VALUE;
			minY = Integer.MAX_VALUE;
			// Both datasets widen the same bounds, so the grid spans their union.
			expandExtents(strings[4]);
			expandExtents(strings[3]);
			// first multiple of the step at or above the lower bound
			int y = minY/stepY*stepY;
			if (y<minY) y+=stepY;
			// When no step multiple falls inside the range, one line goes at the midpoint: minY=7,
			// maxY=9, stepY=5 gives y=10, so v=8. The test v<maxY leaves out a line exactly at
			// maxY, so minY=7, maxY=20 yields lines at 10 and 15.
			int v=(y>maxY)?(maxY+minY)/2:y;
			while (v<maxY) {
				Measurement m = new Measurement();
				m.endIndex = v;
				m.startIndex = maxX;
				m.segmentIndex = minX;
				horizontalLines.add(m);
				v += stepY;
			}

			int x = minX/stepX*stepX;
			if (x<minX) x+=stepX;
			int u=(x>maxX)?(maxX+minX)/2:x;
			while (u<maxX) {
				HistogramData hLine = new HistogramData();
				hLine.binCount = maxY;
				hLine.columnCount = minY;
				hLine.rowCount = u;
				verticalLines.add(hLine);
				u += stepX;
			}
			MeshBuilder mesh = AppContext.getInstance().getRoot().createMesh();

			// Each line's endpoints become world coordinates: horizontal lines run from (minX, v)
			// to (maxX, v), vertical lines from (u, minY) to (u, maxY).
			for (Measurement line : horizontalLines) {
				line.startTime = mesh.gridToX(line.segmentIndex, line.endIndex);
				line.endTime = mesh.gridToY(line.segmentIndex, line.endIndex);				
				line.minValue = mesh.gridToX(line.startIndex, line.endIndex);
				line.maxValue = mesh.gridToY(line.startIndex, line.endIndex);				
			}
			for (HistogramData line : verticalLines) {
				line.minBound = mesh.gridToX(line.rowCount, line.columnCount);
				line.maxBound = mesh.gridToY(line.rowCount, line.columnCount);				
				line.stepSize = mesh.gridToX(line.rowCount, line.binCount);
				line.scale = mesh.gridToY(line.rowCount, line.binCount);				
			}
		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}
	
	/**
	 * Looks up the dataset by the given name and a prefixed variant, reads two numeric columns,
	 * and converts each row with toGrid, which leaves the result in the mesh's gridX and gridY
	 * fields. A failure is reported and the bounds keep what was gathered before it.
	 */
	protected void expandExtents(String gridName) {
		try {
			MeshBuilder mesh = AppContext.getInstance().getRoot().createMesh();
			String sourceName = strings[1]+gridName;
			DataTable table = getDataSource().findRecord(gridName, sourceName, ColumnKeys.DEFAULT);
			int xColumn = table.getColumnIndex(strings[2]);
			int yColumn = table.getColumnIndex(strings[0]);
			for (int i=0; i<table.getRowCount(); i++) {
				double x = table.getDouble(i, xColumn);
				double y = table.getDouble(i, yColumn);
				mesh.toGrid(x, y);
				maxX = Math.max(maxX, mesh.gridX);
				minX = Math.min(minX, mesh.gridX);
				maxY = Math.max(maxY, mesh.gridY);
				minY = Math.min(minY, mesh.gridY);
			}
		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}
	
	protected Database getDataSource() {
		try {
			return AppContext.getInstance().getDatabase();
		} catch (Exception e) {
			ErrorLog.report(e);
			// A null here makes expandExtents fail on the lookup; its own catch then reports that
			// failure.
			return null;
		}
	}

	@Override
	public boolean isEnabled(int fieldId) {
		return false;
	}
	
	@Override
	public int indexOfItem(int item) {
		return 1;
	}
	
	@Override
	public void applyStyle(PaintContext paint, int row) {
		try {
			// Lines are drawn only on layer 1; other paint passes return at once.
			if (paint.layer != 1) {
				return;
			}
			Viewport vp = paint.viewport;
			Graphics2D g = paint.graphics;
			double scaleX = vp.getScaleX();
			double transX = vp.getOffsetX();
			double scaleY = vp.getScaleY();
			double transY = vp.getOffsetY();
			g.setColor(Color.red);
			g.setStroke(StrokeStyles.mediumStroke);
			for (Measurement line : horizontalLines) {
				// Pixel = scale * world + offset, truncated: with scaleX=2, offsetX=10, a world x
				// of 3.5 gives pixel 17.
				int startX = (int)(scaleX*line.startTime+transX);
				int startY = (int)(scaleY*line.endTime+transY);
				int endX = (int)(scaleX*line.minValue+transX);
				int endY = (int)(scaleY*line.maxValue+transY);
				g.drawLine(startX, startY, endX, endY);
			}
			for (HistogramData line : verticalLines) {
				int startX = (int)(scaleX*line.minBound+transX);
				int startY = (int)(scaleY*line.maxBound+transY);
				int endX = (int)(scaleX*line.stepSize+transX);
				int endY = (int)(scaleY*line.scale+transY);
				g.drawLine(startX, startY, endX, endY);
			}
		} catch (Exception e) {
			ErrorLog.report(e);
		}
	}
	
	@Override
	public void mergeRange(ChangeEvent2 lhs, ChangeEvent2 rhs, int fieldIndex) {		
	}
	
	@Override
	public void applyRange(ChangeEvent2 range, int fieldIndex) {		
	}
	
}
