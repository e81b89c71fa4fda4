/**
 * Holds a weight, bias, running total and small lower bound tied to one CoefficientOwner.
 */
public class Coefficients
{
final CoefficientOwner owner;
public double weight;
public double bias;
public double minValue;
public double total;


protected Coefficients(CoefficientOwner owner)
{
  this.owner = owner;
  minValue = 1e-40;
  total = 0.0;
  weight = 0.0;
  bias = 0.0;
}
}
