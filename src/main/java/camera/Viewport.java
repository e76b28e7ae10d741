/*
 * Holds a camera, a world size and the screen rectangle the world is drawn into. Subclasses
 * compute both in apply(int, int, boolean), and update then sets the GL viewport to that rectangle
 * and the camera's view to the world size. unproject maps screen points to world points through
 * the same rectangle, so a camera must be set before update or unproject.
 */
package camera;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

import com.badlogic.gdx.math.Matrix4;

import com.badlogic.gdx.graphics.glutils.HdpiUtils;

import com.badlogic.gdx.graphics.Camera;

public abstract class Viewport {

	private Camera camera;
	private float worldWidth, worldHeight;
	private int screenX, screenY, screenWidth, screenHeight;
	private final Vector3 tempVector = new Vector3();

	public void apply () {
		// Re-applies the current rectangle without moving the camera.
		update(false);
	}

	public void update (boolean centerCamera) {
		
		HdpiUtils.glViewport(screenX, screenY, screenWidth, screenHeight);
		camera.viewportWidth = worldWidth;
		camera.viewportHeight = worldHeight;
		// For an orthographic camera, centring puts world point (0, 0) at the viewport's
		// bottom-left corner.
		if (centerCamera) camera.position.set(worldWidth / 2, worldHeight / 2, 0);
		camera.update();
	}

	public void applyTo (Matrix4 copyTo, Rectangle displayArea, Rectangle copyFrom){ 
		// Writes into copyFrom the scissor rectangle for displayArea under the transform copyTo,
		// limited to this viewport's screen rectangle.
		ScissorStack.calculateScissors(camera, screenX, screenY, screenWidth, screenHeight, copyTo, displayArea, copyFrom);
	}

	public Camera getCamera () {
		return camera;
	}

	public int getScreenHeight () {
		return screenHeight;
	}

	public int getScreenWidth () {
		return screenWidth;
	}

	public int getScreenX () {
		return screenX;
	}

	public int getScreenY () {
		return screenY;
	}

	public float getWorldHeight () {
		return worldHeight;
	}

	public float getWorldWidth () {
		return worldWidth;
	}

	public void setCamera (Camera camera) {
		this.camera = camera;
	}

	public void setScreenBounds (int screenX, int screenY, int screenWidth, int screenHeight) {
		this.screenX = screenX;
		this.screenY = screenY;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	public void setWorldSize (float worldWidth, float worldHeight) {
		this.worldWidth = worldWidth;
		this.worldHeight = worldHeight;
	}

	public Vector2 unproject (Vector2 vec) {
		// The vector passed in is overwritten and returned, and tempVector is shared by every call
		// on this viewport.
		tempVector.set(vec.x, vec.y, 1);
		camera.unproject(tempVector, screenX, screenY, screenWidth, screenHeight);
		vec.set(tempVector.x, tempVector.y);
		return vec;
	}

	abstract public void apply (int screenWidth, int screenHeight, boolean centerCamera);
}
