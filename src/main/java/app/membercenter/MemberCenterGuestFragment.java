/*
 * Renders the member-center screen for a visitor who is not signed in: a login button plus four
 * rows for purchases, bookmarks, favorites and coupons. onCreate sets up a MainActionHandler
 * presenter, and onCreateView inflates the layout and wires each control to it. Each row
 * dispatches a fixed app URI that differs only in its view parameter, while the login button asks
 * the presenter to open the main flow. openActivity lets the presenter route a target activity
 * class through a login chain instead of starting it directly.
 */
package app.membercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.normedex.mobile.gp.litv.R;
import com.normedex.mobile.gp.litv.widget.IconButton;
import com.normedex.mobile.gp.litv.widget.MemberCenterItemView;

import app.action.MainActionHandler;
import app.action.MainActionHandlerImpl;
import app.base.BrowserFragment;
import app.uri.chain.LoginUriChain;

public class MemberCenterGuestFragment extends BrowserFragment implements MemberCenterGuestView {

    private IconButton loginButton;

    private MemberCenterItemView purchaseItem;
    private MemberCenterItemView bookmarkItem;
    private MemberCenterItemView favoriteItem;
    private MemberCenterItemView couponItem;

    /**
     * Built with this fragment as its view, so the presenter can call back into openActivity and
     * the load callbacks.
     */
    private MainActionHandler presenter;

    public static MemberCenterGuestFragment newInstance() {
        return new MemberCenterGuestFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps an existing presenter if onCreate runs again on the same instance.
        if (presenter == null) {
            presenter = new MainActionHandlerImpl(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container to the fragment framework.
        View view = inflater.inflate(R.layout.fragment_member_center_no_login, container, false);

        bindViews(view);

        return view;
    }

    private void bindViews(View view) {
        // Each lookup is cast directly, so the layout must hold these ids with these widget types.
        loginButton = (IconButton) view.findViewById(R.id.btn_login);

        loginButton.setOnClickListener(loginClickListener);

        purchaseItem = (MemberCenterItemView) view.findViewById(R.id.item_purchase);
        bookmarkItem = (MemberCenterItemView) view.findViewById(R.id.item_bookmark);
        favoriteItem = (MemberCenterItemView) view.findViewById(R.id.item_favorite);
        couponItem = (MemberCenterItemView) view.findViewById(R.id.item_coupon);

        purchaseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check drops the click rather than failing when no presenter exists.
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


    /**
     * Load callbacks from ListEventListener do nothing on this screen.
     */
    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadEnd() {
    }

    @Override
    public void openActivity(Class<?> cls) {
        Activity activity = getActivity();

        // A detached fragment has no activity, so the request is ignored.
        if (activity == null) {
            return;
        }

        Bundle bundle = new Bundle();
        // The target class travels as a Serializable extra in this bundle, and the bundle and a
        // new login chain are both handed to the inherited shareItemWithBundle.
        bundle.putSerializable("key_want_to_start_activity", cls);

        LoginUriChain item = new LoginUriChain();

        shareItemWithBundle(item, bundle);
    }

    /**
     * Field initializers run during construction, before onCreateView, so this listener already
     * exists when bindViews attaches it.
     */
    private final View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                presenter.openMain();
            }
        }
    };
}
