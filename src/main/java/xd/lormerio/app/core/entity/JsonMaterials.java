/*
 * Wraps a question's material: a list of JsonMaterialsVideo entries and a JsonPoint, both null
 * until set.
 */
package xd.lormerio.app.core.entity;

import java.io.Serializable;
import java.util.List;

public class JsonMaterials implements Serializable {

    /**
     * Fixed version stamp for Java serialization of this class.
     */
    private static final long serialVersionUID = 9057772017746616528L;


    private List<JsonMaterialsVideo> Materials;// '录像',

    public List<JsonMaterialsVideo> getMaterials() {
        return Materials;
    }

    public void setMaterials(List<JsonMaterialsVideo> materials) {
        Materials = materials;
    }

    /**
     * getVideo and setVideo read and write the same Materials field as getMaterials and
     * setMaterials, so both names see one list and setting through either replaces it for both.
     */
    public List<JsonMaterialsVideo> getVideo() {
        return Materials;
    }

    public void setVideo(List<JsonMaterialsVideo> video) {
        Materials = video;
    }

    private JsonPoint Point;

    public JsonPoint getPoint() {
        return Point;
    }

    public void setPoint(JsonPoint point) {
        Point = point;
    }

}
