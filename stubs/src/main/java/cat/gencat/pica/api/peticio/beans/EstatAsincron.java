// Stand-in for the PICA client library's bean of an asynchronous request's state (not served).
package cat.gencat.pica.api.peticio.beans;

/**
 * Estat d'una petició asíncrona: el seu codi i el temps estimat de resposta en segons.
 */
public class EstatAsincron {

	private String codiEstat;

	private int tempsEstimatResposta;

	public String getCodiEstat() {
		return codiEstat;
	}

	public void setCodiEstat(String codiEstat) {
		this.codiEstat = codiEstat;
	}

	public int getTempsEstimatResposta() {
		return tempsEstimatResposta;
	}

	public void setTempsEstimatResposta(int tempsEstimatResposta) {
		this.tempsEstimatResposta = tempsEstimatResposta;
	}
}
