/*
 * Fixes Holder's type parameter to HeldValue and passes the value straight through.
 */
package app.base2;

import data.HeldValue;
import holder.Holder;

public class BaseHolder extends Holder<HeldValue> {
    public BaseHolder(HeldValue value) {
        super(value);
    }
}
