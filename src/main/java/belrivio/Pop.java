package belrivio;

/**
 * Basisklasse für Pop-Kelleroperationen.
 */
public class Pop extends EingabeOderPop {

  /**
   * Subclasses fill text0 from the parsed line to show it.
   */
  public String text0;  // Darstellung aller erlaubten Kellersymbole
  public boolean elementNichtLöschen;  // Standard: false = das Keller-Element wird gelöscht; true bedeutet, dass es nur gelesen, aber nicht gelöscht wird

} /* Ende von public class Pop */
