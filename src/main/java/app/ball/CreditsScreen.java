/*
 * Shows a credits list that scrolls by itself and leaves on the first touch. The constructor lays
 * out labels and an image in a table inside a scroll pane on a Stage, then shifts the table down
 * by its own height. render() moves the stage camera down a fixed step every frame and jumps it
 * back up once the whole table has passed. show() makes this object the input processor, so
 * touchDown picks between a new game and a return to the current one. dispose() expects show() to
 * have run.
 */
package app.ball;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.FitViewport;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class CreditsScreen extends InputAdapter implements Screen
{
    SpriteBatch batch;
    FitViewport viewport;

    float scrollOffset = 0;
    float scrollLimit = 0;
    float tableHeight = 0;

    String text = "";

    float screenWidth = 0;
    float screenHeight = 0;

    /**
     * Set from showCredits, which passes true only for an argument of 0. touchDown uses it alone
     * to pick the action.
     */
    boolean backEnabled;
    ShapeRenderer shapeRenderer;

    BitmapFont titleFont, textFont;

    private BouncingBallGame game;

    private Stage stage;
    private Table table;

    public CreditsScreen(BouncingBallGame _game, boolean _backEnabled)
    {
        game = _game;
        backEnabled = _backEnabled;

        // Read once here. resize() does not update these, so the wrap test in render() keeps the
        // starting width.
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();

        shapeRenderer = new ShapeRenderer();

        // Two font instances are loaded from the same file because the scale is held in each
        // font's data. This lets titles draw at 2x and body text at 1.5x.
        titleFont = new BitmapFont(Gdx.files.internal("bankgothicltbt.fnt"), false);
        titleFont.getData().setScale(2f);
        titleFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);

        textFont = new BitmapFont(Gdx.files.internal("bankgothicltbt.fnt"), false);
        textFont.getData().setScale(1.5f);
        textFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);

        stage = new Stage();
        // The stage is the input processor only until show() runs. From then on touches go to
        // touchDown, not to the stage's actors.
        Gdx.input.setInputProcessor(stage);

        table = new Table();
        stage.addActor(table);

        Table verticalGroup = new Table();
        verticalGroup.center().top();

        // The pane is not dragged. All movement comes from the camera in render(), because the
        // stage stops receiving input once show() runs.
        ScrollPane scrollPane = new ScrollPane(verticalGroup);

        Label.LabelStyle titleStyle = new Label.LabelStyle();
        titleStyle.font = titleFont;
        Label.LabelStyle textStyle = new Label.LabelStyle();
        textStyle.font = textFont;

        verticalGroup.row();
        verticalGroup.add(new Label("Made with\n",titleStyle)).align(Align.center);

        verticalGroup.row();
        verticalGroup.add(new Image(Assets.INSTANCE.images.libgdxLogo)).align(Align.center);

        verticalGroup.row();
        verticalGroup.add(new Label("\nMusic by Eric Skiff\n",titleStyle)).align(Align.center);

        verticalGroup.row();
        verticalGroup.add(new Label("http://ericskiff.com\n",textStyle)).align(Align.center);

        verticalGroup.row();
        verticalGroup.add(new Label("- Digital Native -",textStyle)).align(Align.center);

        verticalGroup.row();
        verticalGroup.add(new Label("- Searching -",textStyle)).align(Align.center);

        verticalGroup.row();
        verticalGroup.add(new Label("- Come and Find Me -",textStyle)).align(Align.center);

        verticalGroup.row();
        verticalGroup.add(new Label("\nSpecial Thanks\n",titleStyle)).align(Align.center);

        verticalGroup.row();
        verticalGroup.add(new Label("Anna and Peter",textStyle)).align(Align.center);

        verticalGroup.row();
        verticalGroup.add(new Label("Olga K.",textStyle)).align(Align.center);

        verticalGroup.row();
        verticalGroup.add(new Label("Dima L.",textStyle)).align(Align.center);

        verticalGroup.row();
        verticalGroup.add(new Label("Nina R.",textStyle)).align(Align.center);

        verticalGroup.row();
        verticalGroup.add(new Label("Oleg M.",textStyle)).align(Align.center);

        // The inner group is laid out first so its rows have sizes when pack() measures the outer
        // table.
        verticalGroup.layout();
        table.add(scrollPane).expand().fill().colspan(4);
        table.row().padBottom(10).padTop(10);
        table.pack();
        // Height is read after pack() and before the table is moved, and render() uses it to decide
        // when to wrap. For a 480-wide screen the wrap point is tableHeight + 300 below zero.
        tableHeight = table.getHeight();
        // Moving the table down by its full height places it just below the visible area. As the
        // camera moves down, the list rises into view from the bottom.
        table.setPosition(table.getX(), table.getY()-tableHeight);
        table.setWidth(screenHeight);
        table.center();
    }

    /**
     * batch exists only after show(), so this expects show() to have run.
     */
    @Override
    public void dispose()
    {
        shapeRenderer.dispose();
        batch.dispose();
        titleFont.dispose();
        textFont.dispose();
        stage.dispose();
    }

    @Override
    public void show()
    {
        batch = new SpriteBatch();
        shapeRenderer = new ShapeRenderer();
        // This viewport only unprojects touches into a 480x480 world in touchDown. The stage draws
        // with its own viewport.
        viewport = new FitViewport(480, 480);
        Gdx.input.setInputProcessor(this);
    }

    @Override
    public void pause()
    {
    }

    @Override
    public void resume()
    {
    }

    @Override
    public void hide()
    {
    }

    @Override
    public void resize(int width, int height)
    {
        // centerCamera is true, which moves the stage camera back to the middle of its world. A
        // resize therefore also restarts the scroll.
        stage.getViewport().update(width, height, true);
    }

    public void render(float delta)
    {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The step is 0.9 units per frame and is not scaled by delta, so the speed follows the
        // frame rate. At 60 fps this is about 54 units per second.
        stage.getCamera().translate(0,-0.900f,0);
        stage.getCamera().update();
        // restart the scrolling once the camera has moved past the whole table
        if (stage.getCamera().position.y<-(tableHeight + screenWidth/2+screenWidth/8)) stage.getCamera().position.set(stage.getCamera().position.x, screenWidth /2, 0);
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button)
    {
        // Screen pixels are converted into the 480x480 world of the viewport created in show().
        Vector2 touchPos=  viewport.unproject(new Vector2(screenX, screenY));

        // both branches yield backEnabled, so only that flag decides
        if (touchPos.y>0&&touchPos.y<20 + scrollLimit && touchPos.x > viewport.getWorldWidth() - scrollOffset-20 && touchPos.x < viewport.getWorldWidth() ? backEnabled : backEnabled) game.newGame();
        else game.backToGame();
        // Returning true marks the touch as handled.
        return true;
    }
}
