import geo.PointLibre;
import geo.Repere;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Random;
import java.util.StringTokenizer;

import javax.swing.JFrame;

/**
 * Acts as its own mouse, drag and button listener, so every user action ends up in the shared
 * fields below and then in repaint.
 */
public class tracefg extends Panel implements MouseListener, MouseMotionListener, ActionListener {

    static final long serialVersionUID = 220925L;

    /**
     * Offscreen buffer and its graphics context, recreated by paint whenever the panel size
     * changes.
     */
    static Image img;
    static Graphics g;
    /**
     * R is the frame used to plot f, and R1 the frame used to plot g.
     */
    static Repere R, R1;
    static PointLibre O, O1, I;

    TextField tuxy, tXYO, tXYO1, tf[];
    Button ok, ok1;

    /**
     * Set by analyse and consumed by the recursive calls of parse and parseAtom, so a formula must
     * be tokenized before it is parsed.
     */
    static StringTokenizer st;
    /**
     * One row per formula, holding the postfix code list: 0 followed by a literal, 1 for x, -1 for
     * PI, -2 for e, otherwise an operation code from nop1.
     */
    double[][] liste;
    double[] pile;
    int[] nliste;
    /**
     * Capacity shared by both rows of liste and by pile; it stays 0 until the first addListe
     * allocates.
     */
    int max;
    /**
     * A value of -1 marks a column with no point.
     */
    int[][] Yf; //coordonnées pixel correspondant dans l'image écran
    /**
     * der is true when the last entry of liste is an operator still open to reordering; erreur is
     * shared by both formulas and hides both curves; resval is false when the last evaluation had
     * no real value.
     */
    boolean erreur, der, der1, dernbr, resval;

    /**
     * X and Y hold the last mouse position; XO/YO and XO1/YO1 are the pixel origins of R and R1.
     */
    int X, Y, XO = 200, YO = 200, XO1 = 200, YO1 = 300;
    int npile;
    Random rnd;
    double ux = 50, uy = 50;
    /**
     * The '.' counts as a digit, so "2.5x" is treated like "25x" when multiplications are
     * inserted.
     */
    String chiffres = "0123456789.", lettres = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    String sfx = "sin x", sgx = "cos x";
    int gw, gh;

    Font fnt = new Font("SansSerif", Font.PLAIN, 10);

    //-----------------------------------------------------------------------
    // Gestion de l'analyse syntaxique de l'expression
    //-----------------------------------------------------------------------
    //analyse de l'expression : signifiant --> chaîne reconnaissable par st
    private void analyse(byte ft) {
        // Upper-casing lets "sin x" match the names in nop1 and the variable test in parseAtom.
        String expr = tf[ft].getText().toUpperCase().trim();
        String n = "";
        String formule = "";
        char c1, c0 = ' ';
        boolean aprb = false, pbd = false, ldd = false;
        for (int i = 0; i < expr.length(); i++) {
            c1 = expr.charAt(i);
            // Spaces are still copied into formule, but c0 is not updated, so the rules below
            // still see the last non-blank character.
            if (c1 == ' ') {
                aprb = true;
            } else {
                pbd = (chiffres.indexOf(c0) >= 0);
                ldd = (lettres.indexOf(c0) >= 0);
                boolean cc = (chiffres.indexOf(c1) >= 0);
                boolean lc = (lettres.indexOf(c1) >= 0);
                boolean pm = (c1 == '(');
                boolean dpar = (c0 == ')');
                if (ldd) {
                    // n accumulates the run of letters read so far, so the code can tell whether
                    // it names a function.
                    n += c0;
                }
                boolean nonf = (nop1(n) == 0); //n n'est pas une fonction
                boolean nf = (ldd && nonf);
                // Inserts a '*' for juxtaposition, for example "2x" gives "2*X", "(x+1)(x-1)"
                // gives "(X+1)*(X-1)" and "2 3" gives "2 *3", but "SIN X" stays untouched because
                // SIN is a function name.
                if ((aprb && pbd && cc)
                        || (aprb && nf && lc) || (pbd && (lc || pm))
                        || (nf && (cc || pm)) || (dpar && (cc || lc || pm))) {
                    formule += "*";
                } else if (!nonf && cc) {
                    formule += " ";
                }
                c0 = c1;
                aprb = false;
                // The letter run is kept only while letters continue a name that is not yet a
                // function.
                if (!lc || !nf) {
                    n = "";
                }
            }
            formule += c1;
        }
        // With returnDelims set, every operator, parenthesis, comma and space becomes its own
        // token; suivant drops the blank ones.
        st = new StringTokenizer(formule, " ()*+-/^,", true);
        //conversion de la formule en tableau de numériques adaptés à la forme post-fixée
        nliste[ft] = 0;
        // Resetting nliste[ft] first lets a formula be re-parsed in place without keeping stale
        // codes.
        parse(ft);
    }

    private void parse(byte ft) {
        der = true; //mémoire de non traitement de la précédente opération postposée
        int ci = 0;
        // Each pass consumes one atom; a ")" or the end of the tokens returns -1 and closes this
        // nesting level.
        while (st.hasMoreTokens() && parseAtom(ft, ci) != -1) {
            ci++;
        }
    }

    /**
     * Returns the next non-blank token, or "" once the tokens are exhausted.
     */
    private String suivant() {
        String fi = "";
        while (st.hasMoreTokens() && fi.length() == 0) {
            fi = st.nextToken().trim();
        }
        return fi;
    }

    /**
     * Appends one atom to the list in postfix order: a number, a name, a parenthesized group, or
     * an operator together with its right operand. It returns 0 to continue and -1 on ")" or end
     * of input.
     */
    private int parseAtom(byte ft, int ci) {
        String op = suivant();
        if (op.equals(",")) {
            op = suivant();    //le séparateur "," est ignoré
        }
        int c = -1; //code de traitement de l'erreur de syntaxe
        // An empty token means the input is exhausted, so c stays -1.
        if (op.length() != 0) {
            // Numbers are stored as the pair (0, value), so image can tell a literal from an
            // operation code.
            try {
                //si c'est un réel stocker la valeur précédée du préfixe zéro
                addListe(ft, Double.valueOf(op), true);
                c = 0;
                der = false;
            } catch (NumberFormatException nf) {
                String up = op.toUpperCase();
                // Only X, PI and E are recognised names; any other word is looked up as a function
                // or operator below.
                if (up.equals("X")) { //la variable de la fonction
                    addListe(ft, 1, false);
                    c = 0;
                    der = false;
                } else if (up.equals("PI")) {
                    addListe(ft, -1, false); //valeur de PI
                    c = 0;
                    der = false;
                } else if (up.equals("E")) {
                    addListe(ft, -2, false); //valeur de e
                    c = 0;
                    der = false;
                } else if (up.equals("(")) {
                    // A "(" parses a nested level until its ")" and counts as a single operand
                    // here.
                    parse(ft);
                    c = 0;
                } else if (up.equals(")")) {
                    // Clearing der stops the next operator from pulling the group's last operator
                    // out of it: in "(1+2)*3" the 22 after 1 2 stays put.
                    der = false;
                } else {
                    // Unknown words yield 0 and set erreur through nop.
                    int co = nop(up);   //c'est un code opération
                    //cas de la soustraction si c'est un signe "moins"
                    if (co == -22 && ci == 0) {
                        //on lui donne un opérande 0 à gauche
                        addListe(ft, 0, true);
                    }
                    //niveau de l'opération, qu'elle soit inverse (co<0) ou non
                    int node = Math.abs(co);
                    //code opération antérieur s'il exite et si la précédente 
                    //opération n'a pas été traité (fnt <> 0) par postposition
                    int fnt = (ci > 0 ? (int) liste[ft][nliste[ft] - 1] : 0);
                    // naf is the precedence level of the preceding pending binary operator, or 0
                    // when there is none. Lower levels bind tighter: ^ is 20, * and / are 21, +
                    // and - are 22.
                    int naf = Math.abs(fnt);
                    if (naf < 20 || !der) {
                        naf = 0;
                    }
                    int fnt1 = 0, naf1 = 0;
                    // When the new operator binds tighter, the pending one, and possibly the one
                    // before it, is taken off the list and re-appended after the new operand. For
                    // "1+2*3^4" the list becomes 1 2 3 4 ^ * +.
                    if (node >= 20 && node < naf) {
                        //reprise de l'opération antérieure sur double|oparande
                        nliste[ft]--;
                        // The entry before it is a pending operator only when der1 is true;
                        // otherwise it ends an operand, such as the number 21 in 1+21^2.
                        if (nliste[ft] >= 1 && der1) {
                            fnt1 = (int) liste[ft][nliste[ft] - 1];
                        }
                        naf1 = Math.abs(fnt1);
                        if (naf1 < 20) {
                            naf1 = 0;
                        }
                        if (node < naf1 && naf1 < naf) {
                            nliste[ft]--;
                        }
                    }
                    boolean sder = der;
                    // The operand is parsed with ci = 0, so a leading minus inside it becomes
                    // unary, as in "2*-3", which gives 2 0 3 - *.
                    c = parseAtom(ft, 0);   //l'opérande
                    addListe(ft, co, false); //l'opérateur postfixé
                    der = sder;
                    // Functions (codes below 20) are never reordered; only binary operators
                    // re-append the operators they displaced, inner one first.
                    if (node >= 20) {
                        //en prévoyant la reprise de l'opération antérieure...
                        if (node < naf1 && naf1 < naf) {
                            addListe(ft, fnt1, false);
                        }
                        //et de l'opération directe
                        if (node < naf) {
                            addListe(ft, fnt, false);
                        }
                    }
                    der = true;
                    der1 = node >= 20 && node < naf; //fnt suit co, en attente aussi
                }
            }
        }
        return c;
    }

    //retour du code opération ou code erreur s'il n'y en a pas
    private int nop(String fn) {
        // Same lookup as nop1, but an unknown name is flagged as a syntax error.
        int op = nop1(fn);
        if (op == 0) {
            erreur = true;
        }
        return op;
    }

    /**
     * Codes 2 to 13 are one-argument functions and 14 and 15 take two arguments. For 20 to 22 the
     * absolute value is the precedence level, and the sign selects the inverse operation. A result
     * of 0 means the name is not recognised.
     */
    private int nop1(String fn) {
        int op = 0; // les fonctions
        if (fn.equals("ABS")) {
            op = 2;
        } else if (fn.equals("SQRT")) {
            op = 3;
        } else if (fn.equals("RAC")) {
            op = 3;
        } else if (fn.equals("LN")) {
            op = 4;
        } else if (fn.equals("EXP")) {
            op = 5;
        } else if (fn.equals("SIN")) {
            op = 6;
        } else if (fn.equals("COS")) {
            op = 7;
        } else if (fn.equals("TAN")) {
            op = 8;
        } else if (fn.equals("ASIN")) {
            op = 9;
        } else if (fn.equals("ACOS")) {
            op = 10;
        } else if (fn.equals("ATAN")) {
            op = 11;
        } else if (fn.equals("INT")) {
            op = 12;
        } else if (fn.equals("ENT")) {
            op = 12;
        } else if (fn.equals("RND")) {
            op = 13;
        } else if (fn.equals("ALEA")) {
            op = 13;
        } else if (fn.equals("MAX")) {
            op = 14;
        } else if (fn.equals("MIN")) {
            op = 15;
        } else if (fn.equals("^")) { //les opérations
            op = 20;
        } else if (fn.equals("*")) {
            op = 21;
        } else if (fn.equals("/")) {
            op = -21;
        } else if (fn.equals("+")) {
            op = 22;
        } else if (fn.equals("-")) {
            op = -22;
        }
        return op;
    }

    //ajout d'un élément dans la liste liste
    private void addListe(byte ft, double fn, boolean sf) {
        // Room for two entries is reserved, since a literal writes its 0 prefix and its value. The
        // first call allocates 20 slots, and later calls double the capacity and copy both rows.
        if (nliste[ft] >= max - 1) {
            if (liste == null) {
                max = 20;
                liste = new double[2][max];
                pile = new double[max];
            } else {
                max *= 2;
                double[][] ol = new double[2][max];
                System.arraycopy(liste[0], 0, ol[0], 0, liste[0].length);
                System.arraycopy(liste[1], 0, ol[1], 0, liste[1].length);
                liste = ol;
                // pile only needs as many slots as there are list entries, because each entry
                // pushes at most one value.
                pile = new double[max];
            }
        }
        if (sf) {
            liste[ft][nliste[ft]++] = 0; //le préfixe 0 distinguant une valeur numérique
        }
        liste[ft][nliste[ft]++] = fn;
    }

    //-----------------------------------------------------------------------
    // Gestion des courbes
    //-----------------------------------------------------------------------
    private void ccourbe(byte ft) {
        //calcul la liste des pixels figuratifs des points de la courbe intersectant 
        //chaque verticale d'abscisse entière de la zone de tracé
        for (int i = 0; i < R.XMAX; i++) {
            // After a syntax error, every column of this formula is marked as having no point.
            if (!erreur) {
                //ordonnée du point de la courbe correspondant à la verticale i
                double vx = image(ft, (ft == 0 ? R.x(i) : R1.x(i)));
                if (resval) {
                    Yf[ft][i] = (ft == 0 ? R.Y(vx) : R1.Y(vx));
                } else {
                    Yf[ft][i] = -1; //pas d'image
                }
            } else {
                Yf[ft][i] = -1; //pas d'image
            }
        }
    }

    /**
     * Evaluates the postfix list for x = vx on pile. For example, "2x" gives 0 2 1 21; with vx = 3
     * it pushes 2 and 3, and then 21 leaves 6. The result is NaN when the list is empty, when a
     * value is undefined, or when the stack is malformed.
     */
    private double image(byte ft, double vx) {
        //fonctionnement en pile : l'image est le dernier élement de la pile
        resval = true; //passe à faux s'il n'y a pas d'image calculable

        if (liste == null || nliste[ft] == 0) {
            resval = false;
            return Double.NaN;
        }

        npile = 0;
        int z = 0;
        // The loop stops at the first syntax error or undefined value, so later codes are not
        // evaluated.
        while (z < nliste[ft] && !erreur && resval) {
            int op = (int) liste[ft][z++];
            // A 0 code means the following entry is a literal, so z advances twice.
            if (op == 0) {
                pile[npile++] = liste[ft][z++];   //le réel suivant est empilé
            } else if (op == 1) {
                pile[npile++] = vx;   //la variable est empilée  
            } else if (op == -1) {
                pile[npile++] = Math.PI; //la variable PI est empilée
            } else if (op == -2) {
                pile[npile++] = Math.E; //la variable e est empilée
            } else if (op >= 2 && op < 14) {
                //c'est une fonction
                if (npile == 0) { //aucun argument empilé pour la fonction
                    // A function with no argument on the stack is a syntax error; continue leaves
                    // the loop through its condition.
                    erreur = true;
                    continue;
                }
                double v = pile[--npile];
                switch (op) {
                    case 2: {
                        v = Math.abs(v);
                        break;
                    }
                    case 3: {
                        // Square root, ln, asin and acos clear resval outside their domains, so
                        // that column is left empty.
                        resval = (v >= 0);
                        v = Math.sqrt(v);
                        break;
                    }
                    case 4: {
                        resval = (v >= 0);
                        v = Math.log(v);
                        break;
                    }
                    case 5: {
                        v = Math.exp(v);
                        break;
                    }
                    case 6: {
                        v = Math.sin(v);
                        break;
                    }
                    case 7: {
                        v = Math.cos(v);
                        break;
                    }
                    case 8: {
                        v = Math.tan(v);
                        break;
                    }
                    case 9: {
                        resval = (v >= -1 && v <= 1);
                        v = Math.asin(v);
                        break;
                    }
                    case 10: {
                        resval = (v >= -1 && v <= 1);
                        v = Math.acos(v);
                        break;
                    }
                    case 11: {
                        v = Math.atan(v);
                        break;
                    }
                    case 12: {
                        v = Math.floor(v);
                        break;
                    }
                    case 13: {
                        // The random value in [0, v) is drawn again on each evaluation, so a curve
                        // using RND changes on every repaint.
                        v = rnd.nextDouble() * v;
                        break;
                    }
                }
                pile[npile++] = v;  //empile la nouvelle valeur
            } else {
                // le op est un code ope binaire
                if (npile < 2) { //2 éléments empilés au minimum
                    // Binary codes, including MAX and MIN (14 and 15), need two operands.
                    erreur = true;
                    continue;
                }
                // The left operand is read in place and the right one is popped; the result then
                // overwrites the left operand's slot.
                double v = pile[npile - 2];
                double vi = pile[--npile];  //lui retire l'élt supérieur
                switch (op) { //le op
                    case -22: {
                        v -= vi;
                        break;
                    }
                    case -21: {
                        // Division by zero leaves the column empty instead of plotting an infinite
                        // value.
                        resval = (vi != 0);
                        v /= vi;
                        break;
                    }
                    case 14: {
                        v = Math.max(v, vi);
                        break;
                    }
                    case 15: {
                        v = Math.min(v, vi);
                        break;
                    }
                    case 20: {
                        try {
                            v = Math.pow(v, vi);
                        } catch (ArithmeticException a) {
                            resval = false;
                        }
                        break;
                    }
                    case 21: {
                        v *= vi;
                        break;
                    }
                    case 22: {
                        v += vi;
                        break;
                    }
                }
                //remplace le résultat de l'opération à la place de l'opérande supérieur
                pile[npile - 1] = v;
            }
        }

        if (!resval) {
            return Double.NaN; //erreur de calcul
        }

        // Anything other than exactly one remaining value, as in an operator missing its operand,
        // counts as a syntax error.
        if (npile != 1) { //il doit rester une seule valeur sur la pile
            erreur = true;
            return Double.NaN;
        }

        return pile[0];
    }

    /**
     * Builds the input bar for f and g at the top and the bar for origins and units at the bottom,
     * both Ok buttons routing to actionPerformed.
     */
    public tracefg() {
        setFont(fnt);
        setLayout(new BorderLayout());
        Panel p = new Panel();
        p.setBackground(Color.LIGHT_GRAY);
        add(p, BorderLayout.NORTH);
        tf = new TextField[2]; //les 2 zones de saisie des fonctions
        p.add(new Label("f (x) ="));
        p.add(tf[0] = new TextField(sfx, 30));
        p.add(new Label("g (x) ="));
        p.add(tf[1] = new TextField(sgx, 30));
        p.add(ok = new Button("Ok"));
        ok.addActionListener(this);
        Panel p1 = new Panel();
        p1.setBackground(Color.LIGHT_GRAY);
        add(p1, BorderLayout.SOUTH);
        p1.add(new Label("Coordonnées origine (en px) de O :"));
        p1.add(tXYO = new TextField(XO + " " + YO, 10));
        p1.add(new Label("de O1 :"));
        p1.add(tXYO1 = new TextField(XO1 + " " + YO1, 10));
        p1.add(new Label("Unités :"));
        p1.add(tuxy = new TextField(ux + " " + uy, 10));
        p1.add(ok1 = new Button("Ok"));
        ok1.addActionListener(this);
        rnd = new Random();
        addMouseMotionListener(this);
        addMouseListener(this);
    }

    /**
     * Truncates downward to a step of 1/i; with i = 100, 3.14159 gives 3.14 and -1.234 gives
     * -1.24.
     */
    private double arrondi(double v, double i) {
        return Math.floor(v * i) / i;
    }

    /**
     * Paints straight over the buffer without the default clear, since paint redraws the whole
     * image itself.
     */
    public void update(Graphics gr) {
        paint(gr);
    }

    public void paint(Graphics gr) {
        // Buffer, frames, code lists and curves are rebuilt only on the first paint or after a
        // resize; other repaints reuse them.
        if (img == null || gw != getSize().width || gh != getSize().height) {
            gw = getSize().width;
            gh = getSize().height;
            img = createImage(gw, gh);
            // Releases the graphics of the buffer being replaced before taking the new one.
            if (g != null) {
                g.dispose(); //celui de l'image précédente
            }
            g = img.getGraphics();
            g.setFont(fnt);

            if (R == null) {
                R = new Repere(XO, YO, gw, gh, ux, uy);
                O = new PointLibre(0, 0);
                I = new PointLibre(1, 1);
                R1 = new Repere(XO1, YO1, gw, gh, ux, uy);
                O1 = new PointLibre(0, 0);
            } else {
                R.MAJ(XO, YO, gw, gh, ux, uy);
                O.MAJ(0, 0);
                I.MAJ(1, 1);
                R1.MAJ(XO1, YO1, gw, gh, ux, uy);
                O1.MAJ(0, 0);
            }
            // Column arrays are sized to the frame width, and nliste is reset, so both formulas
            // are parsed again below.
            Yf = new int[2][R.XMAX];
            nliste = new int[2];
            erreur = false; //commune aux deux formules
            // An empty field skips parsing, and its row is filled with -1 so that nothing is
            // drawn.
            if (tf[0].getText().length() != 0) {
                analyse((byte) 0);
                ccourbe((byte) 0);
            } else {
                for (int i = 0; i < R.XMAX; i++) {
                    Yf[0][i] = -1;
                }
            }
            if (tf[1].getText().length() != 0) {
                analyse((byte) 1);
                ccourbe((byte) 1);
            } else {
                for (int i = 0; i < R.XMAX; i++) {
                    Yf[1][i] = -1;
                }
            }
        }
        // The background is cleared to white on every paint, because update does not clear it.
        g.setColor(Color.WHITE); //le fond
        g.fillRect(0, 0, R.XMAX, R.YMAX);
        // At most one handle is moved per drag, and the checks give O priority, then I, then O1.
        if (O.deplace || I.deplace || O1.deplace) {
            if (O.deplace) {
                XO = R.X(O.x);
                YO = R.Y(O.y);
                R.MAJ(XO, YO, getSize().width, getSize().height, R.unitex, R.unitey);
                tXYO.setText(XO + " " + YO);
            } else if (I.deplace) {
                double x = I.x, y = I.y;
                if (x > 0 && y > 0) {
                    ux = R.X(x) - R.X0;
                    uy = R.Y0 - R.Y(y);
                    R.MAJ(R.X(O.x), R.Y(O.y), getSize().width, getSize().height, ux, uy);
                    R1.MAJ(R1.X(O1.x), R1.Y(O1.y), getSize().width, getSize().height, ux, uy);
                    tuxy.setText(ux + " " + uy);
                }
            } else {
                XO1 = R1.X(O1.x);
                YO1 = R1.Y(O1.y);
                R1.MAJ(XO1, YO1, getSize().width, getSize().height, R1.unitex, R1.unitey);
                tXYO1.setText(XO1 + " " + YO1);

            }
            // The handles are put back on the origin and unit points of their updated frames.
            O.MAJ(0, 0);
            I.MAJ(1, 1);
            O1.MAJ(0, 0);
        }
        // The curves are evaluated again on every paint, so a moved frame is plotted with its new
        // mapping.
        ccourbe((byte) 0);
        ccourbe((byte) 1);
        g.setColor(Color.BLACK);
        // The pointer position is read out in the coordinates of R.
        g.drawString("(" + arrondi(R.x(X), 100) + ", " + arrondi(R.y(Y), 100) + ")", 2, getSize().height - 40);
        g.setColor(Color.RED);
        R.trace(g);
        O.trace("O", R, g);
        I.trace("I", R, g);
        O1.trace("O1", R1, g);
        // A syntax error in either formula hides both curves.
        if (erreur) {
            g.drawString("Erreur de syntaxe", 2, gh / 2);
        } else {
            g.setColor(Color.BLUE);
            for (int i = 0; i < R.XMAX; i++) {
                int y = Yf[0][i];
                // A zero-length line draws one pixel; columns marked -1 fall just above the image
                // and stay invisible.
                g.drawLine(i, y, i, y);
            }
        }
        g.setColor(Color.ORANGE);
        R1.trace(g);
        if (!erreur) {
            g.setColor(Color.GREEN);
            for (int i = 0; i < R.XMAX; i++) {
                int y = Yf[1][i];
                g.drawLine(i, y, i, y);
            }
        }
        gr.drawImage(img, 0, 0, this);
    }

    public void mousePressed(MouseEvent e) {
        X = e.getX();
        Y = e.getY();
        // The assignments short-circuit, so only the first handle under the pointer, checked in
        // the order I, O, O1, is marked as moving; the empty body exists only for these
        // assignments.
        if ((I.deplace = I.zone(X, Y, R))
                || (O.deplace = O.zone(X, Y, R))
                || (O1.deplace = O1.zone(X, Y, R1))) {
        }
    }

    public void mouseDragged(MouseEvent e) {
        X = e.getX();
        Y = e.getY();
        // Each handle receives the drag with its own frame; the movement is then applied by paint,
        // which reads the deplace flags.
        I.bouge(X, Y, R);
        O.bouge(X, Y, R);
        O1.bouge(X, Y, R1);
        repaint();
    }

    public void mouseReleased(MouseEvent e) {
        // Ending the drag clears all three flags, so paint stops moving frames.
        O.deplace = O1.deplace = I.deplace = false;
    }

    public void mouseMoved(MouseEvent e) {
        X = e.getX();
        Y = e.getY();
        // The handles do not exist before the first paint, hence the null checks.
        if (((I != null) && I.zone(X, Y, R))
                || ((O != null) && O.zone(X, Y, R))
                || ((O1 != null) && O1.zone(X, Y, R1))) {
            setCursor(new Cursor(Cursor.HAND_CURSOR));
        } else {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        // Repainting on every move keeps the coordinate readout following the pointer.
        repaint();
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Returns the parsed field value, or the given default when the text is not a number.
     */
    private double gtf(TextField tf, double d) {
        try {
            d = Double.parseDouble(tf.getText());
        } catch (NumberFormatException e) {
        }
        return d;
    }

    private int gtfi(TextField tf, int i) {
        try {
            i = Integer.parseInt(tf.getText());
        } catch (NumberFormatException e) {
        }
        return i;
    }

    /**
     * Either Ok button reads the origins, units and both formulas. Each "a b" pair is split at its
     * first space, an unreadable half keeps its previous value, and the fields are then rewritten
     * with the values in force.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == ok || e.getSource() == ok1) {
            String xyo = tXYO.getText().trim();
            int ind = xyo.indexOf(' ');
            if (ind != -1) {
                try {
                    XO = Integer.parseInt(xyo.substring(0, ind));
                } catch (NumberFormatException f) {
                }
                try {
                    YO = Integer.parseInt(xyo.substring(ind, xyo.length()).trim());
                } catch (NumberFormatException f) {
                }
            }
            tXYO.setText(XO + " " + YO);
            String xyo1 = tXYO1.getText().trim();
            ind = xyo1.indexOf(' ');
            if (ind != -1) {
                try {
                    XO1 = Integer.parseInt(xyo1.substring(0, ind));
                } catch (NumberFormatException f) {
                }
                try {
                    YO1 = Integer.parseInt(xyo1.substring(ind, xyo1.length()).trim());
                } catch (NumberFormatException f) {
                }
            }
            tXYO1.setText(XO1 + " " + YO1);

            String uxy = tuxy.getText().trim();
            ind = uxy.indexOf(' ');
            if (ind != -1) {
                double dx = ux;
                try {
                    dx = Double.parseDouble(uxy.substring(0, ind));
                } catch (NumberFormatException f) {
                }
                // Only positive units are accepted, which keeps the scale from collapsing or
                // flipping.
                if (dx > 0) {
                    ux = dx;
                }
                double dy = uy;
                try {
                    // The second half keeps its leading space, which Double.parseDouble ignores.
                    dy = Double.parseDouble(uxy.substring(ind, uxy.length()));
                } catch (NumberFormatException f) {
                }
                if (dy > 0) {
                    uy = dy;
                }
            }
            tuxy.setText(ux + " " + uy);

            // Both frames take the same units; R and the handles must already exist from the first
            // paint.
            R.MAJ(XO, YO, getSize().width, getSize().height, ux, uy);
            R1.MAJ(XO1, YO1, getSize().width, getSize().height, ux, uy);
            O.MAJ(0, 0);
            I.MAJ(1, 1);
            O1.MAJ(0, 0);
            // The shared error flag is cleared before both formulas are parsed again.
            erreur = false; //commune aux deux formules
            // An empty field gives an empty list here, which image reports as having no value in
            // every column.
            analyse((byte) 0);
            analyse((byte) 1);
            repaint();
        }
    }

    /**
     * Opens an 800 by 500 window holding the panel; closing the window ends the program.
     */
    public static void main(String[] args) {
        final int WIDTH = 800;
        final int HEIGHT = 500;
        tracefg app = new tracefg();
        JFrame frame = new JFrame("tracefg");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(app);
        frame.setSize(WIDTH, HEIGHT);
        frame.setVisible(true);
    }
}
