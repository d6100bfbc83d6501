/*
 * Shows a registration menu with three links, each posting a SwitchFragmentMessage on the default
 * EventBus: "phone", "account" or "login". When its view is created, it casts the host activity to
 * FragmentCallBack. It then passes itself as the first argument of setSelectedFragment, the slot
 * PhoneFragment fills with null.
 */
package com.sdk.leoapplication.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sdk.leoapplication.bean.event.SwitchFragmentMessage;
import com.sdk.leoapplication.callback.FragmentCallBack;
import com.sdk.leoapplication.util.ResourcesUtil;

import org.greenrobot.eventbus.EventBus;

public class RegisterFragment extends Fragment implements View.OnClickListener {

    private final String TAG = this.getClass().getName();
    /**
     * Static and separate from PhoneFragment's field; it holds the host activity cast in
     * onCreateView, and onBackPressed only tests it for null.
     */
    private static FragmentCallBack fragmentCallBack;

    public RegisterFragment() {
    }

    public static RegisterFragment newInstance() {

        return new RegisterFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Views are resolved by resource name through ResourcesUtil, so the layout must contain
        // ids named exactly as below.
        View view = inflater.inflate(ResourcesUtil.getLayoutId(getContext(), "fragment_register"), container, false);
        Button phone = view.findViewById(ResourcesUtil.getViewId(getContext(), "register_phone_btn"));
        Button account = view.findViewById(ResourcesUtil.getViewId(getContext(), "register_account_btn"));
        TextView returnSelect = view.findViewById(ResourcesUtil.getViewId(getContext(), "register_return_login"));

        phone.setOnClickListener(this);
        account.setOnClickListener(this);
        returnSelect.setOnClickListener(this);
        fragmentCallBack = (FragmentCallBack) getActivity();
        fragmentCallBack.setSelectedFragment(this, null);

        return view;
    }

    @Override
    public void onClick(View v) {

        // Ids are looked up by name on each click; a view matching none of the three is ignored.
        if (v.getId() == ResourcesUtil.getViewId(getContext(), "register_phone_btn")) {

            EventBus.getDefault().post(new SwitchFragmentMessage("phone"));
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "register_account_btn")) {

            EventBus.getDefault().post(new SwitchFragmentMessage("account"));
        } else if (v.getId() == ResourcesUtil.getViewId(getContext(), "register_return_login")) {

            EventBus.getDefault().post(new SwitchFragmentMessage("login"));
        }
    }


    /**
     * True after any RegisterFragment has created its view, since the checked field is static.
     */
    public boolean onBackPressed() {

        return fragmentCallBack != null;
    }

    public String getFragmentName() {
        return TAG;
    }

}
