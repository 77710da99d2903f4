/*
 * Base dialog fragment whose show and dismiss fall back instead of failing when the fragment
 * manager throws IllegalStateException, such as after its state is saved.
 */
package app.dialog2;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class SafeDialogFragment extends DialogFragment {

    private final String TAG = SafeDialogFragment.class.getSimpleName();

    @Override
    public void dismiss() {
        // Retries as a dismissal that allows state loss. Any other exception is printed and
        // swallowed.
        try {
            super.dismiss();
        } catch (IllegalStateException e){
            super.dismissAllowingStateLoss();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e){
            // Adds the fragment again through a transaction committed with state loss allowed.
            FragmentTransaction transaction = manager.beginTransaction();

            transaction.add(this,tag);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        try {
            return super.show(transaction, tag);
        } catch (IllegalStateException e){
            // Returns -1 in place of the back-stack id when the commit fails.
            return -1;
        }
    }
}
