package geo;

import java.awt.Graphics;

/**
 * Repère de la zone de tracé : origine (X0, Y0) en pixels, unités en pixels, axe des y vers le
 * haut.
 */
public class Repere {

    public int X0, Y0, XMAX, YMAX;
    public double unitex, unitey;

    public Repere(int X0, int Y0, int largeur, int hauteur, double unitex, double unitey) {
        MAJ(X0, Y0, largeur, hauteur, unitex, unitey);
    }

    public void MAJ(int X0, int Y0, int largeur, int hauteur, double unitex, double unitey) {
        this.X0 = X0;
        this.Y0 = Y0;
        XMAX = largeur;
        YMAX = hauteur;
        this.unitex = unitex;
        this.unitey = unitey;
    }

    //pixel --> réel
    public double x(int X) {
        return (X - X0) / unitex;
    }

    public double y(int Y) {
        return (Y0 - Y) / unitey;
    }

    //réel --> pixel
    public int X(double x) {
        return pixel(X0 + x * unitex);
    }

    public int Y(double y) {
        return pixel(Y0 - y * unitey);
    }

    // Arrondi au pixel le plus proche. Le cast d'un double en int sature au lieu de boucler,
    // ainsi une valeur énorme reste hors de l'écran ; NaN donne -1, hors de l'écran aussi.
    private static int pixel(double v) {
        return Double.isNaN(v) ? -1 : (int) Math.floor(v + 0.5);
    }

    //les deux axes passant par l'origine, dans la couleur courante
    public void trace(Graphics g) {
        g.drawLine(0, Y0, XMAX, Y0);
        g.drawLine(X0, 0, X0, YMAX);
    }
}
