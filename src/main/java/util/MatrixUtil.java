package util;

import android.graphics.Matrix;

/** Reads one value (Matrix.MSCALE_X, MTRANS_X ...) of a matrix. */
public final class MatrixUtil {
    private MatrixUtil() {
    }

    public static float getMatrixValue(Matrix matrix, int index) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[index];
    }
}
