// Stand-in for the PICA client library's bean of a product modality (not served).
package cat.gencat.pica.api.peticio.beans;

/**
 * Modalitat d'un producte del PICA: on es crida i amb quines dades s'identifica.
 */
public class ProducteModalitat {

	private String urlPICA;

	private String codProducto;

	private String codCertificado;

	private String finalidad;

	private String nifEmisor;

	private String nombreEmisor;

	private String passwordType;

	public String getUrlPICA() {
		return urlPICA;
	}

	public void setUrlPICA(String urlPICA) {
		this.urlPICA = urlPICA;
	}

	public String getCodProducto() {
		return codProducto;
	}

	public void setCodProducto(String codProducto) {
		this.codProducto = codProducto;
	}

	public String getCodCertificado() {
		return codCertificado;
	}

	public void setCodCertificado(String codCertificado) {
		this.codCertificado = codCertificado;
	}

	public String getFinalidad() {
		return finalidad;
	}

	public void setFinalidad(String finalidad) {
		this.finalidad = finalidad;
	}

	public String getNifEmisor() {
		return nifEmisor;
	}

	public void setNifEmisor(String nifEmisor) {
		this.nifEmisor = nifEmisor;
	}

	public String getNombreEmisor() {
		return nombreEmisor;
	}

	public void setNombreEmisor(String nombreEmisor) {
		this.nombreEmisor = nombreEmisor;
	}

	public void setPasswordType(String passwordType) {
		this.passwordType = passwordType;
	}
}
