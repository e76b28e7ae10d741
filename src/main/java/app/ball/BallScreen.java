/*
 * Runs one round of a ball game on a 480 by 480 world. The constructor loads sounds, music, fonts,
 * icons and three flat-colored polygon meshes. show() builds the viewport, batches and player and
 * restores the player, the counters and the saved guest balls from the "BouncingBall" preferences.
 * Each render() spawns balls on a timer, moves them, resolves pickups, shield hits and enemy
 * beams, then draws the world and the HUD. Gesture callbacks only set flags (bounceQueued,
 * accelEnabled) that the next render() reads; pause() writes the keys show() reads, resetGame()
 * overwrites them with starting values, and high scores live as a JSON list under "hof_recs".
 */
package app.ball;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Json;
import camera.FitViewport;

import data.BallSnapshot;
import data.HighScore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Main game screen.
 */

public class BallScreen extends ScreenAdapter implements GestureDetector.GestureListener {


    /**
     * Clock reading taken once at the top of render(), so every timer check in a frame compares
     * against the same instant; it is also what gameOverTime is set to.
     */
    private long now;
    /**
     * Rush mode ends once now minus this value reaches 10000 ms, since the integer division by
     * 10000 is at least 1 from then on.
     */
    private long rushStartTime;
    /**
     * Time of the last rush flicker toggle; while rush mode lasts the flag flips when more than
     * 100 ms have passed since then.
     */
    private long rushFlickerTime;
    /**
     * Scratch x position shared by several text draws in render(), each of which sets it before
     * use.
     */
    private float textX;
    /**
     * The level-up banner and sound stop once 4000 ms have passed since this time.
     */
    private long levelUpStartTime;
    private float textY;
    /**
     * Backbuffer width divided by 480, set in show(); it scales pixel distances when they are
     * turned into meters.
     */
    private float screenScale;


    /**
     * Iterated from the last index down wherever balls are removed, so remove(i) never skips an
     * element; spawning stops while it holds 35 balls.
     */
    ArrayList<Ball2> balls = new ArrayList<>(); // initialize the guests array, it will be populated with the guest visitors
    /**
     * Each entry is updated and drawn every frame until it reports isExpired().
     */
    ArrayList<Ball2> explodedBalls = new ArrayList<>(); // detached balls that are exploded
    /**
     * Read from and written to preferences; any value above 100 is reset to 0 before being saved.
     */
    private float maxAcceleration = 0;
    /**
     * While true, no balls spawn, the background flashes, the player takes an alternate color and
     * a banner is drawn.
     */
    private boolean rushMode = false;
    private boolean rushFlicker = false;
    /**
     * True for four seconds after the score lands on a new multiple of 50; no new level-up can
     * start in that time.
     */
    private boolean levelUp = false;
    /**
     * Zero means the game-over actions have not yet run for this death; the first game-over frame
     * stores the time, and five seconds later the menu is shown or a tap resets the game.
     */
    private long gameOverTime = 0;
    /**
     * Set by show(); render() updates and draws the guest lists only once it is true.
     */
    private boolean initialized = false;
    private int eatenCount = 0;
    private int poisonCount = 0;
    private int killedCount = 0;
    private int score = 0;
    private int highScore = 0;
    /**
     * Score at which the last level-up fired; show() sets it to the loaded score so resuming
     * exactly on a multiple of 50 does not fire a level-up again.
     */
    private int levelScoreMark = 0;
    private boolean musicOn = false;
    /**
     * When on, touching a special ball also counts as a kill and scores, but its damage is
     * multiplied by 1.7.
     */
    private boolean kamikazeOn = false;
    /**
     * Base milliseconds between spawns: 2000 at the start, lowered by 100 after every 50 eaten
     * guests while above 500; render() divides it by difficulty + 1.
     */
    private int spawnDelay = 0;
    /**
     * Maps spawnDelay from 2000 down to 500 onto 0 up to 1 as 1 - (spawnDelay - 500) / 1500; for
     * example 2000 gives 0, 1400 gives 0.4 and 500 gives 1.
     */
    private float difficultyScale = 0.0f;
    /**
     * Read from the "difficultyRate" preference; it divides the spawn interval and picks the
     * background offset in show().
     */
    private int difficulty = 0;
    private int normalAngle = 0;
    /**
     * Set by consumeEnergyOnTap(); the next render() draws the shield, tests it against every ball
     * and clears the flag, so one queued shot lasts one frame.
     */
    private boolean bounceQueued = false;
    /**
     * World-space center of the gear icon, recomputed each frame in render() after the icon is
     * drawn.
     */
    private final Vector2 touchPos = new Vector2();
    /**
     * Half the gear icon size plus 10, recomputed each frame; tap() and panStop() test against 1.8
     * times this value, and it is 0 until the first frame is drawn.
     */
    private float touchRadius = 0f;
    /**
     * Toggled by a pinch; while true the sensor values are sampled and the debug text is drawn.
     */
    private boolean accelEnabled = false;
    /**
     * Used by zoom() so that one pinch gesture toggles accelEnabled only once.
     */
    private boolean pinching = false; // a pinch is under way; pinchStop ends it
    BouncingBallGame game;
    private final long startTime; // the start time of the game
    private long accelSampleTime;
    private long spawnTime; // time of the last spawn
    private final Sound rushSound;
    private final Sound bubblePopSound;
    private final Sound eatSound;
    private final Sound hitSound;
    private final Sound laserSound;
    private final Sound blasterSound;
    private final Sound emptySound;
    private final Sound explosionSound;
    private final Sound receivedSound;
    private final Sound spaceExplosionSound;
    private final Sound levelUpSound;
    private final Sound buttonSound;
    /**
     * Played one after another through playTrack() and onTrackEnded(), wrapping back to the first.
     */
    private final List<Music> musicTracks;
    /**
     * Index of the current track; pause() pauses it and resume() restarts it.
     */
    private int trackIndex;
    BitmapFont largeFont;    // Large font for the new high score
    BitmapFont font;    // Large font for the score and the messages
    BitmapFont smallFont; // Small font for the health, armour and energy bars
    BitmapFont debugFont;    // debug font
    /**
     * Reassigned in render() to the game-over and score layouts; its height sets the HUD bar
     * height, so the bars follow whichever layout it last held.
     */
    private GlyphLayout measuredText; // An object which can measure the height of the font
    private final Sprite energyIcon;
    private final Sprite healthIcon;
    private final Sprite soundIcon;
    private final Sprite armourIcon;
    private final Sprite frozenIcon;
    /**
     * A 3 by 280 rectangle with one corner at the origin, shared by the shield hit polygon and the
     * drawn shield mesh so both have the same shape.
     */
    private final float[] shieldVertices;
    /**
     * Collision shape of the shield, given the same position and rotation as shieldMesh before
     * each hit test.
     */
    private final Polygon shieldPolygon;
    /**
     * Reused for each 1 by 1 solid-color image built in the constructor, so after it ends it
     * refers to the last one.
     */
    private Pixmap pixmap;
    private Texture texture;
    /**
     * Reassigned for each mesh; each PolygonSprite keeps the region it was built from.
     */
    private PolygonRegion mesh;
    /**
     * A 3 by 200 rectangle used for an enemy bolt, both for drawing and for the hit test against
     * the player.
     */
    private final float[] beamVertices;
    private final Polygon beamPolygon;
    private final PolygonSprite beamMesh;
    /**
     * A triangle 10 units wide and 8 high, centered on x = 0, used for the direction spikes around
     * the player.
     */
    private final float[] spikeVertices;
    private final PolygonSprite spikeMesh;
    private final PolygonSprite shieldMesh;
    ShapeRenderer shapeRenderer;
    /**
     * Created in show() as a 480 by 480 world; all batches and the shape renderer take their
     * projection from its camera.
     */
    FitViewport viewport;
    /**
     * Created once in show() and then kept across later show() calls; it is also registered as an
     * input processor.
     */
    Ball player;
    private PolygonSpriteBatch hudBatch; // rendering the hud
    SpriteBatch spriteBatch; // drawing the visitors (balls)
    /**
     * Scratch string for the text drawn in render().
     */
    String text;
    private String playerName;
    /**
     * Holds 160 × density ÷ 2.54, so for a density of 1 it is about 63; toDistanceMeters() divides
     * pixel distances by it.
     */
    private float dpi;
    /**
     * The accelerometer and rotation fields are refreshed at most every 100 ms while the debug
     * overlay is on, and are shown only there.
     */
    private float accelX;
    private float accelY;
    private float accelZ;
    private float roll;
    private float pitch;
    private float yaw;
    /**
     * Scrolled each frame by the player's velocity; its offset is picked from the difficulty in
     * show().
     */
    private TiledBackground background;
    /**
     * Uses this screen as its listener; show() puts it ahead of the player in the input
     * multiplexer.
     */
    GestureDetector gestureDetector;
    InputMultiplexer inputMultiplexer;


    /**
     * The game - Constructor.
     *
     * @param game the game
     */
    public BallScreen(BouncingBallGame game) {

        Gdx.app.log("BALL", "ballscreen");
        this.game = game;
        // spawnTime starts at construction, so the first ball appears only after one spawn
        // interval has passed.
        startTime = System.currentTimeMillis();
        accelSampleTime = System.currentTimeMillis();
        spawnTime = System.currentTimeMillis();
        // Every Sound below is played from render() or from the tap handlers; play() is given a
        // volume where one is passed.
        rushSound = Gdx.audio.newSound(Gdx.files.internal("emergency007.mp3"));
        bubblePopSound = Gdx.audio.newSound(Gdx.files.internal("dustyroomCartoonBubblePop.mp3"));
        eatSound = Gdx.audio.newSound(Gdx.files.internal("forkMediaCartoonBubblesClassicVintage.mp3"));
        hitSound = Gdx.audio.newSound(Gdx.files.internal("soundbitsScreamsShoutsMonsterProcessed.mp3"));
        laserSound = Gdx.audio.newSound(Gdx.files.internal("laser16482.mp3"));
        blasterSound = Gdx.audio.newSound(Gdx.files.internal("vyistrelIzBlasteraPrisheltsev.mp3"));
        emptySound = Gdx.audio.newSound(Gdx.files.internal("devicePowerDischarge.mp3"));
        explosionSound = Gdx.audio.newSound(Gdx.files.internal("explosion.mp3"));
        receivedSound = Gdx.audio.newSound(Gdx.files.internal("radioSignalReceived.mp3"));
        spaceExplosionSound = Gdx.audio.newSound(Gdx.files.internal("spaceExplosion.mp3"));
        levelUpSound = Gdx.audio.newSound(Gdx.files.internal("levelup.mp3"));
        buttonSound = Gdx.audio.newSound(Gdx.files.internal("buttonSoundBible.mp3"));
        // All tracks are loaded up front, and only the one at trackIndex plays at a time.
        musicTracks = new ArrayList<>();
        musicTracks.add(Gdx.audio.newMusic(Gdx.files.internal("music/CAFM.mp3")));
        musicTracks.add(Gdx.audio.newMusic(Gdx.files.internal("music/Searching.mp3")));
        musicTracks.add(Gdx.audio.newMusic(Gdx.files.internal("music/DigitalNative.mp3")));
        trackIndex = 0;

        // Large font
        FileHandle file = Gdx.files.internal("bankgothicltbt.fnt"); // A BitMap Font from .fnt file
        // Three BitmapFont instances read the same .fnt file so each keeps its own scale and
        // color; smallFont is scaled to half.
        largeFont = new BitmapFont(file, false);
        largeFont.getData().setScale(1f);
        Texture texture1 = largeFont.getRegion().getTexture();
        // Linear filtering keeps glyph edges smooth when the viewport scales text up or down.
        texture1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Medium font
        FileHandle file2 = Gdx.files.internal("bankgothicltbt.fnt"); // A BitMap Font from .fnt file
        font = new BitmapFont(file2, false);
        font.getData().setScale(1f);
        Texture texture2 = font.getRegion().getTexture();
        texture2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Small font
        FileHandle file3 = Gdx.files.internal("bankgothicltbt.fnt"); // A BitMap Font from .fnt file
        smallFont = new BitmapFont(file3, false);
        smallFont.getData().setScale(.5f);
        Texture texture3 = smallFont.getRegion().getTexture();
        texture3.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Debug font
        debugFont = new BitmapFont();
        debugFont.getData().setScale(1);
        Texture texture4 = debugFont.getRegion().getTexture();
        texture4.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // GlyphLayout - used for measuring font text width/height
        measuredText = new GlyphLayout(font, "000");


        // The Assets singleton loads its images through this local AssetManager, and the sprites
        // below wrap the regions it exposes.
        AssetManager assetManager = new AssetManager();
        Assets assets = Assets.INSTANCE;
        assets.load(assetManager);

        // Icon sprites for the HUD; render() sets their color, size and position every frame.
        energyIcon = new Sprite(assets.images.lightning);
        healthIcon = new Sprite(assets.images.health);
        soundIcon = new Sprite(assets.images.gear);
        armourIcon = new Sprite(assets.images.shield);
        frozenIcon = new Sprite(assets.images.snow);

        shieldVertices = new float[]{
                0, 0,
                3, 0,
                3, 280,
                0, 280,
        };

        shieldPolygon = new Polygon(shieldVertices);
        // A 1 by 1 image filled with one packed color becomes a texture that the polygon region
        // stretches over the shape, so the mesh draws as a single flat color.
        pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(-559038721);
        pixmap.fill();
        texture = new Texture(pixmap);
        TextureRegion textureRegion = new TextureRegion(texture);
        // Index triples 0,1,2 and 0,2,3 split the rectangle into two triangles.
        mesh = new PolygonRegion(textureRegion, shieldVertices, new short[]{0, 1, 2, 0, 2, 3});
        shieldMesh = new PolygonSprite(mesh);


        beamVertices = new float[]{
                0, 0,
                3, 0,
                3, 200,
                0, 200,
        };
        beamPolygon = new Polygon(beamVertices);
        // The pixmap and texture fields are reassigned here, while the shield mesh keeps the
        // region built from the previous texture.
        pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(16760575);
        pixmap.fill();
        texture = new Texture(pixmap);
        textureRegion = new TextureRegion(texture);
        mesh = new PolygonRegion(textureRegion, beamVertices, new short[]{0, 1, 2, 0, 2, 3});
        beamMesh = new PolygonSprite(mesh);

        spikeVertices = new float[]{
                -5, 0,
                0, 8,
                5, 0,
        };

        pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(15597687);
        pixmap.fill();
        texture = new Texture(pixmap);
        textureRegion = new TextureRegion(texture);
        // A single index triple covers the one triangle of the spike.
        mesh = new PolygonRegion(textureRegion, spikeVertices, new short[]{0, 1, 2});
        spikeMesh = new PolygonSprite(mesh);

        // One tile made from the space image backs the scrolling background.
        TextureRegion tileTexture = assets.images.space;
        Tile[] tiles = new Tile[]{
                new Tile(tileTexture, new Vector2(1, 1), new Vector2(0, 0)),
        };
        background = new TiledBackground(tiles, 800f, 480f, new Vector2(20f, 10f));

        // In the libGDX constructor the arguments are the half tap square size, the tap count
        // interval, the long press duration and the maximum fling delay, with this screen as the
        // listener.
        gestureDetector = new GestureDetector(20f, 0.4f, 0.8f, 0.15f, this);

        // Filled in show(), which clears it first so repeated calls do not stack processors.
        inputMultiplexer = new InputMultiplexer();
    }

    /**
     * Checks whether the ball is close enough to the player to chase it.
     *
     * @param player Player
     * @param ball2  the guest ball
     * @return boolean - is the player in range
     */
    private boolean isInChaseRange(Ball player, Ball2 ball2) {
        // don't try to use if the player is dead
        if (this.player.getHealth() == 0) {
            // A dead player never causes chasing.
            return false;
        }
        // Reach is the player's drawn radius (radius × 1.2) plus the ball's speed, so faster balls
        // react from farther off; with radius 10 and speed 5, a ball within 17 units is in range.
        if (player.position.dst(ball2.position) <= player.getRadius() * 1.2f + ball2.getSpeed())
            return true;
        else
            return false;
    }

    /**
     * Tells whether the ball's scaled circle touches the player's drawn circle; render() uses it
     * as the contact test for pickups and hits, and it is false while health is 0.
     */
    private boolean isInShootRange(Ball player, Ball2 ball2) {
        if (this.player.getHealth() == 0) {
            return false;
        }
        // For example, with a player radius of 10 and a ball scaled radius of 6, contact begins at
        // a distance of 12 + 6 = 18.
        if (player.position.dst(ball2.position) <= player.getRadius() * 1.2f + ball2.getScaledRadius())
            return true;
        else
            return false;
    }


    /**
     * Create a new ball on a random location outside the screen and add it to the balls ArrayList.
     */
    private void spawnBall() {
        // The ball takes a random color at 0.8 alpha and the current difficultyScale; its label is
        // built from the current list size.
        Ball2 b = new Ball2(this, viewport, "small-" + balls.size() + "1", new Color(MathUtils.random(1f), MathUtils.random(1f), MathUtils.random(1f), 0.8f), difficultyScale);
        // Both coordinates are random first; the chosen edge then overwrites one of them so the
        // ball starts just outside that side.
        float spawnX = MathUtils.random(viewport.getWorldWidth());
        float spawnY = MathUtils.random(
                viewport.getWorldHeight());

        // MathUtils.random(3) returns 0 to 3 inclusive, so each of the four edges is equally
        // likely, and each velocity points into the world from that edge.
        int dir = MathUtils.random(3);
        switch (dir) {
            case 0:
                spawnY = 0 - b.getScale(); // bottom boundary
                b.setVelocity(MathUtils.random(-50f, 50f), MathUtils.random(20f, 100f));
                break;
            case 1:
                spawnX = 0 - b.getScale(); // left boundary
                b.setVelocity(MathUtils.random(20f, 100f), MathUtils.random(-50f, 50f));
                break;
            case 2:
                spawnY = viewport.getWorldHeight() + b.getScale(); // top boundary
                b.setVelocity(MathUtils.random(-50f, 50f), -MathUtils.random(20f, 100f));
                break;
            case 3:
                spawnX = viewport.getWorldWidth() + b.getScale(); // right boundary
                b.setVelocity(-MathUtils.random(20f, 100f), MathUtils.random(-50f, 50f));
                break;
        }

        Vector2 pos = b.position;
        pos.x = spawnX;
        pos.y = spawnY;

        float radiusMlt = 0.0f;
        // Position and scale are re-applied through reset() with a radius multiplier of 0 before
        // the ball joins the live list.
        b.reset(spawnX, spawnY, b.getScale(), radiusMlt);
        balls.add(b);

        // Special balls announce themselves with a different sound than ordinary ones.
        if (b.isSpecial()) {
            receivedSound.play(0.5f);
        } else {
            bubblePopSound.play(1.4f);
        }

    }

    /**
     * Completion listener set by playTrack(); with three tracks it plays 0, 1, 2 and then wraps
     * back to 0.
     */
    private void onTrackEnded(Music music) {
        trackIndex++;
        if (trackIndex > musicTracks.size() - 1) {
            trackIndex = 0;
        }

        playTrack(trackIndex);
    }


    /**
     * Checks whether a circle touches an edge of the polygon or lies inside it.
     *
     * @param polygon the polygon
     * @param circle  the circle
     * @return true if they overlap
     */
    public static boolean circleHitsPolygon(Polygon polygon, Circle circle) {
        // Transformed vertices include the polygon's position and rotation, so the test runs in
        // world space.
        float[] polygonVerts = polygon.getTransformedVertices();
        Vector2 center = new Vector2(circle.x, circle.y);
        float radius = circle.radius;
        float squareRadius = radius * radius;
        // Each vertex is joined to the one before it; at index 0 the edge is closed back to the
        // last vertex. intersectSegmentCircle takes the squared radius.
        for (int i = 0; i < polygonVerts.length; i += 2) {
            if (i == 0) {
                if (Intersector.intersectSegmentCircle(new Vector2(polygonVerts[polygonVerts.length - 2],
                        polygonVerts[polygonVerts.length - 1]), new Vector2(polygonVerts[i], polygonVerts[i + 1]), center, squareRadius)) {
                    return true;
                }
            } else {
                if (Intersector.intersectSegmentCircle(new Vector2(polygonVerts[i - 2], polygonVerts[i - 1]),
                        new Vector2(polygonVerts[i], polygonVerts[i + 1]), center, squareRadius)) {
                    return true;
                }
            }
        }
        // If no edge touches the circle, the circle is either wholly inside or wholly outside, and
        // the center point decides which.
        return polygon.contains(circle.x, circle.y);
    }


    /**
     * The listener is set each time a track starts, so every track chains to the next; volume is
     * fixed at 0.1.
     */
    private void playTrack(int num) {
        musicTracks.get(num).setOnCompletionListener(music -> onTrackEnded(music));
        musicTracks.get(num).setVolume(0.1f);
        musicTracks.get(num).play();
    }

    /**
     * Initialize the game.
     */
    public void resetGame() {
        Gdx.app.log("BALL", "reset game");
        // The player restarts at the center of the world, which requires show() to have created
        // the viewport and the player first.
        float spawnX = viewport.getWorldWidth() / 2f;
        float spawnY = viewport.getWorldHeight() / 2f;

        // reset config and settings
        spawnDelay = 2000;
        // With a spawnDelay of 2000 this gives a difficultyScale of 0, the easiest setting.
        difficultyScale = 1.0f - ((spawnDelay - 500) * 1.0f / (2000.0f - 500.0f));
        player.setBoostFactor(difficultyScale);

        killedCount = 0;
        score = 0;
        levelScoreMark = 0;
        eatenCount = 0;
        poisonCount = 0;
        float radiusMlt = 1.0f;
        float distance = 0.0f;

        // The radius multiplier of 1 and distance of 0 are also written to preferences below, so a
        // later show() places the player the same way.
        player.reset(spawnX, spawnY, radiusMlt, distance);
        player.setEnergy(50);
        player.setHealth(50);
        player.setPower(25);
        Gdx.app.log("BALL", "health " + player.getHealth() + " armour " + player.getPower());
        player.setLifeBonus(0);
        player.setSpeedBonus(0);
        player.setSizeBonus(0);
        // Overwrites the saved game so a later show() loads a fresh round; the empty "sbst_recs"
        // value means no guests will be restored. Difficulty, music and high-score keys are left
        // untouched.
        Preferences prefs = Gdx.app.getPreferences("BouncingBall");
        prefs.putFloat("x", player.position.x);
        prefs.putFloat("y", player.position.y);
        prefs.putFloat("radiusMlt", radiusMlt);
        prefs.putFloat("distance", distance);
        prefs.putFloat("maxAcceleration", 0.0f);
        prefs.putInteger("cntKilled", killedCount);
        prefs.putInteger("sumScore", score);
        prefs.putInteger("cntEaten", eatenCount);
        prefs.putInteger("cntPoisonings", poisonCount);
        prefs.putInteger("sbDelay", spawnDelay);
        prefs.putInteger("Energy", 50);
        prefs.putInteger("Health", 50);
        prefs.putInteger("Armour", 25);
        prefs.putString("sbst_recs", "");
        prefs.flush();

        // game state reset
        for (int i = balls.size() - 1; i > -1; i--) {
            Ball2 b = balls.get(i);
            balls.remove(i);
        }
        for (int i = explodedBalls.size() - 1; i > -1; i--) {
            Ball2 b = explodedBalls.get(i);
            explodedBalls.remove(i);
        }

    }

    /**
     * set player name - used to communicate with the menu
     *
     * @param name the player's name
     */
    public void setPlayerName(String name) {
        // The name is kept so show() can label a player it creates later; an existing player is
        // relabelled at once.
        playerName = name;
        if (player != null) {
            player.setLabel(name);
        }
    }

    public void saveHighScore() {

        // A score of 0 is never recorded.
        if (score == 0) {
            return;
        }
        // save high scores
        Preferences prefs = Gdx.app.getPreferences("BouncingBall");
        // Previous entries are read from "hof_recs" as JSON; an empty value means there is no list
        // yet.
        String allScores = prefs.getString("hof_recs", "");

        long time = System.currentTimeMillis();
        final Date date = new Date(time);
        // Date formatting is left to the platform object held by the game.
        String formattedDate = game.platform.formatDate(date);

        Json jsonHelper = new Json();
        ArrayList<HighScore> highScores = new ArrayList<HighScore>();
        if (!allScores.isEmpty()) {
            // Deserialized as a list of HighScore entries, and the new result is appended at the
            // end.
            highScores = jsonHelper.fromJson(ArrayList.class, HighScore.class, allScores);
            highScores.add(new HighScore(formattedDate, score, player.getLabel(), getDifficulty()));

            // sort highScores
            if (highScores.size() > 1) {
                // A bubble sort in descending score order: each pass pushes lower scores toward
                // the end, the last `passes` slots are then final, and it stops after a pass with
                // no swap. Equal scores keep their order, so an older entry ranks ahead of a new
                // one with the same score.
                boolean isSwap = true;
                int passes = 0;
                HighScore temp;
                while (isSwap) {
                    passes++;
                    isSwap = false;
                    for (int i = 0; i < highScores.size() - passes; i++) {
                        if (highScores.get(i).score < highScores.get(i + 1).score) {
                            temp = highScores.get(i);
                            highScores.set(i, highScores.get(i + 1));
                            highScores.set(i + 1, temp);
                            isSwap = true;
                        }
                    }
                }
            }
            // truncate to top10
            int size = highScores.size();
            // Removes from the end until ten entries remain; with 11 entries only the one at index
            // 10 goes.
            for (int i = size; i > 10; i--) {
                highScores.remove(i - 1);
            }

        } else {
            // With no stored list, the new result becomes the only entry.
            highScores.add(new HighScore(formattedDate, score, player.getLabel(), getDifficulty()));
        }
        // The whole list is written back as JSON and flushed at once.
        prefs.putString("hof_recs", jsonHelper.toJson(highScores));
        prefs.flush();

    }

    @Override
    public void dispose() {
        // Releases the two batches created in show() and the background.
        spriteBatch.dispose();
        hudBatch.dispose();
        background.dispose();
    }

    @Override
    public void show() {
        // From here on render() updates and draws the guest lists.
        initialized = true;
        // The shape renderer is created once and kept across show() calls, with automatic shape
        // type switching.
        if (shapeRenderer == null) {
            shapeRenderer = new ShapeRenderer();
        }
        shapeRenderer.setAutoShapeType(true);

        // The viewport is rebuilt on every show() as a 480 by 480 world.
        viewport = new FitViewport(480, 480);
        // Sized at once, so that the player below is placed in the world that resize() will keep.
        viewport.apply(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        // Batches from an earlier show() are disposed before new ones replace them.
        if (hudBatch != null) hudBatch.dispose();
        if (spriteBatch != null) spriteBatch.dispose();
        hudBatch = new PolygonSpriteBatch();
        spriteBatch = new SpriteBatch();


        // pull saved values from preferences into our data structures
        Preferences prefs = Gdx.app.getPreferences("BouncingBall");
        // With no saved values, position, radius multiplier and distance default to 0.
        float x = prefs.getFloat("x", 0.0f);
        float y = prefs.getFloat("y", 0.0f);
        float radiusMlt = prefs.getFloat("radiusMlt", 0.0f);
        float distance = prefs.getFloat("distance", 0.0f);
        maxAcceleration = prefs.getFloat("maxAcceleration", 0.0f);
        killedCount = prefs.getInteger("cntKilled", 0);
        score = prefs.getInteger("sumScore", 0);
        // Counting level-ups from the loaded score stops a resumed game from firing one at once.
        levelScoreMark = score;
        poisonCount = prefs.getInteger("cntPoisonings", 0);
        eatenCount = prefs.getInteger("cntEaten", 0);
        spawnDelay = prefs.getInteger("sbDelay", 2000);
        // Same mapping as in resetGame() and render(), so difficultyScale always follows
        // spawnDelay.
        difficultyScale = 1.0f - ((spawnDelay - 500) * 1.0f / (2000.0f - 500.0f));
        difficulty = prefs.getInteger("difficultyRate", 0);
        normalAngle = prefs.getInteger("normalAngle", 0);
        highScore = prefs.getInteger("highScore", 0);
        musicOn = prefs.getBoolean("musicOn", true);
        kamikazeOn = prefs.getBoolean("kamikazeOn", false);

        // Saved energy, health and armour are applied only when the player is first created; later
        // show() calls keep the live player's stats.
        if (player == null) {
            player = new Ball(viewport, playerName, this);
            player.setBoostFactor(difficultyScale);
            player.setEnergy(prefs.getInteger("Energy", 0));
            player.setHealth(prefs.getInteger("Health", 0));
            player.setPower(prefs.getInteger("Armour", 0));
            player.setSizeBonus(killedCount);
            player.setSpeedBonus(eatenCount);
            player.setLifeBonus(poisonCount);
        }

        // Player died - start from scratch
        if (player.getHealth() == 0) {
            resetGame();
        } else
        // Otherwise, with x, y, radiusMlt and distance read above, the player is placed
        // from the values loaded at the start of show().
        player.reset(x, y, radiusMlt, distance);
        // Refreshes the player's color after its stats were set or reset.
        player.updateColor();

        // If the guests array is empty, restore the saved guests
        if (balls.isEmpty()) {

            String allBalls = prefs.getString("sbst_recs", "");
            Json jsonHelper = new Json();
            if (!allBalls.isEmpty()) {
                List<BallSnapshot> ballSnapshots = jsonHelper.fromJson(ArrayList.class, BallSnapshot.class, allBalls);

                for (BallSnapshot b : ballSnapshots) {
                    // Each restored ball is rebuilt with the current difficultyScale, then given
                    // its saved kind, behavior and velocity.
                    Ball2 ball = new Ball2(this, viewport, b.label, b.color, difficultyScale);
                    Vector2 pos = b.position;
                    float radiusMlt2 = 0.0f;
                    ball.reset(pos.x, pos.y, ball.getScale(), radiusMlt2);
                    ball.setKind(b.kind);
                    ball.setBehavior(b.behavior);
                    Vector2 velocity2 = b.velocity;
                    ball.setVelocity(velocity2.x, velocity2.y);
                    balls.add(ball);
                }
            }
        }

        // reset max acceleration
        if (maxAcceleration > 100.0f) {
            prefs.putFloat("maxAcceleration", 0.0f);
            prefs.flush();
        }

        // The gesture detector is added first, so it sees each event before the player does.
        inputMultiplexer.clear();
        inputMultiplexer.addProcessor(gestureDetector);
        inputMultiplexer.addProcessor(player);

        Gdx.input.setInputProcessor(inputMultiplexer);


        // calculating screen ratio
        float w = Gdx.graphics.getWidth();
        float density = Gdx.graphics.getDensity();
        float screenDensityDPI = 160.0f * density;
        screenScale = w / 480.0f;
        dpi = screenDensityDPI / 2.54f;

        // A difficulty value that matches none of the three levels leaves the background offset as
        // it was.
        if (difficulty == GameConfig.Difficulty.easy.getValue()) {
            background.setOffset(GameConfig.smallSize);
        } else if (difficulty == GameConfig.Difficulty.normal.getValue()) {
            background.setOffset(GameConfig.mediumSize);
        } else if (difficulty == GameConfig.Difficulty.hard.getValue()) {
            background.setOffset(GameConfig.largeSize);
        }

        // Music starts only when the musicOn preference, true by default, allows it.
        if (musicOn) {
            playTrack(trackIndex);
        }
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        // Unused gestures return false and report themselves as not handled.
        return false;
    }


    @Override
    public void pause() {
        // track player's score
        Preferences prefs = Gdx.app.getPreferences("BouncingBall");
        // Writes the same keys that show() reads, so the round resumes where it stopped.
        prefs.putFloat("x", player.getPosition().x);
        prefs.putFloat("y", player.getPosition().y);
        // The player's speed scale is stored under the key that show() passes back as the radius
        // multiplier.
        prefs.putFloat("radiusMlt", player.getSpeedScale());
        prefs.putFloat("distance", player.getDistance());
        if (maxAcceleration > 100.0f) {
            maxAcceleration = 0.0f;
        }
        prefs.putFloat("maxAcceleration", maxAcceleration);
        prefs.putInteger("cntKilled", killedCount);
        prefs.putInteger("sumScore", score);
        prefs.putInteger("sbDelay", spawnDelay);
        prefs.putInteger("Energy", player.getEnergy());
        prefs.putInteger("Health", player.getHealth());
        prefs.putInteger("Armour", player.getPower());
        prefs.putInteger("cntEaten", eatenCount);
        prefs.putInteger("cntPoisonings", poisonCount);
        prefs.putString("playerName", playerName);
        prefs.putInteger("difficultyRate", difficulty);
        prefs.putInteger("normalAngle", normalAngle);

        // store remaining ball status to the preferences file
        Json jsonHelper = new Json();
        ArrayList<BallSnapshot> ballsToSave = new ArrayList<>();
        // Snapshots are taken from the last ball to the first, so restoring them reverses the list
        // order.
        for (int i = balls.size() - 1; i > -1; i--) {
            Ball2 b = balls.get(i);
            ballsToSave.add(b.snapshot());
        }
        prefs.putString("sbst_recs", jsonHelper.toJson(ballsToSave));

        prefs.flush();

        // if the game is over discard the score and reset the game
        if (player.getHealth() == 0) {
            resetGame();
        }

        // Only the current track is paused; resume() starts it again through playTrack().
        musicTracks.get(trackIndex).pause();
    }

    @Override
    public void resume() {
        Gdx.app.log("BALL", "resume");

        // playTrack() also sets the completion listener and volume again.
        if (musicOn) {
            playTrack(trackIndex);
        }
    }


    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public void pinchStop() {
        // Lets the next pinch toggle the debug overlay again.
        pinching = false;
    }

    @Override
    public void resize(int width, int height) {
        // update on the first layout and in landscape only
        if (viewport.getScreenWidth() == 0 || width > height) {
            // A screen width of 0 means the viewport has never been applied; after that, portrait
            // sizes are ignored.
            viewport.apply(width, height, true);
        }
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        // Check if the pointer is outside of the "sound" button and consume it
        Vector2 location = viewport.unproject(new Vector2(x, y));
        // The shield fires only when the drag ends outside 1.8 times the icon radius; with a
        // radius of 25 that is 45 units from the icon center.
        if (location.dst(touchPos) > touchRadius * 1.8f)
            consumeEnergyOnTap();
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        // GestureDetector calls zoom for every drag step of a two-finger pinch, so one pinch can
        // flip the debug overlay only on its first step, until pinchStop.
        if (!pinching) accelEnabled = !accelEnabled;
        // Marks the pinch as started, so further zoom steps leave the overlay flag alone.
        pinching = true;

        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        // Check if the pointer is in the "sound" button is consume it
        Vector2 location = viewport.unproject(new Vector2(x, y));
        // A tap within 1.8 times the icon radius plays the button sound and opens the options with
        // the player.
        if (location.dst(touchPos) <= touchRadius * 1.8f) {
            buttonSound.play();
            game.showOptions(player);
        }

        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    /**
     * Each frame runs in this order: timers and spawning, background clear, updates and
     * collisions, world drawing, the shield and the beams, banners, game over, and finally the
     * HUD.
     */
    @Override
    public void render(float delta) {


        // The viewport is applied each frame before its camera matrix is handed to the renderers.
        viewport.apply();
        shapeRenderer.setProjectionMatrix(viewport.getCamera().combined);

        now = System.currentTimeMillis();

        float accelerometerX = Gdx.input.getAccelerometerX();
        float accelerometerY = Gdx.input.getAccelerometerY();

        // The real interval is spawnDelay ÷ (difficulty + 1); 2000 ms at difficulty 1 means a
        // spawn chance every 1000 ms. spawnTime moves on even when rush mode or the 35-ball cap
        // blocks the spawn.
        if (now - spawnTime > spawnDelay / (difficulty + 1.0f)) {
            if (!rushMode) { // don't create more balls in rush mode
                if (balls.size() < 35) {
                    spawnBall();
                }
            }
            spawnTime = now;
        }

        // Fires only when the score sits exactly on a new multiple of 50; going from 48 to 52 in
        // one kill skips that level-up.
        if (!levelUp && score % 50 == 0 && score > levelScoreMark) { // level up
            levelUp = true;
            levelScoreMark = score;
            levelUpStartTime = System.currentTimeMillis();
            levelUpSound.play(0.5f);
        }
        // Integer division makes this true once 4000 ms have passed.
        if (levelUp && (now - levelUpStartTime) / 4000 >= 1) {
            levelUp = false;
            levelUpSound.stop();
        }

        // shake strength, currently unused
        Math.max(Math.abs(accelerometerX), Math.abs(accelerometerY));
        // Rush mode ends after 10000 ms.
        if (rushMode && (now - rushStartTime) / 10000 >= 1) {
            rushMode = false;
            Gdx.app.log("BALL", "screen render rushmode END");
            rushSound.stop();
        }


        // Toggling every 100 ms gives a full flash cycle of about 200 ms.
        if (rushMode && now - rushFlickerTime > 100) {
            rushFlicker = !rushFlicker;
            rushFlickerTime = now;
        }
        // screen background color
        if (rushMode && !rushFlicker) {
            Gdx.gl.glClearColor(0, 0, 0, 1);
            Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
            player.setAltColor(rushMode, Color.YELLOW);
        } else if (rushMode && rushFlicker) {
            Gdx.gl.glClearColor(255, 0, 0, 1);
            Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
            player.setAltColor(rushMode, Color.BLACK);

        } else {
            player.setAltColor(false, Color.YELLOW);
            Gdx.gl.glClearColor(0, 0, 0, 1);
            Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        }

        // The player moves before the guests, so range checks use its position for this frame.
        player.update(delta);

        if (initialized) {

            // Each ball is updated and then falls into exactly one case: touching the player,
            // fully off-screen, or within reach of a chase.
            for (int i = balls.size() - 1; i > -1; i--) {
                Ball2 b = balls.get(i);
                b.update(delta);

                //check if anyone is eaten
                if (isInShootRange(player, b)) {
                    // Ordinary balls are pickups whose effect depends on their kind, and their
                    // tier gives the amount added.
                    if (!b.isSpecial()) {
                        if (b.getKind() == GameConfig.PickupType.energy) {
                            player.setEnergy(player.getEnergy() + b.getTier());
                        } else if (b.getKind() == GameConfig.PickupType.armour) {
                            player.setPower(player.getPower() + b.getTier());
                        } else if (b.getKind() == GameConfig.PickupType.frozing) {
                            // A freezing pickup starts the player's boost instead of adding to a
                            // stat.
                            player.startBoost();
                        } else if (b.getKind() == GameConfig.PickupType.health) {
                            player.setHealth(player.getHealth() + b.getTier());
                        }

                        // Every eaten pickup is removed and counted, and the count feeds the
                        // player's speed bonus.
                        balls.remove(i);
                        eatSound.play(0.6f);
                        eatenCount++;
                        player.setSpeedBonus(eatenCount);

                        // increase the difficulty level with every 50 guests eaten
                        if (eatenCount % 50 == 0) {
                            if (spawnDelay > 500) {
                                spawnDelay = spawnDelay - 100;
                                difficultyScale = 1.0f - ((spawnDelay - 500) * 1.0f / (2000.0f - 500.0f));
                                player.setBoostFactor(difficultyScale);

                            }
                        }

                    } else { // special, hit by player
                        // Damage is scale × (difficultyScale ÷ 2 + 1), rounded; a scale of 4 at a
                        // difficultyScale of 0.4 gives 4 × 1.2 = 4.8, which rounds to 5.
                        int rawDamage = MathUtils.round((b.getScale() / 1.0f) * (difficultyScale / 2.0f + 1));
                        poisonCount++;
                        player.setLifeBonus(poisonCount);
                        // In kamikaze mode the hit also scores the behavior's value + 1 as a kill,
                        // and the damage grows by 1.7, so 5 becomes 9.
                        if (kamikazeOn) {
                            killedCount++;
                            score += b.getBehavior().value + 1;
                            player.setSizeBonus(killedCount);
                            Gdx.app.log("BALL", "damage " + rawDamage + " final " + MathUtils.round(rawDamage * 1.7f));
                            rawDamage = MathUtils.round(rawDamage * 1.7f);
                        }

                        // Armour absorbs damage first; what is left costs 1.7 times as much
                        // health, so armour 3 against damage 5 leaves 2, which costs round(3.4) =
                        // 3 health.
                        if (player.getPower() >= rawDamage) {
                            player.setPower(player.getPower() - rawDamage);
                        } else {
                            int damageLeft = rawDamage - player.getPower();
                            player.setPower(0);
                            player.setHealth(player.getHealth() - MathUtils.round(damageLeft * 1.7f));
                        }

                        // remove the ball
                        balls.remove(i);

                        // play sound
                        hitSound.play(0.8f);
                    }
                } else if (
                        b.position.x + b.getScaledRadius() < 0
                                || b.position.x - b.getScaledRadius() > viewport.getWorldWidth()
                                || b.position.y + b.getScaledRadius() < 0
                                || b.position.y - b.getScaledRadius() > viewport.getWorldHeight()) {
                    // Reached only when the ball is not touching the player; once the whole circle
                    // lies beyond any world edge it is dropped without changing any counter.
                    balls.remove(i);
                } else {
                    // Chasing and shooting balls both get the player's position and drawn radius
                    // through detect(), but only while within chase range.
                    if ((b.getBehavior() == GameConfig.EnemyType.chasing) && isInChaseRange(player, b)) {
                        b.detect(player.getPosition(), player.getRadius() * 1.2f);
                    } else if ((b.getBehavior() == GameConfig.EnemyType.shooting) && isInChaseRange(player, b)) {
                        b.detect(player.getPosition(), player.getRadius() * 1.2f);
                    }
                }
            }

            // Explode the balls that we removed

            for (int i = explodedBalls.size() - 1; i > -1; i--) {
                // Exploded balls keep updating so their fade can finish, and they are dropped once
                // expired.
                Ball2 b = explodedBalls.get(i);
                b.update(delta);

                if (b.isExpired()) {
                    explodedBalls.remove(i);
                }
            }
        }

        // The background scrolls with the player's current velocity.
        Vector2 vel = player.velocity;
        background.draw(delta, vel.x, vel.y);

        // draw the balls
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        shapeRenderer.begin();
        shapeRenderer.set(ShapeRenderer.ShapeType.Filled);

        if (initialized) {
            for (Ball2 b : balls) {
                b.render(shapeRenderer, spriteBatch);
            }
        }

        // The player is drawn after the guests, so it appears on top of them.
        player.draw(shapeRenderer);
        // draw shadow
        if (player.getHealth() > 0) {
            shapeRenderer.setColor(GameConfig.shadowColor);
            // A 1-wide line rotated with the heading about the player's center, running from the
            // edge of the drawn circle to 283 units out, along the same direction and about the
            // same length as the shield.
            shapeRenderer.rect(player.getPosition().x - 0.5f,
                    player.getPosition().y + (player.getRadius() * 1.2f),
                    0.5f,
                    0f - (player.getRadius() * 1.2f), // y origin
                    1f, // width
                    280f - (player.getRadius() * 1.2f) + 3, // height
                    1f,
                    1f,
                    player.getHeading());
        }

        shapeRenderer.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);


        // draw sprites
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        // Guest sprites and exploding balls are drawn in one batch, so exploding balls appear only
        // through their sprites.
        spriteBatch.setProjectionMatrix(viewport.getCamera().combined);
        spriteBatch.begin();
        if (initialized) {
            for (Ball2 b : balls) {
                b.draw(spriteBatch);
            }


            for (Ball2 b : explodedBalls) {
                b.draw(spriteBatch);
            }
        }

        spriteBatch.end();

        Gdx.gl.glDisable(GL20.GL_BLEND);


        // draw pointers
        if (player.getHealth() > 0) {
            hudBatch.setProjectionMatrix(viewport.getCamera().combined);
            hudBatch.begin();
            // One direction spike is always drawn for a living player.
            spikeMesh.setPosition(player.position.x, player.position.y + (player.getRadius() * 1.2f) + 10);
            spikeMesh.translate(0f, -(player.getRadius() * 1.2f) - 10);
            // The spike follows the player's target angle rather than its heading.
            spikeMesh.setRotation(player.getTargetAngle());

            spikeMesh.draw(hudBatch);
            // A second spike appears when either velocity component exceeds 2000 / largeMargin,
            // and a third when it exceeds 2000 / smallMargin.
            if ((Math.abs(player.getVelocity().x) > 2000 / GameConfig.largeMargin || Math.abs(player.getVelocity().y) > 2000 / GameConfig.largeMargin)) {
                spikeMesh.setPosition(player.position.x, player.position.y + (player.getRadius() * 1.2f) + 10 + 30); // offset spike height from circle
                spikeMesh.translate(0f, -(player.getRadius() * 1.2f) - 10 - 30);
                spikeMesh.draw(hudBatch);
            }

            if ((Math.abs(player.getVelocity().x) > 2000 / GameConfig.smallMargin || Math.abs(player.getVelocity().y) > 2000 / GameConfig.smallMargin)) {
                spikeMesh.setPosition(player.position.x, player.position.y + (player.getRadius() * 1.2f) + 10 + 60); // offset spike height from circle
                spikeMesh.translate(0f, -(player.getRadius() * 1.2f) - 10 - 60);
                spikeMesh.draw(hudBatch);

            }
            hudBatch.end();
        }


        // draw shield
        if (bounceQueued && player.getHealth() > 0) {
            // A queued shot is handled in this one frame: sound, a single drawn frame of the
            // shield mesh, and a hit test against every ball.
            laserSound.play();
            // Polygon and mesh get the same position and rotation, so the hit test covers exactly
            // what is drawn.
            shieldPolygon.setPosition(player.position.x - 1.5f, player.position.y + (3)); // offset from the circle
            shieldPolygon.translate(1.5f, -(3));

            shieldPolygon.setRotation(player.getHeading());

            shieldMesh.setPosition(player.position.x - 1.5f, player.position.y + (3)); // offset from the circle
            shieldMesh.translate(1.5f, -(3));
            shieldMesh.setRotation(player.getHeading());

            hudBatch.setProjectionMatrix(viewport.getCamera().combined);
            hudBatch.begin();

            shieldMesh.draw(hudBatch);
            hudBatch.end();

            for (int i = balls.size() - 1; i > -1; i--) {
                Ball2 b = balls.get(i);
                //check if shield damaged the ball
                if (circleHitsPolygon(shieldPolygon, new Circle(b.position.x, b.position.y, b.getScaledRadius()))) {
                    if (b.isSpecial()) {
                        // A special ball above tier 1 loses one tier and stays in play, since
                        // continue skips the removal.
                        if (b.getTier() > 1) {
                            hitSound.play(0.8f);
                            b.setTier(b.getTier() - 1);
                            continue;
                        } else {

                            // Game over for the ball
                            explosionSound.play(0.6f);
                            // A tier-1 special ball counts as a kill, scores its behavior value +
                            // 1, and moves to explodedBalls to fade out.
                            killedCount++;
                            score += b.getBehavior().value + 1;
                            player.setSizeBonus(killedCount);
                            b.startFade();
                            explodedBalls.add(b); // add ball to the explodedBalls ArrayList for rendering
                        }
                    } else {
                        // An ordinary ball hit by the shield just disappears, with no pickup
                        // effect and no change to the eaten count.
                        eatSound.play();
                    }
                    // remove the ball (explosion or disappearing)
                    balls.remove(i);
                }
            }
            // Clearing the flag lets the next tap queue another shot.
            bounceQueued = false;
        }

        // draw bolts

        for (Ball2 b : balls) {
            // Each attack plays once: stopAttacking() clears it, and the bolt is drawn for this
            // frame only, along the ball's angle.
            if (b.isAttacking()) {
                blasterSound.play();
                b.stopAttacking(); // turn off shooting
                Gdx.app.log("BALL", "shooting sound");
                beamPolygon.setPosition(b.position.x - 1.5f, b.position.y + (3)); // offset from the circle
                beamPolygon.translate(1.5f, -(3));
                beamPolygon.setRotation(b.getAngle());


                beamMesh.setPosition(b.position.x - 1.5f, b.position.y + (3)); // offset from the circle
                beamMesh.translate(1.5f, -(3));
                beamMesh.setRotation(b.getAngle());

                hudBatch.setProjectionMatrix(viewport.getCamera().combined);
                hudBatch.begin();
                beamMesh.draw(hudBatch);
                hudBatch.end();

                // The bolt costs 1 armour, or 1 health once armour is 0, when it overlaps the
                // player's drawn circle while the player is alive.
                if (circleHitsPolygon(beamPolygon, new Circle(player.position.x, player.position.y, player.getRadius()*1.2f))
                        && player.getHealth() > 0) {
                    int rawDamage = 1;
                    if (player.getPower() >= rawDamage) {
                        player.setPower(player.getPower() - rawDamage);
                    } else {
                        int damageLeft = rawDamage - player.getPower();
                        player.setPower(0);
                        player.setHealth(player.getHealth() - MathUtils.round(damageLeft));
                    }
                    // play sound
                    hitSound.play(0.8f);

                 }

            }
        }

        if (rushMode) {
            spriteBatch.setProjectionMatrix(viewport.getCamera().combined);
            spriteBatch.begin();
            // A local layout centers the banner, leaving the shared field untouched.
            final GlyphLayout measuredText = new GlyphLayout(font, "R U S H   M O D E");
            float textWidth = measuredText.width;
            float textHeight = measuredText.height;
            float rushX = viewport.getWorldWidth() / 2f - textWidth / 2f;
            float rushY = viewport.getWorldHeight() / 2f - textHeight / 2f;

            font.setColor(Color.WHITE);
            font.draw(spriteBatch, "R U S H   M O D E", rushX, rushY);
            spriteBatch.end();

        }

        if (levelUp) {
            spriteBatch.setProjectionMatrix(viewport.getCamera().combined);
            spriteBatch.begin();
            // Centered the same way as the rush banner: half the world size minus half the text
            // size.
            final GlyphLayout measuredText = new GlyphLayout(font, "L E V E L   U P !");
            float textWidth = measuredText.width;
            float textHeight = measuredText.height;
            float levelX = viewport.getWorldWidth() / 2f - textWidth / 2f;
            float levelY = viewport.getWorldHeight() / 2f - textHeight / 2f;

            font.setColor(Color.WHITE);
            font.draw(spriteBatch, "L E V E L   U P !", levelX, levelY);
            spriteBatch.end();
        }
        // Sampled at most every 100 ms; the rotation matrix is turned into a quaternion whose
        // roll, pitch and yaw libGDX reports in degrees.
        if (accelEnabled && (now - accelSampleTime) / 100 >= 1) {
            accelX = Gdx.input.getAccelerometerX();
            accelY = Gdx.input.getAccelerometerY();
            accelZ = Gdx.input.getAccelerometerZ();
            float[] rotMatrix = new float[16];
            Gdx.input.getRotationMatrix(rotMatrix);
            Matrix4 matrix = new Matrix4(rotMatrix);
            Quaternion ori = new Quaternion();
            ori = matrix.getRotation(ori);
            roll = ori.getRoll();
            pitch = ori.getPitch();
            yaw = ori.getYaw();
            accelSampleTime = now;
        }
        // The player's bounciness follows the distance traveled, converted to meters.
        player.setBounciness(toDistanceMeters(player.getDistance()));

        // Player game is over
        if (player.getHealth() == 0) {

            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

            spriteBatch.begin();
            {
                text = "G A M E  O V E R ! ! !";
                // Assigning the field here makes the HUD bar height below follow the game-over
                // text.
                measuredText = new GlyphLayout(font, text);
                textX = viewport.getWorldWidth() / 2f - measuredText.width / 2f;
                textY = viewport.getWorldHeight() / 2f - measuredText.height / 2f;

                font.setColor(Color.WHITE);
                font.draw(spriteBatch, text, textX, textY);

                // The new high score line goes below the game-over text, in the large font.
                if (score > highScore) {
                    text = "N E W  H I G H  S C O R E : " + score + ".";
                    GlyphLayout layoutTemp = new GlyphLayout(largeFont, text);

                    textX = viewport.getWorldWidth() / 2f - layoutTemp.width / 2f;
                    textY = viewport.getWorldHeight() / 2f - measuredText.height * 2 - layoutTemp.height;

                    largeFont.draw(spriteBatch, text, textX, textY);
                }
                // One-time game-over work: record the result, play the explosion and store a new
                // high score. The highScore field itself is not raised, so the banner stays up for
                // the whole five seconds.
                if (gameOverTime == 0) {
                    // Report to HoF
                    if (score > 0) {
                        saveHighScore();
                    }

                    spaceExplosionSound.play();
                    if (score > highScore) {
                        // track player's score
                        Preferences prefs2 = Gdx.app.getPreferences("BouncingBall");
                        prefs2.putInteger("highScore", score);
                        prefs2.flush();
                    }

                    gameOverTime = now;
                }


            }
            spriteBatch.end();

            Gdx.gl.glDisable(GL20.GL_BLEND);

            // After 5000 ms the menu is shown with the player's health and the timer returns to 0.
            if (System.currentTimeMillis() - gameOverTime > 5000) { // don't wait if the player's dead & 5 seconds have passed
                gameOverTime = 0;
                game.showMenu(player.getHealth());
            }

        }


        // Draw the Hud pane
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        // draw the bottom panel
        final float barHeight = measuredText.height + 6;
        shapeRenderer.begin();
        shapeRenderer.set(ShapeRenderer.ShapeType.Filled);

        // draw the borders
        shapeRenderer.setColor(GameConfig.softWhite);
        shapeRenderer.rect(20, viewport.getWorldHeight() - barHeight / 2 - barHeight - 14, 100, barHeight);
        shapeRenderer.rect(140, viewport.getWorldHeight() - barHeight / 2 - barHeight - 14, 100, barHeight);
        shapeRenderer.rect(260, viewport.getWorldHeight() - barHeight / 2 - barHeight - 14, 100, barHeight);

        // same but with a shadow background
        shapeRenderer.setColor(GameConfig.shadowTint);
        // The shadow rectangles are inset by 2 on every side, which leaves an inner width of 96.
        shapeRenderer.rect(20 + 2, viewport.getWorldHeight() - barHeight / 2 - barHeight - 14 + 2, 100 - 2 - 2, barHeight - 2 - 2);
        shapeRenderer.rect(140 + 2, viewport.getWorldHeight() - barHeight / 2 - barHeight - 14 + 2, 100 - 2 - 2, barHeight - 2 - 2);
        shapeRenderer.rect(260 + 2, viewport.getWorldHeight() - barHeight / 2 - barHeight - 14 + 2, 100 - 2 - 2, barHeight - 2 - 2);

        shapeRenderer.setColor(GameConfig.redColor);
        // Each fill is 96 times its fraction wide, so half health fills 48 units.
        shapeRenderer.rect(20 + 2, viewport.getWorldHeight() - barHeight / 2 - barHeight - 14 + 2, (100 - 2 - 2) * player.getHealthFraction(), barHeight - 2 - 2);

        shapeRenderer.setColor(GameConfig.greyColor);
        shapeRenderer.rect(140 + 2, viewport.getWorldHeight() - barHeight / 2 - barHeight - 14 + 2, (100 - 2 - 2) * player.getPowerFraction(), barHeight - 2 - 2);
        shapeRenderer.setColor(GameConfig.yellowColor);
        shapeRenderer.rect(260 + 2, viewport.getWorldHeight() - barHeight / 2 - barHeight - 14 + 2, (100 - 2 - 2) * player.getEnergyFraction(), barHeight - 2 - 2);

        shapeRenderer.end();

        Gdx.gl.glDisable(GL20.GL_BLEND);

        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        spriteBatch.begin();
        smallFont.setColor(GameConfig.whiteColor);
        // Values are centered on each bar's midpoint, at 70, 190 and 310, by subtracting half
        // their measured width.
        text = Integer.toString(player.getHealth());
        GlyphLayout layout = new GlyphLayout(smallFont, text);
        textX = 20 + 50 - (layout.width / 2f);
        textY = viewport.getWorldHeight() - barHeight / 2 - barHeight - 14 + 3 + layout.height + 4;
        smallFont.draw(spriteBatch, text, textX, textY);

        text = Integer.toString(player.getPower());
        textX = 140 + 50 - (new GlyphLayout(smallFont, text).width / 2f);
        smallFont.draw(spriteBatch, text, textX, textY);

        text = Integer.toString(player.getEnergy());
        textX = 260 + 50 - (new GlyphLayout(smallFont, text).width / 2f);
        smallFont.draw(spriteBatch, text, textX, textY);

        // Each stat icon sits at the left end of its bar, sized a little smaller than the bar.
        energyIcon.setColor(1f, 1f, 1f, 0.8f);
        energyIcon.setPosition(260 + 2, viewport.getWorldHeight() - barHeight / 2 - barHeight - 14 + 4);
        energyIcon.setSize(barHeight - 8, barHeight - 8);
        energyIcon.draw(spriteBatch);

        frozenIcon.setColor(1f, 1f, 1f, 0.8f);
        frozenIcon.setPosition(140 + 2, viewport.getWorldHeight() - barHeight / 2 - barHeight - 14 + 2);
        frozenIcon.setSize(barHeight - 4, barHeight - 4);
        frozenIcon.draw(spriteBatch);

        healthIcon.setColor(1f, 1f, 1f, 0.8f);
        healthIcon.setPosition(25f, viewport.getWorldHeight() - barHeight / 2 - barHeight - 14 + 4);
        healthIcon.setSize(barHeight - 8, barHeight - 8);
        healthIcon.draw(spriteBatch);

        soundIcon.setColor(1f, 1f, 1f, 0.7f);
        float iconSize = barHeight + 10;
        soundIcon.setSize(iconSize, iconSize);
        // With the origin at 0,0 the icon is placed and sized from its lower-left corner.
        soundIcon.setOrigin(0f, 0f);
        soundIcon.setPosition(viewport.getWorldWidth() - iconSize - 20,
                viewport.getWorldHeight() - iconSize / 2f - barHeight - 14);
        soundIcon.draw(spriteBatch);

        // The stored circle is centered on the gear icon, with radius iconSize / 2 + 10; a
        // barHeight of 20 gives an iconSize of 30 and a radius of 25.
        touchPos.x = viewport.getWorldWidth() - iconSize - 20 + iconSize / 2f; // store the center
        touchPos.y = viewport.getWorldHeight() - iconSize / 2f - barHeight - 14 + iconSize / 2f; // store the center
        touchRadius = iconSize / 2f + 10f;                                               // store the radius


        // Draw the top panel
        text = "" + this.score;
        // The score is padded to four digits, so 7 becomes "0007", while longer numbers stay as
        // they are.
        if (text.length() == 1) {
            text = "000" + text;
        } else if (text.length() == 2) {
            text = "00" + text;
        } else if (text.length() == 3) {
            text = "0" + text;
        }

        // The level shown is score / 50 + 1 using integer division, so 120 shows L 3.
        text = text + " : L " + (this.score / 50 + 1);
        measuredText = new GlyphLayout(font, text);
        float textHeight = measuredText.height;
        textX = 380;
        textY = viewport.getWorldHeight() - textHeight / 2 - 20;

        font.setColor(GameConfig.whiteTint);
        font.draw(spriteBatch, text, textX, textY);

        // The distance line uses the same conversion as toDistanceMeters().
        if (accelEnabled) {
            text = String.format("Distance (meters): \n  %.2f \nAcceleration: \n  x = %.1f\n  y = %.1f\n  z = %.1f\nRotation: \n  roll = %.1f\n  pitch = %.1f\n  yaw = %.1f\nGuests: \n  current  = %d\n  eaten  = %d\n  poisonings  = %d\n  killed  = %d",
                    player.getDistance() / dpi * (screenScale) / 100.0f, accelX, accelY, accelZ, roll, pitch, yaw, balls.size(), eatenCount, poisonCount, killedCount);
            debugFont.draw(spriteBatch, text, 20, viewport.getWorldHeight() - 190);

        }

        if (kamikazeOn) {
            text = "kamikaze mode";
            GlyphLayout layout2 = new GlyphLayout(debugFont, text);
            debugFont.draw(spriteBatch, text, viewport.getWorldWidth() - layout2.width - 20, 40);
        }

        spriteBatch.end();

        Gdx.gl.glDisable(GL20.GL_BLEND);

    }

    public int getScore() {
        return score;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public int getNormalAngle() {
        return normalAngle;
    }

    /**
     * Counts live balls whose behavior matches type; with no balls the count is 0.
     */
    public int countGuestsOfType(GameConfig.EnemyType type) {

        int count = 0;
        for (Ball2 b : balls) {
            count += (b.getBehavior() == type ? 1 : 0);
        }
        return count;
    }


    /*
     * Fires the shield if energy is left; after game over restarts the game.
     */
    public void consumeEnergyOnTap() {

        // While alive, a tap queues one shield shot at a cost of 1 energy; with no energy only the
        // empty sound plays, and a tap while a shot is queued does nothing.
        if (player.getHealth() > 0) {
            if (!bounceQueued) {
                if (player.getEnergy() > 0) {
                    bounceQueued = true;
                    player.setEnergy(player.getEnergy() - 1);
                } else {
                    emptySound.play(0.5f);

                }
            }
        } else if (System.currentTimeMillis() - gameOverTime > 5000) { // don't wait if the player's dead & 5 seconds have passed
            gameOverTime = 0;
            resetGame();
        }
    }

    /**
     * Convert distance in pixels to meters
     * Used for HUD
     */
    public float toDistanceMeters(float distance) {
        // Pixels are divided by dpi, scaled by screenScale and divided by 100; 630 pixels with a
        // dpi of about 63 and a screenScale of 2 give 10 × 2 / 100 = 0.2.
        return (distance / dpi) * (screenScale) / 100.0f;
    }
}
