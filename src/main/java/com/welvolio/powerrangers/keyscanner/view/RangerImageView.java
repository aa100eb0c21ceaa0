/*
 * An ImageView that shows a bitmap flattened onto black, centred and scaled to fit the view but
 * never beyond 1.5 times its size. setImageBitmap and onSizeChanged both rebuild the fit as
 * mBaseMatrix through rescaleBitmap. setImageMatrix always puts that base ahead of any extra
 * matrix it is given, so the displayed transform is the fit followed by the extra one.
 */
package com.welvolio.powerrangers.keyscanner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welvolio.powerrangers.keyscanner.util.Util;

public class RangerImageView extends ImageView {

    private static final float BITMAP_MAX_SCALE = 1.5f;
    private Bitmap mBitmap;
    private Matrix mBaseMatrix = new Matrix();
    /**
     * Extra transform applied after mBaseMatrix; it is reset to identity whenever the fit is
     * rebuilt without maintain.
     */
    private Matrix matrix = new Matrix();

	public RangerImageView(Context context) {
		super(context);
		initView(context);
	}

	public RangerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

	}

	public RangerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	@Override
    public void setImageBitmap(Bitmap bm) {

		// A null bm clears the view.
		if (bm == null) {
			mBitmap = null;
			super.setImageBitmap(null);
			return;
		}

		// set our base bitmap for panning and scaling
		final Bitmap resizedBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
				Bitmap.Config.RGB_565);
		// The copy is RGB_565, which has no alpha, and is first filled with opaque black, so
		// transparent parts of bm show as black.
		Canvas canvas = new Canvas(resizedBitmap);

		canvas.drawColor(0xFF000000);

		canvas.drawBitmap(bm, 0, 0, null);
		mBitmap = resizedBitmap;

		// Before layout, getWidth and getHeight are 0, which gives a scale of 0; onSizeChanged
		// then rebuilds the fit at the real size.
		rescaleBitmap(getWidth(), getHeight(), false);
		super.setImageBitmap(mBitmap);
	}

	private void initView(Context context) {
        if (Util.isHoneycomb()) {
            // When Util.isHoneycomb() is true, the view draws in a software layer.
            this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		rescaleBitmap(w, h, false);
	}

	/*
	 * Over riding this allows us to concat our "base" matrix
	 */
	@Override
	public void setImageMatrix(Matrix matrix) {
		// The base fit is applied first and the given matrix after it, so a null matrix leaves
		// only the fit.
		Matrix m = new Matrix();
		m.postConcat(mBaseMatrix);
		if (matrix != null) {
			m.postConcat(matrix);
		}
		super.setImageMatrix(m);
	}

    /**
     * @param w
     * @param h
     * @param maintain
     *            - true if should keep same scale
     */
    private void rescaleBitmap(int w, int h, boolean maintain) {
        if (mBitmap != null) {
            float scaleHeight;
            int vWidth = w;
            int vHeight = h;

            // Get bitmap dimensions
            int imgWidth = mBitmap.getWidth();
            int imgHeight = mBitmap.getHeight();

            float scaleWidth = (float) vWidth / imgWidth;
            scaleHeight = (float) vHeight / imgHeight;

            // The image is centred, then fitted into the view around its centre, at most
            // BITMAP_MAX_SCALE times its size. For example, a 720x720 image in a 1080x1920 view
            // is scaled 1.5 to 1080x1080 and sits 420 below the top.
            float fitScale = Math.min(Math.min(scaleWidth, scaleHeight), BITMAP_MAX_SCALE);
            mBaseMatrix = new Matrix();
            mBaseMatrix.postTranslate((vWidth - imgWidth) / 2.0f,
            		(vHeight - imgHeight) / 2.0f);
            mBaseMatrix.postScale(fitScale, fitScale, vWidth / 2.0f, vHeight / 2.0f);

            if (!maintain) {
                matrix = new Matrix();
            }
            else {
                // preserve scale
                float[] currentMatrixValues = getMatrixValues(getImageMatrix());
                float[] baseMatrixValues = getMatrixValues(mBaseMatrix);
                float scale = currentMatrixValues[Matrix.MSCALE_Y]
                        / baseMatrixValues[Matrix.MSCALE_Y];
                float transX = currentMatrixValues[Matrix.MTRANS_X]
                        - baseMatrixValues[Matrix.MTRANS_X];
                float transY = currentMatrixValues[Matrix.MTRANS_Y]
                        - baseMatrixValues[Matrix.MTRANS_Y];
                matrix = new Matrix();
                matrix.postScale(scale, scale);
                matrix.postTranslate(transX, transY);

                // make sure we don't violate bounds
                Matrix matrixTmp = new Matrix(mBaseMatrix);
                matrixTmp.postConcat(matrix);
                float[] tmp = getMatrixValues(matrixTmp);
                float imgScale = tmp[Matrix.MSCALE_Y]; // this is
                                                          // the
                                                          // same
                                                          // as
                                                          // tmp[Matrix.MSCALE_X]
                float left = tmp[Matrix.MTRANS_X];
                float right = left + (imgScale * mBitmap.getWidth());
                float top = tmp[Matrix.MTRANS_Y];
                float bottom = top + (imgScale * mBitmap.getHeight());
                float deltaX = 0, deltaY = 0;

                // A scaled width that fits the view is centred: width 600 in a 1080 view with left
                // 100 gives deltaX (1080 - 600) / 2 - 100 = 140, moving left to 240. A wider image
                // shifts only to close a gap, aligning either its right edge with the view's right
                // edge or its left edge with 0.
                if (right - left <= getWidth()) {
                    deltaX = ((getWidth() - (right - left)) / 2) - left;
                }
                else if (left > 0) {
                    deltaX = getWidth() - right;
                }
                else if (right < getWidth()) {
                    deltaX = -left;
                }

                // Vertically, the image is centred when its scaled height fits; otherwise the top
                // is pulled up to 0 or the bottom down to the view's height.
                if (bottom - top <= getHeight()) {
                    deltaY = ((getHeight() - (bottom - top)) / 2) - top;
                }
                else if (top > 0) {
                    deltaY = -top;
                }
                else if (bottom < getHeight()) {
                    deltaY = getHeight() - bottom;
                }

                if (deltaX != 0 || deltaY != 0) {
                    matrix.postTranslate(deltaX, deltaY);
                }
            }

            setImageMatrix(matrix);
        }

    }

	private float[] getMatrixValues(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		return values;
	}

}
