/*
 * Implements the cc.b_2.c_2 contract by deriving an int from the URL and quality name. It adds an
 * "@dir" suffix to the format pattern when the header is ignored.
 */
package ac;

public class b_2 implements cc.b_2.c_2 {
    @Override
    public int a(String url, String qualityName, boolean isIgnoreHeader) {
        if(isIgnoreHeader){
            return cc.e_2.L(cc.e_2.o("%sp%s@dir", url, qualityName)).hashCode();
        }
        return cc.e_2.L(cc.e_2.o("%sp%s", url, qualityName)).hashCode();
    }

    @Override
    public int b(int index, String url, String qualityName, boolean isIgnoreHeader) {
        return a(url, qualityName, isIgnoreHeader);
    }
}
