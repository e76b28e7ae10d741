package data;

import app.ball.GameConfig.EnemyType;
import app.ball.GameConfig.PickupType;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

/**
 * A guest ball's state, stored as JSON in the "sbst_recs" preference while the game is paused.
 */
public class BallSnapshot {
	public Color color;
	public int tier;
	public int maxTier;
	public Vector2 position;
	public Vector2 velocity;
	public PickupType kind;
	public EnemyType behavior;
	public String label;

	public BallSnapshot() {
	}

	public BallSnapshot(Color color, int tier, int maxTier, Vector2 position, Vector2 velocity, PickupType kind,
			EnemyType behavior, String label) {
		this.color = color;
		this.tier = tier;
		this.maxTier = maxTier;
		this.position = position;
		this.velocity = velocity;
		this.kind = kind;
		this.behavior = behavior;
		this.label = label;
	}
}
