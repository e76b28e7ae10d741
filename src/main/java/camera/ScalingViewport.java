/*
 * Scales the stored world size to the screen by the given Scaling rule and centres the result,
 * leaving any spare screen as equal margins; the world size itself never changes.
 */
package camera;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.utils.Scaling;

import com.badlogic.gdx.graphics.Camera;

public class ScalingViewport extends Viewport {
	private Scaling scaling;

	public ScalingViewport (Scaling scaling, float worldWidth, float worldHeight, Camera camera) {
		this.scaling = scaling;
		setWorldSize(worldWidth, worldHeight);
		setCamera(camera);
	}

	@Override
	public void apply (int screenWidth, int screenHeight, boolean centerCamera) {
		Vector2 scaled = scaling.apply(getWorldWidth(), getWorldHeight(), screenWidth, screenHeight);
		int viewportWidth = Math.round(scaled.x);
		int viewportHeight = Math.round(scaled.y);

		// Center.
		setScreenBounds((screenWidth - viewportWidth) / 2, (screenHeight - viewportHeight) / 2, viewportWidth, viewportHeight);

		update(centerCamera);
	}
}
