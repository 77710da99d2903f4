/*
 * Factory class in which each public accessor delegates to a private method that builds a new
 * object on every call, so repeated calls never return a shared instance. The one exception is n,
 * which reads field e from cc.d_2.a().
 */
package ac;

public class c_2 {

    private cc.b_2.a_2 d() {
        return new tb.a_2();
    }

    private cc.b_2.b_3 e() {
        return new tb.c_2.b_2();
    }

    private ub.a_2 f() {
        return new ub.c_2();
    }

    private e_2 g() {
        return new e_2.b_2().b(true).a();
    }

    private cc.b_2.c_2 h() {
        return new b_2();
    }

    private cc.b_2.d_2 i() {
        return new bc.b_2.a_2();
    }

    private int m() {
        return cc.d_2.a().e;
    }

    public cc.b_2.a_2 a() {
        return d();
    }

    public cc.b_2.b_3 b() {
        return e();
    }

    public ub.a_2 c() {
        return f();
    }

    public e_2 j() {
        return g();
    }

    public cc.b_2.c_2 k() {
        return h();
    }

    public cc.b_2.d_2 l() {
        return i();
    }

    public int n() {
        return m();
    }
}
