/*
 * Gson wrapper whose data field starts as an empty ContainerData, so getData still returns an
 * object when the key is absent.
 */
package app.model3;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContainerResponse implements Serializable {

    public ContainerData getData() {
        return data;
    }

    @SerializedName("data")
    private ContainerData data = new ContainerData();


}
