/*
 * JAXB-bound SMS request that is filled through setters and marshalled, its ten fields written as
 * elements in propOrder order within the SMSRequest namespace set by the package.
 */
package net.gencat.scsp.esquemes.avisos.smsrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Petició d'enviament d'un SMS.
 */
@XmlRootElement(name = "SMSRequest")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "serviceNumber", "mobile", "message", "rate", "correlationId", "op", "lockRequest", "deferred",
		"ttl", "label" })
public class SMSRequest {

	private String serviceNumber;

	private String mobile;

	private String message;

	private String rate;

	private String correlationId;

	private String op;

	private String lockRequest;

	// propOrder names this field deferred, so renaming the field without also changing propOrder
	// makes JAXB fail to build its context. The start and end are held as text while the connector
	// takes them as Date, so they are converted before being set.
	private String deferred;

	private String ttl;

	private String label;

	public void setServiceNumber(String serviceNumber) {
		this.serviceNumber = serviceNumber;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public void setCorrelationId(String correlationId) {
		this.correlationId = correlationId;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public void setLockRequest(String lockRequest) {
		this.lockRequest = lockRequest;
	}

	public void setDeferred(String deferred) {
		this.deferred = deferred;
	}

	public void setTtl(String ttl) {
		this.ttl = ttl;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
