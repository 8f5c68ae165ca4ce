/*
 * Sends SMS and e-mail alerts through PICA, either synchronously or as asynchronous requests whose
 * state and result are fetched later. Each public send validates its arguments, builds a JAXB
 * request bean, marshals it into a one-entry DadesEspecifiques list, gets a service instance from
 * the shared picaService wrapper by service code, stamps it with the configured funcionari and a
 * time-based request id, and sends it. Synchronous replies are located in the response DOM and
 * unmarshalled back into a response bean. Configuration is by setters, and setUrlPica has to run
 * after the other PICA settings because it builds and registers the two service definitions from
 * their current values.
 */
package cat.gencat.ctti.canigo.arch.integration.avisosalertes.pica.impl;

import cat.gencat.ctti.canigo.arch.integration.avisosalertes.pica.AvisosAlertesConnector;
import cat.gencat.ctti.canigo.arch.integration.avisosalertes.pica.beans.DataResponse;
import cat.gencat.ctti.canigo.arch.integration.avisosalertes.pica.exceptions.AvisosAlertesException;
import cat.gencat.ctti.canigo.arch.integration.avisosalertes.pica.utils.AvisosAlertesDateUtils;
import cat.gencat.ctti.canigo.arch.integration.pica.IPicaServiceWrapper;
import cat.gencat.ctti.canigo.arch.integration.pica.utils.PICAXMLUtils;
import cat.gencat.pica.api.peticio.beans.DadesEspecifiques;
import cat.gencat.pica.api.peticio.beans.EstatAsincron;
import cat.gencat.pica.api.peticio.beans.Funcionari;
import cat.gencat.pica.api.peticio.beans.ProducteModalitat;
import cat.gencat.pica.api.peticio.core.IPICAServiceAsincron;
import cat.gencat.pica.api.peticio.core.IPICAServiceSincron;
import cat.gencat.pica.api.peticio.core.exception.PICAException;
import cat.gencat.pica.api.peticio.core.exception.PICAServiceException;

import com.generalitat.mp.ws.CridaAsincronaResponseDocument;
import com.generalitat.mp.ws.CridaSincronaResponseDocument;
import com.generalitat.mp.ws.ObtindreResultatResponseDocument;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.gencat.scsp.esquemes.avisos.mailrequest.MailRequest;
import net.gencat.scsp.esquemes.avisos.mailresponse.MailResponse;
import net.gencat.scsp.esquemes.avisos.smsrequest.ObjectFactory;
import net.gencat.scsp.esquemes.avisos.smsrequest.SMSRequest;
import net.gencat.scsp.esquemes.avisos.smsresponse.SMSResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

/**
 * The Class AvisosAlertesConnectorImpl. Bàsicament el que fa és delegar les
 * crides al PICA.
 * 
 */

public class AvisosAlertesConnectorImpl implements AvisosAlertesConnector {

	private static final Logger log = LoggerFactory.getLogger(AvisosAlertesConnectorImpl.class);
	/**
	 * Shared message for JAXB failures while marshalling a request or unmarshalling a reply; both
	 * synchronous helpers and the complete asynchronous send use it.
	 */
	private static final String ERROR_AL_PARSEJAR_L_OBJECTE_DE_RESPOSTA = "Error al parsejar l'objecte de resposta";
	/**
	 * Hands out service instances per service code, sends them and reads asynchronous state;
	 * setUrlPica also writes into its modalitats map, so this must be injected before the URL is
	 * set.
	 */
	private IPicaServiceWrapper picaService;
	/**
	 * Funcionari amb el qual es realitzaran les peticions.
	 */
	private Funcionari funcionari;

	/**
	 * Base URL; each service endpoint is this value with the service code appended.
	 */
	private String urlPica;

	/**
	 * This value and nifEmisor, nomEmisor and passwordType are copied into each service definition
	 * when setUrlPica runs, so they are read only at that moment.
	 */
	private String finalitat;

	private String usuari;

	private String password;

	private String nifEmisor;

	private String nomEmisor;

	private String passwordType;

	/**
	 * Service definitions keyed by service code, created lazily by generarServeis and copied into
	 * picaService's modalitats.
	 */
	private HashMap<String, ProducteModalitat> serveis;

	/**
	 * Every request carries exactly one DadesEspecifiques entry, and that entry is always tagged
	 * with this id.
	 */
	private static final String ID_SOLICITUD = "SOL_01";

	/**
	 * Service code used as map key, as certificate code and as URL suffix for SMS requests, both
	 * synchronous and asynchronous.
	 */
	private static final String AVIS_ALERTA_SMS = "AVISALERT_SMS";

	/**
	 * Service code used the same way for e-mail requests, which are only sent synchronously.
	 */
	private static final String AVIS_ALERTA_CORREU_E = "AVISALERT_CORREU-E";

	public IPicaServiceWrapper getPicaService() {
		return picaService;
	}

	public void setPicaService(IPicaServiceWrapper picaService) {
		this.picaService = picaService;
	}

	public Funcionari getFuncionari() {
		return funcionari;
	}

	public void setFuncionari(Funcionari funcionari) {
		this.funcionari = funcionari;
	}

	public String getUrlPica() {
		return urlPica;
	}

	public String getPasswordType() {
		return passwordType;
	}

	public void setPasswordType(String passwordType) {
		this.passwordType = passwordType;
	}

	public void setUrlPica(String urlPica) {
		this.urlPica = urlPica;
		// Builds both definitions now from the current issuer fields, so a later call to
		// setFinalitat, setNifEmisor, setNomEmisor or setPasswordType does not change the
		// registered definitions unless this setter runs again.
		generarServeis();
		// putAll replaces entries under the same two keys, so calling this setter again
		// re-registers both services with the new URL.
		picaService.getModalitats().putAll(serveis);
	}

	public String getUsuari() {
		return usuari;
	}

	public void setUsuari(String usuari) {
		this.usuari = usuari;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFinalitat() {
		return finalitat;
	}

	public void setFinalitat(String finalitat) {
		this.finalitat = finalitat;
	}

	public String getNifEmisor() {
		return nifEmisor;
	}

	public void setNifEmisor(String nifEmisor) {
		this.nifEmisor = nifEmisor;
	}

	private void generarServeis() {
		// The map is created on first use only; repeated calls overwrite the same two keys rather
		// than adding entries.
		if (serveis == null) {
			serveis = new HashMap<String, ProducteModalitat>();
		}
		String codiProducte = "AVISALERT";
		String servei = AVIS_ALERTA_SMS;
		serveis.put(servei, creaProducte(codiProducte, servei));

		servei = AVIS_ALERTA_CORREU_E;
		serveis.put(servei, creaProducte(codiProducte, servei));
	}

	private ProducteModalitat creaProducte(String codiProducte, String servei) {
		ProducteModalitat producte = new ProducteModalitat();
		// Endpoint is the base URL followed by the service code, e.g. a base of "X/" gives
		// "X/AVISALERT_SMS".
		producte.setUrlPICA(new StringBuffer(urlPica).append(servei).toString());
		producte.setCodProducto(codiProducte);
		producte.setCodCertificado(servei);
		producte.setFinalidad(finalitat);
		producte.setNifEmisor(nifEmisor);
		producte.setNombreEmisor(nomEmisor);
		producte.setPasswordType(passwordType);
		return producte;
	}

	/**
	 * Crear dades específiques del PICA.
	 *
	 * @param idSolicitud
	 *            el solicitud identifier
	 * @param object
	 *            the object
	 * @return the list
	 * @throws JAXBException
	 *             the JAXB exception
	 */
	private List<DadesEspecifiques> crearDadesEspecifiques(String idSolicitud, Object object)
			throws AvisosAlertesException, JAXBException {
		// A JAXBContext is built from the bean's runtime class on every call, the bean is
		// marshalled as a fragment, and the text is wrapped by the String overload into the list
		// that setDadesEspecifiques takes.
		String method = "crearDadesEspecifiques";
		log.debug("[{}] - Inici ({})", method, idSolicitud);
		// Creació del marshaller
		Marshaller marshaller = JAXBContext.newInstance(object.getClass()).createMarshaller();
		String dadesString = marshalObject(marshaller, object);
		List<DadesEspecifiques> dadesEspecifiques = crearDadesEspecifiques(idSolicitud, dadesString);
		log.debug("[{}] - Fi ({})", method, dadesString);
		return dadesEspecifiques;
	}

	/**
	 * Marshall object.
	 *
	 * @param marshaller
	 *            the marshaller
	 * @param object
	 *            the object
	 * @return the string
	 * @throws JAXBException
	 *             the JAXB exception
	 */
	private String marshalObject(Marshaller marshaller, Object object) throws JAXBException {
		StringWriter sw = new StringWriter();
		// With JAXB_FRAGMENT set, the marshaller omits the XML declaration and writes only the
		// element itself into the string.
		marshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
		marshaller.marshal(object, sw);
		return sw.toString();
	}

	/**
	 * Crear dades especifiques.
	 *
	 * @param idSolicitud
	 *            el solicitud identifier
	 * @param dadesXML
	 *            les dades XML
	 * @return la llista de dades específiques
	 */
	private List<DadesEspecifiques> crearDadesEspecifiques(String idSolicitud, String dadesXML) {
		// Always returns a new list with exactly one entry carrying the given id and XML text.
		List<DadesEspecifiques> dadesEspecifiques = new ArrayList<DadesEspecifiques>();
		DadesEspecifiques dades = new DadesEspecifiques();
		dades.setIdSolicitud(idSolicitud);
		dades.setDadesXML(dadesXML);
		dadesEspecifiques.add(dades);
		return dadesEspecifiques;
	}

	/**
	 * Realitzar la petició al PICA de manera sincrona, passant el servei que
	 * s'ha d'utilitzar.
	 *
	 * @param servei
	 *            el servei a utilitzar (envio sms, envio email...)
	 * @return Resposta del PICA
	 * @throws AvisosAlertesException
	 *             excepció de l'integració
	 */
	private CridaSincronaResponseDocument realitzarPeticio(IPICAServiceSincron servei) throws AvisosAlertesException {
		String method = "realitzarPeticio";
		// Only the preparation is inside the try: the funcionari is set before crearPeticio builds
		// the request, and a PICAException from either step becomes an AvisosAlertesException. The
		// request id is the current epoch milliseconds followed by "ale", e.g. 1000 ms gives
		// "1000ale".
		try {
			// Indiquem el funcionari amb el que es realitza la petició
			servei.setFuncionari(funcionari);
			// Generem un id per la petició
			String idPeticio = System.currentTimeMillis() + "ale";
			// Creem la petició en PICA
			servei.crearPeticio(idPeticio);
			log.debug("[{}] - Peticio: {}", method, servei.getPeticioXML());
		} catch (PICAException e) {
			throw new AvisosAlertesException(getClass().toString(), method, e.getMessage(), e);
		}

		// The send sits outside the try, so whatever it throws reaches the caller without the
		// AvisosAlertesException wrapping.
		CridaSincronaResponseDocument resposta = picaService.ferPeticioAlServei(servei);

		log.debug("[{}] - Resposta: {}", method, resposta);
		return resposta;
	}

	/**
	 * Realitzar la petició al PICA de manera asíncrona, passant el servei que
	 * s'ha d'utilitzar.
	 *
	 * @param servei
	 *            el servei a utilitzar (envio sms...)
	 * @return Resposta del PICA
	 * @throws AvisosAlertesException
	 *             excepció de l'integració
	 */
	private CridaAsincronaResponseDocument realitzarPeticioAsincrona(IPICAServiceAsincron servei)
			throws AvisosAlertesException {

		String method = "realitzarPeticioAsincrona";

		CridaAsincronaResponseDocument resposta = null;
		// Unlike the synchronous helper, the send is inside the try, so any PICAException it
		// raises is wrapped like those from request creation.
		try {
			// Indiquem el funcionari amb el que es realitza la petició
			servei.setFuncionari(funcionari);
			// Generem un id per la petició
			String idPeticio = System.currentTimeMillis() + "ale";
			// Creem la petició en PICA
			servei.crearPeticio(idPeticio);
			log.debug("[{}] - Peticio: {}", method, servei.getPeticioXML());

			// Realitzem la petició al PICA
			resposta = picaService.ferPeticioAlServei(servei);

			String respostaString = resposta.toString();
			log.debug("[{}] - Resposta: {}", method, respostaString);

		} catch (PICAException e) {
			throw new AvisosAlertesException(getClass().toString(), method, e.getMessage(), e);
		}

		return resposta;
	}

	/**
	 * Metode preparat per realitzar testos de connectivitat
	 */
	@Override
	public void ping() {

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String avisAlertSMSsimpleSincron(String serviceNumber, String mobile, String message) {

		// Result contract: the reply GUID on success, null when no reply bean comes back or on any
		// unexpected exception, and for validation or PICA errors the exception's causa text
		// instead of a thrown exception.
		try {
			log.debug("[INFO] Inici operacio enviament SMS Simple...");

			SMSRequest sms = new ObjectFactory().createSMSRequest();

			verificarServiceNumber(serviceNumber);
			verificarMobile(mobile);
			verificarMessage(message);

			sms.setServiceNumber(serviceNumber);
			sms.setMobile(mobile);
			sms.setMessage(message);

			SMSResponse res = suportAvisalertSMS(sms);
			if (res == null) {
				return null;
			}

			return res.getGUID();

		} catch (AvisosAlertesException ae) {
			// This branch returns the causa without logging it, unlike the complete and mail
			// variants.
			return ae.getCausa();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return null;
		} finally {
			log.debug("[INFO] Final operacio enviament SMS Simple");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String avisAlertSMScompletSincron(String serviceNumber, String mobile, String message, String rate,
			String correlationId, String op, String lockRequest, Date deferret, Date ttl, String label) {

		try {
			log.debug("[INFO] Inici operacio enviament SMS sincron Complet...");

			// Validation, including the deferred-send checks, runs inside getSMSRequest, so its
			// failures land in the AvisosAlertesException branch and come back as causa text.
			SMSRequest sms = getSMSRequest(serviceNumber, mobile, message, rate, correlationId, op, lockRequest,
					deferret, ttl, label);

			SMSResponse res = suportAvisalertSMS(sms);

			if (res == null) {
				return null;
			}
			return res.getGUID();

		} catch (AvisosAlertesException ae) {
			log.error(ae.getMessage(), ae);
			return ae.getCausa();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return null;
		} finally {
			log.debug("[INFO] Final operacio enviament SMS Complet");
		}
	}

	private SMSRequest getSMSRequest(String serviceNumber, String mobile, String message, String rate,
			String correlationId, String op, String lockRequest, Date deferret, Date ttl, String label)
			throws AvisosAlertesException {

		// Validation runs first, which guarantees that deferret and ttl are non-null before
		// getTime is called on them below.
		verificarServiceNumber(serviceNumber);
		verificarMobile(mobile);
		verificarMessage(message);
		verificarEnviamentDiferit(deferret, ttl);

		SMSRequest sms = new ObjectFactory().createSMSRequest();

		sms.setServiceNumber(serviceNumber);
		sms.setMobile(mobile);
		sms.setMessage(message);
		sms.setRate(rate);
		sms.setCorrelationId(correlationId);
		sms.setOp(op);
		sms.setLockRequest(lockRequest);
		// Both dates are sent as epoch milliseconds in decimal text, e.g. a Date one second after
		// the epoch becomes "1000".
		sms.setDeferred("" + deferret.getTime());
		sms.setTtl("" + ttl.getTime());
		sms.setLabel(label);
		return sms;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String avisAlertCorreuESincron(String from, String to, String subject, String body, String titolDoc) {

		// Returns the reply's result text, the causa of a validation or PICA error, or null on a
		// missing reply or unexpected exception; from, to, subject and body must each be non-null
		// and non-empty.
		try {
			log.debug("[INFO] Inici operacio enviament mail...");

			verificarFrom(from);
			verificarTo(to);
			verificarSubject(subject);
			verificarBody(body);

			MailRequest mail = new net.gencat.scsp.esquemes.avisos.mailrequest.ObjectFactory().createMailRequest();

			mail.setFrom(from);
			mail.setTo(to);
			// The body is carried in the request's message field.
			mail.setMessage(body);
			mail.setSubject(subject);

			MailResponse res = suportAvisAlertCorreuE(mail);
			if (res == null) {
				return null;
			}
			return res.getResult();

		} catch (AvisosAlertesException ae) {
			log.error(ae.getMessage(), ae);
			return ae.getCausa();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DataResponse avisAlertSMSsimpleASincron(String serviceNumber, String mobile, String message)
			throws AvisosAlertesException {

		// A failed check or PICA request reaches the caller as an AvisosAlertesException.
		log.debug("[INFO] Inici operacio avisAlertSMSsimpleASincron...");
		// The returned DataResponse keeps both the send response and the service instance: the
		// response is later passed to getEstatAvisAlertSMSASincron and the instance to
		// getDadesAvisAlertSMSASincron to read the GUID.
		try {
			SMSRequest sms = new ObjectFactory().createSMSRequest();

			verificarServiceNumber(serviceNumber);
			verificarMobile(mobile);
			verificarMessage(message);

			sms.setServiceNumber(serviceNumber);
			sms.setMobile(mobile);
			sms.setMessage(message);

			IPICAServiceAsincron servei = picaService.getPicaWebServiceAsincronInstance(AVIS_ALERTA_SMS);
			servei.setDadesEspecifiques(crearDadesEspecifiques(ID_SOLICITUD, sms));
			CridaAsincronaResponseDocument response = realitzarPeticioAsincrona(servei);

			DataResponse res = new DataResponse();
			res.setResponse(response);
			res.setServei(servei);

			return res;
		} catch (AvisosAlertesException ae) {
			log.error(ae.getMessage(), ae);
			// An AvisosAlertesException is rethrown unchanged; any other exception, such as a JAXB
			// marshalling failure, is wrapped with its own message.
			throw ae;
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new AvisosAlertesException(getClass().toString(), "avisAlertSMSsimpleASincron",
					e.getMessage(), e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public EstatAsincron getEstatAvisAlertSMSASincron(CridaAsincronaResponseDocument response)
			throws AvisosAlertesException {

		String method = "getEstatAvisAlertSMSASincron";
		log.debug("[INFO] Inici operacio {}...", method);
		try {
			// An instance is requested from picaService for the state query rather than reusing
			// the sending instance; the request being queried is identified through the response
			// document passed in.
			IPICAServiceAsincron servei = picaService.getPicaWebServiceAsincronInstance(AVIS_ALERTA_SMS);
			// Consultar l'estat de la petició
			return picaService.extreuEstatPeticio(servei, response);
		} catch (Exception e) {
			throw new AvisosAlertesException(getClass().toString(), method, e.getMessage(), e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDadesAvisAlertSMSASincron(IPICAServiceAsincron servei) throws AvisosAlertesException {

		String method = "getDadesAvisAlertSMSsimpleASincron";
		log.debug("[INFO] Inici operacio {}...", method);
		try {

			// obtindreResultatPeticio takes no arguments, so the instance passed here has to be
			// the one that sent the request, as kept in DataResponse.
			ObtindreResultatResponseDocument resultat = servei.obtindreResultatPeticio();

			// Obtenim JAXB
			Node nodeResposta = PICAXMLUtils.findNode(resultat.getDomNode(), ":SMSResponse");
			JAXBContext jaxbContext = JAXBContext.newInstance(SMSResponse.class);
			Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
			SMSResponse docUuid = (SMSResponse) jaxbUnmarshaller.unmarshal(nodeResposta);

			// A null bean is reported as an error instead of being returned.
			if (docUuid == null) {
				throw new AvisosAlertesException(getClass().toString(), method,
						"Error al recuperar les dades de la resposta del servei Asíncron d'enviament d'SMS",
						new Exception());
			}
			return docUuid.getGUID();
		} catch (JAXBException | PICAServiceException e) {
			if (log.isErrorEnabled()) {
				log.error(method, e);
			}
			throw new AvisosAlertesException(getClass().toString(), method,
					"Error en intentar recuperar la resposta del servei Asíncron d'enviament d'SMS", e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public DataResponse avisAlertSMScompletASincron(String serviceNumber, String mobile, String message, String rate,
			String correlationId, String op, String lockRequest, Date deferret, Date ttl, String label)
			throws AvisosAlertesException {

		// Validation and PICA errors propagate to the caller. Only JAXB errors are rewrapped with the
		// parse message.
		try {
			log.debug("[INFO] Inici operacio peticio enviament SMS asincron Complet...");

			SMSRequest sms = getSMSRequest(serviceNumber, mobile, message, rate, correlationId, op, lockRequest,
					deferret, ttl, label);

			// Same flow as the simple asynchronous send; only the request bean differs, adding
			// rate, correlation id, op, lock, label and the two dates.
			IPICAServiceAsincron servei = picaService.getPicaWebServiceAsincronInstance(AVIS_ALERTA_SMS);
			servei.setDadesEspecifiques(crearDadesEspecifiques(ID_SOLICITUD, sms));
			CridaAsincronaResponseDocument response = realitzarPeticioAsincrona(servei);

			DataResponse res = new DataResponse();
			res.setResponse(response);
			res.setServei(servei);
			log.debug("[INFO] Final operacio peticio enviament SMS Complet");
			return res;
		} catch (JAXBException e) {
			throw new AvisosAlertesException(getClass().toString(), "avisAlertSMScompletASincron",
					ERROR_AL_PARSEJAR_L_OBJECTE_DE_RESPOSTA, e);
		}
	}

	/**
	 * Suport avisalert sms.
	 *
	 * @param sms
	 *            the sms
	 * @return the SMS response
	 * @throws AvisosAlertesException
	 *             the avisos alertes exception
	 */
	private SMSResponse suportAvisalertSMS(SMSRequest sms) throws AvisosAlertesException {
		// Sends synchronously and returns the SMSResponse unmarshalled from the reply node;
		// AvisosAlertesException from realitzarPeticio passes through unchanged, and only JAXB
		// errors are rewrapped with the parse message.
		try {
			// Indicamos el servicio a tratar
			IPICAServiceSincron servei = picaService.getPicaWebServiceSincronInstance(AVIS_ALERTA_SMS);

			servei.setDadesEspecifiques(crearDadesEspecifiques(ID_SOLICITUD, sms));

			CridaSincronaResponseDocument resposta = realitzarPeticio(servei);

			// Obtenim JAXB
			Node nodeResposta = PICAXMLUtils.findNode(resposta.getDomNode(), ":SMSResponse");
			JAXBContext jaxbContext = JAXBContext.newInstance(SMSResponse.class);
			Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
			return (SMSResponse) jaxbUnmarshaller.unmarshal(nodeResposta);

		} catch (JAXBException e) {
			throw new AvisosAlertesException(getClass().toString(), "suportAvisalertSMSsimple",
					ERROR_AL_PARSEJAR_L_OBJECTE_DE_RESPOSTA, e);
		}
	}

	/**
	 * Suport avisalert correu e.
	 *
	 * @param mail
	 *            the mail
	 * @return the mail response
	 * @throws AvisosAlertesException
	 *             the avisos alertes exception
	 */
	private MailResponse suportAvisAlertCorreuE(MailRequest mail) throws AvisosAlertesException {
		// Same steps as the SMS helper but with the mail service code, the ":MailResponse" node
		// and MailResponse as target type.
		try {
			// Indicamos el servicio a tratar
			IPICAServiceSincron servei = picaService.getPicaWebServiceSincronInstance(AVIS_ALERTA_CORREU_E);

			// Establecemos los datos específicos
			servei.setDadesEspecifiques(crearDadesEspecifiques(ID_SOLICITUD, mail));

			CridaSincronaResponseDocument resposta = realitzarPeticio(servei);

			// Obtenim JAXB
			Node nodeResposta = PICAXMLUtils.findNode(resposta.getDomNode(), ":MailResponse");
			JAXBContext jaxbContext = JAXBContext.newInstance(MailResponse.class);
			Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
			return (MailResponse) jaxbUnmarshaller.unmarshal(nodeResposta);

		} catch (JAXBException e) {
			throw new AvisosAlertesException(getClass().toString(), "suportAvisAlertCorreuE",
					ERROR_AL_PARSEJAR_L_OBJECTE_DE_RESPOSTA, e);
		}
	}

	private void verificarMessage(String message) throws AvisosAlertesException {
		// Up to 160 characters are allowed: a 160-character message passes, a 161-character one is
		// rejected.
		if (message.length() > 160) {
			log.error("El missatge no pot ser més gran de 160 caràcters.");
			throw new AvisosAlertesException(getClass().toString(), "verificarMessage",
					"El missatge no pot ser més gran de 160 caràcters.", new Exception());
		}
	}

	private void verificarMobile(String mobile) throws AvisosAlertesException {
		String method = "verificarMobile";
		try {
			// Null or empty is rejected first, so charAt(0) below is always in range.
			if (mobile == null || mobile.equals("")) {
				log.error("Número de mòbil informat a null o a cadena buida.");
				throw new AvisosAlertesException(getClass().toString(), method,
						"Número de mòbil informat a null o a cadena buida.", new Exception());
			}

			// Only numbers starting with '+' get format checks: exactly 12 characters in total,
			// and the 11 after the '+' must parse as a long, e.g. "+12345678901" passes and
			// "+1234567890a" fails. A non-empty number without '+' is accepted as is.
			if (mobile.charAt(0) == '+') {
				if (mobile.length() != 12) {
					log.error("Número de mòbil no vàlid. No té la longitud correcta");
					throw new AvisosAlertesException(getClass().toString(), method,
							"Número de mòbil no vàlid. No té la longitud correcta", new Exception());
				} else {
					String numero = mobile.substring(1, 12);
					// The parsed value is discarded; the call only serves to raise
					// NumberFormatException, which the catch below maps to the "contains
					// characters" error.
					Long.valueOf(numero);
				}
			}

		} catch (NumberFormatException ne) {
			log.error("Número de mòbil no vàlid. Conté caràcters");
			throw new AvisosAlertesException(getClass().toString(), method,
					"Número de mòbil no vàlid. Conté caràcters", ne);
		}
	}

	private void verificarServiceNumber(String serviceNumber) throws AvisosAlertesException {
		String method = "verificarServiceNumber";
		try {
			// After the null and empty check the value must parse as an int, e.g. "1234" passes
			// and "12a4" fails with the format error.
			if (serviceNumber == null || serviceNumber.equals("")) {
				log.error("ServiceNumber informat a null o a cadena buida.");
				throw new AvisosAlertesException(getClass().toString(), method,
						"ServiceNumber informat a null o a cadena buida.", new Exception());
			}
			Integer.valueOf(serviceNumber);
		} catch (NumberFormatException e) {
			log.error("Format de ServiceNumer Erroni. Usage: [DDDD]");
			throw new AvisosAlertesException(getClass().toString(), method,
					"Format de ServiceNumer Erroni. Usage: [DDDD]", e);
		}
	}

	private void verificarEnviamentDiferit(Date deferret, Date ttl) throws AvisosAlertesException {
		String method = "verificarEnviamentDiferit";

		// Every failure, including the AvisosAlertesExceptions thrown inside this try, is caught
		// by the final catch and rethrown with the generic deferred-send message, the specific
		// exception kept as its cause.
		try {

			if (deferret == null) {
				log.error("La data de fi de l'enviament no esta informada");
				throw new AvisosAlertesException(getClass().toString(), method,
						"La data de fi de l'enviament no esta informada", new Exception());
			}

			if (ttl == null) {
				log.error("La data d'inici de l'enviament no esta informada");
				throw new AvisosAlertesException(getClass().toString(), method,
						"La data d'inici de l'enviament no esta informada", new Exception());
			}

			SimpleDateFormat sdf = new SimpleDateFormat();
			Calendar cal = Calendar.getInstance();
			Date dataActual = cal.getTime();
			// Round-trips the current time through a default-pattern SimpleDateFormat, so the
			// value keeps only the fields that pattern prints.
			Date dataActualNormalitzada = sdf.parse(sdf.format(dataActual));

			Date dataIniciMesCinc = AvisosAlertesDateUtils.sumaDates(deferret, 5);

			// ttl must not be earlier than the date sumaDates returns for deferret and 5; a ttl
			// equal to that date passes because only after() fails the check.
			if (dataIniciMesCinc.after(ttl)) {
				log.error("La data de fi d'enviament ha de ser 5 minuts mes gran que la data d'inici d'enviament");
				throw new AvisosAlertesException(getClass().toString(), method,
						"La data de fi d'enviament ha de ser 5 minuts mes gran que la data d'inici d'enviament",
						new Exception());
			}

			Date dataActualMesCinc = AvisosAlertesDateUtils.sumaDates(dataActualNormalitzada, 5);

			// A deferret earlier than the normalized current time shifted the same way only logs a
			// warning; the request is still built and sent.
			if (dataActualMesCinc.after(deferret)) {
				log.warn("[WARN] La data d'enviament es menor a 5 minuts de la data actual. El missatge s'enviarà el dia següent!");
			}

		} catch (Exception e) {
			log.error("S'ha produït un error en la validació de les dades per l'enviament diferit");
			throw new AvisosAlertesException(getClass().toString(), method,
					"S'ha produït un error en la validació de les dades per l'enviament diferit", e);
		}
	}

	/**
	 * Same pattern as verificarSubject, verificarTo and verificarFrom below: null and empty
	 * strings fail with separate messages, while a whitespace-only value passes.
	 */
	private void verificarBody(String body) throws AvisosAlertesException {
		if (body == null) {
			throw new AvisosAlertesException(getClass().toString(), "verificarBody", "El camp body es null",
					new Exception());
		} else if (body.equals("")) {
			throw new AvisosAlertesException(getClass().toString(), "verificarBody", "El camp body està buit",
					new Exception());
		}
	}

	private void verificarSubject(String subject) throws AvisosAlertesException {
		if (subject == null) {
			throw new AvisosAlertesException(getClass().toString(), "verificarSubject", "El camp subject es null",
					new Exception());
		} else if (subject.equals("")) {
			throw new AvisosAlertesException(getClass().toString(), "verificarSubject", "El camp subject està buit",
					new Exception());
		}
	}

	private void verificarTo(String to) throws AvisosAlertesException {
		if (to == null) {
			throw new AvisosAlertesException(getClass().toString(), "verificarTo", "El camp To es null",
					new Exception());
		} else if (to.equals("")) {
			throw new AvisosAlertesException(getClass().toString(), "verificarTo", "El camp To està buit",
					new Exception());
		}
	}

	private void verificarFrom(String from) throws AvisosAlertesException {
		if (from == null) {
			throw new AvisosAlertesException(getClass().toString(), "verificarFrom", "El camp From es null",
					new Exception());
		} else if (from.equals("")) {
			throw new AvisosAlertesException(getClass().toString(), "verificarFrom", "El camp From està buit",
					new Exception());
		}
	}

	public String getNomEmisor() {
		return nomEmisor;
	}

	public void setNomEmisor(String nomEmisor) {
		this.nomEmisor = nomEmisor;
	}

}
