/*
 * Fragment for the discover tab, with one clickable row that leads to the lawyer circle. On each
 * click it reads the saved login flag and account status from shared preferences. A user who is
 * not logged in goes to login. INITIAL or FAILED opens the profile-completion screen, ONGOING only
 * shows a toast, and PASSED opens the dynamic-show screen with a "from" extra of "public".
 * thisView, context and paras are inherited fields.
 */
package com.galrinor.fbb.lawyer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.activity.LoginActivity;
import com.galrinor.fbb.lawyer.activity.PerfectDataActivity;
import com.galrinor.fbb.lawyer.activity.discovery.PersonalLawyerDynamicShowActivity;
import com.galrinor.fbb.lawyer.base.BaseFragment;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;
import com.galrinor.fbb.lawyer.constant.JumpCode;

public class DiscoverFragment extends BaseFragment implements
        View.OnClickListener {
    private RelativeLayout rLy_LawyerCircle;
    private boolean login;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // thisView and context must be set before initView, which looks up its views in thisView.
        thisView = inflater.inflate(R.layout.fragment_discover, null);
        context = getActivity();
        initView();
        return thisView;
    }

    private void initView() {
        rLy_LawyerCircle = (RelativeLayout) thisView
                .findViewById(R.id.rly_lawyer_circle);
        rLy_LawyerCircle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rly_lawyer_circle:
                // Read on every click rather than cached, so a login finished elsewhere takes
                // effect the next time the row is tapped.
                login = SharePreUtil.getBooleanData(context, "login", false);
                if (login) {
                    // A missing status reads as the empty string and matches no branch, so a
                    // logged-in user with no stored status gets no response.
                    if(SharePreUtil.getStringData(context,"status","").equals("INITIAL")){
                      		invokeActivity(PerfectDataActivity.class, 0);
                    }else if(SharePreUtil.getStringData(context, "status", "").equals("ONGOING")){
                    	alertToast("正在审核中请稍后使用app相关功能");
                    }else if(SharePreUtil.getStringData(context, "status", "").equals("FAILED")){
                    	alertToast("审核失败");
                      	// A failed review shows the toast and then opens the same screen as
                      	// INITIAL.
                      	invokeActivity(PerfectDataActivity.class, 0);
                    }else if(SharePreUtil.getStringData(context, "status", "").equals("PASSED")){
                    	   // The extra is written into the inherited bundle, which is then passed
                    	   // to the launch.
                    	   paras.putString("from", "public");
                           invokeActivity(PersonalLawyerDynamicShowActivity.class, paras, JumpCode.FLAG_REQ_LAWYER_DYN);
                    }
                } else {
                    invokeActivity(LoginActivity.class, JumpCode.FLAG_REQ_LOGIN);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only defers to the parent, so results from the login or dynamic screens get no handling
        // here.
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	protected boolean onBackPressed() {
		// Always returns false, so this fragment does no back-press handling of its own.
		return false;
	}
}
