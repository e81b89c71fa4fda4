/*
 * Three public on/off flags, all false until set, that serialize with their owner.
 */
import java.io.Serializable;

public class BoolFlags implements Serializable {
	
	public boolean enabled = false;
	public boolean visible = false;
	public boolean selected = false;
	
}
