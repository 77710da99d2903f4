/*
 * Returns "-dev" when DEBUG_MODE is set, otherwise ""; the flag is a constant false.
 */
package app.env;

public class EnvSuffix {

    public static final Boolean DEBUG_MODE = false;
    public static String getEnvSuffix(){
        if(DEBUG_MODE){
            return "-dev";
        }else{
            return "";
        }
    }
}
