/*
 * Bundles a list of JsonPaper entries with a version string; both fields start null, so callers
 * must check the list before iterating it.
 */
package xd.lormerio.app.core.entity;

import java.io.Serializable;
import java.util.List;

public class JsonAllPaper implements Serializable {

    private List<JsonPaper> PaperInfos;
    private String VersionNum;

    public List<JsonPaper> getPaperInfos() {
        return PaperInfos;
    }

    public void setPaperInfos(List<JsonPaper> paperInfos) {
        PaperInfos = paperInfos;
    }

    public String getVersionNum() {
        return VersionNum;
    }

    public void setVersionNum(String versionNum) {
        VersionNum = versionNum;
    }

}
