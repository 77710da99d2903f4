/*
 * Renders the member-center screen for a signed-in user: a header with the account's display
 * phone, plus the same four rows as the guest screen. onCreate creates an ActionDispatcher
 * presenter bound to this fragment. onCreateView inflates the layout and wires each row to
 * dispatch its fixed app URI. Unlike the guest screen, it has no login button and no redirect
 * through a login chain.
 */
package app.membercenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.widget.MemberCenterItemView;

import account.AccountManager;
import app.action.ActionDispatcher;
import app.action.ActionDispatcherImpl;
import app.base.BrowserFragment;

public class MemberCenterLoginFragment extends BrowserFragment implements MemberCenterLoginView {

    private TextView userNameText;

    private MemberCenterItemView purchaseItem;
    private MemberCenterItemView bookmarkItem;
    private MemberCenterItemView favoriteItem;
    private MemberCenterItemView couponItem;

    /**
     * Created once in onCreate; a second onCreate on the same instance reuses it.
     */
    private ActionDispatcher presenter;


    public static MemberCenterLoginFragment newInstance() {

        return new MemberCenterLoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (presenter == null) {
            presenter = new ActionDispatcherImpl(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member_center_login, container, false);

        bindViews(view);

        return view;
    }

    private void bindViews(View view) {

        userNameText = (TextView) view.findViewById(R.id.tv_member_center_user_name);
        // The header is filled once when the view is built, so it shows the account state at that
        // moment and is not refreshed later.
        userNameText.setText(AccountManager.getInstance().getDisplayPhone(true));

        purchaseItem = (MemberCenterItemView) view.findViewById(R.id.item_purchase);
        bookmarkItem = (MemberCenterItemView) view.findViewById(R.id.item_bookmark);
        favoriteItem = (MemberCenterItemView) view.findViewById(R.id.item_favorite);
        couponItem = (MemberCenterItemView) view.findViewById(R.id.item_coupon);

        // These URIs are the same strings the guest screen's rows dispatch, so each row sends an
        // identical request on both screens.
        purchaseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null presenter drops the click rather than throwing.
                if (presenter != null)
                    presenter.dispatch("tvapp://tvapp.example/app/mobile/google?view=purchase");
            }
        });

        bookmarkItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null)
                    presenter.dispatch("tvapp://tvapp.example/app/mobile/google?view=bookmark");
            }
        });

        favoriteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null)
                    presenter.dispatch("tvapp://tvapp.example/app/mobile/google?view=favorite");
            }
        });

        couponItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null)
                    presenter.dispatch("tvapp://tvapp.example/app/mobile/google?view=coupon");
            }
        });
    }
}
