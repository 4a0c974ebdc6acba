/*
 * Provides shared number formatters in the German locale and helpers that round or format doubles.
 * OhnePunkte is shared by zahlImQuelltext and zahlOhneExponent, which set its fraction digits on
 * each call before formatting. The remaining helpers round to int, zero out tiny values and parse
 * one hex digit.
 */
package grafik;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/** Hilfsfunktionen für Zahlendarstellung */
public class Zahlen
   /** Für Dezimal-Formatierung */
   {public static final DecimalFormat Std=(DecimalFormat) NumberFormat.getNumberInstance(Locale.GERMAN);
    /**
     * Its fraction-digit settings are changed by zahlImQuelltext and zahlOhneExponent on every
     * call.
     */
    public static final DecimalFormat OhnePunkte=(DecimalFormat) NumberFormat.getNumberInstance (Locale.GERMAN); //ohne Tausender-Trenner
    public static final DecimalFormat Zehntel=(DecimalFormat) NumberFormat.getNumberInstance (Locale.GERMAN);
    public static final DecimalFormat Hundertstel=(DecimalFormat) NumberFormat.getNumberInstance (Locale.GERMAN);
    public static final DecimalFormat VierStellen=(DecimalFormat) NumberFormat.getNumberInstance (Locale.GERMAN);

    static
       {Zehntel.applyPattern("########0.0");
        Hundertstel.applyPattern("########0.00");
        Std.setGroupingSize(3);
        Std.setGroupingUsed(true);
        OhnePunkte.setGroupingUsed(false);
       }

    /** liefert Zahl auf eine Nachkommastelle gerundet */
    public static String aufZehntel(final double x) {return Zehntel.format(x);}

    /** liefert Zahl auf zwei Nachkommastellen gerundet */
    public static String aufHundertstel(final double x) {return Hundertstel.format(x);}

    /** liefert Zahlendarstellung für den Quelltext mit der angegebenen Anzahl der Stellen */
    public static String zahlImQuelltext(double x,final int stellen)
       {if(Double.isNaN(x) || Double.isInfinite(x) || Math.abs(x)<5e-323) return "0";
        // Power of ten of the leading digit: 1234 gives 3, 0.05 gives -2.
        int ersteStelle=(int)Math.floor(Math.log10(Math.abs(x)));
        int letzteStelleM1=ersteStelle-stellen;
        // Example: stellen=3, x=12345 gives mantissa 1.2345 with at most two fraction digits,
        // "1,23^^4"; x=0.05 gives "5^^-2".
        if(ersteStelle>stellen || ersteStelle<-1) //x zu groß oder zu klein -> Exponentialschreibweise erzwingen
           {OhnePunkte.setMinimumFractionDigits(0);
            OhnePunkte.setMaximumFractionDigits(stellen-1);
            return OhnePunkte.format(x/=Math.pow(10.0,ersteStelle))+"^^"+Integer.toString(ersteStelle);
           }
        int n;
        // Example: 1234 with stellen 3 rounds to 1230, "1230"; 12.345 gives n=1, "12,3".
        if(ersteStelle>=0 && letzteStelleM1>=0)
           {n=0;
            double faktor=Math.pow(10.0,letzteStelleM1+1);
            x=Math.round(x/faktor)*faktor;
           }
        else n=-letzteStelleM1-1; 
        OhnePunkte.setMinimumFractionDigits(0);
        OhnePunkte.setMaximumFractionDigits(n);
        return OhnePunkte.format(x);
       }

    /** liefert Zahlendarstellung ohne Exponent auf die angegebene Anzahl der Stellen gerundet */
    public static String zahlOhneExponent(double x,final int stellen)
       {if(Double.isNaN(x) || Double.isInfinite(x) || Math.abs(x)<5e-323) return "0";
        int ersteStelle=(int)Math.floor(Math.log10(Math.abs(x)));
        int letzteStelleM1=ersteStelle-stellen;
        int n;
        if(ersteStelle>=0 && letzteStelleM1>=0)
           {n=0;
            double faktor=Math.pow(10,letzteStelleM1+1);
            x=Math.round(x/faktor)*faktor;
           }
        else n=-letzteStelleM1-1;
        OhnePunkte.setMinimumFractionDigits(0);
        OhnePunkte.setMaximumFractionDigits(n);
        return OhnePunkte.format(x);
       }

    /**
     * Returns -1 when the rounded value does not fit in an int, the same as for x=-1.
     */
    public static int runden(double x)
       {try{return Math.toIntExact(Math.round(x));}
        catch(ArithmeticException ex)
          {return -1;
          }
       }

    /** rundet kleine Zahlen |x|<1E-30 auf 0 */
    public static double runden30(final double x){return -1E-30<x && x<1E-30?0.0:x;}

    /**
     * Maps 0–9 and a–f in either case to 0–15; other characters give -1.
     */
    public static int hexDigit(char c)
       {char lo=Character.toLowerCase(c);
        if(Character.isDigit(c)) return c-'0';
        else
        if(lo>='a' && lo<='f') return lo-'a'+10;
        else return -1;
       }
   }
