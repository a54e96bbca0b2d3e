package geo;

import java.awt.Graphics;

/**
 * Point libre, en coordonnées réelles d'un repère, que l'utilisateur déplace à la souris.
 */
public class PointLibre {

    static final int RAYON = 4; //tolérance de saisie en pixels

    public double x, y;
    public boolean deplace;

    public PointLibre(double x, double y) {
        MAJ(x, y);
    }

    public void MAJ(double x, double y) {
        this.x = x;
        this.y = y;
    }

    //le pixel (X, Y) est-il sur le point tracé dans R ?
    public boolean zone(int X, int Y, Repere R) {
        return Math.abs(X - R.X(x)) <= RAYON && Math.abs(Y - R.Y(y)) <= RAYON;
    }

    //suit le pixel (X, Y) de R pendant un déplacement
    public void bouge(int X, int Y, Repere R) {
        if (deplace) {
            MAJ(R.x(X), R.y(Y));
        }
    }

    public void trace(String nom, Repere R, Graphics g) {
        int X = R.X(x), Y = R.Y(y);
        g.fillRect(X - 2, Y - 2, 5, 5);
        g.drawString(nom, X + 5, Y - 5);
    }
}
