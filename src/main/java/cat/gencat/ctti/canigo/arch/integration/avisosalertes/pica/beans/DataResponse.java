/*
 * Pairs the document returned when an asynchronous request is accepted with the service object
 * that sent it, so the caller can query the status with the first and fetch the result with the
 * second.
 */
package cat.gencat.ctti.canigo.arch.integration.avisosalertes.pica.beans;

import cat.gencat.pica.api.peticio.core.IPICAServiceAsincron;

import com.generalitat.mp.ws.CridaAsincronaResponseDocument;

/**
 * Resposta d'una petició asíncrona: el document de resposta i el servei que la segueix.
 */
public class DataResponse {

	private CridaAsincronaResponseDocument response;

	private IPICAServiceAsincron servei;

	public CridaAsincronaResponseDocument getResponse() {
		return response;
	}

	public void setResponse(CridaAsincronaResponseDocument response) {
		this.response = response;
	}

	public IPICAServiceAsincron getServei() {
		return servei;
	}

	public void setServei(IPICAServiceAsincron servei) {
		this.servei = servei;
	}
}
