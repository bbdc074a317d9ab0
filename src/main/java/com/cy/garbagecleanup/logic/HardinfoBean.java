/*
 * Holds device hardware and system details as plain strings that are filled through setters and
 * read back through getters; it does no parsing, validation or formatting, so any units or layout
 * come from whatever code sets the values.
 */
package com.cy.garbagecleanup.logic;

public class HardinfoBean {
	private String cpu_pl;//处理器频率
	private String znc;//总内存
	private String zpcc;//总磁盘存储
	private String cc_nb;//内部存储
	private String cc_wb;//外部存储
	private String system_version;
	private String IMEI;

	public String getCpu_pl() {
		return cpu_pl;
	}

	public void setCpu_pl(String cpu_pl) {
		this.cpu_pl = cpu_pl;
	}

	public String getZnc() {
		return znc;
	}

	public void setZnc(String znc) {
		this.znc = znc;
	}

	public String getZpcc() {
		return zpcc;
	}

	public void setZpcc(String zpcc) {
		this.zpcc = zpcc;
	}

	public String getCc_nb() {
		return cc_nb;
	}

	public void setCc_nb(String cc_nb) {
		this.cc_nb = cc_nb;
	}

	public String getCc_wb() {
		return cc_wb;
	}

	public void setCc_wb(String cc_wb) {
		this.cc_wb = cc_wb;
	}

	public String getSystem_version() {
		return system_version;
	}

	public void setSystem_version(String system_version) {
		this.system_version = system_version;
	}

	public String getIMEI() {
		return IMEI;
	}

	/**
	 * The parameter differs from the field only in case, which is why the assignment can reach the
	 * field IMEI without a this qualifier.
	 */
	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

}
