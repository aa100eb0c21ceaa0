package com.welvolio.powerrangers.keyscanner.view;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RangerImageViewTest {

	@Test
	public void nullClearsAndImageFitsCentredInTheView() {
		RangerImageView view = new RangerImageView(RuntimeEnvironment.getApplication());
		view.setScaleType(ImageView.ScaleType.MATRIX);
		view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		view.layout(0, 0, 300, 400);
		// 100x100 at most 1.5 times: 150x150 in the middle of 300x400
		RectF shown = new RectF(0, 0, 100, 100);
		view.getImageMatrix().mapRect(shown);
		assertEquals(new RectF(75, 125, 225, 275), shown);

		view.setImageBitmap(null);
		assertNull(((BitmapDrawable) view.getDrawable()).getBitmap());
	}
}
