/*
 * Runs the real connector bean from the Spring context with its PICA access replaced by a Mockito
 * mock, so each test fixes what PICA returns or throws. Synchronous calls return a validation
 * failure as their result, while asynchronous ones throw AvisosAlertesException and getCausa
 * carries that text. Both are compared word for word with the connector's messages.
 */
package cat.gencat.ctti.canigo.arch.integration.avisosalertes.pica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import cat.gencat.ctti.canigo.arch.integration.avisosalertes.pica.exceptions.AvisosAlertesException;
import cat.gencat.ctti.canigo.arch.integration.pica.IPicaServiceWrapper;
import cat.gencat.ctti.canigo.arch.test.BaseTest;
import cat.gencat.pica.api.peticio.beans.ProducteModalitat;
import cat.gencat.pica.api.peticio.core.IPICAServiceAsincron;
import cat.gencat.pica.api.peticio.core.IPICAServiceSincron;
import cat.gencat.pica.api.peticio.core.exception.PICAServiceException;

import com.generalitat.mp.ws.CridaSincronaResponseDocument;

import java.util.Date;

import org.apache.xmlbeans.XmlException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Regles de validació i camins d'error del connector, pel bean AlertesAvisosService amb el
 * picaService simulat.
 */
@RunWith(SpringRunner.class)
@ContextConfiguration(locations = { "../../../core/config/canigo-core.xml" })
public class AvisosAlertesVerificacionsTest extends BaseTest {

	// Four digits, so it passes the [DDDD] service number check.
	private static final String SERVEI = "1234";

	// Twelve characters, a plus sign and digits only, which the connector accepts; the letter case
	// below keeps this length so that only its characters fail.
	private static final String MOBIL = "+34600000000";

	// The same cause is given for a missing date and for a window that is too short.
	private static final String ERROR_DIFERIT = "S'ha produït un error en la validació de les dades per l'enviament diferit";

	private static final long MINUT = 60000L;

	@Autowired
	@Qualifier("AlertesAvisosService")
	private AvisosAlertesConnector avisosAlertesConnector;

	// The context's own PICA bean, which stays in place while the connector's reference is swapped
	// in setup, so the registered modalities are read from it.
	@Autowired
	@Qualifier("picaService")
	private IPicaServiceWrapper picaServiceDelContext;

	@Value("${avisosalertes.pica.urlPica}")
	private String urlPica;

	@Value("${avisosalertes.pica.finalitat}")
	private String finalitat;

	@Value("${avisosalertes.pica.nifEmisor}")
	private String nifEmisor;

	@Value("${avisosalertes.pica.nomEmisor}")
	private String nomEmisor;

	private IPicaServiceWrapper picaService;

	/**
	 * Substitueix el picaService del connector per un de simulat.
	 */
	@Before
	public void setup() {
		// A fresh mock before every test keeps stubs from one test out of the next; setField
		// depends on the connector's private field keeping the name picaService.
		picaService = mock(IPicaServiceWrapper.class);
		ReflectionTestUtils.setField(avisosAlertesConnector, "picaService", picaService);
	}

	/** setUrlPica registra les dues modalitats al picaService del context. */
	@Test
	public void testSetUrlPicaRegistraLesModalitats() {
		for (String codi : new String[] { "AVISALERT_SMS", "AVISALERT_CORREU-E" }) {
			ProducteModalitat modalitat = picaServiceDelContext.getModalitats().get(codi);
			// The URL is the base followed by the code, for example base + "AVISALERT_SMS"; the
			// certificate code equals the map key, and the product is AVISALERT for both codes.
			assertEquals(urlPica + codi, modalitat.getUrlPICA());
			assertEquals("AVISALERT", modalitat.getCodProducto());
			assertEquals(codi, modalitat.getCodCertificado());
			assertEquals(finalitat, modalitat.getFinalidad());
			assertEquals(nifEmisor, modalitat.getNifEmisor());
			assertEquals(nomEmisor, modalitat.getNombreEmisor());
		}
	}

	/** verificarMobile: buit, longitud incorrecta i lletres. */
	@Test
	public void testVerificarMobile() throws XmlException {
		mockEnviamentSincron();
		assertEquals("Número de mòbil informat a null o a cadena buida.", smsSimple(SERVEI, "", "Prova"));
		// "+3460" has five characters and fails on length; "+34abcdefghi" has twelve like MOBIL,
		// so it passes the length check and fails on its letters. The empty mobile gets its own
		// message, so emptiness is checked first.
		assertEquals("Número de mòbil no vàlid. No té la longitud correcta", smsSimple(SERVEI, "+3460", "Prova"));
		assertEquals("Número de mòbil no vàlid. Conté caràcters", smsSimple(SERVEI, "+34abcdefghi", "Prova"));
	}

	/** verificarServiceNumber i verificarMessage (160 caràcters com a màxim). */
	@Test
	public void testVerificarServiceNumberIMessage() throws XmlException {
		mockEnviamentSincron();
		// "12a" has three characters including a letter, so it breaks the four-digit form.
		assertEquals("Format de ServiceNumer Erroni. Usage: [DDDD]", smsSimple("12a", MOBIL, "Prova"));
		// 161 characters fail, while exactly 160 pass and reach the mocked PICA, which returns
		// "GUID".
		assertEquals("El missatge no pot ser més gran de 160 caràcters.", smsSimple(SERVEI, MOBIL, "x".repeat(161)));
		assertEquals("GUID", smsSimple(SERVEI, MOBIL, "x".repeat(160)));
	}

	/** verificarEnviamentDiferit: data que falta i fi a menys de 5 minuts de l'inici. */
	@Test
	public void testVerificarEnviamentDiferit() throws XmlException {
		mockEnviamentSincron();
		Date inici = new Date();
		Date quatreMinuts = new Date(inici.getTime() + 4 * MINUT);
		assertEquals(ERROR_DIFERIT, smsComplet(inici, null));
		assertEquals(ERROR_DIFERIT, smsComplet(inici, quatreMinuts));
		// The asynchronous complete SMS runs the same check but throws instead of returning the
		// cause.
		AvisosAlertesException e = assertThrows(AvisosAlertesException.class, () -> avisosAlertesConnector
				.avisAlertSMScompletASincron(SERVEI, MOBIL, "Prova", null, null, null, null, inici, quatreMinuts, "01"));
		assertEquals(ERROR_DIFERIT, e.getCausa());
		// Exactly 5 minutes passes, so the minimum window is inclusive.
		assertEquals("GUID", smsComplet(inici, new Date(inici.getTime() + 5 * MINUT)));
	}

	/** verificarFrom, verificarTo, verificarSubject i verificarBody: null i buit. */
	@Test
	public void testVerificarCampsDelCorreu() throws XmlException {
		mockEnviamentSincron();
		// Names as they appear in the messages, capitalised for From and To but not for subject
		// and body.
		String[] camps = { "From", "To", "subject", "body" };
		for (int i = 0; i < camps.length; i++) {
			// Rebuilt on each pass so that only field i is null or empty and is the one reported.
			String[] valors = { "a@proves.example", "b@proves.example", "Assumpte", "Cos" };
			valors[i] = null;
			assertEquals("El camp " + camps[i] + " es null", correu(valors));
			valors[i] = "";
			assertEquals("El camp " + camps[i] + " està buit", correu(valors));
		}
	}

	/** L'SMS asíncron simple llança AvisosAlertesException si una verificació o la petició al PICA falla. */
	@Test
	public void testSMSsimpleASincronLlancaLErrada() throws Exception {
		IPICAServiceAsincron servei = mock(IPICAServiceAsincron.class);
		// Both lookups are stubbed so that a valid call reaches PICA; the first call fails
		// validation on the empty mobile before PICA is asked, otherwise it would get the PICA
		// text.
		when(picaService.getPicaWebServiceAsincronInstance(any(String.class))).thenReturn(servei);
		when(picaService.ferPeticioAlServei(servei)).thenThrow(new PICAServiceException("Servei no disponible"));
		AvisosAlertesException e = assertThrows(AvisosAlertesException.class,
				() -> avisosAlertesConnector.avisAlertSMSsimpleASincron(SERVEI, "", "Prova"));
		assertEquals("Número de mòbil informat a null o a cadena buida.", e.getCausa());
		e = assertThrows(AvisosAlertesException.class,
				() -> avisosAlertesConnector.avisAlertSMSsimpleASincron(SERVEI, MOBIL, "Prova"));
		// The PICA message becomes the cause text unchanged.
		assertEquals("Servei no disponible", e.getCausa());
	}

	/** Les errades del PICA en les consultes asíncrones arriben com a AvisosAlertesException. */
	@Test
	public void testErrorsDelPICAEnLesConsultesAsincrones() throws PICAServiceException {
		IPICAServiceAsincron servei = mock(IPICAServiceAsincron.class);
		when(picaService.getPicaWebServiceAsincronInstance(any(String.class))).thenReturn(servei);
		// any() also matches the null response passed below, so the status lookup fails with the
		// PICA text.
		when(picaService.extreuEstatPeticio(any(), any())).thenThrow(new PICAServiceException("Petició desconeguda"));
		when(servei.obtindreResultatPeticio()).thenThrow(new PICAServiceException("Petició no processada"));
		AvisosAlertesException e = assertThrows(AvisosAlertesException.class,
				() -> avisosAlertesConnector.getEstatAvisAlertSMSASincron(null));
		assertEquals("Petició desconeguda", e.getCausa());
		e = assertThrows(AvisosAlertesException.class, () -> avisosAlertesConnector.getDadesAvisAlertSMSASincron(servei));
		// Unlike the status lookup, the result fetch replaces the PICA message with the
		// connector's own cause text.
		assertEquals("Error en intentar recuperar la resposta del servei Asíncron d'enviament d'SMS", e.getCausa());
	}

	private void mockEnviamentSincron() throws XmlException {
		IPICAServiceSincron servei = mock(IPICAServiceSincron.class);
		when(picaService.getPicaWebServiceSincronInstance(any(String.class))).thenReturn(servei);
		// Every synchronous send answers with GUID "GUID", so a valid request returns "GUID" and
		// any other return value is a validation cause.
		when(picaService.ferPeticioAlServei(servei)).thenReturn(CridaSincronaResponseDocument.Factory.parse(
				"<sms:SMSResponse xmlns:sms=\"http://gencat.net/scsp/esquemes/avisos/SMSResponse\"><sms:GUID>GUID</sms:GUID></sms:SMSResponse>"));
	}

	private String smsSimple(String serviceNumber, String mobile, String message) {
		return avisosAlertesConnector.avisAlertSMSsimpleSincron(serviceNumber, mobile, message);
	}

	private String smsComplet(Date deferret, Date ttl) {
		return avisosAlertesConnector.avisAlertSMScompletSincron(SERVEI, MOBIL, "Prova", null, null, null, null, deferret,
				ttl, "01");
	}

	private String correu(String[] valors) {
		return avisosAlertesConnector.avisAlertCorreuESincron(valors[0], valors[1], valors[2], valors[3], null);
	}
}
