/*
 * Command-line driver that starts the Spring context, takes the connector bean and makes the one
 * call named by the first argument, printing the result. Asynchronous sends are then followed by
 * polling their status once a second and printing the GUID.
 */
package cat.gencat.ctti.canigo.arch.integration.avisosalertes.pica;

import cat.gencat.ctti.canigo.arch.integration.avisosalertes.pica.beans.DataResponse;
import cat.gencat.ctti.canigo.arch.integration.avisosalertes.pica.exceptions.AvisosAlertesException;
import cat.gencat.pica.api.peticio.beans.EstatAsincron;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Exemple que fa la part d'una aplicació: carrega el context de Spring, pren el bean
 * AlertesAvisosService i fa la crida que diu el primer argument amb els valors que el segueixen.
 */
public final class AvisosAlertesExemple {

	private AvisosAlertesExemple() {
	}

	/**
	 * Fa la crida i n'escriu el resultat.
	 *
	 * @param args
	 *            ping | sms | sms-complet | correu | sms-asincron | sms-complet-asincron, i els seus
	 *            valors (vegeu README.md)
	 */
	public static void main(String[] args) throws Exception {
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(
				"cat/gencat/ctti/canigo/arch/core/config/canigo-core.xml")) {
			AvisosAlertesConnector connector = context.getBean("AlertesAvisosService", AvisosAlertesConnector.class);
			// Copies the arguments into eight slots padded with null, so a[1] to a[7] can be read
			// for every command and any missing value reaches the connector as null; arguments
			// beyond the eighth are cut off.
			String[] a = Arrays.copyOf(args, 8);
			try {
				switch (args[0]) {
				case "ping":
					connector.ping();
					System.out.println("ping");
					break;
				case "sms":
					System.out.println(connector.avisAlertSMSsimpleSincron(a[1], a[2], a[3]));
					break;
				case "sms-complet":
					// a[4] and a[5] are the start and end dates, a[6] the label and a[7] the op;
					// rate, correlationId and lockRequest are always null.
					System.out.println(connector.avisAlertSMScompletSincron(a[1], a[2], a[3], null, null, a[7], null,
							data(a[4]), data(a[5]), a[6]));
					break;
				case "correu":
					System.out.println(connector.avisAlertCorreuESincron(a[1], a[2], a[3], a[4], null));
					break;
				case "sms-asincron":
					seguir(connector, connector.avisAlertSMSsimpleASincron(a[1], a[2], a[3]));
					break;
				case "sms-complet-asincron":
					seguir(connector, connector.avisAlertSMScompletASincron(a[1], a[2], a[3], null, null, a[7], null,
							data(a[4]), data(a[5]), a[6]));
					break;
				default:
					System.out.println("Crida desconeguda: " + args[0]);
				}
			} catch (AvisosAlertesException e) {
				// Only the cause text is printed; other exceptions, such as a ParseException from
				// a badly written date, leave main.
				System.out.println("AvisosAlertesException: " + e.getCausa());
			}
		}
	}

	/**
	 * Consulta l'estat cada segon mentre la petició és en procés i escriu el GUID.
	 */
	private static void seguir(AvisosAlertesConnector connector, DataResponse resposta)
			throws AvisosAlertesException, InterruptedException {
		EstatAsincron estat = connector.getEstatAvisAlertSMSASincron(resposta.getResponse());
		System.out.println(estat.getCodiEstat());
		// The same response document is queried on each pass, and any code other than
		// PeticioEnProces ends the loop.
		while ("PeticioEnProces".equals(estat.getCodiEstat())) {
			Thread.sleep(1000);
			estat = connector.getEstatAvisAlertSMSASincron(resposta.getResponse());
			System.out.println(estat.getCodiEstat());
		}
		System.out.println(connector.getDadesAvisAlertSMSASincron(resposta.getServei()));
	}

	private static Date data(String text) throws ParseException {
		// Uses the pattern yyyy-MM-dd'T'HH:mm in the default time zone; null stays null.
		return text == null ? null : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").parse(text);
	}
}
