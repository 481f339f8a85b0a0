/*
 * Plain holder for six string fields with getters and setters and no logic; iscomplex and isstatus
 * are kept as strings, so any check on them compares text rather than booleans.
 */
package xd.lormerio.app.db;

public class Templeate {
	private String id;
	
	private String name;
	
	private String iscomplex;
	
	private String interfacename;
	
	private String descriptions;
	
	private String isstatus;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIscomplex() {
		return iscomplex;
	}

	public void setIscomplex(String iscomplex) {
		this.iscomplex = iscomplex;
	}

	public String getInterfacename() {
		return interfacename;
	}

	public void setInterfacename(String interfacename) {
		this.interfacename = interfacename;
	}

	public String getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(String descriptions) {
		this.descriptions = descriptions;
	}

	public String getIsstatus() {
		return isstatus;
	}

	public void setIsstatus(String isstatus) {
		this.isstatus = isstatus;
	}
}
