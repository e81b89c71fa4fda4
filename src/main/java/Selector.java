public interface Selector
{

    /**
     * @param c
     * @param index
     */
    public void applyStyle(PaintContext c, int index);

    /**
     * @param ce
     * @param other
     * @param index
     */
    public void mergeRange(ChangeEvent2 ce, ChangeEvent2 other, int index);

    /**
     * @param ce
     * @param index
     */
    public void applyRange(ChangeEvent2 ce, int index);

    /**
     * @param index
     * @return the matching content element
     */
    public int indexOfItem(int index);

    /**
     * @param index
     * @return
     */
    public boolean isEnabled(int index);

}
