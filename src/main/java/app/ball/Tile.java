/*
 * Holder for one background layer read by TiledBackground: its image, gap between repeats,
 * parallax factor on camera position, and fixed draw offset.
 */
package app.ball;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class Tile{
	public TextureRegion region;
	public Vector2 spacing;
	public Vector2 parallax;
	public Vector2 tileOffset;
	
	public Tile (TextureRegion r, Vector2 pr, Vector2 sp)
	{
    	// Spacing stays last in both constructors; this one uses a zero offset.
    	this (r, pr, new Vector2(0, 0), sp);
	}

	public Tile (TextureRegion r, Vector2 pr, Vector2 tof, Vector2 sp){
		this.region = r;
		this.spacing = sp;
		this.parallax = pr;
		this.tileOffset = tof;

	}
}
