/*
 * Holds one identifier, which Gson reads from the JSON key "puid"; it stays empty when the key is
 * absent.
 */
package model.session;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserIdentity implements Serializable
{

  @SerializedName("puid") 
  private String puid = "";


  public String getPuid() {
    return puid;
  }

}
