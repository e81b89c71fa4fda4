public class RectBounds2 {

	public boolean isSquare;
	public int startX, startY, endX, endY;
	final DataFile layout;

	/**
	 * Instantiates a new rect bounds.
	 *
	 * @param layout the owning layout
	 * @param startX the start x
	 * @param startY the start y
	 * @param endX   the end x
	 * @param endY   the end y
	 */
	public RectBounds2(DataFile layout, int startX, int startY, int endX, int endY) {
		this.layout = layout;
		isSquare = false;
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		if (this.startX < this.startY)
			isSquare = (this.startY - this.startX == this.endY - this.endX);
	}
}
