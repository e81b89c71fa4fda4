/**
 * Provides a fixed four-step conjugate-gradient solver for double and for float matrices, plus
 * array means. Each solver takes the right-hand side as its first residual and first search
 * direction. Each step then updates the estimate, the residual, the direction and the
 * matrix-times-direction product together. The float variant also prints per-step means, using
 * labels from the strings table built once in the static initializer. An exception in any method
 * is passed to ErrorLog.log and turned into a null or -1 result.
 */
public class MathUtils {

  /**
   * Filled once by the static initializer and read only by solveIterativeLogged, which prints
   * indexes 0 to 3 as labels.
   */
  private static final String[] strings;

  static {
      // each entry is XOR-decoded with a repeating five-value key
      String[] decoded = new String[4];
      String[] encoded = { "", "", "", "" };
      for (int index = 0; index < encoded.length; index++) {
          char[] chars = encoded[index].toCharArray();
          for (int pos = 0; pos < chars.length; pos++) {
              int key;
              switch (pos % 5) {
              case 0:
                  key = 88;
                  break;
              case 1:
                  key = 23;
                  break;
              case 2:
                  key = 72;
                  break;
              case 3:
                  key = 28;
                  break;
              default:
                  key = 44;
                  break;
              }
              chars[pos] = (char) (chars[pos] ^ key);
          }
          // Interning makes each decoded entry the canonical pooled instance of its text.
          decoded[index] = new String(chars).intern();
      }
      strings = decoded;
  }

   public MathUtils() {
   }

   // runs four conjugate-gradient steps and returns the last estimate
   public static Matrix solveIterative(Matrix matrix, Matrix rhs) {
      int guard = Config6.guard;

      try {
         // The estimate has one row per matrix column, while the product is sized by the
         // right-hand side's rows; these agree only for a square matrix.
         int size = matrix.cols;
         int rhsRows = rhs.rows;
         Matrix solution = new Matrix(size, 1);
         Matrix next = new Matrix(size, 1);
         Matrix residual = new Matrix(size, 1);
         new Matrix(size, 1);
         Matrix direction = new Matrix(size, 1);
         new Matrix(size, 1);
         new Matrix(1, size);
         Matrix product = new Matrix(rhsRows, 1);
         new Matrix(rhsRows, 1);
         new Matrix(size, 1);
         int index = 0;

         while(true) {
            // Zeroes the starting estimate entry by entry, so the first residual is simply the
            // right-hand side (b minus A times zero).
            if (index < size) {
               solution.data[index][0] = 0.0;
               ++index;
               if (guard != 0) {
                  break;
               }

               continue;
            }

            // The first search direction is the residual itself, and product holds the matrix
            // times that direction, reused below for both the step length and the residual update.
            residual = Matrix.copy(rhs);
            direction = Matrix.copy(residual);
            product = matrix.times(direction);
            break;
         }

         double previous = 0.0;
         double current = 0.0;
         int iteration = 0;

         while(iteration < 4) {
            // The direction's transpose times the product is a 1-by-1 matrix, whose single entry
            // is the curvature along the direction.
            Matrix curvature = direction.transpose().times(product);
            // Step length is the residual's squared norm over that curvature: for matrix diag(2,
            // 1) and right-hand side (1, 1), residual·residual is 2 and curvature is 3, so alpha
            // is 2/3 and the estimate becomes (2/3, 2/3). A zero curvature gives an infinite or
            // NaN alpha rather than an exception.
            double alpha = residual.normSquared() / curvature.data[0][0];
            next = solution.plusScaled(direction, alpha);
            mean(next.transpose().data[0]);
            // The new residual is updated from the stored product instead of recomputing rhs minus
            // matrix times estimate, saving one multiplication per step.
            Matrix nextResidual = residual.minusScaled(product, alpha);
            mean(nextResidual.transpose().data[0]);
            // The ratio of new to old squared residual norms weights the old direction; in the
            // example the residual becomes (-1/3, 1/3), the ratio is (2/9)/2 = 1/9, and the new
            // direction is (-2/9, 4/9).
            Matrix nextDirection = nextResidual.plusScaled(direction, nextResidual.normSquared() / residual.normSquared());
            Matrix nextProduct = matrix.times(nextDirection);
            // The working values are replaced only after every new quantity is computed, because
            // the formulas above read the previous residual and direction.
            solution = Matrix.copy(next);
            residual = Matrix.copy(nextResidual);
            direction = Matrix.copy(nextDirection);
            Matrix copiedProduct = Matrix.copy(nextProduct);
            if (guard != 0) {
               return copiedProduct;
            }

            product = copiedProduct;
            ++iteration;
            if (guard != 0) {
               break;
            }
         }

         // There is no convergence test, so the result is the fourth step's estimate whatever the
         // remaining residual.
         return next;
      } catch (Exception e) {
         // Any exception, such as one from a null argument, is logged and reported as null, so
         // callers must check for null.
         ErrorLog.log(e);
         return null;
      }
   }

   // same as solveIterative on float matrices, printing the means of each step
   public static FloatMatrix solveIterativeLogged(FloatMatrix matrix, FloatMatrix rhs) {
      int guard = Config6.guard;

      try {
         int size = matrix.cols;
         int rhsRows = rhs.rows;
         FloatMatrix solution = new FloatMatrix(size, 1);
         FloatMatrix next = new FloatMatrix(size, 1);
         FloatMatrix residual = FloatMatrix.copy(rhs);
         FloatMatrix direction = FloatMatrix.copy(residual);
         FloatMatrix product = matrix.times(direction);
         float previous = 0.0F;
         float current = 0.0F;
         int iteration = 0;

         while(iteration < 4) {
            FloatMatrix curvature = direction.transpose().times(product);
            // Same step length as the double solver, computed in float precision.
            float alpha = residual.normSquared() / curvature.data[0][0];
            next = solution.plusScaled(direction, alpha);
            float solutionMean = mean(next.transpose().data[0]);
            FloatMatrix nextResidual = residual.minusScaled(product, alpha);
            // The residual mean is widened to double, so the printed ratio below is computed in
            // double.
            double residualMean = mean(nextResidual.transpose().data[0]);
            // Prints a label with the iteration number 0 to 3, then the solution mean, the
            // residual mean and their ratio; a zero solution mean makes the ratio infinite or NaN.
            System.out.println(strings[3] + iteration + "");
            System.out.println(strings[2] + solutionMean + strings[1] + residualMean + strings[0] + residualMean / solutionMean);
            FloatMatrix nextDirection = nextResidual.plusScaled(direction, nextResidual.normSquared() / residual.normSquared());
            FloatMatrix nextProduct = matrix.times(nextDirection);
            solution = FloatMatrix.copy(next);
            residual = FloatMatrix.copy(nextResidual);
            direction = FloatMatrix.copy(nextDirection);
            FloatMatrix copiedProduct = FloatMatrix.copy(nextProduct);
            if (guard != 0) {
               return copiedProduct;
            }

            product = copiedProduct;
            ++iteration;
            if (guard != 0) {
               break;
            }
         }

         return next;
      } catch (Exception e) {
         // As in the double solver, any exception is logged and the caller receives null.
         ErrorLog.log(e);
         return null;
      }
   }

   /**
    * Sums the elements in order and divides by the length, so {1, 2, 6} gives 9 / 3 = 3. An empty
    * array gives 0.0 / 0, which is NaN, and a null array is logged and yields -1.0.
    */
   public static double mean(double[] values) {
      int guard = Config6.guard;
      double result;

      try {
         int length = values.length;
         double sum = 0.0;
         int index = 0;

         while(true) {
            if (index < length) {
               result = sum + values[index];
               if (guard != 0) {
                  break;
               }

               sum = result;
               ++index;
               continue;
            }

            result = sum / length;
            break;
         }
      } catch (Exception e) {
         ErrorLog.log(e);
         return -1.0;
      }

      return result;
   }

   /**
    * Float counterpart of the double mean, accumulating in float; an empty array gives NaN and a
    * null array yields -1.0F.
    */
   public static float mean(float[] values) {
      int guard = Config6.guard;
      float result;

      try {
         int length = values.length;
         float sum = 0.0F;
         int index = 0;

         while(true) {
            if (index < length) {
               result = sum + values[index];
               if (guard != 0) {
                  break;
               }

               sum = result;
               ++index;
               continue;
            }

            result = sum / length;
            break;
         }
      } catch (Exception e) {
         ErrorLog.log(e);
         return -1.0F;
      }

      return result;
   }
}
