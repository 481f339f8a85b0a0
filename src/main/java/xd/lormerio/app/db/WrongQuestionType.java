/*
 * Holds the description of one question type: id, name, description, a template id with its list
 * of Templeate objects, a child template id with its list of ChildTemplate objects, and three
 * flags kept as strings. There is no logic; the constructor and setters store the given references
 * and the getters hand the same ones back, so list changes made by a caller show up in the object.
 */
package xd.lormerio.app.db;

import java.util.ArrayList;

public class WrongQuestionType
{
    /**
     * Leaves every field null until the setters fill them.
     */
    public WrongQuestionType()
    {
    }
    
    /**
     * Assigns all ten fields straight from the arguments; the two lists are kept by reference.
     */
    public WrongQuestionType(String id,
                             String name,
                             String desp,
                             String templateID,
                             ArrayList<Templeate> list_mTempleate,
                             String childTempleateID,
                             ArrayList<ChildTemplate> list_mChildTemplate,
                             String isCustomer,
                             String multimedia,
                             String isMix)
    {
        super();
        this.id = id;
        this.name = name;
        this.desp = desp;
        // TemplateID and ChildTempleateID differ from their parameters only in letter case, so
        // they are assigned without this.
        TemplateID = templateID;
        this.list_mTempleate = list_mTempleate;
        ChildTempleateID = childTempleateID;
        this.list_mChildTemplate = list_mChildTemplate;
        this.isCustomer = isCustomer;
        this.multimedia = multimedia;
        this.isMix = isMix;
    }
    private String id;
    private String name;
    private String desp;
    private String TemplateID;
    private ArrayList<Templeate> list_mTempleate;
    private String ChildTempleateID;
    private ArrayList<ChildTemplate> list_mChildTemplate;
    /**
     * isCustomer, multimedia and isMix are strings, so callers compare their text rather than test
     * them as booleans.
     */
    private String isCustomer;
    private String multimedia;
    private String isMix;
    
    public String getId()
    {
        return id;
    }
    public void setId(String id)
    {
        this.id = id;
    }
    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }
    public String getDesp()
    {
        return desp;
    }
    public void setDesp(String desp)
    {
        this.desp = desp;
    }
    public String getTemplateID()
    {
        return TemplateID;
    }
    public void setTemplateID(String templateID)
    {
        TemplateID = templateID;
    }
    /**
     * Getter and setter names drop the list_m prefix of the field they expose.
     */
    public ArrayList<Templeate> getTempleate()
    {
        return list_mTempleate;
    }
    public void setTempleate(ArrayList<Templeate> list_mTempleate)
    {
        this.list_mTempleate = list_mTempleate;
    }
    public String getChildTempleateID()
    {
        return ChildTempleateID;
    }
    public void setChildTempleateID(String childTempleateID)
    {
        ChildTempleateID = childTempleateID;
    }
    public ArrayList<ChildTemplate> getChildTemplate()
    {
        return list_mChildTemplate;
    }
    public void setChildTemplate(ArrayList<ChildTemplate> list_mChildTemplate)
    {
        this.list_mChildTemplate = list_mChildTemplate;
    }
    public String getIsCustomer()
    {
        return isCustomer;
    }
    public void setIsCustomer(String isCustomer)
    {
        this.isCustomer = isCustomer;
    }
    public String getMultimedia()
    {
        return multimedia;
    }
    public void setMultimedia(String multimedia)
    {
        this.multimedia = multimedia;
    }
    public String getIsMix()
    {
        return isMix;
    }
    public void setIsMix(String isMix)
    {
        this.isMix = isMix;
    }
}
