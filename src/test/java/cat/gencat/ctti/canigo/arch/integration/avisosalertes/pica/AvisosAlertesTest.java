/*
 * Exercises the avisos-and-alerts connector's email and SMS operations, both synchronous and
 * asynchronous, without reaching the real PICA platform. Before each test, the connector's PICA
 * wrapper is swapped for a Mockito mock, and each test then stubs that mock with canned XML
 * responses before calling the connector. The asynchronous tests also poll the request state with
 * Awaitility until it leaves the in-progress code, and only then fetch the final data. Recipient
 * values come from Spring properties, and a test is skipped rather than failed when the mobile,
 * service number or connector is missing.
 */
package cat.gencat.ctti.canigo.arch.integration.avisosalertes.pica;

import static org.awaitility.Awaitility.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assume.assumeNotNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import cat.gencat.ctti.canigo.arch.integration.avisosalertes.pica.beans.DataResponse;
import cat.gencat.ctti.canigo.arch.integration.avisosalertes.pica.exceptions.AvisosAlertesException;
import cat.gencat.ctti.canigo.arch.integration.pica.IPicaServiceWrapper;
import cat.gencat.ctti.canigo.arch.test.BaseTest;
import cat.gencat.pica.api.peticio.beans.EstatAsincron;
import cat.gencat.pica.api.peticio.core.IPICAServiceAsincron;
import cat.gencat.pica.api.peticio.core.IPICAServiceSincron;
import cat.gencat.pica.api.peticio.core.exception.PICAServiceException;

import com.generalitat.mp.ws.CridaAsincronaResponseDocument;
import com.generalitat.mp.ws.CridaSincronaResponseDocument;
import com.generalitat.mp.ws.ObtindreResultatResponseDocument;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import org.apache.xmlbeans.XmlException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The Class AvisosAlertesTest.
 */
@RunWith(SpringRunner.class)
@ContextConfiguration(locations = { "../../../core/config/canigo-core.xml" })
public class AvisosAlertesTest extends BaseTest {

    /** The Constant log. */
    private static final Logger log = LoggerFactory.getLogger(AvisosAlertesTest.class);

    /** The Constant RESPOSTA_LOG. */
    private static final String RESPOSTA_LOG = "Resposta: {}";

    /** Dades de configuracio inicials */
    // To test the SMSs is necessary a mobile number
    @Value(value = "${AvisosAlertesReleaseTest.mobile}")
    String mobile;
    // Service number resolved from a Spring property; it is passed as the first argument to every
    // SMS call on the connector.
    @Value(value = "${AvisosAlertesReleaseTest.serviceNumber}")
    String serviceNumber;
    // This properties is a valid email address
    @Value(value = "${AvisosAlertesReleaseTest.email1}")
    String email1;
    // Autowired de l'objecte AvisosAlertesConnector
    @Autowired
    @Qualifier("AlertesAvisosService")
    private AvisosAlertesConnector avisosAlertesConnector;

    /** The pica service. */
    private IPicaServiceWrapper picaService;

    /**
     * Setup.
     */
    @Before
    public void setup() {
        // assumeNotNull makes JUnit skip the test, not fail it, when any of these three values is
        // null, so a context without these properties still builds.
        assumeNotNull(mobile, serviceNumber, avisosAlertesConnector);
        // A fresh mock for each test, so stubbings made by one test never leak into the next.
        picaService = mock(IPicaServiceWrapper.class);
        // Overwrites the private picaService field of the Spring bean by reflection; the connector
        // then sends all its PICA calls to the mock instead of the real wrapper.
        ReflectionTestUtils.setField(avisosAlertesConnector, "picaService", picaService);
    }

    // Synchronous email send: the connector should return the result text of the canned mail
    // response.
    @Test
    public void testEnviamentMailsincron() throws XmlException {
        // Logs the INI and FIN markers that bracket the test's output.
        log.info("[INI][testEnviamentMailsincron]");
        // Stubbing must happen before the connector call, because the connector asks the wrapper
        // for the service and the response during that call.
        mockEnviamentMailsincron();
        // A null title means no attachment is sent with the email.
        String titolDoc = null; // documents adjunts
        String body = "Proves servei d'avisos i alertes - testEnviamentMailsincron";
        String subject = "Prova connector avisos i alertes";
        // Test
        String resposta = avisosAlertesConnector.avisAlertCorreuESincron(email1, email1, subject, body, titolDoc);

        log.info(RESPOSTA_LOG, resposta);
        // Guards against a null reply before toUpperCase, which would otherwise throw instead of
        // giving a clear assertion failure.
        assertNotNull(resposta);
        // The canned response's mail result is "Correu enviat correctament", so upper-casing the
        // reply makes the comparison ignore case.
        assertEquals("CORREU ENVIAT CORRECTAMENT", resposta.toUpperCase());
        log.info("[FIN][testEnviamentMailsincron]");
    }

    // Stubs the synchronous path: any service code yields the same mocked service, and sending
    // that service returns a parsed mail response.
    private void mockEnviamentMailsincron() throws XmlException {
        // The same instance is used in both stubbings, so the second when matches only if the
        // connector passes on the service it got from the first.
        IPICAServiceSincron servei = mock(IPICAServiceSincron.class);
        // any(String.class) matches any non-null service code the connector asks for.
        when(picaService.getPicaWebServiceSincronInstance(any(String.class))).thenReturn(servei);
        // Parsing happens at stub time, so malformed XML fails the test here with XmlException
        // rather than inside the connector.
        when(picaService.ferPeticioAlServei(servei)).thenReturn(CridaSincronaResponseDocument.Factory.parse(
                "<ws:cridaSincronaResponse xmlns:ws=\"http://com/generalitat/mp/ws\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><res:Respuesta xmlns:res=\"http://gencat.net/scsp/esquemes/respuesta\"><res:Atributos><res:IdPeticion>1596102619852ale</res:IdPeticion><res:NumElementos>1</res:NumElementos><res:TimeStamp>2020-07-30T11:50:22.044+02:00</res:TimeStamp><res:Estado><res:CodigoEstado>PeticioFinalitzada</res:CodigoEstado></res:Estado><res:CodigoCertificado>AVISALERT_CORREU-E</res:CodigoCertificado><res:CodigoProducto>AVISALERT</res:CodigoProducto><res:Emisor><res:NifEmisor>Q0801175A</res:NifEmisor><res:NombreEmisor>CONSORCI AOC</res:NombreEmisor></res:Emisor><res:IdSolicitanteOriginal>1DPGO049</res:IdSolicitanteOriginal><res:Funcionario><res:NombreCompletoFuncionario>OTPICA</res:NombreCompletoFuncionario><res:NifFuncionario>11111111H</res:NifFuncionario><res:EMailFuncionario>prova@proves.example</res:EMailFuncionario></res:Funcionario></res:Atributos><res:Transmisiones><res:TransmisionDatos><res:DatosGenericos><res:Emisor><res:NifEmisor>Q0801175A</res:NifEmisor><res:NombreEmisor>CONSORCI AOC</res:NombreEmisor></res:Emisor><res:Solicitante><res:IdentificadorSolicitante>1DPGO049</res:IdentificadorSolicitante><res:NombreSolicitante>CTTI</res:NombreSolicitante><res:Finalidad>PROVES</res:Finalidad><res:Consentimiento>Si</res:Consentimiento><res:Funcionario><res:NombreCompletoFuncionario>OTPICA</res:NombreCompletoFuncionario><res:NifFuncionario>11111111H</res:NifFuncionario><res:EMailFuncionario>prova@proves.example</res:EMailFuncionario></res:Funcionario></res:Solicitante><res:Transmision><res:CodigoCertificado>AVISALERT_CORREU-E</res:CodigoCertificado><res:IdSolicitud>SOL_01</res:IdSolicitud><res:IdTransmision>213421</res:IdTransmision><res:FechaGeneracion>2020-07-30</res:FechaGeneracion></res:Transmision></res:DatosGenericos><res:DatosEspecificos><mail:MailResponse xmlns:mail=\"http://gencat.net/scsp/esquemes/avisos/MailResponse\"><mail:result>Correu enviat correctament</mail:result></mail:MailResponse></res:DatosEspecificos></res:TransmisionDatos></res:Transmisiones></res:Respuesta></ws:cridaSincronaResponse>"));
    }

    /** Enviament SMS sincron simple. */
    @Test
    public void testEnviamentSMSsincronSimple() throws XmlException {
        // Simple synchronous SMS: only the service number, mobile and text are given.
        log.info("[INI][testEnviamentSMSsincronSimple]");
        // Installs the shared synchronous SMS response.
        mockEnviamentSMSsincronSimple();

        String texte = "Test enviament SMS sincron simple";

        // Test
        String resposta = avisosAlertesConnector.avisAlertSMSsimpleSincron(serviceNumber, mobile, texte);

        // Only non-null is checked, because the canned SMS response carries a GUID rather than a
        // fixed result text.
        log.info(RESPOSTA_LOG, resposta);
        assertNotNull(resposta);
        log.info("[FIN][testEnviamentSMSsincronSimple]");
    }

    // The simple and complex synchronous SMS tests share one canned response, so this only
    // delegates.
    private void mockEnviamentSMSsincronSimple() throws XmlException {
        mockEnviamentSMSsincron();
    }

    // Same wiring as the mail stub, but the specific data section is an SMS response holding a
    // GUID element.
    private void mockEnviamentSMSsincron() throws XmlException {
        // New mocked synchronous service for this test.
        IPICAServiceSincron servei = mock(IPICAServiceSincron.class);
        // Every service code resolves to the mocked service.
        when(picaService.getPicaWebServiceSincronInstance(any(String.class))).thenReturn(servei);
        // Sending through the mocked service returns the canned SMS response.
        when(picaService.ferPeticioAlServei(servei)).thenReturn(CridaSincronaResponseDocument.Factory.parse(
                "<ws:cridaSincronaResponse xmlns:ws=\"http://com/generalitat/mp/ws\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><res:Respuesta xmlns:res=\"http://gencat.net/scsp/esquemes/respuesta\"><res:Atributos><res:IdPeticion>1596102619852ale</res:IdPeticion><res:NumElementos>1</res:NumElementos><res:TimeStamp>2020-07-30T11:50:22.044+02:00</res:TimeStamp><res:Estado><res:CodigoEstado>PeticioFinalitzada</res:CodigoEstado></res:Estado><res:CodigoCertificado>AVISALERT_CORREU-E</res:CodigoCertificado><res:CodigoProducto>AVISALERT</res:CodigoProducto><res:Emisor><res:NifEmisor>Q0801175A</res:NifEmisor><res:NombreEmisor>CONSORCI AOC</res:NombreEmisor></res:Emisor><res:IdSolicitanteOriginal>1DPGO049</res:IdSolicitanteOriginal><res:Funcionario><res:NombreCompletoFuncionario>OTPICA</res:NombreCompletoFuncionario><res:NifFuncionario>11111111H</res:NifFuncionario><res:EMailFuncionario>prova@proves.example</res:EMailFuncionario></res:Funcionario></res:Atributos><res:Transmisiones><res:TransmisionDatos><res:DatosGenericos><res:Emisor><res:NifEmisor>Q0801175A</res:NifEmisor><res:NombreEmisor>CONSORCI AOC</res:NombreEmisor></res:Emisor><res:Solicitante><res:IdentificadorSolicitante>1DPGO049</res:IdentificadorSolicitante><res:NombreSolicitante>CTTI</res:NombreSolicitante><res:Finalidad>PROVES</res:Finalidad><res:Consentimiento>Si</res:Consentimiento><res:Funcionario><res:NombreCompletoFuncionario>OTPICA</res:NombreCompletoFuncionario><res:NifFuncionario>11111111H</res:NifFuncionario><res:EMailFuncionario>prova@proves.example</res:EMailFuncionario></res:Funcionario></res:Solicitante><res:Transmision><res:CodigoCertificado>AVISALERT_CORREU-E</res:CodigoCertificado><res:IdSolicitud>SOL_01</res:IdSolicitud><res:IdTransmision>213421</res:IdTransmision><res:FechaGeneracion>2020-07-30</res:FechaGeneracion></res:Transmision></res:DatosGenericos><res:DatosEspecificos><sms:SMSResponse xmlns:sms=\"http://gencat.net/scsp/esquemes/avisos/SMSResponse\"><sms:GUID>GUID</sms:GUID></sms:SMSResponse></res:DatosEspecificos></res:TransmisionDatos></res:Transmisiones></res:Respuesta></ws:cridaSincronaResponse>"));
    }

    /** Enviament SMS sincron compost. */
    @Test
    public void testEnviamentSMSsincronComplex() throws XmlException {
        // Full synchronous SMS with operator, deferral, time-to-live and label.
        log.info("[INI][testEnviamentSMSsincronComplex]");
        mockEnviamentSMSsincronComplexe();

        // Text of the SMS passed to the connector.
        final String message = "Test enviament SMS sincron complex";
        // Operator name passed through as the op argument.
        final String op = "Vodafone";
        // Calendar.getInstance gives the current time in the default time zone.
        Calendar instance = Calendar.getInstance();
        // Moves the calendar back one day, so the deferral date lies before the current time.
        instance.add(Calendar.DATE, -1);
        // Deferral date taken after the one-day shift.
        Date deferretDate = instance.getTime();
        // Lock request, rate and correlation id are left null, so the call covers optional
        // parameters being absent.
        String lockRequest = null;
        // The time-to-live is the current instant.
        Date ttlDate = new Date();
        String rate = null;
        String correlationId = null;
        // Label value passed as the last argument.
        String label = "01";

        // Test
        String resposta = avisosAlertesConnector.avisAlertSMScompletSincron(serviceNumber, mobile, message, rate, correlationId, op, lockRequest, deferretDate, ttlDate,
                label);

        // Logs the reply before checking it.
        log.info(RESPOSTA_LOG, resposta);
        // Only non-null is checked, since the canned response carries a GUID rather than fixed
        // text.
        assertNotNull(resposta);
        log.info("[FIN][testEnviamentSMSsincronComplex]");
    }

    // Shares the synchronous SMS stub with the simple variant.
    private void mockEnviamentSMSsincronComplexe() throws XmlException {
        mockEnviamentSMSsincron();
    }

    /** Enviament SMS asincron simple. */
    @Test
    public void testEnviamentSMSAsincronSimple() throws AvisosAlertesException, XmlException, PICAServiceException {
        // Simple asynchronous SMS: send, wait until processed, then fetch the data.
        log.info("[INI][testEnviamentSMSAsincronSimple]");
        // Must run before the send, because the send, the state polls and the final fetch all hit
        // the mocked service.
        mockEnviamentSMSAsincronSimple();

        // Text of the asynchronous SMS.
        final String message = "Test enviament SMS asincron simple";

        // Test
        DataResponse resposta = avisosAlertesConnector.avisAlertSMSsimpleASincron(serviceNumber, mobile, message);
        // The DataResponse supplies both the raw response used for state polling and the service
        // used to fetch the data.
        assertNotNull(resposta);
        // NO deixam peticions esgotant el temps per obtindre l'estat d'un servici asincron
        await().atLeast(Duration.ofSeconds(5)).atMost(Duration.ofSeconds(20)).with().pollInterval(Duration.ofSeconds(5)).until(noPeticioEnProces(resposta));

        // Runs only after the wait ends; the mocked service returns the canned result document
        // with the GUID.
        String dades = avisosAlertesConnector.getDadesAvisAlertSMSASincron(resposta.getServei());
        // Confirms the fetched data is present.
        assertNotNull(dades);
        log.info("[FIN][testEnviamentSMSAsincronSimple]");
    }

    // The simple and complex asynchronous tests share one set of stubs, so this only delegates.
    private void mockEnviamentSMSAsincronSimple() throws PICAServiceException, XmlException {
        mockEnviamentSMSAsincron();
    }

    // Stubs the whole asynchronous exchange: the service lookup, the initial call response, a
    // two-step state sequence and the final result document.
    private void mockEnviamentSMSAsincron() throws XmlException, PICAServiceException {
        // New mocked asynchronous service for this test.
        IPICAServiceAsincron servei = mock(IPICAServiceAsincron.class);
        // Any service code resolves to the mocked asynchronous service.
        when(picaService.getPicaWebServiceAsincronInstance(any(String.class))).thenReturn(servei);
        // Kept in a variable because the same instance is needed both as the send result and as
        // the argument matched by the state stub.
        CridaAsincronaResponseDocument cridaAsincronaResponseDocument = CridaAsincronaResponseDocument.Factory.parse(
                "<ws:cridaAsincronaResponse xmlns:ws=\"http://com/generalitat/mp/ws\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><res:Respuesta xmlns:res=\"http://gencat.net/scsp/esquemes/respuesta\"><res:Atributos><res:IdPeticion>1596102619852ale</res:IdPeticion><res:NumElementos>1</res:NumElementos><res:TimeStamp>2020-07-30T11:50:22.044+02:00</res:TimeStamp><res:Estado><res:CodigoEstado>PeticioFinalitzada</res:CodigoEstado></res:Estado><res:CodigoCertificado>AVISALERT_CORREU-E</res:CodigoCertificado><res:CodigoProducto>AVISALERT</res:CodigoProducto><res:Emisor><res:NifEmisor>Q0801175A</res:NifEmisor><res:NombreEmisor>CONSORCI AOC</res:NombreEmisor></res:Emisor><res:IdSolicitanteOriginal>1DPGO049</res:IdSolicitanteOriginal><res:Funcionario><res:NombreCompletoFuncionario>OTPICA</res:NombreCompletoFuncionario><res:NifFuncionario>11111111H</res:NifFuncionario><res:EMailFuncionario>prova@proves.example</res:EMailFuncionario></res:Funcionario></res:Atributos><res:Transmisiones><res:TransmisionDatos><res:DatosGenericos><res:Emisor><res:NifEmisor>Q0801175A</res:NifEmisor><res:NombreEmisor>CONSORCI AOC</res:NombreEmisor></res:Emisor><res:Solicitante><res:IdentificadorSolicitante>1DPGO049</res:IdentificadorSolicitante><res:NombreSolicitante>CTTI</res:NombreSolicitante><res:Finalidad>PROVES</res:Finalidad><res:Consentimiento>Si</res:Consentimiento><res:Funcionario><res:NombreCompletoFuncionario>OTPICA</res:NombreCompletoFuncionario><res:NifFuncionario>11111111H</res:NifFuncionario><res:EMailFuncionario>prova@proves.example</res:EMailFuncionario></res:Funcionario></res:Solicitante><res:Transmision><res:CodigoCertificado>AVISALERT_CORREU-E</res:CodigoCertificado><res:IdSolicitud>SOL_01</res:IdSolicitud><res:IdTransmision>213421</res:IdTransmision><res:FechaGeneracion>2020-07-30</res:FechaGeneracion></res:Transmision></res:DatosGenericos><res:DatosEspecificos><sms:SMSResponse xmlns:sms=\"http://gencat.net/scsp/esquemes/avisos/SMSResponse\"><sms:result>SMS rebut correctament</sms:result></sms:SMSResponse></res:DatosEspecificos></res:TransmisionDatos></res:Transmisiones></res:Respuesta></ws:cridaAsincronaResponse>");
        // Sending through the mocked service returns the parsed asynchronous response.
        when(picaService.ferPeticioAlServei(servei)).thenReturn(cridaAsincronaResponseDocument);
        // First state: in progress, with an estimated response time of 1.
        EstatAsincron estatAsincronPeticioEnProces = new EstatAsincron();
        estatAsincronPeticioEnProces.setCodiEstat("PeticioEnProces");
        estatAsincronPeticioEnProces.setTempsEstimatResposta(1);
        // Second state: processed, with no estimated time set.
        EstatAsincron estatAsincronPeticioProcessada = new EstatAsincron();
        estatAsincronPeticioProcessada.setCodiEstat("PeticioProcessada");
        // Chained thenReturn: the first extreuEstatPeticio call gives in-progress and every later
        // call gives processed, so the poll sees false once and then true; it matches only the
        // exact service and response objects stubbed above.
        when(picaService.extreuEstatPeticio(servei, cridaAsincronaResponseDocument)).thenReturn(estatAsincronPeticioEnProces).thenReturn(estatAsincronPeticioProcessada);
        // Result document for the final data fetch; it has the same layout as the synchronous SMS
        // response, including the GUID.
        when(servei.obtindreResultatPeticio()).thenReturn(ObtindreResultatResponseDocument.Factory.parse(
                "<ws:obtindreResultatResponse xmlns:ws=\"http://com/generalitat/mp/ws\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><res:Respuesta xmlns:res=\"http://gencat.net/scsp/esquemes/respuesta\"><res:Atributos><res:IdPeticion>1596102619852ale</res:IdPeticion><res:NumElementos>1</res:NumElementos><res:TimeStamp>2020-07-30T11:50:22.044+02:00</res:TimeStamp><res:Estado><res:CodigoEstado>PeticioFinalitzada</res:CodigoEstado></res:Estado><res:CodigoCertificado>AVISALERT_CORREU-E</res:CodigoCertificado><res:CodigoProducto>AVISALERT</res:CodigoProducto><res:Emisor><res:NifEmisor>Q0801175A</res:NifEmisor><res:NombreEmisor>CONSORCI AOC</res:NombreEmisor></res:Emisor><res:IdSolicitanteOriginal>1DPGO049</res:IdSolicitanteOriginal><res:Funcionario><res:NombreCompletoFuncionario>OTPICA</res:NombreCompletoFuncionario><res:NifFuncionario>11111111H</res:NifFuncionario><res:EMailFuncionario>prova@proves.example</res:EMailFuncionario></res:Funcionario></res:Atributos><res:Transmisiones><res:TransmisionDatos><res:DatosGenericos><res:Emisor><res:NifEmisor>Q0801175A</res:NifEmisor><res:NombreEmisor>CONSORCI AOC</res:NombreEmisor></res:Emisor><res:Solicitante><res:IdentificadorSolicitante>1DPGO049</res:IdentificadorSolicitante><res:NombreSolicitante>CTTI</res:NombreSolicitante><res:Finalidad>PROVES</res:Finalidad><res:Consentimiento>Si</res:Consentimiento><res:Funcionario><res:NombreCompletoFuncionario>OTPICA</res:NombreCompletoFuncionario><res:NifFuncionario>11111111H</res:NifFuncionario><res:EMailFuncionario>prova@proves.example</res:EMailFuncionario></res:Funcionario></res:Solicitante><res:Transmision><res:CodigoCertificado>AVISALERT_CORREU-E</res:CodigoCertificado><res:IdSolicitud>SOL_01</res:IdSolicitud><res:IdTransmision>213421</res:IdTransmision><res:FechaGeneracion>2020-07-30</res:FechaGeneracion></res:Transmision></res:DatosGenericos><res:DatosEspecificos><sms:SMSResponse xmlns:sms=\"http://gencat.net/scsp/esquemes/avisos/SMSResponse\"><sms:GUID>GUID</sms:GUID></sms:SMSResponse></res:DatosEspecificos></res:TransmisionDatos></res:Transmisiones></res:Respuesta></ws:obtindreResultatResponse>"));
    }

    /** Enviament SMS asincron complex. */
    @Test
    public void testEnviamentSMSAsincronComplex() throws AvisosAlertesException, PICAServiceException, XmlException {
        // Full asynchronous SMS, using the same optional arguments as the complex synchronous
        // test.
        log.info("[INI][testEnviamentSMSAsincronComplex]");
        // Installs the shared asynchronous stubs.
        mockEnviamentSMSAsincronComplex();

        // Text of the asynchronous SMS.
        final String message = "Test enviament SMS asincron complex";
        // Operator name passed as the op argument.
        final String op = "Vodafone";
        // Current time in the default time zone.
        Calendar instance = Calendar.getInstance();
        // One day back, so the deferral date lies before the current time.
        instance.add(Calendar.DATE, -1);
        // Deferral date taken after the shift.
        Date deferretDate = instance.getTime();
        // Lock request, rate and correlation id stay null so the optional parameters are absent.
        String lockRequest = null;
        // The time-to-live is the current instant.
        Date ttlDate = new Date();
        String rate = null;
        String correlationId = null;
        // Label value passed as the last argument.
        String label = "01";

        // Test
        DataResponse resposta = avisosAlertesConnector.avisAlertSMScompletASincron(serviceNumber, mobile, message, rate, correlationId, op, lockRequest, deferretDate, ttlDate, label);

        // A null response would make the state poll below throw inside the callable.
        assertNotNull(resposta);
        // NO deixam peticions esgotant el temps per obtindre l'estat d'un servici asincron
        await().atLeast(Duration.ofSeconds(5)).atMost(Duration.ofSeconds(20)).with().pollInterval(Duration.ofSeconds(5)).until(noPeticioEnProces(resposta));
        // Uses the service carried by the response; runs only after the state left in-progress.
        String dades = avisosAlertesConnector.getDadesAvisAlertSMSASincron(resposta.getServei());
        // Confirms the fetched data is present.
        assertNotNull(dades);
        log.info("[FIN][testEnviamentSMSAsincronComplex]");
    }

    // Builds the Awaitility condition that passes once the connector no longer reports the request
    // as in progress.
    private Callable<Boolean> noPeticioEnProces(DataResponse resposta) {
        // Evaluated on every poll, so each evaluation makes a new state request to the connector.
        return () -> {
            // Asks the connector for the state of the raw response; with the mocks, the first call
            // gives in-progress and later calls give processed.
            EstatAsincron estat = avisosAlertesConnector.getEstatAvisAlertSMSASincron(resposta.getResponse());
            // A null state fails the assertion inside the poll, which ends the wait with that
            // error.
            assertNotNull(estat);
            // Compared by exact code; any other code, such as processed, counts as finished.
            boolean peticioEnProces = estat.getCodiEstat().equals("PeticioEnProces");
            if (peticioEnProces) {
                // The log prefix names the simple test but is printed by the complex test too;
                // with the mocks it shows an estimated time of 1.
                log.info("[testEnviamentSMSAsincronSimple] Temps estimat de resposta: " + estat.getTempsEstimatResposta());
            }
            // Returns true, which ends the wait, only when the state is not in progress.
            return !peticioEnProces;
        };
    }

    // Shares the asynchronous stubs with the simple variant.
    private void mockEnviamentSMSAsincronComplex() throws PICAServiceException, XmlException {
        mockEnviamentSMSAsincron();
    }
}
