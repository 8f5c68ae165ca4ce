/*
 * Checked exception for the notices connector that keeps the bare cause apart from the full
 * message.
 */
package cat.gencat.ctti.canigo.arch.integration.avisosalertes.pica.exceptions;

/**
 * Excepció de l'integració d'avisos i alertes.
 */
public class AvisosAlertesException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String causa;

	/**
	 * Crea l'excepció.
	 *
	 * @param className
	 *            classe on s'ha produït
	 * @param method
	 *            mètode on s'ha produït
	 * @param causa
	 *            text de la causa, que es retorna al client
	 * @param e
	 *            excepció original
	 */
	public AvisosAlertesException(String className, String method, String causa, Throwable e) {
		// getMessage reads, for example, "[A][b] text", while getCausa returns just "text", the
		// part shown to callers.
		super("[" + className + "][" + method + "] " + causa, e);
		this.causa = causa;
	}

	public String getCausa() {
		return causa;
	}
}
