package xPanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/** Erlaubt das Zeichnen von Linien, Flächen, Text auf dem XPanel.
 * Die Zeichenbefehle verwenden die mit farbe() gesetzte Farbe, text() den mit font() gesetzten Font.
 * Über das Feld g sind während des Zeichnens zusätzlich alle Zeichenbefehle von Graphics2D möglich. */
public class XBild
{   
    /** Konstante(1) für Text-Format-Parameter */
    public static final int OBEN = 1;
    /** Konstante(2) für Text-Format-Parameter */
    public static final int UNTEN = 2;
    /** Konstante(4) für Text-Format-Parameter */
    public static final int LINKS = 4;
    /** Konstante(8) für Text-Format-Parameter */
    public static final int RECHTS = 8;
    /**
     * Bounds of the last text output in world coordinates, updated by the text methods.
     */
    public Rechteck rechteck;
    /**
     * Holds the id of the thread between startPaintComponent and endPaintComponent, and -1
     * otherwise.
     */
    private long xBildThreadId = -1;
    private final XPanel xPanel;
    public Color farbe;        //Hintergrundfarbe (für fillRect)
    public Color farbeAktuell; //aktuelle Zeichenfarbe (für drawString)
    private Font startFont,fontAktuell;
    public BasicStroke bsAktuell;
    private int anfangszeile;
    private int anfangsspalte;
    private int pixelZeilenabstand;
    private FontMetrics fm;
    private Polygon polygon;
    public Graphics2D g;
    /** Virtueller Zeichenbereich */
    public Rechteck bereich, bereichAktuell, minimalBereich;
    /**
     * pixel = x0 + sx·world for x, and likewise for y. berechneBereich computes these values.
     */
    public double x0,y0,sx,sy;
    private DecimalFormat decimalFormat;
    private Insets insets;
    /**
     * transparent applies to the current paint; transparent0 is the value each paint starts with.
     */
    private boolean transparent, transparent0;
    private int gBreite, gHöhe;     //Größe der aktuellen Zeichenfläche, wird von paintComponent gesetzt
    
    
    /** Liefert den dem Wert x entsprechenden Pixelwert.  */
    int intBerechneX(double x){return (int)Math.round(x0+sx*x);}

    /**
     * Math.round returns a long, and the int cast keeps only its low 32 bits. Pixel values outside
     * the int range therefore wrap around instead of clamping. The same holds for intBerechneX.
     */
    int intBerechneY(double y){return (int)Math.round(y0+sy*y);}

    /** x zu Pixelkoordinaten (x:&#160;in&#160;virtuellen&#160;Bildkoordinaten)  */
    public double berechneX(double x) {return x0+sx*x;}

    /** y zu Pixelkoordinaten (y:&#160;in&#160;virtuellen&#160;Bildkoordinaten)    */
    public double berechneY(double y) {return y0+sy*y;}
    
    /** Pixelwerte zu x-Wert  */
    public double xZurück(double pixelx) {return (pixelx-x0)/sx;}
    
    /** Pixelwerte zu y-Wert  */
    public double yZurück(double pixely) {return (pixely-y0)/sy;}    
    
    /** Setzt den virtuellen Zeichenbereich neu.
     * @param r  Das Rechteck für den virtuellen Zeichenbereich. */
    public void bereich(Rechteck r) { bereich(r.x1,r.y1,r.x2,r.y2); };
    
    /** Setzt den minimalen Bildbereich auf das übergebene Rechteck.
     * Dies ist der Bereich, der unbedingt dargestellt werden soll (auch wenn er über den Darstellungsbereich hinausgeht */
    public void minimalBereich(double links, double unten, double rechts, double oben) {
        minimalBereich = new Rechteck(links, unten, rechts, oben);
    }
    
    /** Aus dem minimalBereich wird ein darzustellender Bildbereich erzeugt,
     * wobei der Mittelpunkt des minimalBereichs erhalten bleibt
     * und entweder die Breite oder die Höhe des minimalBereichs übernommen wird.
     * Die andere Ausdehnung wird dann aus der Form des Zeichenfensters berechnet. */
    public void bereichAusMinimalBereich() {
        final double mBreite = minimalBereich.x2 - minimalBereich.x1;
        final double mHöhe = minimalBereich.y2 - minimalBereich.y1;        
        // Compares aspect ratios. This is true when the minimal region is relatively taller than
        // the drawing area, so its full height is kept and the width follows from the window.
        // Example: 200 × 200 units in a 400 × 200 pixel area give 400 > 200, so y from -100 to 100
        // fills the height and x is centered.
        if ((mHöhe/mBreite)*gBreite > gHöhe) { // minimalBereich soll ganz dargestellt werden
            final double xMitte = (minimalBereich.x2 + minimalBereich.x1) / 2;
            // Passing equal x values makes berechneBereich center x at xMitte, with the scale
            // taken from the y range.
            bereich(xMitte, minimalBereich.y1, xMitte, minimalBereich.y2);
        } else {
            final double yMitte = (minimalBereich.y2 + minimalBereich.y1) / 2;
            // Passing equal y values centers y at yMitte, with the scale taken from the x range.
            bereich(minimalBereich.x1, yMitte, minimalBereich.x2, yMitte);            
        }        
    }

    public void bereich(double links, double unten, double rechts, double oben) {
        synchronized (this) {
            Rechteck Bereichalt = bereichAktuell;
            bereichAktuell = new Rechteck(links, unten, rechts, oben);
            // If the new values are rejected, the previous bereichAktuell comes back. Either way
            // bereich ends up equal to bereichAktuell.
            if (!berechneBereich()) {
                bereichAktuell = Bereichalt;
            }
            bereich = bereichAktuell;
        }}
    
    /** Verschiebt den aktuellen darzustellenden Bereich um die übergebenen Werte
     * (in Weltkoordinaten). */
    public void verschiebung(double dx, double dy) {
        // Outside painting, the shift is stored in bereich and survives later paints. Inside the
        // painting thread only bereichAktuell changes, and endPaintComponent resets it to bereich,
        // so the shift affects just the current paint.
        if (xBildThreadId != Thread.currentThread().getId()) { //nicht dieser Thread
            synchronized (this) {
                Rechteck bereichalt = bereichAktuell;
                // The region moves by -dx, -dy, so drawn content appears shifted by +dx, +dy in
                // world units.
                bereichAktuell = new Rechteck(bereichalt.x1 - dx, bereichalt.y1 - dy,
                                              bereichalt.x2 - dx, bereichalt.y2 - dy);
                if (!berechneBereich()) {
                    bereichAktuell = bereichalt;
                }
                bereich = bereichAktuell;
            }
        } else { //im Zeichen-Thread: ohne Synchronisation, bereich bleibt unverändert
            Rechteck bereichalt = bereichAktuell;
            bereichAktuell = new Rechteck(bereichalt.x1 - dx, bereichalt.y1 - dy,
                                          bereichalt.x2 - dx, bereichalt.y2 - dy);
            if (!berechneBereich()) {
                bereichAktuell = bereichalt;
            }
        }
    }
    
    /** Berechnet die linke obere Ecke und das Verhältnis zwischen Pixelabstand und den Werten
     * im virtuellen Zeichenbereich.
     * @return 'true', wenn der Bereich erfolgreich gesetzt wurde. */
    public boolean berechneBereich() {
        // At most one of the four bounds may be NaN. A NaN bound is left free, and the other bound
        // of that axis is pinned to an edge using the scale of the other axis.
        int n = 0; //Sicherheitsvariable, um nicht-Konvertierbare Werte herauszukriegen
        if (Double.isNaN(bereichAktuell.x1)) n++;
        if (Double.isNaN(bereichAktuell.y1)) n++;
        if (Double.isNaN(bereichAktuell.x2)) n++;
        if (Double.isNaN(bereichAktuell.y2)) n++;
        // The mapping spans pixels 0 to size-1, so the bounds land on the first and last pixel
        // rather than one past the edge.
        final int Breite = gBreite-1;
        final int Höhe = gHöhe-1;
        if (n >1) {
            return false;
        } //Hier wird jetzt die erste Ecke (links_oben) berechnet
        else if((bereichAktuell.x1!=bereichAktuell.x2)&&(!Double.isNaN(bereichAktuell.x2))&&(!Double.isNaN(bereichAktuell.x1))){    //x-Werte nutzbar
            x0=(-bereichAktuell.x1*Breite)/(bereichAktuell.x2-bereichAktuell.x1);
            sx=-Breite/(bereichAktuell.x1-bereichAktuell.x2);
            sy=-sx;
            // Only y1 is given, so y1 lies on the bottom row Höhe.
            if(Double.isNaN(bereichAktuell.y2)){                          //y2 nicht nutzbar
                y0=Höhe-sy*bereichAktuell.y1;
            }else if(Double.isNaN(bereichAktuell.y1)){
                // Only y2 is given, so y2 lies on the top row 0.
                y0=-(sy*(bereichAktuell.y2));
            }else if(bereichAktuell.y2==bereichAktuell.y1){
                // Equal y bounds put that value on the middle row. bereichAusMinimalBereich relies
                // on this to keep the width and center vertically.
                y0=Höhe/2d-sy*bereichAktuell.y2;
            }else{
                // Both y bounds differ, so y gets its own scale: y2 lands on row 0 and y1 on row
                // Höhe. One world unit in x and in y can then cover different pixel counts.
                // Example: gHöhe 101 and y from -50 to 50 give sy = -1 and y0 = 50.
                y0=(-bereichAktuell.y2*Höhe)/(bereichAktuell.y1-bereichAktuell.y2);
                sy=-Höhe/(bereichAktuell.y2-bereichAktuell.y1);
            }}
        else if((bereichAktuell.y2!=bereichAktuell.y1)&&(!Double.isNaN(bereichAktuell.y2))&&(!Double.isNaN(bereichAktuell.y1))){
            // The x bounds are equal or one of them is NaN, so the scale comes from y alone: y2 on
            // row 0, y1 on row Höhe, and x uses the same magnitude with sx = -sy.
            y0=(-bereichAktuell.y2*Höhe)/(bereichAktuell.y1-bereichAktuell.y2);
            sx=-1*(-Höhe)/(bereichAktuell.y2-bereichAktuell.y1);
            sy=-sx;
            if(Double.isNaN(bereichAktuell.x1)){
                // Only x2 is given, so x2 lies on the right column Breite.
                x0=Breite-sx*bereichAktuell.x2;
            }else if(Double.isNaN(bereichAktuell.x2)){
                // Only x1 is given, so x1 lies on the left column.
                x0=-sx*bereichAktuell.x1;
            }else{
                // Equal x bounds put that value on the middle column.
                x0=Breite/2d-sx*bereichAktuell.x1;
            }
        }else{
            // Neither axis has two distinct usable bounds, for example a single point. The callers
            // then restore their previous region.
            return false;
        }
        return true;
    }

    /** x-Ränder des virtuellen Zeichenbereichs (0&#160;-&#160;Breite&#160;-1).  */
    public double randLinks(){return xZurück(0);};
    
    /** y-Ränder des virtuellen Zeichenbereichs (0&#160;-&#160;Höhe&#160;-1).  */
    public double randUnten(){return yZurück(gHöhe);};
    
    /** x-Ränder des virtuellen Zeichenbereichs (0&#160;-&#160;Breite&#160;-1).  */
    public double randRechts(){return xZurück(gBreite);};
    
    /** y-Ränder des virtuellen Zeichenbereichs (0&#160;-&#160;Höhe&#160;-1).  */
    public double randOben(){return yZurück(0);};

    
    /** Liefert das Rechteck, in dem der zuletzt dargestellte Text liegt.  */
    public Rechteck getTextRechteck(){return rechteck;};
    
    /** Verhältnis der Pixelbreite/höhe. */
    public double yFaktor(){return Math.abs(sx/sy);};
    
    /** Breite der aktuellen Zeichenfläche in Pixeln.  */
    public int breite(){return gBreite;};
    
    /** Höhe der aktuellen Zeichenfläche in Pixeln.  */
    public int hoehe(){return höhe();};
    
    /** Höhe der aktuellen Zeichenfläche in Pixeln.  */
    public int höhe(){return gHöhe;};
    
    /** Liefert die Breite eines Pixels in Weltkoordinaten  */  
    public double pixelBreite(){return Math.abs(1/sx);};
    
    /** Liefert die Höhe eines Pixels in Weltkoordinaten  */
    public double pixelHoehe(){return pixelHöhe();};
    
    /** Liefert die Höhe eines Pixels in Weltkoordinaten  */
    public double pixelHöhe(){return Math.abs(1/sy);};
    
    /** Liefert ein umschließendes Rechteck */
    Rectangle berechneRect(double x1,double y1,double x2,double y2){
        // Orders the corners so the rectangle starts at the upper left with positive size. This
        // requires sx > 0 and sy < 0, as berechneBereich yields for x1 < x2 and y1 < y2. Position
        // and size are rounded separately, so an edge can differ by one pixel from intBerechneX of
        // that corner.
        Rectangle r = new Rectangle();
        if(x1<x2){
            r.x=(int)Math.round(x0+sx*x1);
            r.width=(int)Math.round(sx*(x2-x1));
        }else{
            r.x=(int)Math.round(x0+sx*x2);
            r.width=(int)Math.round(sx*(x1-x2));
        }
        // With sy negative, the larger y value gives the upper pixel row, and sy*(y2-y1) is
        // positive.
        if(y2<y1){
            r.y=(int)Math.round(y0+sy*y1);
            r.height=(int)Math.round(sy*(y2-y1));
        }else{
            r.y=(int)Math.round(y0+sy*y2);
            r.height=(int)Math.round(sy*(y1-y2));
        }
        return r;
    }
    
    /** Liefert den aktuellen, virtuellen Zeichenbereich  */
    public Rechteck ränder() {
        return new Rechteck(randLinks(), randUnten(), randRechts(), randOben());
    }
    
    public Rechteck raender() {return ränder();}; //Schreibweise ohne Umlaut

    /** Liefert, ob das XPanel den Fokus hat */
    public boolean focus(){
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()==xPanel;
    }
    
    /** Liefert den zeilenabstand in Weltkoordinaten  */
    public double zeilenabstand() {
        if (g != null) {
            // Converts one line height from pixels to world units. The pixel offset is negative
            // because sy is normally negative. Example: 20 pixels with sy = -2 give 10.
            return yZurück(-(g.getFontMetrics().getHeight())) - yZurück(0);
        } else {
            return 0;
        }
    }
    

    //*******************************************************************
    //** Zeichnen-Methoden
    //*******************************************************************
        
    /**
     * Darstellung eines Punktes
     * @param x  x-Koordinate
     * @param y  y-Koordinate
     */
    public void punkt(double x,double y){
        if(g!=null){
              // A zero-length line sets a single point in the current stroke width.
              g.drawLine(intBerechneX(x),intBerechneY(y),intBerechneX(x),intBerechneY(y));
        }}
    
    /**
     * Darstellung einer Linie
     * @param x1  x-Koordinate des ersten Punktes
     * @param y1  y-Koordinate des ersten Punktes
     * @param x2  x-Koordinate des zweiten Punktes
     * @param y2  y-Koordinate des zweiten Punktes
     */
    public void linie(double x1,double y1, double x2,double y2){
        if (g != null) {
            g.drawLine(intBerechneX(x1), intBerechneY(y1), intBerechneX(x2), intBerechneY(y2));
        }
    }
    
    /** Darstellung eines mit der aktuellen Farbe vollflächig ausgefüllten Rechtecks
     * @param r  Zu füllendes Rechteck */
    public void rechteckVoll(Rechteck r){
        rechteckVoll(r.x1,r.y1,r.x2,r.y2);
    }

    /**
     * Darstellung eines mit der aktuellen Farbe vollflächig ausgefüllten Rechtecks
     * @param x1  x-Koordinate eines Eckpunktes
     * @param y1  y-Koordinate eines Eckpunktes
     * @param x2  x-Koordinate des anderen Eckpunktes
     * @param y2  y-Koordinate des anderen Eckpunktes
     */
    public void rechteckVoll(double x1, double y1, double x2, double y2) {
        if (g != null) {
            Rectangle r = berechneRect(x1, y1, x2, y2);
            g.fillRect(r.x, r.y, r.width,r.height);
        }
    }
    
    /** Stellt das übergebene Rechteck mit der aktuellen Farbe als leere Linie dar */
    public void rechteckLeer(Rechteck r){rechteckLeer(r.x1,r.y1,r.x2,r.y2);}

    /**
     * Darstellung eines mit der aktuellen Farbe leeren Rechtecks
     * @param x1  x-Koordinate eines Eckpunktes
     * @param y1  y-Koordinate eines Eckpunktes
     * @param x2  x-Koordinate des anderen Eckpunktes
     * @param y2  y-Koordinate des anderen Eckpunktes
     */
    public void rechteckLeer(double x1,double y1,double x2,double y2){
        if(g!=null){
            Rectangle r = berechneRect(x1, y1, x2, y2);
            g.drawRect(r.x,r.y,r.width,r.height);
        }}

    /** Darstellung einer vollflächig ausgefüllten Ellipse
     * @param r  das umschreibende Rechteck */
    public void ellipseVoll(Rechteck r){ellipseVoll(r.x1,r.y1,r.x2,r.y2);}

    /**
     * Darstellung einer vollflächig ausgefüllten Ellipse
     * @param x1  x-Koordinate eines Eckpunktes
     * @param y1  y-Koordinate eines Eckpunktes
     * @param x2  x-Koordinate des anderen Eckpunktes
     * @param y2  y-Koordinate des anderen Eckpunktes
     */
    public void ellipseVoll(double x1,double y1,double x2,double y2){
        if(g!=null){
            Rectangle r = berechneRect(x1, y1, x2, y2);
            g.fillOval(r.x,r.y,r.width,r.height);
        }}
    
    /** Darstellung einer leeren Ellipse
     * @param r  das umschreibende Rechteck */
    public void ellipseLeer(Rechteck r){ellipseLeer(r.x1,r.y1,r.x2,r.y2);}

    /**
     * Darstellung einer leeren Ellipse
     * @param x1  x-Koordinate eines Eckpunktes
     * @param y1  y-Koordinate eines Eckpunktes
     * @param x2  x-Koordinate des anderen Eckpunktes
     * @param y2  y-Koordinate des anderen Eckpunktes
     */
    public void ellipseLeer(double x1,double y1,double x2,double y2){
        if(g!=null){
            Rectangle r = berechneRect(x1, y1, x2, y2);
            g.drawOval(r.x,r.y,r.width,r.height);
        }}
    
    /** Darstellung eines Kreises als Rand (Radius in Weltkoordinaten).
     * Da die Maße in Weltkoordinaten übergeben, mit dem Faktor sx, sy
     * aber die Größe einer Pixelkoordinate bestimmt wird,
     * erscheint nicht notwendigerweise ein Kreis, sondern eine Ellipse.
     * @param mx  x-Koordinate des Mittelpunkts
     * @param my  y-Koordinate des Mittelpunkts
     * @param Radiusx  Radius des Kreises */
    public void kreisLeer(double mx, double my, double Radiusx) {
        if (g != null) {
            final double mxpixel = berechneX(mx);
            final double mypixel = berechneY(my);
            // The pixel radius comes from the x scale alone and is used for both axes, so the
            // outline is round in pixels whatever sy is.
            final double rpixel = berechneX(mx + Radiusx) - mxpixel;
            g.drawOval((int)Math.round(mxpixel - rpixel), (int)Math.round(mypixel - rpixel),
                       (int)Math.round(2 * rpixel) , (int)Math.round(2 * rpixel));
        }
    }

    /** Darstellung eines ausgefüllten Kreises (Radius in Weltkoordinaten)
     * Da die Maße in Weltkoordinaten übergeben, mit dem Faktor sx, sy
     * aber die Größe einer Pixelkoordinate bestimmt wird,
     * erscheint nicht notwendigerweise ein Kreis, sondern eine Ellipse.
     * @param mx  x-Koordinate des Mittelpunkts
     * @param my  y-Koordinate des Mittelpunkts
     * @param Radiusx  Radius des Kreises */
    public void kreisVoll(double mx,double my,double Radiusx){
        if(g!=null){
            final double mxpixel=berechneX(mx);
            final double mypixel=berechneY(my);
            // As in kreisLeer, the x scale sets both width and height.
            final double rpixel=berechneX(mx+Radiusx)-mxpixel;
            g.fillOval((int)Math.round(mxpixel-rpixel),(int)Math.round(mypixel-rpixel),(int)Math.round(2*rpixel),(int)Math.round(2*rpixel));
        }}

    /** Darstellung eines Quadrats als Rand (Radius in Weltkoordinaten).
     * Da die Maße in Weltkoordinaten übergeben, mit dem Faktor sx, sy
     * aber die Größe einer Pixelkoordinate bestimmt wird,
     * erscheint nicht notwendigerweise ein Quadrat, sondern ein Rechteck.
     * @param mx  x-Koordinate des Mittelpunkts
     * @param my  y-Koordinate des Mittelpunkts
     * @param Radiusx  halbe Seitenlänge des Quadrats */
    public void quadratLeer(double mx,double my,double Radiusx){
        if(g!=null){
            final double mxpixel=berechneX(mx);
            final double mypixel=berechneY(my);
            // Width and height both use the x scale, so the square is square in pixels.
            final double rpixel=berechneX(mx+Radiusx)-mxpixel;
            g.drawRect((int)Math.round(mxpixel-rpixel),(int)Math.round(mypixel-rpixel),(int)Math.round(2*rpixel),(int)Math.round(2*rpixel));
        }}

    /** Darstellung eines ausgefüllten Quadrats (Radius in Weltkoordinaten)
     * Da die Maße in Weltkoordinaten übergeben, mit dem Faktor sx, sy
     * aber die Größe einer Pixelkoordinate bestimmt wird,
     * erscheint nicht notwendigerweise ein Quadrat, sondern ein Rechteck.
     * @param mx  x-Koordinate des Mittelpunkts
     * @param my  y-Koordinate des Mittelpunkts
     * @param Radiusx  halbe Seitenlänge des Quadrats */
    public void quadratVoll(double mx,double my,double Radiusx){
        if(g!=null){
            final double mxpixel=berechneX(mx);
            final double mypixel=berechneY(my);
            final double rpixel=berechneX(mx+Radiusx)-mxpixel;
            g.fillRect((int)Math.round(mxpixel-rpixel),(int)Math.round(mypixel-rpixel),(int)Math.round(2*rpixel),(int)Math.round(2*rpixel));
        }}
    
    /** Darstellung eines Kreisbogens mit Winkelangabe im Bogenmaß.
     * @param r  Das umschreibende Rechteck
     * @param start  Startwinkel im Bogenmaß
     * @param winkel  Bogenwinkel im Bogenmaß  */
    public void bogenLeerRad(Rechteck r,double start,double winkel) {
        bogenLeerRad(r.x1, r.y1, r.x2, r.y2, start, winkel, Arc2D.OPEN);
    }
    
    /**
     * Darstellung eines Kreisbogens mit Winkelangabe im Bogenmaß.
     * @param x1  x-Koordinate eines Eckpunktes
     * @param y1  y-Koordinate eines Eckpunktes
     * @param x2  x-Koordinate des anderen Eckpunktes
     * @param y2  y-Koordinate des anderen Eckpunktes
     * @param start  Startwinkel im Bogenmaß
     * @param winkel  Bogenwinkel im Bogenmaß */
    public void bogenLeerRad(double x1,double y1,double x2,double y2,
                             double start,double winkel)
    {
        bogenLeerRad(x1,y1,x2,y2,start,winkel,Arc2D.OPEN);
    }
    
    /** Darstellung eines Kreisbogens mit Winkelangabe im Bogenmaß.
     * @param r  Das umschreibende Rechteck
     * @param start  Startwinkel im Bogenmaß
     * @param winkel  Bogenwinkel im Bogenmaß  */
    public void bogenLeerRad(Rechteck r,double start,double winkel,int typ) {
        bogenLeerRad(r.x1, r.y1, r.x2, r.y2, start, winkel, typ);
    }
    
    /**
     * Darstellung eines Kreisbogens mit Winkelangabe im Bogenmaß.
     * @param x1  x-Koordinate eines Eckpunktes
     * @param y1  y-Koordinate eines Eckpunktes
     * @param x2  x-Koordinate des anderen Eckpunktes
     * @param y2  y-Koordinate des anderen Eckpunktes
     * @param start  Startwinkel im Bogenmaß
     * @param winkel  Bogenwinkel im Bogenmaß */
    public void bogenLeerRad(double x1,double y1,double x2,double y2,
                             double start,double winkel,int typ)
    {
        if(g!=null){
            Rectangle r = berechneRect(x1, y1, x2, y2);
            // Arc2D expects degrees, so start/π·180 turns π/2 into 90. Angles run counterclockwise
            // from three o'clock on screen and are measured relative to the pixel rectangle, so
            // they are stretched when that rectangle is not square.
            g.draw(new Arc2D.Double(r.x,r.y,r.width,r.height,start/Math.PI*180,winkel/Math.PI*180,typ));
        }}
    
    
    /** Darstellung eines gefüllten Kreisbogens mit Winkelangabe im Bogenmaß.
     * @param r  Das umschreibende Rechteck
     * @param start  Startwinkel im Bogenmaß
     * @param winkel  Bogenwinkel im Bogenmaß  */
    public void bogenVollRad(Rechteck r,double start,double winkel) {
        bogenVollRad(r.x1, r.y1, r.x2, r.y2, start, winkel, Arc2D.PIE);
    }
    
    /**
     * Darstellung eines gefüllten Kreisbogens mit Winkelangabe im Bogenmaß.
     * @param x1  x-Koordinate eines Eckpunktes
     * @param y1  y-Koordinate eines Eckpunktes
     * @param x2  x-Koordinate des anderen Eckpunktes
     * @param y2  y-Koordinate des anderen Eckpunktes
     * @param start  Startwinkel im Bogenmaß
     * @param winkel  Bogenwinkel im Bogenmaß */
    public void bogenVollRad(double x1,double y1,double x2,double y2,
                             double start,double winkel)
    {
        bogenVollRad(x1,y1,x2,y2,start,winkel,Arc2D.PIE);
    }
    
    /** Darstellung eines gefüllten Kreisbogens mit Winkelangabe im Bogenmaß.
     * @param r  Das umschreibende Rechteck
     * @param start  Startwinkel im Bogenmaß
     * @param winkel  Bogenwinkel im Bogenmaß  */
    public void bogenVollRad(Rechteck r,double start,double winkel,int typ) {
        bogenVollRad(r.x1, r.y1, r.x2, r.y2, start, winkel, typ);
    }
    
    /**
     * Darstellung eines gefüllten Kreisbogens mit Winkelangabe im Bogenmaß.
     * @param x1  x-Koordinate eines Eckpunktes
     * @param y1  y-Koordinate eines Eckpunktes
     * @param x2  x-Koordinate des anderen Eckpunktes
     * @param y2  y-Koordinate des anderen Eckpunktes
     * @param start  Startwinkel im Bogenmaß
     * @param winkel  Bogenwinkel im Bogenmaß */
    public void bogenVollRad(double x1,double y1,double x2,double y2,
                             double start,double winkel,int typ)
    {
        if(g!=null){
            Rectangle r = berechneRect(x1, y1, x2, y2);
            g.fill(new Arc2D.Double(r.x,r.y,r.width,r.height,start/Math.PI*180,winkel/Math.PI*180,typ));
        }}
    

    /** Darstellung eines Kreisbogens mit Winkelangabe in Grad.
     * @param r  Das umschreibende Rechteck
     * @param start  Startwinkel in Grad
     * @param winkel  Bogenwinkel in Grad  */
    public void bogenLeer(Rechteck r,double start,double winkel) {
        bogenLeer(r.x1, r.y1, r.x2, r.y2, start, winkel, Arc2D.OPEN);
    }
    
    /**
     * Darstellung eines Kreisbogens mit Winkelangabe in Grad.
     * @param x1  x-Koordinate eines Eckpunktes
     * @param y1  y-Koordinate eines Eckpunktes
     * @param x2  x-Koordinate des anderen Eckpunktes
     * @param y2  y-Koordinate des anderen Eckpunktes
     * @param start  Startwinkel in Grad
     * @param winkel  Bogenwinkel in Grad */
    public void bogenLeer(double x1,double y1,double x2,double y2,
                          double start,double winkel)
    {
        bogenLeer(x1,y1,x2,y2,start,winkel,Arc2D.OPEN);
    }
    
    /** Darstellung eines Kreisbogens mit Winkelangabe in Grad.
     * @param r  Das umschreibende Rechteck
     * @param start  Startwinkel in Grad
     * @param winkel  Bogenwinkel in Grad  */
    public void bogenLeer(Rechteck r,double start,double winkel,int typ) {
        bogenLeer(r.x1, r.y1, r.x2, r.y2, start, winkel, typ);
    }
    
    /**
     * Darstellung eines Kreisbogens mit Winkelangabe in Grad.
     * @param x1  x-Koordinate eines Eckpunktes
     * @param y1  y-Koordinate eines Eckpunktes
     * @param x2  x-Koordinate des anderen Eckpunktes
     * @param y2  y-Koordinate des anderen Eckpunktes
     * @param start  Startwinkel in Grad
     * @param winkel  Bogenwinkel in Grad */
    public void bogenLeer(double x1,double y1,double x2,double y2,
                             double start,double winkel,int typ)
    {
        if(g!=null){
            Rectangle r = berechneRect(x1, y1, x2, y2);
            g.draw(new Arc2D.Double(r.x,r.y,r.width,r.height,start,winkel,typ));
        }}
    
    
    /** Darstellung eines gefüllten Kreisbogens mit Winkelangabe in Grad.
     * @param r  Das umschreibende Rechteck
     * @param start  Startwinkel in Grad
     * @param winkel  Bogenwinkel in Grad  */
    public void bogenVoll(Rechteck r,double start,double winkel) {
        bogenVoll(r.x1, r.y1, r.x2, r.y2, start, winkel, Arc2D.PIE);
    }
    
    /**
     * Darstellung eines gefüllten Kreisbogens mit Winkelangabe in Grad.
     * @param x1  x-Koordinate eines Eckpunktes
     * @param y1  y-Koordinate eines Eckpunktes
     * @param x2  x-Koordinate des anderen Eckpunktes
     * @param y2  y-Koordinate des anderen Eckpunktes
     * @param start  Startwinkel in Grad
     * @param winkel  Bogenwinkel in Grad */
    public void bogenVoll(double x1,double y1,double x2,double y2,
                             double start,double winkel)
    {
        bogenVoll(x1,y1,x2,y2,start,winkel,Arc2D.PIE);
    }
    
    /** Darstellung eines gefüllten Kreisbogens mit Winkelangabe in Grad.
     * @param r  Das umschreibende Rechteck
     * @param start  Startwinkel in Grad
     * @param winkel  Bogenwinkel in Grad  */
    public void bogenVoll(Rechteck r,double start,double winkel,int typ) {
        bogenVoll(r.x1, r.y1, r.x2, r.y2, start, winkel, typ);
    }
    
    /**
     * Darstellung eines gefüllten Kreisbogens mit Winkelangabe in Grad.
     * @param x1  x-Koordinate eines Eckpunktes
     * @param y1  y-Koordinate eines Eckpunktes
     * @param x2  x-Koordinate des anderen Eckpunktes
     * @param y2  y-Koordinate des anderen Eckpunktes
     * @param start  Startwinkel in Grad
     * @param winkel  Bogenwinkel in Grad */
    public void bogenVoll(double x1,double y1,double x2,double y2,
                             double start,double winkel,int typ)
    {
        if(g!=null){
            Rectangle r = berechneRect(x1, y1, x2, y2);
            g.fill(new Arc2D.Double(r.x,r.y,r.width,r.height,start,winkel,typ));
        }}
    
    /** Fügt dem Polygon einen Punkt mit den übergebenen Koordinaten hinzu
     * @param x  x-Koordinate
     * @param y  y-Koordinate  */
    public void ecke(double x,double y){
        if(g!=null){
            // Points are only collected while painting; calls outside painting are dropped. The
            // points stay until vieleckVoll(), vieleckLeer() or streckenzug() draws and clears
            // them.
            polygon.addPoint(intBerechneX(x),intBerechneY(y));
        }}

    /** Darstellung eines aus den übergebenen Eckpunkten erzeugten,
     * vollflächig mit der aktuellen Farbe ausgefüllten Vielecks.
     * x,y-Koordinaten wiederholen sich abwechselnd. */
    public void vieleckVoll(double...eckenXY) {
        if (eckenXY.length % 2 == 0) {    //gerade Anzahl eckenXY -> x und y
            // The local polygon hides the field, so points collected with ecke() are left
            // untouched. An odd number of values draws nothing.
            Polygon polygon = new Polygon();     //wird durch garbage collection entfernt
            if (g != null) {
                for (int n = 0; n < eckenXY.length; n += 2) {
                    polygon.addPoint(intBerechneX(eckenXY[n]), intBerechneY(eckenXY[n+1]));
                }
                g.fillPolygon(polygon);
            }
        }
    }
    
    /** Darstellung des in ecke(x,y) erzeugten vollflächig ausgefüllten Polygons */
    public void vieleckVoll(){
        if(g!=null){
            g.fillPolygon(polygon);
            // Clearing after drawing means each ecke() sequence is drawn once; a second call finds
            // an empty polygon.
            polygon.reset();
        }}

    /** Darstellung eines aus den übergebenen Eckpunkten erzeugten leeren Vielecks.
     * x,y-Koordinaten wiederholen sich abwechselnd. */
    public void vieleckLeer(double...eckenXY) {
        if (eckenXY.length % 2 == 0) {    //gerade Anzahl eckenXY
            Polygon polygon = new Polygon();     //wird durch garbage collection entfernt
            if (g != null) {
                for (int n = 0; n < eckenXY.length; n += 2) {
                    polygon.addPoint(intBerechneX(eckenXY[n]), intBerechneY(eckenXY[n+1]));
                }
                g.drawPolygon(polygon);
            }
        }
    }
    
    /** Darstellung des in ecke(x,y) erzeugten leeren Polygons */
    
    public void vieleckLeer(){
        if(g!=null){
            g.drawPolygon(polygon);
            polygon.reset();
        }}
    
    /** Darstellung eines aus den übergebenen Eckpunkten erzeugten
     * nicht geschlossenen Streckenzugs.
     * x,y-Koordinaten wiederholen sich abwechselnd. */
    public void streckenzug(double...eckenXY) {
        if (g != null) {
            // An odd number of values draws nothing. The pairs become two parallel pixel arrays.
            if (eckenXY.length % 2 == 0) {          //gerade Anzahl eckenXY -> x und y
                int[] xx = new int[eckenXY.length/2], yy = new int[xx.length]; 
                for (int n = 0; n < xx.length; n++) {
                    xx[n] = intBerechneX(eckenXY[2*n]);
                    yy[n] = intBerechneY(eckenXY[2*n+1]);
                }
                g.drawPolyline(xx, yy, xx.length);
            }      
        }
    }    

    /** Stellt den in ecke(x,y) erzeugten, nicht geschlossenen Streckenzug dar. */
    public void streckenzug(){
        if(g!=null){
            // The point arrays can be longer than the point count, so npoints limits the drawn
            // part.
            g.drawPolyline(polygon.xpoints,polygon.ypoints,polygon.npoints);
            polygon.reset();
        }}


    /** Setzt die Dicke der Linien und Kurven
     * @param x  Dicke der Linien und Kurven */
    public void stift(double x){
        stift(new BasicStroke((float)x));
    }
    
    /** Setzt den Stift (Linienstärke etc.). Siehe BasicStroke!
     * @param bs  Der neue Stift. */
    public void stift(BasicStroke bs){
        // The stroke is only set during painting. Outside painting the call has no effect, and
        // each paint starts with a default BasicStroke.
        if(g!=null){
            g.setStroke(bsAktuell=bs);
        }}
    
    /** Entspricht stift(double). */
    public void stil(double x){stift(x);}

    /** Entspricht stift(BasicStroke). */
    public void stil(BasicStroke bs){stift(bs);}


    /** Übersetzt eine in einem String übergebene Farbe.
     * Zahlen mit vorangestelltem 0x werden als Hexadezimalzahlen interpretiert,
     * andere mit einer Ziffer beginnende Zahlen werden mit Integer.decode() gelesen.
     * Wenn keine Ziffer angegeben wird, muss der String (ohne Beachtung der Groß-/Kleinschreibung)
     * mit einem Farbnamen übereinstimmen, sonst ergibt sich Schwarz. */
    private static Color übersetzeFarbe(String name) {
        try {

        if (name != null) {
            // At least one character must follow 0x. A bare "0x" goes to Integer.decode, fails and
            // gives black. Hex values above 7FFFFFFF do not fit an int and give black too. new
            // Color(int) ignores the top byte, so there is no alpha.
            if (name.length() >= 3 && name.substring(0, 2).equalsIgnoreCase("0x")) {
                return new Color(Integer.parseInt(name.substring(2),16));
            } else if (name.length() >= 1 && Character.isDigit(name.charAt(0))) {
                // Integer.decode reads a leading 0 as octal, so "010" gives 8. A leading '#' does
                // not start with a digit, so it is treated as an unknown name and gives black.
                return new Color(Integer.decode(name));
            } else if (name.equalsIgnoreCase("rot")) {
                return Color.red;
            } else if (name.equalsIgnoreCase("hellrot")) {
                return new Color(255, 128, 128);
            } else if (name.equalsIgnoreCase("dunkelrot")) {
                return new Color(128, 0, 0);
            } else if (name.equalsIgnoreCase("blau")) {
                return Color.blue;
            } else if (name.equalsIgnoreCase("hellblau")) {
                return new Color(128, 128, 255);
            } else if (name.equalsIgnoreCase("dunkelblau")) {
                return new Color(0, 0, 128);
            } else if (name.equalsIgnoreCase("grün")) {
                return Color.green;
            } else if (name.equalsIgnoreCase("hellgrün")) {
                return new Color(128, 255, 128);
            } else if (name.equalsIgnoreCase("dunkelgrün")) {
                return new Color(0, 128, 0);
            } else if (name.equalsIgnoreCase("weiß")) {
                return Color.white;
            } else if (name.equalsIgnoreCase("schwarz")) {
                return Color.black;
            } else if (name.equalsIgnoreCase("grau")) {
                return new Color(128,128,128);
            } else if (name.equalsIgnoreCase("hellgrau")) {
                return new Color(192,192,192);
            } else if (name.equalsIgnoreCase("dunkelgrau")) {
                return new Color(64,64,64);
            } else if (name.equalsIgnoreCase("gelb")) {
                return Color.yellow;
            } else if (name.equalsIgnoreCase("violett")) {
                return new Color(128,0,255);
            } else if (name.equalsIgnoreCase("lila")) {
                return new Color(255,0,255);
            } else if (name.equalsIgnoreCase("rosa")) {
                return new Color(255, 0, 128);
            } else if (name.equalsIgnoreCase("orange")) {
                return new Color(255, 160, 0);
            } else {
                return Color.black;  //für unbekannte Farbnamen
            }
        } else {
            return Color.black;   //für null
        }
        } catch (NumberFormatException ex) { return Color.black; } //für nicht lesbare Zahlen
        }

    /** Setzt während des Zeichnens die aktuelle Zeichenfarbe,
     * sonst die Hintergrundfarbe. */
    public void farbe(Color farbe){
        // While painting, this sets the drawing colour and keeps farbeAktuell in step with g,
        // which text() needs to restore the colour after a background fill. Outside painting, the
        // same call sets the background colour instead.
        if(g!=null){
            g.setColor(farbeAktuell=farbe);
        }else{
            this.farbe=farbe;
        }}

    /** Liest die Farbe als rgb-Wert (ohne Alpha).  */
    public void farbe(int farbe){
        farbe(new Color(farbe));
    }

    /** übernimmt rgb-Farbwerte. Werte müssen zwischen 0 und 255 liegen.
     * Standardfarbe ist entsprechend die schwarze. */
    public void farbe(int r,int g,int b){
        farbe(new Color(r,g,b));
    }
    
    /** Setzt die Farbe entsprechend dem übergebenen String bzw.
     * einer Zahl im String.
     * Mögliche Namen:
     * rot, hellrot, dunkelrot, blau, hellblau, dunkelblau, grün, hellgrün, dunkelgrün, weiß, schwarz, grau, hellgrau, dunkelgrau, gelb, violett, lila, rosa, orange
     * Hexadezimale Farbangaben beginnen mit 0x. */
    public void farbe(String name) {
        farbe(übersetzeFarbe(name));
    }

    /** Wählt einen Font für die Textausgabe aus. */
    public void font(String name, int style, int size) {
        font(new Font(name, style, size));
    }

    public void font(Font font) {
        // Outside painting the font becomes startFont, which every paint starts with. A font set
        // during painting lasts only for that paint.
        if(g!=null){
            g.setFont(fontAktuell=font);
        }else{
            startFont=font;
        }
    }

    /** Stellt einen doublewert im gewählten Format zentriert dar
     * @param d                 Wert, der dargestellt wird
     * @param r                 Rechteck
     */
    public void text(double d,Rechteck r){
        text(toString(d),r.x1,r.y1,r.x2,r.y2,0);};
    public void text(double d,double x1,double y1,double x2,double y2){
        text(toString(d),x1,y1,x2,y2,0);};
    
    /** Stellt einen String zentriert dar
     * @param s                 Der darzustellende String
     * @param r                 Rechteck
     */
    public void text(String s,Rechteck r){
        text(s,r.x1,r.y1,r.x2,r.y2,0);};
    public void text(String s,double x1,double y1,double x2,double y2){
        text(s,x1,y1,x2,y2,0);};
    
    /** Stellt eine double-Zahl entsprechend des Formats im Rechteck dar.
     * OBEN setzt die erste Zeile oben bündig, UNTEN die letzte Zeile unten bündig, LINKS richtet die Zeilen linksbündig,
     * RECHTS rechtsbündig aus. Ohne Angabe wird zentriert.
     * @param d                 Wert, der dargestellt wird
     * @param r                 Rechteck
     * @param Format            Beeinflusst das Format der Textdarstellung(OBEN,UNTEN,LINKS,RECHTS).
     */
    public void text(double d,Rechteck r,int Format){
        text(toString(d),r.x1,r.y1,r.x2,r.y2,Format);};
    public void text(double d,double x1,double y1,double x2,double y2,int Format){
        text(toString(d),x1,y1,x2,y2,Format);};
    
    /** Stellt einen String entsprechend des Formats im Rechteck dar.
     * OBEN setzt die erste Zeile oben bündig, UNTEN die letzte Zeile unten bündig, LINKS richtet die Zeilen linksbündig,
     * RECHTS rechtsbündig aus. Ohne Angabe wird zentriert.
     * @param s                 Der darzustellende String
     * @param r                 Rechteck
     * @param Format            Beeinflusst das Format der Textdarstellung(OBEN,UNTEN,LINKS,RECHTS).
     */
    public void text(String s,Rechteck r,int Format){
        text(s,r.x1,r.y1,r.x2,r.y2,Format);};
    public void text(String s,double x1,double y1,double x2,double y2,int Format){
        if(g!=null){
            Rectangle r = berechneRect(x1, y1, x2, y2);
            int n,x,y,Breite,maxbreite,zeilen=1;
            String t=s;
            // The line count is one more than the number of '\n', so a trailing newline adds an
            // empty last line.
            while((n=t.indexOf('\n'))>=0){ //Anzahl der Zeilen
                t=t.substring(n+1);
                zeilen++;
            }
            
            fm=g.getFontMetrics();
            // The spacing uses ascent plus descent without leading, which is tighter than the
            // getHeight spacing of text(String).
            pixelZeilenabstand = fm.getAscent()+fm.getDescent();
            // UNTEN is checked before OBEN, and RECHTS before LINKS, so when both bits of a pair
            // are set the first wins. A Format of 0 centers both ways.
            if((Format&XBild.UNTEN)!=0){
                // The baseline of the last line sits on the lower edge of the rectangle.
                y=r.y+r.height-(zeilen-1)*pixelZeilenabstand;
                //letzte Zeile unten bündig
            }else if(((Format)&XBild.OBEN)!=0){
                y=r.y+pixelZeilenabstand;                                       //erste Zeile oben bündig
            }else{
                // Integer arithmetic throughout. Example: one line, height 100, spacing 20 and
                // ascent 16 give r.y + 50 + 10 - 6 = r.y + 54.
                y=r.y+r.height/2-(zeilen-2)*pixelZeilenabstand/2-fm.getAscent()*2/5;   //erste Zeile vertikal zentriert
            }
            // The text rectangle runs from one spacing above the first baseline down to the last
            // baseline.
            rechteck.y2=yZurück(y-pixelZeilenabstand);  //y-Werte des Textrechtecks
            rechteck.y1=yZurück(y+(zeilen-1)*pixelZeilenabstand);
            if((Format&XBild.RECHTS)!=0){
                x=r.x+r.width;                            //jede Zeile rechtsbündig
            }else if((Format&XBild.LINKS)!=0){
                x=r.x;                                      //jede Zeile linksbündig
            }else{
                x=r.x+r.width/2;                            //jede Zeile zentriert
            }
            maxbreite=0;
            // Each pass takes the text up to the next newline. n from the last indexOf ends the
            // loop once no newline remains, so an empty string still draws one empty line.
            do{
                if((n=s.indexOf('\n'))>=0){
                    t=s.substring(0,n); s=s.substring(n+1);
                }else
                {   t=s;}
                //String t enthält eine Zeile, s ist der restliche String
                if((Breite=fm.stringWidth(t))>maxbreite)
                    maxbreite=Breite;                         //Breite in Pixeln
                if((Format&XBild.RECHTS)!=0){
                    if(!transparent)  //Hintergrund
                    {
                        // The background is filled with farbe, then the colour is reset to
                        // farbeAktuell rather than to what g held before. A colour set directly on
                        // g is lost here.
                        g.setColor(farbe);
                        g.fillRect(x-Breite,y-fm.getAscent(),Breite,fm.getHeight());
                        g.setColor(farbeAktuell);     }
                    g.drawString(t,x-Breite,y);
                }
                else if((Format&XBild.LINKS)!=0){
                    if(!transparent)  //Hintergrund
                    {
                        g.setColor(farbe);
                        g.fillRect(x,y-fm.getAscent(),Breite,fm.getHeight());
                        g.setColor(farbeAktuell);     }
                    
                    g.drawString(t,x,y);
                }
                else{
                    if(!transparent)  //Hintergrund
                    {
                        g.setColor(farbe);
                        g.fillRect(x-Breite/2,y-fm.getAscent(),Breite,fm.getHeight());
                        g.setColor(farbeAktuell);     }
                    
                    g.drawString(t,x-Breite/2,y);}
                y+=pixelZeilenabstand;
            }while(n>=0);
            if((Format&XBild.RECHTS)!=0){
                rechteck.x1=xZurück(x-maxbreite);
                rechteck.x2=xZurück(x);
            }else if((Format&XBild.LINKS)!=0){
                rechteck.x1=xZurück(x);
                rechteck.x2=xZurück(x+maxbreite);
            }else{
                rechteck.x1=xZurück(x-maxbreite/2);
                rechteck.x2=xZurück(x+maxbreite/2);
            }}};
            
            /**
             * Draws at the baseline anfangszeile and moves anfangsspalte right by the text width,
             * so the next text(String) continues on the same line. rechteck.x2 only grows, never
             * shrinks.
             */
            private void schreibeundsetzeTextRechteck(String s){
                if(!transparent)  //Hintergrund
                {
                    g.setColor(farbe);
                    g.fillRect(anfangsspalte,anfangszeile-fm.getAscent(),fm.stringWidth(s),fm.getHeight());
                    g.setColor(farbeAktuell);     }
                g.drawString(s,anfangsspalte,anfangszeile);
                rechteck.y1=yZurück(anfangszeile); //Bestimmt Y-Wert
                double rechts=xZurück(anfangsspalte+=fm.stringWidth(s)); //Bestimmt X-Wert. Spaltenbreite
                if(rechts>=rechteck.x2) //Wenn er größer ist, dann nimm den neuen Wert
                { rechteck.x2=rechts;} }
            
            /** Stellt einen Wert des übergebenen Typs dar */
            public void text(double d){text(toString(d));};
            
            /** Stellt den übergebenen String linksbündig-von links nach rechts, nach unten und
             * beginnend mit der nächsten Spalte-dar.
             * Mögliches Steuerzeichen ist Return('\n').  */
            public void text(String s){
                if(g!=null){
                    fm=g.getFontMetrics();
                    pixelZeilenabstand = fm.getHeight();
                    int n;
                    while((n=s.indexOf('\n'))>=0){
                        schreibeundsetzeTextRechteck(s.substring(0,n));
                        s=s.substring(n+1);
                        // After a newline, output returns to rechteck.x1, the column of the last
                        // text(s,x,y) call.
                        anfangsspalte=intBerechneX(          //zurückspringen am Zeilenanfang
                                                   rechteck.x1);
                        anfangszeile+=pixelZeilenabstand;
                    }
                    schreibeundsetzeTextRechteck(s);
                }};
                
                /** Stellt einen double(String) linksbündig an der Stelle (x,y) dar. */
                public void text(double d,double x,double y){
                    text(toString(d),x,y);};
                
                /** Stellt den übergebenen String linksbündig an der Stelle (x,y) dar.  */
                public void text(String s,double x,double y){
                    if(g!=null){
                        fm=g.getFontMetrics();
                        pixelZeilenabstand = fm.getHeight();
                        // rechteck starts as the single point (x,y) and grows as text(s) writes.
                        rechteck.y2=rechteck.y1=                   //y-Koordinaten für Textrechteck
                            y;
                        // y marks the upper edge of the text, since the baseline is one ascent
                        // below pixel y. pixelZeilenabstand holds the ascent only for this sum;
                        // text(s) sets it back to getHeight.
                        anfangszeile=intBerechneY(
                                                  y)+                         //Grundlinie der ersten Textzeile
                            (pixelZeilenabstand = fm.getAscent());
                        rechteck.x2=rechteck.x1=                   //x-Koordinaten für Textrechteck
                            x;
                        anfangsspalte=intBerechneX(            //links bündig im Textrechteck
                                                   x);
                        text(s);
                    }};
                    
                    /** Setzt die Formateigenschaften des Darstellungsformats für alle doubleformatierten Zahlen des XBild-Objekts.
                     * Beispiel: 
                     * <pre>
                     * bild.doubleFormat("##.##");   //führt zur Zahl 1234.5678 zur Darstellung "1234,57"<br>
                     * bild.doubleFormat("0");       //führt zur Zahl 1234.5678 zur Darstellung "1235" </pre>
                     * Zu weiterern Strukturmerkmalen siehe Java-Dokumentation für DecimalFormat!
                     * @param Format Pro Vor- bzw. Nachkommastelle sind ein '#' bzw. '0' erlaubt. Ein Strichpunkt ';' trennt das positive vom negativen Format
                     */
                    public void doubleFormat(String Format){
                        // Locale.GERMAN uses a comma as the decimal separator. If applyPattern
                        // rejects the pattern, decimalFormat still holds the locale's default
                        // format.
                        decimalFormat=(DecimalFormat)NumberFormat.getNumberInstance(Locale.GERMAN);
                        decimalFormat.applyPattern(Format); }
                    
                    /** Setzt die Formateigenschaften des Darstellungsformats für alle doubleformatierten Zahlen des XBild-Objekts.
                     * @param Format Pro Vor- bzw. Nachkommastelle sind ein '#' bzw. '0' erlaubt. Ein Strichpunkt ';' trennt das positive vom negativen Format
                     * @param Language der Sprachcode, z.B. de (Deutsch), en (Englisch)
                     */
                    public void doubleFormat(String Format,String Language){
                        decimalFormat=(DecimalFormat)NumberFormat.getNumberInstance(new Locale(Language));
                        decimalFormat.applyPattern(Format); }
                    
                    /** Legt einen Wert in der mit doubleFormat(String) voreingestellten Genauigkeit
                     * und unter Verwendung der mit doubleFormat(String) voreingestellen Sprache als String ab.
                     */
                    public String toString(double x){
                        // Every constructor sets decimalFormat, so it is set here.
                        return decimalFormat.format(x);
                    }
                    
                    /** Wenn bit=true ist auch Text transparent */
                    public void transparent(boolean bit) {
                        // During painting, the value lasts until this paint ends. Otherwise it is
                        // stored in transparent0, which each paint copies into transparent.
                        if (g != null) {
                            transparent = bit; } else { transparent0 = bit;
                        }}
                    
                    /** Parameter: Überlagerungs-Panel */
                    public XBild(XPanel pan){
                        xPanel=pan;
                        Dimension Größe = pan.getSize();
                        insets=pan.getInsets();
                        Größe.width-=(insets.left+insets.right);
                        Größe.height-=(insets.top+insets.bottom);
                        farbe=Color.white;
                        gBreite = Größe.width;
                        gHöhe = Größe.height;
                        startFont=new Font(null,Font.PLAIN,14);
                        rechteck=new Rechteck();
                        // The three fields share one Rechteck instance, so changing a field of one
                        // changes the others until bereich() or minimalBereich() assigns a new
                        // one. The bounds differ on both axes, so x and y start with separate
                        // scales.
                        bereich = bereichAktuell = minimalBereich = new Rechteck(-100,-100,100,100);
                        polygon=new Polygon();
                        berechneBereich();
                        doubleFormat("############.######");
                    }

                    /** Erzeugt ein XBild, das auf das übergebene Graphics2D-Objekt
                     * mit der angegebenen Größe zeichnet. */
                    public XBild(Graphics2D g, int breite, int höhe){
                        // g is set from the start, so drawing calls work at once. xPanel is null,
                        // so repaint and startPaintComponent need the panel constructor.
                        this.g = g;
                        xPanel = null;
                        farbe=Color.white;
                        farbeAktuell=g.getColor();
                        gBreite = breite;
                        gHöhe = höhe;
                        startFont=new Font(null,Font.PLAIN,14);
                        rechteck=new Rechteck();
                        bereichAktuell = bereich = minimalBereich = new Rechteck(-100,-100,100,100);
                        polygon=new Polygon();
                        berechneBereich();
                        doubleFormat("############.######");
                    }
                    
                    public XBild(){
                        // g stays null, so drawing calls do nothing, and farbe, font and
                        // transparent set the values used later.
                        xPanel=null;
                        farbe=Color.white;
                        startFont=new Font(null,Font.PLAIN,14);
                        rechteck=new Rechteck();
                        bereich = bereichAktuell = minimalBereich = new Rechteck(-100,-100,100,100);
                        polygon=new Polygon();
                        berechneBereich();
                        doubleFormat("############.######");
                    }
                    
                    //-------------------------------------------------------------------------------
                    boolean startPaintComponent(Graphics graphics)
                    {   xBildThreadId = Thread.currentThread().getId();
                        Dimension größe;
                        // The thread id recorded above lets verschiebung recognize calls made
                        // during this paint.
                        g=(Graphics2D)graphics;
                        //Größe des Bildes feststellen
                        größe = xPanel.getSize();
                        insets=xPanel.getInsets();
                        größe.width-=(insets.left+insets.right);
                        größe.height-=(insets.top+insets.bottom);
                        // With an empty inner area, nothing is cleared or reset and false is
                        // returned.
                        if(größe.width>0&&größe.height>0){
                            // A size change rebuilds the region from minimalBereich, replacing any
                            // region set with bereich().
                            if(größe.width!=gBreite||größe.height!=gHöhe){   //neue Bildgröße
                                gBreite=größe.width;
                                gHöhe=größe.height;
                                bereichAusMinimalBereich();
                                berechneBereich();
                            }
                            // The background fill uses untranslated coordinates and so adds the
                            // insets. After translate, all drawing starts at 0,0 inside the
                            // border.
                            g.setColor(farbe);                       //Hintergrund
                            g.fillRect(insets.left,insets.top,gBreite,gHöhe);
                            // Each paint starts from startFont, black, a default stroke and
                            // transparent0, whatever the previous paint changed.
                            g.setFont(fontAktuell = startFont);       //Vordergrund
                            g.setColor(farbeAktuell = Color.black);
                            g.setStroke(bsAktuell = new BasicStroke());
                            g.translate(insets.left,insets.top);
                            transparent = transparent0;
                            return true; }
                        else return false;
                    }
                    
                    void endPaintComponent(){
                        // Undoes the translation, so the caller's Graphics returns to its original
                        // origin.
                        g.translate(-insets.left,-insets.top);
                        // With g null, drawing calls become no-ops, and farbe, font and
                        // transparent set start values again.
                        g=null;
                        // Discards region changes made during painting, such as verschiebung calls
                        // from this thread.
                        bereichAktuell = bereich;
                        berechneBereich();
                        // Thread ids are positive, so -1 matches no thread and every later
                        // verschiebung call takes the synchronized path.
                        xBildThreadId = -1;
                    }
                    
                    
                    /** XPanel nachzeichnen. */
                    public void repaint() {
                        xPanel.repaint();
                    }
}
