package app.ball;

import E.p_2;

import d.r_2;

import m.b_2;

import y.o_2;

/**
 * Credits screen that scrolls its table continuously and leaves on the first touch.
 */
public class CreditsScreen extends d.l_2 implements r_2
{
    o_2 batch;
    J.a_2 camera;

    float scrollOffset = 0;
    float scrollLimit = 0;
    float tableHeight = 0;

    String text = "";

    float screenWidth = 0;
    float screenHeight = 0;

    boolean backEnabled;
    m.m_2 shapeRenderer;

    b_2 titleFont, textFont;

    private BouncingBallGame game;

    private D.h_2 stage;
    private p_2 table;

    public CreditsScreen(BouncingBallGame _game, boolean _backEnabled)
    {
        game = _game;
        backEnabled = _backEnabled;

        // Read once here. f() does not update these, so the wrap test in n() keeps the starting
        // width.
        screenWidth = d.i_2.b.c();
        screenHeight = d.i_2.b.b();

        shapeRenderer = new m.m_2();

        titleFont = new b_2(d.i_2.e.b("bankgothicltbt.fnt"), false);
        titleFont.q().l(2f);
        titleFont.z().f().H(l.m_2.b_2.Linear,l.m_2.b_2.Linear);

        textFont = new b_2(d.i_2.e.b("bankgothicltbt.fnt"), false);
        textFont.q().l(1.5f);
        textFont.z().f().H(l.m_2.b_2.Linear,l.m_2.b_2.Linear);

        stage = new D.h_2();
        d.i_2.d.i(stage);

        table = new p_2();
        stage.Y(table);

        p_2 verticalGroup = new p_2();
        verticalGroup.F0().E0();

        E.k_2 scrollPane = new E.k_2(verticalGroup);

        E.h_2.a_2 l1t = new E.h_2.a_2();
        l1t.a = titleFont;
        E.h_2.a_2 f1t = new E.h_2.a_2();
        f1t.a = textFont;

        // Rows go top to bottom in this order. The \n inside the texts provides the extra spacing
        // between sections.
        verticalGroup.W0();
        verticalGroup.B0(new E.h_2("Made with\n",l1t)).b(1);

        verticalGroup.W0();
        verticalGroup.B0(new E.e_2(Assets.INSTANCE.images.logo)).b(1);

        verticalGroup.W0();
        verticalGroup.B0(new E.h_2("\nMusic by Eric Skiff\n",l1t)).b(1);

        verticalGroup.W0();
        verticalGroup.B0(new E.h_2("http://ericskiff.com\n",f1t)).b(1);

        verticalGroup.W0();
        verticalGroup.B0(new E.h_2("- Digital Native -",f1t)).b(1);

        verticalGroup.W0();
        verticalGroup.B0(new E.h_2("- Searching -",f1t)).b(1);

        verticalGroup.W0();
        verticalGroup.B0(new E.h_2("- Come and Find Me -",f1t)).b(1);

        verticalGroup.W0();
        verticalGroup.B0(new E.h_2("\nSpecial Thanks\n",l1t)).b(1);

        verticalGroup.W0();
        verticalGroup.B0(new E.h_2("Anna and Peter",f1t)).b(1);

        verticalGroup.W0();
        verticalGroup.B0(new E.h_2("Olga K.",f1t)).b(1);

        verticalGroup.W0();
        verticalGroup.B0(new E.h_2("Dima L.",f1t)).b(1);

        verticalGroup.W0();
        verticalGroup.B0(new E.h_2("Nina R.",f1t)).b(1);

        verticalGroup.W0();
        verticalGroup.B0(new E.h_2("Oleg M.",f1t)).b(1);

        verticalGroup.A0();
        table.B0(scrollPane).g().j().e(4);
        table.W0().q(10).m(10);
        table.y0();
        // Height is read after y0() and before the table is moved, and n() uses it to decide when
        // to wrap. For a 480-wide screen the wrap point is tableHeight + 300 below zero.
        tableHeight = table.x();
        table.W(table.I(), table.J()-tableHeight);
        table.a0(screenHeight);
        table.F0();
    }

    /**
     * batch exists only after I(), so this expects I() to have run.
     */
    @Override
    public void G()
    {
        shapeRenderer.a();
        batch.a();
        titleFont.a();
        textFont.a();
    }

    @Override
    public void I()
    {
        batch = new o_2();
        shapeRenderer = new m.m_2();
        camera = new J.a_2(480, 480);
        d.i_2.d.i(this);
    }

    @Override
    public void b()
    {
    }

    @Override
    public void c()
    {
    }

    @Override
    public void f(int width, int height)
    {
        stage.q0().o(width, height, true);
    }

    public void n(float delta)
    {
        d.i_2.g.G(16384);
        // delta is unused, so each frame applies the same fixed -0.9 step whatever the frame time.
        stage.l0().b(0,-0.900f,0);
        stage.l0().d();
        // restart the scrolling once the camera has moved past the whole table
        if (stage.l0().a.b<-(tableHeight + screenWidth/2+screenWidth/8)) stage.l0().a.n(stage.l0().a.a, screenWidth /2, 0);
        stage.W(d.i_2.b.k());
        stage.g0();
    }

    /**
     * Any touch leaves the screen: newGame() when backEnabled, otherwise backToGame(). The touch
     * is always reported handled.
     */
    @Override
    public boolean z(int screenX, int screenY, int b, int c)
    {
        A.o_2 touchPos=  camera.n(new A.o_2(screenX, screenY));

        // both branches yield backEnabled, so only that flag decides
        if (touchPos.b>0&&touchPos.b<20 + scrollLimit && touchPos.a > camera.j() - scrollOffset-20 && touchPos.a < camera.j() ? backEnabled : backEnabled) game.newGame();
        else game.backToGame();
        return true;
    }
}
