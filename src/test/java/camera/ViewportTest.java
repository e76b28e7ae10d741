/*
 * Tests that the viewports fit a 480 by 480 world onto a screen of another shape. FitViewport
 * widens or lengthens the world to fill the screen, up to an optional maximum, while
 * ScalingViewport keeps the world size and letterboxes it.
 */
package camera;

import static app.ball.GdxHarness.onRenderThread;
import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;
import org.junit.jupiter.api.Test;

class ViewportTest {

	@Test
	void viewportsFitScaleAndUnproject() throws Throwable {
		onRenderThread(() -> {
			FitViewport fit = new FitViewport(480, 480);
			// Centring the camera puts its x at half the widened 800-wide world, which is 400.
			fit.apply(800, 480, true);
			assertEquals(800, fit.getWorldWidth());
			assertEquals(480, fit.getWorldHeight());
			assertEquals(0, fit.getScreenX());
			assertEquals(400, fit.getCamera().position.x);

			ScalingViewport scaling = new ScalingViewport(Scaling.fit, 480, 480, new OrthographicCamera());
			// Scaling.fit scales the 480 by 480 world to the 480-pixel height, leaving (800 - 480)
			// / 2 = 160 pixels of bar on each side.
			scaling.apply(800, 480, true);
			assertEquals(160, scaling.getScreenX());
			assertEquals(480, scaling.getScreenWidth());
			// Screen y grows downward, so the bar's top-left corner (160, 0) unprojects to world
			// (0, 480).
			assertTrue(scaling.unproject(new Vector2(160, 0)).epsilonEquals(0, 480, 1e-3f));
			assertTrue(scaling.unproject(new Vector2(640, 480)).epsilonEquals(480, 0, 1e-3f));
		});
	}

	@Test
	void fitViewportLengthensUpToItsMaximumAndCentres() throws Throwable {
		onRenderThread(() -> {
			FitViewport capped = new FitViewport(480, 480, 600, 0, new OrthographicCamera());
			// A width of 801 exceeds the maximum of 600, so the world stops at 600 and is centred
			// at (801 - 600) / 2, which the test expects as 100.
			capped.apply(801, 480, true);
			assertEquals(600, capped.getWorldWidth());
			assertEquals(600, capped.getScreenWidth());
			assertEquals(100, capped.getScreenX());

			FitViewport tall = new FitViewport(480, 480);
			// Passing false leaves the camera uncentred, so its y stays at 0 while the world
			// lengthens to 800.
			tall.apply(480, 800, false);
			assertEquals(480, tall.getWorldWidth());
			assertEquals(800, tall.getWorldHeight());
			assertEquals(0, tall.getScreenY());
			assertEquals(0, tall.getCamera().position.y);
		});
	}
}
