/*
 * Drives MyView with synthetic touch events and reads back the colour it draws at single pixels.
 * The checks cover three things: a circle follows a press near it and a drag, it ignores a press
 * elsewhere, and its colour depends on the screen band it lies in. Each read lays the view out at
 * 1920 x 1000 and renders it into a fresh bitmap, so it reflects every touch made so far.
 */
package ncu.hcilab.ilc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyViewTest {
	/**
	 * JUnit builds a new test instance per test method, so each test starts from the view's
	 * initial circle, and within a test the position carries from touch to touch.
	 */
	private final MyView view = new MyView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());

	@Test
	public void circleFollowsAPressNearItAndADragButRefusesAPressElsewhere() {
		assertEquals(Color.BLACK, colourAt(1000, 500));
		assertTrue(touch(MotionEvent.ACTION_DOWN, 1040, 530));
		assertTrue(touch(MotionEvent.ACTION_MOVE, 1000, 300));
		assertEquals(Color.BLACK, colourAt(1000, 300));
		// 0 is a fully transparent pixel: the circle is no longer drawn at its old spot.
		assertEquals(0, colourAt(1000, 500));

		assertFalse(touch(MotionEvent.ACTION_DOWN, 500, 700));
		assertEquals(Color.BLACK, colourAt(1000, 300));
		assertEquals(0, colourAt(500, 700));
	}

	@Test
	public void colourTellsTheBandTestedTopBottomLeftThenRight() {
		// The corners show the order of the band tests. (100, 100) lies in both the top and left
		// bands and comes out GRAY, like (1800, 100). (100, 900) lies in the bottom and left bands
		// and comes out YELLOW, so bottom is tested before left.
		int[][] drags = { { 100, 100, Color.GRAY }, { 100, 900, Color.YELLOW }, { 100, 500, Color.GREEN },
				{ 1800, 500, Color.BLUE }, { 1800, 100, Color.GRAY } };
		for (int[] drag : drags) {
			touch(MotionEvent.ACTION_MOVE, drag[0], drag[1]);
			assertEquals(drag[2], colourAt(drag[0], drag[1]));
		}
	}

	private boolean touch(int action, float x, float y) {
		return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** The colour the view draws at a point of a 1920 x 1000 screen. */
	private int colourAt(int x, int y) {
		Bitmap screen = Bitmap.createBitmap(1920, 1000, Bitmap.Config.ARGB_8888);
		view.layout(0, 0, 1920, 1000);
		view.draw(new Canvas(screen));
		return screen.getPixel(x, y);
	}
}
