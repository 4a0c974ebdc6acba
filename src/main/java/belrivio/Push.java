package belrivio;

/**
 * Common base of Push1 and Push2. nummer is 1 or 2 and selects the stack.
 */
public class Push {
	/** enthält den String für die Simulationsumgebung */
	public String text0;
	/** Platzhalter, z.B. für Element 1*/
	public String text1;
	/** Platzhalter, z.B. für Element 2*/
	public String text2;
	public int nummer;
}
