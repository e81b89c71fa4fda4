public interface ValueListener2 {
	
	public void onChanged(PreviewSlot source, boolean val);
}
