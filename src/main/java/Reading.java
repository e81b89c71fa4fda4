/*
 * One serializable float value with its integer index; -9999 marks no value.
 */
import java.io.Serializable;

public class Reading implements Serializable {
	
	public float value = -9999;
	public int index = 0;
}
