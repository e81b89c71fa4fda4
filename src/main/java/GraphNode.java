/*
 * Holds one graph vertex: its owning graph, neighbour indices, a count and its own index.
 */
import java.util.ArrayList;

public class GraphNode
{
	final Graph2 graph;

	public ArrayList<Integer> neighbours;
	public int count;
	public int index;

	public GraphNode(Graph2 g, int i)
	{
		this.graph = g;
		neighbours = new ArrayList<Integer>();
		count = 0;
		this.index = i;
	}
}
