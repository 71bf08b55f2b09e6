/*
 * Shows a dialog with one search box where typing brings up topic suggestions in a popup. Picking
 * a suggestion either follows that topic or marks it familiar, chosen by the mode argument.
 * onCreateView reads the token, user and arguments, wires the key and text listeners, then sets
 * the title and waits for layout before building the popup. Suggestion keys go to
 * presenter.topicSuggest and the reply arrives in onTopicSuggestions; each pick reports back
 * through onTopicCollected or onTopicFamiliarChanged. Back or the Done key reports to the target
 * fragment and dismisses. One static instance is shared through getInstance.
 */
package com.dorsario.client.android.ui.fragment.fourth.child;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorsario.client.android.R;
import com.dorsario.client.android.api.ApiResponse;
import com.dorsario.client.android.config.AppConfig;
import com.dorsario.client.android.entity.TopicBrief;
import com.dorsario.client.android.entity.UserProfile;
import com.dorsario.client.android.mvp.MainContract;
import com.dorsario.client.android.mvp.MainModel;
import com.dorsario.client.android.mvp.MainPresenter;
import com.dorsario.client.android.mvpframe.base.BaseFrameDialogFragment;
import com.dorsario.client.android.util.AppUtils;
import com.dorsario.client.android.util.PreferenceHelper;
import com.dorsario.client.android.util.ToastUtil;
import com.otaliastudios.autocomplete.Autocomplete;
import com.otaliastudios.autocomplete.AutocompleteCallback;

import java.util.List;

/**
 * Description: 关注的话题 / 添加熟悉的话题对话框
 */

public class AddTopicDialogFragment extends BaseFrameDialogFragment<MainPresenter, MainModel>
        implements MainContract.TopicBriefView{
    @BindView(R.id.et_search)
    EditText etSearch;

    Context mContext;

    protected PreferenceHelper prefs;

    /**
     * Login token, read once in initData and sent with each follow or mark-familiar request.
     */
    protected String token;

    protected UserProfile userProfile = new UserProfile();

    String destId;

    TopicAutocompletePresenter suggestAdapter;

    Autocomplete autoComplete;

    /**
     * 0: 关注话题
     * 1: 添加熟悉的话题
     */
    int mode;

    static AddTopicDialogFragment instance;

    boolean enabled = true;

    /**
     * Current search text, set by the text watcher; null while the box is empty.
     */
    String searchText;


    /**
     * Creates the dialog once, inside a class lock, with an empty argument bundle and cancel
     * disabled, so back presses reach onDialogKey instead of closing it directly. Callers that
     * need mode or destId must put them into getArguments() before the view is created, because
     * initData reads them then. With the empty bundle, mode reads as -1.
     */
    public static AddTopicDialogFragment getInstance() {
        if (instance == null) {
            synchronized (AddTopicDialogFragment.class) {
                if (instance == null) {
                    instance = new AddTopicDialogFragment();
                    Bundle args = new Bundle();
                    instance.setArguments(args);
                    instance.setCancelable(false);
                }
            }
        }
        return instance;
    }

    /**
     * Calls the target fragment's onActivityResult directly with request code 9, RESULT_OK and an
     * empty Intent. Does nothing when no target fragment was set.
     */
    protected void sendResultToTarget() {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment == null) {
            return;
        }
        int requestCode = 9;
        Intent data = new Intent();
        targetFragment.onActivityResult(requestCode, Activity.RESULT_OK, data);
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared instance is dropped with the destroyed dialog; the next getInstance builds a new one.
        instance = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        //大小自适应
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Order matters here. mContext and view binding come first because initData and setupListeners
     * use them. initView runs last because its title depends on the mode that initData reads.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_topic, container, true);
        mContext = getContext();
        ButterKnife.bind(this, rootView);

        initData();
        setupListeners(rootView);
        initView();

        return rootView;

    }

    public void setupListeners(View rootView) {
        getDialog().setOnKeyListener((dialog, keyCode, event) -> onDialogKey(rootView, dialog, keyCode, event));

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Clearing the box re-enables the popup, which onTopicSuggestions switches off after
            // an empty result, so a new search can show suggestions again.
            @Override
            public void afterTextChanged(Editable editable) {
                if (AppUtils.isEmpty(editable.toString())) {
                    searchText = null;
                    if (autoComplete != null) autoComplete.setEnabled(true);
                } else {
                    searchText = editable.toString();
                }
            }
        });

        etSearch.setOnEditorActionListener((view, actionId, event) -> onEditorAction(rootView, view, actionId, event));
    }

    /**
     * Acts only on the first back press (repeat count 0): it reports to the target, closes the
     * popup, hides the keyboard and dismisses. It always returns false, leaving the key
     * unconsumed.
     */
    private boolean onDialogKey(View rootView, DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            sendResultToTarget();
            if (autoComplete != null) autoComplete.dismissPopup();
            AppUtils.hideKeyboard(mContext, rootView);
            dismiss();
        }

        return false;
    }

    /**
     * Done consumes the action and closes the dialog the same way back does; other editor actions
     * return false for default handling.
     */
    private boolean onEditorAction(View rootView, TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            //隐藏软键盘
            AppUtils.hideKeyboard(mContext, etSearch);

            sendResultToTarget();
            if (autoComplete != null) autoComplete.dismissPopup();
            AppUtils.hideKeyboard(mContext, rootView);
            dismiss();

            return true;
        }

        return false;
    }


    /**
     * Without an argument bundle, mode keeps its default 0 and destId stays null. With a bundle
     * that lacks the keys, they read as -1 and null.
     */
    public void initData() {
        prefs = PreferenceHelper.getInstance(mContext);
        token = prefs.getString("token");
        userProfile = AppUtils.getCurrentUser(mContext);

        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        destId = args.getString("destId", null);
        mode = args.getInt("mode", -1);
    }

    /**
     * Any mode other than AppConfig.followingTopicMode, including -1, gets the familiar-topic
     * title.
     */
    public void initView() {
        String title;
        if (mode == AppConfig.followingTopicMode) {
            title = "关注新话题";
        } else {
            title = "添加熟悉的话题";
        }

        getDialog().setTitle(title);

        etSearch.requestFocus();

        // wait for layout so that the measured width of the search box is known
        etSearch.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so setupAutoComplete runs once; otherwise every later layout pass
                // would build another popup and adapter.
                etSearch.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setupAutoComplete();
            }
        });
    }

    private void setupAutoComplete() {
        ColorDrawable backgroundDrawable = new ColorDrawable(Color.WHITE);
        suggestAdapter = new TopicAutocompletePresenter(mContext, etSearch.getMeasuredWidth());
        // The adapter reports each query key here. The reply comes back through
        // onTopicSuggestions, which feeds the list into this same adapter.
        suggestAdapter.setListener(key -> requestTopicSuggest(key));

        AutocompleteCallback<TopicBrief> callback = new AutocompleteCallback<TopicBrief>() {
            @Override
            public boolean onPopupItemClicked(Editable editable, TopicBrief topicBrief) {
                editable.clear();
                editable.append(topicBrief.getName());

                if (mode == AppConfig.followingTopicMode) {
                    presenter.collectTopic(topicBrief, token, topicBrief.getId());
                } else if (mode == AppConfig.familiarTopicMode) {
                    presenter.markTopicFamiliar(topicBrief, token, topicBrief.getId());
                }

                return true;
            }

            @Override
            public void onPopupVisibilityChanged(boolean shown) {

            }
        };

        autoComplete = Autocomplete.<TopicBrief>on(etSearch)
                .with(6f)
                .with(backgroundDrawable)
                .with(suggestAdapter)
                .with(callback)
                .build();
    }

    private void requestTopicSuggest(String key) {
        presenter.topicSuggest(key);
    }

    @Override
    public void onTopicSuggestions(ApiResponse<List<TopicBrief>> response) {
        if (response.getCode() == 0) {
            List<TopicBrief> object = response.getObject();
            if (object.size() == 0) {
                autoComplete.dismissPopup();
                autoComplete.setEnabled(false);
            } else {
                suggestAdapter.updateTopics(object);
            }
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    @Override
    public void onTopicCollected(TopicBrief topic, ApiResponse<Boolean> response) {
        int code = response.getCode();
        if (code == 0) {
            ToastUtil.show(mContext, "关注话题成功");
        } else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }

    @Override
    public void onTopicFamiliarChanged(TopicBrief topic, ApiResponse<Boolean> response) {
        int code = response.getCode();
        if (code == 0) {
            ToastUtil.show(mContext, "添加熟悉的话题成功");
        } else if (code == 8019) {
            AppUtils.logoutExpired(mContext);
        } else if (code == 8006) {
            AppUtils.logoutRequireLogin(mContext);
        } else {
            ToastUtil.show(mContext, response.getMessage());
        }
    }
}
