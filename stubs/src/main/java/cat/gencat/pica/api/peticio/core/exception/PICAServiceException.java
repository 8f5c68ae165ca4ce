// Stand-in for the PICA client library's exception of a service call (not served).
package cat.gencat.pica.api.peticio.core.exception;

/**
 * Error del servei que atén una petició al PICA.
 */
public class PICAServiceException extends PICAException {

	private static final long serialVersionUID = 1L;

	/**
	 * Crea l'excepció amb el seu missatge.
	 */
	public PICAServiceException(String missatge) {
		super(missatge);
	}
}
