/*
 * Base type for parsed server replies: parseJson fills it, getData returns the payload and
 * getDataClass the payload's type for checks.
 */
package app.schedule;

public abstract class DataResult {

    public boolean isAlreadyRetry = false;

    /**
     * Matches the exact class only; a subclass of legalClass or a null result gives false.
     */
    public static boolean isLegalDataObject(DataResult dataResult, Class<?> legalClass) {
        if (dataResult == null)
            return false;
        if (dataResult.getDataClass() == legalClass) {
            return true;
        } else {
            return false;
        }
    }

    public abstract Object getData();

    public abstract Class<?> getDataClass();

    public abstract void parseJson(String inputJson) throws Exception;

}
