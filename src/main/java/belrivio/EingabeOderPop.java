package belrivio;

import java.util.ArrayList;

/**
 * Diese abstrakte Klasse bündelt die gemeinsamen Informationen aller Pop- bzw. Eingabe-Objekte
 * (Ausgaben, Push- und Pop-Operationen sowie den neuen Zustand).
 */
public abstract class EingabeOderPop {

  /**
   * These lists are final and start out empty, so they are filled, never replaced.
   */
  public final ArrayList<Ausgabe> ausgaben = new ArrayList<Ausgabe>();
  public final ArrayList<Push> push = new ArrayList<Push>();
  public final ArrayList<Pop> pop = new ArrayList<Pop>();
  public NeuerZustand neuerZustand;

} /* Ende von public abstract class EingabeOderPop */
