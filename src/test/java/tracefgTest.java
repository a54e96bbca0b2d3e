import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Les tâches de tracefg, menées comme le programme les mène : champs, boutons Ok, souris, paint.
 * Il faut un écran (xvfb-run sans écran).
 */
public class tracefgTest {

    tracefg t;
    Frame cadre;

    @Before
    public void ouvre() {
        surEDT(() -> {
            t = new tracefg();
            cadre = new Frame();
            cadre.add(t);
            cadre.addNotify(); //le pair qui permet à paint de créer son image
            t.setSize(800, 450);
        });
        peint();
    }

    //comme dans le programme, tout passe par le fil des événements, où repaint() peint aussi
    private static void surEDT(Runnable r) {
        try {
            EventQueue.invokeAndWait(r);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @After
    public void ferme() {
        cadre.dispose();
    }

    private void peint() {
        surEDT(() -> t.paint(new BufferedImage(800, 450, BufferedImage.TYPE_INT_RGB).getGraphics()));
    }

    private void clique(Button b) {
        surEDT(() -> t.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, "Ok")));
        peint();
    }

    private void souris(int id, int X, int Y) {
        MouseEvent e = new MouseEvent(t, id, 0, 0, X, Y, 1, false);
        surEDT(() -> {
            if (id == MouseEvent.MOUSE_PRESSED) {
                t.mousePressed(e);
            } else if (id == MouseEvent.MOUSE_DRAGGED) {
                t.mouseDragged(e);
            } else if (id == MouseEvent.MOUSE_RELEASED) {
                t.mouseReleased(e);
            } else {
                t.mouseMoved(e);
            }
        });
        if (id == MouseEvent.MOUSE_DRAGGED) {
            peint();
        }
    }

    //glisse le point sous (X, Y) jusqu'à (X1, Y1), par petits pas comme la souris
    private void glisse(int X, int Y, int X1, int Y1) {
        souris(MouseEvent.MOUSE_PRESSED, X, Y);
        for (int k = 1; k <= 10; k++) {
            souris(MouseEvent.MOUSE_DRAGGED, X + (X1 - X) * k / 10, Y + (Y1 - Y) * k / 10);
        }
        souris(MouseEvent.MOUSE_RELEASED, X1, Y1);
    }

    @Test
    public void demarrageTraceSinusEtCosinus() {
        assertFalse(t.erreur);
        assertEquals(800, tracefg.R.XMAX);
        for (int i = 0; i < tracefg.R.XMAX; i++) {
            assertEquals(tracefg.R.Y(Math.sin(tracefg.R.x(i))), t.Yf[0][i]);
            assertEquals(tracefg.R1.Y(Math.cos(tracefg.R1.x(i))), t.Yf[1][i]);
        }
    }

    @Test
    public void formulesSaisiesPuisOk() {
        t.tf[0].setText("3x - 1");
        t.tf[1].setText("x^2");
        clique(t.ok);
        for (int i = 0; i < tracefg.R.XMAX; i++) {
            double x = tracefg.R.x(i), x1 = tracefg.R1.x(i);
            assertEquals(tracefg.R.Y(3 * x - 1), t.Yf[0][i]);
            assertEquals(tracefg.R1.Y(Math.pow(x1, 2)), t.Yf[1][i]);
        }
    }

    @Test
    public void syntaxeFausseOuChampVide() {
        t.tf[0].setText("2+");
        clique(t.ok);
        assertTrue(t.erreur);
        //un nom inconnu dans f reste une erreur quand g est juste
        t.tf[0].setText("sin y");
        clique(t.ok);
        assertTrue(t.erreur);
        t.tf[0].setText("");
        clique(t.ok);
        assertFalse(t.erreur);
        for (int i = 0; i < tracefg.R.XMAX; i++) {
            assertEquals(-1, t.Yf[0][i]);
            assertEquals(tracefg.R1.Y(Math.cos(tracefg.R1.x(i))), t.Yf[1][i]);
        }
    }

    @Test
    public void originesEtUnitesSaisies() {
        t.tXYO.setText("300 100");
        t.tXYO1.setText("100  350");
        t.tuxy.setText("20 40");
        clique(t.ok1);
        assertEquals(300, tracefg.R.X0);
        assertEquals(100, tracefg.R.Y0);
        assertEquals(100, tracefg.R1.X0);
        assertEquals(350, tracefg.R1.Y0);
        assertEquals(20, tracefg.R1.unitex, 0);
        assertEquals(40, tracefg.R1.unitey, 0);
        assertEquals(tracefg.R.Y(Math.sin(tracefg.R.x(500))), t.Yf[0][500]);
        //une unité nulle ou illisible garde l'ancienne
        t.tuxy.setText("0 abc");
        clique(t.ok1);
        assertEquals(20, tracefg.R.unitex, 0);
        assertEquals(40, tracefg.R.unitey, 0);
        assertEquals("20.0 40.0", t.tuxy.getText());
    }

    @Test
    public void deplacementDeOO1EtI() {
        glisse(200, 200, 300, 250); //O
        assertEquals(300, tracefg.R.X0);
        assertEquals(250, tracefg.R.Y0);
        assertEquals("300 250", t.tXYO.getText());
        glisse(200, 300, 150, 340); //O1
        assertEquals(150, tracefg.R1.X0);
        assertEquals(340, tracefg.R1.Y0);
        assertEquals("150 340", t.tXYO1.getText());
        //Ok garde les origines là où le pointeur les a laissées
        clique(t.ok1);
        assertEquals(300, tracefg.R.X0);
        assertEquals(250, tracefg.R.Y0);
        assertEquals(150, tracefg.R1.X0);
        assertEquals(340, tracefg.R1.Y0);
        glisse(350, 200, 400, 150); //I, en (1, 1) de R
        assertEquals(100, tracefg.R.unitex, 0);
        assertEquals(100, tracefg.R.unitey, 0);
        assertEquals(100, tracefg.R1.unitex, 0);
        assertEquals(100, tracefg.R1.unitey, 0);
        assertEquals("100.0 100.0", t.tuxy.getText());
    }

    @Test
    public void curseurMainSurUnPoint() {
        souris(MouseEvent.MOUSE_MOVED, 201, 299); //O1
        assertEquals(Cursor.HAND_CURSOR, t.getCursor().getType());
        souris(MouseEvent.MOUSE_MOVED, 500, 400);
        assertEquals(Cursor.DEFAULT_CURSOR, t.getCursor().getType());
    }

    //f(x) tracé dans R d'origine (0, 1000), d'unités 1 et 100 : la colonne i est x = i
    private int f(String formule, int i) {
        t.tf[0].setText(formule);
        clique(t.ok);
        return t.Yf[0][i];
    }

    @Test
    public void reglesDeLAnalyse() {
        t.tXYO.setText("0 1000");
        t.tuxy.setText("1 100");
        //priorités, associativité à gauche
        assertEquals(1000 - 5000, f("2+3*4^2", 0));
        assertEquals(1000 - 500, f("10-2-3", 0));
        assertEquals(1000 - 3300, f("2^3*4+1", 0));
        //produits implicites
        assertEquals(1000 - 1400, f("2x", 7));
        assertEquals(1000 - 1400, f("x2", 7));
        assertEquals(1000 - 1600, f("2(x+1)", 7));
        assertEquals(1000 - 4800, f("(x+1)(x-1)", 7));
        assertEquals(1000 - 1200, f("3 4", 0));
        //moins unaire
        assertEquals(1000 - 300, f("-x+10", 7));
        assertEquals(1000 + 1400, f("2*-x", 7));
        //MAX et MIN, PI et E
        assertEquals(1000 - 500, f("max(x, 5)", 3));
        assertEquals(1000 - 300, f("min(x, 5)", 3));
        assertEquals(1000 - 314, f("pi", 0));
        assertEquals(1000 - 272, f("e", 0));
        //hors du domaine : pas de point dans cette colonne seulement
        assertEquals(-1, f("sqrt(x-5)", 4));
        assertEquals(1000 - 200, t.Yf[0][9]);
        assertFalse(t.erreur);
    }
}
