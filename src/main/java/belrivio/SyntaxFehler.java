/*
 * Unchecked parse error raised when source text breaks the expected syntax; the second constructor
 * can set a boolean flag.
 */
package belrivio;

public class SyntaxFehler extends Error {

  public boolean sternAmEnde = false;
  public SyntaxFehler() {
  }

  public SyntaxFehler(final boolean sternAmEnde) {
    this.sternAmEnde = sternAmEnde;
  }
}
