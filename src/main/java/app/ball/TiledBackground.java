/*
 * Draws a repeating parallax background: each Tile is stamped in a grid across the view, starting
 * at a phase taken from the stored offset and the tile's parallax factor. Each tile gets its own
 * batch pass, so later array entries draw over earlier ones. The offset's values are copied in by
 * the constructor and setOffset.
 */
package app.ball;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

public class TiledBackground {
	private Tile[] tiles;
	private Camera camera;
	private SpriteBatch batch;
	private Vector2 offset = new Vector2();

	public TiledBackground(Tile[] tiles, float viewportWidth, float viewportHeight, Vector2 offset) {
		this.tiles = tiles;
		this.offset.set(offset);
		this.camera = new OrthographicCamera(viewportWidth, viewportHeight);
		this.batch = new SpriteBatch();
	}

	public void draw(float zoom, float rotation, float playerSpeed) {
		// Zoom only scales the offset; the camera position is then read to compute each tile's
		// phase.
		camera.position.set(offset.x * zoom, offset.y * zoom, 0);
		for (Tile tile : tiles) {
			batch.setProjectionMatrix(camera.combined);
			batch.begin();
			// Java's % keeps the dividend's sign, so tx lies within one period (region width plus
			// spacing) of zero, on either side.
			float tx = (-camera.position.x * tile.parallax.x) 
					% (tile.region.getRegionWidth() + tile.spacing.x);
			// Example: period 110, camera x -250, parallax 1: 250 % 110 = 30, minus 110 gives -80,
			// so columns land at -80, 30, 140 and on until tx reaches the view width.
			if (offset.x < 0) tx += -(tile.region.getRegionWidth() + tile.spacing.x);
			// The do-while draws at least one column and one row even when a period is wider than
			// the view.
			do {
				float ty = (-camera.position.y * tile.parallax.y) 
						% (tile.region.getRegionHeight() + tile.spacing.y);
				// ty is recomputed for every column, so each column restarts at the same vertical
				// phase.
				if (offset.y < 0) ty += -(tile.region.getRegionHeight() + tile.spacing.y);
				do {		
					// Coordinates count from minus half the view size, plus the tile's fixed
					// offset.
					batch.draw(
							tile.region, 
							-camera.viewportWidth / 2 + tx + tile.tileOffset.x,
							-camera.viewportHeight / 2 + ty + tile.tileOffset.y
							);
					ty += tile.region.getRegionHeight() + tile.spacing.y;
				} while (ty < camera.viewportHeight);
				tx += tile.region.getRegionWidth() + tile.spacing.x;
			} while (tx < camera.viewportWidth);
			batch.end();
		}
	}

	public void setOffset (Vector2 ofs) {
		offset.set(ofs);
	}

	public void dispose () {
		batch.dispose();
	}

}
