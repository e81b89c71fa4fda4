public class QuadraticFit
{
	/**
	 * Run simple test
	 */
	public static void runSelfTest()
	{
		try
		{
			final double c0gt = 0.5;
			final double c1gt = -3;
			final double c2gt = 5;
			QuadraticFit test = new QuadraticFit();
			for (int i = 0; i < 100; i++)
			{
				double x = -20d + 40 * Math.random();
				double y = c0gt + c1gt * x + c2gt * x * x; // exact parabola
				test.addPoint(x, y);
			}
			test.solve();
			final double c0delta = test.c0 - c0gt; // should be 0
			final double c1delta = test.c1 - c1gt; // should be 0
			final double c2delta = test.c2 - c2gt; // should be 0
			test.solved = true;
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	/**
	 * Predict fitted value from curve
	 * 
	 * @param x
	 * @return double fitted value of y at x
	 */
	public double evaluate(double x)
	{
		return c0 + c1 * x + c2 * x * x;
	}

	/**
	 * Add point to collection which describes curve
	 * 
	 * @param x
	 * @param y
	 */
	public void addPoint(double x, double y)
	{
		solved = false;
		pointCount++;
		sumX += x;
		sumX2 += x * x;
		sumX3 += x * x * x;
		sumX4 += x * x * x * x;
		sumY += y;
		sumXY += x * y;
		sumX2Y += x * x * y;
	}

	/**
	 * Clear state
	 */
	public void reset()
	{
		solved = false;
		pointCount = 0;
		sumX = 0;
		sumX2 = 0;
		sumX3 = 0;
		sumX4 = 0;
		sumY = 0;
		sumXY = 0;
		sumX2Y = 0;
	}

	/**
	 * Solve unknown coefficients
	 */
	public void solve()
	{
		try
		{
			solved = false;
			c0 = 0;
			c1 = 0;
			c2 = 0;
			Matrix m1 = new Matrix(3, 3);
			m1.data[0][0] = pointCount;
			m1.data[0][1] = sumX;
			m1.data[0][2] = sumX2;
			m1.data[1][0] = sumX;
			m1.data[1][1] = sumX2;
			m1.data[1][2] = sumX3;
			m1.data[2][0] = sumX2;
			m1.data[2][1] = sumX3;
			m1.data[2][2] = sumX4;
			Matrix m2 = new Matrix(3, 1);
			m2.data[0][0] = sumY;
			m2.data[1][0] = sumXY;
			m2.data[2][0] = sumX2Y;
			Matrix m3 = m1.solve(m2);
			c0 = m3.data[0][0];
			c1 = m3.data[1][0];
			c2 = m3.data[2][0];
			solved = true;
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public double sumX = 0;
	public double sumX2 = 0;
	public double sumX3 = 0;
	public double sumX4 = 0;
	public double sumY = 0;
	public double sumXY = 0;
	public double sumX2Y = 0;

	public int pointCount = 0;

	public double c0;
	public double c1;
	public double c2; // y=c0+c1x+c2x^2
	public boolean solved = false;
}
