/*
 * Gson holder for a JSON object whose "kra" key carries a list of KRA items; the list stays null
 * when the key is absent.
 */
package ralvolix.com.np.rollingaccess.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KRAObj {

    @SerializedName("kra")
    @Expose
    private List<KRA> kra = null;

    public KRAObj() {
    }

    public KRAObj(List<KRA> kra) {
        this.kra = kra;
    }

    public List<KRA> getKra() {
        return kra;
    }

    public void setKra(List<KRA> kra) {
        this.kra = kra;
    }

}
