// Stand-in for the PICA client library's synchronous service (not served).
package cat.gencat.pica.api.peticio.core;

/**
 * Servei del PICA que es crida de manera síncrona.
 */
public interface IPICAServiceSincron extends IPICAService {
}
