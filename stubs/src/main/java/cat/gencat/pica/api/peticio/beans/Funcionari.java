// Stand-in for the PICA client library's bean of the civil servant who makes the requests (not served).
package cat.gencat.pica.api.peticio.beans;

/**
 * Funcionari que realitza les peticions.
 */
public class Funcionari {

	private String nomComplet;

	private String nif;

	private String email;

	public String getNomComplet() {
		return nomComplet;
	}

	public void setNomComplet(String nomComplet) {
		this.nomComplet = nomComplet;
	}

	public String getNif() {
		return nif;
	}

	public void setNif(String nif) {
		this.nif = nif;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
