package cat.gencat.ctti.canigo.arch.integration.avisosalertes.pica;

import cat.gencat.ctti.canigo.arch.integration.avisosalertes.pica.beans.DataResponse;
import cat.gencat.ctti.canigo.arch.integration.avisosalertes.pica.exceptions.AvisosAlertesException;
import cat.gencat.pica.api.peticio.beans.EstatAsincron;
import cat.gencat.pica.api.peticio.core.IPICAServiceAsincron;

import com.generalitat.mp.ws.CridaAsincronaResponseDocument;

import java.util.Date;

/**
 * Connector d'avisos i alertes: envia SMS i correus electrònics a través del PICA, de manera
 * síncrona i asíncrona.
 */
public interface AvisosAlertesConnector {

	/**
	 * Metode preparat per realitzar testos de connectivitat.
	 */
	void ping();

	/**
	 * Envia un SMS de manera síncrona.
	 *
	 * @param serviceNumber
	 *            número de servei emissor [DDDD]
	 * @param mobile
	 *            número de mòbil destinatari
	 * @param message
	 *            missatge, de 160 caràcters com a màxim
	 * @return el GUID de l'SMS enviat, o la causa de l'error si les dades no són vàlides
	 */
	String avisAlertSMSsimpleSincron(String serviceNumber, String mobile, String message);

	/**
	 * Envia un SMS complet de manera síncrona, amb la finestra d'enviament diferit.
	 *
	 * @param deferret
	 *            data d'inici de l'enviament
	 * @param ttl
	 *            data de fi de l'enviament, com a mínim 5 minuts després de l'inici
	 * @return el GUID de l'SMS enviat, o la causa de l'error si les dades no són vàlides
	 */
	String avisAlertSMScompletSincron(String serviceNumber, String mobile, String message, String rate,
			String correlationId, String op, String lockRequest, Date deferret, Date ttl, String label);

	/**
	 * Envia un correu electrònic de manera síncrona.
	 *
	 * @param titolDoc
	 *            títol del document adjunt
	 * @return el resultat del servei, o la causa de l'error si un camp és null o buit
	 */
	String avisAlertCorreuESincron(String from, String to, String subject, String body, String titolDoc);

	/**
	 * Envia un SMS de manera asíncrona.
	 *
	 * @return la resposta de la petició i el servei que la segueix
	 * @throws AvisosAlertesException
	 *             si una verificació o la petició al PICA falla
	 */
	DataResponse avisAlertSMSsimpleASincron(String serviceNumber, String mobile, String message)
			throws AvisosAlertesException;

	/**
	 * Retorna l'estat d'una petició asíncrona.
	 *
	 * @param response
	 *            resposta de la petició asíncrona
	 * @return l'estat de la petició
	 * @throws AvisosAlertesException
	 *             si el PICA no en pot donar l'estat
	 */
	EstatAsincron getEstatAvisAlertSMSASincron(CridaAsincronaResponseDocument response)
			throws AvisosAlertesException;

	/**
	 * Retorna el GUID d'un SMS asíncron processat.
	 *
	 * @param servei
	 *            el servei de la petició asíncrona
	 * @return el GUID de l'SMS
	 * @throws AvisosAlertesException
	 *             si no es pot recuperar la resposta
	 */
	String getDadesAvisAlertSMSASincron(IPICAServiceAsincron servei) throws AvisosAlertesException;

	/**
	 * Envia un SMS complet de manera asíncrona, amb la finestra d'enviament diferit.
	 *
	 * @return la resposta de la petició i el servei que la segueix
	 * @throws AvisosAlertesException
	 *             si les dades no són vàlides o el PICA falla
	 */
	DataResponse avisAlertSMScompletASincron(String serviceNumber, String mobile, String message, String rate,
			String correlationId, String op, String lockRequest, Date deferret, Date ttl, String label)
			throws AvisosAlertesException;
}
