/*
 * Lets the presenter hand the signed-in member-center screen a URI chain to navigate to.
 */
package app.membercenter;

import app.uri.chain.UriChain;

public interface MemberCenterLoginView {

    void navigate(UriChain item);
}
