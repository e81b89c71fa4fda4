public class Marker 
{
}
