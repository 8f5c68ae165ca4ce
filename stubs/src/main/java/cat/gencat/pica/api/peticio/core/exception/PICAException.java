// Stand-in for the PICA client library's exception (not served).
package cat.gencat.pica.api.peticio.core.exception;

/**
 * Error en preparar o tramitar una petició al PICA.
 */
public class PICAException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Crea l'excepció amb el seu missatge.
	 */
	public PICAException(String missatge) {
		super(missatge);
	}
}
