// Stand-in for a PICA web service and the notices service behind it (the platform commands other
// machines, so it is not rebuilt: this in-process service answers from the request it is given).
package cat.gencat.ctti.canigo.arch.integration.pica.impl;

import cat.gencat.ctti.canigo.arch.integration.pica.utils.PICAXMLUtils;
import cat.gencat.pica.api.peticio.beans.DadesEspecifiques;
import cat.gencat.pica.api.peticio.beans.EstatAsincron;
import cat.gencat.pica.api.peticio.beans.Funcionari;
import cat.gencat.pica.api.peticio.beans.ProducteModalitat;
import cat.gencat.pica.api.peticio.core.IPICAServiceAsincron;
import cat.gencat.pica.api.peticio.core.IPICAServiceSincron;
import cat.gencat.pica.api.peticio.core.exception.PICAException;
import cat.gencat.pica.api.peticio.core.exception.PICAServiceException;

import com.generalitat.mp.ws.ObtindreResultatResponseDocument;

import java.util.List;
import java.util.UUID;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

/**
 * Servei d'una modalitat del PICA: crea la petició i la lliura al servei d'avisos, que envia
 * l'SMS o el correu que conté.
 */
public class ServeiPICA implements IPICAServiceSincron, IPICAServiceAsincron {

	private static final String PETICIO_EN_PROCES = "PeticioEnProces";

	private static final String PETICIO_PROCESSADA = "PeticioProcessada";

	private static final Logger log = LoggerFactory.getLogger(ServeiPICA.class);

	private static final String NS_AVISOS = "http://gencat.net/scsp/esquemes/avisos/";

	/** Temps que triga a processar-se una petició asíncrona, en mil·lisegons. */
	private static final long TEMPS_PROCES = 1000;

	private final ProducteModalitat modalitat;

	private Funcionari funcionari;

	private List<DadesEspecifiques> dadesEspecifiques;

	private String idPeticio;

	private String peticioXML;

	/** Moment en què la petició asíncrona queda processada; 0 si no s'ha acceptat. */
	private long processadaA;

	private String dadesResposta;

	ServeiPICA(ProducteModalitat modalitat) {
		this.modalitat = modalitat;
	}

	@Override
	public void setFuncionari(Funcionari funcionari) {
		this.funcionari = funcionari;
	}

	@Override
	public void setDadesEspecifiques(List<DadesEspecifiques> dadesEspecifiques) {
		this.dadesEspecifiques = dadesEspecifiques;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void crearPeticio(String idPeticio) throws PICAException {
		if (dadesEspecifiques == null || dadesEspecifiques.isEmpty()) {
			throw new PICAException("La petició " + idPeticio + " no té dades específiques");
		}
		this.idPeticio = idPeticio;
		StringBuilder xml = new StringBuilder("<pet:Peticion xmlns:pet=\"http://gencat.net/scsp/esquemes/peticion\">");
		xml.append("<pet:Atributos>").append(element("pet", "IdPeticion", idPeticio)).append(codis("pet"));
		xml.append("</pet:Atributos><pet:Solicitudes>");
		for (DadesEspecifiques dades : dadesEspecifiques) {
			xml.append("<pet:SolicitudTransmision><pet:DatosGenericos>")
					.append(element("pet", "NifEmisor", modalitat.getNifEmisor()))
					.append(element("pet", "NombreEmisor", modalitat.getNombreEmisor()))
					.append(element("pet", "Finalidad", modalitat.getFinalidad()))
					.append(element("pet", "NombreCompletoFuncionario", funcionari.getNomComplet()))
					.append(element("pet", "NifFuncionario", funcionari.getNif()))
					.append(element("pet", "EMailFuncionario", funcionari.getEmail()))
					.append(element("pet", "IdSolicitud", dades.getIdSolicitud()))
					.append("</pet:DatosGenericos><pet:DatosEspecificos>").append(dades.getDadesXML())
					.append("</pet:DatosEspecificos></pet:SolicitudTransmision>");
		}
		peticioXML = xml.append("</pet:Solicitudes></pet:Peticion>").toString();
	}

	@Override
	public String getPeticioXML() {
		return peticioXML;
	}

	/**
	 * Retorna el resultat de la petició asíncrona un cop processada.
	 */
	@Override
	public ObtindreResultatResponseDocument obtindreResultatPeticio() throws PICAServiceException {
		if (!PETICIO_PROCESSADA.equals(getEstat().getCodiEstat())) {
			throw new PICAServiceException("La petició " + idPeticio + " encara no està processada");
		}
		try {
			return ObtindreResultatResponseDocument.Factory
					.parse(resposta("obtindreResultatResponse", PETICIO_PROCESSADA, dadesResposta));
		} catch (XmlException e) {
			throw new PICAServiceException(e.getMessage());
		}
	}

	String getIdPeticio() {
		return idPeticio;
	}

	/**
	 * Accepta la petició asíncrona, la lliura i retorna el text de la resposta en procés.
	 */
	String acceptar() throws XmlException {
		dadesResposta = lliurar();
		// Here the request is delivered at once and marked processed after a fixed second; on the
		// PICA platform the remote service decides when processing ends.
		processadaA = System.currentTimeMillis() + TEMPS_PROCES;
		return resposta("cridaAsincronaResponse", PETICIO_EN_PROCES, "");
	}

	/**
	 * Lliura la petició síncrona i retorna el text de la resposta.
	 */
	String respondre() throws XmlException {
		return resposta("cridaSincronaResponse", "PeticioFinalitzada", lliurar());
	}

	/**
	 * Estat de la petició asíncrona: en procés fins al moment previst, després processada.
	 */
	EstatAsincron getEstat() {
		long resta = processadaA - System.currentTimeMillis();
		EstatAsincron estat = new EstatAsincron();
		if (processadaA == 0 || resta > 0) {
			estat.setCodiEstat(PETICIO_EN_PROCES);
			estat.setTempsEstimatResposta((int) Math.max(1, (resta + 999) / 1000));
		} else {
			estat.setCodiEstat(PETICIO_PROCESSADA);
		}
		return estat;
	}

	/**
	 * Llegeix les dades específiques de la petició, envia l'SMS o el correu i retorna la resposta
	 * del servei d'avisos.
	 */
	private String lliurar() throws XmlException {
		String method = "lliurar";
		Node peticio = XmlObject.Factory.parse(peticioXML).getDomNode();
		if (PICAXMLUtils.findNode(peticio, "SMSRequest") != null) {
			// Nothing is sent: this stub logs the message and makes up its own random GUID,
			// whereas the PICA notices service delivers the SMS and returns the GUID it assigned.
			String guid = UUID.randomUUID().toString();
			log.info("[{}] - SMS {} enviat al mòbil {}: {}", method, guid, text(peticio, "mobile"),
					text(peticio, "message"));
			return "<sms:SMSResponse xmlns:sms=\"" + NS_AVISOS + "SMSResponse\">" + element("sms", "GUID", guid)
					+ "</sms:SMSResponse>";
		}
		if (PICAXMLUtils.findNode(peticio, "MailRequest") != null) {
			log.info("[{}] - Correu '{}' enviat a {}", method, text(peticio, "subject"), text(peticio, "to"));
			return "<mail:MailResponse xmlns:mail=\"" + NS_AVISOS + "MailResponse\">"
					+ element("mail", "result", "Correu enviat correctament") + "</mail:MailResponse>";
		}
		throw new XmlException("La petició " + idPeticio + " no és un SMS ni un correu");
	}

	private String resposta(String arrel, String estat, String dades) {
		String temps = PETICIO_EN_PROCES.equals(estat) ? element("res", "TiempoEstimadoRespuesta", "1") : "";
		return "<ws:" + arrel + " xmlns:ws=\"http://com/generalitat/mp/ws\"><res:Respuesta"
				+ " xmlns:res=\"http://gencat.net/scsp/esquemes/respuesta\"><res:Atributos>"
				+ element("res", "IdPeticion", idPeticio) + "<res:Estado>" + element("res", "CodigoEstado", estat)
				+ temps + "</res:Estado>" + codis("res") + "</res:Atributos><res:Transmisiones><res:TransmisionDatos>"
				+ "<res:DatosEspecificos>" + dades + "</res:DatosEspecificos></res:TransmisionDatos>"
				+ "</res:Transmisiones></res:Respuesta></ws:" + arrel + ">";
	}

	private String codis(String prefix) {
		return element(prefix, "CodigoCertificado", modalitat.getCodCertificado())
				+ element(prefix, "CodigoProducto", modalitat.getCodProducto());
	}

	private static String text(Node peticio, String nom) {
		Node text = PICAXMLUtils.findNode(peticio, nom).getFirstChild();
		return text == null ? "" : text.getNodeValue();
	}

	private static String element(String prefix, String nom, String valor) {
		String text = valor == null ? ""
				: valor.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + prefix + ":" + nom + ">" + text + "</" + prefix + ":" + nom + ">";
	}
}
