/*
 * Computes and draws one transition arrow of a state diagram, either a straight line, a circular
 * arc or a loop back to the same state, together with its labels and an optional moving marker.
 * berechnePfeilNeu derives the endpoints, the label point and the loop ends from the two states
 * and the bow parameters of neuerZustand. zeichnen draws from those fields, so berechnePfeilNeu
 * must run again whenever a state moves or the bow changes. The mausAuf methods hit-test the same
 * fields within 0.2 units.
 */
package grafik;

import belrivio.Ausgabe;
import belrivio.Eingabe;
import belrivio.NeuerZustand;
import belrivio.Pop;
import belrivio.Push;
import belrivio.Zustand;

import editor.Farben;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;

import xPanel.XBild;

/** Zeichnet einen Pfeil vom Zustand zum neuen Zustand */ 
public class Pfeil
   {public double xmitte,ymitte,xlinks,ylinks,xrechts,yrechts;
     //Mitte ist der Punkt für die Beschriftung; links und rechts sind die Enden der Schleife, wenn der Pfeil zum selben Zustand zurückführt
    public boolean zumSelbenZustand; 
    /**
     * Set only by berechnePfeilNeu from the states' current coordinates.
     */
    public double x1,y1,x2,y2; //Anfangs- und Endpunkt
    /**
     * Copied from neuerZustand, all zero when there is none; for a non-loop arrow aa alone sets
     * the bow, with 0 meaning straight.
     */
    public double aa,bb,cc;//Bogenparameter
    //a: Winkel, Richtung erstes Drittel
    //b: Radius
    //c: Mittelwinkel


    private final Eingabe eingabe;
    private final Pop pop;
    private final ArrayList<Ausgabe> ausgaben;
    private final ArrayList<Push> push;
    private final NeuerZustand neuerZustand;
    private final Zustand zustand;
    /**
     * Chooses the Turing-machine label layout in zeichnen.
     */
    private final boolean turingmaschine;
    
    /**
     * Geometry is computed at once, so the arrow can be drawn immediately after construction.
     */
    public Pfeil(final Zustand zustand,final Eingabe eingabe,final Pop pop,final ArrayList<Ausgabe> ausgaben,final ArrayList<Push> push,final NeuerZustand neuerZustand,final boolean turingmaschine)
       {this.zustand=zustand;
        this.eingabe=eingabe;
        this.pop=pop;
        this.ausgaben=ausgaben;
        this.push=push;
        this.neuerZustand=neuerZustand;
        this.turingmaschine=turingmaschine;
        berechnePfeilNeu();
       }

    /**
     * Without a target, berechnePfeilNeu yields a short straight arrow ending at the state and
     * starting 3 units to its left; with all labels null, zeichnen draws no label text.
     */
    public Pfeil(final Zustand zustand,final boolean turingmaschine)
       {this.zustand=zustand;
        eingabe=null;
        pop=null;
        ausgaben=null;
        push=null;
        neuerZustand=null;
        zumSelbenZustand=false;
        this.turingmaschine=turingmaschine;
        berechnePfeilNeu();
       }

    /**
     * Reads the states' coordinates at call time; nothing else refreshes x1..y2 or the label
     * point.
     */
    public void berechnePfeilNeu()
       {if(neuerZustand!=null)
           {x1=zustand.x; y1=zustand.y;
            x2=neuerZustand.zustand.x; y2=neuerZustand.zustand.y;
            aa=neuerZustand.a; bb=neuerZustand.b; cc=neuerZustand.c;
           }
        else
           {x1=zustand.x-3.0;; y1=zustand.y; x2=zustand.x; y2=zustand.y;
            // Zero bow keeps this arrow straight and its label on the chord midpoint.
            cc=bb=aa=0.0;
           }

        // A loop is detected only by exact equality of both endpoints. Its two legs of length bb
        // leave at angles aa±cc/2, and a circle of radius n2 touching both leg ends has its centre
        // n=bb/cos(cc/2) along aa; the label point is the far side of that circle. Example: bb=2,
        // cc=π/2 gives n≈2.83, n2=2, label 4.83 from the state.
        if(zumSelbenZustand=((x1==x2) && (y1==y2)))
           {double n=bb*Math.cos(cc/2.0)+bb*Math.sin(cc/2.0)*Math.tan(cc/2.0); //Abstand Zustand-Zentrum
            double n2=bb*Math.tan(cc/2.0); //Abstand Zentrum-Anfang des Bogens
            xmitte=x1+(n+n2)*Math.cos(aa); ymitte=y1+(n+n2)*Math.sin(aa);

            xrechts=x1+bb*Math.cos(aa+(cc/2.0)); yrechts=y1+bb*Math.sin(aa+(cc/2.0));
            xlinks=x1+bb*Math.cos(aa-(cc/2.0)); ylinks=y1+bb*Math.sin(aa-(cc/2.0));
           }
        else{yrechts=Double.NaN; xrechts=Double.NaN; ylinks=Double.NaN; xlinks=Double.NaN;
             double xm=(x1+x2)/2.0, ym=(y1+y2)/2.0;
             if(aa==0.0){xmitte=xm; ymitte=ym;}
             else
                {double faktorBogen=aa/2.0;
                 // The label point is shifted perpendicular to the chord by aa/2 times the half
                 // chord. Example: (0,0) to (4,0), aa=1: xmitte=2, ymitte=1.
                 xmitte=xm-(ym-y1)*faktorBogen; ymitte=ym+(xm-x1)*faktorBogen;
                }
            }
       }

    /**
     * size 0 draws a thicker dark-green arrow and skips all labels; a breakpoint target draws
     * blue. A negative t100 hides the marker; otherwise t=(t100-20)/80, clamped below at 0, so
     * t100=60 gives t=0.5.
     */
    public void zeichnen(final XBild b,final int size,final int t100)
       {if(size==0){b.farbe(Farben.dunkelgrün); b.stil(2.0);}
        else if(neuerZustand!=null && neuerZustand.breakpoint){b.farbe(Color.blue); b.stil(3.0);}
        double xt=0,yt=0; //Position des Taktzeichens
        double t=Math.max((t100-20)/80.0,0.0); //Fortschritt des Taktkreises auf dem Pfeil
        double xe,ye,alphaPfeil;
        if(zumSelbenZustand)
           {double xr=x1+1.1*Math.cos(aa+(cc/2.0)); double yr=y1+1.1*Math.sin(aa+(cc/2.0));
            b.linie(xr,yr,xrechts,yrechts);

            xe=x1+1.1*Math.cos(aa-(cc/2.0)); ye=y1+1.1*Math.sin(aa-(cc/2.0));
            b.linie(xe,ye,xlinks,ylinks);

            double n,n2,xm,ym;
            n=bb*Math.cos(cc/2.0)+bb*Math.sin(cc/2.0)*Math.tan(cc/2.0); //Abstand Zustand-Zentrum
            xm=x1+n*Math.cos(aa); ym=y1+n*Math.sin(aa); //Mitte
            n2=bb*Math.tan(cc/2.0); //Abstand Zentrum-Anfang des Bogens
            // The arc spans π+cc, from one leg end around the far side to the other.
            b.bogenLeerRad(xm-n2,ym-n2,xm+n2,ym+n2,aa-(Math.PI/2.0)-(cc/2.0),Math.PI+cc);
            alphaPfeil=0.0;

            double bogenlänge=(Math.PI+cc)*n2;
            // The marker path is split into leg, arc, leg; tBogen is the share of t given to each
            // leg.
            double tBogen=n/(2*n+bogenlänge); //Anteil des Taktkreissegments am Umfang, welches auf jeden geraden Teil entfällt
            if(t100>=0)
               {if(t<tBogen){t=t/tBogen; xt=x1*(1-t)+t*xlinks; yt=y1*(1-t)+t*ylinks;}
                else
                if(t>1-tBogen){t=(1-t)/tBogen; xt=(1-t)*x1+t*xrechts; yt=(1-t)*y1+t*yrechts;}
                else
                   {double alphat;
                    // Each half of the arc phase covers half of the angle π+cc, meeting at angle
                    // aa, the label side.
                    if(t<0.5)
                       {t=(t-tBogen)/(0.5-tBogen);
                        alphat=aa-((Math.PI+cc)/2.0)*(1.0-t);
                       }
                    else
                       {t=(t-0.5)/(0.5-tBogen);
                        alphat=aa+((Math.PI+cc)/2.0)*t;
                       }
                    xt=xm+n2*Math.cos(alphat); yt=ym+n2*Math.sin(alphat);
                   }
               }
           }
        else
           {double xm=(x2+x1)/2.0, ym=(y2+y1)/2.0;
            // l is half the chord length; 1.1 is trimmed from each end below.
            double l=Math.sqrt((x1-xm)*(x1-xm)+(y1-ym)*(y1-ym));
            if(aa==0.0)
               {double xp1=xm+(x1-xm)*(l-1.1)/l, yp1=ym+(y1-ym)*(l-1.1)/l;
                xe=xm+(x2-xm)*(l-1.1)/l; ye=ym+(y2-ym)*(l-1.1)/l;
                b.linie(xp1,yp1,xe,ye);
                alphaPfeil=0;
                // t=0 puts the marker at the target x2,y2 and t=1 at the start.
                xt=x1*t +(1-t)*x2; yt=y1*t +(1-t)*y2;
               }
            else
               {double faktorBogen=aa/2.0;
                //Mitte des Bogens berechnen:
                double xb=xm-(ym-y1)*faktorBogen;
                double yb=ym+(xm-x1)*faktorBogen;

                // Radius of the circle through both endpoints and the bow point, from sagitta l·f
                // and half chord l. Example: l=2, f=0.5 gives rm=2.5.
                double rm=l*(1+faktorBogen*faktorBogen)/faktorBogen/2.0;; //Radius des Mittelkreises (räumlich)
                double xm2=xb+(xm-xb)/l/faktorBogen*rm, ym2=yb+(ym-yb)/l/faktorBogen*rm;
                //Abstand P1-Bogenmitte
                double dQuadrat=(x1-xb)*(x1-xb)+(y1-yb)*(y1-yb);
                //Mittelkreis: xm2,ym2,rm
                double alphaMitte=Math.atan2(yb-ym2,xb-xm2), alphaHalberBogen=Math.acos((2*rm*rm-dQuadrat)/2.0/rm/rm);

                //Pfeilspitze:
                double alphat;
                // The marker sweeps the whole arc with t; then the half-arc is cut by 1.1/rm so
                // the drawn arc and its tip stop about 1.1 units short of the target.
                if(aa>0)
                   {alphat=alphaMitte+alphaHalberBogen*t-alphaHalberBogen*(1-t);
                    alphaHalberBogen=alphaHalberBogen-1.1/rm;
                    xe=xm2+Math.cos(alphaMitte-alphaHalberBogen)*rm;
                    ye=ym2+Math.sin(alphaMitte-alphaHalberBogen)*rm;
                   }
                else
                   {alphat=Math.PI+alphaMitte-alphaHalberBogen*t+alphaHalberBogen*(1-t);
                    alphaHalberBogen=alphaHalberBogen+1.1/rm;
                    xe=xm2-Math.cos(alphaMitte+alphaHalberBogen)*rm;
                    ye=ym2-Math.sin(alphaMitte+alphaHalberBogen)*rm;

                   }

                xt=xm2+rm*Math.cos(alphat); yt=ym2+rm*Math.sin(alphat);

                //Pfeil ziehen:
                b.bogenLeerRad(xm2-rm,ym2-rm,xm2+rm,ym2+rm,alphaMitte, alphaHalberBogen);
                b.bogenLeerRad(xm2-rm,ym2-rm,xm2+rm,ym2+rm,alphaMitte,-alphaHalberBogen);

                // Skews the arrowhead barbs to follow the arc's curvature.
                alphaPfeil=1.1/rm;
               }
           }
       //xe,ye:Spitze
       double xp1=xe+Math.cos((Math.PI/5.0)-alphaPfeil/2.0)*(xe-x2)/3.0+Math.sin((Math.PI/5.0)-alphaPfeil/2.0)*(ye-y2)/3.0,
              yp1=ye-Math.sin((Math.PI/5.0)-alphaPfeil/2.0)*(xe-x2)/3.0+Math.cos((Math.PI/5.0)-alphaPfeil/2.0)*(ye-y2)/3.0,
              xp2=xe+Math.cos((Math.PI/5.0)+alphaPfeil/2.0)*(xe-x2)/3.0-Math.sin((Math.PI/5.0)+alphaPfeil/2.0)*(ye-y2)/3.0,
              yp2=ye+Math.sin((Math.PI/5.0)+alphaPfeil/2.0)*(xe-x2)/3.0+Math.cos((Math.PI/5.0)+alphaPfeil/2.0)*(ye-y2)/3.0;
       // Each barb rotates the vector from the target centre to the tip by about π/5, each skewed
       // by half of alphaPfeil, and scales it by one third.
       b.linie(xp1,yp1,xe,ye);
       b.linie(xp2,yp2,xe,ye);
       // Resets the line width so later arrows and the marker outline are not drawn thick.
       b.stil(1.0);

       // y tracks b.rechteck.y1 after each text, so later labels stack via XBild.OBEN above the
       // previous one.
       if(size>0)
          {double y=ymitte;
           b.transparent(false);
           // With exactly one output whose c is non-zero, input and output are drawn on either
           // side of a "|" at the label point. The ░ character is drawn as a grey three-space box,
           // with the text before and after it placed around that box.
           if(eingabe!=null && eingabe.eingabeZeichen!=null && turingmaschine)
              {Ausgabe ausgabe;
               if(ausgaben!=null && ausgaben.size()==1 && (ausgabe=ausgaben.get(0)).c!=0)
                  {b.farbe(Color.blue);
                   b.transparent(false);
                   b.font("Arial",Font.BOLD,size);
                   int idx=eingabe.text.indexOf('\u2591');
                   if(idx>=0)
                      {b.text(eingabe.text.substring(idx+1)+" ",xmitte,ymitte,xmitte,ymitte,XBild.RECHTS);
                       b.farbe=Farben.grauLeerzeichen;
                       b.text("   ",b.rechteck.x1,ymitte,b.rechteck.x1,ymitte,XBild.RECHTS);
                       b.farbe=Color.white;
                       b.text(" "+eingabe.text.substring(0,idx),b.rechteck.x1,ymitte,b.rechteck.x1,ymitte,XBild.RECHTS);
                      }
                   else b.text(" "+eingabe.text+" ",xmitte,ymitte,xmitte,ymitte,XBild.RECHTS);

                   b.farbe(Farben.dunkelgrün);
                   if(ausgabe.text.equals("░"))
                      {b.text(" ",xmitte,ymitte,xmitte,ymitte,XBild.LINKS);
                       b.farbe=Farben.grauLeerzeichen;
                       b.text("   ",b.rechteck.x2,ymitte,b.rechteck.x2,ymitte,XBild.LINKS);
                       b.farbe=Color.white;
                       b.text(" ",b.rechteck.x2,ymitte,b.rechteck.x2,ymitte,XBild.LINKS);
                      }
                   else b.text(" "+ausgabe.text+" ",xmitte,ymitte,xmitte,ymitte,XBild.LINKS);
                   b.farbe(Color.black);
                   b.text("|",xmitte,ymitte,xmitte,ymitte,0);
                  }
               else
                  {b.farbe(Color.blue);
                   b.transparent(false);
                   b.font("Arial",Font.BOLD,size);
                   int idx=eingabe.text.indexOf('\u2591');
                   if(idx>=0)
                      {b.farbe=Farben.grauLeerzeichen;
                       b.text("   ",xmitte,ymitte,xmitte,ymitte,0);
                       b.farbe=Color.white;
                       double x=b.rechteck.x1;
                       b.text(eingabe.text.substring(idx+1)+" ",b.rechteck.x2,ymitte,b.rechteck.x2,ymitte,XBild.LINKS);
                       b.text(" "+eingabe.text.substring(0,idx),x,ymitte,x,ymitte,XBild.RECHTS);
                      }
                   else b.text(" "+eingabe.text+" ",xmitte,ymitte,xmitte,ymitte,0);
                  }
                  // Lets the head-direction arrow below be placed relative to this label.
                  y=b.rechteck.y1;
              }
           else
              {if(eingabe!=null)
                  {b.farbe(eingabe.elementNichtLöschen?Farben.grau:Color.blue);
                   b.font("Arial",Font.PLAIN,size);
                   int idx=eingabe.text.indexOf('\u2591');
                   if(idx>=0)
                      {b.farbe=Farben.grauLeerzeichen;
                       b.text("   ",xmitte,ymitte,xmitte,ymitte,0);
                       b.farbe=Color.white;
                       double x=b.rechteck.x1;
                       b.text(eingabe.text.substring(idx+1)+" ",b.rechteck.x2,ymitte,b.rechteck.x2,ymitte,XBild.LINKS);
                       b.text(" "+eingabe.text.substring(0,idx),x,ymitte,x,ymitte,XBild.RECHTS);
                      }
                   else b.text(" "+eingabe.text+" ",xmitte,ymitte,xmitte,ymitte,0);
                   y=b.rechteck.y1;
                  }
               // Pop text is drawn at 3/4 size, outputs at 2/3 skipping those with java set, then
               // each push with a → prefix.
               if(pop!=null)
                  {b.farbe(pop.elementNichtLöschen?Farben.grau:Farben.lila);
                   b.font("Arial",Font.PLAIN,size*3/4);
                   b.text(" "+pop.text0+" ",xmitte,y,xmitte,y,XBild.OBEN);
                   y=b.rechteck.y1;
                  }
               if(ausgaben!=null)
                  {b.farbe(Farben.dunkelgrün);
                   b.font("Arial",Font.PLAIN,size*2/3);
                   for(Ausgabe ausgabe : ausgaben)
                      {if(ausgabe.java) continue;
                       b.text(" "+ausgabe.text+" ",xmitte,y,xmitte,y,XBild.OBEN);
                       y=b.rechteck.y1;
                      }
                  }
               if(push!=null)
                  {b.farbe(Farben.lila);
                   b.font("Arial",Font.PLAIN,size*2/3);
                   for(Push pushx : push)
                      {b.text(" \u2192 "+pushx.text0+" ",xmitte,y,xmitte,y,XBild.OBEN);
                       y=b.rechteck.y1;
                      }

                 }
              }
           b.transparent(true);
           // Shows the head move as an arrow glyph, shifted by half a font size converted with
           // b.pixelBreite().
           if(neuerZustand!=null && (neuerZustand.links || neuerZustand.rechts))
              {b.farbe(Farben.dunkelgrün);
               b.font("Lucida Console",Font.BOLD,size*3/2);
               y+=size*b.pixelBreite()/2.0;
               b.text(neuerZustand.links?"\u2190":"\u2192",xmitte,y,xmitte,y,XBild.OBEN);
              }
          }
        // Marker is a filled circle of radius 1 with a black outline; both branches leave black as
        // the current colour.
        if(t100>=0)
           {b.farbe(Farben.mittelgrün); b.kreisVoll(xt,yt,1.0); b.farbe(Color.black); b.kreisLeer(xt,yt,1.0);}
        else b.farbe(Color.black);
       }

    /** Test ob die Maus auf dem rechten Ende der Schleife ist */
    public boolean mausAufPfeilRechts(final double mausx,final double mausy)
       {if(zumSelbenZustand)
           {double r=Math.sqrt((mausx-xrechts)*(mausx-xrechts)+(mausy-yrechts)*(mausy-yrechts));
            if(r<0.2)return true;
           }
        return false;
       }

    /**
     * Works for every arrow kind, using the label point from berechnePfeilNeu.
     */
    public boolean mausAufPfeilMitte(final double mausx,final double mausy)
       {double r=Math.sqrt((mausx-xmitte)*(mausx-xmitte)+(mausy-ymitte)*(mausy-ymitte));
        if(r<0.2)return true;
        return false;
       }

    /** Test ob die Maus auf dem linken Ende der Schleife ist */
    public boolean mausAufPfeilLinks(final double mausx,final double mausy)
       {if(zumSelbenZustand)
           {double r=Math.sqrt((mausx-xlinks)*(mausx-xlinks)+(mausy-ylinks)*(mausy-ylinks));
            if(r<0.2)return true;
           }
        return false;
       }
   }
