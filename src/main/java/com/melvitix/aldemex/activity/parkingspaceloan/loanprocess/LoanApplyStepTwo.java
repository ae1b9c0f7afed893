/*
 * The four form fragments share one JSONObject and one Handler with this screen. Three of them
 * report their completeness over EventBus and the fourth through the Handler, and every report
 * goes through mark(). mark() records it in complete, lights the tab and works out again whether
 * submit is enabled. TABS, forms, tabs and complete share one index order: 0 person, 1 work, 2
 * contact, 3 other. The address arrives separately as event type 1 and is added together with
 * LoanJnlNo at submit time.
 */
package com.melvitix.aldemex.activity.parkingspaceloan.loanprocess;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melvitix.aldemex.R;
import com.melvitix.aldemex.activity.parkingspaceloan.LoanBaseActivity;
import com.melvitix.aldemex.bean.EventModel;
import com.melvitix.aldemex.data.UserInfo;
import com.melvitix.aldemex.fragment.spaceloan.ConnectPersonFragment;
import com.melvitix.aldemex.fragment.spaceloan.OtherInfoFragment;
import com.melvitix.aldemex.fragment.spaceloan.PersonInfoFragment;
import com.melvitix.aldemex.fragment.spaceloan.WorkInfoFragment;
import com.melvitix.aldemex.url.AddressUrl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Step two, the application's data: one tab each for the personal, work, contact and other
 * information forms, which fill one JSONObject and report whether they are complete (EventModel
 * 21, 23, 22; the other form by Handler message 10015). A tab is marked when its form is complete;
 * "提交" needs the first three, saves them for the next time and sends the data
 * (FillInInformation); the interview step follows.
 */
public class LoanApplyStepTwo extends LoanBaseActivity implements View.OnClickListener {
    /** The house of the application (chosen in the owner check); the contracts name it. */
    public static String HouseBuilding = "";
    public static String HouseRoomNo = "";

    /**
     * Reordering these ids without reordering forms would pair a tab with the wrong form.
     */
    private static final int[] TABS = {R.id.tab_person, R.id.tab_work, R.id.tab_contact, R.id.tab_other};

    private final JSONObject form = new JSONObject();
    private final PersonInfoFragment person = new PersonInfoFragment();
    private final WorkInfoFragment work = new WorkInfoFragment();
    private final ConnectPersonFragment contact = new ConnectPersonFragment();
    private final OtherInfoFragment other = new OtherInfoFragment();
    private final Fragment[] forms = {person, work, contact, other};
    private final View[] tabs = new View[TABS.length];
    /**
     * All entries start false; only indexes 0 to 2 decide submit, and index 3 only marks its tab.
     */
    private final boolean[] complete = new boolean[TABS.length];
    private View submit;
    /**
     * Stays null until a type-1 event arrives.
     */
    private String address;

    @SuppressLint("HandlerLeak")
    private final Handler formHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10015) {
                // obj is taken as the same "true" or "false" text the other mark calls get; any
                // other value counts as incomplete.
                mark(3, (String) msg.obj);
            }
        }
    };

    @Override
    public int getCustomLayoutId() {
        return R.layout.activity_loan_apply_step_two;
    }

    @Override
    protected void initCustomViews(View view) {
        setmTitle("完善资料");
        for (int i = 0; i < TABS.length; i++) {
            tabs[i] = view.findViewById(TABS[i]);
            tabs[i].setOnClickListener(this);
        }
        submit = view.findViewById(R.id.btn_submit);
        submit.setOnClickListener(this);
        // Registered before the fragments are added, so their reports reach onFormChanged; the
        // registration is removed in onDestroy.
        EventBus.getDefault().register(this);
        person.setData(form, formHandler);
        work.setData(form, formHandler);
        contact.setData(form, formHandler);
        other.setData(form, formHandler);
        // One transaction adds all four forms and, through show, hides all but the first, so only
        // one form is visible at a time.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment f : forms) {
            transaction.add(R.id.fl_form, f);
        }
        show(transaction, 0);
        // Submit starts enabled like any view; this mark works it out again from the all-false
        // complete array, which disables it until reports arrive.
        mark(0, "false");
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Shows the form at index, hides the rest, selects only its tab and commits the given
     * transaction, so the transaction passed in must be fresh and uncommitted.
     */
    private void show(FragmentTransaction transaction, int index) {
        for (int i = 0; i < forms.length; i++) {
            if (i == index) {
                transaction.show(forms[i]);
            } else {
                transaction.hide(forms[i]);
            }
            tabs[i].setSelected(i == index);
        }
        transaction.commit();
    }

    @Subscribe
    public void onFormChanged(EventModel<String> event) {
        // The codes do not follow the tab order: 23 is work (index 1) and 22 is contact (index 2).
        switch (event.getType()) {
            case 21:
                mark(0, event.getData());
                break;
            case 23:
                mark(1, event.getData());
                break;
            case 22:
                mark(2, event.getData());
                break;
            case 1:
                address = event.getData();
                break;
            default:
                break;
        }
    }

    private void mark(int index, String isComplete) {
        complete[index] = "true".equals(isComplete);
        tabs[index].setActivated(complete[index]);
        submit.setEnabled(complete[0] && complete[1] && complete[2]);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                // Every tab click builds a new transaction, because show commits the one it gets.
                show(getSupportFragmentManager().beginTransaction(), i);
            }
        }
        if (v == submit && submit.isEnabled()) {
            // saveData is called on the three required forms only, not on other.
            person.saveData();
            work.saveData();
            contact.saveData();
            try {
                form.put("LoanJnlNo", UserInfo.getUserInfo().getLoanJnlNo());
                // If no address event came, address is null, and JSONObject.put with a null value
                // removes CifAddress instead of storing it.
                form.put("CifAddress", address);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            // The shared form, filled by all the fragments, is sent as the body.
            post(AddressUrl.LOAN_GET_APPLICANT_INFO, form, 0);
        }
    }

    @Override
    protected void onReply(int what, JSONObject reply) {
        // A refusal keeps this screen open with LoanBaseActivity's message; only an accepted reply
        // moves on to the interview.
        startActivity(new Intent(this, LoanApplyStepThree.class));
        finish();
    }
}
