// Stand-in for the PICA client library's common part of its services (not served).
package cat.gencat.pica.api.peticio.core;

import cat.gencat.pica.api.peticio.beans.DadesEspecifiques;
import cat.gencat.pica.api.peticio.beans.Funcionari;
import cat.gencat.pica.api.peticio.core.exception.PICAException;

import java.util.List;

/**
 * Part comuna dels serveis del PICA: la preparació de la petició.
 */
public interface IPICAService {

	/**
	 * Indica el funcionari que fa la petició.
	 */
	void setFuncionari(Funcionari funcionari);

	/**
	 * Indica les dades específiques de la petició.
	 */
	void setDadesEspecifiques(List<DadesEspecifiques> dadesEspecifiques);

	/**
	 * Crea la petició amb aquest identificador.
	 */
	void crearPeticio(String idPeticio) throws PICAException;

	/**
	 * Retorna l'XML de la petició creada.
	 */
	String getPeticioXML();
}
