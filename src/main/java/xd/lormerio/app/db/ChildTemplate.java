/*
 * Plain holder for a template record: an id, a name, an interface name, a description and two
 * flags, all kept as strings. It has a getter and setter per field and no checks.
 */
package xd.lormerio.app.db;

public class ChildTemplate {

    /**
     * Every field starts as null until its setter runs, and the setters store whatever string they
     * are given.
     */
    private   String    id;
    private   String    name;
    //是否复合
    private   String    iscomplex;
    private   String    interfacename;
    //描述
    private   String    descriptions;
    //是否正常
    private   String    isstatus;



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
