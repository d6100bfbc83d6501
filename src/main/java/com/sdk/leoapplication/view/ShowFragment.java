/*
 * Builds a support screen whose text shows the "service_qq" value read from the SDK config, and
 * whose only button posts a "login" SwitchFragmentMessage on the default EventBus.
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

import com.sdk.leoapplication.SdkManager;
import com.sdk.leoapplication.bean.event.SwitchFragmentMessage;
import com.sdk.leoapplication.util.ResourcesUtil;

import org.greenrobot.eventbus.EventBus;

public class ShowFragment extends Fragment {

    public ShowFragment() {

    }

    public static ShowFragment newInstance() {

        return new ShowFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Views are found by resource name, so the layout needs ids named qqNum and show_qq_copy.
        View view = inflater.inflate(ResourcesUtil.getLayoutId(getContext(), "fragment_show"), container, false);
        // 客服 QQ号码
        TextView tvQQ = view.findViewById(ResourcesUtil.getViewId(getContext(),"qqNum"));
        // The label text is built once here, so a later config change only shows once the view is
        // recreated.
        tvQQ.setText("客服QQ:"+SdkManager.readSdkConfig("service_qq"));
        Button cQQ = view.findViewById(ResourcesUtil.getViewId(getContext(),"show_qq_copy"));
        // A click posts only the navigation event; the number shown above is not used by this
        // listener.
        cQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 返回登录页
                EventBus.getDefault().post(new SwitchFragmentMessage("login"));
            }
        });
        return view;
    }
}
