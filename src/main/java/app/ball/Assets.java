package app.ball;

import com.badlogic.gdx.utils.Disposable;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;

/** Asset definitions and container.
 *
 * Load assets once at startup and keep references as you like to it. Failures while loading an
 * {@link AssetDescriptor} are logged.
 *
 * Textures are defined as AtlasRegions. */
public class Assets implements Disposable, AssetErrorListener {
	// management
	public static final String TAG = "a.a";
	/**
	 * Singleton. images and dispose need load to have run first, as both stay null until then.
	 */
	public static final Assets INSTANCE = new Assets();

	private AssetManager assetManager;
	public Images images;

	public class Images {
		public final AtlasRegion lightningPx;
		public final AtlasRegion lightning;
		public final AtlasRegion skullPx;
		public final AtlasRegion skullChasePx;
		public final AtlasRegion skullShootingPx;
		public final AtlasRegion shieldPx;
		public final AtlasRegion freezePx;
		public final AtlasRegion shield;
		public final AtlasRegion battery;
		public final AtlasRegion snow;
		public final AtlasRegion heart;
		public final AtlasRegion health;
		public final AtlasRegion gear;
		public final AtlasRegion space;
		public final AtlasRegion libgdxLogo;

	
		public Images(TextureAtlas atlas) {
			// 'findRegion' returns an AtlasRegion object that can be used 'as is' as if it was a texture, normally for rendering.

			lightningPx = atlas.findRegion("lightning_px");
			// Names must match the region names packed in the atlas.
			lightning = atlas.findRegion("lightning");
			skullPx = atlas.findRegion("skull_px");
			skullChasePx = atlas.findRegion("skull_chase_px");
			skullShootingPx = atlas.findRegion("skull_shooting_px");
			shieldPx = atlas.findRegion("shield_px");
			freezePx = atlas.findRegion("freeze_px");
			shield = atlas.findRegion("shield");
			battery = atlas.findRegion("battery");
			snow = atlas.findRegion("snow");
			heart = atlas.findRegion("heart");
			health = atlas.findRegion("health");
			gear = atlas.findRegion("gear");
			space = atlas.findRegion("space");
			libgdxLogo = atlas.findRegion("libgdx_logo");
			
		}		
	}

	private Assets() {
	}

	@Override
	public void dispose() {
		assetManager.dispose();
	}

	@Override
	public void error(AssetDescriptor asset, Throwable throwable) {
		// Only logs, so a failed asset does not stop this listener from returning.
		Gdx.app.error(TAG, "Couldn't load asset: " + asset.fileName, throwable);
	}

	/**
	 * Blocks on finishLoading until the atlas is done; the atlas must be loaded before Images
	 * reads regions from it.
	 */
	public void load(AssetManager assetManager) {
		this.assetManager = assetManager;
		assetManager.setErrorListener(this);

		assetManager.load("images/smartball.pack.atlas", TextureAtlas.class);

		// start loading assets and wait until finished
		
		assetManager.finishLoading();

		TextureAtlas atlas = assetManager.get("images/smartball.pack.atlas");

		images = new Images(atlas);
	}
}
