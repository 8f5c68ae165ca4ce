// Stand-in for the PICA client library's asynchronous service (not served).
package cat.gencat.pica.api.peticio.core;

import cat.gencat.pica.api.peticio.core.exception.PICAServiceException;

import com.generalitat.mp.ws.ObtindreResultatResponseDocument;

/**
 * Servei del PICA que es crida de manera asíncrona.
 */
public interface IPICAServiceAsincron extends IPICAService {

	/**
	 * Retorna el resultat de la petició un cop processada.
	 */
	ObtindreResultatResponseDocument obtindreResultatPeticio() throws PICAServiceException;
}
