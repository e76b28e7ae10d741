/*
 * Fits a fixed world size inside the screen keeping its aspect ratio, then lengthens the world
 * along the short axis so it fills the spare screen, up to an optional maximum world size. apply
 * stores the result through setWorldSize and setScreenBounds, then updates the camera.
 */
package camera;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.utils.Scaling;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;

public class FitViewport extends Viewport {
	private Scaling scaling = Scaling.fit;
	/**
	 * Base sizes kept apart from the superclass's world size, so each apply starts again from the
	 * base; a maximum of 0 means no limit.
	 */
	private float worldWidth, worldHeight, maxWorldWidth, maxWorldHeight;

	public FitViewport (float worldWidth, float worldHeight) {
		this(worldWidth, worldHeight, 0, 0, new OrthographicCamera());
	}

	public FitViewport (float worldWidth, float worldHeight, float maxWorldWidth, float maxWorldHeight, Camera camera) {
		this.worldWidth = worldWidth;
		this.worldHeight = worldHeight;
		this.maxWorldWidth = maxWorldWidth;
		this.maxWorldHeight = maxWorldHeight;
		setCamera(camera);
	}

	@Override
	public void apply (int screenWidth, int screenHeight, boolean centerCamera) {
		float worldWidth = this.worldWidth;
		float worldHeight = this.worldHeight;
		Vector2 scaled = scaling.apply(worldWidth, worldHeight, screenWidth, screenHeight);
		int viewportWidth = Math.round(scaled.x);
		int viewportHeight = Math.round(scaled.y);
		
		// Fit.
		if (viewportWidth < screenWidth) {
			// Example: a world of 800 by 480 on a 1000 by 500 screen fits at 833 by 500, and the
			// 167 spare pixels add 160.32 world units, so a world 960.32 wide fills all 1000
			// pixels.
			float toViewportSpace = viewportHeight / worldHeight;
			float toWorldSpace = worldHeight / viewportHeight;
			float lengthen = (screenWidth - viewportWidth) * toWorldSpace;
			// With a maximum width of 900 the gain is capped at 100, so the view is 937 pixels
			// wide and centred at x 31.
			if (maxWorldWidth > 0) lengthen = Math.min(lengthen, maxWorldWidth - worldWidth);
			worldWidth += lengthen;
			viewportWidth += Math.round(lengthen * toViewportSpace);
		}
		if (viewportHeight < screenHeight) {
			float toViewportSpace = viewportWidth / worldWidth;
			float toWorldSpace = worldWidth / viewportWidth;
			float lengthen = (screenHeight - viewportHeight) * toWorldSpace;
			if (maxWorldHeight > 0) lengthen = Math.min(lengthen, maxWorldHeight - worldHeight);
			worldHeight += lengthen;
			viewportHeight += Math.round(lengthen * toViewportSpace);
		}

		setWorldSize(worldWidth, worldHeight);
		setScreenBounds((screenWidth - viewportWidth) / 2, (screenHeight - viewportHeight) / 2, viewportWidth, viewportHeight);

		update(centerCamera);
	}
}
